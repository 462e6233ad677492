/*
 * Shows a paged list of the user's transfers, with a horizontal strip of page numbers below it.
 * getTransfers requests one page with the stored auth token. A successful response replaces both
 * adapters: the transfers for that page and a page strip numbered 1 to last_page. Tapping a page
 * number calls getTransfers again, and pull-to-refresh reloads page 1. A 400 reply swaps the
 * fragment for Login through the shared AppController.fm. The strip's scroll position comes from
 * the shared "pos" preference.
 */
package com.alrovex.android.view.fragments.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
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
import com.alrovex.android.models.responses.TransfersResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.RealPathUtil
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.adaptors.TransfersAdapter
import com.alrovex.android.view.fragments.auth.Login
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileTransfers: Fragment() {

    /**
     * Rebuilt from scratch on every successful response, so page numbers never pile up across
     * reloads.
     */
    var pagesList=ArrayList<Int>()
    var currentPage = 0
    var lastPage=0
    lateinit var recyclerViewData: RecyclerView
    lateinit var refreshView: SwipeRefreshLayout
    lateinit var recyclerViewPaging: RecyclerView
    lateinit var layoutManager: LinearLayoutManager


    @SuppressLint("WrongConstant", "CommitPrefEdits")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view=inflater.inflate(R.layout.frg_profile_transfer_list,container,false)
        AppController.fm =requireActivity().supportFragmentManager
        AppController.alphaAnim(view)
        // Clearing "pos" here means the first load after opening the screen reads the default 0 at
        // the scroll step in getTransfers.
        AppController.editor.remove("pos")
        AppController.editor.apply()

        refreshView = view.findViewById(R.id.rfrsh)
        recyclerViewData = view.findViewById(R.id.friendsRv)
        recyclerViewData.layoutManager= LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL, false)
        recyclerViewData.itemAnimator= DefaultItemAnimator()

        recyclerViewPaging = view.findViewById(R.id.pagingRv)
        // The reversed horizontal layout places page 1 at the end edge rather than the start edge.
        layoutManager= LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, true)
        recyclerViewPaging.layoutManager=layoutManager
        recyclerViewPaging.itemAnimator= DefaultItemAnimator()

        MainActivity.q_back.visibility=View.VISIBLE
        MainActivity.imgNotif.visibility=View.GONE
        // The button hides itself and shows the notification icon again before popping. The pop
        // only runs when a back-stack entry exists.
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility=View.GONE
            MainActivity.imgNotif.visibility=View.VISIBLE
            if (AppController.fm.backStackEntryCount>0) {AppController.fm.popBackStackImmediate()}
        }

        // Every new view loads page 1, whichever page was shown before.
        getTransfers(1)

        //Refresh Handler
        refreshView.setColorSchemeColors(Color.BLUE,Color.BLUE,Color.BLUE)
        refreshView.setOnRefreshListener {
            getTransfers(1)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list's adapter listens for finished downloads until it leaves the list.
        recyclerViewData.adapter = null
    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK is handled, and the resolved path is only logged. A
        // null intent returns early.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                if (data == null) {
                    return
                }
                val uri = data.data
                val realPath = RealPathUtil.getRealPath(requireContext(), uri)
                // Both a null and an empty path count as a cancelled pick.
                if (realPath != null && realPath != "") {
                    Log.v("selectedFilePath", realPath)
                } else {
                    Log.v("laghv", "cancel")
                }
            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    fun getTransfers(pagePosition: Int){
        refreshView.isRefreshing = true
        val headers: MutableMap<String, String> = HashMap()
        // With no stored token, the header is sent with an empty value.
        headers["Authorization"]=AppController.preferences.getString("authToken","").orEmpty()
        val userTransfersUrl="https://service.example/api/m/v1/transfers/get?page="+pagePosition
        val transfersCall=AppController.apiService.TRANSFERS_RESPONSE_CALL(headers,userTransfersUrl)
        transfersCall.enqueue(object:Callback<TransfersResponse>{
            override fun onResponse(call:Call<TransfersResponse>, response:Response<TransfersResponse>) {
                // The reply can arrive after the fragment is detached, and then requireContext and
                // the views must not be touched.
                if (!isAdded) return

                if (response.isSuccessful) {
                    pagesList= ArrayList<Int>()
                    // The body is force-unwrapped, so a successful reply with no body throws here.
                    recyclerViewData.adapter = TransfersAdapter(AppController.fm,requireContext(), response.body()!!.data.data)

                    currentPage = response.body()!!.data.current_page
                    lastPage=response.body()!!.data.last_page
                    val pageCount=response.body()!!.data.last_page

                    // Worked example: last_page 3 gives pagesList [1, 2, 3]. Zero or a negative
                    // count leaves the list empty.
                    if (pageCount>0){
                        var i=0
                        while (i<pageCount){
                            i++
                            pagesList.add(i)
                        }
                    }

                    // The listener calls back into this method, so choosing a page starts a new
                    // request whose reply rebuilds both adapters.
                    recyclerViewPaging.adapter = PaginationAdapter(AppController.gContext,pagesList,currentPage,"transfer",object:PaginationAdapter.OnPaginationListener{
                        override fun onNeedToRefresh(pagePosition: Int) {
                            getTransfers(pagePosition)
                        }
                    })
                    // "pos" is treated as one-based: a stored 3 scrolls to adapter index 2, the
                    // entry for page 3.
                    layoutManager.scrollToPosition(AppController.preferences.getInt("pos",0)-1)
                }else if(response.code()==400){
                    FailedToaster.notify(requireContext(),"دوباره وارد حساب خود شوید !")
                    AppController.fm.beginTransaction().replace(R.id.myFrame, Login()).commitAllowingStateLoss()
                }

                // The spinner stops for every response that gets past the isAdded check, including
                // error codes with no other handling.
                refreshView.isRefreshing = false
            }
            // On a network failure the previous list and page strip stay as they were. Only the
            // spinner is stopped.
            override fun onFailure(call:Call<TransfersResponse>, t:Throwable) {
                t.printStackTrace()

                refreshView.isRefreshing = false
            }
        })
    }
}
