/*
 * Shows one page of remote list items, filtered by five ids, with a row of page-number buttons
 * under it. onCreateView copies the ids from the arguments into fields and into the shared
 * preferences editor, drops blank or "all" ids, sets up both lists and the back button, then loads
 * page 1. getVije builds its request from the stored preferences, not from the fields, so filters
 * reach the server only through that shared store. Each successful response replaces both
 * adapters. Page buttons and pull-to-refresh call getVije again.
 */
package com.alrovex.android.view.fragments.data_lists

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.alrovex.android.R
import com.alrovex.android.models.responses.AzmoonMain
import com.alrovex.android.view.AppController.Companion.alphaAnim
import com.alrovex.android.view.AppController.Companion.apiService
import com.alrovex.android.view.AppController.Companion.currentAzmoon
import com.alrovex.android.view.AppController.Companion.currentFrg
import com.alrovex.android.view.AppController.Companion.dialogLoading
import com.alrovex.android.view.AppController.Companion.editor
import com.alrovex.android.view.AppController.Companion.fm
import com.alrovex.android.view.AppController.Companion.gContext
import com.alrovex.android.view.AppController.Companion.preferences
import com.alrovex.android.view.activities.MainActivity.Companion.imgNotif
import com.alrovex.android.view.activities.MainActivity.Companion.q_back
import com.alrovex.android.view.adaptors.AzmoonsAdapter
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.wang.avi.AVLoadingIndicatorView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeVije : Fragment() {
    lateinit var layoutManager: LinearLayoutManager
    lateinit var recyclerViewData: RecyclerView
    lateinit var recyclerViewPaging: RecyclerView
    lateinit var refreshView: SwipeRefreshLayout
    /**
     * Rebuilt on each successful response to hold the page numbers 1 through last_page.
     */
    var pagesList: ArrayList<Int> = ArrayList()
    /**
     * Both stay 0 until the first successful response sets them.
     */
    var currentPage = 0
    var lastPage = 0
    lateinit var tvNoData: TextView
    /**
     * With no arguments these stay "", so the checks below remove all five stored filter keys.
     */
    var gradeId = ""
    var baseId = ""
    var fieldId = ""
    var bookId = ""
    var lessonId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.frg_home_azmoons, container, false)
        fm = requireActivity().supportFragmentManager
        alphaAnim(root)
        // Cleared here, so the later read of "vijepos" gets its default of 0 unless something
        // stores it again before a response arrives.
        editor.remove("vijepos")
        if (arguments != null) {
            fieldId = requireArguments().getString("fieldId", "")
            gradeId = requireArguments().getString("gradeId", "")
            baseId = requireArguments().getString("baseId", "")
            bookId = requireArguments().getString("bookId", "")
            lessonId = requireArguments().getString("lessonId", "")
            // Stored because getVije reads its filters from preferences rather than from these
            // fields.
            editor.putString("fieldId", fieldId)
            editor.putString("gradeId", gradeId)
            editor.putString("baseId", baseId)
            editor.putString("bookId", bookId)
            editor.putString("lessonId", lessonId)
            editor.apply()
        }
        // Empty or "all" filters are not sent with the request
        if (baseId.equals("", ignoreCase = true)) {
            editor.remove("baseId")
        } else if (baseId.equals("all", ignoreCase = true)) {
            editor.remove("baseId")
        }
        if (fieldId.equals("", ignoreCase = true)) {
            editor.remove("fieldId")
        } else if (fieldId.equals("all", ignoreCase = true)) {
            editor.remove("fieldId")
        }
        if (gradeId.equals("", ignoreCase = true)) {
            editor.remove("gradeId")
        } else if (gradeId.equals("all", ignoreCase = true)) {
            editor.remove("gradeId")
        }
        if (bookId.equals("", ignoreCase = true)) {
            editor.remove("bookId")
        } else if (bookId.equals("all", ignoreCase = true)) {
            editor.remove("bookId")
        }
        if (lessonId.equals("", ignoreCase = true)) {
            editor.remove("lessonId")
        } else if (lessonId.equals("all", ignoreCase = true)) {
            editor.remove("lessonId")
        }
        // Commits the removals made after the first apply.
        editor.apply()

        dialogLoading = root.findViewById<AVLoadingIndicatorView>(R.id.avi)
        tvNoData = root.findViewById(R.id.tvNoData)
        refreshView = root.findViewById(R.id.rfrsh)
        recyclerViewData = root.findViewById(R.id.azmoonRv)
        recyclerViewData.setLayoutManager(LinearLayoutManager(gContext, LinearLayoutManager.VERTICAL, false))
        recyclerViewData.setItemAnimator(DefaultItemAnimator())
        recyclerViewPaging = root.findViewById(R.id.pagingRv)
        // Page buttons run horizontally with reverseLayout set to true, so page 1 appears at the
        // far end from where a normal horizontal list would start.
        layoutManager = LinearLayoutManager(gContext, RecyclerView.HORIZONTAL, true)
        recyclerViewPaging.setLayoutManager(layoutManager)
        recyclerViewPaging.setItemAnimator(DefaultItemAnimator())
        q_back.visibility = View.VISIBLE
        imgNotif.visibility = View.GONE
        // Hides the back button, shows the notification icon again and pops one back stack entry,
        // but only if one exists.
        q_back.setOnClickListener {
            q_back.visibility = View.GONE
            imgNotif.visibility = View.VISIBLE
            if (fm!!.backStackEntryCount > 0) {
                fm!!.popBackStackImmediate()
            }
        }
        // Both the first load and pull-to-refresh request page 1, whatever page was shown before.
        getVije(1)
        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        refreshView.setOnRefreshListener(OnRefreshListener { getVije(1) })
        return root
    }

    /**
     * Fetches the requested page and rebuilds both lists when the response succeeds; a page button
     * calls this again, so each click starts a new request.
     */
    fun getVije(page: Int) {
        dialogLoading?.visibility = View.VISIBLE
        // Any missing filter key is read as "", so its parameter is sent with an empty value, as
        // in "&grade=".
        apiService?.AZMOON_MAIN_CALL(("https://service.example/api/m/v1/main?type=azmon&special=1&page=" + page
                + "&grade=" + preferences!!.getString("gradeId", "")
                + "&base=" + preferences!!.getString("baseId", "")
                + "&field=" + preferences!!.getString("fieldId", "")
                + "&book=" + preferences!!.getString("bookId", "")
                + "&lesson=" + preferences!!.getString("lessonId", "")))
                ?.enqueue(object : Callback<AzmoonMain?> {
                    override fun onResponse(call: Call<AzmoonMain?>, response: Response<AzmoonMain?>) {
                        if (response.isSuccessful) {
                            pagesList = ArrayList()
                            // Tapping an item saves it in the shared currentAzmoon and sets
                            // currentFrg, then replaces myFrame with DataDetail and adds that step
                            // to the back stack so Back returns here.
                            recyclerViewData.setAdapter(AzmoonsAdapter(false, gContext, response.body()!!.azmoonMainData.azmons.azmoonsLists) { azmoon ->
                                currentFrg = "online"
                                currentAzmoon = azmoon
                                fm!!.beginTransaction().replace(R.id.myFrame, DataDetail()).addToBackStack(HomeTarh::class.java.getName()).commit()
                            })
                            // Only total == 0 changes this view here. A non-zero total leaves its
                            // current visibility as it is.
                            if (response.body()!!.azmoonMainData.azmons.total == 0) {
                                tvNoData.visibility = View.VISIBLE
                            }
                            currentPage = response.body()!!.azmoonMainData.azmons.current_page
                            lastPage = response.body()!!.azmoonMainData.azmons.last_page
                            val max = response.body()!!.azmoonMainData.azmons.last_page
                            // Page numbers 1..last_page
                            if (max > 0) {
                                // Example: max 3 makes i 1, 2, 3 and pagesList [1, 2, 3]. When max
                                // is 0 the guard skips the loop and the list stays empty.
                                var i = 0
                                do {
                                    pagesList.add(++i)
                                } while (i < max)
                            }
                            // Passes currentPage so the adapter gets the page just loaded. Its
                            // listener sends the chosen page back into getVije.
                            recyclerViewPaging.setAdapter(PaginationAdapter(gContext, pagesList, currentPage, "Vijes", object : PaginationAdapter.OnPaginationListener {
                                override fun onNeedToRefresh(page: Int) {
                                    getVije(page)
                                }
                            }))
                            // Scrolls to the stored position minus one. With the default of 0 this
                            // gives -1.
                            layoutManager.scrollToPosition(preferences!!.getInt("vijepos", 0) - 1)
                        }
                        // Runs for unsuccessful responses too, which keep the earlier adapters and
                        // page numbers.
                        dialogLoading?.visibility = View.GONE
                        refreshView.isRefreshing = false
                    }

                    // A network failure changes no list or page state. It only stops the loading
                    // indicator and the refresh spinner.
                    override fun onFailure(call: Call<AzmoonMain?>, t: Throwable) {
                        t.printStackTrace()
                        dialogLoading!!.visibility = View.GONE
                        refreshView.isRefreshing = false
                    }
                })
    }
}
