/*
 * Shows a paged list of sells with a horizontal row of page numbers, fetching each page through an
 * authorized network call. onCreateView inflates the layout, wires both back buttons and both
 * recycler views, then loads page 1; pull-to-refresh also reloads page 1. getSells shows the
 * spinner, enqueues the request and, on success, replaces both adapters; the page adapter calls
 * getSells again with the chosen page. State is shared through the AppController companions (fm,
 * editor, preferences) and MainActivity's static views.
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
import com.alrovex.android.models.responses.SellsResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.view.AppController.Companion.alphaAnim
import com.alrovex.android.view.AppController.Companion.apiService
import com.alrovex.android.view.AppController.Companion.editor
import com.alrovex.android.view.AppController.Companion.fm
import com.alrovex.android.view.AppController.Companion.gContext
import com.alrovex.android.view.AppController.Companion.preferences
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.adaptors.SellsAdapter
import com.alrovex.android.view.fragments.auth.Login
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileSells : Fragment() {
    lateinit var recyclerViewData: RecyclerView
    lateinit var recyclerViewPaging: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Both are overwritten from each successful response and default to 0 before the first one
     * arrives.
     */
    var currentPage = 0
    var lastPage = 0
    var pagesList = ArrayList<Int>()
    lateinit var refreshView: SwipeRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.frg_profile_sell , container , false)
        fm = requireActivity().supportFragmentManager
        alphaAnim(v)
        // Removing "pos" makes the later getInt("pos", 0) return its default until the key is
        // written again.
        editor.remove("pos") ; editor.apply()
        refreshView = v.findViewById(R.id.rfrsh)

        v.findViewById<View>(R.id.back).setOnClickListener {
            if (fm.backStackEntryCount > 0) fm.popBackStackImmediate()
        }

        recyclerViewData = v.findViewById(R.id.friendsRv)
        recyclerViewData.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerViewData.itemAnimator = DefaultItemAnimator()

        recyclerViewPaging = v.findViewById(R.id.pagingRv)
        // reverseLayout is true, so the first item is laid out at the end opposite the usual start
        // of a horizontal list.
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
        recyclerViewPaging.layoutManager = layoutManager
        recyclerViewPaging.itemAnimator = DefaultItemAnimator()
        // The activity's back button is shown and the notification icon hidden while this screen
        // is open; the click below restores both before popping.
        MainActivity.q_back.visibility = View.VISIBLE
        MainActivity.imgNotif.visibility = View.GONE
        MainActivity.q_back.setOnClickListener{
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE
            if (fm.backStackEntryCount > 0) fm.popBackStackImmediate()

        }
        getSells(1)
        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        refreshView.setOnRefreshListener { getSells(1) }
        return v
    }

    fun getSells(page: Int) {
        // Set before every request and cleared in both callbacks.
        refreshView.isRefreshing = true

        val headers = HashMap<String, String>()
        // An absent token is sent as an empty string.
        headers["Authorization"] = preferences.getString("authToken", "").toString()

        val sellsCall = apiService.SELLS_RESPONSE_CALL(header = headers, "https://shop.example/api/m/v1/profile/sells?page=$page")
        sellsCall.enqueue(object : Callback<SellsResponse?> {
            override fun onResponse(call: Call<SellsResponse?>, response: Response<SellsResponse?>) {
                // The callback can arrive after the fragment is detached, where requireContext()
                // would throw.
                if (!isAdded) return
                if (response.isSuccessful) {
                    // A new list on each success keeps page numbers from piling up across
                    // refreshes.
                    pagesList = ArrayList()

                    recyclerViewData.adapter = SellsAdapter(requireContext() , response.body()!!.data.data)

                    currentPage = response.body()!!.data.current_page
                    lastPage = response.body()!!.data.last_page

                    // page numbers 1..last_page
                    var pageNumber = 0
                    // With last_page = 3 the list becomes [1, 2, 3]; with 0 it stays empty.
                    repeat(response.body()!!.data.last_page) { pagesList.add(++pageNumber) }

                    recyclerViewPaging.adapter = PaginationAdapter(gContext, pagesList, currentPage, "sells" , object :PaginationAdapter.OnPaginationListener{
                        override fun onNeedToRefresh(page: Int) {
                            getSells(page)
                        }
                    })

                    // Positions are zero-based, so a stored 3 scrolls to index 2, which holds page
                    // 3.
                    layoutManager.scrollToPosition(preferences.getInt("pos" , 0) - 1)
                }
                else if (response.code() == 400) {
                    FailedToaster.notify(requireContext(), "\u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u0634\u0648\u06cc\u062f !")
                    // A 400 is handled by replacing the container with the login screen;
                    // commitAllowingStateLoss avoids an exception if state was already saved.
                    fm.beginTransaction().replace(R.id.myFrame, Login()).commitAllowingStateLoss()
                }

                // Also reached for other unsuccessful codes, which change nothing else.
                refreshView.isRefreshing = false
            }

            override fun onFailure(call: Call<SellsResponse?>, t: Throwable) {
                // A network failure is only logged; the current list stays as it was.
                t.printStackTrace()
                refreshView.isRefreshing = false
            }
        })
    }

}
