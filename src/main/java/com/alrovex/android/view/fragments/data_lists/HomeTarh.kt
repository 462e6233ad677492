/*
 * Shows a paged list of lesson plans fetched from the server and filtered by grade, base, field,
 * book, lesson and kind. onCreateView copies the filter ids from the fragment arguments into the
 * shared preferences held by AppController, clears the ones that are blank or "all", wires up the
 * views and then calls getTarhs(1). getTarhs reads the filters back from preferences to build the
 * request. On success it fills the list adapter and a horizontal page-number strip, and tapping a
 * page in that strip calls getTarhs again for the chosen page. Pull-to-refresh reloads page 1.
 */
package com.alrovex.android.view.fragments.data_lists

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alrovex.android.R
import com.alrovex.android.models.responses.LearnContentsData
import com.alrovex.android.models.responses.LessonPlansMain
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.adaptors.QuestionsContentsPlansAdapter
import com.alrovex.android.view.fragments.addcontent.AddLessonPlan
import com.google.android.material.floatingactionbutton.FloatingActionButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeTarh : Fragment(){
    lateinit var refreshView:SwipeRefreshLayout
    lateinit var tvNoData: TextView
    lateinit var recyclerViewData: RecyclerView
    lateinit var recyclerViewPaging: RecyclerView
    lateinit var fabadd: FloatingActionButton
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds page numbers 1..last_page for the pagination strip. Each successful response replaces
     * it with a fresh list, so page numbers never pile up across calls.
     */
    var pagesList  = mutableListOf<Int>()
    /**
     * These hold the page values copied from the most recent successful response.
     */
    var currentPage = 0
    var lastPage = 0
    /**
     * Filter ids taken from the arguments; they stay empty when the fragment has no arguments.
     */
    var gradeId = ""
    var baseId = ""
    var fieldId = ""
    var bookId = ""
    var lessonId = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.frg_home_azmoons, container, false)
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(rootView)
        rootView.findViewById<RelativeLayout>(R.id.relMain).setBackgroundColor(AppController.currentColor)

        // apply() updates the in-memory preferences at once, so the request in getTarhs sees these
        // ids even though the disk write happens later.
        if (arguments != null) {
            fieldId = requireArguments().getString("fieldId", "")
            gradeId = requireArguments().getString("gradeId", "")
            baseId = requireArguments().getString("baseId", "")
            bookId = requireArguments().getString("bookId", "")
            lessonId = requireArguments().getString("lessonId", "")

            AppController.editor.putString("fieldId", fieldId)
            AppController.editor.putString("gradeId", gradeId)
            AppController.editor.putString("baseId", baseId)
            AppController.editor.putString("bookId", bookId)
            AppController.editor.putString("lessonId", lessonId)

            AppController.editor.apply()
        }

        // Any filter that is empty or "all" (ignoring case) is removed, so getTarhs sends it with
        // no value. Without arguments all five ids are empty, so all five keys are removed.
        AppController.editor.remove("plnspos")
        if (baseId.equals("", ignoreCase = true) || baseId.equals("all", ignoreCase = true)) {
            AppController.editor.remove("baseId")
        }
        if (fieldId.equals("", ignoreCase = true) || fieldId.equals("all", ignoreCase = true)) {
            AppController.editor.remove("fieldId")
        }
        if (gradeId.equals("", ignoreCase = true) || gradeId.equals("all", ignoreCase = true)) {
            AppController.editor.remove("gradeId")
        }
        if (bookId.equals("", ignoreCase = true) || bookId.equals("all", ignoreCase = true)) {
            AppController.editor.remove("bookId")
        }
        if (lessonId.equals("", ignoreCase = true) || lessonId.equals("all", ignoreCase = true)) {
            AppController.editor.remove("lessonId")
        }
        // typeId is removed on every creation, so the first request always sends an empty kind.
        AppController.editor.remove("typeId")
        AppController.editor.apply()

        AppController.dialogLoading = rootView.findViewById(R.id.avi)
        refreshView = rootView.findViewById(R.id.rfrsh)
        tvNoData = rootView.findViewById(R.id.tvNoData)
        fabadd = rootView.findViewById(R.id.fabadd)

        recyclerViewData = rootView.findViewById(R.id.azmoonRv)
        recyclerViewData.layoutManager = LinearLayoutManager(AppController.gContext, LinearLayoutManager.VERTICAL, false)
        recyclerViewData.itemAnimator = DefaultItemAnimator()

        recyclerViewPaging = rootView.findViewById(R.id.pagingRv)
        // reverseLayout is true, so the horizontal page strip is laid out from the right end.
        layoutManager = LinearLayoutManager(AppController.gContext, LinearLayoutManager.HORIZONTAL, true)
        recyclerViewPaging.layoutManager = layoutManager
        recyclerViewPaging.itemAnimator = DefaultItemAnimator()

        fabadd.visibility = View.VISIBLE
        // Opens AddLessonPlan in myFrame with a back-stack entry, so Back returns to this list.
        fabadd.setOnClickListener {
            AppController.fm.beginTransaction().replace(R.id.myFrame, AddLessonPlan())
                    .addToBackStack(AddLessonPlan::class.java.name).commit()
        }

        // Shows MainActivity's shared back button while this screen is active. Tapping it hides
        // the button, brings back the notification icon and pops one back-stack entry if there is
        // one.
        MainActivity.q_back.visibility=View.VISIBLE
        MainActivity.imgNotif.visibility=View.GONE
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility=View.GONE
            MainActivity.imgNotif.visibility=View.VISIBLE
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }
        getTarhs(1)

        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        refreshView.setOnRefreshListener {
            getTarhs(1)
        }

        return rootView
    }

    /**
     * Loads one page of lesson plans. Every filter is read from preferences with an empty default,
     * so a removed filter goes out as, for example, "&grade=" with no value. The loading view is
     * shown first and hidden in both callbacks. An unsuccessful HTTP response only hides the
     * indicators and leaves the previous adapters in place.
     */
    fun getTarhs(page: Int) {
        AppController.dialogLoading.visibility = View.VISIBLE
        AppController.apiService.LESSON_PLAN_MAIN_CALL("https://app.example/api/m/v1/main?" +
                "type=lessonplan&page=" + page +
                "&grade=" + AppController.preferences.getString("gradeId", "") +
                "&base=" + AppController.preferences.getString("baseId", "") +
                "&field=" + AppController.preferences.getString("fieldId", "") +
                "&book=" + AppController.preferences.getString("bookId", "") +
                "&lesson=" + AppController.preferences.getString("lessonId", "") +
                "&kind=" + AppController.preferences.getString("typeId", ""))

                .enqueue(object : Callback<LessonPlansMain?> {
                    override fun onResponse(call: Call<LessonPlansMain?>, response: Response<LessonPlansMain?>) {
                        if (response.isSuccessful) {
                            pagesList = ArrayList()
                            // Each successful request replaces the adapter. Selecting an item
                            // stores it in AppController.currentTarh and sets currentFrg to "tarh"
                            // before DataDetail replaces this screen, with HomeTarh's name as the
                            // back-stack entry.
                            recyclerViewData.adapter = QuestionsContentsPlansAdapter(AppController.gContext, response.body()!!.lessonPlansMainData.lessonPlans.learnContentsData, "Plans", "نوع طرح درس", object : QuestionsContentsPlansAdapter.OnTarhSelect {
                                override fun onSelect(tarh: LearnContentsData) {
                                    AppController.currentFrg = "tarh"
                                    AppController.currentTarh = tarh
                                    AppController.fm.beginTransaction().replace(R.id.myFrame, DataDetail()).
                                            addToBackStack(HomeTarh::class.java.name).commit()
                                }
                            })
                            // The no-data label is made visible only when total is 0.
                            if (response.body()!!.lessonPlansMainData.lessonPlans.total == 0) {
                                tvNoData.visibility = View.VISIBLE
                            }

                            currentPage = response.body()!!.lessonPlansMainData.lessonPlans.current_page
                            lastPage = response.body()!!.lessonPlansMainData.lessonPlans.last_page

                            // Page numbers come from last_page: for example, last_page 3 gives [1,
                            // 2, 3], while 0 or less leaves the list empty.
                            var counter = response.body()!!.lessonPlansMainData.lessonPlans.last_page
                            if (counter > 0) {
                                for (i in 0 until counter) {
                                    pagesList.add(i + 1)
                                }
                            }

                            // The pagination adapter receives the current page and calls getTarhs
                            // with whichever page it reports.
                            recyclerViewPaging.adapter = PaginationAdapter(AppController.gContext, pagesList, currentPage, "Plans", object : PaginationAdapter.OnPaginationListener {
                                override fun onNeedToRefresh(page: Int) {
                                    getTarhs(page)
                                }
                            })

                            // The stored "plnspos" value is treated as 1-based and reduced by one,
                            // so a stored 4 scrolls the strip to index 3.
                            layoutManager.scrollToPosition(AppController.preferences.getInt("plnspos", 0) - 1)
                        }
                        // Runs for both successful and unsuccessful responses, so the spinners
                        // always stop.
                        AppController.dialogLoading.visibility = View.GONE
                        refreshView.setRefreshing(false)
                    }

                    // On a network or parsing failure the stack trace is printed and the
                    // indicators are stopped; both lists keep their previous contents.
                    override fun onFailure(call: Call<LessonPlansMain?>, t: Throwable) {
                        t.printStackTrace()
                        AppController.dialogLoading.visibility = View.GONE
                        refreshView.setRefreshing(false)
                    }
                })
    }

}
