/*
 * Shows the user's quizzes page by page, with the same layout as the friends screen: a vertical
 * item list and a reversed horizontal bar of page numbers. onCreateView sets up the views and
 * shared back button, then loads page 1 through getQuizes. Each successful response rebuilds both
 * adapters. The pagination adapter routes a chosen page back into getQuizes, and pull-to-refresh
 * reloads page 1. The swipe-refresh spinner is the only loading indicator.
 */
package com.alrovex.android.view.fragments.profile

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrovex.android.R
import com.alrovex.android.models.responses.GetQuizResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.adaptors.QuizAdapter
import com.alrovex.android.view.fragments.auth.Login
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileQuizes : Fragment() {

    lateinit var layoutManager: androidx.recyclerview.widget.LinearLayoutManager
    lateinit var refreshView : androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    lateinit var recyclerViewData : androidx.recyclerview.widget.RecyclerView
    lateinit var recyclerViewPaging : androidx.recyclerview.widget.RecyclerView
    /**
     * Non-null, and replaced by a new list on each successful response, so it holds only the
     * latest 1..lastPage range.
     */
    var pagesList: ArrayList<Int> = ArrayList()
    var currentPage = 0
    var lastPage = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frg_profile_quize_list, container, false)
        // Shares the activity's fragment manager through AppController for the back button and the
        // login redirect.
        AppController.fm= this@ProfileQuizes.requireActivity().supportFragmentManager

        AppController.alphaAnim(view)


        // Drops the saved "pos" so a later scroll of the page bar uses only a value written after
        // this view was created.
        AppController.editor.remove("pos")
        AppController.editor.apply()



        refreshView=view.findViewById(R.id.rfrsh)
        recyclerViewData = view.findViewById(R.id.friendsRv)
        recyclerViewData.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerViewData.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()

        recyclerViewPaging = view.findViewById(R.id.pagingRv)
        // Reversed horizontal layout, so the page numbers start from the right edge.
        layoutManager =  androidx.recyclerview.widget.LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
        recyclerViewPaging.layoutManager = layoutManager
        recyclerViewPaging.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()



        MainActivity.q_back.visibility = View.GONE
        MainActivity.imgNotif.visibility=View.VISIBLE
        // Replaces whatever click handler an earlier screen put on the shared q_back view.
        MainActivity.q_back.setOnClickListener {

            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility=View.VISIBLE
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }

        getQuizes(1)



        refreshView.setColorSchemeColors(
          Color.BLUE,
          Color.BLUE,
          Color.BLUE
        )
        // Pull-to-refresh always reloads page 1.
        refreshView.setOnRefreshListener { getQuizes(1) }




        return view
    }



    private fun getQuizes(page:Int){
        // The swipe spinner is turned on for the first load and for page changes too, not only for
        // pull-to-refresh.
        refreshView.isRefreshing = true

        val headers: MutableMap<String, String> = HashMap<String, String>()
        headers["Authorization"] = AppController.preferences.getString("authToken","")!!


    // The page number is sent as the page query parameter.
    val call =  AppController.apiService.GET_QUIZ_RESPONSE_CALL(headers ,"profile/azmons?page=$page")
        call.enqueue( object : Callback<GetQuizResponse> {
            override fun onFailure(call: Call<GetQuizResponse>, t: Throwable) {
                t.printStackTrace()
                refreshView.isRefreshing = false


            }

            override fun onResponse(call: Call<GetQuizResponse>, response: Response<GetQuizResponse>) {
                // Skips the work once the fragment is detached, because requireContext would
                // throw.
                if (!isAdded) return
                if (response.isSuccessful) {

                    // Discards the previous page numbers before the loop refills them.
                    pagesList = ArrayList()


                    recyclerViewData.adapter = QuizAdapter(requireContext(),response.body()!!.data.data)

                    currentPage=response.body()!!.data.current_page
                    lastPage=response.body()!!.data.last_page

                    // page numbers 1..last_page for the pagination bar
                    if (response.body()!!.data.last_page>0){
                        var i=0
                        do {
                            i++
                            pagesList.add(i)
                        } while (i<response.body()!!.data.last_page)
                    }
                    // Tagged "quize". A page tap comes back through onNeedToRefresh into
                    // getQuizes, which replaces this adapter on the next response.
                    recyclerViewPaging.adapter = PaginationAdapter(AppController.gContext,
                        pagesList,currentPage,"quize",object :PaginationAdapter.OnPaginationListener {
                        override fun onNeedToRefresh(page: Int) {
                            getQuizes(page)
                        }
                    })

                    // Scrolls the page bar to the stored "pos" minus one, with a default of 0 when
                    // nothing is stored.
                    layoutManager.scrollToPosition(AppController.preferences.getInt("pos",0) - 1)

                }else if(response.code()==400){


                    // On status 400 a failure toast is shown and myFrame is swapped to Login.
                    // commitAllowingStateLoss avoids the exception a normal commit throws after
                    // the state is saved.
                    FailedToaster.notify(requireContext(),"دوباره وارد حساب خود شوید !")
                    AppController.fm.beginTransaction().replace(R.id.myFrame,Login()).commitAllowingStateLoss()
                }

                // Stops the spinner after any HTTP response, success or error code.
                refreshView.isRefreshing = false
            }

        })

    }

}
