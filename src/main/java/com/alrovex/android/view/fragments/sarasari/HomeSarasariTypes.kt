/*
 * Shows a fixed menu of four exam types for a field and year chosen earlier, with no network call.
 * newInstance stores the field, year and year range in the arguments and keeps the listener in a
 * field. onCreateView reads the arguments and builds the four rows from them. It then attaches an
 * adapter whose callback turns the tapped row's id into one of the HomeSarasari type constants,
 * and passes both the id and that constant to the SelectFieldListener.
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
import com.alrovex.android.models.responses.SelectionResponseKeyValue
import com.alrovex.android.view.AppController
import com.alrovex.android.view.adaptors.SelectionAdapterWithButton
import com.alrovex.android.view.fragments.data_lists.HomeSarasari
import com.wang.avi.AVLoadingIndicatorView

class HomeSarasariTypes : Fragment() {
    /**
     * Assigned only by newInstance; the selection callback reads it. A fragment the system
     * recreates has none, so a tapped row goes nowhere.
     */
    private var delegate: SelectFieldListener? = null
    /**
     * Kept across view recreations of the same fragment instance, so onCreateView clears it before
     * adding rows.
     */
    private var listValues = arrayListOf<SelectionResponseKeyValue>()
    private lateinit var adapterFields: SelectionAdapterWithButton
    private lateinit var recyclerFields: RecyclerView
    private lateinit var title: TextView
    private lateinit var detail: TextView
    private lateinit var imgLogo: ImageView
    /**
     * Read from the arguments that newInstance sets, so a recreated fragment shows the same texts.
     * Any change made after the view is created does not reach the row texts.
     */
    private var currentField = ""
    private var currentYear = ""
    private var rangeYear = ""

    private lateinit var loadingDialog: AVLoadingIndicatorView
    private lateinit var relMain: RelativeLayout
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(
            R.layout.frg_home_selection_field
            , container
            , false
        )
        // requireArguments throws when no arguments were set, so this fragment has to be built
        // through newInstance. A missing key gives an empty string.
        currentField = requireArguments().getString("currentField", "")
        currentYear = requireArguments().getString("currentYear", "")
        rangeYear = requireArguments().getString("rangeYear", "")

        // Overwrites the shared manager field, as the fields screen also does; the back button
        // pops from it.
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
        detail.text = "انتخاب نوع آزمون $currentField $currentYear"
        imgLogo.setImageResource(R.drawable.ic_exam)

        root.findViewById<ImageView>(R.id.back).setOnClickListener {
            if (AppController.fm.backStackEntryCount > 0)
                AppController.fm.popBackStackImmediate()
        }

        // Returning from the back stack recreates the view on the same instance. Without this
        // clear the list would grow to eight rows, then twelve.
        listValues.clear()
        // Ids 1 to 4 must match the branches of the when below. Rows 1 and 3 use the single year,
        // and rows 2 and 4 use the year range.
        listValues.add(SelectionResponseKeyValue(
            id = 1,
            name = "آزمون سراسری $currentField سال $currentYear",
            null
        ))
        listValues.add(SelectionResponseKeyValue(
            id = 2,
            name = "سال جامع  $currentField  $rangeYear  رندوم ",
            null))
        listValues.add(SelectionResponseKeyValue(
            id = 3,
            name = "تک درس های  $currentField سال $currentYear",
            null))
        listValues.add(SelectionResponseKeyValue(
            id = 4,
            name = "تک درس های  $currentField  $rangeYear  رندوم ",
            null))

        adapterFields = SelectionAdapterWithButton(AppController.gContext, listValues, object :
            SelectionAdapterWithButton.SelectGradeListener {
            override fun onSelectGrade(selectedId: Int, selectedText: String) {
                // Maps the row id to a HomeSarasari constant; for example, tapping the third row
                // sends (3, currentTypeDarsBeDarsEmsal). An id outside 1 to 4 matches no branch,
                // so nothing is sent, and selectedText is not used.
                when (selectedId) {
                    1 -> {
                        delegate?.onSelect(selectedId, HomeSarasari.currentTypeSarasariEmsal)
                    }
                    2 -> {
                        delegate?.onSelect(selectedId, HomeSarasari.currentTypeSarasariRandom)
                    }
                    3 -> {
                        delegate?.onSelect(selectedId, HomeSarasari.currentTypeDarsBeDarsEmsal)
                    }
                    4 -> {
                        delegate?.onSelect(selectedId, HomeSarasari.currentTypeDarsBeDarsRandom)
                    }
                }
            }
        })

        recyclerFields.layoutManager = LinearLayoutManager(AppController.gContext, RecyclerView.VERTICAL, false)
        recyclerFields.itemAnimator = DefaultItemAnimator()
        recyclerFields.adapter = adapterFields

        return root
    }

    companion object {
        /**
         * Puts the values into the arguments before the fragment is shown, so onCreateView reads
         * them, also after a recreation.
         */
        fun newInstance(
            currentField: String,
            currentYear: String,
            rangeYear : String,
            delegate: SelectFieldListener
        ): HomeSarasariTypes {
            val fragment = HomeSarasariTypes()
            // Unlike the three strings, the listener is not put into the bundle.
            fragment.delegate = delegate
            fragment.arguments = Bundle().apply {
                putString("currentField", currentField)
                putString("currentYear", currentYear)
                putString("rangeYear", rangeYear)
            }
            return fragment
        }
    }

    /**
     * type carries the row id from 1 to 4 and stringType the matching HomeSarasari constant.
     */
    interface SelectFieldListener {
        fun onSelect(
            type: Int,
            stringType: String
        )
    }
}
