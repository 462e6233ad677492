/*
 * Shows a no-connection prompt with two actions. The retry text dismisses the dialog and then
 * hands control back through the delegate's onTryAgain, while the other text dismisses and opens
 * the system settings screen. newInstance keeps the delegate only in a field, not in the
 * arguments, so a dialog the system recreates still shows both actions, but retry then only closes
 * it.
 */
package com.alrovex.android.view.fragments.dialogs

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alrovex.android.R

class DialogFragmentNetCheck : DialogFragment() {

    private var delegate: Interaction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the theme is in place before the dialog itself is built.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_check_internet, container, false)

        val tvUpdate: TextView = view.findViewById(R.id.tv_update)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)


        tvUpdate.setOnClickListener {
            dismiss()
            delegate?.onTryAgain()
        }

        tvCancel.setOnClickListener {
            dismiss()
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }

        return view
    }

    interface Interaction {
        fun onTryAgain()
    }

    companion object {
        fun newInstance(delegate: Interaction): DialogFragmentNetCheck {
            val fragment = DialogFragmentNetCheck()
            val args = Bundle()
            fragment.arguments = args
            // Held only in memory, since the arguments Bundle carries nothing.
            fragment.delegate = delegate

            return fragment
        }
    }
}
