/*
 * Shows a dialog with the installed app's version name and a cancel button that dismisses it.
 * newInstance attaches an empty arguments Bundle and the delegate. onCreate applies DialogStyle,
 * and onCreateView reads the version from PackageManager and puts it in tv_update. Any dismissal
 * reaches onDismiss, which notifies the delegate when one is set.
 */
package com.alrovex.android.view.fragments.dialogs

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alrovex.android.R
import com.alrovex.android.view.AppController

class DialogFragmentUpdate : DialogFragment() {

    private lateinit var pDialog: ProgressDialog
    /**
     * Set only by newInstance. A dialog the system recreates has none and closes without calling
     * it.
     */
    private var delegate: Interaction? = null


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    companion object {
        fun newInstance(delegate: Interaction): DialogFragmentUpdate {
            val f: DialogFragmentUpdate = DialogFragmentUpdate()
            val args = Bundle()
            // The Bundle carries no entries, because this dialog needs no arguments to rebuild its
            // view.
            f.arguments = args
            f.delegate = delegate
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the style in onCreate makes it take effect before the dialog is created, which
        // happens ahead of onCreateView.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_update, container, false)
        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")
        val update = view.findViewById<TextView>(R.id.tv_update)
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        cancel.setOnClickListener { dismiss() }
        var pInfo: PackageInfo? = null
        try {
            // Flag 0 asks for the basic PackageInfo of this app's own package, which already
            // includes versionName.
            pInfo = AppController.gContext.packageManager.getPackageInfo(
                AppController.gContext.packageName, 0
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val version = pInfo!!.versionName
        update.text = " نسخه فعلی : $version"
        return view
    }

    interface Interaction {
        fun onDismiss()
    }
}
