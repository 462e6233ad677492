/*
 * Tests the Profile screen and the screens and dialogs it opens in a running MainActivity,
 * checking the views against the server's answers read with the stored token. Helpers open the
 * profile for a given mobile, tap menu rows, wait for tagged dialogs in the profile's child
 * fragment manager and fill the edit form one spinner at a time. Each spinner choice waits for the
 * loader to stay hidden before the next one, since choices load further lists. The avatar tests
 * run the full image picker chain through Robolectric and may swap in MeasuringMedia so the real
 * image size is seen.
 */
package com.alrovex.android

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import com.alrovex.android.utilities.HelperPrice
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MyImagePicker
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.fragments.FragmentHome
import com.alrovex.android.view.fragments.profile.EditProfile
import com.alrovex.android.view.fragments.profile.Profile
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The profile, referral code, points, editing, avatar, wallet charge and checkout. */
class ProfileTest : AppHarness() {

    /** Spinners report a choice as Android does, after laying out the chosen row, not at once with no view. */
    @Before
    fun realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun shadowSpinners() {
        // Clearing the property after each test keeps it from reaching later tests in the same
        // JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    private fun openProfile(mobile: String): Pair<MainActivity, Profile> {
        signIn(mobile)
        val main = launch()
        main.view<View>(R.id.linMenuProfile).performClick()
        waitFor("the profile") { (frame(main) as? Profile)?.menuList?.isNotEmpty() == true }
        // The menu is filled only once the profile has loaded, so the Profile fragment returned is
        // ready for menu taps.
        return main to frame(main) as Profile
    }

    private fun menu(profile: Profile, title: String) {
        // The row index follows menuList, so the title must be in this role's menu.
        val i = profile.menuList.indexOfFirst { it.title == title }
        profile.recyclerProfile.scrollToPosition(i)
        // The row is scrolled into view first, since only bound rows have a holder that can be
        // clicked.
        waitFor(title) { profile.recyclerProfile.findViewHolderForAdapterPosition(i) != null }
        profile.recyclerProfile.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    private fun dialog(host: androidx.fragment.app.Fragment, tag: String): DialogFragment {
        // The wait lasts until the dialog's view exists, so callers can use requireView at once;
        // the cast throws if the tag is shown by something else.
        waitFor(tag) { host.childFragmentManager.findFragmentByTag(tag)?.view != null }
        return host.childFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /**
     * A synchronous request with the stored token, returning the whole JSON body, so callers pick
     * data themselves.
     */
    private fun serverGet(url: String): JSONObject = JSONObject(OkHttpClient().newCall(Request.Builder().url(url)
        .header("Authorization", AppController.preferences.getString("authToken", "")!!).build()).execute().body!!.string())

    private fun balance() = serverGet("https://portal.example/api/m/v1/profile/get-user-balance").getInt("data")

    /** Edit profile, reached from the profile menu, once its form and the stored avatar are loaded. */
    private fun openEdit(mobile: String): Pair<MainActivity, EditProfile> {
        val (main, profile) = openProfile(mobile)
        menu(profile, "ویرایش اطلاعات حساب کاربری")
        // A filled city name and a stored avatar show that the form and the user's image have
        // loaded.
        waitFor("the form") { (frame(main) as? EditProfile)?.cityName?.isNotEmpty() == true }
        waitFor("the stored avatar") { AppController.preferences.getString("image", "")!!.isNotEmpty() }
        settle(frame(main) as EditProfile)
        return main to frame(main) as EditProfile
    }

    /** Waits until no list of the form has been loading for a while, as a user waits for the form. */
    private fun settle(edit: EditProfile) {
        var quiet = 0
        // Counts polls in a row with the loader hidden; any visible poll resets to 0, so it takes
        // 11 hidden polls in a row to pass.
        waitFor("the form to settle") { if (edit.loadingDialog!!.visibility == View.GONE) quiet++ else quiet = 0; quiet > 10 }
    }

    private fun select(edit: EditProfile, id: Int, name: String) {
        val spinner = edit.requireView().findViewById<Spinner>(id)
        // first throws if no item equals the name, so a name missing from the loaded list fails
        // here.
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == name })
        // With real spinner selection the choice is reported only after layout, so the wait makes
        // sure the listener has seen it.
        waitFor(name) { spinner.selectedItem == name }
        // A choice can start loading the next list, so the form is settled before the next select.
        settle(edit)
    }

    /** A PNG of the given size in the cache, as a gallery would hand it over. */
    private fun image(width: Int, height: Int): Uri {
        // The file name carries the width, so the two sizes used here write separate files.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "gallery-$width.png")
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
        return Uri.fromFile(file)
    }

    /** Taps "change avatar", chooses the gallery, runs the picker on the image and hands its result back. */
    private fun pickAvatar(main: MainActivity, edit: EditProfile, picked: Uri) {
        edit.requireView().findViewById<View>(R.id.changeAvatar).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // The chain is main, then picker, then gallery: each result is fed back to the activity
        // that asked for it, in reverse order.
        val forPicker = shadowOf(main).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(MyImagePicker::class.java, forPicker).setup().get()
        val forGallery = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, forGallery.action)
        shadowOf(picker).receiveResult(forGallery, Activity.RESULT_OK, Intent().setData(picked))
        // The picker must end with RESULT_OK, or main would get no image.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        shadowOf(main).receiveResult(forPicker, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    }

    @Test
    fun profileShowsUserWalletPointsAndRoleMenu() {
        val (main, profile) = openProfile("09120000003")
        val points = serverGet("https://portal.example/api/m/v1/profile/get-points").getJSONObject("data").getInt("sum")
        // Points are read from the server first so the shown total can be compared with it.
        waitFor("points") { text(main, R.id.allPoints) == "$points" }
        assertEquals("سارا احمدی", text(main, R.id.name))
        assertEquals("دانش آموز مدرسه : دبیرستان البرز", text(main, R.id.school))
        // The wallet shows the formatted balance with the currency suffix and its spaces, which
        // the comparison keeps.
        val wallet = HelperPrice.getFormattedPrice("${balance()}") + " تومان "
        waitFor("the wallet") { text(main, R.id.wallet) == wallet }
        assertEquals("کد معرف شما : STU3SA \n معرفی شده توسط: رضا کریمی", text(main, R.id.referal))
        // This role's menu has eight entries.
        assertEquals(8, profile.menuList.size)
    }

    @Test
    fun incompleteProfileSendsToEditWhichWantsAnAvatar() {
        signIn("09120000005")
        val main = launch()
        main.view<View>(R.id.linMenuProfile).performClick()
        // An incomplete profile makes the Profile tab open EditProfile with a toast.
        waitFor("edit profile") { frame(main) is EditProfile }
        assertEquals("لطفا اطلاعات پروفایل خود را تکمیل کنید.", lastToast())
        val edit = frame(main) as EditProfile
        edit.requireView().findViewById<TextView>(R.id.edt_name).text = "نیما"
        edit.requireView().findViewById<View>(R.id.tvDone).performClick()
        // A name alone is refused without an avatar, and the form stays open.
        assertEquals("لطفا تصویر پروفایل خود را انتخاب کنید.", lastToast())
        assertTrue(frame(main) is EditProfile)
    }

    @Test
    fun referralCodeCopiedAndReferrerEntered() {
        val (main, profile) = openProfile("09120000006")
        main.view<View>(R.id.referal).performClick()
        assertEquals("کد معرف شما  کپی شد", lastToast())
        val clipboard = main.getSystemService(ClipboardManager::class.java)
        // The copied text is the user's own referral code.
        assertEquals("TCH6MH", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The copy also opens the referrer dialog, where an empty code gives a field error.
        val refer = dialog(profile, "dialogRefer").requireView()
        refer.findViewById<View>(R.id.register).performClick()
        assertEquals("کد را وارد نمایید.", refer.findViewById<TextView>(R.id.code).error)
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "TCH2RK"))
        // Paste fills the code field from the clipboard set just before.
        refer.findViewById<View>(R.id.paste).performClick()
        refer.findViewById<View>(R.id.register).performClick()
        waitFor("the referrer") { text(main, R.id.referal).endsWith("معرفی شده توسط: رضا کریمی") }
        // The server then holds the pasted code as the referral code.
        assertEquals("TCH2RK", serverGet("https://app.example/api/m/v1/profile/get-user").getJSONObject("data").getString("referral_code"))
    }

    @Test
    fun pointListShowsMyPoints() {
        val (main, profile) = openProfile("09120000003")
        main.view<View>(R.id.allPoints).performClick()
        val list = dialog(profile, "dialogPoint").requireView().findViewById<RecyclerView>(R.id.sheet_rv)
        val points = serverGet("https://portal.example/api/m/v1/profile/get-points").getJSONObject("data").getJSONArray("points")
        // The dialog lists one row for each point the server returns.
        assertEquals(points.length(), list.adapter!!.itemCount)
    }

    @Test
    fun pointListWithNoPointsSaysSo() {
        val (main, profile) = openProfile("09120000006")
        main.view<View>(R.id.allPoints).performClick()
        waitFor("the toast") { lastToast() == "متاسفانه امتیازی برای شما ثبت نشده است." }
        // With no points only a toast is shown, and no point dialog is added.
        assertEquals(null, profile.childFragmentManager.findFragmentByTag("dialogPoint"))
    }

    @Test
    fun editProfileSavesPlaceSchoolAndGradeAtServer() {
        val (main, edit) = openEdit("09120000004")
        val form = edit.requireView()
        form.findViewById<TextView>(R.id.edt_name).text = "علیرضا"
        // Choices go from city down to field, each settled before the next, so every spinner holds
        // the list for the choice above it.
        select(edit, R.id.shahr_spinner, "تهران")
        select(edit, R.id.school_spinner, "دبیرستان فرزانگان")
        select(edit, R.id.maqqta_spinner, "متوسطه دوم")
        select(edit, R.id.paye_spinner, "کلاس یازدهم")
        select(edit, R.id.reshte_spinner, "علوم تجربی")
        form.findViewById<View>(R.id.tvDone).performClick()
        waitFor("the save") { frame(main) is Profile }
        assertEquals("اطلاعات پروفایل با موفقیت به روز شد.", lastToast())
        val meta = serverGet("https://app.example/api/m/v1/profile/get-user").getJSONObject("data").getJSONObject("meta")
        assertEquals("علیرضا", meta.getString("first_name"))
        assertEquals("1", meta.getJSONObject("city").getString("key"))
        // The ids are checked in the order school, grade, base and field.
        assertEquals(listOf(2, 20, 70, 2), listOf("school_id", "grade_id", "base_id", "field_id").map { meta.getInt(it) })
    }

    @Test
    fun gradeWithoutFieldsDropsTheChosenField() {
        val (main, edit) = openEdit("09120000003")
        select(edit, R.id.maqqta_spinner, "متوسطه اول")
        select(edit, R.id.paye_spinner, "کلاس هشتم")
        edit.requireView().findViewById<View>(R.id.tvDone).performClick()
        waitFor("the save") { frame(main) is Profile }
        val meta = serverGet("https://app.example/api/m/v1/profile/get-user").getJSONObject("data").getJSONObject("meta")
        assertEquals(listOf(19, 67), listOf("grade_id", "base_id").map { meta.getInt(it) })
        // A grade without fields must save a null field, not the one chosen earlier.
        assertTrue(meta.isNull("field_id"))
    }

    @Test
    fun leavingAnIncompleteProfileBeforeItsAnswer() {
        signIn("09120000005")
        val main = launch()
        main.view<View>(R.id.linMenuProfile).performClick()
        // Each tap's commit is run at once, so Home is shown before the profile's answer arrives.
        main.supportFragmentManager.executePendingTransactions()
        main.view<View>(R.id.linMenuHome).performClick()
        main.supportFragmentManager.executePendingTransactions()
        waitAWhile(1500) // the late answer
        // The late answer for the incomplete profile must not move the user away from Home.
        assertTrue(frame(main) is FragmentHome)
    }

    @Test
    fun editProfileRefusesWithoutGender() {
        val (main, edit) = openEdit("09120000004")
        edit.requireView().findViewById<Spinner>(R.id.gender_spinner).setSelection(0)
        // Position 0 gives genderId 0, which the save refuses.
        waitFor("no gender") { edit.genderId == 0 }
        edit.requireView().findViewById<View>(R.id.tvDone).performClick()
        assertEquals("انتخاب جنسیت الزامی است.", lastToast())
        assertTrue(frame(main) is EditProfile)
    }

    @Test
    fun avatarPickedFromGalleryIsSavedAtServer() {
        val (main, edit) = openEdit("09120000004")
        val before = serverGet("https://app.example/api/m/v1/profile/get-user").getJSONObject("data").getJSONObject("meta").getString("image")
        // The stored image is cleared so the check below sees only the newly picked one.
        AppController.preferences.edit().putString("image", "").apply()
        pickAvatar(main, edit, image(400, 300))
        // The picked image is stored as a base64 PNG data URI.
        assertTrue(AppController.preferences.getString("image", "")!!.startsWith("data:image/png;base64,"))
        edit.requireView().findViewById<View>(R.id.tvDone).performClick()
        waitFor("the save") { frame(main) is Profile }
        val after = serverGet("https://app.example/api/m/v1/profile/get-user").getJSONObject("data").getJSONObject("meta").getString("image")
        // After the save the server holds a different image from the one it had before.
        assertNotEquals(before, after)
    }

    /**
     * Reads a picked image as Android did before API 29. Robolectric's legacy ImageDecoder, behind
     * getBitmap since then, hands back 100x100 whatever the file, so the size rule could not be seen.
     */
    @Implements(MediaStore.Images.Media::class)
    class MeasuringMedia {
        companion object {
            @JvmStatic
            @Implementation
            fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap =
                resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        }
    }

    @Test
    @Config(shadows = [MeasuringMedia::class])
    fun avatarOverSixMegabytesIsRefused() {
        val (main, edit) = openEdit("09120000004")
        val stored = AppController.preferences.getString("image", "")
        // A 1300 by 1300 image is over the limit while 400 by 300 passes, and a refused image
        // leaves the stored one as it was.
        pickAvatar(main, edit, image(1300, 1300))
        assertEquals("حجم فایل انتخابی نباید بیشتر از 6 مگابایت باشد.", lastToast())
        assertEquals(stored, AppController.preferences.getString("image", ""))
    }

    @Test
    fun walletChargeOpensUnpaidGatewayAndKeepsBalance() {
        val (main, profile) = openProfile("09120000003")
        val before = balance()
        main.view<View>(R.id.btnCharge).performClick()
        val buy = dialog(profile, "dialogWallet")
        val rows = buy.requireView().findViewById<RecyclerView>(R.id.packagesRv)
        waitFor("the packages") { rows.findViewHolderForAdapterPosition(0) != null }
        // The charge dialog offers two packages; the first is bought.
        assertEquals(2, rows.adapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.buy).performClick()
        var gateway: Intent? = null
        // The gateway opens as a new activity; the loop takes the first one started.
        waitFor("the gateway") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { gateway = it } != null }
        assertEquals(Intent.ACTION_VIEW, gateway!!.action)
        val page = OkHttpClient().newCall(Request.Builder().url(gateway!!.dataString!!).build()).execute().body!!.string()
        // The gateway page is fetched directly and reports an unpaid charge, since no payment is
        // made.
        assertTrue(page.contains("پرداخت انجام نشد"))
        buy.requireView().findViewById<View>(R.id.back).performClick()
        waitFor("the dialog to close") { profile.childFragmentManager.findFragmentByTag("dialogWallet") == null }
        // An unpaid charge must leave the server balance and the shown wallet as they were.
        assertEquals(before, balance())
        waitFor("the balance") { text(main, R.id.wallet) == HelperPrice.getFormattedPrice("$before") + " تومان " }
    }

    private fun openCheckout(mobile: String): Pair<DialogFragment, TextView> {
        val (_, profile) = openProfile(mobile)
        menu(profile, "دریافت صورت حساب مالی")
        val checkout = dialog(profile, "dialogChecOut")
        return checkout to checkout.requireView().findViewById(R.id.code)
    }

    @Test
    fun checkoutRequestWithinBalanceIsSent() {
        val (checkout, amount) = openCheckout("09120000003")
        val before = balance()
        amount.text = "1000"
        checkout.requireView().findViewById<View>(R.id.show).performClick()
        waitFor("the confirmation") { checkout.childFragmentManager.findFragmentByTag("dialogReqDone") != null }
        // A sent request takes the amount off the server balance at once.
        assertEquals(before - 1000, balance())
    }

    @Test
    fun checkoutRefusesEmptyZeroOrAboveBalance() {
        val (checkout, amount) = openCheckout("09120000003")
        val show = checkout.requireView().findViewById<View>(R.id.show)
        for (typed in listOf("", "0")) {
            amount.text = typed
            // The error is cleared on each pass so the assertion sees the one this tap set.
            amount.error = null
            show.performClick()
            assertEquals("مبلغ نمی تواند خالی یا 0 باشد", amount.error)
        }
        val before = balance()
        // One more than the balance is the smallest amount that is too high.
        amount.text = "${before + 1}"
        show.performClick()
        waitFor("the refusal") { lastToast() == "مقدار درخواستی بیش از موجودی شما می باشد." }
        assertEquals(null, checkout.childFragmentManager.findFragmentByTag("dialogReqDone"))
        assertEquals(before, balance())
    }

    @Test
    fun checkoutRefusesAnAmountBeyondAnyBalance() {
        val (checkout, amount) = openCheckout("09120000003")
        val before = balance()
        // This amount is larger than Int.MAX_VALUE; the test asks only that it is refused and the
        // balance stays.
        amount.text = "99999999999"
        checkout.requireView().findViewById<View>(R.id.show).performClick()
        waitFor("the refusal") { lastToast() == "مقدار درخواستی بیش از موجودی شما می باشد." }
        assertEquals(before, balance())
    }

    @Test
    fun checkoutClosedBeforeItsAnswerLeavesTheProfile() {
        val (checkout, amount) = openCheckout("09120000003")
        val before = balance()
        amount.text = "1000"
        // The parent manager is taken while the dialog is still attached, since
        // parentFragmentManager throws once it has been removed.
        val profileDialogs = checkout.parentFragmentManager
        checkout.requireView().findViewById<View>(R.id.show).performClick()
        checkout.requireView().findViewById<View>(R.id.back).performClick()
        // The close is done at once, as a device does long before a network answer comes.
        profileDialogs.executePendingTransactions()
        // The server balance shows the request went through even though the dialog has closed.
        waitFor("the request") { balance() == before - 1000 }
        var idles = 0
        // Twenty more polls give the answer time to reach the removed dialog.
        waitFor("the answer") { ++idles > 20 }
        assertTrue(!checkout.isAdded)
    }

    /** A rotation recreates the profile with its open dialog, and the new activity's home closes both. */
    @Test
    fun pointListOpenDuringARotationClosesWithTheProfile() {
        val (main, profile) = openProfile("09120000003")
        main.view<View>(R.id.allPoints).performClick()
        dialog(profile, "dialogPoint")
        val turned = rotate()
        waitFor("home") { frame(turned) is FragmentHome }
        // After the rotation the new activity shows home and keeps no Profile fragment.
        assertTrue(turned.supportFragmentManager.fragments.none { it is Profile })
    }
}
