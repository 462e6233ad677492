/*
 * Lists point entries in a scrolling list inside a styled dialog. newInstance turns the list into
 * JSON with the app's shared Gson and stores it in the arguments, while the delegate goes in a
 * field. onCreate parses that JSON back into points, and onCreateView hands points to
 * PointsAdapter under a vertical LinearLayoutManager. The close icon dismisses the dialog, and
 * every close reaches the delegate through onDismiss if one is set.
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
import com.alrovex.android.models.responses.PointItem
import com.alrovex.android.view.AppController
import com.alrovex.android.view.adaptors.PointsAdapter

class DialogFragmentPointList : DialogFragment() {

    private var delegate: Interaction? = null
    private lateinit var pDialog: ProgressDialog;
    /**
     * Read in onCreate from the JSON that newInstance puts in the arguments, so a dialog the
     * system recreates shows the same rows.
     */
    private var points: List<PointItem> = ArrayList();

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        // Gson builds an array, which is then turned into a List. onCreate runs before
        // onCreateView, so the adapter sees the parsed rows. An empty list is stored as "[]",
        // parses to an empty array and gives a list with no rows.
        points = AppController.gson.fromJson(requireArguments().getString("points"), Array<PointItem>::class.java).toList()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_points, container, false)

        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")

        val tvClose: ImageView = view.findViewById(R.id.close)
        val recyclerView: RecyclerView = view.findViewById(R.id.sheet_rv)

        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        val adapter = PointsAdapter(requireContext(), points)
        recyclerView.setAdapter(adapter)

        tvClose.setOnClickListener { dismiss() }

        return view
    }

    interface Interaction {
        fun onDismiss()
    }

    companion object {
        fun newInstance(points: List<PointItem>, delegate: Interaction): DialogFragmentPointList {
            val fragment = DialogFragmentPointList()
            val args = Bundle()
            // The Bundle is assigned before it is filled. Both names refer to the same object, so
            // the later putString still reaches the fragment's arguments.
            fragment.arguments = args
            args.putString("points", AppController.gson.toJson(points))
            fragment.delegate = delegate

            return fragment
        }
    }
}
