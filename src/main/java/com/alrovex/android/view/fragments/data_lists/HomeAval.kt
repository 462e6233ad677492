/*
 * A fragment that shows a paged list of tests loaded from the server, with a horizontal row of
 * page numbers under it. onCreateView reads up to five filter ids from its arguments and saves
 * them in shared preferences, removing empty or "all" ones. It then sets up both lists and loads
 * page 1. getAval builds the request query from those preference values, not from the fields. Each
 * successful response replaces both adapters. A page tap calls getAval again, and picking a test
 * stores it in AppController and opens DataDetail in its place.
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

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeAval : Fragment() {
    lateinit var recyclerViewData: RecyclerView
    lateinit var recyclerViewPaging: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Rebuilt on every successful response to hold the page numbers 1 to lastPage.
     */
    var pagesList: ArrayList<Int> = ArrayList()
    var currentPage: Int = 0
    var lastPage: Int = 0
    lateinit var refreshView: SwipeRefreshLayout
    lateinit var tvNoData: TextView
    /**
     * The filter ids stay empty when the fragment gets no arguments, so all five keys are then
     * removed below.
     */
    var gradeId: String = ""
    var baseId: String = ""
    var fieldId: String = ""
    var bookId: String = ""
    var lessonId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.frg_home_azmoons, container, false)
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(view)
        // Drops any stored paging position; the removal is committed by the apply calls that
        // follow.
        AppController.editor.remove("avalpos")
        if (arguments != null) {
            fieldId = requireArguments().getString("fieldId", "")
            gradeId = requireArguments().getString("gradeId", "")
            baseId = requireArguments().getString("baseId", "")
            bookId = requireArguments().getString("bookId", "")
            lessonId = requireArguments().getString("lessonId", "")
            // The ids are saved because getAval reads its query values from preferences at call
            // time.
            AppController.editor.putString("fieldId", fieldId)
            AppController.editor.putString("gradeId", gradeId)
            AppController.editor.putString("baseId", baseId)
            AppController.editor.putString("bookId", bookId)
            AppController.editor.putString("lessonId", lessonId)
            AppController.editor.apply()
        }
        // Empty or "all" (in any case) filters lose their key, so getAval sends an empty value;
        // for example baseId "ALL" gives "&base=" with nothing after it.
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
        AppController.editor.apply()
        AppController.dialogLoading = view.findViewById(R.id.avi)
        refreshView = view.findViewById(R.id.rfrsh)
        tvNoData = view.findViewById(R.id.tvNoData)
        recyclerViewData = view.findViewById(R.id.azmoonRv)
        recyclerViewData.layoutManager = LinearLayoutManager(AppController.gContext, RecyclerView.VERTICAL, false)
        recyclerViewData.itemAnimator = DefaultItemAnimator()
        recyclerViewPaging = view.findViewById(R.id.pagingRv)
        // reverseLayout is true, so page 1 is laid out at the far end of the horizontal row.
        layoutManager = LinearLayoutManager(AppController.gContext, RecyclerView.HORIZONTAL, true)
        recyclerViewPaging.layoutManager = layoutManager
        recyclerViewPaging.itemAnimator = DefaultItemAnimator()
        MainActivity.q_back.visibility = View.VISIBLE
        MainActivity.imgNotif.visibility = View.GONE
        // The back button hides itself and shows the notification icon again, but pops the back
        // stack only when there is an entry.
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE
            if (AppController.fm.backStackEntryCount > 0) AppController.fm.popBackStackImmediate()

        }

        // The first load and every pull-to-refresh ask for page 1, not the page currently shown.
        getAval(1)
        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        refreshView.setOnRefreshListener { getAval(1) }
        return view
    }

    /*Az moon Part Call*/
    fun getAval(page: Int) {
        // The loader is shown before each request; both callbacks hide it again.
        AppController.dialogLoading.visibility = View.VISIBLE
        // With only gradeId "5" saved, page 3 ends the query as
        // "page=3&grade=5&base=&field=&book=&lesson=".
        AppController.apiService.AZMOON_MAIN_CALL("https://learning.example/api/m/v1/main?type=azmon&tag=%D9%86%D9%88%D8%A8%D8%AA-%D8%A7%D9%88%D9%84&page="
                + page 
                + "&grade=" + AppController.preferences.getString("gradeId", "") 
                + "&base=" + AppController.preferences.getString("baseId", "") 
                + "&field=" + AppController.preferences.getString("fieldId", "") 
                + "&book=" + AppController.preferences.getString("bookId", "") 
                + "&lesson=" + AppController.preferences.getString("lessonId", ""))
                .enqueue(object : Callback<AzmoonMain> {
                    // A response that is not successful only stops the loader and the refresh;
                    // both lists keep their old adapters.
                    override fun onResponse(call: Call<AzmoonMain>, response: Response<AzmoonMain>) {
                        /*We have response from server*/
                        if (response.isSuccessful) {
                            /*Creating the list of pages*/
                            pagesList = ArrayList()

                            /*Setting data to list*/
                            recyclerViewData.adapter = AzmoonsAdapter(false,AppController.gContext, response.body()!!.azmoonMainData.azmons.azmoonsLists, AzmoonsAdapter.OnAzmoonSelect { azmoon ->
                                AppController.currentFrg = "online"
                                // DataDetail is created without arguments; the chosen test reaches
                                // it only through AppController.
                                AppController.currentAzmoon = azmoon
                                AppController.fm.beginTransaction().replace(R.id.myFrame,  DataDetail()).addToBackStack(HomeTarh::class.java.name).commit()
                            })
                            /*If there is no data, tvNoData is displayed*/
                            if (response.body()!!.azmoonMainData.azmons.total == 0) tvNoData.visibility = View.VISIBLE
                            // The page numbers from the response drive both the page list and the
                            // highlighted page in PaginationAdapter.
                            currentPage = response.body()!!.azmoonMainData.azmons.current_page
                            lastPage = response.body()!!.azmoonMainData.azmons.last_page

                            /*Creating pagination*/
                            if (response.body()!!.azmoonMainData.azmons.last_page > 0) {
                                // For example, last_page 4 gives the list 1, 2, 3, 4, while
                                // last_page 0 leaves it empty.
                                for (indexOfPage in 0 until response.body()!!.azmoonMainData.azmons.last_page) pagesList.add(indexOfPage + 1)
                            }

                            /*Setting data to paging recycler view*/
                            recyclerViewPaging.adapter = PaginationAdapter(AppController.gContext, pagesList, currentPage, "Avals", object : PaginationAdapter.OnPaginationListener {
                                override fun onNeedToRefresh(page: Int) {
                                    // A tapped page reloads through getAval, which replaces both
                                    // adapters again.
                                    getAval(page)
                                }
                            })
                            // The stored "avalpos" is used as a one-based position, so 1 minus one
                            // scrolls to index 0; with no stored value the target is -1.
                            layoutManager.scrollToPosition(AppController.preferences.getInt("avalpos", 0) - 1)
                        }
                        /*Hiding loading*/
                        AppController.dialogLoading.visibility = View.GONE
                        refreshView.isRefreshing = false
                    }

                    // On failure the current lists stay on screen; the loader and the refresh stop.
                    override fun onFailure(call: Call<AzmoonMain>, t: Throwable) {
                        t.printStackTrace()
                        AppController.dialogLoading.visibility = View.GONE
                        refreshView.isRefreshing = false
                    }
                })
    }
}
