/*
 * Loads a paged list of students from the teacher-students endpoint and shows it beside a strip of
 * page-number buttons. onCreateView sets up the two RecyclerViews, pull-to-refresh and the shared
 * back buttons, then requests page 1. getStudents runs each request, and on success it replaces
 * both adapters and rewrites currentPage, lastPage and pagesList. PaginationAdapter's listener
 * calls getStudents again with the chosen page, so every page change goes through the same path. A
 * 400 reply sends the user to Login instead.
 */
package com.alrovex.android.view.fragments.profile

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alrovex.android.R
import com.alrovex.android.models.responses.StudentsResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.adaptors.StudentsAdapter
import com.alrovex.android.view.fragments.auth.Login

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileStudents : Fragment() {
    lateinit var recyclerViewData: RecyclerView
    lateinit var recyclerViewPaging: RecyclerView
    lateinit var refreshView: SwipeRefreshLayout

    /**
     * Both are copied from the latest successful response and stay at 0 until one arrives.
     */
    var currentPage: Int = 0
    var lastPage: Int = 0
    var pagesList = arrayListOf<Int>()
    lateinit var layoutManager: LinearLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val frgView = inflater.inflate(R.layout.frg_profile_student, container, false)
        AppController.fm = requireActivity().supportFragmentManager

        AppController.alphaAnim(frgView)

        // The saved "pos" is cleared before the first fetch, so the page strip is not scrolled
        // using a value left from an earlier visit.
        AppController.editor.remove("pos")
        AppController.editor.apply()

        refreshView = frgView.findViewById(R.id.rfrsh)

        frgView.findViewById<View>(R.id.back).setOnClickListener {
            if (AppController.fm.backStackEntryCount > 0) AppController.fm.popBackStackImmediate()
        }

        recyclerViewData = frgView.findViewById(R.id.friendsRv)
        recyclerViewData.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL, false
        )
        recyclerViewData.itemAnimator = DefaultItemAnimator()

        recyclerViewPaging = frgView.findViewById(R.id.pagingRv)
        // With reverseLayout set to true, item 0 (page 1) sits at the far end of the horizontal
        // strip and higher page numbers run back from it.
        layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL, true
        )
        recyclerViewPaging.layoutManager = layoutManager
        recyclerViewPaging.itemAnimator = DefaultItemAnimator()


        MainActivity.q_back.visibility = View.VISIBLE
        MainActivity.imgNotif.visibility = View.GONE

        // This clears the shared toolbar state before popping, so the previous screen gets the
        // notification icon back and not this back arrow.
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE

            if (AppController.fm.backStackEntryCount > 0) AppController.fm.popBackStackImmediate()
        }

        // Pull-to-refresh always reloads page 1, not the page currently shown.
        getStudents(1)
        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        refreshView.setOnRefreshListener {
            getStudents(1)
        }

        return frgView
    }


    fun getStudents(page: Int) {
        // The spinner is turned off in both onResponse and onFailure, so every request ends with
        // it hidden.
        refreshView.isRefreshing = true

        val headersMap = HashMap<String, String>()
        // When no token is stored, the header is sent with the default empty value.
        headersMap["Authorization"] = AppController.preferences.getString(
            "authToken", ""
        ).toString()

        AppController.apiService.STUDENTS_RESPONSE_CALL(
            headersMap,
            "profile/get-teacher-students?page=$page"
        ).enqueue(object : Callback<StudentsResponse> {
            override fun onResponse(
                call: Call<StudentsResponse>,
                response: Response<StudentsResponse>
            ) {
                // The reply can arrive after the fragment has been detached, and requireContext
                // below would throw then.
                if (!isAdded) return
                Log.v("bbnn", AppController.gson.toJson(response.body()))
                if (response.isSuccessful) {

                    pagesList = arrayListOf()

                    recyclerViewData.adapter = StudentsAdapter(
                        requireContext(),
                        response.body()!!.data.data.data
                    )

                    currentPage = response.body()!!.data.data.current_page
                    lastPage = response.body()!!.data.data.last_page

                    // one entry per page number, 1..last_page
                    var i = 0
                    // For example, last_page 3 fills pagesList with [1, 2, 3]. The check stops a
                    // do-while from adding page 1 when last_page is 0.
                    if (response.body()!!.data.data.last_page > 0) {

                        do {
                            i += 1
                            pagesList.add(i)
                        } while (i < response.body()!!.data.data.last_page)
                    }

                    recyclerViewPaging.adapter =
                        PaginationAdapter(
                            AppController.gContext,
                            pagesList,
                            currentPage,
                            "students",
                            object : PaginationAdapter.OnPaginationListener {
                                override fun onNeedToRefresh(page: Int) {
                                    getStudents(page)
                                }
                            }
                        )

                    // The stored position is one-based, so subtracting 1 gives an adapter index: a
                    // "pos" of 3 scrolls to index 2 (page 3).
                    layoutManager.scrollToPosition(
                        AppController.preferences.getInt("pos", 0) - 1
                    )

                } else if (response.code() == 400) {
                    // A 400 reply is handled as an invalid session: the user sees a toast and then
                    // the Login screen.
                    FailedToaster.notify(
                        context!!,
                        "دوباره وارد حساب خود شوید !"
                    )
                    // commitAllowingStateLoss lets this replacement go through even if the
                    // activity has already saved its state before the callback runs.
                    AppController.fm.beginTransaction().replace(
                        R.id.myFrame,
                        Login()
                    ).commitAllowingStateLoss()
                }

                // For other error codes the lists are left as they were, and only the spinner
                // stops.
                refreshView.isRefreshing = false
            }

            // On a network or parsing failure, the stack trace is printed and the current list and
            // page strip are left unchanged.
            override fun onFailure(call: Call<StudentsResponse>, t: Throwable) {
                t.printStackTrace()
                refreshView.isRefreshing = false
            }
        })
    }
}
