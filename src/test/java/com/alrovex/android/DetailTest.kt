/*
 * Each test signs a seeded user in at the stub server, launches the app through AppHarness and
 * walks from home to an item's detail screen, mostly sample question 303. Taps on the price boxes
 * go through tapBox, which decides how the storage permission request ends. Outcomes are then read
 * from outside the UI: enqueued requests on the shadow DownloadManager, the balance and reports as
 * the server holds them, the latest toast and the intents the app starts. openLatest and tapRow
 * wait on the looper until the lists and texts are filled, so tests depend on them for ordering.
 */
package com.alrovex.android

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.fragments.FragmentHome
import com.alrovex.android.view.fragments.data_lists.DataDetail
import com.alrovex.android.view.fragments.dialogs.DialogFragmentDownload
import com.alrovex.android.view.fragments.profile.ProfileTransfers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Item detail, buying and downloading a file, opening it, reporting and sharing an item. */
class DetailTest : AppHarness() {

    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Granted or denied together, so the app sees one consistent answer for both.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Home → a card of a "latest" row ([row]) at [position] → the detail screen, once its [price] and balance are in. */
    private fun openLatest(main: MainActivity, row: Int, position: Int, price: Int) {
        waitFor("home") { frame(main) is FragmentHome }
        tapRow(main, row, position)
        waitFor("the detail") { frame(main) is DataDetail }
        // The layout shows "0 تومان" until each answer writes its own form, with a space after.
        waitFor("the prices and balance") {
            text(main, R.id.tvWalletCount).endsWith("تومان ") && text(main, price).endsWith("تومان ")
        }
    }

    /** Taps the card at [position] of the list [row] once it is shown. */
    private fun tapRow(main: MainActivity, row: Int, position: Int) {
        // The list may have no adapter yet, or fewer items than needed, which counts as 0 until it
        // fills.
        waitFor("the list") { (main.findViewById<RecyclerView>(row)?.adapter?.itemCount ?: 0) > position }
        val rv = main.view<RecyclerView>(row)
        // A RecyclerView only makes holders for laid-out rows, so the row is scrolled in and the
        // test waits for its holder.
        rv.scrollToPosition(position)
        waitFor("the card") { rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The sample question 303 (PDF and Word, 8000 each, by seller 6) is second in the home's latest row. */
    private fun openQuestion303(main: MainActivity) = openLatest(main, R.id.questionRv, 1, R.id.tvPdfPrice)

    /** Taps a price box with storage granted, or refused in the request that Dexter's own activity makes. */
    private fun tapBox(main: MainActivity, box: Int, grant: Boolean) {
        // Set before the tap so the app's permission check sees this state.
        if (grant) shadowOf(app).grantPermissions(*storage) else shadowOf(app).denyPermissions(*storage)
        main.view<View>(box).performClick()
        // With everything granted, no request is made and there is nothing to answer.
        if (grant) return
        var started: Intent? = shadowOf(app).nextStartedActivity
        // Skips other started activities until Dexter's. If none comes, the queue runs dry and the
        // !! fails the test.
        while (!started!!.component!!.className.endsWith("DexterActivity")) started = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val dexter = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
        val asked = shadowOf(dexter).lastRequestedPermission
        // Answers Dexter's last request with one denial per permission asked.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
    }

    /** The reports the server has kept. */
    private fun reports() = ClassLoader.getSystemClassLoader().loadClass("stubserver.Store")
        .getDeclaredField("reports").apply { isAccessible = true }.get(null) as List<*>

    private fun balance(): Int {
        val token = app.getSharedPreferences("alroVex", 0).getString("authToken", "")!!
        val body = OkHttpClient().newCall(Request.Builder().url("https://app.example/api/m/v1/profile/get-user-balance")
            .header("Authorization", token).build()).execute().body!!.string()
        // The server answers with the balance as an integer under "data". It is read with the
        // signed-in user's stored token.
        return JSONObject(body).getInt("data")
    }

    /**
     * The shadow only records enqueued requests; nothing is fetched.
     */
    private fun downloads() = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    /**
     * Yields null once the latest dialog is dismissed, so waits do not match a stale one.
     */
    private fun downloadDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun saved(name: String) = File(Environment.getExternalStorageDirectory(), "Download/alroVex/$name")

    @Test
    fun detailShowsItemPricesAndBalance() {
        signIn("09120000003")
        val main = launch()
        openQuestion303(main)
        assertEquals("نمونه سوال شیمی ۲ ترمودینامیک", text(main, R.id.tvHeaderTitle))
        assertEquals("ندارد", text(main, R.id.tvCountOfQuestionQty))
        assertEquals("8,000 تومان ", text(main, R.id.tvPdfPrice))
        assertEquals("8,000 تومان ", text(main, R.id.tvWordPrice))
        // User 3 is seeded with 200,000.
        assertEquals("200,000 تومان ", text(main, R.id.tvWalletCount))

        main.onBackPressedDispatcher.onBackPressed()
        // Position 1 of the content row is an item with a single file, so only the first download
        // box is shown.
        openLatest(main, R.id.contentRv, 1, R.id.tvPowerOneFilePrice)
        assertEquals("آموزش حد و پیوستگی", text(main, R.id.tvHeaderTitle))
        assertEquals(View.VISIBLE, main.view<View>(R.id.linDownloadOneBox).visibility)
        assertEquals(View.GONE, main.view<View>(R.id.linDownloadTwoBox).visibility)
        assertEquals("30,000 تومان ", text(main, R.id.tvPowerOneFilePrice))
    }

    @Test
    fun buyingChargesOnceAndDownloadsTheFile() {
        signIn("09120000003")
        val main = launch()
        openQuestion303(main)
        tapBox(main, R.id.relPdf, grant = true)
        waitFor("the download") { downloads().requestCount == 1 }
        assertEquals("https://app.example/files/3031/soal303-1.pdf", shadowOf(downloads().getRequest(0)).uri.toString())
        // 200,000 minus the 8,000 PDF price.
        assertEquals(192000, balance())
        assertEquals(View.VISIBLE, downloadDialog()!!.findViewById<View>(R.id.open).visibility)
        // Dismissed so the next tap's dialog becomes the latest one.
        downloadDialog()!!.dismiss()

        // Bought, but not on the device: the dialog offers a new download, which costs nothing.
        tapBox(main, R.id.relPdf, grant = true)
        waitFor("the re-download offer") { downloadDialog()?.findViewById<View>(R.id.retry)?.visibility == View.VISIBLE }
        downloadDialog()!!.findViewById<View>(R.id.retry).performClick()
        waitFor("the second download") { downloads().requestCount == 2 }
        assertEquals("https://app.example/files/3031/soal303-1.pdf", shadowOf(downloads().getRequest(1)).uri.toString())
        // Still 192,000, so the second download charged nothing.
        assertEquals(192000, balance())
        // A sale credits no wallet: the seller's balance stays as seeded.
        signIn("09120000006")
        // Seller 6 still has the seeded 80,000 after selling 303.
        assertEquals(80000, balance())
    }

    @Test
    fun downloadingAgainFromPurchasesOffersToOpen() {
        signIn("09120000003")
        val main = launch()
        waitFor("home") { frame(main) is FragmentHome }
        main.view<View>(R.id.linMenuProfile).performClick()
        tapRow(main, R.id.home_rv, 4) // "لیست خرید ها"
        // Granted before the retry tap, which needs storage to download.
        shadowOf(app).grantPermissions(*storage)
        waitFor("the purchases") { frame(main) is ProfileTransfers && (main.view<RecyclerView>(R.id.friendsRv).adapter?.itemCount ?: 0) > 0 }
        main.view<RecyclerView>(R.id.friendsRv).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnRetry).performClick()
        // The waits pass only when exactly one download dialog is attached.
        fun shown() = main.supportFragmentManager.fragments.filterIsInstance<DialogFragmentDownload>()
        waitFor("the re-download offer") { shown().singleOrNull()?.view?.findViewById<View>(R.id.retry)?.visibility == View.VISIBLE }
        shown().single().requireView().findViewById<View>(R.id.retry).performClick()
        waitFor("the open offer") { shown().singleOrNull()?.view?.findViewById<View>(R.id.open)?.visibility == View.VISIBLE }
        assertEquals("https://app.example/files/2011/plan201-1.pdf", shadowOf(downloads().getRequest(0)).uri.toString())
        // The balance is unchanged: downloading a past purchase again costs nothing.
        assertEquals(200000, balance())
    }

    @Test
    fun balanceTooLowBuysNothing() {
        signIn("09120000004")
        val main = launch()
        openQuestion303(main)
        tapBox(main, R.id.relWord, grant = true)
        // User 4 has 5,000, below the 8,000 Word price. The refusal toast comes, no request is
        // enqueued and the balance stays as it was.
        waitFor("the refusal") { lastToast() == "موجودی حساب کافی نمی باشد ، کیف پول خود را شارژ نمایید." }
        assertEquals(0, downloads().requestCount)
        assertEquals(5000, balance())
    }

    @Test
    fun storageRefusedDownloadsNothing() {
        signIn("09120000003")
        val main = launch()
        openQuestion303(main)
        tapBox(main, R.id.relPdf, grant = false)
        waitFor("the refusal") { lastToast() == "قادر به دانلود فایل نیستیم ، با توجه به اینکه مجوزهای لازمه را تایید نکردید." }
        assertEquals(0, downloads().requestCount)
        // The full 200,000 remains, so a refused permission charges nothing.
        assertEquals(200000, balance())
    }

    @Test
    fun openingADownloadedFileSendsItToAViewer() {
        signIn("09120000006")
        // Put where the app looks for saved files, so the box offers to open the file instead of
        // downloading it.
        saved("soal303-1.pdf").apply { parentFile!!.mkdirs() }.writeText("%PDF-1.4")
        val main = launch()
        openQuestion303(main)
        tapBox(main, R.id.relPdf, grant = true)
        waitFor("the open offer") { downloadDialog()?.findViewById<View>(R.id.open)?.visibility == View.VISIBLE }
        downloadDialog()!!.findViewById<View>(R.id.open).performClick()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("content://com.alrovex.android.provider/camera/soal303-1.pdf", view.data.toString())
        // Reading through the content resolver shows that the URI resolves to the file written
        // above.
        assertEquals("%PDF-1.4", app.contentResolver.openInputStream(view.data!!)!!.reader().readText())
        assertEquals(0, downloads().requestCount)
    }

    @Test
    fun leavingTheDetailReleasesItsDownloadReceiver() {
        signIn("09120000003")
        val main = launch()
        // Done twice: a receiver left by either visit would show up in the count below.
        repeat(2) {
            openQuestion303(main)
            main.onBackPressedDispatcher.onBackPressed()
        }
        assertEquals(0, shadowOf(app).getReceiversForIntent(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size)
    }

    @Test
    fun reportIsSentOnlyWithADescription() {
        signIn("09120000003")
        val main = launch()
        openQuestion303(main)
        main.view<View>(R.id.tvReport).performClick()
        val detail = frame(main) as DataDetail
        waitFor("the report dialog") {
            ((detail.childFragmentManager.findFragmentByTag("reportDialog") as? DialogFragment)
                ?.view?.findViewById<android.widget.Spinner>(R.id.spinnerType)?.adapter?.count ?: 0) > 0
        }
        val dialog = detail.childFragmentManager.findFragmentByTag("reportDialog") as DialogFragment
        val done = dialog.requireView().findViewById<View>(R.id.tvDone)
        // Spaces only count as no description.
        dialog.requireView().findViewById<TextView>(R.id.reportData).text = "   "
        done.performClick()
        // No UI change is expected here, so the test waits a fixed time for any stray request to
        // reach the server.
        waitAWhile(1000)
        assertEquals(0, reports().size)
        // The dialog stays open after the blank attempt.
        assertTrue(dialog.isAdded)

        dialog.requireView().findViewById<TextView>(R.id.reportData).text = "پاسخ سوال ۳ اشتباه است"
        done.performClick()
        waitFor("the report") { lastToast() == "گزارش شما با موفقیت ارسال شد." }
        assertEquals(1, reports().size)
        // Sending removes the dialog from the child manager.
        assertNull(detail.childFragmentManager.findFragmentByTag("reportDialog"))
    }

    @Test
    fun shareSendsTheItemWithTheAgentLink() {
        signIn("09120000003")
        // Stored before launch so the detail screen reads it when sharing.
        app.getSharedPreferences("alroVex", 0).edit().putString("agent_code", "STU3SA").apply()
        val main = launch()
        openQuestion303(main)
        main.view<View>(R.id.imgWhatsup).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val shared = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.startsWith("نمونه سوال شیمی ۲ ترمودینامیک"))
        // The link is built from the stored agent code and ends the shared text.
        assertTrue(shared, shared.endsWith("https://edu-portal.example/agent/STU3SA"))
    }
}
