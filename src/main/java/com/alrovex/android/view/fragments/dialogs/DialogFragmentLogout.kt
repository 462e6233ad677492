package com.alrovex.android.view.fragments.dialogs

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.alrovex.android.R
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.auth.Login
import com.google.android.material.button.MaterialButton

/**
 * Confirms logout. Every close, whether by OK, cancel, the close icon, back or an outside tap,
 * reaches the delegate, if it has one, through onDismiss.
 */
class DialogFragmentLogout : DialogFragment() {

    /**
     * Only newInstance sets this. A dialog the system recreates, e.g. after a rotation, has none
     * and closes without calling it.
     */
    private var delegate: Interaction? = null
    private lateinit var pDialog: ProgressDialog;

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_logout, container, false)

        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")

        val btnOk: MaterialButton = view.findViewById(R.id.ok)
        val ivClose: ImageView = view.findViewById(R.id.close)
        val tvCancel: MaterialButton = view.findViewById(R.id.cancel)

        btnOk.setOnClickListener {
            // Stored values are cleared and applied before Login replaces myFrame, so the reset
            // has been requested before the login screen appears.
            AppController.editor.clear()
            AppController.editor.apply()
            AppController.instance.clearApplicationData()
            // Dismissing here runs onDismiss, and with it the delegate callback, before the
            // fragment swap.
            dismiss()
            AppController.fm.beginTransaction().replace(R.id.myFrame, Login()).commit();
        }

        tvCancel.setOnClickListener {
            dismiss()
        }

        ivClose.setOnClickListener {
            dismiss()
        }

        return view
    }

    interface Interaction {
        fun onDismiss()
    }

    companion object {
        fun newInstance(
                delegate: Interaction
        ): DialogFragmentLogout {
            val fragment = DialogFragmentLogout()
            val args = Bundle()
            fragment.arguments = args

            fragment.delegate = delegate

            return fragment
        }
    }
}
