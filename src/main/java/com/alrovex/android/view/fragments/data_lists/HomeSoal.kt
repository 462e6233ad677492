/*
 * Shows a paged list of sample questions for a chosen set of filters and lets the user pick a
 * question, open a page of results or add a new question. When the view is created, the filter
 * arguments are written into the shared preferences, and empty or "all" values are removed again.
 * getSampleQuestion then builds its request from those preferences rather than from the fields.
 * Each successful response replaces both adapters: the question list and a row of page numbers
 * whose clicks call getSampleQuestion again. Views, the loading indicator and the fragment manager
 * are shared through AppController and MainActivity statics.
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
import com.alrovex.android.models.responses.SampleQuestionsMain
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.adaptors.QuestionsContentsPlansAdapter
import com.alrovex.android.view.fragments.addcontent.AddSampleQuestion
import com.google.android.material.floatingactionbutton.FloatingActionButton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeSoal : Fragment() {

    /**
     * Page numbers 1..last_page for the paging row, rebuilt from scratch on every successful
     * response.
     */
    var pagesList: MutableList<Int> = ArrayList()
    /**
     * Set from the response's current_page and passed to PaginationAdapter.
     */
    var currentPage: Int = 0
    var lastPage: Int = 0
    /**
     * Filter values taken from the arguments; they stay "" when no arguments are given, which
     * makes the block below remove every stored filter key.
     */
    var gradeId: String = ""
     var baseId: String = ""
     var fieldId: String = ""
     var bookId: String = ""
     var lessonId: String = ""

    lateinit var refreshView: SwipeRefreshLayout
    lateinit var tvNoData: TextView
    lateinit var recyclerViewData: RecyclerView
    lateinit var recyclerViewPaging: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var fabadd: FloatingActionButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.frg_home_azmoons, container, false)

        // Stored globally so that click handlers here and in other screens share this activity's
        // fragment manager.
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(view)
        view.findViewById<RelativeLayout>(R.id.relMain).setBackgroundColor(AppController.currentColor)

        // Only takes effect at a later apply() call on this editor.
        AppController.editor.remove("soalpos")

        if (arguments != null) {
            fieldId = requireArguments().getString("fieldId", "")
            gradeId = requireArguments().getString("gradeId", "")
            baseId = requireArguments().getString("baseId", "")
            bookId = requireArguments().getString("bookId", "")
            lessonId = requireArguments().getString("lessonId", "")

            // Stored so that getSampleQuestion, which reads only preferences, sends these filters.
            AppController.editor.putString("fieldId", fieldId)
            AppController.editor.putString("gradeId", gradeId)
            AppController.editor.putString("baseId", baseId)
            AppController.editor.putString("bookId", bookId)
            AppController.editor.putString("lessonId", lessonId)
            AppController.editor.apply()
        }

        // Empty or "all" filters are left out of the stored query parameters
        if (baseId.equals("", true) || baseId.equals("all", true)) {
            // A removed key reads back as "" in getSampleQuestion, so the query gets an empty
            // value for it.
            AppController.editor.remove("baseId")
        }
        if (fieldId.equals("", true) || fieldId.equals("all", true)) {
            AppController.editor.remove("fieldId")
        }
        if (gradeId.equals("", true) || gradeId.equals("all", true)) {
            AppController.editor.remove("gradeId")
        }
        if (bookId.equals("", true) || bookId.equals("all", true)) {
            AppController.editor.remove("bookId")
        }
        if (lessonId.equals("", true) || lessonId.equals("all", true)) {
            AppController.editor.remove("lessonId")
        }
        // The kind filter is always cleared, so requests from this screen send an empty kind.
        AppController.editor.remove("typeId")
        AppController.editor.apply()


        // The shared loading indicator points at this layout's view, and getSampleQuestion shows
        // and hides it.
        AppController.dialogLoading = view.findViewById(R.id.avi)
        tvNoData = view.findViewById(R.id.tvNoData)
        refreshView = view.findViewById(R.id.rfrsh)
        fabadd = view.findViewById(R.id.fabadd)
        recyclerViewData = view.findViewById(R.id.azmoonRv)
        recyclerViewData.layoutManager = LinearLayoutManager(AppController.gContext, LinearLayoutManager.VERTICAL, false)
        recyclerViewData.itemAnimator = DefaultItemAnimator()
        recyclerViewPaging = view.findViewById(R.id.pagingRv)
        // Horizontal with reverseLayout true, so page 1 sits at the right end of the row.
        layoutManager = LinearLayoutManager(AppController.gContext, LinearLayoutManager.HORIZONTAL, true)
        recyclerViewPaging.layoutManager = layoutManager
        recyclerViewPaging.itemAnimator = DefaultItemAnimator()

        fabadd.visibility = View.VISIBLE
        fabadd.setOnClickListener {
            // Pushed onto the back stack, so Back returns to this list.
            AppController.fm.beginTransaction().replace(R.id.myFrame, AddSampleQuestion()).addToBackStack(AddSampleQuestion::class.java.name).commit()
        }

        MainActivity.q_back.visibility = View.VISIBLE
        MainActivity.imgNotif.visibility = View.GONE
        // The header back button hides itself, restores the notification icon and pops one
        // back-stack entry, if there is one.
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }

        // The first load and each pull-to-refresh always ask for page 1.
        getSampleQuestion(1)
        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        refreshView.setOnRefreshListener {
            getSampleQuestion(1)
        }

        return view
    }

    /**
     * Requests one page for the filters stored in preferences, then rebinds the list and paging
     * adapters. With page 2, gradeId "5" and the other keys removed, the query carries page 2,
     * grade 5 and empty base, field, book, lesson and kind values.
     */
    fun getSampleQuestion(page: Int) {
        AppController.dialogLoading.visibility = View.VISIBLE
        AppController.apiService!!.SAMPLE_QUESTIONS_MAIN_CALL("https://school-app.example/api/m/v1/main?type=samplequestion&page=" + page + "&grade=" + AppController.preferences.getString("gradeId", "") + "&base=" + AppController.preferences.getString("baseId", "") + "&field=" + AppController.preferences.getString("fieldId", "") + "&book=" + AppController.preferences.getString("bookId", "") + "&lesson=" + AppController.preferences.getString("lessonId", "") + "&kind=" + AppController.preferences.getString("typeId", ""))!!.enqueue(object : Callback<SampleQuestionsMain> {

            override fun onResponse(call: Call<SampleQuestionsMain>, response: Response<SampleQuestionsMain>) {
                if (response.isSuccessful) {
                    // A new list, so page numbers from the previous response are not appended to
                    // again.
                    pagesList = ArrayList<Int>()

                    // A tap on a question records it in AppController and opens DataDetail, which
                    // is pushed onto the back stack under HomeTarh's class name.
                    recyclerViewData.adapter = QuestionsContentsPlansAdapter(AppController.gContext, response.body()!!.sampleQuestionsMainData!!.sampleQuestions!!.learnContentsData!!, "Questions", "نوع نمونه سوال", QuestionsContentsPlansAdapter.OnTarhSelect {
                        AppController.currentFrg = "question"
                        AppController.currentTarh = it
                        AppController.fm.beginTransaction().replace(R.id.myFrame, DataDetail()).addToBackStack(HomeTarh::class.java.name).commit()
                    })

                    // Only shows the empty message; nothing in this file hides it again once it is
                    // visible.
                    if (response.body()!!.sampleQuestionsMainData!!.sampleQuestions!!.total == 0) {
                        tvNoData.visibility = View.VISIBLE
                    }

                    currentPage = response.body()!!.sampleQuestionsMainData!!.sampleQuestions!!.current_page!!
                    lastPage = response.body()!!.sampleQuestionsMainData!!.sampleQuestions!!.last_page!!
                    if (response.body()!!.sampleQuestionsMainData!!.sampleQuestions!!.last_page!! > 0) {
                        // With last_page 3 the loop adds 1, 2 and 3. A last_page of 0 skips the
                        // loop and leaves the paging row empty.
                        var i: Int = 0
                        do {
                            i++
                            pagesList!!.add(i)
                        } while (i < response.body()!!.sampleQuestionsMainData!!.sampleQuestions!!.last_page!!.toInt())

                    }

                    // A tap on a page number reloads through getSampleQuestion with that page.
                    recyclerViewPaging.adapter = PaginationAdapter(AppController.gContext, pagesList!!, currentPage, "Questions", PaginationAdapter.OnPaginationListener {
                        getSampleQuestion(it)
                    })

                    // soalpos is one-based here: a stored value of 3 scrolls to position 2.
                    layoutManager.scrollToPosition(AppController.preferences.getInt("soalpos", 0) - 1)

                }
                // Runs for unsuccessful responses too, which only end the loading and refresh
                // state and leave the lists as they were.
                AppController.dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false

            }

            // A network or parsing failure also just stops the indicators and keeps the current
            // lists.
            override fun onFailure(call: Call<SampleQuestionsMain>, t: Throwable) {
                t.printStackTrace()
                AppController.dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false
            }
        })
    }

}
