/*
 * Verifies a six-digit SMS code for the phone number saved under the "mobile_otp" preference and
 * signs the user in. The code can come from a matching SMS passed on by SmsBroadcastReceiver or be
 * typed into the OtpTextView. A three-minute countdown controls when the resend label becomes
 * tappable. A successful check saves a bearer token and then opens MainActivity, or first asks for
 * a role through DialogFragmentSelectRole when the returned user has none. Choosing a role sends a
 * second request, which reads the token that the first step saved.
 */
package com.alrovex.android.view.fragments.auth

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.alrovex.android.R
import com.alrovex.android.models.ChangeRoleModel
import com.alrovex.android.models.OtpModel
import com.alrovex.android.models.responses.ChangeRoleResponse
import com.alrovex.android.models.responses.LoginResponse
import com.alrovex.android.utilities.SmsBroadcastReceiver
import com.alrovex.android.utilities.SmsListener
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.fragments.dialogs.DialogFragmentSelectRole
import com.google.android.material.snackbar.Snackbar
import com.google.gson.reflect.TypeToken
import com.victor.loading.rotate.RotateLoading

import `in`.aabhasjindal.otptextview.OtpTextView

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Otp : Fragment() {

    lateinit var loadingDialog: RotateLoading
    lateinit var timer: CountDownTimer
    lateinit var otpView: OtpTextView
    lateinit var tvSendCodeAgain:TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View =
            inflater.inflate(R.layout.frg_otp, container, false)
        // Stores this activity's fragment manager globally because backPress() builds its
        // transaction from AppController.fm rather than from a local manager.
        AppController.fm = requireActivity().supportFragmentManager
        // Hides the shared MainActivity.tooli view while the code screen is showing.
        MainActivity.tooli.visibility = View.GONE

        AppController.alphaAnim(view)

        loadingDialog = view.findViewById(R.id.rotate)
        tvSendCodeAgain = view.findViewById(R.id.tvSendCodeAgain)
        otpView = view.findViewById(R.id.otp_view)
        // A code SMS that the receiver passes on fills the field with its six-digit code.
        SmsBroadcastReceiver.bindListener(object : SmsListener {
            override fun messageReceived(messageText: String) {
                // Takes the first run of six digits anywhere in the message. For example, "code
                // 483920" fills in "483920", and a seven-digit run "1234567" fills in only
                // "123456". A message with no such run leaves the field unchanged.
                Regex("\\d{6}").find(messageText)?.let { otpView.setOTP(it.value) }
            }
        })

        view.findViewById<View>(R.id.imgBack)
            .setOnClickListener { backPress() }

        view.findViewById<View>(R.id.login)
            .setOnClickListener {
                AppController.hideKeyboardFrom(AppController.gContext, view)
                // Submission only happens with exactly six characters entered; a shorter or
                // missing code makes the tap do nothing and gives no feedback.
                if (otpView.otp != null && otpView.otp.length == 6) {
                    getOtp(otpView.otp)
                }
            }

        // Shows the same stored number that getOtp() later sends, so the user sees which phone the
        // code was meant for.
        view.findViewById<TextView>(R.id.tvPhone).text =
            getString(R.string.otp_number_hint,AppController.preferences.getString("mobile_otp", ""))

        // Counts down 180 000 ms in 1 000 ms ticks, so the resend label is locked for three
        // minutes after the view is created.
        timer = object : CountDownTimer(3 * 60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (isVisible && isAdded) {
                    // Splits the remaining time into whole minutes and seconds without zero
                    // padding. For example, 125 000 ms is 125 s, which gives minute 2 and second 5
                    // and is shown as "2:5".
                    val minute = millisUntilFinished / 1000 / 60
                    val second = millisUntilFinished / 1000 % 60
                    tvSendCodeAgain.text = getString(R.string.resend_time_hint,"$minute:$second")
                }
            }

            override fun onFinish() {
                if (isVisible) {
                    tvSendCodeAgain.text = getString(R.string.resend_time)
                }
            }
        }.start()

        tvSendCodeAgain.setOnClickListener {
            // The label only matches R.string.resend_time after onFinish has run, so taps during
            // the countdown are ignored. After the countdown, a tap returns to the Login screen so
            // a new code can be requested there.
            if (tvSendCodeAgain.text.toString().equals(getString(R.string.resend_time),true)) {
                backPress()
            }
        }

        return view
    }

    override fun onDestroyView() {
        // Clears the receiver's listener so a later SMS cannot call setOTP on the view of a
        // destroyed fragment.
        SmsBroadcastReceiver.bindListener(null)
        super.onDestroyView()
    }

    private fun backPress() {
        // Replaces the fragment in R.id.myFrame with a new Login and adds it to the back stack.
        AppController.fm.beginTransaction()
            .replace(R.id.myFrame, Login())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Starts the spinner and posts the stored mobile number with the entered code. Every branch of
     * the callback, success and failure alike, stops the spinner again.
     */
    private fun getOtp(otp: String?) {
        loadingDialog.start()
        val otpModel = OtpModel()
        otpModel.mobile = AppController.preferences.getString("mobile_otp", "")
        otpModel.otp = otp
        AppController.apiService.OTP(otpModel)
            .enqueue(object : Callback<LoginResponse?> {
                override fun onResponse(
                    call: Call<LoginResponse?>,
                    response: Response<LoginResponse?>
                ) {
                    if (response.code() == 200) {
                        if (response.isSuccessful) {
                            // The token is saved with a "bearer " prefix, and
                            // showDialogSelectRole() sends it unchanged as the Authorization
                            // header. The apply() call updates the in-memory preferences at once,
                            // so the role request made right after this can already read the
                            // token.
                            AppController.editor.putString(
                                "authToken",
                                "bearer " + response.body()!!.access_token
                            )
                            AppController.editor.putString("firstRun", "true")
                            AppController.editor.apply()

                            // A null or empty role sends the user to role selection first. Any
                            // other role goes straight to MainActivity.
                            if (response.body()!!.user.role == null || response.body()!!.user.role!!.isEmpty()) {
                                showDialogSelectRole()
                            } else {
                                startMainActivity()
                            }

                        } else {
                            val type: Type =
                                object : TypeToken<LoginResponse?>() {}.getType()
                            val loginResponse: LoginResponse =
                                AppController.gson.fromJson(
                                    response.errorBody()!!
                                        .charStream(),
                                    type
                                )
                            if (loginResponse.error != null) {
                                val errTxt =
                                    AppController.gson.toJson(
                                        loginResponse.error
                                    )
                                        .replace(
                                            "\"",
                                            ""
                                        )
                                        .replace("[", "")
                                        .replace("]", "")
                                Snackbar.make(
                                    requireView(),
                                    errTxt,
                                    Snackbar.LENGTH_LONG
                                ).apply {
                                    val tv =
                                        view.findViewById<TextView>(R.id.snackbar_text)
                                    tv.typeface =
                                        ResourcesCompat.getFont(
                                            AppController.gContext,
                                            R.font.iranyekan
                                        )
                                    tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
                                }.show()

                            }
                        }
                    } else {
                        // Any status other than 200 shows the wrong-code toast.
                        Toast.makeText(
                            requireActivity(),
                            "کد وارد شده صحیح نیست.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    loadingDialog.stop()
                }

                // A network or parsing failure shows the same toast as a rejected code, and the
                // stack trace is printed.
                override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {
                    loadingDialog.stop()
                    Toast.makeText(
                        requireActivity(),
                        "کد وارد شده صحیح نیست.",
                        Toast.LENGTH_SHORT
                    ).show()
                    t.printStackTrace()
                }
            })
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts MainActivity as a fresh task, and finishAffinity()
     * closes the activities under it. Back cannot return to the login screens.
     */
    internal fun startMainActivity() {
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        requireActivity().finishAffinity()
    }

    private fun showDialogSelectRole() {
        // Dismissing the dialog always opens MainActivity, whether or not a role was saved.
        val dFrg = DialogFragmentSelectRole.newInstance(object : DialogFragmentSelectRole.Interaction {
            override fun onDismiss() {
                startMainActivity()
            }

            override fun onSelectRole(isStudent: Boolean) {
                loadingDialog.start()
                val changeRoleModel = ChangeRoleModel()
                // The Boolean from the dialog becomes one of the two role strings the request
                // sends.
                changeRoleModel.newRole = if(isStudent) "student" else "teacher"//"student" or "teacher"
                val headerMap: MutableMap<String, String> = HashMap()
                // Reads back the "bearer ..." token stored by getOtp() to authorise the role
                // change.
                headerMap["Authorization"] = AppController.preferences.getString("authToken", "")!!
                AppController.apiService.changeUserRole(headerMap, changeRoleModel)
                    .enqueue(object : Callback<ChangeRoleResponse?> {
                        override fun onResponse(
                            call: Call<ChangeRoleResponse?>,
                            response: Response<ChangeRoleResponse?>
                        ) {
                            if (response.code() == 200) {
                                // The body's status is compared with "success" ignoring case. Only
                                // a match on a 200 response shows the confirmation and moves on to
                                // MainActivity; any other outcome leaves the user on this screen
                                // with an error toast.
                                if (response.body()!!.status.equals("success", true)) {
                                    Toast.makeText(
                                        requireActivity(),
                                        "نوع حساب کاربری ثبت شد.",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()

                                    startMainActivity()
                                } else {
                                    Toast.makeText(
                                        requireActivity(),
                                        "امکان تعیین نوع حساب کاربری وجود ندارد.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                Toast.makeText(
                                    requireActivity(),
                                    "خطا در ثبت اطلاعات نوع حساب کاربری.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            loadingDialog.stop()
                        }

                        override fun onFailure(
                            call: Call<ChangeRoleResponse?>,
                            t: Throwable
                        ) {
                            loadingDialog.stop()
                            Toast.makeText(
                                requireActivity(),
                                "خطا در ثبت اطلاعات نوع حساب کاربری.",
                                Toast.LENGTH_SHORT
                            ).show()
                            t.printStackTrace()
                        }
                    })
            }
        })
        // Shown through childFragmentManager, so the dialog's lifecycle is tied to this fragment.
        dFrg.show(childFragmentManager, "dialogTest")
    }
}
