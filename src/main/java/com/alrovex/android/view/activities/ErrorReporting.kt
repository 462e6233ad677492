/*
 * Serves as the crash screen: it reads the crash details that CustomActivityOnCrash put in the
 * launching intent and posts them once to the "report/application" endpoint. It also offers two
 * actions. One restarts the app with the crash config from the same intent. The other copies those
 * same details to the clipboard. The report is sent asynchronously, so the buttons work whether or
 * not it succeeds.
 */
package com.alrovex.android.view.activities

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.alrovex.android.R
import com.alrovex.android.models.responses.AppCrashResponse
import com.alrovex.android.utilities.MyClipboardManager
import com.alrovex.android.utilities.SuccessToaster
import com.alrovex.android.view.AppController
import com.google.android.material.button.MaterialButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ErrorReporting : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and flags are set before setContentView, because requesting a feature
        // after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)
        setContentView(R.layout.error_reporting)
        val map: MutableMap<String, String> = HashMap()
        // A missing token is sent as an empty Authorization header rather than skipping the
        // request.
        map["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        val errorDetails: String =
            CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, intent)
        // enqueue runs the call off the main thread, and Retrofit delivers the callbacks back on
        // it on Android.
        AppController.apiServiceV2.APP_CRASH_REPORT(
            map, errorDetails, "report/application"
        ).enqueue(object : Callback<AppCrashResponse> {
            override fun onResponse(call: Call<AppCrashResponse>, response: Response<AppCrashResponse>) {
                // Non-2xx responses and network failures give the user no feedback; only a
                // successful response shows a toast.
                if (response.isSuccessful) {
                    SuccessToaster.notify(this@ErrorReporting, "خطا جهت بررسی گزارش شد.")
                }
            }

            override fun onFailure(call: Call<AppCrashResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
        findViewById<MaterialButton>(R.id.tvDone).setOnClickListener {
            val configFromIntent = CustomActivityOnCrash.getConfigFromIntent(
                intent
            )
            // The !! throws if the intent carries no crash config, for example when this activity
            // is started directly.
            CustomActivityOnCrash.restartApplication(this, configFromIntent!!)
        }
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            // These are the same details that were sent to the server.
            MyClipboardManager().copyToClipboard(
                this,
                errorDetails
            )
            SuccessToaster.notify(this, "متن خطا در حافظه کپی شد.")
        }
    }
}
