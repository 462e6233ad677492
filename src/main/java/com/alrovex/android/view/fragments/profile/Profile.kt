/*
 * Shows the signed-in user's profile screen: it inflates the layout, wires the buttons, and fills
 * the views from three network loads. The balance and the full profile come through Retrofit calls
 * on AppController.apiService, and the points total comes through a Volley request. onResume runs
 * getProfile, whose callback writes ids and role into shared preferences and rebuilds the menu
 * list for that role. onItemClick turns each menu id into either a fragment replacement in
 * R.id.myFrame on AppController.fm or a dialog. Pull-to-refresh reruns all three loads, and values
 * such as schoolId, set by getProfile, are read later by the menu handler.
 */
package com.alrovex.android.view.fragments.profile

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.alrovex.android.R
import com.alrovex.android.models.MainRvModel
import com.alrovex.android.models.responses.BalanceResponse
import com.alrovex.android.models.responses.PointsResponse
import com.alrovex.android.models.responses.ProfileResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.HelperPrice
import com.alrovex.android.utilities.MyClipboardManager
import com.alrovex.android.utilities.RtlGridLayoutManager
import com.alrovex.android.utilities.SuccessToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.ProfileMenuAdapter
import com.alrovex.android.view.fragments.auth.Login
import com.alrovex.android.view.fragments.dialogs.DialogFragmentCheckout
import com.alrovex.android.view.fragments.dialogs.DialogFragmentLogout
import com.alrovex.android.view.fragments.dialogs.DialogFragmentPointList
import com.alrovex.android.view.fragments.dialogs.DialogFragmentRefer
import com.alrovex.android.view.fragments.dialogs.DialogFragmentSelectTeacher
import com.alrovex.android.view.fragments.dialogs.DialogFragmentUpdate
import com.alrovex.android.view.fragments.dialogs.DialogFragmentWalletBuy
import com.wang.avi.AVLoadingIndicatorView
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback

/**
 * Implements ProfileMenuAdapter.ItemListener, so every adapter built here with `this` sends taps
 * to onItemClick.
 */
class Profile : Fragment(), ProfileMenuAdapter.ItemListener {

    /**
     * These views are bound in onCreateView; any callback or listener that touches one before that
     * binding throws UninitializedPropertyAccessException.
     */
    lateinit var rfrsh: SwipeRefreshLayout
    lateinit var avatar: CircleImageView
    lateinit var loadingDialog: AVLoadingIndicatorView
    lateinit var name: TextView
    lateinit var school: TextView
    lateinit var referal: TextView
    lateinit var recyclerProfile: RecyclerView
    lateinit var wallet: TextView
    lateinit var allPoints: TextView


    /**
     * gradeId and baseId are filled by getProfile only when the server sends them, and the same
     * values are also saved to preferences.
     */
    var gradeId = ""
    var baseId = ""
    var naam = ""
    var faamil = ""
    var ax = ""
    var refi = ""
    var sheba = ""
    /**
     * The adapter reads this same list; setProfileMenu clears and refills it in place.
     */
    var menuList: ArrayList<MainRvModel> = ArrayList()
    /**
     * -1 means no value has been set yet, and getProfile overwrites it; schoolId starts at 0
     * instead and is passed to the teacher dialog for menu id 3.
     */
    var provinceId = -1
    var cityId = -1
    var genderId = -1
    var fieldId = -1
    var schoolId = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.frg_profile, container, false)
        // These are static views on MainActivity shared across screens: this screen hides the back
        // button and shows the notification icon.
        MainActivity.q_back.visibility = View.GONE
        MainActivity.imgNotif.visibility = View.VISIBLE

        AppController.alphaAnim(view)
        name = view.findViewById(R.id.name)
        rfrsh = view.findViewById(R.id.rfrsh)
        loadingDialog = view.findViewById(R.id.P_avi)
        wallet = view.findViewById(R.id.wallet)
        avatar = view.findViewById(R.id.avatar)
        school = view.findViewById(R.id.school)
        referal = view.findViewById(R.id.referal)
        allPoints = view.findViewById(R.id.allPoints)

        // The logout dialog's dismiss callback is empty, so closing it does not change this
        // screen.
        view.findViewById<View>(R.id.logout).setOnClickListener {
            DialogFragmentLogout.newInstance(object : DialogFragmentLogout.Interaction {
                override fun onDismiss() {
                }
            })
                .show(childFragmentManager, "dialogFragmentLogout")
        }
        view.findViewById<View>(R.id.btnCharge).setOnClickListener {
            showWalletPackageDialog()
        }
        // Pushes the transactions screen with a back-stack entry named after its class, so Back
        // returns here; menu id 7 does the same thing.
        view.findViewById<View>(R.id.btnHistory).setOnClickListener {
            AppController.fm.beginTransaction().replace(R.id.myFrame, ProfileTransactions())
                .addToBackStack(ProfileTransactions::class.java.name).commit()
        }


        view.findViewById<View>(R.id.edit).setOnClickListener {
            openEditProfile()
        }
        // Runs after the views are bound because its callback writes to wallet, loadingDialog and
        // rfrsh.
        getBalance()

        // Tapping the total fetches the per-entry list through getPoints, which is a separate
        // request from the sum loaded by setPoint.
        allPoints.setOnClickListener {
            getPoints()
        }

        // A new list is created each time the view is created, so the adapter built below starts
        // empty until getProfile's callback calls setProfileMenu.
        menuList = ArrayList()
        recyclerProfile = view.findViewById(R.id.home_rv)
        // One span with vertical orientation and no reversal gives a single column of menu rows.
        recyclerProfile.setLayoutManager(RtlGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false))
        recyclerProfile.setItemAnimator(DefaultItemAnimator())

        val adapter = ProfileMenuAdapter(requireContext(), menuList, this)
        recyclerProfile.setAdapter(adapter)
        // getProfile is not called here because onResume runs it right after the view is created.
        setPoint()


        // All three progress colours are blue, so the spinner does not cycle colours.
        rfrsh.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        // The spinner stops when the first of the three response handlers runs; the failure
        // handlers of getBalance, getProfile and setPoint leave it spinning.
        rfrsh.setOnRefreshListener {
            getBalance()
            getProfile()
            setPoint()
        }


        return view
    }

    /**
     * Loads the points total with a Volley GET and writes data.sum into allPoints. The
     * Authorization header comes from the getHeaders override rather than a map passed in as an
     * argument.
     */
    private fun setPoint() {
        val request = object : StringRequest(
            Request.Method.GET, "https://portal.example/api/m/v1/profile/get-points", Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    // optInt gives 0 when sum is missing or not numeric; a missing data object
                    // throws JSONException, which is caught below and leaves the old text in
                    // place.
                    allPoints.text = "${jsonObject.getJSONObject("data").optInt("sum")}"
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // This sits outside the try block, so the spinner stops even when parsing fails.
                rfrsh.isRefreshing = false
            },
            Response.ErrorListener {
                it.printStackTrace()
            }) {

            // Volley calls this when it sends the request; the token is the same authToken
            // preference the Retrofit calls use.
            override fun getHeaders(): MutableMap<String, String> {
                val map = HashMap<String, String>()
                map["Authorization"] = AppController.preferences.getString("authToken", "")!!
                return map
            }
        }
        // Every call creates and starts a new RequestQueue rather than sharing one.
        val queue = Volley.newRequestQueue(getContext())
        // Turning off the cache makes every refresh reach the network.
        request.setShouldCache(false)
        queue.add(request)
        // The timeout is 100000 ms, and retry rethrows the error, so a failed attempt goes to the
        // ErrorListener instead of being repeated.
        request.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 100000
            }

            override fun getCurrentRetryCount(): Int {
                return 100000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
            }
        })
    }

    /**
     * Reloads the balance when the wallet dialog closes, so a completed top-up shows up in the
     * wallet text.
     */
    private fun showWalletPackageDialog() {
        DialogFragmentWalletBuy.newInstance(object : DialogFragmentWalletBuy.Interaction {
            override fun onDismiss() {
                getBalance()
            }
        })
            .show(childFragmentManager, "dialogWallet")
    }

    /**
     * Loads the full user record, shows it, saves ids and role to preferences, and builds the
     * menu. It is called from onResume, pull-to-refresh, and the refer and select-teacher dialogs.
     */
    fun getProfile() {

        loadingDialog.visibility = View.VISIBLE

        var headers = HashMap<String, String>()
        headers["Authorization"] = AppController.preferences.getString("authToken", "")!!

        val call = AppController.apiService.PROFILE_RESPONSE_CALL(
            headers,
            "https://portal.example/api/m/v1/profile/get-user"
        )

        call.enqueue(object : Callback<ProfileResponse> {
            override fun onResponse(
                call: Call<ProfileResponse>,
                response: retrofit2.Response<ProfileResponse>
            ) {
                // The response can arrive after the fragment is detached; returning early avoids
                // context!!, childFragmentManager and fragment transactions on a detached
                // fragment.
                if (!isAdded) return
                if (response.isSuccessful) {
                    val json = response.body()!!

                    // userId and metaId are saved for other screens, and AppController.senderId is
                    // set in memory.
                    AppController.editor.putInt("userId", json.data.id)
                    AppController.editor.putInt("metaId", json.data.meta.id)
                    AppController.editor.apply()
                    AppController.senderId = json.data.id

                    // When a referrer name is present, the text names the referrer and a tap only
                    // copies the code. Otherwise a tap also opens the refer dialog, and that
                    // dialog's refresh callback reloads this profile.
                    if (json.data.referral != null && json.data.referral?.name != null) {
                        referal.setText(
                            "کد معرف شما : ${json.data.my_code} \n معرفی شده توسط: ${json.data.referral?.name}"
                        )
                        referal.setOnClickListener {
                            val clipboardManager = MyClipboardManager()
                            // The listener reads refi when tapped, not now, so it sees the my_code
                            // value assigned further down in this callback.
                            clipboardManager.copyToClipboard(context, refi)
                            SuccessToaster.notify(
                                AppController.gContext,
                                "کد معرف شما  کپی شد"
                            )
                        }
                    } else {
                        referal.setText(
                            "کد معرف شما : ${json.data.my_code}"
                        )
                        referal.setOnClickListener {
                            val clipboardManager = MyClipboardManager()
                            clipboardManager.copyToClipboard(context, refi)
                            SuccessToaster.notify(
                                AppController.gContext,
                                "کد معرف شما  کپی شد"
                            )
                            DialogFragmentRefer.newInstance(object : DialogFragmentRefer.Interaction {
                                override fun onDismiss() {}
                                override fun onNeedToRefreshProfile() {
                                    getProfile()
                                }
                            }).show(childFragmentManager, "dialogRefer")
                        }
                    }

                    // A null first_name counts as an incomplete profile: the user gets a toast and
                    // is sent to EditProfile, and none of the fields below are read, so the menu
                    // is not rebuilt.
                    if (json.data.meta.first_name == null) {
                        FailedToaster.notify(
                            context!!,
                            "لطفا اطلاعات پروفایل خود را تکمیل کنید."
                        )
                        openEditProfile()
                    } else {
                        // naam receives first_name and faamil receives last_name, with "-" used
                        // for a null last name.
                        naam = (json.data.meta.first_name ?: "-")
                        faamil = (json.data.meta.last_name ?: "-")
                        // A null grade_id or base_id leaves both the field and the stored
                        // preference at their earlier values.
                        if (json.data.meta.grade_id != null) {
                            val gId = json.data.meta.grade_id.toString()
                            gradeId = gId
                            AppController.editor.putString("gradeId", gId)
                            AppController.editor.apply()
                        }
                        if (json.data.meta.base_id != null) {
                            val bId = json.data.meta.base_id.toString()
                            baseId = bId
                            AppController.editor.putString("baseId", bId)
                            AppController.editor.apply()
                        }
                        // fieldId and schoolId are overwritten with every load, unlike the
                        // null-guarded ids above.
                        fieldId = json.data.meta.field_id
                        schoolId = json.data.meta.school_id
                        if (json.data.meta.sheba != null) sheba = json.data.meta.sheba.toString()
                        if (json.data.name != null) name.setText(json.data.name)

                        // The default prefix stays for any role other than "student", including a
                        // null role; the comparison lowercases data.role with the default locale
                        // first.
                        var schoolText = "دبیر "
                        if (json.data.role != null) {
                            val role = json.data.role!!.lowercase(Locale.getDefault())
                            if (role == "student") {
                                schoolText = "دانش آموز "
                            }
                        }
                        // With a school, the label becomes the role prefix followed by the school
                        // name; without one, a "-" takes the place of the name.
                        if (json.data.meta.school != null) {
                            schoolText += "مدرسه : ${json.data.meta.school.name}"
                            school.text = schoolText
                        } else {
                            school.text = "${schoolText}مدرسه : -"
                        }
                        // my_code becomes both refi and the agent_code preference.
                        refi = json.data.my_code
                        AppController.preferences.edit().run {
                            putString("agent_code", json.data.my_code)
                            apply()
                        }

                        // Province and city keys arrive as strings and are stored as Ints; a null key
                        // is stored as -1, as when nothing is chosen.
                        if (json.data.meta.province != null) {
                            // A key that is not numeric throws NumberFormatException inside
                            // onResponse.
                            provinceId = (json.data.meta.province.key ?: "-1").toInt()
                        }
                        if (json.data.meta.city != null) {
                            cityId = (json.data.meta.city.key ?: "-1").toInt()
                        }
                        // A null image leaves ax empty, and Glide falls back to the fmlogo
                        // drawable through error(), while placeholder() shows the same drawable
                        // during loading.
                        ax = json.data.meta.image ?: ""
                        Glide.with(AppController.gContext)
                            .load(json.data.meta.image)
                            .error(R.drawable.fmlogo)
                            .placeholder(R.drawable.fmlogo)
                            .into(avatar)
                        // Only "male" and "female" are mapped, to 1 and 2; any other value leaves
                        // genderId unchanged.
                        if (json.data.meta.gender != null) {
                            val gender = json.data.meta.gender
                            if (gender == "male") {
                                genderId = 1
                            } else if (gender == "female") {
                                genderId = 2
                            }
                        }

                        // The menu and the stored "role" preference come from meta.role, not from
                        // data.role, which was used above for the label. onItemClick reads this
                        // preference for id 3. For any role other than student or teacher, the
                        // menu stays as it was.
                        if (json.data.meta.role != null) {

                            val role = json.data.meta.role
                            if (role == "student") {

                                AppController.editor.putString("role", role)
                                AppController.editor.apply()
                                setProfileMenu(true)

                            } else if (role == "teacher") {

                                AppController.editor.putString("role", role)
                                AppController.editor.apply()
                                setProfileMenu(false)
                            }
                        }
                    }
                } else if (response.code() == 400) {
                    FailedToaster.notify(context!!, "وارد حساب خود شوید !")
                    AppController.fm.beginTransaction().replace(R.id.myFrame, Login()).commitAllowingStateLoss()
                }
                // Runs for every response code that gets past the isAdded check, including the
                // incomplete-profile branch.
                loadingDialog.visibility = View.GONE
                rfrsh.isRefreshing = false
            }

            // On a transport failure only the loader is hidden; views and stored values keep their
            // last contents.
            override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                t.printStackTrace()
                loadingDialog.visibility = View.GONE
            }
        })
    }

    /**
     * Fetches the list of point entries and shows it in a dialog. A non-successful response does
     * nothing, and a failure is only logged.
     */
    private fun getPoints() {

        var headers = HashMap<String, String>()
        headers["Authorization"] = AppController.preferences.getString("authToken", "")!!

        val call = AppController.apiService.POINTS_RESPONSE_CALL(
            headers,
            "profile/get-points"
        )

        call.enqueue(object : Callback<PointsResponse> {
            override fun onResponse(
                call: Call<PointsResponse>,
                response: retrofit2.Response<PointsResponse>
            ) {
                if (!isAdded) return
                if (response.isSuccessful) {
                    val json = response.body()!!
                    // An empty list shows a failure toast instead of opening an empty dialog.
                    if (json.data.points.size > 0) {
                        DialogFragmentPointList.newInstance(
                            json.data.points,
                            object : DialogFragmentPointList.Interaction {
                                override fun onDismiss() {}
                            })
                            .show(childFragmentManager, "dialogPoint")
                    } else {
                        FailedToaster.notify(
                            context!!, "متاسفانه امتیازی برای شما ثبت نشده است."
                        )
                    }
                }
            }

            override fun onFailure(call: Call<PointsResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    /**
     * Builds the role-specific menu. The ids here are the keys used by onItemClick. Students get 8
     * entries and teachers get 9. Ids 3 and 9 carry different labels per role, and id 10 exists
     * only for teachers.
     */
    private fun setProfileMenu(isStudent: Boolean) {
        // Clearing first keeps repeated loads from onResume and refresh from duplicating entries.
        menuList.clear()

        if (isStudent) {
            menuList.add(MainRvModel(1, "دوستان شما", R.drawable.ic_friends))
            menuList.add(MainRvModel(2, "پیام ها", R.drawable.ic_messages_profile_menu))
            menuList.add(MainRvModel(9, "آزمون های من", R.drawable.ic_my_tests))
            menuList.add(MainRvModel(3, "افزودن دبیر", R.drawable.ic_add_teacher))
            menuList.add(MainRvModel(5, "لیست خرید ها", R.drawable.ic_my_shopping))
            menuList.add(MainRvModel(6, "گزارش فروش", R.drawable.ic_my_report))
            menuList.add(MainRvModel(8, "دریافت صورت حساب مالی", R.drawable.ic_pay_card))
            menuList.add(MainRvModel(11, "ویرایش اطلاعات حساب کاربری", R.drawable.ic_edit_profile_menu))
        } else {
            menuList.add(MainRvModel(1, "دوستان شما", R.drawable.ic_friends))
            menuList.add(MainRvModel(2, "پیام ها", R.drawable.ic_messages_profile_menu))
            menuList.add(MainRvModel(5, "لیست خرید ها", R.drawable.ic_my_shopping))
            menuList.add(MainRvModel(6, "گزارش فروش", R.drawable.ic_my_report))
            menuList.add(MainRvModel(8, "دریافت صورت حساب مالی", R.drawable.ic_pay_card))
            menuList.add(MainRvModel(9, "آزمون دانش آموزان من", R.drawable.ic_my_tests))
            menuList.add(MainRvModel(10, "لیست دانش آموزان من", R.drawable.ic_my_report))
            menuList.add(MainRvModel(3, "به روز رسانی", R.drawable.ic_updated))
            menuList.add(MainRvModel(11, "ویرایش اطلاعات حساب کاربری", R.drawable.ic_edit_profile_menu))
        }

        // A new adapter built on the application context replaces the one from onCreateView
        // instead of notifying it of the change.
        recyclerProfile.setAdapter(ProfileMenuAdapter(AppController.gContext, menuList, this))

    }

    /**
     * Adds a back-stack entry, so Back returns here, and onResume then reloads the edited profile.
     */
    private fun openEditProfile() {
        AppController.fm.beginTransaction().replace(R.id.myFrame, EditProfile())
            .addToBackStack(EditProfile::class.java.name).commit()
    }

    /**
     * Runs on every return to this screen, including after the first view creation, so the profile
     * is reloaded each time.
     */
    override fun onResume() {
        super.onResume()
        getProfile()
    }

    /**
     * Loads the wallet balance and writes it as formatted text; it is called at view creation, on
     * refresh, and after the wallet dialog closes.
     */
    private fun getBalance() {

        loadingDialog.visibility = View.VISIBLE

        var headers = HashMap<String, String>()
        headers["Authorization"] = AppController.preferences.getString("authToken", "")!!

        val call = AppController.apiService.BALANCE_RESPONSE_CALL(
            headers,
            "https://portal.example/api/m/v1/profile/get-user-balance"
        )

        call.enqueue(object : Callback<BalanceResponse> {
            override fun onResponse(
                call: Call<BalanceResponse>,
                response: retrofit2.Response<BalanceResponse>
            ) {
                if (response.isSuccessful) {
                    val json = response.body()!!
                    // json.data is turned into a string by concatenation, passed to
                    // HelperPrice.getFormattedPrice, and the currency word is appended.
                    wallet.text = "${HelperPrice.getFormattedPrice("" + json.data)} تومان "
                }
                // The loader is hidden and the spinner stopped for any response, whether it
                // succeeded or not.
                loadingDialog.visibility = View.GONE
                rfrsh.isRefreshing = false
            }

            override fun onFailure(call: Call<BalanceResponse>, t: Throwable) {
                t.printStackTrace()
                loadingDialog.visibility = View.GONE
            }
        })
    }

    /**
     * Maps a menu id to its destination. Fragment pushes add a back-stack entry named after the
     * target class, so Back returns here.
     */
    override fun onItemClick(item: MainRvModel) {

        when (item.id) {

            1 -> {
                AppController.fm.beginTransaction().replace(R.id.myFrame, ProfileFriends())
                    .addToBackStack(ProfileFriends::class.java.name).commit()
            }

            2 -> {

                AppController.fm.beginTransaction().replace(R.id.myFrame, ProfileTickets())
                    .addToBackStack(ProfileTickets::class.java.name).commit()

            }

            // What id 3 does depends on the "role" preference written by getProfile. A student
            // gets the teacher picker seeded with the current schoolId, and closing it reloads the
            // profile. Any other role gets the update dialog.
            3 -> {
                if (AppController.preferences.getString("role", "") == "student") {
                    DialogFragmentSelectTeacher.newInstance(schoolId, object : DialogFragmentSelectTeacher.Interaction {
                        override fun onDismiss(schoolId: Int, teacherId: Int) {
                            getProfile()
                        }
                    })
                        .show(childFragmentManager, "selectTeacher")
                } else {
                    DialogFragmentUpdate.newInstance(object : DialogFragmentUpdate.Interaction {
                        override fun onDismiss() {
                        }
                    })
                        .show(childFragmentManager, "dialogUpdate")
                }
            }

            // setProfileMenu adds no item with id 4, so this wallet dialog opens from here only
            // when a menu item with that id is passed in; the charge button opens the same dialog.
            4 -> {
                showWalletPackageDialog()
            }

            5 -> {
                AppController.fm.beginTransaction().replace(R.id.myFrame, ProfileTransfers())
                    .addToBackStack(ProfileTransfers::class.java.name).commit()
            }

            6 -> {
                AppController.fm.beginTransaction().replace(R.id.myFrame, ProfileSells())
                    .addToBackStack(ProfileSells::class.java.name).commit()
            }

            7 -> {
                AppController.fm.beginTransaction().replace(R.id.myFrame, ProfileTransactions())
                    .addToBackStack(ProfileTransactions::class.java.name).commit()
            }

            // The checkout dialog's dismiss callback is empty, so closing it does not reload the
            // balance.
            8 -> {
                DialogFragmentCheckout.newInstance(object : DialogFragmentCheckout.Interaction {
                    override fun onDismiss() {
                    }
                })
                    .show(childFragmentManager, "dialogChecOut")
            }

            9 -> {
                AppController.fm.beginTransaction().replace(R.id.myFrame, ProfileQuizes())
                    .addToBackStack(ProfileQuizes::class.java.name).commit()
            }

            10 -> {
                AppController.fm.beginTransaction().replace(R.id.myFrame, ProfileStudents())
                    .addToBackStack(ProfileStudents::class.java.name).commit()
            }

            // Opens the same editor as the edit button.
            11 -> {
                openEditProfile()
            }
        }
    }

}
