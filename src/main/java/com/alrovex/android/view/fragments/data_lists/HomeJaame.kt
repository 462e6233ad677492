/*
 * Shows one page at a time of a list of exams fetched from a paged web API, with a horizontal row
 * of page numbers to move between pages. onCreateView copies the filter ids from the fragment
 * arguments into the shared preferences and wires up the views. It then calls getJaame for page 1,
 * and getJaame builds its request from those stored preferences rather than from the fields. Each
 * response replaces both adapters, and the pagination adapter calls back into getJaame when
 * another page is chosen.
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
import com.alrovex.android.R
import com.alrovex.android.models.responses.AzmoonMain
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.AzmoonsAdapter
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.wang.avi.AVLoadingIndicatorView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeJaame : Fragment() {
    lateinit var refreshView: SwipeRefreshLayout
    lateinit var recyclerViewData: RecyclerView
    lateinit var recyclerViewPaging: RecyclerView
    /**
     * Rebuilt from scratch on each successful response, so page numbers never pile up across
     * loads.
     */
    var pagesList = ArrayList<Int>()
    var currentPage: Int = 0
    var lastPage: Int = 0
    lateinit var layoutManager: LinearLayoutManager

    lateinit var tvNoData: TextView
    /**
     * Filter ids default to empty when no arguments are passed or a key is missing.
     */
    var gradeId = ""
    var baseId = ""
    var fieldId = ""
    var bookId = ""
    var lessonId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frg_home_azmoons, container, false)
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(view)
        // Clears the saved paging position; the removal is written by the apply calls below
        // because the editor is shared.
        AppController.editor.remove("jaamepos")

        // The ids are stored in preferences because getJaame reads its filters from there, not
        // from these fields.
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

        // empty or "all" filters are dropped so the request sends them blank
        if (baseId.equals("", true) || baseId.equals("all", true))
            AppController.editor.remove("baseId")
        if (fieldId.equals("", true) || fieldId.equals("all", true))
            AppController.editor.remove("fieldId")
        if (gradeId.equals("", true) || gradeId.equals("all", true))
            AppController.editor.remove("gradeId")
        if (bookId.equals("", true) || bookId.equals("all", true))
            AppController.editor.remove("bookId")
        if (lessonId.equals("", true) || lessonId.equals("all", true))
            AppController.editor.remove("lessonId")
        // Needed even when arguments are null, so the removals above and the jaamepos removal are
        // actually committed before the first request reads the preferences.
        AppController.editor.apply()

        // The loading indicator is held globally, and getJaame shows and hides whichever view was
        // assigned last.
        AppController.dialogLoading = view.findViewById<AVLoadingIndicatorView>(R.id.avi)
        refreshView = view.findViewById(R.id.rfrsh)
        tvNoData = view.findViewById(R.id.tvNoData)
        recyclerViewData = view.findViewById(R.id.azmoonRv)
        recyclerViewData.layoutManager = LinearLayoutManager(AppController.gContext, RecyclerView.VERTICAL, false)
        recyclerViewData.itemAnimator = DefaultItemAnimator()

        recyclerViewPaging = view.findViewById(R.id.pagingRv)
        // With reverseLayout true, the horizontal page row is laid out from the right end.
        layoutManager = LinearLayoutManager(AppController.gContext, RecyclerView.HORIZONTAL, true)
        recyclerViewPaging.layoutManager = layoutManager
        recyclerViewPaging.itemAnimator = DefaultItemAnimator()
        MainActivity.q_back.visibility = View.VISIBLE
        MainActivity.imgNotif.visibility = View.GONE
        // The back button hides itself and restores the notification icon, and only pops when
        // there is something on the back stack.
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }
        // Both the first load and a pull-to-refresh restart from page 1.
        getJaame(1)
        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        refreshView.setOnRefreshListener {
            getJaame(1)
        }
        return view
    }

    /**
     * Puts the page and the stored filters into the query and sends the request asynchronously; a
     * missing filter key comes through as an empty value.
     */
    fun getJaame(page: Int) {
        AppController.dialogLoading.visibility = View.VISIBLE
        AppController.apiService.AZMOON_MAIN_CALL("https://api.example/api/m/v1/main?type=azmon&option=%D8%AC%D8%A7%D9%85%D8%B9&page=${page}&grade=${AppController.preferences.getString("gradeId", "")}&base=${AppController.preferences.getString("baseId", "")}&field=${AppController.preferences.getString("fieldId", "")}&book=${AppController.preferences.getString("bookId", "")}&lesson=${AppController.preferences.getString("lessonId", "")}").enqueue(object : Callback<AzmoonMain> {
            override fun onResponse(call: Call<AzmoonMain>, response: Response<AzmoonMain>) {
                // An unsuccessful response leaves the current lists in place but still hides the
                // loading state below.
                if (response.isSuccessful) {
                    pagesList = ArrayList()
                    // Picking an exam stores it and the mode in globals, then swaps the detail
                    // screen into the frame and adds the change to the back stack.
                    recyclerViewData.adapter = AzmoonsAdapter(false, AppController.gContext, response.body()!!.azmoonMainData.azmons.azmoonsLists, AzmoonsAdapter.OnAzmoonSelect { azmoon ->
                        AppController.currentFrg = "online"
                        AppController.currentAzmoon = azmoon
                        AppController.fm.beginTransaction().replace(R.id.myFrame, DataDetail()).addToBackStack(HomeTarh::class.java.name).commit()
                    })

                    // A total of zero shows the no-data label.
                    if (response.body()!!.azmoonMainData.azmons.total == 0) {
                        tvNoData.visibility = View.VISIBLE
                    }
                    currentPage = response.body()!!.azmoonMainData.azmons.current_page
                    lastPage = response.body()!!.azmoonMainData.azmons.last_page
                    // page numbers 1..last_page
                    var i = 0
                    val totalPage = response.body()!!.azmoonMainData.azmons.last_page
                    // Pre-increment makes the numbers start at 1: with last_page 3 the loop adds
                    // 1, 2, 3 and stops; with last_page 0 the list stays empty.
                    if (totalPage > 0) {
                        while (true) {
                            pagesList.add(++i)
                            if (i >= totalPage)
                                break
                        }
                    }
                    // The adapter gets the current page so it can mark it; choosing another page
                    // runs this same fetch again.
                    recyclerViewPaging.adapter = PaginationAdapter(AppController.gContext, pagesList, currentPage, "Jaames", object : PaginationAdapter.OnPaginationListener {
                        override fun onNeedToRefresh(page: Int) {
                            getJaame(page)
                        }
                    })
                    // Scrolls to the stored position minus one; with the key cleared the default 0
                    // gives -1.
                    layoutManager.scrollToPosition(AppController.preferences.getInt("jaamepos", 0) - 1)
                }
                AppController.dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false
            }

            // On failure the stack trace is printed and only the loading and refresh indicators
            // are reset.
            override fun onFailure(call: Call<AzmoonMain>, t: Throwable) {
                t.printStackTrace()
                AppController.dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false
            }
        })
    }
}
