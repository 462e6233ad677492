/*
 * Shows the results of one solved exam. It reads an exam id and a negative-marking flag from the
 * fragment arguments, requests the exam information through AppController.apiService, and fills
 * the counts, percentages and a pie chart from the reply. The same reply supplies the answer key,
 * user answers, questions, past attempts and top-ten list that the answer-sheet, progress and
 * top-ten dialogs show when tapped. Navigation goes through the shared AppController.fm and
 * MainActivity's back button: leaving either pops one entry or clears the back stack and installs
 * FragmentHome.
 */
package com.alrovex.android.view.fragments.azmoon

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.anychart.AnyChart
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.DataEntry
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.anychart.chart.common.listener.Event
import com.anychart.chart.common.listener.ListenersInterface
import com.anychart.charts.Pie
import com.alrovex.android.R
import com.alrovex.android.models.responses.AzmoonInformation
import com.alrovex.android.models.responses.LastSolveAzmon
import com.alrovex.android.models.responses.MainQuestion
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.fragments.FragmentHome
import com.alrovex.android.view.fragments.auth.Login
import com.alrovex.android.view.fragments.dialogs.DialogFragmentAnswerSheet
import com.alrovex.android.view.fragments.dialogs.DialogFragmentProgress
import com.alrovex.android.view.fragments.dialogs.DialogFragmentTopTen
import com.wang.avi.AVLoadingIndicatorView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AzmoonInfo : Fragment() {
    lateinit var show : TextView
    lateinit var count: TextView
    lateinit var topten: TextView
    lateinit var percent: TextView
    lateinit var negative: TextView
    lateinit var download: TextView
    lateinit var count_true: TextView
    lateinit var azmoonName: TextView
    lateinit var count_false: TextView
    lateinit var count_unAns: TextView
    lateinit var percent_true: TextView
    lateinit var percent_false: TextView
    lateinit var percent_unAns: TextView
    /**
     * Set from the karId argument and logged; the request and the download use the gereftan id
     * instead.
     */
    var azi: Int? = null
    var bundle: Bundle? = null
    /**
     * A value of 1 gives the red label and 0 the green one; any other value leaves the layout's
     * text. Bundle.getInt returns 0 for a missing key, so a missing manfi gives the green label.
     */
    var ngtv: Int? = null
    lateinit var anyChartView: AnyChartView
    lateinit var pie: Pie
    lateinit var progress_rv: RecyclerView
    lateinit var progress_percent: TextView

    /**
     * Until a successful reply, mainAnswer and mainQuestions are null, which the show listener
     * checks. userAnswers and lastSolveAzmons start empty, so the progress dialog can open before
     * loading with an empty list.
     */
    var mainAnswer: List<String>? = null
    var userAnswers: ArrayList<Int> = arrayListOf()
    var mainQuestions: List<MainQuestion>? = null
    var lastSolveAzmons: ArrayList<LastSolveAzmon> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.frg_azmoon_info, container, false)
        // Uses the activity's fragment manager, not childFragmentManager, so the pops and replaces
        // here and in the callback act on the activity's own stack.
        AppController.fm = requireActivity().supportFragmentManager

        AppController.alphaAnim(root)

        // Stored in AppController so that getSheet and its callback can show and hide the same
        // indicator.
        AppController.dialogLoading = root.findViewById<AVLoadingIndicatorView>(R.id.avi)

        show = root.findViewById(R.id.show)
        count = root.findViewById(R.id.count)
        topten = root.findViewById(R.id.topten)
        percent = root.findViewById(R.id.percent)
        negative = root.findViewById(R.id.negative)
        download = root.findViewById(R.id.download)
        count_true = root.findViewById(R.id.count_true)
        azmoonName = root.findViewById(R.id.azmoonName)
        count_false = root.findViewById(R.id.count_false)
        count_unAns = root.findViewById(R.id.count_unAns)
        percent_true = root.findViewById(R.id.percent_true)
        percent_false = root.findViewById(R.id.percent_false)
        percent_unAns = root.findViewById(R.id.percent_unAns)
        anyChartView = root.findViewById(R.id.any_chart_view)
        progress_percent = root.findViewById(R.id.progress_percent)

        // The pie is created once here, but it is configured and attached to anyChartView only
        // after a reply that carries result_num.
        pie = AnyChart.pie()
        pie.setOnClickListener(object : ListenersInterface.OnClickListener(arrayOf("x", "value")) {
            override fun onClick(event: Event) {}
        })

        // Opens only once getSheet has set mainAnswer and mainQuestions.
        show.setOnClickListener {
            if (mainAnswer == null || mainQuestions == null) return@setOnClickListener
            val dialogFragmentAnswerSheet =
                DialogFragmentAnswerSheet.newInstance(
                    mainAnswer!!,
                    userAnswers,
                    mainQuestions!!,
                    object : DialogFragmentAnswerSheet.Interaction {
                        override fun onDismiss() {}
                    })

            dialogFragmentAnswerSheet.show(childFragmentManager, "dialogAnswer")
        }

        // Reassigns MainActivity's shared back button each time this view is created. Passing null
        // with POP_BACK_STACK_INCLUSIVE pops every entry, and the home fragment then replaces the
        // frame.
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE
            AppController.fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            onBackToHome()
        }

        bundle = arguments
        // With no arguments there is no request, the negative label keeps its layout text, and the
        // download button does nothing.
        bundle?.run {
            azi = getInt("karId")

            Log.v("azi", this@AzmoonInfo.azi.toString())
            getSheet(bundle!!.getInt("gereftan"))

            ngtv = bundle!!.getInt("manfi")
            if (ngtv == 1) {
                negative.text = "با احتساب نمره منفی"
                negative.setTextColor(resources.getColor(R.color.md_red_800))
            } else if (ngtv == 0) {
                negative.text = "بدون احتساب نمره منفی"
                negative.setTextColor(resources.getColor(R.color.md_green_800))
            }
        }

        // Reads gereftan again when tapped, so it opens the same id that getSheet requested.
        download.setOnClickListener {
            bundle?.run { downloadSheet(getInt("gereftan")) }
        }

        // The list is passed as it stands when tapped: empty before the reply, or the reply's
        // lastSolveAzmons after it.
        progress_percent.setOnClickListener {
            val dialogFragmentProgress =
                DialogFragmentProgress.newInstance(lastSolveAzmons, object : DialogFragmentProgress.Interaction {
                    override fun onDismiss() {}
                })

            dialogFragmentProgress.show(childFragmentManager, "dialogProgress")
        }

        // The root must be focusable and focused to receive key events such as the back key.
        root.isFocusableInTouchMode = true
        root.requestFocus()
        root.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                keyCode == KeyEvent.KEYCODE_BACK
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bundle = arguments
                    // When the back argument is true, only the top entry is popped, if there is
                    // one. When it is false or absent, the whole stack is cleared and the home
                    // screen is shown, as with q_back.
                    if (bundle?.getBoolean("back", false) == true) {
                        MainActivity.q_back.visibility = View.GONE
                        MainActivity.imgNotif.visibility = View.VISIBLE
                        if (AppController.fm.getBackStackEntryCount() > 0) {
                            AppController.fm.popBackStackImmediate()
                        }
                    } else {
                        MainActivity.q_back.visibility = View.GONE
                        MainActivity.imgNotif.visibility = View.VISIBLE
                        AppController.fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        onBackToHome()
                    }
                }
                false
            }
        }

        return root
    }

    /**
     * Commits a replace of myFrame with a new FragmentHome. The replace is queued after the
     * popBackStack that callers issue just before, so it runs after that pop.
     */
    private fun onBackToHome() {
        val frg = FragmentHome.newInstance(AppController.frgHomeDelegate)
        AppController.fm.beginTransaction()
            .replace(R.id.myFrame, frg)
            .commit()
    }

    private fun getSheet(azmoonId: Int){
        AppController.dialogLoading.visibility = View.VISIBLE
        val header: MutableMap<String, String> = mutableMapOf()
        // The stored token goes in the Authorization header. If none is saved, an empty string is
        // sent.
        header["Authorization"] = AppController.preferences.getString("authToken", "")!!
        AppController.apiService.AZMOON_INFORMATION_CALL(header, "https://school.example/api/m/v1/profile/azmons/" + azmoonId)
            .enqueue(object : Callback<AzmoonInformation> {
                override fun onResponse(call: Call<AzmoonInformation>, response: Response<AzmoonInformation>) {
                    // The reply can arrive after the fragment has been detached. Its views and
                    // context are then unusable, so the reply is dropped and the loader stays as
                    // it is.
                    if (!isAdded) return
                    if (response.isSuccessful){
                        // Resets the four fields before filling them, so a tap that comes in
                        // between never sees the previous exam's data.
                        mainAnswer = ArrayList()
                        userAnswers = ArrayList()
                        mainQuestions = ArrayList()
                        lastSolveAzmons = ArrayList()

                        azmoonName.text = response.body()!!.informationData.azmon.name
                        count.text = response.body()!!.informationData.azmon.questionNumber.toString() + " سوال "

                        // Indexes 0, 1 and 2 hold the correct, wrong and unanswered counts. Each
                        // is passed through toInt before display, while the chart below uses the
                        // raw values.
                        if (response.body()!!.informationData.solveAzmon.result_num != null) {
                            count_true.text = response.body()!!.informationData.solveAzmon.result_num[0].toInt().toString()
                            count_false.text = response.body()!!.informationData.solveAzmon.result_num[1].toInt().toString()
                            count_unAns.text = response.body()!!.informationData.solveAzmon.result_num[2].toInt().toString()
                        } else {
                            FailedToaster.notify(requireContext(), "اطلاعات آزمون کامل نیست.")
                        }

                        // Indexes 0 to 2 are the per-category percentages and index 3 is the
                        // overall one. Each is shown with a leading %, so 40 displays as %40.
                        if (response.body()!!.informationData.solveAzmon.result != null) {
                            percent_true.text = "%" + response.body()!!.informationData.solveAzmon.result[0]
                            percent_false.text = "%" + response.body()!!.informationData.solveAzmon.result[1]
                            percent_unAns.text = "%" + response.body()!!.informationData.solveAzmon.result[2]
                            percent.text = "%" + response.body()!!.informationData.solveAzmon.result[3]
                        }

                        if (response.body()!!.informationData.solveAzmon.result_num != null) {
                            // The palette colours follow the order in which data is added: green
                            // for correct, red for wrong, grey for unanswered.
                            pie.palette(arrayOf("#00941b", "#fb1123", "#cccccc"))
                            pie.animation(true)
                            val data: MutableList<DataEntry> = ArrayList()
                            data.add(ValueDataEntry("درست", response.body()!!.informationData.solveAzmon.result_num[0]))
                            data.add(ValueDataEntry("نا درست", response.body()!!.informationData.solveAzmon.result_num[1]))
                            data.add(ValueDataEntry("بدون پاسخ", response.body()!!.informationData.solveAzmon.result_num[2]))
                            pie.data(data)
                            anyChartView.setChart(pie)
                        }

                        mainAnswer = response.body()!!.informationData.solveAzmon.mainAnswer

                        userAnswers = response.body()!!.informationData.solveAzmon.userAnswers
                        mainQuestions = response.body()!!.informationData.solveAzmon.mainQuestions

                        lastSolveAzmons = response.body()!!.informationData.lastSolveAzmons

                        // This listener is set only after a successful reply. It reads
                        // response.body() again when tapped, from the captured response.
                        topten.setOnClickListener {
                            val dialogFragmentTopTen = DialogFragmentTopTen.newInstance(
                                response.body()!!.bestStudentInAzmon!!,
                                object : DialogFragmentTopTen.Interaction {
                                    override fun onDismiss() {}
                                })

                            dialogFragmentTopTen.show(childFragmentManager, "dialogTopTen")
                        }

                    } else if (response.code() == 400){
                        FailedToaster.notify(context!!, "دوباره وارد حساب خود شوید !")
                        val frgLogin = Login()
                        AppController.fm.beginTransaction()
                            .replace(R.id.myFrame, frgLogin)
                            .commit()
                    }
                    // Runs after any reply that passed the isAdded check, whatever its status.
                    AppController.dialogLoading.visibility = View.GONE
                }

                // On a network or parsing failure only the stack trace is printed and the loader
                // is hidden. The user sees no message, and the fields keep their earlier values.
                override fun onFailure(call: Call<AzmoonInformation>, t: Throwable) {
                    t.printStackTrace()
                    AppController.dialogLoading.visibility = View.GONE
                }
            })
    }

    fun downloadSheet(id: Int){
        // Hands the answer-sheet PDF address for this id to whichever installed app handles
        // ACTION_VIEW for that URI, such as a browser.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://school.example/api/m/v1/profile/get/answer-pdf/" + id)))
    }
}
