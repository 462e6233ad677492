/*
 * Shows a paged list of azmoon items, filtered by grade, base, field, book and lesson, in a
 * fragment that also draws a row of page numbers. onCreateView copies the filter ids from the
 * arguments into shared preferences through AppController.editor, then calls getAzmoons, which
 * reads them back to build the request URL. Each successful response replaces both the item
 * adapter and the pagination adapter. A tap on a page number calls getAzmoons again, so the list
 * and page row are rebuilt for that page. The fragment manager, preferences, loading view and
 * selected item all live in AppController and are shared with other screens.
 */
package com.alrovex.android.view.fragments.data_lists

import android.graphics.Color
import android.os.Bundle
import android.util.Log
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
import com.alrovex.android.models.responses.AzmoonMain
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.AzmoonsAdapter
import com.alrovex.android.view.adaptors.PaginationAdapter

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeAzmoon : Fragment() {
  /**
   * Page numbers from the last successful response; currentPage is passed to PaginationAdapter so
   * it can mark the active page.
   */
  var currentPage = 0
  var lastPage = 0

    /**
     * Replaced with a fresh list on every successful response, so page numbers never pile up
     * across requests.
     */
    var pagesList: ArrayList<Int> = ArrayList()

    /**
     * Stay empty unless arguments supply them; with no arguments every filter key is removed from
     * preferences below.
     */
    var gradeId = ""
    var baseId = ""
    var fieldId = ""
    var bookId = ""
    var lessonId = ""
    lateinit var tvNoData: TextView

    lateinit var refreshView: SwipeRefreshLayout
    lateinit var recyclerViewData: RecyclerView
    lateinit var recyclerViewPaging: RecyclerView
    lateinit var layoutManager: LinearLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frg_home_azmoons, container, false)
        // Shared so the back button and the item-select callback can change fragments through the
        // same manager.
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(view)
        val rel_main:RelativeLayout = view.findViewById(R.id.relMain)
        rel_main.setBackgroundColor(AppController.currentColor)

        // Queued on the editor and written only by a later apply, so "pospos" reads as 0 at the
        // scroll call unless something else stores it again.
        AppController.editor.remove("pospos")

        // Store the filter ids passed in the arguments so that getAzmoons can read them from preferences
        if (arguments != null) {
            fieldId=requireArguments().getString("fieldId","")
            gradeId=requireArguments().getString("gradeId","")
            baseId= requireArguments().getString("baseId","")
            bookId=requireArguments().getString("bookId","")
            lessonId=requireArguments().getString("lessonId","")
            AppController.editor.putString("fieldId",fieldId)
            AppController.editor.putString("gradeId",gradeId)
            AppController.editor.putString("baseId",baseId)
            AppController.editor.putString("bookId",bookId)
            AppController.editor.putString("lessonId",lessonId)
            AppController.editor.apply()

        }

        // Empty or "all" filters are dropped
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
        // typeId is cleared each time the view is created; this apply commits it together with the
        // filter removals above.
        AppController.editor.remove("typeId")
        AppController.editor.apply()

        AppController.dialogLoading = view.findViewById(R.id.avi)
        tvNoData=view.findViewById(R.id.tvNoData)
        refreshView=view.findViewById(R.id.rfrsh)
        recyclerViewData = view.findViewById(R.id.azmoonRv)
        recyclerViewData.layoutManager = LinearLayoutManager(AppController.gContext, RecyclerView.VERTICAL, false)
        recyclerViewData.itemAnimator = DefaultItemAnimator()
        recyclerViewPaging = view.findViewById(R.id.pagingRv)
        // reverseLayout is true, so page 1 sits at the end edge and later pages run back toward
        // the start.
        layoutManager = LinearLayoutManager(AppController.gContext, RecyclerView.HORIZONTAL, true)
        recyclerViewPaging.layoutManager=layoutManager
        recyclerViewPaging.itemAnimator = DefaultItemAnimator()

        MainActivity.q_back.visibility=View.VISIBLE
        MainActivity.imgNotif.visibility=View.GONE

        // Undoes the visibility swap above and pops the back stack only when an entry exists, so
        // an empty stack leaves the fragment in place.
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility=View.GONE
            MainActivity.imgNotif.visibility=View.VISIBLE

            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }

        // Both the first load and pull-to-refresh request page 1, not the page currently shown.
        getAzmoons(1)
        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        refreshView.setOnRefreshListener {
            getAzmoons(1)
        }

        return view
    }

    fun getAzmoons(page:Int) {
        Log.v("getQuiz", """
                    gradeId	${AppController.preferences.getString("gradeId", "")}
                    baseId	${AppController.preferences.getString("baseId", "")}
                    fieldId	${AppController.preferences.getString("fieldId", "")}
                    bookId	${AppController.preferences.getString("bookId", "")}
                    lessonId	${AppController.preferences.getString("lessonId", "")}
                    
                    """.trimIndent())
        AppController.dialogLoading.visibility = View.VISIBLE
        // A removed key reads as "", so its parameter goes out empty. For page 2 with only bookId
        // "7" set, the query is ?type=azmon&page=2&grade=&base=&field=&book=7&lesson=.
        AppController.apiService.AZMOON_MAIN_CALL("https://school.example/api/m/v1/main"+
                "?type=azmon&page=" + page
                + "&grade=" + AppController.preferences.getString("gradeId", "")
                + "&base=" + AppController.preferences.getString("baseId", "")
                + "&field=" + AppController.preferences.getString("fieldId", "")
                + "&book=" + AppController.preferences.getString("bookId", "")
                + "&lesson=" + AppController.preferences.getString("lessonId", "")).enqueue(object : Callback<AzmoonMain> {
            override fun onResponse(call: Call<AzmoonMain>, response: Response<AzmoonMain>) {
                // A non-2xx response leaves the current lists as they are, but the indicators
                // below are still hidden.
                if (response.isSuccessful) {
                    pagesList = ArrayList()
                    // Selecting an item stores it in AppController.currentAzmoon, sets currentFrg
                    // to "online" and swaps DataDetail into myFrame. The back stack entry is named
                    // after HomeTarh.
                    recyclerViewData.adapter = AzmoonsAdapter(false, AppController.gContext,response.body()!!.azmoonMainData.azmons.azmoonsLists, AzmoonsAdapter.OnAzmoonSelect { azmons ->
                        AppController.currentFrg="online"
                        AppController.currentAzmoon = azmons!!
                        AppController.fm.beginTransaction().replace(R.id.myFrame, DataDetail())
                            .addToBackStack(HomeTarh::class.java.name).commit()
                    })
                    // The no-data text is made visible here when the server reports a total of
                    // zero.
                    if(response.body()!!.azmoonMainData.azmons.total==0){
                        tvNoData.visibility=View.VISIBLE
                    }
                    currentPage=response.body()!!.azmoonMainData.azmons.current_page
                    lastPage=response.body()!!.azmoonMainData.azmons.last_page
                    // This loop adds every page from 1 through last_page, so last_page 3 gives [1,
                    // 2, 3]. When last_page is 0 the list stays empty.
                    var i: Int = 0
                    if (response.body()!!.azmoonMainData.azmons.last_page > 0) {
                        do {
                            i = i + 1
                            pagesList.add(i)
                        } while (i < response.body()!!.azmoonMainData.azmons.last_page)
                    }
                    // PaginationAdapter gets the full page list and the current page, and calls
                    // onNeedToRefresh with the chosen page. That fetch replaces both adapters.
                    recyclerViewPaging.adapter = PaginationAdapter(AppController.gContext, pagesList,currentPage, "Azmoon",object:PaginationAdapter.OnPaginationListener
                    {
                        override fun onNeedToRefresh(page:Int){
                            getAzmoons(page)
                        }
                    })
                    // Scrolls to the stored "pospos" minus one, so a stored 3 goes to position 2;
                    // an absent key gives 0 - 1 = -1.
                    layoutManager.scrollToPosition(AppController.preferences.getInt("pospos",0)-1)

                }
                // Runs whether or not the response was successful, so the loading view and refresh
                // spinner never stay on after a reply.
                AppController.dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false
            }

            // A network or parsing failure keeps the previous lists and only clears the loading
            // view and refresh spinner.
            override fun onFailure(call: Call<AzmoonMain>, t: Throwable) {
                t.printStackTrace()
                AppController.dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false

            }
        })
    }
}
