package com.alrovex.android.view.fragments.dialogs

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.alrovex.android.R
import com.alrovex.android.view.AppController
import com.google.android.material.button.MaterialButton

/**
 * Confirmation dialog whose only action is closing itself. Closing always reaches
 * delegate.onDismiss when there is a delegate.
 */
class DialogFragmentRequestPayDone : DialogFragment(){
    private var delegate: Interaction? = null
    private lateinit var pDialog: ProgressDialog


    /**
     * The delegate is set only in newInstance; a dialog the system recreates has none and closes
     * without calling it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View = inflater.inflate(R.layout.dialog_request_pay_done, container, false)
        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")


        var btnDone = view.findViewById<MaterialButton>(R.id.tvDone)
        btnDone.setOnClickListener {
            dismiss()
        }


        return view
    }

    interface Interaction {
        fun onDismiss()
    }

    companion object {
        /**
         * The bundle is empty; the delegate is held in a field.
         */
        fun newInstance(delegate: Interaction): DialogFragmentRequestPayDone {
            val frag = DialogFragmentRequestPayDone()
            val args = Bundle()
            frag.arguments = args
            frag.delegate = delegate
            return frag
        }
    }
}
