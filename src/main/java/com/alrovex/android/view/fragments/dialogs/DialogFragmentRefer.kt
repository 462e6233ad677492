/*
 * Shows a dialog where the user types or pastes a referral code and submits it to the server with
 * the stored auth token. onCreateView builds the views and the shared progress dialog, and wires
 * the paste, register and close buttons. Register passes a trimmed, non-blank code to
 * confirmReferal, whose callback reports the result with toasts and the Interaction delegate. A
 * 400 reply opens the Login screen. Because pDialog is lateinit and is only set in onCreateView,
 * confirmReferal depends on the view having been created first.
 */
package com.alrovex.android.view.fragments.dialogs

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.alrovex.android.R
import com.alrovex.android.models.responses.ReferalResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.MyClipboardManager
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.auth.Login
import com.google.android.material.textfield.TextInputEditText
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class DialogFragmentRefer : DialogFragment() {

    private var delegate: Interaction? = null
    /**
     * Shown while the request runs and dismissed on both the response path and the failure path.
     */
    private lateinit var pDialog: ProgressDialog
    /**
     * onDismiss fires on every dismissal of this dialog. onNeedToRefreshProfile fires only after a
     * successful reply whose referral_code is non-empty.
     */
    interface Interaction {
        fun onDismiss()
        fun onNeedToRefreshProfile()

    }

    /**
     * Runs for every close, so the delegate hears about the close button, a successful submit and
     * the 400 redirect alike.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    companion object {
        fun newInstance(delegate: Interaction): DialogFragmentRefer {
            val fragment = DialogFragmentRefer()
            val args = Bundle()
            fragment.arguments = args
            // delegate is set only here; a dialog the system recreates has none and calls nothing.
            fragment.delegate = delegate
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_code , container ,false)
        // Built on the app-wide context held by AppController, not on this fragment's own context.
        pDialog = android.app.ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")


        val headerView = view.findViewById(R.id.heder) as TextView
        val pasteView = view.findViewById(R.id.paste) as TextView
        val close = view.findViewById(R.id.close) as ImageView
        var bio_txt = view.findViewById(R.id.bio_txt) as TextView
        var register = view.findViewById(R.id.register) as TextView
        var code = view.findViewById(R.id.code) as TextInputEditText
        code.hint ="****"
        headerView.text= "کد معرف"
        register.text= "ثبت کد معرف"

        bio_txt.text= "کد معرفی که از دوستان خود گرفتید را اینجا وارد کنید."

        pasteView.visibility = View.VISIBLE

        pasteView.setOnClickListener(View.OnClickListener {

            // Replaces the whole field text with whatever the clipboard helper returns.
            code.setText(MyClipboardManager().readFromClipboard(context))

        })


        register.setOnClickListener(View.OnClickListener {
            // The trim predicate drops leading and trailing spaces and control characters, so "
            // AB12\n" becomes "AB12". Input made only of whitespace shows the field error instead
            // of submitting.
            if (code.text.toString().trim { it <= ' ' }.isNotEmpty()){
                confirmReferal(code.text.toString().trim { it <= ' ' })
            }else{
                code.error = "کد را وارد نمایید."
            }
        })

        close.setOnClickListener(View.OnClickListener {
            dismiss()
        })

        return view;
    }

    private fun confirmReferal(code: String) {
        pDialog.show()
        // The Authorization header falls back to an empty string when no authToken is stored.
        val headers: MutableMap<String, String> =
            HashMap()
        headers["Authorization"] =
            AppController.preferences.getString("authToken", "").orEmpty()

        AppController.apiService.REFERAL_RESPONSE_CALL(
            headers,code,
            "https://app.example/api/m/v1/profile/send-referral-code"

        ).enqueue(object : retrofit2.Callback<ReferalResponse> {
            override fun onResponse(call: Call<ReferalResponse>, response: Response<ReferalResponse>) {
                // The reply can arrive after the fragment is detached. Returning here skips the
                // toasts, the context!! calls and both dismissals.
                if (!isAdded) return
                if (response.isSuccessful) {
                    // A successful reply with an empty referral_code shows no toast and triggers
                    // no refresh, but the dialog still closes below.
                    if (response.body()!!.data.referral_code.isNotEmpty()){
                        FailedToaster.notify(context!!,"با موفقیت ثبت شد.")
                        delegate?.onNeedToRefreshProfile()

                    }

                } else {

                    // Not signed in: send the user to the login screen
                    if (response.code() == 400) {
                        FailedToaster.notify(context!!,"وارد حساب خود شوید !")
                        val trans: FragmentTransaction = AppController.fm.beginTransaction()
                        trans.replace(R.id.myFrame, Login())
                        trans.commit()
                    }
                }
                // Reached for every HTTP reply, so both dialogs close on success, on 400 and on
                // any other error code.
                pDialog.dismiss()
                dismiss()
            }
            // A network failure closes only the progress dialog, leaving the referral dialog open
            // so the user can try again.
            override fun onFailure(call: Call<ReferalResponse>, t: Throwable) {
                if (!isAdded) return
                t.printStackTrace()
                pDialog.dismiss()
                FailedToaster.notify(context!!,"کد معرف اشتباه وارد شده است.")
            }
        })
    }

}
