/*
 * Shows a lesson picker for the grade, base, field and book ids passed to newInstance, and reports
 * the tapped lesson to a listener. onCreateView reads those ids from the arguments and binds the
 * views. It styles the header from AppController's shared current color, title and icon, and wires
 * a SelectionAdapter over listValues before calling getLessons. getLessons sends one filter
 * request whose path depends on AppController.currentFrg. It then refills listValues with a
 * leading catch-all entry followed by the returned lessons.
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

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeSelectionsLesson : Fragment() {

    private lateinit var recyclerFields: RecyclerView
    private lateinit var loadingDialog: AVLoadingIndicatorView
    private lateinit var relMain: RelativeLayout
    private lateinit var title: TextView
    private lateinit var detail: TextView
    private lateinit var imgLogo: ImageView

    /**
     * Set only by newInstance and not restored after recreation; while it is null, the safe calls
     * below make taps do nothing.
     */
    private var delegate: SelectFieldListener? = null
    private lateinit var adapterFields: SelectionAdapter

    /**
     * Filled from the arguments in onCreateView; a missing key gives an empty string, which leaves
     * that query parameter empty in the request path.
     */
    private var gradeId: String = ""
    private var baseId: String = ""
    private var fieldId: String = ""
    private var bookId: String = ""

    interface SelectFieldListener {
        fun onSelectLesson(lessonId: String)
    }

    /**
     * Shared with adapterFields by reference, so getLessons changes it in place and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    private val listValues = arrayListOf<SelectionResponseKeyValue>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.frg_home_selection_field, container, false)
        gradeId = requireArguments().getString("gradeId", "")
        baseId = requireArguments().getString("baseId", "")
        fieldId = requireArguments().getString("fieldId", "")
        bookId = requireArguments().getString("bookId", "")
        // Stored on AppController so the back button below pops this activity's back stack.
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(view)
        loadingDialog = view.findViewById(R.id.avi)
        recyclerFields = view.findViewById(R.id.recyclerFields)
        relMain = view.findViewById(R.id.relMainSelection)
        title = view.findViewById(R.id.title)
        detail = view.findViewById(R.id.detail)
        imgLogo = view.findViewById(R.id.imgLogo)

        relMain.setBackgroundColor(AppController.currentColor)
        title.text = AppController.sectionTitle
        detail.text = ".:مبحث مورد نظر خود را انتخاب کنید:."
        imgLogo.setImageResource(AppController.currentIcon)

        // Pops only when the back stack has an entry; popBackStackImmediate performs the pop
        // synchronously.
        view.findViewById<ImageView>(R.id.back).setOnClickListener {
            if (AppController.fm.backStackEntryCount > 0) {
                AppController.fm.popBackStackImmediate()
            }
        }

        adapterFields = SelectionAdapter(
                AppController.gContext,
                listValues,
                object : SelectionAdapter.SelectGradeListener {
                    override fun onSelectGrade(selectedId: Int, selectedText: String) {
                        // -1 is the "all lessons" entry
                        if (selectedId == -1) {
                            delegate?.onSelectLesson("all")
                        } else {
                            // Any real entry sends its numeric id as text, so id 12 reaches the
                            // listener as "12".
                            delegate?.onSelectLesson(selectedId.toString())
                        }
                    }
                }
        )
        recyclerFields.layoutManager = LinearLayoutManager(
                AppController.gContext,
                RecyclerView.VERTICAL,
                false
        )
        recyclerFields.itemAnimator = DefaultItemAnimator()
        recyclerFields.adapter = adapterFields

        // Runs on every onCreateView, so coming back to this fragment from the back stack fetches
        // the list again.
        getLessons()
        return view
    }


    private fun getLessons() {
        // Built fresh on each call with id -1, the value the tap listener turns into "all".
        val allData =
                SelectionResponseKeyValue(-1, "همهٔ درس‌ها", null)
        loadingDialog.visibility = View.VISIBLE

        val headers = HashMap<String, String>()
        // A missing token sends an empty Authorization header.
        headers["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        // Maps the current section to the filter type used in the path; "online" and any unknown
        // section fall back to "azmon", while "tarh" gives "lessonPlan".
        val type = when (AppController.currentFrg) {
            "azmon" -> "azmon"
            "tarh" -> "lessonPlan"
            "question" -> "sampleQuestion"
            "learn" -> "learnContent"
            "online" -> "azmon"
            else -> {
                "azmon"
            }
        }

        // For example, baseId 3, gradeId 7, fieldId 2 and bookId 5 with section "learn" give
        // search/filters/learnContent?base=3&grade=7&field=2&book=5.
        val params =
                "search/filters/$type?base=$baseId&grade=$gradeId&field=$fieldId&book=$bookId"
        AppController.apiServiceV2.SELECTION_BASE(
                headers, params
        ).enqueue(object : Callback<SelectionResponse> {
            override fun onResponse(call: Call<SelectionResponse>, response: Response<SelectionResponse>) {
                // An error status has no body; like a failure, it only hides the loading indicator.
                if (!response.isSuccessful) {
                    loadingDialog.visibility = View.GONE
                    return
                }
                // Clearing first keeps repeated responses from duplicating rows, and the catch-all
                // entry is always row 0.
                listValues.clear()
                listValues.add(allData)
                // Only the map's values are added, so rows follow the map's iteration order;
                // without a lesson map the list holds just the catch-all entry and a toast is
                // shown.
                response.body()!!.data.lesson?.let {
                    listValues.addAll(it.values)
                } ?: kotlin.run {
                    Toast.makeText(AppController.gContext, "هیچ درسی یافت نشد!", Toast.LENGTH_LONG).show()
                }
                adapterFields.notifyDataSetChanged()
                loadingDialog.visibility = View.GONE
            }

            override fun onFailure(call: Call<SelectionResponse>, t: Throwable) {
                // Only logs the error; the list keeps whatever it held before.
                t.printStackTrace()
                loadingDialog.visibility = View.GONE
            }
        })
    }

    companion object {
        /**
         * The ids go into the arguments, which outlive a recreation; the delegate does not, so a
         * recreated fragment ignores a tapped lesson.
         */
        fun newInstance(gradeId: String, baseId: String, fieldId: String, bookId: String, delegate: SelectFieldListener): HomeSelectionsLesson {
            val frg = HomeSelectionsLesson()
            // These keys must match the ones read back in onCreateView.
            frg.arguments = Bundle().apply {
                putString("gradeId", gradeId)
                putString("baseId", baseId)
                putString("fieldId", fieldId)
                putString("bookId", bookId)
            }
            frg.delegate = delegate
            return frg
        }
    }
}
