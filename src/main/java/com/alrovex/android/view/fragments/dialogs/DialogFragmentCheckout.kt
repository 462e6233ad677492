/*
 * Lets the user type an amount and send a checkout request to the server for it. A click on the
 * show button checks the text and calls checkRequest. checkRequest shows a progress dialog and
 * sends the amount with the stored auth token. A reply whose state is "ok request send" opens
 * DialogFragmentRequestPayDone as a child dialog, and closing that one also closes this one; any
 * other successful reply shows a toast saying the amount is above the balance. Closing this dialog
 * calls the delegate that newInstance set.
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
import com.alrovex.android.R
import com.alrovex.android.models.responses.CheckRequest
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.view.AppController
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DialogFragmentCheckout : DialogFragment() {
    /**
     * Assigned by newInstance; onDismiss calls it. A dialog the system recreates, e.g. after a
     * rotation, has none and closes without calling it.
     */
    private var delegate: Interaction? = null
    /**
     * Created in onCreateView, so checkRequest may run only after the view exists; it is shown
     * when a request starts and hidden in both callbacks.
     */
    private lateinit var pDialog: ProgressDialog

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dialog_checkout, container, false)
        // Built on AppController's global context, not on this fragment's context.
        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")
        val back = view.findViewById<ImageView>(R.id.back)
        val code = view.findViewById<TextInputEditText>(R.id.code)
        val show = view.findViewById<MaterialButton>(R.id.show)

        code.hint = "مبلغ (تومان) "

        back.visibility = View.VISIBLE



        show.setOnClickListener {


            // Input is trimmed of every character up to and including a space. Blank input or
            // exactly "0" shows an error and sends nothing. An amount beyond the Int range is sent
            // as none, which the server refuses like an amount above the balance.
            if (code.text.toString().trim { it <= ' ' }.isEmpty() || code.text.toString().trim { it <= ' ' } == "0") {
                code.error = "مبلغ نمی تواند خالی یا 0 باشد"
            } else {
                checkRequest(code.text.toString().trim { it <= ' ' }.toIntOrNull())
                code.error = null
            }

        }



        back.setOnClickListener { dismiss() }
        return view
    }

    /**
     * The Authorization header comes from the "authToken" preference and falls back to an empty
     * string when none is stored, so the request is still sent.
     */
    private fun checkRequest(amount: Int?) {
        pDialog.show()
        val headers = HashMap<String, String>()
        headers["Authorization"] = AppController.preferences.getString("authToken", "")!!
        val url = "https://app.example/api/m/v1/profile/request-checkout"


        AppController.apiService.CHECK_REQUEST_CALL(headers, amount, url).enqueue(object : Callback<CheckRequest> {
            override fun onResponse(call: Call<CheckRequest>, response: Response<CheckRequest>) {
                // A reply that arrives after the fragment was removed returns here, before
                // childFragmentManager or context are used, since both need an attached fragment.
                if (!isAdded) return
                if (response.isSuccessful) {
                    val temp = response.body()

                    // Only this exact state text counts as accepted. A body with any other state
                    // shows the balance toast, and a non-2xx response shows nothing and only hides
                    // the progress dialog.
                    if (temp!!.data.state == "ok request send") {
                        DialogFragmentRequestPayDone.newInstance(object : DialogFragmentRequestPayDone.Interaction {
                            override fun onDismiss() {
                                dismiss()
                            }
                        }).show(childFragmentManager, "dialogReqDone")
                    } else {
                        FailedToaster.notify(context!!, "مقدار درخواستی بیش از موجودی شما می باشد.")
                    }
                }
                pDialog.dismiss()
            }

            // Network or conversion errors are only logged; the user sees the progress dialog
            // close with no message.
            override fun onFailure(call: Call<CheckRequest>, t: Throwable) {
                t.printStackTrace()
                pDialog.dismiss()
            }
        })

    }

    interface Interaction {
        fun onDismiss()
    }

    companion object {
        /**
         * The bundle stays empty, and the delegate is kept only in a field, not in the arguments.
         */
        fun newInstance(delegate: Interaction): DialogFragmentCheckout {

            val args = Bundle()
            val fragment = DialogFragmentCheckout()
            fragment.arguments = args
            fragment.delegate = delegate
            return fragment
        }
    }
}
