/*
 * Shows a paged list of exams loaded from the server, filtered by values kept in the app's shared
 * preferences. onCreateView clears old filter keys, writes new ones from the fragment arguments
 * and the current type, sets up the item list, the page-number bar and the back button, then loads
 * page 1. getSarasari builds a request URL from the current type and the stored filters, enqueues
 * it, and on success fills both lists. Each page tap on the paging bar calls getSarasari again.
 * onCreateView must write the preferences before getSarasari reads them, and the companion's type
 * and year values are shared by every instance of the fragment.
 */
package com.alrovex.android.view.fragments.data_lists

import android.graphics.Color
import android.os.Bundle
import android.util.Log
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

/**
 * A single fragment combines a vertical list of exam items with a horizontal bar of page numbers,
 * and both are rebuilt after every successful load.
 */
class HomeSarasari : Fragment() {
    /**
     * Both values are copied from each successful response. currentPage is handed to the
     * pagination adapter, and lastPage sets how many page numbers are built.
     */
    var currentPage = 0
    var lastPage = 0

    var currentReshteName: String? = ""

     lateinit var recyclerViewData: RecyclerView
     lateinit var recyclerViewPaging: RecyclerView
     lateinit var layoutManager: LinearLayoutManager
     /**
      * This list is replaced by a new one at the start of each successful response, so page
      * numbers never add up across loads.
      */
     var pagesList: ArrayList<Int> = ArrayList()

    
     /**
      * This holds the call made by the most recent getSarasari. It is only assigned inside a
      * branch that matches currentType, and the enqueue at the end of getSarasari relies on that
      * assignment.
      */
     lateinit var azmoonMainCall: Call<AzmoonMain>

     /**
      * The pull-to-refresh spinner is stopped in both the success and the failure callback.
      */
     lateinit var refreshView: SwipeRefreshLayout

     /**
      * The no-data label is made visible when the server reports a total of zero.
      */
     lateinit var tvNoData: TextView



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view: View = inflater.inflate(R.layout.frg_home_azmoons, container, false)
        // The activity's fragment manager is stored globally so that the back button and the
        // item-select callback below can use it.
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(view)

        // Clear the filters left over from earlier exam lists
        AppController.editor.remove("natpos")
        AppController.editor.remove("baseId")
        AppController.editor.remove("fieldId")
        AppController.editor.remove("year")

        AppController.editor.remove("gradeId")
        AppController.editor.remove("bookId")
        AppController.editor.remove("lessonId")

        AppController.editor.remove("rand")
        AppController.editor.remove("kind")
        AppController.editor.remove("from-year")
        AppController.editor.remove("to-year")

        // apply() updates the in-memory preferences at once and writes to disk later, so
        // getSarasari can read these removals immediately.
        AppController.editor.apply()

        // With no arguments, the companion's type and year values stay as the last instance or the
        // defaults left them.
        if (arguments != null) {
            currentReshteName = requireArguments().getString("reshte_name")
            currentType = requireArguments().getString("type")
            currentYear = requireArguments().getString("year")
            startYear = requireArguments().getString("start_year")
            endYear = requireArguments().getString("end_year")

            // A missing "fieldId" argument gives null, and putString with null acts like remove,
            // so the field filter is then dropped from the URL.
            AppController.editor.putString("fieldId", requireArguments().getString("fieldId"))
            AppController.editor.apply()
        }
        // These run whether or not arguments were given, so the year keys always hold the
        // companion's current values. getSarasari reads "year" only in the two emsal branches.
        AppController.editor.putString("year", currentYear)
        AppController.editor.putString("start_year", startYear)
        AppController.editor.putString("to-year", endYear)
        AppController.editor.apply()

        // If the type is null or matches no constant, baseId, rand and kind stay removed, and
        // getSarasari then leaves out the base filter.
        if (currentType != null) {
            when (currentType) {
                currentTypeSarasariRandom -> {
                    // All four types store the same baseId. They differ only in rand ("true" for
                    // the random types, "false" for the emsal types) and in whether kind is set.
                    AppController.editor.putString("baseId", "78")
                    AppController.editor.putString("rand", "true")
                    AppController.editor.apply()
                }

                currentTypeDarsBeDarsRandom -> {
                    AppController.editor.putString("baseId", "78")
                    AppController.editor.putString("rand", "true")
                    AppController.editor.putString("kind", "درس%20به%20درس")
                    AppController.editor.apply()
                }

                currentTypeDarsBeDarsEmsal -> {
                    AppController.editor.putString("baseId", "78")
                    AppController.editor.putString("rand", "false")
                    AppController.editor.putString("kind", "درس%20به%20درس")
                    AppController.editor.apply()
                }

                currentTypeSarasariEmsal -> {
                    AppController.editor.putString("baseId", "78")
                    AppController.editor.putString("rand", "false")
                    AppController.editor.apply()
                }

                else -> {}
            }
        }

        // The loading view is stored globally, and getSarasari shows it before each request and
        // hides it in both callbacks.
        AppController.dialogLoading = view.findViewById(R.id.avi)

        refreshView = view.findViewById(R.id.rfrsh)
        tvNoData = view.findViewById(R.id.tvNoData)
        recyclerViewData = view.findViewById(R.id.azmoonRv)
        // The vertical list shows the exam items from the current page.
        recyclerViewData.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerViewData.itemAnimator = DefaultItemAnimator()
        recyclerViewPaging = view.findViewById(R.id.pagingRv)
        // The page bar is horizontal with reverseLayout set to true. Its layout manager is kept in
        // a field so the response handler can scroll it.
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, true)
        recyclerViewPaging.layoutManager = layoutManager
        recyclerViewPaging.itemAnimator = DefaultItemAnimator()
        // While this fragment is up, the back arrow replaces the notification icon. A tap swaps
        // them back and pops the back stack only when it has entries.
        MainActivity.q_back.visibility = View.VISIBLE

        MainActivity.imgNotif.visibility = View.GONE
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }

        // The first load always asks for page 1.
        getSarasari(1)

        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        // Pull-to-refresh reloads page 1, not the page that is currently shown.
        refreshView.setOnRefreshListener { getSarasari(1) }
        return view
    }

    /**
     * This loads one page (1-based) for currentType. Each branch joins a fixed query for its type
     * with optional filters from preferences, and getKeyValueForUrl leaves out any filter that is
     * empty. Example: fieldId "12" with bookId and lessonId absent gives "&base=…&field=12" and no
     * book or lesson part. A missing key reads as the default "", so the keys removed in
     * onCreateView add nothing.
     */
    fun getSarasari(page: Int) {
        AppController.dialogLoading.visibility = View.VISIBLE
        if (currentType != null) {
            when (currentType) {
                // The random all-exams type uses type_general=both plus a fixed name parameter,
                // with no year filter.
                currentTypeSarasariRandom -> {
                    azmoonMainCall =
                        AppController.apiService.AZMOON_MAIN_CALL(
                            "https://quizhub.example/api/m/v1/main?type=azmon&page=" + page + "&grade=23&type_general=both&name=%D8%AC%D8%A7%D9%85%D8%B9" +
                                    getKeyValueForUrl(
                                        "base",
                                        AppController.preferences.getString("baseId", "")
                                    ) +
                                    getKeyValueForUrl(
                                        "field",
                                        AppController.preferences.getString(
                                            "fieldId",
                                            ""
                                        )
                                    ) +
                                    getKeyValueForUrl(
                                        "book",
                                        AppController.preferences.getString("bookId", "")
                                    ) +
                                    getKeyValueForUrl(
                                        "lesson",
                                        AppController.preferences.getString("lessonId", "")
                                    )
                        )
                    // The logged URL is built the same way as the request above it.
                    Log.e(
                        "quizHub",
                        "sarasari url:" + "https://quizhub.example/api/m/v1/main?type=azmon&page=" + page + "&grade=23&type_general=both&name=%D8%AC%D8%A7%D9%85%D8%B9" +
                                getKeyValueForUrl(
                                    "base",
                                    AppController.preferences.getString("baseId", "")
                                ) +
                                getKeyValueForUrl(
                                    "field",
                                    AppController.preferences.getString("fieldId", "")
                                ) +
                                getKeyValueForUrl(
                                    "book",
                                    AppController.preferences.getString("bookId", "")
                                ) +
                                getKeyValueForUrl(
                                    "lesson",
                                    AppController.preferences.getString("lessonId", "")
                                )
                    )
                }

                // The random lesson-by-lesson type switches to type_general_not=both and adds a
                // fixed tag parameter, again with no year.
                currentTypeDarsBeDarsRandom -> {
                    azmoonMainCall =
                        AppController.apiService.AZMOON_MAIN_CALL(
                            "https://quizhub.example/api/m/v1/main?type=azmon&page=" + page + "&grade=23&type_general_not=both&tag=کنکور%20سراسری%2082%20تا%2099" +
                                    getKeyValueForUrl(
                                        "base",
                                        AppController.preferences.getString("baseId", "")
                                    ) +
                                    getKeyValueForUrl(
                                        "field",
                                        AppController.preferences.getString(
                                            "fieldId",
                                            ""
                                        )
                                    ) +
                                    getKeyValueForUrl(
                                        "book",
                                        AppController.preferences.getString("bookId", "")
                                    ) +
                                    getKeyValueForUrl(
                                        "lesson",
                                        AppController.preferences.getString("lessonId", "")
                                    )
                        )
                    Log.e(
                        "quizHub",
                        "sarasari url:" + "https://quizhub.example/api/m/v1/main?type=azmon&page=" + page + "&grade=23&type_general_not=both&tag=کنکور%20سراسری%2082%20تا%2099" +
                                getKeyValueForUrl(
                                    "base",
                                    AppController.preferences.getString("baseId", "")
                                ) +
                                getKeyValueForUrl(
                                    "field",
                                    AppController.preferences.getString("fieldId", "")
                                ) +
                                getKeyValueForUrl(
                                    "book",
                                    AppController.preferences.getString("bookId", "")
                                ) +
                                getKeyValueForUrl(
                                    "lesson",
                                    AppController.preferences.getString("lessonId", "")
                                )
                    )
                }

                // The lesson-by-lesson emsal type uses type_general_not=both and adds the stored
                // year after the lesson filter.
                currentTypeDarsBeDarsEmsal -> {
                    azmoonMainCall =
                        AppController.apiService.AZMOON_MAIN_CALL(
                            "https://quizhub.example/api/m/v1/main?type=azmon&page=" + page + "&grade=23&type_general_not=both" +
                                    getKeyValueForUrl(
                                        "base",
                                        AppController.preferences.getString("baseId", "")
                                    ) +
                                    getKeyValueForUrl(
                                        "field",
                                        AppController.preferences.getString(
                                            "fieldId",
                                            ""
                                        )
                                    ) +
                                    getKeyValueForUrl(
                                        "book",
                                        AppController.preferences.getString("bookId", "")
                                    ) +
                                    getKeyValueForUrl(
                                        "lesson",
                                        AppController.preferences.getString("lessonId", "")
                                    ) +
                                    getKeyValueForUrl(
                                        "year",
                                        AppController.preferences.getString("year", "")
                                    )
                        )
                    Log.e(
                        "quizHub",
                        "sarasari url:" + "https://quizhub.example/api/m/v1/main?type=azmon&page=" + page + "&grade=23&type_general_not=both" +
                                getKeyValueForUrl(
                                    "base",
                                    AppController.preferences.getString("baseId", "")
                                ) +
                                getKeyValueForUrl(
                                    "field",
                                    AppController.preferences.getString("fieldId", "")
                                ) +
                                getKeyValueForUrl(
                                    "book",
                                    AppController.preferences.getString("bookId", "")
                                ) +
                                getKeyValueForUrl(
                                    "lesson",
                                    AppController.preferences.getString("lessonId", "")
                                ) + getKeyValueForUrl(
                            "year",
                            AppController.preferences.getString("year", "")
                        ) + getKeyValueForUrl(
                            "from-year",
                            AppController.preferences.getString("from-year", "")
                        )
                    )
                }

                // The all-exams emsal type uses type_general=both together with the stored year.
                currentTypeSarasariEmsal -> {
                    azmoonMainCall =
                        AppController.apiService.AZMOON_MAIN_CALL(
                            "https://quizhub.example/api/m/v1/main?type=azmon&page=" + page + "&grade=23&type_general=both" +
                                    getKeyValueForUrl(
                                        "base",
                                        AppController.preferences.getString("baseId", "")
                                    ) +
                                    getKeyValueForUrl(
                                        "field",
                                        AppController.preferences.getString(
                                            "fieldId",
                                            ""
                                        )
                                    ) +
                                    getKeyValueForUrl(
                                        "book",
                                        AppController.preferences.getString("bookId", "")
                                    ) +
                                    getKeyValueForUrl(
                                        "lesson",
                                        AppController.preferences.getString("lessonId", "")
                                    ) +
                                    getKeyValueForUrl(
                                        "year",
                                        AppController.preferences.getString("year", "")
                                    )
                        )
                    Log.e(
                        "quizHub",
                        "sarasari url:" + "https://quizhub.example/api/m/v1/main?type=azmon&page=" + page + "&grade=23&type_general=both" +
                                getKeyValueForUrl(
                                    "base",
                                    AppController.preferences.getString("baseId", "")
                                ) +
                                getKeyValueForUrl(
                                    "field",
                                    AppController.preferences.getString("fieldId", "")
                                ) +
                                getKeyValueForUrl(
                                    "book",
                                    AppController.preferences.getString("bookId", "")
                                ) +
                                getKeyValueForUrl(
                                    "lesson",
                                    AppController.preferences.getString("lessonId", "")
                                ) + getKeyValueForUrl(
                            "year",
                            AppController.preferences.getString("year", "")
                        )
                    )
                }

                else -> {}
            }
        }

        // With Retrofit on Android, the callbacks run on the main thread, which is why they can
        // touch the views directly.
        azmoonMainCall.enqueue(object : Callback<AzmoonMain?> {
            override fun onResponse(call: Call<AzmoonMain?>, response: Response<AzmoonMain?>) {
                // The response can arrive after the fragment is detached. In that case
                // requireContext() would throw, so the handler returns first.
                if (!isAdded) return
                // An unsuccessful HTTP status leaves both lists as they were, but the loading view
                // and the spinner are still cleared below.
                if (response.isSuccessful) {
                    pagesList = ArrayList()
                    recyclerViewData.adapter = AzmoonsAdapter(
                        false,
                        requireContext(),
                        response.body()!!.azmoonMainData!!.azmons!!.azmoonsLists,
                        AzmoonsAdapter.OnAzmoonSelect { azmoon ->
                            AppController.currentFrg = "online"
                            AppController.currentBase = "سراسری"
                            AppController.currentGrade = "سراسری"
                            AppController.currentAzmoon = azmoon
                            AppController.fm.beginTransaction()
                                .replace(
                                    R.id.myFrame,
                                    DataDetail()
                                ).addToBackStack(HomeTarh::class.java.name).commit()
                        })
                    // A total of zero shows the no-data label. The adapter above is still set with
                    // whatever list came back.
                    if (response.body()!!.azmoonMainData!!.azmons!!.total == 0) {
                        tvNoData.visibility = View.VISIBLE
                    }
                    currentPage = response.body()!!.azmoonMainData!!.azmons!!.current_page
                    lastPage = response.body()!!.azmoonMainData!!.azmons!!.last_page
                    // Page numbers 1..lastPage for the pagination bar
                    for (i in 0 until lastPage) {
                        // For example, lastPage 3 gives [1, 2, 3], and lastPage 0 leaves the bar
                        // empty.
                        pagesList.add(i + 1)
                    }
                    // The adapter gets currentPage and a listener. A page tap calls getSarasari
                    // again, which rebuilds both adapters once the new page arrives.
                    recyclerViewPaging.adapter = PaginationAdapter(
                        requireContext(), pagesList, currentPage, "Nationals",
                        object : PaginationAdapter.OnPaginationListener {
                            override fun onNeedToRefresh(page: Int) {
                                getSarasari(page)
                            }
                        })
                    // The bar scrolls to the stored "natpos" minus one. onCreateView removed
                    // "natpos", so unless something writes it again this is 0 − 1 = −1.
                    layoutManager.scrollToPosition(
                        AppController.preferences.getInt(
                            "natpos",
                            0
                        ) - 1
                    )
                }
                // This runs for both successful and unsuccessful status codes, so the loading view
                // and the spinner never stay on after a response.
                AppController.dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false
            }

            // On a network or parsing failure, only the stack trace is printed and the views are
            // left showing the previous page.
            override fun onFailure(call: Call<AzmoonMain?>, t: Throwable) {
                t.printStackTrace()
                AppController.dialogLoading.visibility = View.GONE
                refreshView.isRefreshing = false
            }
        })
    }



    /**
     * These values live outside any instance. Arguments given to one HomeSarasari stay in effect
     * for later instances that get no arguments.
     */
    companion object
    {
        var currentType: String? = "sarasari"
        var currentYear: String? = "1400"
        var startYear: String? = "1382"
        var endYear: String? = "1400"
        // These four constants are the only values matched by the when blocks in onCreateView and
        // getSarasari.
        const val currentTypeSarasariRandom = "sarasari_random"
        const val currentTypeDarsBeDarsRandom = "dars_be_dars_random"
        const val currentTypeSarasariEmsal = "sarasari_emsal"
        const val currentTypeDarsBeDarsEmsal = "dars_be_dars_emsal"

        // Returns "&key=value", or an empty string when the value is empty
        fun getKeyValueForUrl(key: String, value: String?): String {
            var keyValue = ""
            if (!value.equals("", ignoreCase = true)) keyValue = "&" + key + "=" + value
            return keyValue
        }
    }
}
