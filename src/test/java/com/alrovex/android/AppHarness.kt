package com.alrovex.android

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.activities.Splash
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/**
 * What the job tests share: the replacement server, started once and reseeded before each test,
 * the launch as Android's launcher does it, and waiting on the main looper while answers arrive.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppHarness {

    @Before
    fun startServer() {
        StubServer.start()
        StubServer.reset()
        // The app's static state starts as in a fresh process.
        AppController.isOnAzmoonUi = false
        AppController.senderId = 0
    }

    /** Idles the main looper until [done] holds, while network answers come in on other threads. */
    fun waitFor(what: String = "the screen", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The MainActivity that [launch] opened, kept for [rotate]. */
    lateinit var mainController: ActivityController<MainActivity>

    /** Idles the main looper for [millis] of real time, so that answers still on their way arrive. */
    fun waitAWhile(millis: Long) {
        val end = System.currentTimeMillis() + millis
        waitFor("$millis ms") { System.currentTimeMillis() > end }
    }

    /** Starts Splash as the launcher would, runs its clock on and returns the MainActivity it opens. */
    fun launch(): MainActivity {
        Robolectric.buildActivity(Splash::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        mainController = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        return mainController.get()
    }

    /** Turns the device: MainActivity and its fragments are made anew by the system, as after a rotation. */
    fun rotate(): MainActivity {
        mainController.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        return mainController.get()
    }

    /** Logs [mobile] in at the server as the OTP screen does and stores the token the way Otp.kt stores it. */
    fun signIn(mobile: String) {
        val http = OkHttpClient()
        fun post(url: String, body: String) = http.newCall(Request.Builder().url(url)
            .post(body.toRequestBody("application/json".toMediaType())).build()).execute().body!!.string()
        post("https://app.example/api/bk-login", """{"mobile":"$mobile","reagenCode":""}""")
        val answer = JSONObject(post("https://app.example/api/m/v1/login",
            """{"mobile":"$mobile","otp":"${StubServer.lastCode(mobile)}"}"""))
        RuntimeEnvironment.getApplication().getSharedPreferences("alroVex", 0).edit()
            .putString("authToken", "bearer " + answer.getString("access_token")).apply()
    }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    fun text(activity: Activity, id: Int) = activity.view<TextView>(id).text.toString()

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    fun frame(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.myFrame)
}
