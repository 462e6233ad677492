/*
 * Shows a paged list of learning contents filtered by grade, base, field, book and lesson.
 * onCreateView reads those ids from the arguments, writes them to the shared AppController
 * preferences and clears empty or "all" ones, so preferences must be committed before
 * getLearnContents builds its request URL from them. Each successful response replaces both
 * adapters: a vertical list of items and a horizontal strip of page numbers. Tapping a page number
 * calls getLearnContents again, so paging loops through the same method. Navigation uses the
 * shared AppController.fm, and a selected item is handed on through AppController.currentTarh.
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
import com.alrovex.android.models.responses.LearnContentsMain
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.adaptors.QuestionsContentsPlansAdapter
import com.alrovex.android.view.fragments.addcontent.AddLearnContent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The lateinit views are bound only in onCreateView, and getLearnContents and its callback touch
 * them, so calling getLearnContents before the view exists throws
 * UninitializedPropertyAccessException.
 */
class HomeMohtava : Fragment() {
    lateinit var refreshView: SwipeRefreshLayout
    lateinit var recyclerViewData: RecyclerView
    lateinit var recyclerViewPaging: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var tvNoData: TextView
    /**
     * Rebuilt from scratch on each successful response as 1..last_page.
     */
    var pagesList: MutableList<Int> = ArrayList()
    /**
     * lastPage and currentPage copy the last response's paging fields; currentPage marks the
     * selected page in the strip.
     */
    var lastPage = 0
    var currentPage = 0
    lateinit var fabAdd: FloatingActionButton
    //level factors
    var gradeId = ""
    /**
     * Filter ids stay "" when no arguments are passed, which makes the checks below drop their
     * preference keys.
     */
    var baseId = ""
    var fieldId = ""
    var bookId = ""
    var lessonId = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.frg_home_azmoons, container, false)
        // Stored statically so the add button, the back button and item selection all navigate
        // through the activity's manager.
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(view)
        view.findViewById<RelativeLayout>(R.id.relMain)
            .setBackgroundColor(AppController.currentColor)
        // Clears the saved strip position, so the later getInt("conpos", 0) reads 0 unless it is
        // written again in between.
        AppController.editor.remove("conpos")
        // requireArguments cannot throw inside this check; getString(key, "") gives "" for a
        // missing key.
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
        // An empty or "all" filter removes its key, so getString(..., "") later sends that query
        // parameter empty. The values stored above are removed again by the apply below.
        if (baseId.equals(
                "",
                ignoreCase = true
            ) || baseId.equals("all", ignoreCase = true)
        ) AppController.editor.remove("baseId")
        if (fieldId.equals(
                "",
                ignoreCase = true
            ) || fieldId.equals("all", ignoreCase = true)
        ) AppController.editor.remove("fieldId")
        if (gradeId.equals(
                "",
                ignoreCase = true
            ) || gradeId.equals("all", ignoreCase = true)
        ) AppController.editor.remove("gradeId")
        if (bookId.equals(
                "",
                ignoreCase = true
            ) || bookId.equals("all", ignoreCase = true)
        ) AppController.editor.remove("bookId")
        if (lessonId.equals(
                "",
                ignoreCase = true
            ) || lessonId.equals("all", ignoreCase = true)
        ) AppController.editor.remove("lessonId")
        // typeId is cleared on every open, so a kind filter chosen elsewhere does not carry into
        // this list.
        AppController.editor.remove("typeId")
        // apply updates the in-memory preferences at once, so the reads in getLearnContents below
        // already see these values.
        AppController.editor.apply()
        // A shared static pointing at this layout's loading view, which getLearnContents shows and
        // hides.
        AppController.dialogLoading = view.findViewById(R.id.avi)
        tvNoData = view.findViewById(R.id.tvNoData)
        refreshView = view.findViewById(R.id.rfrsh)
        fabAdd = view.findViewById(R.id.fabadd)
        recyclerViewData = view.findViewById(R.id.azmoonRv)
        recyclerViewData.layoutManager = LinearLayoutManager(
            AppController.gContext,
            RecyclerView.VERTICAL,
            false
        )
        recyclerViewData.itemAnimator = DefaultItemAnimator()

        recyclerViewPaging = view.findViewById(R.id.pagingRv)
        // reverseLayout is true, so page 1 sits at the far end of the horizontal strip from where
        // a normal layout would put it.
        layoutManager = LinearLayoutManager(
            AppController.gContext,
            RecyclerView.HORIZONTAL, true
        )
        recyclerViewPaging.layoutManager = layoutManager
        recyclerViewPaging.itemAnimator = DefaultItemAnimator()

        fabAdd.visibility = View.VISIBLE
        // Replaces the frame with the add screen and adds it to the back stack, so Back returns
        // here.
        fabAdd.setOnClickListener {
            AppController.fm.beginTransaction()
                .replace(R.id.myFrame, AddLearnContent())
                .addToBackStack(AddLearnContent::class.java.name)
                .commit()
        }
        MainActivity.q_back.visibility = View.VISIBLE
        MainActivity.imgNotif.visibility = View.GONE
        // Hides the back button, shows the notification icon again and pops one entry only if the
        // stack has any; popBackStackImmediate runs synchronously.
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE
            if (AppController.fm.backStackEntryCount > 0)
                AppController.fm.popBackStackImmediate()
        }
        // The first load always asks for page 1.
        getLearnContents(1)
        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        // Pull to refresh reloads page 1, not currentPage.
        refreshView.setOnRefreshListener { getLearnContents(1) }
        return view
    }

    /**
     * Shows the loader, builds the URL from the stored filters (a missing key sends an empty
     * parameter) and enqueues an asynchronous call. Retrofit delivers Android callbacks on the
     * main thread, so the callbacks can touch views directly.
     */
    fun getLearnContents(page: Int) {
        AppController.dialogLoading.visibility = View.VISIBLE
        AppController.apiService.LEARN_CONTENTS_MAIN_CALL(
            "https://learning-portal.example/api/m/v1/main?type=learncontent&page=" + page + "&grade="
                    + AppController.preferences.getString("gradeId", "") + "&base="
                    + AppController.preferences.getString("baseId", "") + "&field="
                    + AppController.preferences.getString("fieldId", "") + "&book="
                    + AppController.preferences.getString("bookId", "") + "&lesson="
                    + AppController.preferences.getString("lessonId", "") + "&kind="
                    + AppController.preferences.getString("typeId", "")
        ).enqueue(object : Callback<LearnContentsMain> {
            override fun onResponse(
                call: Call<LearnContentsMain>,
                response: Response<LearnContentsMain>
            ) {
                // Only a 2xx response is handled; otherwise the loader is just hidden. A null body
                // throws at the !! below.
                if (response.isSuccessful) {
                    // A fresh list keeps page numbers from piling up across calls.
                    pagesList = ArrayList()

                    recyclerViewData.adapter = QuestionsContentsPlansAdapter(
                        AppController.gContext,
                        response.body()!!.learnContentsMainData.learnContents.learnContentsData,
                        "Contents",
                        "\u0646\u0648\u0639 \u0645\u062d\u062a\u0648\u06cc\u200c\u0622\u0645\u0648\u0632\u0634\u06cc",
                        object : QuestionsContentsPlansAdapter.OnTarhSelect {
                            // Stores the tapped item and the "learn" marker in AppController
                            // before opening DataDetail; the transaction is named after HomeTarh.
                            override fun onSelect(tarh: LearnContentsData) {
                                AppController.currentFrg = "learn"
                                AppController.currentTarh = tarh
                                AppController.fm.beginTransaction()
                                    .replace(R.id.myFrame, DataDetail())
                                    .addToBackStack(HomeTarh::class.java.name).commit()
                            }
                        })

                    // tvNoData is shown when total is 0; nothing here hides it again.
                    if (response.body()!!.learnContentsMainData.learnContents.total == 0) {
                        tvNoData.visibility = View.VISIBLE
                    }
                    currentPage = response.body()!!.learnContentsMainData.learnContents.current_page
                    lastPage = response.body()!!.learnContentsMainData.learnContents.last_page
                    // The guard is needed because a do-while adds 1 before checking. For last_page
                    // 3, i goes 1, 2, 3, giving [1, 2, 3]; for last_page 0 the list stays empty.
                    if (response.body()!!.learnContentsMainData.learnContents.last_page > 0) {
                        var i = 0
                        do {
                            i++
                            pagesList.add(i)
                        } while (i < response.body()!!.learnContentsMainData.learnContents.last_page)
                    }
                    // The strip marks currentPage, and its callback fetches the chosen page, which
                    // replaces both adapters again.
                    recyclerViewPaging.adapter = PaginationAdapter(
                        AppController.gContext,
                        pagesList,
                        currentPage,
                        "Contents",
                        object :
                            PaginationAdapter.OnPaginationListener {
                            override fun onNeedToRefresh(page: Int) {
                                getLearnContents(page)
                            }
                        })
                    // Scrolls to the saved position minus one. For example, conpos 4 scrolls to 3;
                    // with conpos cleared in onCreateView this passes -1.
                    layoutManager.scrollToPosition(
                        AppController.preferences.getInt("conpos", 0) - 1
                    )
                }
                // Runs for both success and non-success, so the loader and refresh spinner stop
                // either way.
                AppController.dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false
            }

            // On a network or parsing failure the previous adapters stay in place; only the
            // indicators are reset.
            override fun onFailure(call: Call<LearnContentsMain>, t: Throwable) {
                t.printStackTrace()
                AppController.dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false
            }
        })

    }
}
