/*
 * Shows the grades available for the current section in a two-column grid and reports a tapped
 * grade to a listener. onCreateView builds the header from AppController's shared colour, title
 * and icon, wires a SelectionAdapter over listValues and calls getDataFromApi. That method fetches
 * the filter values for the endpoint chosen by currentFrg and refills the same list. A tap writes
 * the grade label and a base label into AppController, then hands the listener a group number
 * derived from the grade id's range. The loader is shown before the request and hidden on success,
 * on an error status and on failure.
 */
package com.alrovex.android.view.fragments.selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.SelectionResponse
import com.alrovex.android.models.responses.SelectionResponseKeyValue
import com.alrovex.android.utilities.RtlGridLayoutManager
import com.alrovex.android.view.AppController
import com.alrovex.android.view.AppController.Companion.alphaAnim
import com.alrovex.android.view.AppController.Companion.apiServiceV2
import com.alrovex.android.view.AppController.Companion.currentBase
import com.alrovex.android.view.AppController.Companion.currentColor
import com.alrovex.android.view.AppController.Companion.currentFrg
import com.alrovex.android.view.AppController.Companion.currentGrade
import com.alrovex.android.view.AppController.Companion.currentIcon
import com.alrovex.android.view.AppController.Companion.gContext
import com.alrovex.android.view.AppController.Companion.preferences
import com.alrovex.android.view.AppController.Companion.sectionTitle
import com.alrovex.android.view.adaptors.SelectionAdapter
import com.wang.avi.AVLoadingIndicatorView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeSelectionsBase : Fragment() {
    private lateinit var recyclerFields: RecyclerView
    /**
     * The same list object is given to the adapter, so it is cleared and refilled in place and
     * then followed by notifyDataSetChanged instead of being replaced.
     */
    private val listValues = ArrayList<SelectionResponseKeyValue>()
    private lateinit var relMain: RelativeLayout
    private var delegate: SelectGradeListener? = null
    private lateinit var detail: TextView
    private lateinit var imgLogo: ImageView
    private lateinit var title: TextView
    private lateinit var adapterFields: SelectionAdapter
    private var gradeId: String = "all"
    private lateinit var loadingDialog: AVLoadingIndicatorView

    companion object {
        /**
         * Fields are set directly on the instance. A fragment the system recreates has no
         * delegate, so a tapped grade goes nowhere.
         */
        fun newInstance(gradeId: String, delegate: SelectGradeListener): HomeSelectionsBase {
            val fragment = HomeSelectionsBase()
            fragment.gradeId = gradeId
            fragment.delegate = delegate
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.frg_home_selection_field, container, false)
        AppController.fm = requireActivity().supportFragmentManager

        alphaAnim(root)
        loadingDialog = root.findViewById(R.id.avi)
        relMain = root.findViewById(R.id.relMainSelection)
        title = root.findViewById(R.id.title)
        detail = root.findViewById(R.id.detail)
        detail.text = ".: پایه تحصیلی خود را انتخاب کنید :."
        imgLogo = root.findViewById(R.id.imgLogo)
        recyclerFields = root.findViewById(R.id.recyclerFields)

        // These come from AppController companion values, so the header shows whatever they hold
        // when the view is created.
        relMain.setBackgroundColor(currentColor)
        title.text = sectionTitle
        imgLogo.setImageResource(currentIcon)

        root.findViewById<ImageView>(R.id.back).setOnClickListener {
            if (AppController.fm.backStackEntryCount > 0) AppController.fm.popBackStackImmediate()
        }

        adapterFields = SelectionAdapter(
            gContext,
            listValues,
            object : SelectionAdapter.SelectGradeListener {
                override fun onSelectGrade(selectedId: Int, selectedText: String) {
                    // Stored in AppController before the delegate runs, so anything the delegate
                    // triggers can already read the new grade and base.
                    currentGrade = selectedText

                    // Ranges are inclusive and checked in order; any id outside 60..71 falls to
                    // the last label.
                    currentBase = when {
                        selectedId in 60..65 -> "دبستان"
                        selectedId in 66..68 -> "متوسطه اول"
                        selectedId in 69..71 -> "متوسطه دوم"
                        else -> "سراسری"
                    }
                    // فقط متوسطه دوم فیلد دارد
                    val hasFields = selectedId in 69..71
                    // The first argument groups the id: 63 gives 18, 67 gives 19, 70 gives 20 with
                    // hasFields true, and 80 gives 23. The raw id is passed second.
                    delegate?.onSelectGrade(
                        when {
                            selectedId in 60..65 -> 18
                            selectedId in 66..68 -> 19
                            selectedId in 69..71 -> 20
                            else -> 23
                        },
                        selectedId,
                        hasFields
                    )
                }
            },
            true
        )

        recyclerFields.layoutManager = RtlGridLayoutManager(gContext, 2)
        recyclerFields.itemAnimator = DefaultItemAnimator()
        recyclerFields.adapter = adapterFields
        getDataFromApi()
        return root
    }

    private fun getDataFromApi() {
        loadingDialog.visibility = View.VISIBLE
        val map = HashMap<String, String>()
        // orEmpty turns a null preference into an empty string, so the header value is never null.
        map["Authorization"] = preferences.getString("authToken", "").orEmpty()
        // "online" and any unrecognised section both map to "azmon".
        val type = when (currentFrg) {
            "tarh" -> "lessonPlan"
            "question" -> "sampleQuestion"
            "learn" -> "learnContent"
            "online" -> "azmon"
            else -> "azmon"
        }
        // For currentFrg "tarh" this requests search/filters/lessonPlan?grade=all.
        apiServiceV2.SELECTION_BASE(map, "search/filters/$type?grade=all")
            .enqueue(object : Callback<SelectionResponse> {
                override fun onResponse(
                    call: Call<SelectionResponse>,
                    response: Response<SelectionResponse>
                ) {
                    // An error status has no body; like a failure, it keeps the list and hides the
                    // loader.
                    if (!response.isSuccessful) {
                        loadingDialog.visibility = View.GONE
                        return
                    }
                    // The list is cleared only after a successful status, so an error response
                    // keeps the grades already shown.
                    listValues.clear()
                    // A null base leaves the list empty and shows a toast; the notify below then
                    // clears the grid.
                    if (response.body()!!.data.base != null)
                        listValues.addAll(response.body()!!.data.base!!.values)
                    else Toast.makeText(gContext, "هیچ پایه\u200cای یافت نشد!", Toast.LENGTH_LONG).show()
                    adapterFields.notifyDataSetChanged()
                    loadingDialog.visibility = View.GONE
                }

                override fun onFailure(call: Call<SelectionResponse>, t: Throwable) {
                    t.printStackTrace()
                    loadingDialog.visibility = View.GONE
                }
            })
    }

    /**
     * isHaveFields defaults to false for callers that omit it; this fragment always passes it
     * explicitly.
     */
    interface SelectGradeListener {
        fun onSelectGrade(gradeId: Int, baseId: Int, isHaveFields: Boolean = false)
    }
}
