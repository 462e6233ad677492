/*
 * Shows one student's quiz list in pages fetched from the server, with a swipe-to-refresh spinner.
 * The student id and name come from the fragment arguments. The id feeds every call to
 * getStudentsQuiz, which runs first on view creation and again on pull-to-refresh. Each successful
 * response replaces both the vertical results list and the horizontal row of page numbers. Tapping
 * a page number calls back into getStudentsQuiz with that page. The shared preference "pos" is
 * removed at creation and read after each load to scroll the page row.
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
import com.alrovex.android.models.responses.AzmoonMain
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.view.AppController.Companion.alphaAnim
import com.alrovex.android.view.AppController.Companion.apiService
import com.alrovex.android.view.AppController.Companion.editor
import com.alrovex.android.view.AppController.Companion.fm
import com.alrovex.android.view.AppController.Companion.gContext
import com.alrovex.android.view.AppController.Companion.preferences
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.adaptors.PaginationAdapter
import com.alrovex.android.view.adaptors.StudentsQuizAdapter
import com.alrovex.android.view.fragments.auth.Login

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileStudentsQuiz : Fragment() {
    /**
     * Stays 0 when no arguments bundle is set, and that 0 is then sent as the student id.
     */
    var stu_Id: Int = 0
    var stu_Name: String = ""
    var currentPage: Int = 0
    var lastPage: Int = 0
    lateinit var recyclerViewData: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var refreshView: SwipeRefreshLayout
    lateinit var recyclerViewPaging: RecyclerView
    var pagesList: ArrayList<Int> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.frg_profile_my_student, container, false)
        fm = requireActivity().supportFragmentManager
        alphaAnim(v)
        // Removing "pos" here means a value stored before this screen opened cannot steer the page
        // row's scroll.
        editor.remove("pos")
        editor.apply()

        refreshView = v.findViewById(R.id.rfrsh)
        val bundle = this.arguments
        if (bundle != null) {
            stu_Id = bundle.getInt("stu_Id")
            stu_Name = bundle.getString("stu_Name", "")
        }

        v.findViewById<View>(R.id.back).setOnClickListener {
            if (fm.backStackEntryCount > 0) fm.popBackStackImmediate()
        }

        recyclerViewData = v.findViewById(R.id.friendsRv)
        recyclerViewData.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerViewData.itemAnimator = DefaultItemAnimator()
        recyclerViewPaging = v.findViewById(R.id.pagingRv)
        // reverseLayout is true, so items are laid out from the end edge and page 1 sits at the
        // right in a left-to-right locale.
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true)
        recyclerViewPaging.layoutManager = layoutManager
        recyclerViewPaging.itemAnimator = DefaultItemAnimator()

        MainActivity.q_back.visibility = View.VISIBLE
        MainActivity.imgNotif.visibility = View.GONE

        // This activity-wide back button also restores the notification icon before popping the
        // back stack.
        MainActivity.q_back.setOnClickListener {
            MainActivity.q_back.visibility = View.GONE
            MainActivity.imgNotif.visibility = View.VISIBLE

            if (fm.backStackEntryCount > 0) fm.popBackStackImmediate()
        }

        getStudentsQuiz(1, stu_Id)

        refreshView.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE)
        refreshView.setOnRefreshListener {
            getStudentsQuiz(1, stu_Id)
        }
        return v
    }

    /**
     * Shows the spinner, then fetches the given page asynchronously; all view updates happen in
     * the callback.
     */
    fun getStudentsQuiz(page: Int, id: Int) {
        refreshView.isRefreshing = true

        val map = HashMap<String, String>()
        // An empty token is sent when none is stored.
        map["Authorization"] = preferences.getString("authToken", "").orEmpty()

        // For id 12 and page 3 the path is "profile/get-student-azmons/12?page=3".
        val call = apiService.STUDENTS_QUIZ_RESPONSE_CALL(map, "profile/get-student-azmons/$id?page=$page")
        call.enqueue(object : Callback<AzmoonMain> {
            override fun onResponse(call: Call<AzmoonMain>, response: Response<AzmoonMain>) {
                // The reply can arrive after the fragment is detached; without this guard,
                // requireContext would throw.
                if (!isAdded) return
                if (response.isSuccessful) {
                    // A fresh list is built so page numbers don't pile up across reloads.
                    pagesList = ArrayList()


                    recyclerViewData.adapter =
                        StudentsQuizAdapter(requireContext(), response.body()!!.azmoonMainData.azmons.azmoonsLists)

                    currentPage = response.body()!!.azmoonMainData.azmons.current_page
                    lastPage = response.body()!!.azmoonMainData.azmons.last_page
                    // page numbers 1..lastPage
                    if (lastPage > 0) {
                        // lastPage 3 gives [1, 2, 3]; the guard leaves the list empty when
                        // lastPage is 0 or less.
                        var i = 0
                        do {
                            pagesList.add(i + 1)
                            i++
                        } while (i < lastPage)
                    }
                    // The listener re-enters getStudentsQuiz for the same student, so each page
                    // tap rebuilds both adapters.
                    recyclerViewPaging.adapter = PaginationAdapter(
                        gContext,
                        pagesList,
                        currentPage,
                        "studentQuize",
                        object : PaginationAdapter.OnPaginationListener {
                            override fun onNeedToRefresh(page: Int) {
                                getStudentsQuiz(page, stu_Id)
                            }
                        }
                    )
                    // "pos" is treated as a 1-based page number; a stored 3 scrolls to index 2,
                    // which holds page 3.
                    layoutManager.scrollToPosition(preferences.getInt("pos", 0) - 1)


                } else if (response.code() == 400) {
                    // A 400 is handled as an expired session: a toast, then the Login screen;
                    // commitAllowingStateLoss lets this run even after state is saved.
                    FailedToaster.notify(requireContext(), "دوباره وارد حساب خود شوید !")
                    fm.beginTransaction().replace(R.id.myFrame, Login()).commitAllowingStateLoss()
                }
                // Other failing codes only stop the spinner and leave the lists unchanged.
                refreshView.isRefreshing = false
            }

            // On a network failure the error is logged, the spinner stops, and the previous list
            // contents stay on screen.
            override fun onFailure(call: Call<AzmoonMain>, t: Throwable) {
                t.printStackTrace()
                refreshView.isRefreshing = false
            }
        })
    }
}
