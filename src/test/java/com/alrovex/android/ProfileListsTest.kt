/*
 * Drives the Profile tab's lists and dialogs in a running MainActivity and checks what they show
 * against what the server holds. Each test signs in a role by mobile number, opens the Profile tab
 * and waits for its role menu, then taps a menu row by its label. The helpers find the list screen
 * now in the frame, wait for its adapter to reach an expected size and hand back the bound rows.
 * Several tests leave a screen before its network answer arrives, to check that the late answer
 * leaves the screen the user has moved to in place.
 */
package com.alrovex.android

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.fragments.azmoon.Azmoon
import com.alrovex.android.view.fragments.azmoon.AzmoonInfo
import com.alrovex.android.view.fragments.auth.Login
import com.alrovex.android.view.fragments.dialogs.DialogFragmentSelectTeacher
import com.alrovex.android.view.fragments.profile.Profile
import com.alrovex.android.view.fragments.profile.ProfileFriends
import com.alrovex.android.view.fragments.profile.ProfileQuizes
import com.alrovex.android.view.fragments.profile.ProfileSells
import com.alrovex.android.view.fragments.profile.ProfileStudents
import com.alrovex.android.view.fragments.profile.ProfileStudentsQuiz
import com.alrovex.android.view.fragments.profile.ProfileTickets
import com.alrovex.android.view.fragments.profile.ProfileTransactions
import com.alrovex.android.view.fragments.profile.ProfileTransfers
import com.google.android.material.textfield.TextInputEditText
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The lists and dialogs behind the Profile tab and its menu. */
class ProfileListsTest : AppHarness() {

    /** Signs [mobile] in, launches and opens the Profile tab; returns once its role menu is built. */
    private fun openProfile(mobile: String): MainActivity {
        signIn(mobile)
        val main = launch()
        main.view<View>(R.id.linMenuProfile).performClick()
        // The menu is filled only after the profile has loaded for the role, so a non-empty
        // menuList is the sign that rows can be looked up by title.
        waitFor("the profile menu") { (frame(main) as? Profile)?.menuList?.isNotEmpty() == true }
        return main
    }

    private fun menuRow(main: MainActivity, label: String): View? {
        // A label absent from this role's menu gives -1 and so a null row, which tapMenu turns
        // into a NullPointerException.
        val index = (frame(main) as? Profile)?.menuList?.indexOfFirst { it.title == label } ?: -1
        return if (index < 0) null else row(frame(main)!!.requireView().findViewById(R.id.home_rv), index)
    }

    private fun tapMenu(main: MainActivity, label: String) = menuRow(main, label)!!.performClick()

    /** Row [index] of [rv], scrolled into view as a user would. */
    private fun row(rv: RecyclerView, index: Int): View {
        // RecyclerView only binds holders near the viewport, so findViewHolderForAdapterPosition
        // gives null for an off-screen row until the list has scrolled and laid it out.
        rv.scrollToPosition(index)
        waitFor("row $index") { rv.findViewHolderForAdapterPosition(index) != null }
        return rv.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The rows of the list R.id.friendsRv of the [T] screen, once it holds [count] of them. */
    private inline fun <reified T : Fragment> listOf(main: MainActivity, count: Int): List<View> {
        // The list is looked up again on each poll, because the screen may not yet be in the frame
        // or may not have inflated its view when the wait starts.
        var rv: RecyclerView? = null
        waitFor("${T::class.simpleName} with $count rows") {
            rv = (frame(main) as? T)?.view?.findViewById(R.id.friendsRv)
            // The count must match exactly, so a list still loading or holding extra rows keeps
            // the wait going.
            rv?.adapter?.itemCount == count
        }
        // With a count of 0 the range is empty and rv is never dereferenced, so an empty list only
        // proves the adapter reports zero rows.
        return (0 until count).map { row(rv!!, it) }
    }

    /**
     * Dialogs opened from a screen live in that screen's child fragment manager, not the
     * activity's.
     */
    private fun dialog(main: MainActivity, tag: String): DialogFragment? =
        frame(main)?.childFragmentManager?.findFragmentByTag(tag) as? DialogFragment

    /** The profile the server now holds for the signed-in user. */
    private fun serverProfile(): JSONObject {
        // The token stored at sign-in is sent as it is in the Authorization header, so this read
        // sees the same account the app uses.
        val token = RuntimeEnvironment.getApplication().getSharedPreferences("alroVex", 0).getString("authToken", "")!!
        // The call runs synchronously on the test thread and returns the body's data object, so
        // any assertion on it reflects the server after the app's save.
        val body = OkHttpClient().newCall(Request.Builder().url("https://portal.example/api/m/v1/profile/get-user")
            .header("Authorization", token).build()).execute().body!!.string()
        return JSONObject(body).getJSONObject("data")
    }

    @Test
    fun transactionHistoryListsWalletEntries() {
        val main = openProfile("09120000003")
        main.view<View>(R.id.btnHistory).performClick()
        val rows = listOf<ProfileTransactions>(main, 3)
        // The leading and inner spaces are part of the expected text, since assertEquals compares
        // exactly.
        assertEquals(" کاهش پنل کاربری (15000 تومان )شد.", rows[0].text(R.id.name))
        assertEquals("کاهش", rows[0].text(R.id.inRell))
        assertEquals(" شارژ پنل کاربری (225000 تومان )شد.", rows[2].text(R.id.name))
        assertEquals(" (تکمیل شده) شارژ اولیه کیف پول", rows[2].text(R.id.status))
    }

    @Test
    fun purchasesRetakeAQuiz() {
        val main = openProfile("09120000003")
        tapMenu(main, "لیست خرید ها")
        // The quiz row is chosen by its button label, not by position, so the test does not depend
        // on the order the server returns purchases in.
        val quiz = listOf<ProfileTransfers>(main, 2).first { it.text(R.id.btnRetry) == "آزمون مجدد" }
        assertEquals("پرداخت شده", quiz.text(R.id.status))
        quiz.findViewById<View>(R.id.btnRetry).performClick()
        waitFor("the quiz") { frame(main) is Azmoon }
        assertEquals("آزمون آماده می باشد.", lastToast())
        // The quiz screen gets the purchased quiz's id through its arguments, so 502 is the id the
        // purchases row passed on.
        assertEquals(502, frame(main)!!.requireArguments().getInt("azId"))
    }

    @Test
    fun purchasesReopenAFile() {
        // Both storage permissions are granted before the tap, so opening the file can go straight
        // to the download dialog.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = openProfile("09120000003")
        tapMenu(main, "لیست خرید ها")
        val file = listOf<ProfileTransfers>(main, 2).first { it.text(R.id.btnRetry) == "مشاهده" }
        assertEquals("plan201-1.pdf", file.text(R.id.name))
        file.findViewById<View>(R.id.btnRetry).performClick()
        // The download dialog sits in the activity's fragment manager, unlike the profile dialogs,
        // which are found through the screen's child manager.
        waitFor("the download dialog") { main.supportFragmentManager.findFragmentByTag("downloadDialog") != null }
    }

    @Test
    fun salesReportShowsTheTeachersFiles() {
        val main = openProfile("09120000002")
        tapMenu(main, "گزارش فروش")
        // Index 9 is the last of the ten rows the list is expected to hold.
        val sold = listOf<ProfileSells>(main, 10)[9]
        assertEquals("طرح درس جمع و تفریق", sold.text(R.id.name))
        assertEquals("1", sold.text(R.id.count))
        assertEquals("15000", sold.text(R.id.inRell))
    }

    @Test
    fun myQuizHistoryOpensAResult() {
        val main = openProfile("09120000003")
        tapMenu(main, "آزمون های من")
        val rows = listOf<ProfileQuizes>(main, 3)
        // The name is read before the tap so the result screen can be matched to the quiz that was
        // opened.
        val name = rows[0].text(R.id.name)
        rows[0].findViewById<View>(R.id.show).performClick()
        waitFor("the result") { (frame(main) as? AzmoonInfo)?.view?.findViewById<TextView>(R.id.azmoonName)?.text?.toString() == name }
    }

    @Test
    fun studentChoosesATeacherOfAnotherSchool() {
        val main = openProfile("09120000004")
        tapMenu(main, "افزودن دبیر")
        waitFor("the teacher dialog") { dialog(main, "selectTeacher")?.view != null }
        val root = dialog(main, "selectTeacher")!!.requireView()
        val schools = root.findViewById<Spinner>(R.id.school_spinner)
        // The school spinner fills only after its list loads, and selecting before then would find
        // no item to match.
        waitFor("the schools") { schools.adapter?.count ?: 0 > 0 }
        schools.setSelection((0 until schools.adapter.count).first { schools.adapter.getItem(it) == "دبیرستان سعدی" })
        val teachers = root.findViewById<Spinner>(R.id.teacher_spinner)
        // Choosing a school reloads the teacher spinner, so the wait covers both the shown teacher
        // and the dialog's teacherId, which is what register sends.
        waitFor("the school's teacher") { teachers.selectedItem == "مریم حسینی" && (dialog(main, "selectTeacher") as DialogFragmentSelectTeacher).teacherId == 6 }
        root.findViewById<View>(R.id.register).performClick()
        // The dialog removes itself only after a successful save, so its absence marks the end of
        // the request.
        waitFor("the save") { dialog(main, "selectTeacher") == null }
        assertEquals("اطلاعات دبیر با موفقیت ذخیره شد.", lastToast())
        assertEquals("مریم حسینی", serverProfile().getJSONObject("meta").getString("teacher_name"))
    }

    @Test
    fun choosingNoTeacherAndTypingNoNameIsAFieldError() {
        val main = openProfile("09120000004")
        tapMenu(main, "افزودن دبیر")
        waitFor("the teacher dialog") { dialog(main, "selectTeacher")?.view != null }
        val root = dialog(main, "selectTeacher")!!.requireView()
        val name = root.findViewById<TextInputEditText>(R.id.dabirEsm)
        // The name field turns visible when the chosen school lists no teachers, so the form can
        // be submitted with nothing picked and nothing typed.
        waitFor("the school without teachers") { name.visibility == View.VISIBLE }
        root.findViewById<View>(R.id.register).performClick()
        waitFor("the field error") { name.error != null }
        assertEquals("نام و نام خانوادگی دبیر مد نظر خود را وارد کنید.", name.error.toString())
        // The dialog stays open on a field error, and the server still holds the earlier teacher.
        assertTrue(dialog(main, "selectTeacher") != null)
        assertEquals("رضا کریمی", serverProfile().getJSONObject("meta").getString("teacher_name"))
    }

    @Test
    fun teacherUpdateItemShowsTheVersion() {
        val main = openProfile("09120000002")
        tapMenu(main, "به روز رسانی")
        waitFor("the update dialog") { dialog(main, "dialogUpdate")?.view != null }
        // The version text starts with a space, which the exact comparison keeps.
        assertEquals(" نسخه فعلی : 1.0", dialog(main, "dialogUpdate")!!.requireView().text(R.id.tv_update))
    }

    @Test
    fun myFriendsListsWhomIReferred() {
        val main = openProfile("09120000003")
        tapMenu(main, "دوستان شما")
        assertEquals("علی رضایی", listOf<ProfileFriends>(main, 1)[0].text(R.id.name))
    }

    @Test
    fun myStudentsAndAStudentsQuizzes() {
        val main = openProfile("09120000002")
        tapMenu(main, "لیست دانش آموزان من")
        val student = listOf<ProfileStudents>(main, 2).first { it.text(R.id.name) == "سارا احمدی" }
        // For a teacher's student list, the status view holds the student's mobile number.
        assertEquals("09120000003", student.text(R.id.status))
        student.findViewById<View>(R.id.show).performClick()
        val quizzes = listOf<ProfileStudentsQuiz>(main, 3)
        val name = quizzes[0].text(R.id.name)
        quizzes[0].findViewById<View>(R.id.show).performClick()
        waitFor("the student's result") { (frame(main) as? AzmoonInfo)?.view?.findViewById<TextView>(R.id.azmoonName)?.text?.toString() == name }
    }

    @Test
    fun studentsPageTapStoresThePositionTheListReads() {
        val main = openProfile("09120000002")
        tapMenu(main, "لیست دانش آموزان من")
        // Waiting for the two student rows ensures the page strip belongs to a loaded list.
        listOf<ProfileStudents>(main, 2)
        val paging = frame(main)!!.requireView().findViewById<RecyclerView>(R.id.pagingRv)
        waitFor("the page strip") { paging.adapter?.itemCount == 1 }
        // Storing 5 first makes the assertion fail unless the tap writes a new value; reading it
        // back as 1 gives cell index 0 after subtracting one.
        AppController.editor.putInt("pos", 5).apply()
        row(paging, 0).findViewById<View>(R.id.pgtxt).performClick()
        assertEquals("the strip scrolls back to the tapped cell", 0, AppController.preferences.getInt("pos", 5) - 1)
    }

    @Test
    fun listsWithNothingToShowStayEmpty() {
        // This account has neither students nor friends, so both lists are expected to settle at
        // zero rows.
        val main = openProfile("09120000006")
        tapMenu(main, "لیست دانش آموزان من")
        listOf<ProfileStudents>(main, 0)
        // The back button returns to the profile, whose menu must be rebuilt before the next label
        // can be tapped.
        frame(main)!!.requireView().findViewById<View>(R.id.back).performClick()
        waitFor("the profile again") { (frame(main) as? Profile)?.menuList?.isNotEmpty() == true }
        tapMenu(main, "دوستان شما")
        listOf<ProfileFriends>(main, 0)
    }

    /**
     * Runs the commit a tap made, so the new screen sends its request, and goes back at once, as a
     * user does before the answer is in; then lets the answer reach the screen that has gone.
     */
    private fun leaveBeforeTheAnswer(main: MainActivity) {
        // Running the pending commit creates the new screen, so its request is already sent when
        // back is pressed.
        main.supportFragmentManager.executePendingTransactions()
        main.onBackPressed()
        waitAWhile(1500) // the late answer
    }

    private fun profileAgain(main: MainActivity) =
        waitFor("the profile menu") { (frame(main) as? Profile)?.menuList?.isNotEmpty() == true }

    @Test
    fun studentLeavesListsAndAThreadBeforeTheirAnswers() {
        val main = openProfile("09120000003")
        // These strings call the standard library's listOf, since the class's own listOf needs a
        // MainActivity and a count.
        for (label in listOf("دوستان شما", "آزمون های من", "گزارش فروش")) {
            tapMenu(main, label)
            leaveBeforeTheAnswer(main)
            profileAgain(main)
        }
        tapMenu(main, "پیام ها")
        // The tickets screen is tested through its own recyclerViewData, which holds one thread
        // for this student.
        waitFor("the tickets") { (frame(main) as? ProfileTickets)?.recyclerViewData?.adapter?.itemCount == 1 }
        row((frame(main) as ProfileTickets).recyclerViewData, 0).findViewById<View>(R.id.btnShow).performClick()
        leaveBeforeTheAnswer(main)
        // After leaving the thread before its answer, the tickets list must still be the screen in
        // the frame.
        assertTrue(frame(main) is ProfileTickets)
    }

    @Test
    fun teacherLeavesStudentListsBeforeTheirAnswers() {
        val main = openProfile("09120000002")
        tapMenu(main, "لیست دانش آموزان من")
        leaveBeforeTheAnswer(main)
        profileAgain(main)
        tapMenu(main, "لیست دانش آموزان من")
        // The second visit waits for the two students to load, then opens the first student's
        // quizzes and leaves before their answer.
        listOf<ProfileStudents>(main, 2)[0].findViewById<View>(R.id.show).performClick()
        leaveBeforeTheAnswer(main)
        assertTrue(frame(main) is ProfileStudents)
    }

    @Test
    fun sessionEndedAnswerArrivingWhileAwayStillSendsToLogin() {
        val main = openProfile("09120000002")
        tapMenu(main, "گزارش فروش")
        listOf<ProfileSells>(main, 10)
        // The first page cell of the sales list is taken before the token is cleared, so tapping
        // it sends a request the server will refuse.
        val paging = frame(main)!!.requireView().findViewById<RecyclerView>(R.id.pagingRv)
        val firstPage = row(paging, 0).findViewById<View>(R.id.pgtxt)
        // An empty token makes the page request fail as a session that has ended.
        AppController.editor.putString("authToken", "").apply()
        firstPage.performClick()
        // The activity is paused and stopped after the request is sent, so the refusal arrives
        // while the app is in the background.
        mainController.pause().stop()
        // Even while stopped, the refused answer must still switch the frame to the login screen
        // and show its toast.
        waitFor("the login") { frame(main) is Login }
        assertEquals("دوباره وارد حساب خود شوید !", lastToast())
    }

    @Test
    fun purchasesListenForFinishedDownloadsOnceAndOnlyWhileShown() {
        val main = openProfile("09120000003")
        tapMenu(main, "لیست خرید ها")
        listOf<ProfileTransfers>(main, 2)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val done = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // Exactly one receiver shows the listener is registered once while the purchases list is
        // shown.
        assertEquals(1, app.getReceiversForIntent(done).size)
        main.onBackPressed()
        profileAgain(main)
        // After going back, no receiver should remain for finished downloads.
        assertEquals(0, app.getReceiversForIntent(done).size)
    }

    @Test
    fun typedTeacherReplacesOneChosenAtAnotherSchool() {
        val main = openProfile("09120000004")
        tapMenu(main, "افزودن دبیر")
        waitFor("the teacher dialog") { dialog(main, "selectTeacher")?.view != null }
        val root = dialog(main, "selectTeacher")!!.requireView()
        val name = root.findViewById<TextInputEditText>(R.id.dabirEsm)
        val schools = root.findViewById<Spinner>(R.id.school_spinner)
        // The name field shows from the start, and a school's teachers may be asked for more than
        // once, so each wait also lasts until nothing has been loading for a second.
        val loading = root.findViewById<View>(R.id.H_avi)
        fun waitQuietFor(what: String, done: () -> Boolean) {
            // quiet is the last time anything was loading; each poll resets it while the adapter
            // is missing or the loader is visible.
            var quiet = System.currentTimeMillis()
            waitFor(what) {
                if (schools.adapter == null || loading.visibility == View.VISIBLE) quiet = System.currentTimeMillis()
                // A condition passes only after more than a second with nothing loading, so a
                // second load of the same school cannot replace the state being checked.
                System.currentTimeMillis() - quiet > 1000 && done()
            }
        }
        waitQuietFor("the school without teachers") { name.visibility == View.VISIBLE }
        // The starting school is remembered so the test can return to it after another school's
        // teacher has been chosen.
        val own = schools.selectedItemPosition
        schools.setSelection((0 until schools.adapter.count).first { schools.adapter.getItem(it) == "دبیرستان سعدی" })
        waitQuietFor("the school's teacher") { (dialog(main, "selectTeacher") as DialogFragmentSelectTeacher).teacherId == 6 }
        schools.setSelection(own)
        // Going back to the starting school, which has no teachers, brings the name field back,
        // and the typed name must then replace teacher 6.
        waitFor("the name field again") { name.visibility == View.VISIBLE }
        name.setText("علی رضایی")
        root.findViewById<View>(R.id.register).performClick()
        waitFor("the save") { dialog(main, "selectTeacher") == null }
        // The server must hold the typed name, not the teacher picked at the other school.
        assertEquals("علی رضایی", serverProfile().getJSONObject("meta").getString("teacher_name"))
    }
}
