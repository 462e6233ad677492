package com.alrovex.android.view.fragments.dialogs

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alrovex.android.R
import com.alrovex.android.view.AppController
import com.google.android.material.button.MaterialButton

class DialogFragmentPaymentFailed : DialogFragment() {

    /**
     * Only newInstance sets this. A dialog the system recreates, e.g. after a rotation, has none
     * and closes without calling it.
     */
    private var delegate: Interaction? = null
    private lateinit var pDialog: ProgressDialog;

    /**
     * Every close, whether by tvDone, back or an outside tap, reaches the delegate, if any, here.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_payment_failed, container, false)

        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")

        val tvDetails: TextView = view.findViewById(R.id.tvDetail)
        val tvDone: MaterialButton = view.findViewById(R.id.tvDone)


        tvDone.setOnClickListener {
            dismiss()
        }

        return view
    }

    interface Interaction {
        fun onDismiss()
    }

    companion object {
        fun newInstance(
                delegate: Interaction): DialogFragmentPaymentFailed {
            val fragment = DialogFragmentPaymentFailed()
            val args = Bundle()
            fragment.arguments = args
            fragment.delegate = delegate

            return fragment
        }
    }
}
