/*
 * Lists the books for a grade, base and field, and passes the id of the tapped one to a listener.
 * onCreateView reads the three ids from the arguments and styles the header from AppController's
 * shared color, title and icon. It then wires a vertical RecyclerView to SelectionAdapter over
 * listValues and calls getBooks. getBooks picks an endpoint segment from AppController.currentFrg
 * and sends the request asynchronously with the saved auth token. On success it refills listValues
 * in place with an all-books entry followed by the returned books, then notifies the adapter; a
 * tap comes back through the adapter's listener and reaches the delegate as a string id.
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

class HomeSelectionsBook : Fragment() {
    private lateinit var title: TextView
    private lateinit var detail: TextView
    private var delegate: SelectFieldListener? = null
    private lateinit var imgLogo: ImageView
    private lateinit var relMain: RelativeLayout
    private lateinit var adapterFields: SelectionAdapter
    private lateinit var recyclerFields: RecyclerView
    private lateinit var loadingDialog: AVLoadingIndicatorView
    /**
     * Handed to the adapter once and refilled in place by getBooks; it lives as long as the
     * fragment object, so it is cleared before each refill to keep a rebuilt view from showing
     * duplicate rows.
     */
    private val listValues: ArrayList<SelectionResponseKeyValue> = ArrayList()
    /**
     * Kept as strings and put into the query unchanged; a missing argument leaves that parameter
     * empty, as in base=&grade=5.
     */
    private var gradeId = ""
    private var baseId = ""
    private var fieldId = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.frg_home_selection_field, container, false)
        gradeId = requireArguments().getString("gradeId", "")
        baseId = requireArguments().getString("baseId", "")
        fieldId = requireArguments().getString("fieldId", "")

        // AppController.fm is shared state that the back button reads, so it is reset to this
        // activity's manager on every view creation.
        AppController.fm = requireActivity().supportFragmentManager
        AppController.alphaAnim(root)
        loadingDialog = root.findViewById(R.id.avi)
        recyclerFields = root.findViewById(R.id.recyclerFields)
        relMain = root.findViewById(R.id.relMainSelection)
        title = root.findViewById(R.id.title)
        detail = root.findViewById(R.id.detail)
        imgLogo = root.findViewById(R.id.imgLogo)
        // The color, title and icon come from AppController and must already be set by the screen
        // that opens this one.
        relMain.setBackgroundColor(AppController.currentColor)
        title.text = AppController.sectionTitle
        detail.text = ".: کتاب مورد نظر خود را انتخاب کنید :."
        imgLogo.setImageResource(AppController.currentIcon)

        root.findViewById<ImageView>(R.id.back).setOnClickListener {
            // Pops synchronously only when the back stack has an entry, so a tap on an empty stack
            // does nothing.
            if (AppController.fm.backStackEntryCount > 0)
                AppController.fm.popBackStackImmediate()

        }

        adapterFields =
            SelectionAdapter(AppController.gContext, listValues, object : SelectionAdapter.SelectGradeListener {
                override fun onSelectGrade(selectedId: Int, selectedText: String) {
                    // -1 is the "all books" entry
                    if (selectedId == -1) {
                        delegate?.onSelectBook("all")
                    } else {
                        // Any other id is sent as its decimal text, so an id of 12 arrives as
                        // "12".
                        delegate?.onSelectBook(selectedId.toString())
                    }
                }
            })
        val mLayoutManager =
            LinearLayoutManager(AppController.gContext, LinearLayoutManager.VERTICAL, false)
        recyclerFields.layoutManager = mLayoutManager
        recyclerFields.itemAnimator = DefaultItemAnimator()
        recyclerFields.adapter = adapterFields
        // Runs on every onCreateView, so coming back to this fragment from the back stack fetches
        // the list again.
        getBooks()

        return root
    }

    private fun getBooks() {
        // Rebuilt on each call and placed first in the list, so the -1 entry sits at position 0
        // even when the server returns no books.
        val allData = SelectionResponseKeyValue(-1, "همهٔ کتاب ها", null)

        loadingDialog.visibility = View.VISIBLE
        val header: MutableMap<String, String> = HashMap()
        // With no saved token, the header is sent with an empty value.
        header["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        var currentUrl = "azmon"

        // Any other currentFrg value keeps the default segment, the same one used for online.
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

        // With currentFrg "question" and grade, base and field ids 1, 2 and 3, the path is
        // search/filters/sampleQuestion?base=2&grade=1&field=3; the ids are interpolated without
        // URL encoding.
        val call = AppController.apiServiceV2.SELECTION_BASE(
            header,
            "search/filters/$currentUrl?base=$baseId&grade=$gradeId&field=$fieldId"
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
                // The list is cleared, then gets the all-books entry, then the server's books, so
                // it only ever shows one response's data.
                listValues.clear()
                listValues.add(allData)
                // When the response has no book map, the list keeps only the all-books row and a
                // toast is shown.
                if (response.body()!!.data.book != null) {
                    listValues.addAll(response.body()!!.data.book!!.values)
                } else Toast.makeText(AppController.gContext, "هیچ کتابی یافت نشد!", Toast.LENGTH_LONG).show()
                // The adapter is notified only after the list has been fully rebuilt.
                adapterFields.notifyDataSetChanged()
                loadingDialog.visibility = View.GONE
            }

            override fun onFailure(call: Call<SelectionResponse>, t: Throwable) {
                // A network failure logs the error and leaves the previous list on screen.
                t.printStackTrace()
                loadingDialog.visibility = View.GONE
            }
        })

    }

    /**
     * Implemented by whoever opens this fragment; bookId is either "all" or a numeric id as text.
     */
    interface SelectFieldListener {
        fun onSelectBook(bookId: String)
    }

    companion object {
        /**
         * The ids go into the arguments, which outlive a recreation; the delegate does not, so a
         * recreated fragment ignores a tapped book.
         */
        fun newInstance(
            gradeId: String,
            baseId: String,
            fieldId: String,
            delegate: SelectFieldListener
        ): HomeSelectionsBook {
            val f = HomeSelectionsBook()
            f.arguments = Bundle().apply {
                putString("gradeId", gradeId)
                putString("baseId", baseId)
                putString("fieldId", fieldId)
            }
            f.delegate = delegate
            return f
        }
    }
}
