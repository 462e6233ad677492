/*
 * Phone-number login screen. Tapping login hides the keyboard, checks the number and asks the
 * server to send a one-time code, and either a successful reply or a network failure moves on to
 * the Otp fragment. The number goes into shared preferences twice: under "mobile" during
 * validation and under "mobile_otp" just before navigation. The rotate spinner runs from the
 * request until the callback arrives, and tapping the rules text opens a web view dialog.
 * onCreateView must run before codeDialog, because it sets AppController.fm and the views the
 * callbacks use.
 */
package com.alrovex.android.view.fragments.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import com.alrovex.android.R
import com.alrovex.android.models.LoginWithOtpModel
import com.alrovex.android.models.responses.LoginResponse
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.fragments.dialogs.DialogFragmentWebView
import com.google.android.material.textfield.TextInputEditText
import com.victor.loading.rotate.RotateLoading

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Login : Fragment() {
    lateinit var mobile: TextInputEditText
    lateinit var rotate: RotateLoading

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.frg_login, container, false)
        // Kept in AppController so that codeDialog can swap fragments later from inside the
        // Retrofit callback.
        AppController.fm = requireActivity().supportFragmentManager
        mobile = view.findViewById(R.id.mobile)
        MainActivity.tooli.visibility = View.GONE
        AppController.alphaAnim(view)
        rotate = view.findViewById(R.id.rotate)
        // Flag 0 is the legacy HTML mode, so tags in the string render as styled text.
        view.findViewById<TextView>(R.id.tvRules).text = HtmlCompat.fromHtml(getString(R.string.terms_rules), 0)
        view.findViewById<View>(R.id.login).setOnClickListener {
            AppController.hideKeyboardFrom(AppController.gContext, view)
            // The code request is sent only if validation passes, but the keyboard is hidden
            // either way.
            if (loginValidation()) loginWithOtp()
        }
        view.findViewById<TextView>(R.id.tvRules).setOnClickListener {
            val dialogFragmentWebView = DialogFragmentWebView
                .newInstance("https://app.example/api/m/v1/page/law_page", object : DialogFragmentWebView.Interaction {
                    override fun onDismiss() {}
                })
            dialogFragmentWebView.show(childFragmentManager, "dialogRues")
        }
        return view
    }

    private fun loginWithOtp() {
        rotate.start()
        val model = LoginWithOtpModel()
        model.mobile = mobile.text.toString()
        model.reagenCode = ""
        // The call is enqueued asynchronously, so the callbacks below run later on Retrofit's
        // callback thread.
        AppController.apiServiceV2.LOGIN_GET_OTP(model).enqueue(object : Callback<LoginResponse?> {
            override fun onResponse(
                call: Call<LoginResponse?>,
                response: Response<LoginResponse?>
            ) {
                // Any 2xx reply opens the code screen, and a 503 shows a toast asking the user to
                // wait before requesting the code again. Other status codes only stop the spinner.
                if (response.isSuccessful) codeDialog(mobile.text.toString())
                if (response.code() == 503)
                    Toast.makeText(
                        AppController.gContext,
                        "لطفا تا درخواست مجدد کدفعالسازی کمی صبر کنید...",
                        Toast.LENGTH_LONG
                    ).show()
                rotate.stop()
            }

            override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {
                rotate.stop()
                t.printStackTrace()
                // A network failure also moves on to the code screen.
                codeDialog(mobile.text.toString())
            }
        })
    }

    private fun loginValidation(): Boolean {
        // Trims characters <= ' ' from both ends of the entered number
            val c = mobile.text.toString().trim { it <= ' ' }
        // The trimmed number is saved before the check runs, so an invalid entry is stored too.
        AppController.editor.putString("mobile", c)
            var valid = true
            AppController.editor.apply()
            // The text is valid when the trimmed value starts with 0 and the field holds 11
            // characters. For example, "09121234567" passes, while "9121234567" fails and shows
            // the error.
            if (c.startsWith("0") && mobile.length() == 11) {
                mobile.error = null
                valid = true
            } else {
                mobile.error =
                    "شماره همراه باید با 0 شروع شود و 11 رقم باشد ، مثال : *******0912"
                valid = false
            }
            return valid
        }

    /**
     * Saves the number under "mobile_otp", then replaces myFrame with Otp on the back stack so
     * that Back returns to this screen.
     */
    fun codeDialog(mobile: String) {
        AppController.editor.putString("mobile_otp", mobile)
        AppController.editor.apply()
        AppController.fm.beginTransaction()
            .replace(R.id.myFrame, Otp())
            .addToBackStack(null).commit()
    }
}
