/*
 * Runs a text search across four kinds of results (sample questions, lesson plans, learning
 * contents and azmoons) and shows one kind at a time in a single RecyclerView, with a pagination
 * bar below it. Tapping the search icon stores the typed term and calls search(1). Pull-to-refresh
 * and the pagination bar call search again with a page number and reuse the stored term. Each
 * successful response refills all four backing lists at once, so switching tabs only swaps the
 * adapter and sends no request. Tapping a result writes the item and its base and grade labels
 * into AppController's shared fields, then replaces the frame with DataDetail. onCreateView must
 * build the adapters before onViewCreated calls changeTab.
 */
package com.alrovex.android.view.fragments.search

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alrovex.android.R
import com.alrovex.android.models.responses.AzmoonsList
import com.alrovex.android.models.responses.LearnContentsData
import com.alrovex.android.models.responses.SearchResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.adaptors.SearchAdapterAzmoon
import com.alrovex.android.view.adaptors.SearchAdapterLearnContent
import com.alrovex.android.view.adaptors.SearchAdapterLessonPlan
import com.alrovex.android.view.adaptors.SearchAdapterSampleQuestion
import com.alrovex.android.view.fragments.auth.Login
import com.alrovex.android.view.fragments.data_lists.DataDetail
import com.google.android.material.button.MaterialButton
import com.wang.avi.AVLoadingIndicatorView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLEncoder

/**
 * Results and paging state live in fields of the fragment instance, not the view, so they are
 * still there when the view is rebuilt after a trip to a detail screen and back.
 */
class SearchNew : Fragment() {
    /**
     * This is the same spinner that onCreateView also stores in AppController.dialogLoading.
     * search shows it before the request and hides it in both callbacks.
     */
    lateinit var dialogLoading: AVLoadingIndicatorView
    private lateinit var refreshView: SwipeRefreshLayout
    private lateinit var recyclerSearch: RecyclerView
    lateinit var pagingRv: RecyclerView
    private lateinit var adapterSearchQuestion: SearchAdapterSampleQuestion
    private lateinit var adapterSearchLessonPlan: SearchAdapterLessonPlan
    private lateinit var adapterSearchContent: SearchAdapterLearnContent
    private lateinit var adapterSearchAzmoon: SearchAdapterAzmoon
    /**
     * search clears and refills these same list instances and then calls notifyDataSetChanged on
     * each adapter, so nothing assigns new lists to these fields.
     */
    private val questionList = ArrayList<LearnContentsData>()
    private val lessonPlanList = ArrayList<LearnContentsData>()
    private val contentList = ArrayList<LearnContentsData>()
    private val azmoonList = ArrayList<AzmoonsList>()
    private lateinit var imgSearch: ImageView
    private lateinit var btnFilter: MaterialButton
    private lateinit var edtSearch: EditText

    /**
     * Only the search icon's click sets this, so refresh and page taps fetch the last submitted
     * term even if the text box has been edited since. It starts empty.
     */
    var currentTerm = ""
    /**
     * Picks the adapter that changeTab shows and the response section whose page numbers search
     * reads.
     */
    private var currentTab = SearchTab.TAB_QUESTION

    /**
     * Copied from the current tab's section of the last successful response, and 0 until one
     * arrives.
     */
    var currentPage = 0
    var lastPage = 0
    /**
     * Replaced by a new list on each successful response and filled with 1..lastPage.
     */
    var pages: MutableList<Int>? = null
    /** The bar's adapter, kept so a view rebuilt on the way back from a detail shows it again. */
    private var pagingAdapter: PaginationAdapter? = null

    /**
     * Each value pairs one tab view with one adapter in changeTab and with one response section in
     * search.
     */
    enum class SearchTab {
        TAB_QUESTION,
        TAB_LESSON_PLAN,
        TAB_CONTENT,
        TAB_AZMOON
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.frg_search, container, false)
        // Stored globally because every fragment transaction in the click handlers below goes
        // through AppController.fm.
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(v)
        AppController.dialogLoading = v.findViewById(R.id.avi)
        imgSearch = v.findViewById(R.id.imgSearch)
        edtSearch = v.findViewById(R.id.edtSearch)
        btnFilter = v.findViewById(R.id.BtnFilter)
        refreshView = v.findViewById(R.id.rfrsh)
        recyclerSearch = v.findViewById(R.id.recyclerSearch)
        pagingRv = v.findViewById(R.id.pagingRv)
        // This is null the first time the view is created, so the bar stays empty until a search
        // succeeds. On later creations it shows the bar from the last response.
        pagingRv.adapter = pagingAdapter
        dialogLoading = v.findViewById(R.id.avi)

        // Saves the term first so that later page and refresh calls reuse it, then loads page 1.
        imgSearch.setOnClickListener {
            currentTerm = edtSearch.text.toString()
            search(1)
        }
        // The filter button opens the filtered search (grade, base, field, book, lesson).
        btnFilter.setOnClickListener {
            AppController.fm.beginTransaction().replace(R.id.myFrame, Search())
                .addToBackStack(SearchNew::class.java.name).commit()
        }

        // Each tab only records its choice and calls changeTab, which restyles the tabs and swaps
        // the adapter without a new request.
        v.findViewById<TextView>(R.id.tabQuestion).setOnClickListener {
            currentTab = SearchTab.TAB_QUESTION
            changeTab()
        }
        v.findViewById<TextView>(R.id.tabLearn).setOnClickListener {
            currentTab = SearchTab.TAB_CONTENT
            changeTab()
        }
        v.findViewById<TextView>(R.id.tabLessonPlan).setOnClickListener {
            currentTab = SearchTab.TAB_LESSON_PLAN
            changeTab()
        }
        v.findViewById<TextView>(R.id.tabAzmoon).setOnClickListener {
            currentTab = SearchTab.TAB_AZMOON
            changeTab()
        }

        // All four adapters are built again on every onCreateView over the same backing lists, so
        // results from before a trip to DataDetail reappear without a network call.
        adapterSearchQuestion =
            SearchAdapterSampleQuestion(requireContext(), questionList, object :
                SearchAdapterSampleQuestion.Interaction {
                override fun onClick(item: LearnContentsData?) {
                    // item!! throws if the adapter passes null. base_id picks a label by range:
                    // for example 67 falls in 66..68 and gets the second label, and any value
                    // outside 60..71 gets the last label.
                    val baseId = item!!.base_id
                    when (baseId) {
                        in 60..65 -> AppController.currentBase = "دبستان"
                        in 66..68 -> AppController.currentBase = "متوسطه اول"
                        in 69..71 -> AppController.currentBase = "متوسطه دوم"
                        else -> AppController.currentBase = "سراسری"
                    }
                    // grade_id maps one to one from 60 through 71 onto twelve labels. Any other
                    // value, 0 included, gets the same fallback label that the base mapping uses.
                    when (item.grade_id) {
                        60 -> AppController.currentGrade = "کلاس اول"
                        61 -> AppController.currentGrade = "کلاس دوم"
                        62 -> AppController.currentGrade = "کلاس سوم"
                        63 -> AppController.currentGrade = "کلاس چهارم"
                        64 -> AppController.currentGrade = "کلاس پنجم"
                        65 -> AppController.currentGrade = "کلاس ششم"
                        66 -> AppController.currentGrade = "کلاس هفتم"
                        67 -> AppController.currentGrade = "کلاس هشتم"
                        68 -> AppController.currentGrade = "کلاس نهم"
                        69 -> AppController.currentGrade = "کلاس دهم"
                        70 -> AppController.currentGrade = "کلاس یازدهم"
                        71 -> AppController.currentGrade = "کلاس دوازدهم"
                        else -> AppController.currentGrade = "سراسری"
                    }
                    // The mode string and the item stay in AppController for the next screen. This
                    // handler sets "question", and the other three handlers set "tarh", "learn"
                    // and "online".
                    AppController.currentFrg = "question"
                    AppController.currentTarh = item
                    // The back-stack entry is named after this class, so back returns to this
                    // fragment with its lists and tab unchanged.
                    AppController.fm.beginTransaction()
                        .replace(R.id.myFrame, DataDetail())
                        .addToBackStack(SearchNew::class.java.name)
                        .commit()
                }
            })

        adapterSearchLessonPlan =
            SearchAdapterLessonPlan(requireContext(), lessonPlanList, object :
                SearchAdapterLessonPlan.Interaction {
                // This uses the same base and grade mapping as the question handler. Only the mode
                // string differs.
                override fun onClick(item: LearnContentsData?) {
                    val baseId = item!!.base_id
                    when (baseId) {
                        in 60..65 -> AppController.currentBase = "دبستان"
                        in 66..68 -> AppController.currentBase = "متوسطه اول"
                        in 69..71 -> AppController.currentBase = "متوسطه دوم"
                        else -> AppController.currentBase = "سراسری"
                    }
                    when (item.grade_id) {
                        60 -> AppController.currentGrade = "کلاس اول"
                        61 -> AppController.currentGrade = "کلاس دوم"
                        62 -> AppController.currentGrade = "کلاس سوم"
                        63 -> AppController.currentGrade = "کلاس چهارم"
                        64 -> AppController.currentGrade = "کلاس پنجم"
                        65 -> AppController.currentGrade = "کلاس ششم"
                        66 -> AppController.currentGrade = "کلاس هفتم"
                        67 -> AppController.currentGrade = "کلاس هشتم"
                        68 -> AppController.currentGrade = "کلاس نهم"
                        69 -> AppController.currentGrade = "کلاس دهم"
                        70 -> AppController.currentGrade = "کلاس یازدهم"
                        71 -> AppController.currentGrade = "کلاس دوازدهم"
                        else -> AppController.currentGrade = "سراسری"
                    }
                    AppController.currentFrg = "tarh"
                    AppController.currentTarh = item
                    AppController.fm.beginTransaction()
                        .replace(R.id.myFrame, DataDetail())
                        .addToBackStack(SearchNew::class.java.name)
                        .commit()
                }
            })

        adapterSearchContent = SearchAdapterLearnContent(requireContext(), contentList, object :
            SearchAdapterLearnContent.Interaction {
            // This Interaction receives a non-null item, so unlike the first two handlers it has
            // no !!.
            override fun onClick(item: LearnContentsData) {
                val baseId = item.base_id
                when (baseId) {
                    in 60..65 -> AppController.currentBase = "دبستان"
                    in 66..68 -> AppController.currentBase = "متوسطه اول"
                    in 69..71 -> AppController.currentBase = "متوسطه دوم"
                    else -> AppController.currentBase = "سراسری"
                }
                when (item.grade_id) {
                    60 -> AppController.currentGrade = "کلاس اول"
                    61 -> AppController.currentGrade = "کلاس دوم"
                    62 -> AppController.currentGrade = "کلاس سوم"
                    63 -> AppController.currentGrade = "کلاس چهارم"
                    64 -> AppController.currentGrade = "کلاس پنجم"
                    65 -> AppController.currentGrade = "کلاس ششم"
                    66 -> AppController.currentGrade = "کلاس هفتم"
                    67 -> AppController.currentGrade = "کلاس هشتم"
                    68 -> AppController.currentGrade = "کلاس نهم"
                    69 -> AppController.currentGrade = "کلاس دهم"
                    70 -> AppController.currentGrade = "کلاس یازدهم"
                    71 -> AppController.currentGrade = "کلاس دوازدهم"
                    else -> AppController.currentGrade = "سراسری"
                }
                AppController.currentFrg = "learn"
                AppController.currentTarh = item
                AppController.fm.beginTransaction()
                    .replace(R.id.myFrame, DataDetail())
                    .addToBackStack(SearchNew::class.java.name)
                    .commit()
            }
        })

        adapterSearchAzmoon = SearchAdapterAzmoon(requireContext(), azmoonList, object :
            SearchAdapterAzmoon.Interaction {
            // Azmoon items are an AzmoonsList rather than LearnContentsData, so this handler
            // stores them in currentAzmoon instead of currentTarh.
            override fun onClick(item: AzmoonsList) {
                when (item.base_id) {
                    in 60..65 -> AppController.currentBase = "دبستان"
                    in 66..68 -> AppController.currentBase = "متوسطه اول"
                    in 69..71 -> AppController.currentBase = "متوسطه دوم"
                    else -> AppController.currentBase = "سراسری"
                }
                when (item.grade_id) {
                    60 -> AppController.currentGrade = "کلاس اول"
                    61 -> AppController.currentGrade = "کلاس دوم"
                    62 -> AppController.currentGrade = "کلاس سوم"
                    63 -> AppController.currentGrade = "کلاس چهارم"
                    64 -> AppController.currentGrade = "کلاس پنجم"
                    65 -> AppController.currentGrade = "کلاس ششم"
                    66 -> AppController.currentGrade = "کلاس هفتم"
                    67 -> AppController.currentGrade = "کلاس هشتم"
                    68 -> AppController.currentGrade = "کلاس نهم"
                    69 -> AppController.currentGrade = "کلاس دهم"
                    70 -> AppController.currentGrade = "کلاس یازدهم"
                    71 -> AppController.currentGrade = "کلاس دوازدهم"
                    else -> AppController.currentGrade = "سراسری"
                }
                AppController.currentFrg = "online"
                AppController.currentAzmoon = item
                AppController.fm.beginTransaction()
                    .replace(R.id.myFrame, DataDetail())
                    .addToBackStack(SearchNew::class.java.name)
                    .commit()
            }

        })

        // The same color is passed three times, so the refresh spinner stays blue throughout.
        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        // Pull-to-refresh always reloads page 1 of the stored term, not the page currently shown
        // in the bar.
        refreshView.setOnRefreshListener {
            search(1)
        }
        // Starts on the question adapter to match the default currentTab; onViewCreated then shows
        // the tab kept from before, as on the way back from a detail.
        recyclerSearch.adapter = adapterSearchQuestion
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // changeTab is called here rather than inside onCreateView because it uses requireView,
        // which only works once onCreateView has returned the view.
        super.onViewCreated(view, savedInstanceState)
        changeTab()
    }

    /**
     * First every tab gets its empty drawable, then only the selected tab gets its filled one, so
     * exactly one tab looks selected. The outer tabs use left and right rounded shapes and the
     * inner two use center shapes. The pagination bar is left as it is, so its numbers still come
     * from the tab that was selected when the last response arrived.
     */
    private fun changeTab() {
        val tabQ = requireView().findViewById<TextView>(R.id.tabQuestion)
        val tabL = requireView().findViewById<TextView>(R.id.tabLearn)
        val tabLb = requireView().findViewById<TextView>(R.id.tabLessonPlan)
        val tabAz = requireView().findViewById<TextView>(R.id.tabAzmoon)
        tabAz.setBackgroundResource(R.drawable.tab_round_left_empty)
        tabLb.setBackgroundResource(R.drawable.tab_round_center_empty)
        tabL.setBackgroundResource(R.drawable.tab_round_center_empty)
        tabQ.setBackgroundResource(R.drawable.tab_round_right_empty)
        when (currentTab) {
            SearchTab.TAB_QUESTION -> {
                tabQ.setBackgroundResource(R.drawable.tab_round_right_fill)
                recyclerSearch.adapter = adapterSearchQuestion
            }
            SearchTab.TAB_CONTENT -> {
                tabL.setBackgroundResource(R.drawable.tab_round_center_fill)
                recyclerSearch.adapter = adapterSearchContent
            }
            SearchTab.TAB_LESSON_PLAN -> {
                tabLb.setBackgroundResource(R.drawable.tab_round_center_fill)
                recyclerSearch.adapter = adapterSearchLessonPlan
            }
            SearchTab.TAB_AZMOON -> {
                tabAz.setBackgroundResource(R.drawable.tab_round_left_fill)
                recyclerSearch.adapter = adapterSearchAzmoon
            }
            else -> {}
        }
    }

    internal fun search(page: Int) {
        // The spinner appears first. Both callbacks hide it again, but the error branches other
        // than 400 do nothing else.
        dialogLoading.visibility = View.VISIBLE
        val headers = HashMap<String, String>()
        // The saved token goes in the Authorization header. getString falls back to an empty
        // string when no token is saved.
        headers["Authorization"] = AppController.preferences.getString("authToken", "")!!
        // The term is URL-encoded as UTF-8 so that spaces and non-ASCII letters survive the query
        // string. The page number is a second parameter. The call is asynchronous, and the
        // callbacks run once the reply arrives.
        AppController.apiService.SEARCH_DATA(
            headers,
            "https://learning-portal.example/api/search/result?s=${URLEncoder.encode(currentTerm, "UTF-8")}&page=$page"
        ).enqueue(object : Callback<SearchResponse> {
            override fun onResponse(
                call: Call<SearchResponse>,
                response: Response<SearchResponse>
            ) {
                // If the fragment has left its activity by the time the reply arrives, the
                // response is dropped, because requireContext below would throw.
                if (!isAdded) return
                if (response.isSuccessful) {
                    // A new list starts here so the loop below doesn't add to the previous
                    // response's page numbers.
                    pages = ArrayList()
                    questionList.clear()
                    lessonPlanList.clear()
                    contentList.clear()
                    azmoonList.clear()
                    // One response carries all four sections. body()!! assumes every successful
                    // reply has a body and that each section is present.
                    questionList.addAll(response.body()!!.sampleQuestion.learnContentsData)
                    lessonPlanList.addAll(response.body()!!.lessonPlan.learnContentsData)
                    contentList.addAll(response.body()!!.learnContent.learnContentsData)
                    azmoonList.addAll(response.body()!!.azmons.azmoonsLists)
                    adapterSearchQuestion.notifyDataSetChanged()
                    adapterSearchLessonPlan.notifyDataSetChanged()
                    adapterSearchContent.notifyDataSetChanged()
                    adapterSearchAzmoon.notifyDataSetChanged()
                    // Every list is refilled above, but only the selected tab's section sets the
                    // page numbers. For example, on the azmoon tab, current_page and last_page
                    // come from azmons.
                    when (currentTab) {
                        SearchTab.TAB_QUESTION -> {
                            currentPage = response.body()!!.sampleQuestion.current_page
                            lastPage = response.body()!!.sampleQuestion.last_page
                        }
                        SearchTab.TAB_LESSON_PLAN -> {
                            currentPage = response.body()!!.lessonPlan.current_page
                            lastPage = response.body()!!.lessonPlan.last_page
                        }
                        SearchTab.TAB_CONTENT -> {
                            currentPage = response.body()!!.learnContent.current_page
                            lastPage = response.body()!!.learnContent.last_page
                        }
                        SearchTab.TAB_AZMOON -> {
                            currentPage = response.body()!!.azmons.current_page
                            lastPage = response.body()!!.azmons.last_page
                        }
                        else -> {}
                    }
                    // page numbers 1..lastPage for the pagination bar
                    if (lastPage > 0) {
                        // Worked example: with lastPage 3 the loop adds 1, 2 and 3. The outer
                        // check matters because a do-while runs at least once and would otherwise
                        // add 1 when lastPage is 0.
                        var i = 0
                        var j = 1
                        do {
                            i++
                            pages!!.add(j++)
                        } while (i < lastPage)
                    }

                    // A new bar adapter is built from the fresh page list and currentPage. Its
                    // listener sends a tapped page number back into search, which redraws the
                    // whole bar when that page's reply arrives. The adapter is also kept in
                    // pagingAdapter so onCreateView can restore it.
                    pagingAdapter = PaginationAdapter(
                        AppController.gContext,
                        pages,
                        currentPage,
                        "search",
                        object : PaginationAdapter.OnPaginationListener {
                            override fun onNeedToRefresh(page: Int) {
                                search(page)
                            }
                        })
                    pagingRv.adapter = pagingAdapter

                } else if (response.code() == 400) {
                    // A 400 is treated as a lost session: a toast, then Login replaces the frame
                    // with no back-stack entry, so back does not return to this search.
                    FailedToaster.notify(
                        requireContext(),
                        "دوباره وارد حساب خود شوید !"
                    )
                    AppController.fm.beginTransaction().replace(R.id.myFrame, Login())
                        .commit()
                }
                // These lines run for every HTTP status, success or not, so the spinner and the
                // refresh indicator never stay on after a reply.
                dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false
            }

            // This runs when the request produced no HTTP response at all. It only logs and clears
            // the two indicators, and the lists and pages from the last success stay as they were.
            override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                t.printStackTrace()
                dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false
            }
        })
    }
}
