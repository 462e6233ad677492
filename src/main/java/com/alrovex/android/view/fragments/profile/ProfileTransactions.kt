/*
 * Shows the user's transactions one page at a time, fetched from a remote API, in a vertical list
 * with a horizontal bar of page numbers. onCreateView wires the views and the shared navigation
 * controls, then loads page 1. Pull-to-refresh also reloads page 1. getTransactions sends the
 * request with the stored auth token and, on success, replaces both adapters. The page bar's
 * listener calls getTransactions again with the chosen page, so every page change runs through
 * that one method.
 */
package com.alrovex.android.view.fragments.profile

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alrovex.android.R
import com.alrovex.android.models.responses.TransactionsResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.adaptors.TransactionsAdapter
import com.alrovex.android.view.fragments.auth.Login

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileTransactions : Fragment() {

    /**
     * Horizontal, reverse-layout manager for the page bar, kept as a field so the response
     * callback can scroll it.
     */
    lateinit var layoutManager: LinearLayoutManager

    lateinit var recyclerViewData: RecyclerView
    lateinit var recyclerViewPaging: RecyclerView

    lateinit var refreshView: SwipeRefreshLayout

    /**
     * Replaced with a fresh list on each successful response, so page numbers never pile up across
     * loads.
     */
    var pagesList = ArrayList<Int>()

    /**
     * Both values are copied from the server response and stay 0 until the first load succeeds.
     */
    var currentPage = 0
    var lastPage = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frg_profile_transaction, container, false).also {
            AppController.fm = requireActivity().supportFragmentManager
            AppController.alphaAnim(it)
            // Clears "pos" whenever the view is created, so the later scroll reads the default 0
            // unless the value is written again first.
            AppController.editor.remove("pos").apply()

            refreshView = it.findViewById(R.id.rfrsh)

            recyclerViewData = it.findViewById(R.id.friendsRv)
            recyclerViewData.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            recyclerViewData.itemAnimator = DefaultItemAnimator()

            it.findViewById<View>(R.id.back)
                .setOnClickListener {
                    if (AppController.fm.backStackEntryCount > 0) AppController.fm.popBackStackImmediate()
                }

            recyclerViewPaging = it.findViewById(R.id.pagingRv)
            layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, true)
            recyclerViewPaging.layoutManager = layoutManager
            recyclerViewPaging.itemAnimator = DefaultItemAnimator()

            it.findViewById<View>(R.id.back)
                .setOnClickListener {
                    if (AppController.fm.backStackEntryCount > 0) AppController.fm.popBackStackImmediate()
                }

            // These are static views shared through MainActivity. The q_back click restores the
            // same hidden/visible state before it pops the back stack.
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE
            MainActivity.q_back.setOnClickListener {
                MainActivity.q_back.visibility = View.GONE
                MainActivity.imgNotif.visibility = View.VISIBLE

                if (AppController.fm.backStackEntryCount > 0) AppController.fm.popBackStackImmediate()
            }

            // Must run after refreshView is assigned above, because getTransactions uses it
            // straight away.
            getTransactions(1)

            refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
            refreshView.setOnRefreshListener {
                getTransactions(1)
            }
        }

        return view
    }

    fun getTransactions(page: Int) {
        // Turned on for every load. Both callbacks turn it off again, except when a response
        // arrives after the fragment is detached.
        refreshView.isRefreshing = true

        val headerMap = HashMap<String, String>()
        // Falls back to an empty string when no token is stored, and the header is still sent.
        headerMap["Authorization"] = AppController.preferences.getString("authToken", "").toString()

        val transactionsUrl = "https://learning.example/api/m/v1/transactions/get?page=$page"

        AppController.apiService.TRANSACTIONS_RESPONSE_CALL(headerMap, transactionsUrl)
            .enqueue(object : Callback<TransactionsResponse> {
                override fun onResponse(
                    call: Call<TransactionsResponse>,
                    response: Response<TransactionsResponse>
                ) {
                    // A callback can arrive after the fragment is detached, and requireContext
                    // would then throw, so the response is dropped.
                    if (!isAdded) return
                    when {
                        response.isSuccessful -> {
                            pagesList = ArrayList()

                            recyclerViewData.adapter = TransactionsAdapter(
                                requireContext(),
                                response.body()!!.data.data
                            )

                            currentPage = response.body()!!.data.current_page
                            lastPage = response.body()!!.data.last_page

                            val totalPages = response.body()!!.data.last_page

                            // page numbers 1..totalPages for the pagination bar
                            if (totalPages > 0) {
                                var i = 0
                                do {
                                    i++

                                    pagesList.add(i)
                                } while (i < totalPages)
                            }

                            recyclerViewPaging.adapter = PaginationAdapter(
                                AppController.gContext,
                                pagesList,
                                currentPage,
                                "transaction",
                                object : PaginationAdapter.OnPaginationListener {
                                    // Picking a page reruns the whole fetch, which installs a new
                                    // adapter marked with the new current page.
                                    override fun onNeedToRefresh(page: Int) {
                                        getTransactions(page)
                                    }
                                })

                            layoutManager.scrollToPosition(
                                AppController.preferences.getInt(
                                    "pos",
                                    0
                                ) - 1
                            )
                        }
                        // Only 400 is handled here: a failure toast is shown and the login screen
                        // replaces this fragment. Any other error code only stops the spinner.
                        response.code() == 400 -> {
                            FailedToaster.notify(
                                requireContext(),
                                "دوباره وارد حساب خود شوید !"
                            )

                            // commitAllowingStateLoss lets the replacement go through even if the
                            // activity has already saved its state.
                            AppController.fm.beginTransaction()
                                .replace(R.id.myFrame, Login()).commitAllowingStateLoss()
                        }
                    }

                    refreshView.isRefreshing = false
                }


                // Network or parsing failures print the stack trace and stop the spinner without
                // showing any message.
                override fun onFailure(call: Call<TransactionsResponse>, t: Throwable) {
                    t.printStackTrace()
                    refreshView.isRefreshing = false
                }
            })
    }

}
