/*
 * Reports a finished payment with a code and closes on one button. newInstance puts the code in
 * the arguments and keeps the delegate in a field. onCreateView reads the code back, shows it
 * after a fixed label in tvDetail and wires tvDone to dismiss. Every close, whether by the button,
 * back or an outside tap, passes through onDismiss, which notifies the delegate if one is set.
 */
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

class DialogFragmentPaymentSuccess : DialogFragment() {

    private var delegate: Interaction? = null
    private lateinit var pDialog: ProgressDialog;

    /**
     * onCreateView reads this once from the arguments newInstance fills, so later changes never
     * reach the text.
     */
    private var code: String = "";

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The empty default covers a missing or null entry, and then only the label shows.
        code = requireArguments().getString("code", "")
        val view: View = inflater.inflate(R.layout.dialog_payment_success, container, false)

        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")

        val tvDetails: TextView = view.findViewById(R.id.tvDetail)
        val tvDone: MaterialButton = view.findViewById(R.id.tvDone)


        tvDetails.text = "شماره پیگیری: $code"

        tvDone.setOnClickListener {
            dismiss()
        }

        return view
    }

    interface Interaction {
        fun onDismiss()
    }

    companion object {
        fun newInstance(code: String,
                        delegate: Interaction): DialogFragmentPaymentSuccess {
            val fragment = DialogFragmentPaymentSuccess()
            val args = Bundle()
            fragment.arguments = args
            fragment.delegate = delegate
            // This is filled after the arguments are assigned, which still works because both
            // refer to the same Bundle object.
            args.putString("code", code)

            return fragment
        }
    }
}
