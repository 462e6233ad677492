/*
 * Shows a list of TopTenDataResponse entries in a dialog, using a vertical RecyclerView and a
 * close button. newInstance stores the list as JSON in the arguments and passes in the delegate.
 * onCreateView decodes the list, builds a TopTenAdapter over it and makes the close button dismiss
 * the dialog. Every dismissal, whether from the button or not, passes through onDismiss, which
 * notifies the delegate if one is set.
 */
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

    /**
     * onCreateView replaces this with the list decoded from the arguments before the adapter is
     * built, so the empty initial value is never shown.
     */
    private var topTen: List<TopTenDataResponse> = ArrayList()
    private lateinit var pDialog: ProgressDialog
    /**
     * Set only by newInstance. A dialog the system recreates has none and closes without calling
     * it.
     */
    private var delegate: Interaction? = null


    /**
     * Runs after the dialog closes by any route, so the delegate hears about a close-button tap
     * and a cancel alike.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    companion object {
        fun newInstance(
            topTen: List<TopTenDataResponse>,
            delegate: Interaction
        ): DialogFragmentTopTen {
            // The list goes into the arguments Bundle as JSON, so a recreated dialog shows it too.
            // Only the instance built here has the delegate.
            val f: DialogFragmentTopTen = DialogFragmentTopTen()
            val args = Bundle()
            args.putString("topTen", AppController.gson.toJson(topTen))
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
        // Gson decodes into an array class and then converts it to a List, because a generic List
        // type is erased at runtime and cannot be named with a class token.
        topTen = AppController.gson.fromJson(requireArguments().getString("topTen"), Array<TopTenDataResponse>::class.java).toList()
        val view: View = inflater.inflate(R.layout.dialog_top_ten, container, false)
        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")
        val close = view.findViewById<ImageView>(R.id.close)
        val rv_sheet = view.findViewById<RecyclerView>(R.id.sheet_rv)
        rv_sheet.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv_sheet.itemAnimator = DefaultItemAnimator()
        // An empty list shows no rows.
        rv_sheet.adapter = TopTenAdapter(requireContext(), topTen)

        close.setOnClickListener {
            dismiss()
        }
        return view
    }

    interface Interaction {
        fun onDismiss()
    }
}
