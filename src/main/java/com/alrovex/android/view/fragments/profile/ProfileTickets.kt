/*
 * Shows the signed-in user's support tickets as a vertical list with a horizontal page selector,
 * fetching one page at a time from the API. onCreateView wires up the views, the back buttons, the
 * add-ticket button and swipe refresh, then loads page 1 through getTickets. Each successful
 * response replaces both adapters, rebuilds pagesList from the last page number and stores
 * currentPage and lastPage for later reloads. The page selector and the add-ticket dialog both
 * call back into getTickets, so every load goes through that one method.
 */
package com.alrovex.android.view.fragments.profile

import android.annotation.SuppressLint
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
import com.alrovex.android.models.responses.TicketResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.adaptors.TicketsAdapter
import com.alrovex.android.view.fragments.auth.Login
import com.alrovex.android.view.fragments.dialogs.DialogFragmentAddTicket
import com.google.android.material.floatingactionbutton.FloatingActionButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileTickets : Fragment() {

    lateinit var fab: FloatingActionButton
    lateinit var recyclerViewData: RecyclerView
    lateinit var refreshView: SwipeRefreshLayout
    lateinit var recyclerViewPaging: RecyclerView
    /**
     * Holds the page numbers shown in the selector and is rebuilt from scratch on each successful
     * response.
     */
    var pagesList = ArrayList<Int>() // For Paging
    lateinit var layoutManager: LinearLayoutManager
    lateinit var header: TextView
    /**
     * Set only from server responses, so it stays 0 until the first response arrives.
     */
    var currentPage: Int = 0
    var lastPage: Int = 0

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.frg_profile_ticket, container, false)
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(v)
        // Clears the stored "pos" entry, so the scroll in getTickets falls back to its default
        // unless something writes "pos" again.
        AppController.editor.remove("pos")
        AppController.editor.apply()
        fab = v.findViewById(R.id.fab)
        refreshView = v.findViewById(R.id.rfrsh)
        fab.visibility = View.VISIBLE
        recyclerViewData = v.findViewById(R.id.friendsRv)
        recyclerViewData.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerViewData.itemAnimator = DefaultItemAnimator()

        recyclerViewPaging = v.findViewById(R.id.pagingRv)
        header = v.findViewById(R.id.header)
        // The third argument turns on reverse layout, so item 0, which is page 1, sits at the
        // right-hand end in a left-to-right layout.
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
        recyclerViewPaging.layoutManager = layoutManager

        recyclerViewPaging.itemAnimator = DefaultItemAnimator()
        // The shared top-bar back button starts hidden. Its handler hides it again and pops one
        // entry off the shared back stack, but only if the stack is not empty.
        MainActivity.q_back.visibility = View.GONE
        MainActivity.imgNotif.visibility = View.VISIBLE
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }
        v.findViewById<View>(R.id.back).setOnClickListener {
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }

        fab.setOnClickListener {
            val dialog = DialogFragmentAddTicket.newInstance(object :
                DialogFragmentAddTicket.Interaction {
                override fun onGetTicketList() {
                    // Reloads the page the server last reported, so a new ticket shows up without
                    // jumping to page 1. Before any response has arrived, this passes 0.
                    getTickets(currentPage)

                }

                override fun onDismiss() = Unit


            })
            dialog.show(childFragmentManager, "dialogAddTicket")
        }



        // The first load always asks for page 1, and so does pull-to-refresh.
        getTickets(1)

        //Swipe Refresh Layout
        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        refreshView.setOnRefreshListener { getTickets(1) }

        return v
    }

    @SuppressLint("SetTextI18n")
    fun getTickets(page: Int) {
        // The spinner turned on here is turned off in both callbacks, including the failure path.
        refreshView.isRefreshing = true
        // A missing token becomes an empty string and is sent as the Authorization header
        // unchanged.
        val authToken = AppController.preferences.getString("authToken", "").orEmpty()
        val param: MutableMap<String, String> = HashMap()
        param["Authorization"] = authToken

        AppController.apiService.TICKET_RESPONSE_CALL(
            param,
            "https://learning-portal.example/api/m/v1/profile/tickets/get?page=$page"
        )
            .enqueue(object : Callback<TicketResponse> {
                override fun onResponse(
                    call: Call<TicketResponse>,
                    response: Response<TicketResponse>
                ) {
                    if (response.isSuccessful) {
                        // Starts a fresh list so that repeated loads do not add page numbers to
                        // the old ones.
                        pagesList = ArrayList()
                        recyclerViewData.adapter =
                            TicketsAdapter(
                                AppController.gContext,
                                response.body()!!.data.data
                            )
                        header.text = "پیام ها (" + response.body()!!.data.total + ")"

                        // For paging
                        currentPage = response.body()!!.data.current_page.toInt()
                        lastPage = response.body()!!.data.last_page.toInt()

                        // For example, a last_page of 3 gives pagesList [1, 2, 3]. A value of 0 or
                        // less skips the loop and leaves the list empty.
                        val pagesCount = response.body()!!.data.last_page.toInt()
                        if (pagesCount > 0) {
                            var pageValue = 0
                            do {
                                pageValue++
                                pagesList.add(pageValue)
                            } while (pageValue < pagesCount)
                        }

                        // Create an instance of the OnPaginationListener interface
                        val onPaginationListener = object :
                            PaginationAdapter.OnPaginationListener {
                            override fun onNeedToRefresh(page: Int) {
                                // The call is qualified with the fragment so it reaches
                                // ProfileTickets.getTickets rather than a member of the listener
                                // object.
                                this@ProfileTickets.getTickets(page)
                            }
                        }
                        recyclerViewPaging.adapter = PaginationAdapter(
                            AppController.gContext,
                            pagesList,
                            currentPage,
                            "ticket",
                            onPaginationListener
                        )
                        // Scroll to the page selection
                        layoutManager.scrollToPosition(AppController.preferences.getInt("pos", 0) - 1)
                    } else
                        if (response.code() == 400) {
                            // A 400 status is treated as an expired session: a message is shown,
                            // then the login screen replaces the main frame.
                            // commitAllowingStateLoss lets this run even after the activity state
                            // is saved. Any other failing code only stops the spinner.
                            FailedToaster.notify(
                                AppController.gContext,
                                "دوباره وارد حساب خود شوید !"
                            )
                            AppController.fm.beginTransaction()
                                .replace(R.id.myFrame, Login()).commitAllowingStateLoss()
                        }
                    refreshView.isRefreshing = false
                }

                override fun onFailure(call: Call<TicketResponse>, t: Throwable) {
                    // Network and parsing failures are only logged, and the list keeps whatever it
                    // showed before.
                    t.printStackTrace()
                    refreshView.isRefreshing = false
                }
            })
    }
}
