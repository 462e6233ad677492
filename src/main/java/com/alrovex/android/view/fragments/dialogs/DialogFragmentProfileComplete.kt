package com.alrovex.android.view.fragments.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.alrovex.android.R

/**
 * Shows only its layout, with no listeners attached here. It closes through back or an outside
 * tap, and each close calls the delegate, if it has one.
 */
class DialogFragmentProfileComplete : DialogFragment() {

    /**
     * Only newInstance sets this. A dialog the system recreates has none and closes without
     * calling it.
     */
    private var delegate: Interaction? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_profile_complete, container, false)

        return view
    }

    interface Interaction {
        fun onDismiss()
    }

    companion object {
        fun newInstance(delegate: Interaction): DialogFragmentProfileComplete {
            val fragment = DialogFragmentProfileComplete()
            val args = Bundle()
            fragment.arguments = args
            fragment.delegate = delegate

            return fragment
        }
    }
}
