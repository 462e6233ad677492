/*
 * Shows a list of exam years fetched from the years endpoint and reports the tapped year to a
 * listener. newInstance puts the field name in the arguments and sets the delegate on the
 * instance. onCreateView reads the field name back, fills a fixed header and starts getYears. When
 * the call succeeds, a YearsAdapter is built over the returned items, and its click handler
 * forwards the chosen year along with the first and last years of the list. The loader is shown
 * before the request and hidden on every outcome.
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.YearItem
import com.alrovex.android.models.responses.YearType
import com.alrovex.android.view.AppController
import com.alrovex.android.view.AppController.Companion.alphaAnim
import com.alrovex.android.view.AppController.Companion.apiServiceForYears
import com.alrovex.android.view.AppController.Companion.gContext
import com.alrovex.android.view.adaptors.YearsAdapter
import com.wang.avi.AVLoadingIndicatorView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeSarasariYear : Fragment() {
    private lateinit var recyclerFields: RecyclerView
    private lateinit var relMain: RelativeLayout
    private lateinit var detail: TextView
    private lateinit var imgLogo: ImageView
    private lateinit var title: TextView
    private var currentField = ""
    private lateinit var loadingDialog: AVLoadingIndicatorView
    /**
     * Called on every year tap; while it is null a tap has no effect.
     */
    var delegate: SelectFieldListener? = null

    companion object {
        /**
         * The field name goes into the arguments, which outlive a recreation; the delegate does
         * not, so a recreated fragment ignores a tapped year.
         */
        fun newInstance(currentField: String, delegate: SelectFieldListener): HomeSarasariYear {
            val home = HomeSarasariYear()
            home.delegate = delegate
            home.arguments = Bundle().apply { putString("currentField", currentField) }
            return home
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root: View = inflater.inflate(R.layout.frg_home_selection_field, container, false)
        // Read from the arguments each time the view is created, so the detail line shows the
        // field name given to newInstance.
        currentField = requireArguments().getString("currentField", "")
        // Stored in AppController for shared use; the back button below pops through this same
        // manager.
        AppController.fm = requireActivity().supportFragmentManager
        alphaAnim(root)
        loadingDialog = root.findViewById(R.id.avi)
        recyclerFields = root.findViewById(R.id.recyclerFields)
        relMain = root.findViewById(R.id.relMainSelection)
        title = root.findViewById(R.id.title)
        detail = root.findViewById(R.id.detail)
        imgLogo = root.findViewById(R.id.imgLogo)

        relMain.setBackgroundColor(Color.parseColor("#FF7271"))
        title.text = "آزمون سراسری"
        detail.text = "انتخاب سال آزمون $currentField"
        imgLogo.setImageResource(R.drawable.ic_exam)

        root.findViewById<ImageView>(R.id.back).setOnClickListener {
            // The guard makes the button do nothing when the back stack is empty.
            if (AppController.fm.backStackEntryCount > 0) AppController.fm.popBackStackImmediate()
        }

        recyclerFields.layoutManager = LinearLayoutManager(gContext, LinearLayoutManager.VERTICAL, false)
        recyclerFields.itemAnimator = DefaultItemAnimator()
        getYears()
        return root
    }

    private fun getYears() {
        loadingDialog.visibility = View.VISIBLE
        // The request runs asynchronously, so the view has already been returned by the time
        // either callback runs.
        apiServiceForYears.YEAR_CALL("years").enqueue(object : Callback<YearType> {
            override fun onResponse(call: Call<YearType>, response: Response<YearType>) {
                if (response.isSuccessful) {
                    // Built once per response from the first and last items, in the order the
                    // server returned them; for values 1395 through 1402 it embeds 1395 and 1402.
                    val range = "(از سال ${response.body()!!.data[0].value} تا سال ${response.body()!!.data[response.body()!!.data.size - 1].value})"
                    val adapter = YearsAdapter(gContext, response.body()!!.data,
                        object : YearsAdapter.onClick {
                            override fun click(item: YearItem) {
                                // Besides the tapped value, passes the range text and the first
                                // and last values again, read from the same response body.
                                delegate?.onSelect(item.value, range, response.body()!!.data[0].value, response.body()!!.data[response.body()!!.data.size - 1].value)
                            }
                        })
                    recyclerFields.adapter = adapter
                }
                // Also runs for unsuccessful statuses, which leave the list without an adapter.
                loadingDialog.visibility = View.GONE
            }

            override fun onFailure(call: Call<YearType>, t: Throwable) {
                t.printStackTrace()
                loadingDialog.visibility = View.GONE
            }
        })
    }

    /**
     * year is the tapped item's value; startYear and endYear are the first and last values of the
     * returned list.
     */
    interface SelectFieldListener {
        fun onSelect(year: String, range: String, startYear: String, endYear: String)
    }
}
