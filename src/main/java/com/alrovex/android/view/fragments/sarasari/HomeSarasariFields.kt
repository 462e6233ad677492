/*
 * Shows a list of selectable fields loaded from the server and passes the tapped one to a
 * listener. onCreateView binds the views and builds an adapter over the fragment's own listValues,
 * then starts getFields. The asynchronous callback refills that same list and tells the adapter to
 * redraw, so the adapter must exist before the request is sent. The chosen row's id and text reach
 * the SelectFieldListener given to newInstance.
 */
package com.alrovex.android.view.fragments.sarasari

import android.graphics.Color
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.SelectionResponse
import com.alrovex.android.models.responses.SelectionResponseKeyValue
import com.alrovex.android.view.AppController
import com.alrovex.android.view.adaptors.SelectionAdapter
import com.wang.avi.AVLoadingIndicatorView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeSarasariFields : Fragment() {

    /**
     * The adapter holds this same list, so it shows whatever is here after notifyDataSetChanged.
     * The list outlives a recreated view, which is why the response clears it before refilling.
     */
    private var listValues = arrayListOf<SelectionResponseKeyValue>()
    private lateinit var adapterFields: SelectionAdapter
    private lateinit var recyclerFields: RecyclerView
    private lateinit var title: TextView
    private lateinit var detail: TextView
    private lateinit var imgLogo: ImageView

    private lateinit var loadingDialog: AVLoadingIndicatorView
    private lateinit var relMain: RelativeLayout
    /**
     * Assigned only by newInstance; the row-selection callback reads it. A fragment the system
     * recreates has none, so a tapped row goes nowhere.
     */
    private var delegate : SelectFieldListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(
            R.layout.frg_home_selection_field
            , container
            , false
        )
        // Each screen stores its activity's manager in the shared AppController.fm. The back
        // button below pops from whatever that field holds when it is tapped.
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(root)
        loadingDialog = root.findViewById(R.id.avi)
        recyclerFields = root.findViewById(R.id.recyclerFields)
        relMain = root.findViewById(R.id.relMainSelection)

        title = root.findViewById(R.id.title)
        detail = root.findViewById(R.id.detail)
        imgLogo = root.findViewById(R.id.imgLogo)

        relMain.setBackgroundColor(Color.parseColor("#FF7271"))
        title.text = "آزمون سراسری"
        detail.text = "انتخاب رشته تحصیلی"
        imgLogo.setImageResource(R.drawable.ic_exam)

        root.findViewById<ImageView>(R.id.back).setOnClickListener {
            // With an empty back stack the tap does nothing.
            if (AppController.fm.backStackEntryCount > 0)
                AppController.fm.popBackStackImmediate()
        }

        adapterFields = SelectionAdapter(AppController.gContext, listValues, object :
            SelectionAdapter.SelectGradeListener {
            override fun onSelectGrade(selectedId: Int, selectedText: String) {
                delegate?.onSelectField(selectedId, selectedText)
            }
        })
        recyclerFields.layoutManager = LinearLayoutManager(AppController.gContext, RecyclerView.VERTICAL, false)
        recyclerFields.itemAnimator = DefaultItemAnimator()
        recyclerFields.adapter = adapterFields

        // Runs last, after the adapter is attached, so the response callback has an adapter to
        // notify.
        getFields()
        return root
    }

    private fun getFields() {
        loadingDialog.visibility = View.VISIBLE
        val headers: HashMap<String, String> = hashMapOf()
        // With no token stored in preferences, the header is sent with an empty value.
        headers["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()

        // The call runs in the background and Retrofit delivers the callback on the main thread.
        // The loader stays visible until one of the two callbacks hides it.
        AppController.apiServiceV2.SELECTION_BASE(headers, "search/filters/azmon?grade=23&base=78")
            .enqueue(object : Callback<SelectionResponse> {
                override fun onFailure(call: Call<SelectionResponse>, t: Throwable) {
                    t.printStackTrace()
                    loadingDialog.visibility = View.GONE
                }

                override fun onResponse(call: Call<SelectionResponse>, response: Response<SelectionResponse>) {
                    // An error status has no body; like a failure, it only hides the loader.
                    if (!response.isSuccessful) {
                        loadingDialog.visibility = View.GONE
                        return
                    }
                    // Clearing first means a later response replaces the rows instead of appending
                    // to them.
                    listValues.clear()
                    val result = response.body()!!
                    // When the response has no field, the list stays empty after the clear and a
                    // toast reports that no field was found.
                    if (result.data.field != null) {
                        listValues.addAll(result.data.field!!.values)
                    }else{
                        Toast.makeText(AppController.gContext, "هیچ رشته‌ای یافت نشد!", Toast.LENGTH_LONG).show()
                    }
                    // Runs in both branches, so an empty result also removes rows that were shown
                    // before.
                    adapterFields.notifyDataSetChanged()

                    loadingDialog.visibility = View.GONE

                }
            })
    }

    companion object {
        /**
         * The listener is the only input; the fragment gets no arguments.
         */
        fun newInstance(delegate : SelectFieldListener): HomeSarasariFields {
            val fragment = HomeSarasariFields()
            fragment.delegate = delegate
            return fragment
        }
    }

    /**
     * The caller implements this to receive the id and display text of the tapped row, exactly as
     * the adapter reports them.
     */
    interface SelectFieldListener {
        fun onSelectField(
            fieldId: Int,
            fieldName: String
        )
    }

}
