/*
 * Builds the app's home screen. It shows content counts, an image slider and two horizontal lists
 * of the latest items, all filled from one API call, and it turns taps into fragment replacements
 * in R.id.myFrame or into a section selection reported to the delegate. onCreateView binds every
 * view and listener and then calls getHomeData, which pull-to-refresh also reruns. The request
 * callback fills the views that onCreateView bound, so those lateinit fields must be set first.
 * Every navigation step goes through AppController.fm, and the four section cards write shared
 * AppController fields before calling onStartSelection so the receiver can read them there.
 */
package com.alrovex.android.view.fragments

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alrovex.android.R
import com.alrovex.android.models.ClassesModel
import com.alrovex.android.models.responses.LearnContentsData
import com.alrovex.android.models.responses.MainHomeResponse
import com.alrovex.android.models.responses.SliderItem
import com.alrovex.android.utilities.RtlGridLayoutManager
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.LatestLearnContentsAdapter
import com.alrovex.android.view.adaptors.LatestSampleQuestionsAdapter
import com.alrovex.android.view.adaptors.SliderAdapterExample
import com.alrovex.android.view.fragments.addcontent.AddLearnContent
import com.alrovex.android.view.fragments.addcontent.AddSampleQuestion
import com.alrovex.android.view.fragments.data_lists.DataDetail
import com.alrovex.android.view.fragments.data_lists.HomeMohtava
import com.alrovex.android.view.fragments.data_lists.HomeSarasari
import com.alrovex.android.view.fragments.data_lists.HomeSoal
import com.alrovex.android.view.fragments.data_lists.HomeTarh
import com.alrovex.android.view.fragments.profile.ProfileTickets
import com.alrovex.android.view.fragments.sarasari.HomeSarasariFields
import com.alrovex.android.view.fragments.sarasari.HomeSarasariTypes
import com.alrovex.android.view.fragments.sarasari.HomeSarasariYear
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import com.wang.avi.AVLoadingIndicatorView

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentHome : Fragment() {
    private var home: FragmentHome? = null
    private var list: List<ClassesModel>? = null

    /**
     * Receives section choices. It is set by newInstance or, when null at view creation, taken
     * from AppController.frgHomeDelegate; while it stays null, section cards change AppController
     * state but open nothing.
     */
    private var delegate: OnHomeFragmentListener? = null

    private lateinit var loadingDialog: AVLoadingIndicatorView
    private lateinit var refreshLayout: SwipeRefreshLayout

    private lateinit var shortcutContent: TextView
    private lateinit var shortcutQuestion: TextView

    private lateinit var tvOnlineCount: TextView
    private lateinit var tvExamAllCount: TextView
    private lateinit var tvCourseCount: TextView
    private lateinit var tvLearnCount: TextView
    private lateinit var tvQuestionCount: TextView

    private lateinit var crdOnline: CardView
    private lateinit var crdExamAll: CardView
    private lateinit var crdCourse: CardView
    private lateinit var crdLearn: CardView
    private lateinit var crdQuestion: CardView

    private lateinit var recyclerLearnContents: RecyclerView
    private lateinit var recyclerSampleQuestions: RecyclerView

    private lateinit var adapterSlider: SliderAdapterExample
    private lateinit var sliderView: SliderView

    /**
     * Implemented by the host. onStartSelection takes no arguments, so the chosen section's title,
     * color, icon and key reach the receiver only through the AppController fields the show
     * methods set just before the call.
     */
    interface OnHomeFragmentListener {
        fun onStartSelection()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        val view = inflater.inflate(R.layout.frg_home, container, false)
        // Set again on every view creation; every transaction in this class, including those run
        // later from dialogs and network callbacks, goes through this manager.
        AppController.fm = requireActivity().supportFragmentManager
        // An instance the system recreated has no delegate of its own; it takes the one the current
        // MainActivity stored, so its cards still start a selection.
        if (delegate == null) delegate = AppController.frgHomeDelegate
        list = ArrayList()
        AppController.alphaAnim(view)

        home = this
        // MainActivity's shared toolbar views are put into the home state here and again in
        // onViewCreated, onStart and onResume, so the state is restored however the fragment
        // becomes visible.
        MainActivity.q_back.visibility = View.GONE
        MainActivity.imgNotif.visibility = View.VISIBLE

        loadingDialog = view.findViewById(R.id.H_avi)
        refreshLayout = view.findViewById(R.id.rfrsh)

        shortcutContent = view.findViewById(R.id.shortcutContent)
        shortcutQuestion = view.findViewById(R.id.shortcutQuestion)

        tvOnlineCount = view.findViewById(R.id.tvOnlineCount)
        tvExamAllCount = view.findViewById(R.id.tvExamAllCount)
        tvCourseCount = view.findViewById(R.id.tvCourseCount)
        tvLearnCount = view.findViewById(R.id.tvLearnCount)
        tvQuestionCount = view.findViewById(R.id.tvQuestionCount)

        crdOnline = view.findViewById(R.id.crdOnline)
        crdExamAll = view.findViewById(R.id.crdExamAll)
        crdCourse = view.findViewById(R.id.crdCourse)
        crdLearn = view.findViewById(R.id.crdLearn)
        crdQuestion = view.findViewById(R.id.crdQuestion)

        // The ticket screen is pushed onto the back stack, so Back returns to this home screen.
        view.findViewById<View>(R.id.btnSendTicket).setOnClickListener {
            AppController.fm.beginTransaction().replace(R.id.myFrame, ProfileTickets())
                    .addToBackStack(ProfileTickets::class.java.name).commit()
        }

        // Opens a fixed link with a plain ACTION_VIEW intent and lets the system pick the handler.
        view.findViewById<View>(R.id.imgTelegram).setOnClickListener {
            startActivity(
                    Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://t.me/example_channel")
                    )
            )
        }

        // The first intent is pinned to one app package with setPackage. If that app is absent,
        // startActivity throws ActivityNotFoundException and the catch sends the same URI with no
        // package, so any browser can open it.
        view.findViewById<View>(R.id.imgInstagram).setOnClickListener {
            val uri = Uri.parse("http://instagram.com/_u/example_account")
            val likeIng = Intent(Intent.ACTION_VIEW, uri)
            likeIng.setPackage("com.instagram.android")
            try {
                startActivity(likeIng)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/_u/example_account")
                )
                )
            }
        }

        // Opens a fixed link through ACTION_VIEW with no package set.
        view.findViewById<View>(R.id.imgWhatsup).setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_VIEW)
            sendIntent.data = Uri.parse("https://wa.me/15550100000")
            startActivity(sendIntent)
        }

        // Slider -----------------------------------------------------------------
        sliderView = view.findViewById(R.id.imageSlider)
        // The adapter starts empty; getHomeData clears it and adds one item per banner after each
        // successful response.
        adapterSlider = SliderAdapterExample(requireContext())

        sliderView.setSliderAdapter(adapterSlider)
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM)
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH)
        sliderView.setIndicatorSelectedColor(Color.WHITE)
        sliderView.setIndicatorUnselectedColor(Color.GRAY)
        // With auto cycle on, the slider moves every 3 seconds and reverses at either end instead
        // of wrapping around.
        sliderView.scrollTimeInSec = 3
        sliderView.isAutoCycle = true
        sliderView.startAutoCycle()

        // RecyclerView -----------------------------------------------------------
        // Latest learn contents
        recyclerLearnContents = view.findViewById(R.id.contentRv)
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        // The adapter is attached later, in the response callback.
        recyclerLearnContents.layoutManager = RtlGridLayoutManager(
                getContext(), 1, LinearLayoutManager.HORIZONTAL, false
        )
        recyclerLearnContents.itemAnimator = DefaultItemAnimator()

        // RecyclerView -----------------------------------------------------------
        // Latest sample questions
        recyclerSampleQuestions = view.findViewById(R.id.questionRv)
        // Same single-row setup as the learn contents list.
        recyclerSampleQuestions.layoutManager = RtlGridLayoutManager(
                getContext(), 1, LinearLayoutManager.HORIZONTAL, false
        )
        recyclerSampleQuestions.itemAnimator = DefaultItemAnimator()

        // The four section cards call show methods that only report to the delegate; they do not
        // navigate from here.
        crdOnline.setOnClickListener { showFragmentHomeOnline() }

        // The exam card runs a three-step chooser: field, then year, then type. Each screen
        // replaces the previous one on the back stack, and the nested closures carry earlier picks
        // forward, so the last step has all of them.
        crdExamAll.setOnClickListener {
            AppController.fm.beginTransaction().replace(
                    R.id.myFrame, HomeSarasariFields.newInstance(object :
                    HomeSarasariFields.SelectFieldListener {
                override fun onSelectField(fieldId: Int, fieldName: String) {
                    // After a field is picked, the year screen is posted 250 ms later on the main
                    // looper. The year screen gets fieldName, while fieldId stays in this closure.
                    Handler(Looper.getMainLooper()).postDelayed(
                            {
                                AppController.fm.beginTransaction().replace(
                                        R.id.myFrame, HomeSarasariYear.newInstance(
                                        fieldName, object : HomeSarasariYear.SelectFieldListener {
                                    override fun onSelect(
                                            year: String,
                                            range: String,
                                            startYear: String,
                                            endYear: String
                                    ) {
                                        // The types screen is posted 250 ms after the year pick
                                        // and gets fieldName, year and range; startYear and
                                        // endYear stay captured here until the final step.
                                        Handler(Looper.getMainLooper()).postDelayed(
                                                {
                                                    AppController.fm.beginTransaction().replace(
                                                            R.id.myFrame,
                                                            HomeSarasariTypes.newInstance(
                                                                    fieldName,
                                                                    year,
                                                                    range,
                                                                    object :
                                                                            HomeSarasariTypes.SelectFieldListener {
                                                                        override fun onSelect(
                                                                                type: Int,
                                                                                stringType: String
                                                                        ) {
                                                                            // Builds the argument bundle for HomeSarasari. Every
                                                                            // value is a string, so the integer fieldId is
                                                                            // converted first.
                                                                            val bundle = Bundle()
                                                                            bundle.putString(
                                                                                    "fieldId",
                                                                                    fieldId.toString()
                                                                            )
                                                                            bundle.putString(
                                                                                    "reshte_name",
                                                                                    fieldName
                                                                            )
                                                                            bundle.putString(
                                                                                    "type",
                                                                                    stringType
                                                                            )
                                                                            bundle.putString("year", year)
                                                                            // Only types 2 and 4 send the start and end years.
                                                                            // For any other type, such as 1, both keys are sent
                                                                            // as empty strings even when a range was picked.
                                                                            if (type == 2 || type == 4) {
                                                                                bundle.putString("start_year", startYear)
                                                                                bundle.putString("end_year", endYear)
                                                                            } else {
                                                                                bundle.putString("start_year", "")
                                                                                bundle.putString("end_year", "")
                                                                            }

                                                                            val fragment = HomeSarasari()
                                                                            fragment.arguments = bundle
                                                                            // The result screen is pushed onto the back stack,
                                                                            // so Back walks through types, year and fields in
                                                                            // reverse order.
                                                                            AppController.fm.beginTransaction().replace(
                                                                                    R.id.myFrame,
                                                                                    fragment
                                                                            ).addToBackStack(HomeSarasari::class.java.name).commit()
                                                                        }
                                                                    })
                                                    ).addToBackStack(HomeSarasariTypes::class.java.name).commit()
                                                },
                                                250
                                        )
                                    }
                                }))
                                        .addToBackStack(HomeSarasariYear::class.java.name).commit()
                            },
                            250
                    )
                }
            })).addToBackStack(HomeSarasariFields::class.java.name).commit()
        }

        // The question, learn and course cards follow the same pattern as crdOnline.
        crdQuestion.setOnClickListener { showFragmentQuestions() }

        crdLearn.setOnClickListener { showFragmentHomeLearn() }

        crdCourse.setOnClickListener { showFragmentHomeTarh() }

        shortcutContent.setOnClickListener { v: View ->
            val location = IntArray(2)
            // getLocationInWindow writes the tapped view's top-left corner, in window coordinates,
            // into location; the dialog is placed from that point.
            v.getLocationInWindow(location)
            showContentDialog(location[0], location[1])
        }

        shortcutQuestion.setOnClickListener { v: View ->
            val location = IntArray(2)
            v.getLocationInWindow(location)
            showQuestionDialog(location[0], location[1])
        }

        // The same color is passed three times, so the refresh spinner stays a single color.
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        // Pull-to-refresh reruns the same load as the first display. The indicator is turned off
        // in onResponse and onFailure.
        refreshLayout.setOnRefreshListener { getHomeData() }

        // The first load runs on every view creation, so coming back from a back-stack entry,
        // which rebuilds the view, loads the data again.
        getHomeData()

        return view
    }

    /**
     * Each show method sets title, color, icon and a section key (question, learn, tarh or online)
     * in AppController, and only then notifies the delegate, so the receiver can read the new
     * values.
     */
    private fun showFragmentQuestions() {
        AppController.sectionTitle = "نمونه سوالات"
        // The hex string is parsed on each call; an invalid string would make Color.parseColor
        // throw.
        AppController.currentColor = Color.parseColor("#689552")
        AppController.currentIcon = R.drawable.ic_question
        AppController.currentFrg = "question"
        delegate?.onStartSelection()
    }

    private fun showFragmentHomeLearn() {
        AppController.sectionTitle = "محتوی آموزشی"
        AppController.currentColor = Color.parseColor("#6C5395")
        AppController.currentIcon = R.drawable.ic_presentation
        AppController.currentFrg = "learn"
        delegate?.onStartSelection()
    }

    private fun showFragmentHomeTarh() {
        AppController.sectionTitle = "طرح درس"
        AppController.currentColor = Color.parseColor("#EEA733")
        AppController.currentIcon = R.drawable.ic_education
        AppController.currentFrg = "tarh"
        delegate?.onStartSelection()
    }

    private fun showFragmentHomeOnline() {
        AppController.sectionTitle = "آزمون آنلاین"
        AppController.currentColor = Color.parseColor("#8FB2EC")
        AppController.currentIcon = R.drawable.ic_online
        AppController.currentFrg = "online"
        delegate?.onStartSelection()
    }

    /**
     * Clears the slider, shows the loading indicator and starts one asynchronous request. The
     * callback fills the counts, both lists and the slider, then hides both progress indicators
     * whatever the outcome.
     */
    private fun getHomeData() {
        // Items are removed from index 0 repeatedly, and count is read once before the loop
        // because each delete shrinks the list. With count 3, three deleteItem(0) calls leave it
        // empty. Without this step, a refresh would add a second copy of every banner.
        val count = sliderView.sliderAdapter.count
        if (count > 0)
            for (i in 0 until count)
                adapterSlider.deleteItem(0)

        adapterSlider.notifyDataSetChanged()

        // Hidden again in both onResponse and onFailure.
        loadingDialog.visibility = View.VISIBLE

        // Request headers
        val headers: MutableMap<String, String> = HashMap()
        // A missing token gives an empty string; orEmpty also covers a null return from getString.
        headers["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        val fcmToken = AppController.preferences.getString("fcm", "").orEmpty()

        // enqueue returns at once. On Android, Retrofit delivers the callback on the main thread,
        // which is why it can update views directly.
        AppController.apiServiceV2.MAIN_HOME_API(headers, fcmToken, "index")
                .enqueue(object : Callback<MainHomeResponse?> {
                    override fun onResponse(call: Call<MainHomeResponse?>, response: Response<MainHomeResponse?>) {
                        // On a non-success code or a null body, nothing is filled in: the slider
                        // stays empty from the clearing above, and the counts and lists keep their
                        // earlier contents.
                        if (response.isSuccessful) {

                            val res = response.body()
                            if (res != null) {
                                // Each count is shown in parentheses; an online_exam of 12 shows
                                // as "(12)". When counts is absent, the previous text stays.
                                if (res.counts != null) {
                                    tvOnlineCount.text = "(${res.counts.online_exam})"
                                    tvExamAllCount.text = "(${res.counts.sarasari})"
                                    tvCourseCount.text = "(${res.counts.lesson_plan})"
                                    tvLearnCount.text = "(${res.counts.learn_content})"
                                    tvQuestionCount.text = "(${res.counts.sample_questions})"
                                }

                                // Tapping a learn item stores the section key and the item in
                                // AppController and then opens DataDetail. The back-stack entry is
                                // named after HomeTarh.
                                val positiveClick = object : LatestLearnContentsAdapter.OnLearnClick {
                                    override fun onSelect(item: LearnContentsData) {
                                        AppController.currentFrg = "learn"
                                        AppController.currentTarh = item
                                        AppController.fm.beginTransaction().replace(
                                                R.id.myFrame,
                                                DataDetail()
                                        ).addToBackStack(HomeTarh::class.java.name).commit()
                                    }
                                }

                                // A new adapter is made on every load, so a refresh replaces the
                                // whole list and does not merge into it.
                                recyclerLearnContents.adapter = LatestLearnContentsAdapter(AppController.gContext, res.learn_content, positiveClick)

                                // Same as the learn click, but it stores the question key.
                                val samplePositiveClick = object : LatestSampleQuestionsAdapter.OnLearnClick {
                                    override fun onSelect(item: LearnContentsData) {
                                        AppController.currentFrg = "question"
                                        AppController.currentTarh = item
                                        AppController.fm.beginTransaction().replace(
                                                R.id.myFrame,
                                                DataDetail()
                                        ).addToBackStack(HomeTarh::class.java.name).commit()
                                    }
                                }
                                // As with learn contents, a fresh adapter replaces the sample
                                // question list on every load.
                                recyclerSampleQuestions.adapter = LatestSampleQuestionsAdapter(AppController.gContext, res.sample_questions, samplePositiveClick)

                                // Adds one SliderItem per banner and copies only the image. With
                                // no banners, the range 0..-1 is empty and the slider stays empty.
                                for (i in 0..res.slider_banners.size - 1) {
                                    val sliderItem = SliderItem()
                                    sliderItem.image = res.slider_banners[i].image
                                    adapterSlider.addItem(sliderItem)
                                }

                            }


                        }
                        // Runs for both success and error codes, so the indicators never stay on
                        // after a response.
                        loadingDialog.visibility = View.GONE
                        refreshLayout.isRefreshing = false
                    }

                    override fun onFailure(call: Call<MainHomeResponse?>, t: Throwable) {
                        // A failure is only logged. The slider stays cleared, and the other views
                        // keep what they showed before.
                        t.printStackTrace()
                        loadingDialog.visibility = View.GONE
                        refreshLayout.isRefreshing = false
                    }
                })
    }

    /**
     * Shows a small popup anchored near the content shortcut, with entries that open the full list
     * or the add screen.
     */
    private fun showContentDialog(xx: Int, yy: Int) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_home)


        // When the default locale's display-language name equals this literal, the dialog's decor
        // view is forced to left-to-right layout.
        if (Locale.getDefault().getDisplayLanguage() == "فارسی") {
            dialog.window!!.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        val window = dialog.window
        val wlp = window!!.attributes

        // Top-left gravity makes x and y offsets from the window's top-left corner. A shortcut at
        // (100, 400) puts the dialog at (180, 450).
        wlp.gravity = Gravity.TOP or Gravity.LEFT
        wlp.x = xx + 80   //x position
        wlp.y = yy + 50  //y position

        dialog.show()

        // R.id.file is the add entry, which opens the add screen; R.id.archive is hidden along
        // with view1.
        val add: TextView = dialog.findViewById(R.id.file)
        val more: TextView = dialog.findViewById(R.id.more)
        val view1: View = dialog.findViewById(R.id.view1)
        val archive: TextView = dialog.findViewById(R.id.archive)
        // Both shortcut dialogs share dialog_home, and each hides view1 and the archive entry.
        view1.visibility = View.GONE
        archive.visibility = View.GONE
        // The dialog is dismissed before each transaction, so it does not stay over the new
        // screen.
        more.setOnClickListener {
            dialog.dismiss()
            AppController.fm.beginTransaction().replace(R.id.myFrame, HomeMohtava())
                    .addToBackStack(HomeMohtava::class.java.name).commit()
        }
        add.setOnClickListener {
            dialog.dismiss()
            AppController.fm.beginTransaction().replace(R.id.myFrame, AddLearnContent())
                    .addToBackStack(AddLearnContent::class.java.name).commit()
        }
    }

    /**
     * Mirrors showContentDialog, but its entries open HomeSoal and AddSampleQuestion.
     */
    private fun showQuestionDialog(xx: Int, yy: Int) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_home)


        if (Locale.getDefault().getDisplayLanguage() == "فارسی") {
            dialog.window!!.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        val window = dialog.window
        val wlp = window!!.attributes

        wlp.gravity = Gravity.TOP or Gravity.LEFT
        wlp.x = xx + 80   //x position
        wlp.y = yy + 50  //y position

        dialog.show()

        // As in showContentDialog: R.id.file opens AddSampleQuestion, and R.id.archive and view1
        // are hidden.
        val add: TextView = dialog.findViewById(R.id.file)
        val more: TextView = dialog.findViewById(R.id.more)
        val view1: View = dialog.findViewById(R.id.view1)
        val archive: TextView = dialog.findViewById(R.id.archive)
        view1.visibility = View.GONE
        archive.visibility = View.GONE
        more.setOnClickListener {
            dialog.dismiss()
            AppController.fm.beginTransaction().replace(R.id.myFrame, HomeSoal())
                    .addToBackStack(HomeSoal::class.java.name).commit()
        }
        add.setOnClickListener {
            dialog.dismiss()
            AppController.fm.beginTransaction().replace(R.id.myFrame, AddSampleQuestion())
                    .addToBackStack(AddSampleQuestion::class.java.name).commit()
        }
    }

    /**
     * Covers a return to this fragment without a new view, such as coming back from another
     * activity.
     */
    override fun onResume() {
        super.onResume()

        MainActivity.q_back.visibility = View.GONE
        MainActivity.imgNotif.visibility = View.VISIBLE
    }

    /**
     * Reapplies the same toolbar state right after the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MainActivity.q_back.visibility = View.GONE
        MainActivity.imgNotif.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()

        MainActivity.q_back.visibility = View.GONE
        MainActivity.imgNotif.visibility = View.VISIBLE
    }

    /**
     * delegate is assigned here. An instance made any other way, such as one the system recreates,
     * takes AppController.frgHomeDelegate when its view is made.
     */
    companion object {
        /**
         * The only place in this class where delegate is assigned; the argument is kept as given.
         */
        fun newInstance(delegate: OnHomeFragmentListener): FragmentHome {
            val fragment = FragmentHome()
            fragment.delegate = delegate
            return fragment
        }
    }
}
