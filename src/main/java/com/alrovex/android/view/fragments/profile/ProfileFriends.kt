/*
 * Shows the friends list the server returns for the stored auth token, one page at a time, with a
 * horizontal bar of page numbers under it. onCreateView wires the two RecyclerViews and the shared
 * back controls, then requests page 1. getFriends sends the request, and its callback replaces
 * both adapters with ones built from the response. The pagination adapter calls back into
 * getFriends with the chosen page, and swipe-to-refresh always reloads page 1. current_page,
 * last_page_num and pages hold the state of the last successful response.
 */
package com.alrovex.android.view.fragments.profile

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrovex.android.R
import com.alrovex.android.models.responses.FriendsResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.FriendsAdapter
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.fragments.auth.Login
import com.wang.avi.AVLoadingIndicatorView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileFriends : Fragment() {

    lateinit var dialogLoading: AVLoadingIndicatorView
    lateinit var llm: androidx.recyclerview.widget.LinearLayoutManager
    lateinit var rfrsh : androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    lateinit var friendsRv : androidx.recyclerview.widget.RecyclerView
    lateinit var pagingRv : androidx.recyclerview.widget.RecyclerView
    /**
     * Replaced by a new list on every successful response and in onDestroy, and handed to the
     * PaginationAdapter.
     */
    var pages: MutableList<Int>? = null
    /**
     * current_page and last_page_num are copied from the last successful response and stay 0 until
     * one arrives.
     */
    var current_page = 0
    var last_page_num = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frg_profile_friends_list, container, false)
        // Stores the activity's fragment manager in AppController, so the back handlers and the
        // 400 redirect below pop or replace through it.
        AppController.fm= this@ProfileFriends.requireActivity().supportFragmentManager

        AppController.alphaAnim(view)


        // Clears the saved "pos", so the scroll after a response reads only a value written after
        // this view was created.
        AppController.editor.remove("pos")
        AppController.editor.apply()

        val back = view.findViewById<ImageView>(R.id.back)
        back.setOnClickListener {
            // Pops only when the back stack has entries, so on an empty stack the button does
            // nothing.
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }


        dialogLoading = view.findViewById(R.id.F_avi)

        rfrsh=view.findViewById(R.id.rfrsh)
        friendsRv = view.findViewById(R.id.friendsRv)
        friendsRv.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        friendsRv.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()

        pagingRv = view.findViewById(R.id.pagingRv)
        // reverseLayout is true, so the page numbers are laid out starting from the right edge.
        llm = androidx.recyclerview.widget.LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
        pagingRv.layoutManager  = llm
        pagingRv.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()




        // q_back and imgNotif are static views of the activity shared across screens, and setting
        // this listener replaces any handler an earlier screen left on q_back.
        MainActivity.q_back.visibility = View.GONE
        MainActivity.imgNotif.visibility=View.VISIBLE
        MainActivity.q_back.setOnClickListener {

            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility=View.VISIBLE
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }

        getFriends(1)



        rfrsh.setColorSchemeColors(
          Color.BLUE,
          Color.BLUE,
          Color.BLUE
        )
        // Refresh goes back to page 1 whichever page is showing.
        rfrsh.setOnRefreshListener { this.getFriends(1) }




        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        // Resets the paging state when the fragment is destroyed.
        pages = ArrayList()
        current_page=0
        last_page_num=0

    }


    private fun getFriends(page:Int){
        // Stays visible until one of the callbacks below hides it.
        this.dialogLoading.visibility = View.VISIBLE
        val headers: MutableMap<String, String> = HashMap<String, String>()
        headers["Authorization"] = AppController.preferences.getString("authToken","")!!
        val call =  AppController.apiService.FRIENDS_RESPONSE_CALL(headers ,"https://app.example/api/m/v1/friends/get?page=$page")
        // The callback runs later, when the request finishes, so the list and indicators change
        // only after the response or failure arrives.
        call.enqueue( object : Callback<FriendsResponse> {
            override fun onFailure(call: Call<FriendsResponse>, t: Throwable) {
                t.printStackTrace()
                dialogLoading.visibility = View.GONE
                rfrsh.isRefreshing = false


            }

            override fun onResponse(call: Call<FriendsResponse>, response: Response<FriendsResponse>) {
                // The response can arrive after the fragment is detached, and requireContext below
                // would then throw, so the callback returns without touching the views.
                if (!isAdded) return
                if (response.isSuccessful) {

                    // A fresh list per response keeps page numbers from an earlier response from
                    // piling up.
                    pages = ArrayList()


                    friendsRv.adapter = FriendsAdapter(requireContext(),response.body()!!.data.data)

                    current_page=response.body()!!.data.current_page
                    last_page_num=response.body()!!.data.last_page

                    // page numbers 1..last_page for the pagination bar
                    if (response.body()!!.data.last_page>0){
                        // last_page 3 gives [1, 2, 3], and the guard above leaves the list empty
                        // when last_page is 0.
                        var i=0
                        do {
                            i++
                            pages!!.add(i)
                        } while (i<response.body()!!.data.last_page)
                    }
                    // Picking a page calls onNeedToRefresh, which reruns getFriends, so every page
                    // change comes back through this callback and rebuilds both adapters.
                    pagingRv.adapter = PaginationAdapter(AppController.gContext,pages,current_page,"friends",object :
                        PaginationAdapter.OnPaginationListener {
                        override fun onNeedToRefresh(page: Int) {
                            getFriends(page)
                        }
                    })

                    // Scrolls the page bar to the stored "pos" minus one, and the stored value
                    // defaults to 0.
                    llm.scrollToPosition(AppController.preferences.getInt("pos",0) - 1)

                }else if(response.code()==400){

                    // On status 400 a failure toast is shown and myFrame is replaced with Login.
                    // commitAllowingStateLoss lets that go ahead even if the activity has already
                    // saved its state. Other error codes only reach the lines below.
                    FailedToaster.notify(requireContext(),"دوباره وارد حساب خود شوید !")
                    AppController.fm.beginTransaction().replace(R.id.myFrame,Login()).commitAllowingStateLoss()
                }

                // Runs after success and after error codes alike, so both the indicator and the
                // swipe spinner stop.
                dialogLoading.visibility = View.GONE
                rfrsh.isRefreshing = false
            }

        })

    }

}
