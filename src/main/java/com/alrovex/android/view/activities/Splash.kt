/*
 * Shows the full-screen splash layout for about one second, then opens MainActivity and finishes
 * itself so Back does not return here.
 */
package com.alrovex.android.view.activities

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.alrovex.android.R

class Splash : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        setContentView(R.layout.frg_splash)
        // Total and interval are both 1000 ms, so only onFinish matters and onTick is left empty.
        object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Finishing first is fine because startActivity is only queued, and the splash
                // leaves the back stack.
                finish()
                startActivity(Intent(this@Splash, MainActivity::class.java))
            }
        }.start()
    }
}
