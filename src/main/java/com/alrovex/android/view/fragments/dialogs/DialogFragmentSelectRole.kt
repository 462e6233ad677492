/*
 * Shows a dialog that asks the user to pick between two roles, with the student role chosen by
 * default. Tapping either layout swaps the two backgrounds and records the choice in isStudent.
 * Submitting sets isChosen, passes isStudent to the delegate and then dismisses. onDismiss checks
 * isChosen, so the delegate gets exactly one of the two callbacks per close.
 */
package com.alrovex.android.view.fragments.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.alrovex.android.R
import com.google.android.material.button.MaterialButton

class DialogFragmentSelectRole : DialogFragment(){
    private var delegate: Interaction? = null
    /**
     * Starts true, so submitting without tapping either layout reports the student role.
     */
    private var isStudent: Boolean = true
    /**
     * Set only by the submit button and read only in onDismiss.
     */
    private var isChosen = false

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isChosen) delegate?.onDismiss()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View = inflater.inflate(R.layout.dialog_select_role, container, false)

        var roleStudent = view.findViewById<LinearLayout>(R.id.roleUser)
        var roleTeacher = view.findViewById<LinearLayout>(R.id.roleTeacher)
        var btnSubmit = view.findViewById<MaterialButton>(R.id.tvDone)

        roleStudent.setOnClickListener {
            roleTeacher.background = ContextCompat.getDrawable(requireActivity(), R.drawable.role_deactive)
            roleStudent.background = ContextCompat.getDrawable(requireActivity(), R.drawable.role_active)
            isStudent = true
        }
        roleTeacher.setOnClickListener {
            roleTeacher.background = ContextCompat.getDrawable(requireActivity(), R.drawable.role_active)
            roleStudent.background = ContextCompat.getDrawable(requireActivity(), R.drawable.role_deactive)
            isStudent = false
        }
        // Submitting reports the role only, not onDismiss. Closing any other way reports no role.
        btnSubmit.setOnClickListener {
            // Must be set before dismiss, because dismiss leads to onDismiss, which reads this
            // flag to skip the delegate's onDismiss.
            isChosen = true
            delegate?.onSelectRole(isStudent)
            dismiss()
        }

        return view
    }

    interface Interaction {
        fun onDismiss()
        /**
         * Receives true when roleUser was the last layout tapped, or when none was tapped, and
         * false when roleTeacher was.
         */
        fun onSelectRole(isStudent: Boolean)
    }

    companion object {
        /**
         * The delegate is kept in a field, not in the empty bundle, so a dialog the system
         * recreates has none and reports nothing.
         */
        fun newInstance(delegate: Interaction): DialogFragmentSelectRole {
            val frag = DialogFragmentSelectRole()
            val args = Bundle()
            frag.arguments = args
            frag.delegate = delegate
            return frag
        }
    }
}
