/*
 * Lists the fields of study for a grade and base, and passes the id of the tapped field to a
 * listener. onCreateView reads both ids from the arguments, styles the header from AppController's
 * shared state, attaches SelectionAdapter over listValues to a vertical RecyclerView and calls
 * getFields. getFields picks the endpoint segment from AppController.currentFrg the same way the
 * book screen does and sends the request with the saved auth token. On success it replaces the
 * contents of listValues with the returned fields and notifies the adapter. Unlike the book list,
 * there is no extra leading entry, and ids stay integers end to end.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alrovex.android.R
import com.alrovex.android.models.responses.SelectionResponse
import com.alrovex.android.models.responses.SelectionResponseKeyValue
import com.alrovex.android.view.AppController
import com.alrovex.android.view.adaptors.SelectionAdapter
import com.wang.avi.AVLoadingIndicatorView

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeSelectionsField : Fragment() {
    private lateinit var title: TextView
    private lateinit var detail: TextView
    private var delegate: SelectFieldListener? = null
    private lateinit var imgLogo: ImageView
    private lateinit var relMain: RelativeLayout
    private lateinit var adapterFields: SelectionAdapter
    private lateinit var recyclerFields: RecyclerView
    private lateinit var loadingDialog: AVLoadingIndicatorView
    /**
     * Shared with the adapter and refilled in place; it is cleared before each refill so a rebuilt
     * view does not repeat rows.
     */
    private val listValues: ArrayList<SelectionResponseKeyValue> = ArrayList()
    /**
     * Read from the arguments that newInstance sets, so a recreated fragment asks for the same ids.
     */
    private var gradeId = 0
    private var baseId = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.frg_home_selection_field, container, false)
        // getInt yields 0 for a missing key, so a fragment created without newInstance asks for
        // grade=0&base=0.
        gradeId = requireArguments().getInt("gradeId")
        baseId = requireArguments().getInt("baseId")

        // Overwritten on each view creation because the back button below pops through this shared
        // manager.
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(root)
        loadingDialog = root.findViewById(R.id.avi)
        recyclerFields = root.findViewById(R.id.recyclerFields)
        relMain = root.findViewById(R.id.relMainSelection)
        title = root.findViewById(R.id.title)
        detail = root.findViewById(R.id.detail)
        imgLogo = root.findViewById(R.id.imgLogo)
        relMain.setBackgroundColor(AppController.currentColor)
        title.text = AppController.sectionTitle
        detail.text = ".: رشته تحصیلی خود را انتخاب کنید :."
        imgLogo.setImageResource(AppController.currentIcon)

        root.findViewById<ImageView>(R.id.back).setOnClickListener {
            // Pops only when the back stack has an entry; otherwise the tap is ignored.
            if (AppController.fm.backStackEntryCount > 0)
                AppController.fm.popBackStackImmediate()

        }

        adapterFields =
            SelectionAdapter(AppController.gContext, listValues, object : SelectionAdapter.SelectGradeListener {
                override fun onSelectGrade(selectedId: Int, selectedText: String) {
                    // The adapter's id is forwarded as is; there is no -1 entry here to translate.
                    delegate?.onSelectField(selectedId)
                }
            })
        val mLayoutManager =
            LinearLayoutManager(AppController.gContext, LinearLayoutManager.VERTICAL, false)
        recyclerFields.layoutManager = mLayoutManager
        recyclerFields.itemAnimator = DefaultItemAnimator()
        recyclerFields.adapter = adapterFields
        // Called on every view creation, so returning from the back stack reloads the fields.
        getFields()

        return root
    }

    private fun getFields() {
        loadingDialog.visibility = View.VISIBLE
        val header: MutableMap<String, String> = HashMap()
        // A missing token gives an empty Authorization value.
        header["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        var currentUrl = "azmon"

        // An unmatched currentFrg keeps azmon, the default that online also uses.
        when (AppController.currentFrg) {
            "learn" -> {
                currentUrl = "learnContent"
            }
            "tarh" -> {
                currentUrl = "lessonPlan"
            }
            "online" -> {
                currentUrl = "azmon"
            }
            "question" -> {
                currentUrl = "sampleQuestion"
            }
        }

        // With currentFrg "learn", grade 3 and base 7, the path becomes
        // search/filters/learnContent?grade=3&base=7.
        val call = AppController.apiServiceV2.SELECTION_BASE(
            header,
            "search/filters/$currentUrl?grade=$gradeId&base=$baseId"
        )

        call.enqueue(object : Callback<SelectionResponse> {
            override fun onResponse(
                call: Call<SelectionResponse>,
                response: Response<SelectionResponse>
            ) {
                // An error status has no body; like a failure, it only hides the spinner.
                if (!response.isSuccessful) {
                    loadingDialog.visibility = View.GONE
                    return
                }
                // Cleared first so the list shows only this response's fields.
                listValues.clear()
                // With no field map, the list stays empty and a toast is shown.
                if (response.body()!!.data.field != null) {
                    listValues.addAll(response.body()!!.data.field!!.values)
                } else Toast.makeText(AppController.gContext, "هیچ رشته‌ای یافت نشد!", Toast.LENGTH_LONG).show()
                adapterFields.notifyDataSetChanged()
                loadingDialog.visibility = View.GONE
            }

            override fun onFailure(call: Call<SelectionResponse>, t: Throwable) {
                // On failure the error is only logged, and the old list stays visible.
                t.printStackTrace()
                loadingDialog.visibility = View.GONE
            }
        })

    }

    /**
     * Implemented by the opener; fieldId is the integer id of the tapped row.
     */
    interface SelectFieldListener {
        fun onSelectField(fieldId: Int)
    }

    companion object {
        fun newInstance(
            gradeId: Int,
            baseId: Int,
            delegate: SelectFieldListener
        ): HomeSelectionsField {
            // The ids go into the arguments, which outlive a recreation; the delegate does not, so
            // a recreated fragment ignores a tapped row.
            val f = HomeSelectionsField()
            f.arguments = Bundle().apply {
                putInt("gradeId", gradeId)
                putInt("baseId", baseId)
            }
            f.delegate = delegate
            return f
        }
    }
}
