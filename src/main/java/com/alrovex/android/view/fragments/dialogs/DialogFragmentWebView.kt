/*
 * Fetches a page's text from a backend URL with Volley and shows it in a MathView inside a dialog.
 * newInstance stores the URL, such as pageRule or pageAbout, in the arguments, and onCreate reads
 * it back. onCreateView builds the view, queues a GET request and returns without waiting for it.
 * The response arrives later on the listener, which parses it as JSON and puts its data field into
 * rules_txt. Closing the dialog by any route ends in onDismiss, which notifies the delegate if one
 * is set.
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
import com.android.volley.Request
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.alrovex.android.R
import com.alrovex.android.view.AppController
import io.github.kexanie.library.MathView
import org.json.JSONException
import org.json.JSONObject

class DialogFragmentWebView : DialogFragment() {

    private lateinit var pDialog: ProgressDialog
    /**
     * Set only by newInstance, so a dialog the system recreates has no delegate and its dismissal
     * notifies nobody.
     */
    private var delegate: Interaction? = null


    /**
     * Read in onCreate from the arguments newInstance fills. It is used unchanged as the GET
     * request URL.
     */
    private var url = ""

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        delegate?.onDismiss()
    }

    companion object {
        const val pageRule = "https://app-backend.example/api/m/v1/page/law_page"
        const val pageAbout = "https://app-backend.example/api/m/v1/page/about_us_page"
        fun newInstance(whatPage: String, delegate: Interaction): DialogFragmentWebView {
            val f: DialogFragmentWebView = DialogFragmentWebView()
            val args = Bundle()
            args.putString("url", whatPage)
            f.arguments = args
            f.delegate = delegate
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        // The default value keeps url non-null when the argument is absent.
        url = requireArguments().getString("url", "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_webview, container, false)
        pDialog = ProgressDialog(AppController.gContext)
        pDialog.setMessage("لطفا صبر کنید ...")
        pDialog.show()
        val rules_txt = view.findViewById<MathView>(R.id.rules_txt)
        val heder = view.findViewById<TextView>(R.id.heder)
        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnClickListener {
            dismiss()
        }
        heder.text = "درباره ما"
        val jsObjRequest = StringRequest(
            Request.Method.GET, url,
            { response: String ->
                try {
                    val result = JSONObject(response)
                    // optString does not throw when data is missing, so only a body that is not
                    // valid JSON lands in the catch.
                    rules_txt.text = result.optString("data")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            { error: VolleyError ->
                error.printStackTrace()
            }
        )

        // Add the request to the RequestQueue.
        val queue = Volley.newRequestQueue(requireActivity())
        // Caching is off, so each time the dialog opens it asks the server for the current page
        // text.
        jsObjRequest.setShouldCache(false)
        queue.add(jsObjRequest)
        // The policy reports a timeout of 100000 ms and a retry count of 100000, but its retry
        // always rethrows, so a failed attempt is never repeated.
        jsObjRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 100000
            }

            override fun getCurrentRetryCount(): Int {
                return 100000
            }

            // Throwing ends the request, so a timeout reaches the error listener.
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
            }
        }
        pDialog.hide()
        return view
    }

    interface Interaction {
        fun onDismiss()
    }
}
