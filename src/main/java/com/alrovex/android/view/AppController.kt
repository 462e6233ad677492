/*
 * Sets up process-wide state when the application starts and exposes it through companion-object
 * fields and helpers used elsewhere in the app. onCreate fills the shared JSON tools, the layout
 * inflater, the preferences and their editor, and four API service clients. It also installs a
 * crash screen and, when the network and Google Play Services are available, starts Firebase and
 * requests a messaging token. The companion helpers check connectivity, delete files, hide the
 * keyboard, show a styled snackbar, fade views in and turn API timestamps into display dates.
 */
package com.alrovex.android.view

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.alrovex.android.R
import com.alrovex.android.models.responses.AzmoonsList
import com.alrovex.android.models.responses.LearnContentsData
import com.alrovex.android.utilities.ApiClient
import com.alrovex.android.utilities.ApiService
import com.alrovex.android.utilities.CustomCalendar
import com.alrovex.android.view.activities.ErrorReporting
import com.alrovex.android.view.fragments.FragmentHome
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.wang.avi.AVLoadingIndicatorView
import java.io.File

@SuppressLint("Registered")
class AppController : Application() {
    /**
     * The statics are assigned before anything else, so any code that runs after onCreate can read
     * instance, gContext, preferences and editor.
     */
    @SuppressLint("HardwareIds")
    override fun onCreate() {
        super.onCreate()
        instance = this
        gson = Gson()
        gContext = applicationContext
        gsonBuilder = GsonBuilder()
        inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        preferences = getSharedPreferences("alroVex", MODE_PRIVATE)
        // One editor is kept for the whole process, so every caller writes through the same
        // SharedPreferences.Editor.
        editor = preferences.edit()

        // Four clients are built from the same context with different base URLs, so each
        // ApiService resolves its relative paths against its own root.
        val baseUrl = "https://app.example/api/m/v1/"
        apiService = ApiClient(gContext, baseUrl).apiService

        val baseUrlV2 = "https://app.example/api/"
        apiServiceV2 = ApiClient(gContext, baseUrlV2).apiService

        val typesBaseUrl = "https://app.example/api/get-options/"
        apiServiceForTypes = ApiClient(gContext, typesBaseUrl).apiService

        val yearsBaseUrl = "https://app.example/api/m/v1/option/get/"
        apiServiceForYears = ApiClient(gContext, yearsBaseUrl).apiService

        // The crash screen stays silent while the app is in the background, ignores crashes closer
        // together than 2000 ms and opens ErrorReporting with details and a restart button.
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .enabled(true)
                .showErrorDetails(true)
                .showRestartButton(true)
                .logErrorOnRestart(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .errorActivity(ErrorReporting::class.java)
                .apply()
        // Connectivity is read once here, so Firebase is skipped for the whole launch if the
        // device starts offline.
        val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        val isConnected = activeNetwork?.isConnected == true
        // The secure Android ID becomes the analytics user ID, so events from one device and
        // signing key share one ID.
        val android_id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // Both conditions must hold; any exception from the Firebase setup is caught and logged,
        // so startup continues without Firebase.
        if (isConnected && isGooglePlayServicesAvailable()) {
            try {
                FirebaseApp.initializeApp(applicationContext)
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(android_id)
                FirebaseMessaging.getInstance().isAutoInitEnabled = true
                // The token arrives asynchronously after onCreate has returned; a failed task is
                // logged under the "fcm" tag and nothing is stored.
                FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener<String?> { task ->
                    if (!task.isSuccessful) {
                        Log.e("fcm", task.exception?.message!!)
                        return@OnCompleteListener
                    }

                    // Get new FCM registration token
                    val token = task.result!!
                    // The token is put under the "fcm" key through the shared editor.
                    editor.putString("fcm", token)
                })
            } catch (e: Exception) {
                Log.e("fcm", e.message.toString())
                e.printStackTrace()
            }
        }
        // These defaults are written last, after the networking and Firebase setup.
        currentColor = Color.WHITE
        currentFrg = "tarh"
    }

    /**
     * State held here lives as long as the process, and the lateinit fields throw
     * UninitializedPropertyAccessException if read before assignment.
     */
    companion object {
        lateinit var instance: AppController
        lateinit var gContext: Context
        lateinit var gson: Gson
        lateinit var gsonBuilder: GsonBuilder
        lateinit var inflater: LayoutInflater
        lateinit var preferences: SharedPreferences
        lateinit var editor: SharedPreferences.Editor
        /**
         * dialogLoading and the fields from currentBase to fm, except currentFrg, are not assigned
         * in onCreate and have to be set before anything reads them.
         */
        lateinit var dialogLoading: AVLoadingIndicatorView
        lateinit var apiService: ApiService
        lateinit var apiServiceV2: ApiService
        lateinit var apiServiceForTypes: ApiService
        lateinit var apiServiceForYears: ApiService
        lateinit var currentBase: String
        lateinit var currentGrade: String
        lateinit var currentTarh: LearnContentsData
        lateinit var currentAzmoon: AzmoonsList
        lateinit var activity: FragmentActivity
        lateinit var frgHomeDelegate: FragmentHome.OnHomeFragmentListener
        lateinit var fm: FragmentManager
        lateinit var currentFrg: String
        const val telegramUrl = "https://t.me/exampleapp"
        const val whatsappUrl = "https://wa.me/10000000000"
        const val instagramUrl = "http://instagram.com/_u/exampleapp"
        const val mainAppAvatarBaseUrl = "https://app.example/images/avatars/"
        /**
         * These plain vars start with usable values, so they can be read at any time without an
         * initialization check.
         */
        var senderId = 0
        var isMustRefreshMain = false
        var currentIcon = 0
        var sectionTitle = ""
        var isOnAzmoonUi = false
        var currentColor = Color.WHITE

        /**
         * Returns true only when an active network exists and reports itself connected; with no
         * active network the safe call yields null, which is not true.
         */
        @SuppressLint("MissingPermission")
        fun isDeviceOnline(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            return activeNetwork?.isConnected == true
        }

        /**
         * A null argument gives true. A plain file reports its own delete result. A directory
         * returns true only if every child under it was removed.
         */
        fun deleteFile(file: File?): Boolean {
            var deletedAll = true
            if (file != null) {
                if (file.isDirectory) {
                    val children = file.list()
                    for (i in children!!.indices) {
                        // The recursive call comes before the && so every child is still tried
                        // after an earlier failure: with results true, false, true, deletedAll
                        // ends false after all three attempts.
                        deletedAll = deleteFile(File(file, children[i])) && deletedAll
                    }
                } else {
                    deletedAll = file.delete()
                }
            }
            return deletedAll
        }

        /**
         * The flag 0 hides the keyboard for the window that holds the given view.
         */
        @JvmStatic
        fun hideKeyboardFrom(context: Context, view: View) {
            val imm: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * All three arguments must be non-null. The message text uses the app font and is centered
         * before the snackbar is shown for the long duration.
         */
        fun showSnack(context: Context?, view: View?, msg: String?) {
            val snackbar = Snackbar.make(view!!, msg!!, Snackbar.LENGTH_LONG)
            val snackbarView = snackbar.view
            val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
            textView.typeface = ResourcesCompat.getFont(context!!, R.font.iranyekan)
            textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            snackbar.show()
        }

        @JvmStatic
        fun alphaAnim(v: View) {
            // The view fades from transparent to opaque over 500 ms, and fillAfter keeps it opaque
            // when the animation ends.
            val alpha = AlphaAnimation(0.0f, 1.0f)
            alpha.fillAfter = true
            alpha.duration = 500
            v.startAnimation(alpha)
        }

        /**
         * apiDate must be non-null. A value shaped like yyyy-mm-ddThh:mm:ss is cut at the first T,
         * split on hyphens into year, month and day, converted by CustomCalendar, and returned
         * with its hyphens turned into slashes. Input without a T returns "-".
         */
        fun dateSetter(apiDate: String?): String {
            var date = "-"
            if (apiDate!!.contains("T")) {
                val onlyDate = apiDate.substring(0, apiDate.indexOf("T"))
                val y = onlyDate.split("-").toTypedArray()[0]
                val m = onlyDate.split("-").toTypedArray()[1]
                val d = onlyDate.split("-").toTypedArray()[2]
                val now = CustomCalendar()
                now.GregorianToPersian(y.toInt(), m.toInt(), d.toInt())
                date = now.toString().replace("-", "/")
            }
            return date
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; any other status, such as a required
     * update, returns false.
     */
    @SuppressLint("PrivateResource")
    private fun isGooglePlayServicesAvailable(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status: Int = googleApiAvailability.isGooglePlayServicesAvailable(applicationContext)
        return status == ConnectionResult.SUCCESS
    }

    /**
     * The parent of cacheDir is the app's data directory, so every entry in it is passed to
     * deleteFile except the one named "lib".
     */
    fun clearApplicationData() {
        val cacheDirectory = cacheDir
        val applicationDirectory = File(cacheDirectory.parent!!)
        if (applicationDirectory.exists()) {
            val fileNames = applicationDirectory.list()
            for (fileName in fileNames!!) {
                if (fileName != "lib") {
                    deleteFile(File(applicationDirectory, fileName))
                }
            }
        }
    }
}
