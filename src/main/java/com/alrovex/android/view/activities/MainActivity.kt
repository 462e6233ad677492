/*
 * Hosts one fragment container (R.id.myFrame) and routes every screen through it: a bottom bar
 * swaps home, search and profile, and a right-side drawer menu either opens a screen or sets
 * shared section state in AppController and starts a chained selection flow. That flow goes base,
 * then field when the base has fields, then book, then lesson when a single book is picked; each
 * step pushes a back-stack entry and carries the picked ids forward. At the end, showSelectionData
 * packs the ids into a Bundle and picks the list fragment from currentFrg. On create it also
 * fetches the user profile for the drawer header and the server's app version, which may raise an
 * update dialog. Screens that need login check the stored authToken and fall back to Login when it
 * is empty.
 */
package com.alrovex.android.view.activities

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.alrovex.android.R
import com.alrovex.android.models.MainRvModel
import com.alrovex.android.models.responses.ProfileResponse
import com.alrovex.android.models.responses.UpdateResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.SuccessToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.AppController.Companion.apiService
import com.alrovex.android.view.AppController.Companion.currentColor
import com.alrovex.android.view.AppController.Companion.currentFrg
import com.alrovex.android.view.AppController.Companion.currentIcon
import com.alrovex.android.view.AppController.Companion.editor
import com.alrovex.android.view.AppController.Companion.fm
import com.alrovex.android.view.AppController.Companion.isDeviceOnline
import com.alrovex.android.view.AppController.Companion.isMustRefreshMain
import com.alrovex.android.view.AppController.Companion.isOnAzmoonUi
import com.alrovex.android.view.AppController.Companion.preferences
import com.alrovex.android.view.AppController.Companion.sectionTitle
import com.alrovex.android.view.adaptors.MenuAdapter
import com.alrovex.android.view.fragments.FragmentHome
import com.alrovex.android.view.fragments.auth.Login
import com.alrovex.android.view.fragments.data_lists.HomeAval
import com.alrovex.android.view.fragments.data_lists.HomeAzmoon
import com.alrovex.android.view.fragments.data_lists.HomeDovom
import com.alrovex.android.view.fragments.data_lists.HomeJaame
import com.alrovex.android.view.fragments.data_lists.HomeMohtava
import com.alrovex.android.view.fragments.data_lists.HomeSoal
import com.alrovex.android.view.fragments.data_lists.HomeTarh
import com.alrovex.android.view.fragments.data_lists.HomeVije
import com.alrovex.android.view.fragments.dialogs.DialogFragmentNetCheck
import com.alrovex.android.view.fragments.dialogs.DialogFragmentWalletBuy
import com.alrovex.android.view.fragments.dialogs.DialogFragmentWebView
import com.alrovex.android.view.fragments.profile.EditProfile
import com.alrovex.android.view.fragments.profile.Profile
import com.alrovex.android.view.fragments.profile.ProfileTickets
import com.alrovex.android.view.fragments.search.SearchNew
import com.alrovex.android.view.fragments.selection.HomeSelectionsBase
import com.alrovex.android.view.fragments.selection.HomeSelectionsBook
import com.alrovex.android.view.fragments.selection.HomeSelectionsField
import com.alrovex.android.view.fragments.selection.HomeSelectionsLesson
import com.google.android.material.appbar.AppBarLayout
import com.wang.avi.AVLoadingIndicatorView

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback

/**
 * Acts as its own click listener for the three bottom-bar items and as the MenuAdapter item
 * listener for the drawer rows, so those taps arrive in onClick and onItemClick.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, MenuAdapter.ItemListener {

    /**
     * Created once in onCreate and reused by showFragmentHome, so each return to home reattaches
     * this same instance.
     */
    lateinit var frgHome: FragmentHome

    var loadingDialog: AVLoadingIndicatorView? = null

    lateinit var avatar: ImageView
    lateinit var imgSearch: ImageView
    lateinit var imgMenuProfile: ImageView
    lateinit var imgMenuHome: ImageView
    lateinit var menu: ImageView

    lateinit var tvMenuSearch: TextView
    lateinit var tvMenuProfile: TextView
    lateinit var tvMenuHome: TextView

    lateinit var linMenuHome: LinearLayout
    lateinit var linMenuSearch: LinearLayout
    lateinit var linMenuProfile: LinearLayout

    lateinit var tvUserName: TextView
    lateinit var tvUserUni: TextView

    lateinit var relNavi: RelativeLayout
    lateinit var drawer: DrawerLayout

    /**
     * Filled by getCurrentVersion from the update response and read later by showUpdateDialog;
     * isForce decides whether the dialog's cancel button exits or only closes the dialog.
     */
    var isForce = false
    var version = 0
    var appUrl = ""

    /**
     * These ids are stored in each MainRvModel and compared in onItemClick to map a tapped drawer
     * row back to its action, so they must stay distinct.
     */
    val MENU_AZMOON_1_ID = 1
    val MENU_AZMOON_2_ID = 2
    val MENU_AZMOON_ALL_ID = 3
    val MENU_AZMOON_SEPCIAL_ID = 4
    val MENU_LEARN_DOC_ID = 5
    val MENU_SEND_MESSAGE_ID = 6
    val MENU_CHARGE_WALLET_1_ID = 7
    val MENU_EDIT_PROFILE_ID = 8


    /**
     * Replaced and refilled in onCreate; the order of the add calls there is the row order of the
     * drawer menu.
     */
    var mainMenuList = ArrayList<MainRvModel>()
    lateinit var recyclerViewMainDrawerMenu: RecyclerView

    /**
     * Each row pairs an id constant with its label and icon; only the id is compared when a row is
     * tapped.
     */
    var menuAzmoon1 = MainRvModel(MENU_AZMOON_1_ID, "آزمون نوبت اول", R.drawable.menu_exam)
    var menuAzmoon2 = MainRvModel(MENU_AZMOON_2_ID, "آزمون نوبت دوم", R.drawable.menu_exam)
    var menuAzmoonAll = MainRvModel(MENU_AZMOON_ALL_ID, "آزمون جامع", R.drawable.menu_exam)
    var menuAzmoonSpecial = MainRvModel(MENU_AZMOON_SEPCIAL_ID, "آزمون ویژه", R.drawable.ic_menu_special_exam)
    var menuLearnDocs = MainRvModel(MENU_LEARN_DOC_ID, "مقالات آموزشی", R.drawable.ic_learning_articles)
    var menuSendMessage = MainRvModel(MENU_SEND_MESSAGE_ID, "ارسال پیام", R.drawable.ic_messages)
    var menuChargeWallet = MainRvModel(MENU_CHARGE_WALLET_1_ID, "شارژ کیف پول", R.drawable.ic_wallet)
    var menuEditUserProfile =
        MainRvModel(MENU_EDIT_PROFILE_ID, "ویرایش حساب کاربری", R.drawable.ic_edit_profile)


    /**
     * Order matters here: requestWindowFeature must run before content is set, the home delegate
     * must exist before FragmentHome.newInstance receives it, and AppController.fm is assigned
     * before any method that uses fm can run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // The delegate lets FragmentHome start the selection flow through this activity; it is
        // stored in AppController as well as handed to the fragment.
        AppController.frgHomeDelegate = object : FragmentHome.OnHomeFragmentListener {
            override fun onStartSelection() {
                showSelectionBase()
            }
        }
        frgHome = FragmentHome.newInstance(AppController.frgHomeDelegate)

        setContentView(R.layout.activity_main)
        // Every fm!! call in this class goes through this shared manager, which is the same object
        // as supportFragmentManager, so both names act on one back stack.
        AppController.fm = supportFragmentManager
        AppController.gContext = this


        // Keep the layout left-to-right on Persian-language devices
        if (Locale.getDefault().displayLanguage.equals("فارسی")) {
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        // loadingDialog is nullable, so a layout without P_avi leaves it null instead of throwing.
        loadingDialog = findViewById(R.id.P_avi)
        imgSearch = findViewById(R.id.imgMenuSearch)
        imgMenuProfile = findViewById(R.id.imgMenuProfile)
        imgMenuHome = findViewById(R.id.imgMenuHome)
        tvMenuSearch = findViewById(R.id.tvMenuSearch)
        tvMenuProfile = findViewById(R.id.tvMenuProfile)
        tvMenuHome = findViewById(R.id.tvMenuHome)
        menu = findViewById(R.id.menu)
        // tooli, q_back and imgNotif live in the companion object and are rebound each time this
        // activity is created.
        tooli = findViewById(R.id.tooli)
        q_back = findViewById(R.id.q_back)
        imgNotif = findViewById(R.id.imgNotif)
        // The notification icon starts visible; onBackPressed restores this state whenever it pops
        // a fragment.
        imgNotif.visibility = View.VISIBLE
        relNavi = findViewById(R.id.relNavi)
        drawer = findViewById(R.id.drawer_layout)

        linMenuHome = findViewById(R.id.linMenuHome)
        linMenuSearch = findViewById(R.id.linMenuSearch)
        linMenuProfile = findViewById(R.id.linMenuProfile)

        tvUserName = findViewById(R.id.tvUserName)
        tvUserUni = findViewById(R.id.tvUserUni)

        avatar = findViewById(R.id.avatar)

        // toggleMenu flips the drawer, closing it when it is open, before the profile screen
        // replaces the container.
        tvUserName.setOnClickListener {
            toggleMenu()
            goToProfile()
        }

        menu.setOnClickListener { toggleMenu() }

        linMenuHome.setOnClickListener(this)
        linMenuSearch.setOnClickListener(this)
        linMenuProfile.setOnClickListener(this)

        // The rows are added in display order: three exam types, special exam, learning content,
        // messages, wallet, then profile editing.
        mainMenuList = ArrayList()
        recyclerViewMainDrawerMenu = findViewById(R.id.menu_rv)
        recyclerViewMainDrawerMenu.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerViewMainDrawerMenu.itemAnimator = DefaultItemAnimator()

        mainMenuList.add(menuAzmoon1)
        mainMenuList.add(menuAzmoon2)
        mainMenuList.add(menuAzmoonAll)
        mainMenuList.add(menuAzmoonSpecial)
        mainMenuList.add(menuLearnDocs)
        mainMenuList.add(menuSendMessage)
        mainMenuList.add(menuChargeWallet)
        mainMenuList.add(menuEditUserProfile)

        val menuAdapter = MenuAdapter(
            this,
            mainMenuList,
            this
        )
        recyclerViewMainDrawerMenu.adapter = menuAdapter

        // Acts only when the END drawer is open, so unlike toggleMenu this button can never open
        // the drawer.
        findViewById<View>(R.id.imgCloseMenu).setOnClickListener {
            if (drawer.isDrawerOpen(Gravity.END)) {
                drawer?.closeDrawer(Gravity.END)
            }
        }

        // Shows the installed versionName; if the lookup throws, the error is logged and the label
        // keeps its layout text.
        val tvAppVersion = findViewById<TextView>(R.id.tvAppVersion)
        try {
            val version = packageManager.getPackageInfo(packageName, 0).versionName
            tvAppVersion.setText("V $version")
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // When offline, neither the version check nor home runs here; the retry path in
        // showDialogNoNetwork only shows home, so getCurrentVersion is not called again in that
        // case.
        if (isDeviceOnline(this)) {
            getCurrentVersion()
            showFragmentHome()
        } else {
            showDialogNoNetwork()
        }

        findViewById<View>(R.id.relRules).setOnClickListener { showRules() }
        findViewById<View>(R.id.relAboutUs).setOnClickListener { showAboutUs() }

        // Runs whether or not the device is online; a network failure only reaches onFailure,
        // which logs it.
        getProfile()
    }

    /**
     * isMustRefreshMain is a shared AppController flag; when set, the drawer header is reloaded on
     * resume, and getProfile clears it again.
     */
    override fun onResume() {
        super.onResume()

        if (isMustRefreshMain) {
            getProfile()
        }
    }

    /**
     * Retry re-checks connectivity; while still offline it calls itself to show a fresh dialog, so
     * the user stays in this loop until a connection is found.
     */
    private fun showDialogNoNetwork() {
        val dialogNetCheck = DialogFragmentNetCheck.newInstance(object : DialogFragmentNetCheck.Interaction {
            override fun onTryAgain() {
                if (isDeviceOnline(this@MainActivity)) {
                    showFragmentHome()
                } else {
                    showDialogNoNetwork()
                }
            }
        })
        dialogNetCheck.show(supportFragmentManager, "dialogNetCheck")
    }

    /**
     * An empty or missing authToken sends the user to Login with a toast; otherwise the cached
     * frgHome replaces the container. Neither transaction adds a back-stack entry.
     */
    private fun showFragmentHome() {
        val token = preferences!!.getString("authToken", "")!!
        if (token.length > 0) {
            supportFragmentManager!!.beginTransaction().replace(R.id.myFrame, frgHome).commit()
        } else {
            FailedToaster.notify(this, "وارد حساب خود شوید !")
            fm!!.beginTransaction().replace(R.id.myFrame, Login()).commit()
        }
    }

    /**
     * Each step of this chain replaces the container and adds a back-stack entry named after its
     * fragment class, so back walks through the chosen steps one at a time. Picked ids are
     * captured by the listeners and passed forward, so later steps always see earlier choices.
     */
    private fun showSelectionBase() {
        fm!!.beginTransaction().replace(R.id.myFrame,
            HomeSelectionsBase.newInstance("all", object : HomeSelectionsBase.SelectGradeListener {
                override fun onSelectGrade(gradeId: Int, baseId: Int, isHaveFields: Boolean) {
                    if (isHaveFields) {
                        showSelectionField(gradeId, baseId) // the base has fields, so one must be selected
                    } else {
                        showSelectionBook(gradeId, baseId, "all") // no fields, so search by base only
                    }
                }
            })
        ).addToBackStack(HomeSelectionsBase::class.java.name!!).commit()
    }

    /**
     * Example: grade 3, base 7 and field 12 lead to showSelectionBook(3, 7, "12"); fieldId becomes
     * a String because later steps accept either a real id or the "all" value.
     */
    private fun showSelectionField(gradeId: Int, baseId: Int) {
        fm!!.beginTransaction().replace(R.id.myFrame,
            HomeSelectionsField.newInstance(gradeId, baseId, object : HomeSelectionsField.SelectFieldListener {
                override fun onSelectField(fieldId: Int) {
                    // The book screen is committed 250 ms later on the main looper rather than
                    // inside this callback.
                    Handler(Looper.getMainLooper()).postDelayed({ showSelectionBook(gradeId, baseId, fieldId.toString()) }, 250)
                }
            })
        ).addToBackStack(HomeSelectionsField::class.java.name!!).commit()
    }

    /**
     * gradeId and baseId arrive as Int and are turned into Strings here, so from the book screen
     * on all selection values travel as text.
     */
    private fun showSelectionBook(gradeId: Int, baseId: Int, fieldId: String) {
        fm!!.beginTransaction().replace(R.id.myFrame,
            HomeSelectionsBook.newInstance(gradeId.toString(), baseId.toString(), fieldId,
                object : HomeSelectionsBook.SelectFieldListener {
                    override fun onSelectBook(bookId: String) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            showSelectionLesson(gradeId.toString(), baseId.toString(), fieldId, bookId)
                        }, 250)
                    }
                })
        ).addToBackStack(HomeSelectionsBook::class.java.name!!).commit()
    }

    /**
     * When one book is chosen, the lesson screen supplies lessonId; all five values then reach
     * showSelectionData unchanged.
     */
    private fun showSelectionLesson(gradeId: String, baseId: String, fieldId: String, bookId: String) {

        if (bookId.equals("all")) { // no single book selected, so there is no lesson to select
            showSelectionData(gradeId, baseId, fieldId, bookId, "all")
        } else {
            fm!!.beginTransaction().replace(R.id.myFrame,
                HomeSelectionsLesson.newInstance(gradeId, baseId, fieldId, bookId,
                    object : HomeSelectionsLesson.SelectFieldListener {
                        override fun onSelectLesson(lessonId: String) {
                            showSelectionData(gradeId, baseId, fieldId, bookId, lessonId)
                        }
                    })
            ).addToBackStack(HomeSelectionsLesson::class.java.name!!).commit()
        }


    }

    /**
     * Builds one Bundle with the five selection values under the keys fieldId, gradeId, baseId,
     * bookId and lessonId; every list fragment below receives that same Bundle as its arguments.
     */
    private fun showSelectionData(gradeId: String, baseId: String, fieldId: String, bookId: String, lessonId: String) {

        val bundleSelection = Bundle()
        bundleSelection.putString("fieldId", fieldId)
        bundleSelection.putString("gradeId", gradeId)
        bundleSelection.putString("baseId", baseId)
        bundleSelection.putString("bookId", bookId)
        bundleSelection.putString("lessonId", lessonId)

        // currentFrg is global state set before the chain starts; for example the MENU_AZMOON_1_ID
        // row sets "online_nobat_1", so HomeAval is shown. A value matching no branch shows no
        // screen.
        when (currentFrg) {
            "question" -> {
                val frgSoal = HomeSoal()
                frgSoal.arguments = bundleSelection
                fm!!.beginTransaction().replace(R.id.myFrame, frgSoal).addToBackStack(HomeSoal::class.java.name!!).commit()
            }
            "online" -> {
                val frgAzmoon = HomeAzmoon()
                frgAzmoon.arguments = bundleSelection
                fm!!.beginTransaction().replace(R.id.myFrame, frgAzmoon).addToBackStack(HomeAzmoon::class.java.name!!).commit()
            }
            "tarh" -> {
                val frgTarh = HomeTarh()
                frgTarh.arguments = bundleSelection
                fm!!.beginTransaction().replace(R.id.myFrame, frgTarh).addToBackStack(HomeTarh::class.java.name!!)
                    .commit()
            }
            "learn" -> {
                val frgMohtava = HomeMohtava()
                frgMohtava.arguments = bundleSelection
                fm!!.beginTransaction().replace(R.id.myFrame, frgMohtava).addToBackStack(HomeMohtava::class.java.name!!)
                    .commit()
            }
            "online_jame" -> {
                val frgJaame = HomeJaame()
                frgJaame.arguments = bundleSelection
                fm!!.beginTransaction().replace(R.id.myFrame, frgJaame).addToBackStack(HomeJaame::class.java.name!!)
                    .commit()
            }
            "online_vije" -> {
                val frgVije = HomeVije()
                frgVije.arguments = bundleSelection
                fm!!.beginTransaction().replace(R.id.myFrame, frgVije).addToBackStack(HomeVije::class.java.name!!)
                    .commit()
            }
            "online_nobat_1" -> {
                val frgAval = HomeAval()
                frgAval.arguments = bundleSelection
                fm!!.beginTransaction().replace(R.id.myFrame, frgAval).addToBackStack(HomeAval::class.java.name!!)
                    .commit()
            }
            "online_nobat_2" -> {
                val frgDovom = HomeDovom()
                frgDovom.arguments = bundleSelection
                fm!!.beginTransaction().replace(R.id.myFrame, frgDovom).addToBackStack(HomeDovom::class.java.name!!)
                    .commit()
            }
        }

    }

    /**
     * The flag is cleared before the request is sent, so a failed call does not repeat on the next
     * resume. The stored authToken goes as-is into the Authorization header.
     */
    private fun getProfile() {
        isMustRefreshMain = false
        val headers: MutableMap<String, String> =
            HashMap()
        headers["Authorization"] = preferences!!.getString("authToken", "")!!

        apiService.PROFILE_RESPONSE_CALL(
            headers,
            "https://school-portal.example/api/m/v1/profile/get-user"
        )
            .enqueue(object : Callback<ProfileResponse> {
                override fun onResponse(call: Call<ProfileResponse>, response: retrofit2.Response<ProfileResponse>) {
                    if (response.isSuccessful) {
                        // userId and metaId are saved to preferences and senderId to
                        // AppController, so these ids stay available after this response.
                        editor!!.putInt("userId", response.body()!!.data.id)
                        editor!!.putInt("metaId", response.body()!!.data.meta.id)
                        editor!!.apply()
                        AppController.senderId = response.body()!!.data.id

                        // A null first or last name becomes empty; the header name is only
                        // replaced when both parts are non-empty.
                        val firstName = if (response.body()!!.data.meta.first_name != null)
                                            response.body()!!.data.meta.first_name!!
                                        else
                                            ""
                        val lastName = if (response.body()!!.data.meta.last_name != null)
                                            response.body()!!.data.meta.last_name!!
                                        else
                                            ""
                        if (firstName.length > 0 && lastName.length > 0)
                            tvUserName.text = "$firstName $lastName"

                        // Glide shows the placeholder while loading and the user drawable if
                        // loading fails; with a null image the avatar is left as it was.
                        if (response.body()!!.data.meta.image != null)
                            Glide.with(this@MainActivity)
                                .load(response.body()!!.data.meta.image ?: "")
                                .error(R.drawable.user)
                                .placeholder(R.drawable.fmlogo)
                                .into(avatar)

                        if (response.body()!!.data.meta.school != null)
                            tvUserUni.text = "مدرسه ${response.body()!!.data.meta.school!!.name}"?:"-"

                    } else {
                        // Only a 400 status is handled, as a lost login: a toast and the Login
                        // screen. Other error codes change nothing.
                        if (response.code() == 400) {
                            FailedToaster.notify(this@MainActivity, "وارد حساب خود شوید !")
                            fm!!.beginTransaction().replace(R.id.myFrame, Login()).commit()
                        }
                    }
                }

                // Network errors are only logged; the header keeps whatever it showed before.
                override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    /**
     * The response values are stored on the activity before the check because showUpdateDialog
     * reads them. Only a strictly larger server version opens the dialog: server 42 against
     * installed 41 shows it, 41 against 41 does not.
     */
    private fun getCurrentVersion() {
        apiService.UPDATE_RESPONSE_CALL("update-app")
            .enqueue(object : Callback<UpdateResponse> {
                override fun onResponse(call: Call<UpdateResponse>, response: retrofit2.Response<UpdateResponse>) {
                    if (response.isSuccessful) {
                        isForce = response.body()!!.isForce
                        appUrl = response.body()!!.appUrl!!
                        version = response.body()!!.version
                        try {
                            // versionCode is the integer build number and is compared directly
                            // with the server's version.
                            val currentVersion = packageManager.getPackageInfo(packageName, 0).versionCode
                            if (version > currentVersion) {
                                showUpdateDialog()
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(call: Call<UpdateResponse>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog. In forced
     * mode the cancel button is relabelled and finishes the activity; otherwise it only dismisses.
     * The update button finishes the activity in both modes.
     */
    private fun showUpdateDialog() {
        val updateDialog = Dialog(this)
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        updateDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        updateDialog.setContentView(R.layout.dialog_check_version)

        // Applies the same left-to-right override as onCreate, this time to the dialog's own
        // window.
        if (Locale.getDefault().displayLanguage.equals("فارسی"))
            updateDialog.window!!.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        updateDialog.show()
        updateDialog.setCancelable(false)

        val tvUpdate = updateDialog.findViewById<TextView>(R.id.tv_update)
        val tvCancel = updateDialog.findViewById<TextView>(R.id.tv_cancel)

        if (isForce) {
            tvCancel.text = "خروج از برنامه"
        }

        tvCancel.setOnClickListener {
            if (isForce) {
                finish()
            } else {
                updateDialog.dismiss()
            }
        }

        tvUpdate.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // appUrl is the value from the last update response; ACTION_VIEW hands it to whichever
            // app handles that URI.
            intent.data = Uri.parse(appUrl)
            startActivity(intent)
            finish()
        }
    }

    /**
     * While isOnAzmoonUi is set, every bottom-bar tap is refused with a toast, so navigation
     * cannot leave a running exam. The home branch restyles the bar before showFragmentHome, so
     * home is highlighted even when the user is sent to Login; search and profile restyle only
     * after their own token check.
     */
    override fun onClick(v: View) {
        if (!isOnAzmoonUi) {
            when (v.id) {

                R.id.linMenuHome -> {
                    linMenuHome!!.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.menu_hover))
                    linMenuSearch!!.background = null
                    linMenuProfile!!.background = null

                    imgSearch!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search_empty))
                    imgMenuProfile!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_profile_empty))
                    imgMenuHome!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_home_fill))

                    tvMenuSearch!!.setTextColor(Color.BLACK)
                    tvMenuProfile!!.setTextColor(Color.BLACK)
                    tvMenuHome!!.setTextColor(Color.WHITE)
                    tooli!!.visibility = View.VISIBLE

                    showFragmentHome()
                }

                R.id.linMenuSearch -> {
                    showFragmentSearch()
                }

                R.id.linMenuProfile -> {
                    goToProfile()
                }
            }
        } else {
            FailedToaster.notify(this, "لطفا ابتدا آزمون را تا انتها به اتمام برسانید.")
        }
    }

    /**
     * Highlights search and shows the app bar only when logged in; otherwise the bar keeps its
     * current highlight and Login replaces the container.
     */
    private fun showFragmentSearch() {
        val token = preferences!!.getString("authToken", "")!!
        if (token.length > 0) {
            linMenuHome!!.background = null
            linMenuSearch!!.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.menu_hover))
            linMenuProfile!!.background = null

            imgSearch!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search_fill))
            imgMenuProfile!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_profile_empty))
            imgMenuHome!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_home_empty))

            tvMenuSearch!!.setTextColor(Color.WHITE)
            tvMenuProfile!!.setTextColor(Color.BLACK)
            tvMenuHome!!.setTextColor(Color.BLACK)
            tooli!!.visibility = View.VISIBLE

            supportFragmentManager!!.beginTransaction().replace(R.id.myFrame, SearchNew()).commit()
        } else {
            FailedToaster.notify(this, "وارد حساب خود شوید !")
            fm!!.beginTransaction().replace(R.id.myFrame, Login()).commit()
        }
    }

    /**
     * Same token check and styling pattern as showFragmentSearch, except that the app bar's
     * visibility is left unchanged here.
     */
    private fun goToProfile() {
        val token = preferences!!.getString("authToken", "")!!
        if (token.length > 0) {
            linMenuHome!!.background = null
            linMenuSearch!!.background = null
            linMenuProfile!!.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.menu_hover))

            imgSearch!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search_empty))
            imgMenuProfile!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_profile_fill))
            imgMenuHome!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_home_empty))

            tvMenuSearch!!.setTextColor(Color.BLACK)
            tvMenuProfile!!.setTextColor(Color.WHITE)
            tvMenuHome!!.setTextColor(Color.BLACK)

            supportFragmentManager!!.beginTransaction().replace(R.id.myFrame, Profile()).commit()
        } else {
            FailedToaster.notify(this, "وارد حساب خود شوید !")
            fm!!.beginTransaction().replace(R.id.myFrame, Login()).commit()
        }
    }

    /**
     * Set by the first back press on an empty back stack and reset 2000 ms later, so only two
     * presses within that window leave the activity.
     */
    var doubleBackToExitPressedOnce = false

    /**
     * While the back stack has entries, back pops one immediately, hides q_back and shows the
     * notification icon. Only with an empty stack does the two-press exit apply.
     */
    override fun onBackPressed() {
        if (fm!!.backStackEntryCount > 0) {
            q_back!!.visibility = View.GONE
            imgNotif!!.visibility = View.VISIBLE
            fm!!.popBackStackImmediate()
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }
            doubleBackToExitPressedOnce = true
            SuccessToaster.notify(
                this,
                "برای خروج دوباره دکمه بازگشت را فشار دهید"
            )


            Handler(Looper.getMainLooper()).postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        }
    }

    /**
     * Exam and learning rows set the shared section title, colour, icon and currentFrg before
     * starting the selection chain, because showSelectionData reads currentFrg at its end. The
     * other rows open their screen or dialog directly. Each branch first calls toggleMenu to flip
     * the drawer.
     */
    override fun onItemClick(item: MainRvModel) {
        if (item.id == MENU_AZMOON_1_ID) {
            toggleMenu()
            sectionTitle = "آزمون نوبت اول"
            currentColor = Color.parseColor("#8FB2EC")
            currentIcon = R.drawable.ic_online
            currentFrg = "online_nobat_1"
            showSelectionBase()
        } else if (item.id == MENU_AZMOON_2_ID) {
            toggleMenu()
            sectionTitle = "آزمون نوبت دوم"
            currentColor = Color.parseColor("#8FB2EC")
            currentIcon = R.drawable.ic_online
            currentFrg = "online_nobat_2"
            showSelectionBase()
        } else if (item.id == MENU_AZMOON_ALL_ID) {
            toggleMenu()
            sectionTitle = "آزمون جامع"
            currentColor = Color.parseColor("#8FB2EC")
            currentIcon = R.drawable.ic_online
            currentFrg = "online_jame"
            showSelectionBase()
        } else if (item.id == MENU_AZMOON_SEPCIAL_ID) {
            toggleMenu()
            sectionTitle = "آزمون ویژه"
            currentColor = Color.parseColor("#8FB2EC")
            currentIcon = R.drawable.ic_online
            currentFrg = "online_vije"
            showSelectionBase()
        } else if (item.id == MENU_LEARN_DOC_ID) {
            toggleMenu()
            sectionTitle = "محتوی آموزشی"
            currentColor = Color.parseColor("#6C5395")
            currentIcon = R.drawable.ic_presentation
            currentFrg = "learn"
            showSelectionBase()
        } else if (item.id == MENU_SEND_MESSAGE_ID) {
            toggleMenu()
            // Message and profile-edit screens are pushed onto the back stack, so back returns to
            // the previous screen instead of reaching the exit prompt.
            fm!!.beginTransaction().replace(R.id.myFrame, ProfileTickets())
                .addToBackStack(ProfileTickets::class.java.name!!).commit()
        } else if (item.id == MENU_CHARGE_WALLET_1_ID) {
            toggleMenu()
            getPackages()
        } else if (item.id == MENU_EDIT_PROFILE_ID) {
            toggleMenu()
            fm!!.beginTransaction().replace(R.id.myFrame, EditProfile()).addToBackStack(EditProfile::class.java.name!!)
                .commit()
        }
    }

    /**
     * Works only on the END-side drawer and flips its current state, so calling it with the drawer
     * closed opens it.
     */
    private fun toggleMenu() {
        if (drawer.isDrawerOpen(Gravity.END))
            drawer.closeDrawer(Gravity.END)
        else
            drawer.openDrawer(Gravity.END)
    }

    /**
     * Shows the wallet purchase dialog under the tag "dialogWallet"; its dismiss callback does
     * nothing.
     */
    private fun getPackages() {
        val walletDialog = DialogFragmentWalletBuy.newInstance(object : DialogFragmentWalletBuy.Interaction {
                override fun onDismiss() {

                }
            })
        walletDialog.show(supportFragmentManager, "dialogWallet")
    }

    /**
     * Flips the drawer, then loads a server page in a web-view dialog; showAboutUs follows the
     * same steps with another page and tag.
     */
    private fun showRules() {
        toggleMenu()

        val dialogWebView = DialogFragmentWebView.newInstance("https://school-portal.example/api/m/v1/page/law_page", object : DialogFragmentWebView.Interaction {
            override fun onDismiss() {

            }
        })
        dialogWebView.show(supportFragmentManager, "dialogRues")
    }

    private fun showAboutUs() {
        toggleMenu()

        val dialogWebView = DialogFragmentWebView.newInstance("https://school-portal.example/api/m/v1/page/about_us_page", object : DialogFragmentWebView.Interaction {
            override fun onDismiss() {

            }
        })
        dialogWebView.show(supportFragmentManager, "dialogAboutUs")
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {}

    /**
     * Static references to views in this activity's layout, so code outside the class can reach
     * them; each holds the view from the most recent onCreate.
     */
    companion object {
        lateinit var tooli: AppBarLayout
        lateinit var q_back: ImageView
        lateinit var imgNotif: ImageView
    }
}
