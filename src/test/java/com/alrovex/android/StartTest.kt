/*
 * Robolectric tests that launch MainActivity and follow it through the update check, the offline
 * retry dialog, the Login to Otp to role flow, logout and the code SMS. They check screens,
 * toasts, started activities and the stored token. Each test starts from launch() or
 * launchToLogin(), then clicks views and idles the main looper so that posted work runs before an
 * assertion. The token is kept in the "alroVex" preferences under "authToken". StubServer is
 * seeded beforehand, or read afterwards for the codes and SMS texts it issued.
 */
package com.alrovex.android

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.fragments.FragmentHome
import com.alrovex.android.view.fragments.auth.Login
import com.alrovex.android.view.fragments.auth.Otp
import com.alrovex.android.view.fragments.profile.Profile
import io.github.kexanie.library.MathView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The launch and signing in. */
class StartTest : AppHarness() {

    /**
     * The Robolectric application, whose "alroVex" preferences the tests read for the token.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Types [mobile] on the Login screen and taps login; returns the screen then in the frame. */
    private fun askCode(main: MainActivity, mobile: String): Fragment {
        val login = frame(main) as Login
        login.mobile.setText(mobile)
        login.requireView().findViewById<View>(R.id.login).performClick()
        // The wait ends on whichever outcome comes first: a new screen (Otp when the request
        // worked), a toast (such as the refusal of an early retry) or an error on the mobile field
        // (a number the screen itself rejects). Callers then cast the result to Otp or check that
        // it is still Login.
        waitFor("the code request") { frame(main) !is Login || lastToast() != null || login.mobile.error != null }
        return frame(main)!!
    }

    /** Types [code] into the OTP screen's field and taps login. */
    private fun enterCode(otp: Otp, code: String) {
        otp.otpView.setText(code)
        otp.requireView().findViewById<View>(R.id.login).performClick()
    }

    /** Launches without a token and returns once Login shows, with its toast cleared. */
    private fun launchToLogin(): MainActivity {
        val main = launch()
        waitFor { frame(main) is Login }
        // Launching without a token raises the sign-in toast that launchWithoutTokenShowsLogin
        // checks, so it is cleared here; later lastToast() checks then see only toasts from the
        // test's own steps.
        ShadowToast.reset()
        return main
    }

    /**
     * Robolectric removes each intent from its queue as it is read, so a second call that gives
     * null proves that only one activity was started.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    private fun role(): String? {
        // The stored token is sent unchanged, including the "bearer " prefix that
        // codeLogsInAndStartsMain expects.
        val token = app.getSharedPreferences("alroVex", 0).getString("authToken", "")!!
        val answer = OkHttpClient().newCall(Request.Builder().url("https://app.example/api/m/v1/profile/get-user")
            .header("Authorization", token).build()).execute().body!!.string()
        // optString gives "" for a missing role, which ifEmpty turns into null.
        return JSONObject(answer).getJSONObject("data").optString("role").ifEmpty { null }
    }

    /** A GSM SMS-DELIVER PDU from 3000 with [body] in UCS-2, as the radio hands it to the system. */
    private fun pdu(body: String): ByteArray {
        // UTF_16BE writes no byte-order mark, so the bytes are exactly the UCS-2 text: 2 bytes for
        // each character.
        val text = body.toByteArray(Charsets.UTF_16BE)
        return ByteArrayOutputStream().apply {
            // The last header byte is the body length in bytes, from text.size. For example, the
            // 20-character "کد تخفیف شما: 123456" gives 40. A body longer than 255 bytes does not
            // fit into that one byte.
            write(byteArrayOf(0x00, 0x04, 0x04, 0x81.toByte(), 0x03, 0x00, 0x00, 0x08,
                0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, text.size.toByte()))
            write(text)
        }.toByteArray()
    }

    private fun deliverSms(body: String) {
        val sms = Intent("android.provider.Telephony.SMS_RECEIVED")
            .putExtra("pdus", arrayOf<Any>(pdu(body))).putExtra("format", "3gpp")
        app.sendBroadcast(sms)
        // Idling runs the broadcast receivers before returning, so the asserts that follow see
        // their effect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun launchWithoutTokenShowsLogin() {
        val main = launch()
        waitFor { frame(main) is Login }
        // Launching with no token leads to Login together with this toast.
        assertEquals("وارد حساب خود شوید !", lastToast())
    }

    @Test
    fun launchWithTokenShowsHome() {
        // signIn stores a token for this number before launch, so the app skips Login.
        signIn("09120000003")
        val main = launch()
        waitFor { frame(main) is FragmentHome }
    }

    @Test
    fun offlineLaunchOffersRetryUntilOnline() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The network info is kept so it can be restored after the device has been made to look
        // offline.
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        signIn("09120000003")
        val main = launch()
        fun retry() {
            // The dialog is looked up by its tag again on each call.
            val dialog = main.supportFragmentManager.findFragmentByTag("dialogNetCheck") as DialogFragment
            dialog.requireView().findViewById<View>(R.id.tv_update).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // While offline, no screen is loaded behind the dialog.
        assertNull(frame(main))
        retry()
        // A retry while still offline leaves the dialog in place and still loads no screen.
        assertTrue(main.supportFragmentManager.findFragmentByTag("dialogNetCheck")?.isAdded == true)
        assertNull(frame(main))
        shadowOf(cm).setActiveNetworkInfo(online)
        retry()
        waitFor { frame(main) is FragmentHome }
    }

    @Test
    fun newerServerVersionOffersUpdate() {
        // This seed makes the server report version 2, which the app answers with the update
        // dialog.
        StubServer.seed("update", "version", "2")
        val main = launch()
        waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_update).performClick()
        val view = started()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://app.example/download/app.apk", view.dataString)
        // Tapping update opens the download link in another app and also finishes this activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun forcedUpdateLeavesOnlyExit() {
        StubServer.seed("update", "version", "2")
        // With isForce set, the dialog's cancel button becomes "exit the app" and closing it
        // finishes the activity.
        StubServer.seed("update", "isForce", "true")
        val main = launch()
        waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val cancel = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel)
        assertEquals("خروج از برنامه", cancel.text.toString())
        cancel.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun sameServerVersionShowsNoUpdate() {
        val main = launchToLogin()
        waitFor("the update answer") { main.version == 1 }
        // Idling after the version answer lets any dialog posted in response show before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun mobileNumberAsksForCode() {
        val main = launchToLogin()
        val otp = askCode(main, "09120000003") as Otp
        // Reading the code that StubServer issued proves that the request reached the server; the
        // code has six digits.
        assertTrue(StubServer.lastCode("09120000003")!!.matches(Regex("\\d{6}")))
        assertTrue(otp.requireView().findViewById<TextView>(R.id.tvPhone).text.contains("09120000003"))
    }

    @Test
    fun badNumberOrEarlyRetryIsRefused() {
        val main = launchToLogin()
        val error = "شماره همراه باید با 0 شروع شود و 11 رقم باشد ، مثال : *******0912"
        // The first number lacks the leading 0; the second starts with 0 but has only 10 digits.
        // Both fail the 11-digit rule in the error, and the screen sends nothing, so no code is
        // issued.
        for (bad in listOf("9120000003", "0912000000")) {
            assertTrue(askCode(main, bad) is Login)
            assertEquals(error, (frame(main) as Login).mobile.error)
            assertNull(StubServer.lastCode(bad))
        }
        askCode(main, "09120000003") as Otp
        // imgBack returns from Otp to Login. An immediate second request is then refused with a
        // wait toast and issues no new code.
        frame(main)!!.requireView().findViewById<View>(R.id.imgBack).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val first = StubServer.lastCode("09120000003")
        assertTrue(askCode(main, "09120000003") is Login)
        assertEquals("لطفا تا درخواست مجدد کدفعالسازی کمی صبر کنید...", lastToast())
        assertEquals(first, StubServer.lastCode("09120000003"))
    }

    @Test
    fun loginShowsTerms() {
        val main = launchToLogin()
        val login = frame(main) as Login
        login.requireView().findViewById<View>(R.id.tvRules).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tag is spelled "dialogRues" as the screen registers it.
        val dialog = login.childFragmentManager.findFragmentByTag("dialogRues") as DialogFragment
        val rules = dialog.requireView().findViewById<MathView>(R.id.rules_txt)
        // The terms text arrives after the dialog shows, so the test waits for the heading instead
        // of asserting at once.
        waitFor("the terms") { rules.text?.contains("قوانین و مقررات") == true }
    }

    @Test
    fun codeLogsInAndStartsMain() {
        val main = launchToLogin()
        val otp = askCode(main, "09120000003") as Otp
        enterCode(otp, StubServer.lastCode("09120000003")!!)
        waitFor("the login") { app.getSharedPreferences("alroVex", 0).getString("authToken", "")!!.isNotEmpty() }
        val next = started()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // CLEAR_TASK starts MainActivity without the login screens underneath it.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(app.getSharedPreferences("alroVex", 0).getString("authToken", "")!!.startsWith("bearer "))
    }

    @Test
    fun shortOrWrongCodeDoesNotLogIn() {
        val main = launchToLogin()
        val otp = askCode(main, "09120000003") as Otp
        val code = StubServer.lastCode("09120000003")!!
        enterCode(otp, code.substring(0, 5))
        // A five-digit code is not submitted: a second of looper time passes with no toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(lastToast())
        // The wrong code must differ from the real one: "000000", or "111111" when the issued code
        // happens to be "000000".
        enterCode(otp, if (code == "000000") "111111" else "000000")
        waitFor("the refusal") { lastToast() != null }
        assertEquals("کد وارد شده صحیح نیست.", lastToast())
        assertNull(started())
        // A refused code stores no token, so the preference keeps its default "".
        assertEquals("", app.getSharedPreferences("alroVex", 0).getString("authToken", ""))
    }

    @Test
    fun resendWaitsForCountdownThenBackGoesToLogin() {
        val main = launchToLogin()
        val otp = askCode(main, "09120000003") as Otp
        otp.tvSendCodeAgain.performClick()
        // While the countdown runs, a tap on resend changes nothing and Otp stays.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(frame(main) is Otp)
        // Three minutes of looper time must outlast the countdown; the label then shows the resend
        // text, and the next tap goes back to Login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        assertEquals(app.getString(R.string.resend_time), otp.tvSendCodeAgain.text.toString())
        otp.tvSendCodeAgain.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(frame(main) is Login)
    }

    @Test
    fun firstLoginSavesChosenRoleThenStartsMainOnce() {
        val main = launchToLogin()
        // Unlike 09120000003, which goes straight to MainActivity after the code, this number gets
        // the role dialog.
        val otp = askCode(main, "09120000005") as Otp
        enterCode(otp, StubServer.lastCode("09120000005")!!)
        waitFor("the role dialog") { otp.childFragmentManager.findFragmentByTag("dialogTest") != null }
        // Idling after the tag appears lets the dialog create its view before it is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = otp.childFragmentManager.findFragmentByTag("dialogTest") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.roleTeacher).performClick()
        dialog.requireView().findViewById<View>(R.id.tvDone).performClick()
        waitFor("the role answer") { lastToast() != null }
        assertEquals("نوع حساب کاربری ثبت شد.", lastToast())
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
        // Here started() has consumed the one MainActivity start, so this null proves there was no
        // second start.
        assertNull(started())
        // The role is read from the server, not from the app, to confirm the choice was saved
        // there.
        assertEquals("teacher", role())
    }

    @Test
    fun roleRefusedByServerStaysOnCodeScreen() {
        val main = launchToLogin()
        val otp = askCode(main, "09120000005") as Otp
        enterCode(otp, StubServer.lastCode("09120000005")!!)
        waitFor("the role dialog") { otp.childFragmentManager.findFragmentByTag("dialogTest") != null }
        shadowOf(Looper.getMainLooper()).idle()
        // The role is set meanwhile elsewhere, so the server refuses a second one.
        val token = app.getSharedPreferences("alroVex", 0).getString("authToken", "")!!
        OkHttpClient().newCall(Request.Builder().url("https://app.example/api/m/v1/update-user-role").header("Authorization", token)
            .post(FormBody.Builder().add("newRole", "teacher").build()).build()).execute().close()
        val dialog = otp.childFragmentManager.findFragmentByTag("dialogTest") as DialogFragment
        // Done is tapped with no role picked in the dialog; the server refuses the request, and no
        // activity is started.
        dialog.requireView().findViewById<View>(R.id.tvDone).performClick()
        waitFor("the role answer") { lastToast() != null }
        assertEquals("امکان تعیین نوع حساب کاربری وجود ندارد.", lastToast())
        assertNull(started())
        assertEquals("teacher", role())
    }

    @Test
    fun logoutClearsTokenAndShowsLogin() {
        signIn("09120000003")
        val main = launch()
        waitFor { frame(main) is FragmentHome }
        main.view<View>(R.id.linMenuProfile).performClick()
        waitFor { frame(main) is Profile }
        val profile = frame(main)!!
        fun logoutDialog(): DialogFragment {
            profile.requireView().findViewById<View>(R.id.logout).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The dialog is opened afresh each time because the cancel click closes the first one.
            return profile.childFragmentManager.findFragmentByTag("dialogFragmentLogout") as DialogFragment
        }
        logoutDialog().requireView().findViewById<View>(R.id.cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(frame(main) is Profile)
        // Cancel keeps both the Profile screen and the token; only ok clears the token and returns
        // to Login.
        assertTrue(app.getSharedPreferences("alroVex", 0).getString("authToken", "")!!.isNotEmpty())
        logoutDialog().requireView().findViewById<View>(R.id.ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(frame(main) is Login)
        assertEquals("", app.getSharedPreferences("alroVex", 0).getString("authToken", ""))
    }

    @Test
    fun codeSmsFillsTheCode() {
        val main = launchToLogin()
        val otp = askCode(main, "09120000003") as Otp
        deliverSms("کد تخفیف شما: 123456")
        // A six-digit number in a text other than the server's code SMS does not fill the field.
        assertEquals("", otp.otpView.otp)
        deliverSms(StubServer.lastSms("09120000003")!!)
        // The server's own SMS text fills the field with exactly the issued code.
        assertEquals(StubServer.lastCode("09120000003"), otp.otpView.otp)
    }
}
