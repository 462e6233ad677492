package com.alrovex.android.view.fragments.dialogs

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.responses.TopTenDataResponse
import com.alrovex.android.view.AppController
import com.alrovex.android.view.adaptors.TopTenAdapter

class DialogFragmentTopTen : DialogFragment() {

    private var topTen: List<TopTenDataResponse> = ArrayList()
    private lateinit var pDialog: ProgressDialog
    /**
     * Set only by newInstance. It is lateinit, so onDismiss throws if this fragment was created
     * any other way.
     */
    private lateinit var delegate: Interaction


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate.onDismiss()
    }

    companion object {
        fun newInstance(
            topTen: List<TopTenDataResponse>,
            delegate: Interaction
        ): DialogFragmentTopTen {
            // The list and delegate are stored in fields, not in the empty arguments Bundle. Only
            // the instance built here has them.
            val f: DialogFragmentTopTen = DialogFragmentTopTen()
            val args = Bundle()
            f.topTen = topTen
            f.arguments = args
            f.delegate = delegate
            return f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_top_ten, container, false)
        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")
        val find = view.findViewById<ImageView>(R.id.close)
        val rv_sheet = view.findViewById<RecyclerView>(R.id.sheet_rv)
        rv_sheet.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv_sheet.itemAnimator = DefaultItemAnimator()
        // With the default empty list, the sheet shows no rows.
        rv_sheet.adapter = TopTenAdapter(requireContext(), topTen)

        // dismiss() triggers onDismiss, which forwards to the delegate.
        find.setOnClickListener {
            dismiss()
        }
        return view
    }

    interface Interaction {
        fun onDismiss()
    }
}
