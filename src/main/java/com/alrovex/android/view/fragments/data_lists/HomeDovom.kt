/*
 * Shows one page of exam entries in a vertical list, with a horizontal strip of page numbers below
 * it. onCreateView stores the incoming filter ids in shared preferences and then loads page 1.
 * getDovom builds its query from those stored preferences rather than from the fields. Each
 * successful response replaces both adapters and rebuilds pagesList. Tapping a page number calls
 * getDovom again, and tapping an entry opens DataDetail.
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
import com.alrovex.android.models.responses.AzmoonsList
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.AzmoonsAdapter
import com.alrovex.android.view.adaptors.PaginationAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeDovom : Fragment() {


    /**
     * Rebuilt on every successful response as the page numbers 1..last_page and passed to
     * PaginationAdapter.
     */
    var pagesList = ArrayList<Int>()
    /**
     * Set from the response's current_page and handed to PaginationAdapter, together with lastPage
     * below.
     */
    var currentPage = 0
    var lastPage = 0
    /**
     * The five filter ids stay "" when no arguments are passed, so in that case every stored
     * filter key is removed further down.
     */
    var gradeId:String = ""
    var baseId: String = ""
    var fieldId: String = ""
    var bookId: String = ""
    var lessonId: String = ""

    lateinit var refreshView: SwipeRefreshLayout
    lateinit var tvNoData: TextView
    lateinit var recyclerViewData: RecyclerView
    lateinit var recyclerViewPaging: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val v = inflater.inflate(R.layout.frg_home_azmoons, container, false)
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(v)
        // Only staged here; the apply below commits it, so the later getInt("dovompos", 0) falls
        // back to 0 unless something writes the key again.
        AppController.editor.remove("dovompos")
        // Copies each filter id from the arguments into its field and into preferences, since
        // getDovom reads preferences only.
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
        // An empty or "all" filter is removed from preferences, so getString returns "" and the
        // query sends that parameter blank. For example, baseId "ALL" removes "baseId" and the
        // query gets "&base=".
        if (baseId.equals("") || baseId.equals("all", ignoreCase = true)) {
            AppController.editor.remove("baseId")
        }
        if (fieldId.equals("") || fieldId.equals("all", ignoreCase = true)) {
            AppController.editor.remove("fieldId")
        }
        if (gradeId.equals("") || gradeId.equals("all", ignoreCase = true)) {
            AppController.editor.remove("gradeId")
        }
        if (bookId.equals("") || bookId.equals("all", ignoreCase = true)) {
            AppController.editor.remove("bookId")
        }
        if (lessonId.equals("") || lessonId.equals("all", ignoreCase = true)) {
            AppController.editor.remove("lessonId")
        }
        // Commits the removals above, including "dovompos".
        AppController.editor.apply()
        AppController.dialogLoading = v.findViewById(R.id.avi)
        refreshView = v.findViewById<SwipeRefreshLayout>(R.id.rfrsh)
        tvNoData = v.findViewById<TextView>(R.id.tvNoData)
        recyclerViewData = v.findViewById(R.id.azmoonRv)
        recyclerViewData.layoutManager = LinearLayoutManager(
            AppController.gContext,
            RecyclerView.VERTICAL, false
        )
        recyclerViewData.itemAnimator =
            DefaultItemAnimator()
        recyclerViewPaging = v.findViewById(R.id.pagingRv)
        // Horizontal with reverseLayout true, so position 0 (page 1) sits at the end side of the
        // strip.
        layoutManager = LinearLayoutManager(
            AppController.gContext,
            RecyclerView.HORIZONTAL, true
        )
        recyclerViewPaging.layoutManager = layoutManager
        recyclerViewPaging.itemAnimator =
            DefaultItemAnimator()
        MainActivity.q_back.visibility = View.VISIBLE
        MainActivity.imgNotif.visibility = View.GONE
        // Hides the back button, shows the notification icon again and pops the back stack when it
        // has entries.
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }
        // The first load always asks for page 1.
        getDovom(1)
        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        // Pull-to-refresh reloads page 1, not the page currently shown.
        refreshView.setOnRefreshListener { getDovom(1) }
        return v
    }

    /**
     * Shows the shared loading view, then requests the given page with the grade, base, field,
     * book and lesson values read from preferences.
     */
    fun getDovom(page: Int) {
        AppController.dialogLoading.visibility = View.VISIBLE
        AppController.apiService.AZMOON_MAIN_CALL(
            ("https://edu.example/api/m/v1/main?type=azmon&tag=%D9%86%D9%88%D8%A8%D8%AA-%D8%AF%D9%88%D9%85&page=" + page
                    + "&grade=" + AppController.preferences.getString("gradeId", "")
                    + "&base=" + AppController.preferences.getString("baseId", "")
                    + "&field=" + AppController.preferences.getString("fieldId", "")
                    + "&book=" + AppController.preferences.getString("bookId", "")
                    + "&lesson=" + AppController.preferences.getString("lessonId", ""))
        )
            .enqueue(object : Callback<AzmoonMain?> {
                override fun onResponse(
                    call: Call<AzmoonMain?>,
                    response: Response<AzmoonMain?>
                ) {
                    // A non-successful response changes neither list; it only falls through to
                    // hide the loading view and stop refreshing.
                    if (response.isSuccessful) {
                        pagesList = ArrayList()
                        // A new adapter replaces the old one on each response, so the list shows
                        // only the requested page.
                        recyclerViewData.adapter = AzmoonsAdapter(
                            false, AppController.gContext,
                            response.body()!!.azmoonMainData.azmons.azmoonsLists,

                            object : AzmoonsAdapter.OnAzmoonSelect {
                                override fun onSelect(azmoon: AzmoonsList) {
                                    // Records the chosen entry in AppController before DataDetail
                                    // replaces the content of myFrame on the back stack.
                                    AppController.currentFrg = "online"
                                    AppController.currentAzmoon = azmoon
                                    AppController.fm
                                        .beginTransaction()
                                        .replace(
                                            R.id.myFrame,
                                            DataDetail())
                                        .addToBackStack(HomeTarh::class.java.name)
                                        .commit()
                                }
                            })
                        // Shows the empty message when the server reports a total of 0.
                        if (response.body()!!.azmoonMainData.azmons.total == 0) {
                            tvNoData.visibility = View.VISIBLE
                        }
                        currentPage =
                            response.body()!!.azmoonMainData.azmons.current_page
                        lastPage = response.body()!!.azmoonMainData.azmons.last_page
                        val to = response.body()!!.azmoonMainData.azmons.last_page
                        // Fills pagesList with 1..to: to = 3 gives [1, 2, 3], and to = 0 leaves it
                        // empty.
                        if (to > 0) {
                            var i = 0

                            do {
                                i++
                                pagesList!!.add(i)
                            } while (i < to)
                        }
                        recyclerViewPaging.adapter = PaginationAdapter(
                            AppController.gContext,
                            pagesList,
                            currentPage,
                            "Dovoms",
                            object : PaginationAdapter.OnPaginationListener {
                                // Selecting a page number reloads through getDovom, which rebuilds
                                // both adapters again.
                                override fun onNeedToRefresh(page: Int) {
                                    getDovom(page)
                                }
                            })
                        // Scrolls to the stored "dovompos" value minus 1, so a stored 4 scrolls to
                        // position 3.
                        layoutManager.scrollToPosition(
                            AppController.preferences.getInt(
                                "dovompos",
                                0
                            ) - 1
                        )
                    }
                    // Runs for both successful and unsuccessful responses, so the spinner and the
                    // refresh indicator always stop.
                    AppController.dialogLoading.visibility = View.GONE
                    refreshView.isRefreshing = false
                }

                // On a network or conversion failure the stack trace is printed, and the current
                // lists stay as they were.
                override fun onFailure(call: Call<AzmoonMain?>, t: Throwable) {
                    t.printStackTrace()
                    AppController.dialogLoading.visibility = View.GONE
                    refreshView.isRefreshing = false
                }
            })
    }

}
