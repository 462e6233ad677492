/*
 * Shows LastSolveAzmon entries in a list dialog. The list makes a JSON round trip through the
 * arguments: newInstance writes it with the shared Gson, onCreate parses it back before any view
 * exists, and onCreateView binds it to LastSolvesAdapter in a vertical list. The close icon
 * dismisses the dialog, and onDismiss then forwards every close to the delegate when one is set.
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
import com.alrovex.android.models.responses.LastSolveAzmon
import com.alrovex.android.view.AppController
import com.alrovex.android.view.adaptors.LastSolvesAdapter

class DialogFragmentProgress : DialogFragment() {

    /**
     * Only newInstance sets this. A dialog the system recreates has none and closes without
     * calling it.
     */
    private var delegate: Interaction? = null
    private lateinit var pDialog: ProgressDialog;
    /**
     * Starts empty and is replaced in onCreate. The adapter gets whatever list this holds when
     * onCreateView runs.
     */
    private var lastSolveAzmon: List<LastSolveAzmon> = ArrayList()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        // Parsed as an array because a List class cannot carry its element type at runtime, and
        // Gson needs the concrete Array<LastSolveAzmon> class to build each element. Two entries
        // written as a two-element JSON array come back as two objects in the same order.
        lastSolveAzmon = AppController.gson.fromJson(requireArguments().getString("lastSolveAzmon"), Array<LastSolveAzmon>::class.java).toList()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_progress, container, false)

        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")

        val tvClose: ImageView = view.findViewById(R.id.close)
        val recyclerView: RecyclerView = view.findViewById(R.id.sheet_rv)

        // Vertical and not reversed, so the first entry sits at the top.
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        val adapter = LastSolvesAdapter(requireContext(), lastSolveAzmon)
        recyclerView.setAdapter(adapter)

        tvClose.setOnClickListener { dismiss() }

        return view
    }

    interface Interaction {
        fun onDismiss()
    }

    companion object {
        /**
         * Puts the list into the arguments as JSON, so a dialog the system recreates shows it
         * too; onCreate reads it back.
         */
        fun newInstance(lastSolveAzmon: ArrayList<LastSolveAzmon>, delegate: Interaction): DialogFragmentProgress {
            val fragment = DialogFragmentProgress()
            val args = Bundle()
            args.putString("lastSolveAzmon", AppController.gson.toJson(lastSolveAzmon))
            fragment.arguments = args
            fragment.delegate = delegate

            return fragment
        }
    }
}
