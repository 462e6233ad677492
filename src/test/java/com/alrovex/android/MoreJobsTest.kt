/*
 * Covers screens beyond the lists in Robolectric-built activities: tickets, keyword and filtered
 * search, the two add forms, the drawer and bottom tabs, the rules and about pages, social links,
 * a push notification and the crash screen. Most tests sign in through the local home() and work
 * on views or public fields of the fragment that frame() reports. row() waits until a RecyclerView
 * position is bound, and spinner() waits until a Spinner holds an exact list. settle() waits until
 * the avi loading view has stayed hidden for a second, because the filter spinners load one after
 * another. get() reads the stub server directly with the stored token to check what an upload left
 * there.
 */
package com.alrovex.android

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.alrovex.android.utilities.FCM
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.ErrorReporting
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.activities.Splash
import com.alrovex.android.view.fragments.FragmentHome
import com.alrovex.android.view.fragments.addcontent.AddLearnContent
import com.alrovex.android.view.fragments.addcontent.AddSampleQuestion
import com.alrovex.android.view.fragments.auth.Login
import com.alrovex.android.view.fragments.data_lists.DataDetail
import com.alrovex.android.view.fragments.profile.EachTicket
import com.alrovex.android.view.fragments.profile.Profile
import com.alrovex.android.view.fragments.profile.ProfileTickets
import com.alrovex.android.view.fragments.search.Search
import com.alrovex.android.view.fragments.search.SearchNew
import com.alrovex.android.view.fragments.search.SearchResults
import com.google.firebase.messaging.RemoteMessage
import io.github.kexanie.library.MathView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLEncoder
import java.security.Permission

/**
 * Tickets, search, adding content, the drawer and tabs, the rules pages, social links, a push
 * notification and the crash screen.
 */
class MoreJobsTest : AppHarness() {

    /**
     * A getter, so the application is looked up again on each use rather than kept from an earlier
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The body of a GET on the replacement server with the stored token. */
    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url)
        .header("Authorization", AppController.preferences.getString("authToken", "")!!).build()).execute().body!!

    private fun row(rv: RecyclerView, i: Int): View {
        // findViewHolderForAdapterPosition gives null for a position that is not bound, so the
        // wait covers lists still loading or laying out.
        waitFor("row $i") { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun home(mobile: String): MainActivity {
        signIn(mobile)
        val main = launch()
        // Waits for the fragment only, not for its rows.
        waitFor { frame(main) is FragmentHome }
        return main
    }

    /** Drawer → "ارسال پیام" (send message), the sixth item, scrolled to. */
    private fun openTickets(main: MainActivity): ProfileTickets {
        // The menu view opens the drawer. Scrolling to position 5 binds the sixth item so row()
        // can find it.
        main.view<View>(R.id.menu).performClick()
        main.view<RecyclerView>(R.id.menu_rv).scrollToPosition(5)
        row(main.view(R.id.menu_rv), 5).performClick()
        // An adapter on recyclerViewData is the sign the tickets have loaded.
        waitFor("the tickets") { (frame(main) as? ProfileTickets)?.recyclerViewData?.adapter != null }
        return frame(main) as ProfileTickets
    }

    private fun spinner(v: View, id: Int, names: List<String>): Spinner {
        val s = v.findViewById<Spinner>(id)
        // Items are compared in order through toString, with any prompt entry included, so names
        // must match the adapter exactly.
        waitFor("$names") { s.adapter?.let { a -> (0 until a.count).map { a.getItem(it).toString() } } == names }
        return s
    }

    /** Waits as a user pauses between choices: until nothing has been loading for a second. */
    private fun settle(v: View) {
        // quiet is the last time avi was seen visible. The wait ends once real time has run more
        // than 1000 ms past it.
        val avi = v.findViewById<View>(R.id.avi)
        var quiet = System.currentTimeMillis()
        waitFor("the lists") {
            if (avi.visibility == View.VISIBLE) quiet = System.currentTimeMillis()
            System.currentTimeMillis() - quiet > 1000
        }
    }

    @Test
    fun ticketListFromTheDrawer() {
        val list = openTickets(home("09120000003"))
        // The header shows the ticket count in parentheses, one ticket in the seed for this user.
        assertEquals("پیام ها (1)", list.header.text.toString())
        val first = row(list.recyclerViewData, 0)
        assertEquals("مشکل در دانلود فایل", first.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("باز", first.findViewById<TextView>(R.id.status).text.toString())
    }

    /** The sender is known from MainActivity's own profile load, without opening Profile. */
    @Test
    fun newTicketFromHomeNeedsEveryFieldThenIsSent() {
        // With senderId at 0, the send below depends on MainActivity's own profile load setting
        // it.
        AppController.senderId = 0 // a fresh process: Profile has not been opened
        val main = home("09120000003")
        // The drawer showing the user's name is the sign MainActivity's profile load has come in.
        waitFor("the drawer's name") { text(main, R.id.tvUserName) == "سارا احمدی" }
        frame(main)!!.requireView().findViewById<View>(R.id.btnSendTicket).performClick()
        waitFor { (frame(main) as? ProfileTickets)?.recyclerViewData?.adapter != null }
        val list = frame(main) as ProfileTickets
        list.fab.performClick()
        // The add dialog is a child fragment of the list, found by its tag once its view exists.
        waitFor { list.childFragmentManager.findFragmentByTag("dialogAddTicket")?.view != null }
        val v = list.childFragmentManager.findFragmentByTag("dialogAddTicket")!!.requireView()
        // The first entry is a prompt, so selection 1 below is the first real recipient.
        val admins = spinner(v, R.id.admins_spinner, listOf("ارسال برای...", "پشتیبانی سامانه", "واحد مالی"))
        val send = v.findViewById<View>(R.id.send)
        // The form is empty at this point, so the send is refused with the toast checked next.
        send.performClick()
        assertEquals("وارد کردن تمامی اطلاعات لازم می باشد.", lastToast())
        v.findViewById<EditText>(R.id.subject).setText("سوال درباره آزمون")
        v.findViewById<EditText>(R.id.desc).setText("زمان آزمون بعدی کی است؟")
        // Clearing toasts makes the next lastToast come from this click rather than the earlier
        // one.
        ShadowToast.reset()
        send.performClick() // no admin chosen yet
        assertEquals("وارد کردن تمامی اطلاعات لازم می باشد.", lastToast())
        admins.setSelection(1, false) // as a tap in the list: the shadow's setSelection(int) reports no row view
        // Idling runs the selection callback the spinner posts, so the chosen admin is set before
        // the send.
        shadowOf(Looper.getMainLooper()).idle()
        send.performClick()
        waitFor { lastToast() == "پیام با موفقیت ارسال شد." }
        // The header going from 1 to 2 shows the list was reloaded from the server after the send.
        waitFor("the reloaded list") { list.header.text.toString() == "پیام ها (2)" }
        // The new ticket is at position 0, ahead of the seeded one.
        assertEquals("سوال درباره آزمون", row(list.recyclerViewData, 0).findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun replyInAThreadNeedsAChosenMessage() {
        val main = home("09120000003")
        row(openTickets(main).recyclerViewData, 0).findViewById<View>(R.id.btnShow).performClick()
        // The seeded thread has two messages; the reply below should make three.
        waitFor("the thread") { (frame(main) as? EachTicket)?.rcMessages?.adapter?.itemCount == 2 }
        val thread = frame(main) as EachTicket
        thread.edtSubject.setText("ممنون، درست شد.")
        // No message is chosen yet, so the reply is refused with the toast checked next.
        thread.tvSubmit.performClick()
        assertEquals("پیام مورد نظر را برای پاسخ انتخاب نمایید.", lastToast())
        // Clicking rAdmin on row 1 makes that message the one the reply answers.
        row(thread.rcMessages, 1).findViewById<View>(R.id.rAdmin).performClick()
        assertEquals("پیام انتخاب شد.", lastToast())
        thread.tvSubmit.performClick()
        waitFor { lastToast() == "پیام شما با موفقیت ارسال شد." }
        waitFor("the new message") { thread.rcMessages.adapter?.itemCount == 3 }
        assertEquals("ممنون، درست شد.", row(thread.rcMessages, 2).findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun keywordSearchFillsFourTabs() {
        val main = home("09120000003")
        main.view<View>(R.id.linMenuSearch).performClick()
        waitFor { frame(main) is SearchNew }
        val v = frame(main)!!.requireView()
        val results = v.findViewById<RecyclerView>(R.id.recyclerSearch)
        v.findViewById<EditText>(R.id.edtSearch).setText("ریاضی")
        v.findViewById<View>(R.id.imgSearch).performClick()
        // The question tab is the one shown after a search, so its two rows mean the search has
        // answered.
        waitFor("the questions") { results.adapter?.itemCount == 2 }
        // Each tab swaps the adapter's contents in the click itself, so the count is read right
        // after it.
        for ((tab, count) in listOf(R.id.tabLessonPlan to 0, R.id.tabLearn to 0, R.id.tabAzmoon to 4, R.id.tabQuestion to 2)) {
            v.findViewById<View>(tab).performClick()
            assertEquals(count, results.adapter!!.itemCount)
        }
        // The last tab clicked was the question tab, so row 0 is a question whose name holds the
        // keyword.
        val first = row(results, 0)
        assertTrue(first.findViewById<TextView>(R.id.name).text.contains("ریاضی"))
        first.performClick()
        waitFor { frame(main) is DataDetail }
    }

    /** Back from a quiz opened on the quiz tab, the search shows that tab again with its page bar. */
    @Test
    fun searchBackFromADetailKeepsItsTabAndPages() {
        val main = home("09120000003")
        main.view<View>(R.id.linMenuSearch).performClick()
        waitFor { frame(main) is SearchNew }
        var v = frame(main)!!.requireView()
        v.findViewById<EditText>(R.id.edtSearch).setText("ریاضی")
        v.findViewById<View>(R.id.imgSearch).performClick()
        waitFor("the questions") { v.findViewById<RecyclerView>(R.id.recyclerSearch).adapter?.itemCount == 2 }
        // The page bar size is noted before leaving, to compare after Back.
        val pages = v.findViewById<RecyclerView>(R.id.pagingRv).adapter!!.itemCount
        v.findViewById<View>(R.id.tabAzmoon).performClick()
        row(v.findViewById(R.id.recyclerSearch), 0).findViewById<View>(R.id.relMain).performClick()
        // The wait is for a quiz detail whose ticket line has been filled, starting with "(".
        waitFor("the quiz detail") { frame(main) is DataDetail && text(main, R.id.tvDetailTicket).startsWith("(") }
        main.supportFragmentManager.popBackStackImmediate()
        waitFor { frame(main) is SearchNew }
        v = frame(main)!!.requireView()
        // Four rows is the quiz tab's count, so the tab chosen before leaving is shown again.
        assertEquals(4, v.findViewById<RecyclerView>(R.id.recyclerSearch).adapter!!.itemCount)
        assertEquals(pages, v.findViewById<RecyclerView>(R.id.pagingRv).adapter?.itemCount)
    }

    /** The search answers 400 (no token) after the user has left it: the answer is dropped. */
    @Test
    fun searchAnsweredAfterLeavingIsDropped() {
        val main = home("09120000003")
        main.view<View>(R.id.linMenuSearch).performClick()
        waitFor { frame(main) is SearchNew }
        // The token is written blank in the app's preferences, so the search request goes out
        // without one.
        app.getSharedPreferences("alroVex", 0).edit().putString("authToken", "").apply()
        frame(main)!!.requireView().findViewById<View>(R.id.imgSearch).performClick()
        main.view<View>(R.id.linMenuHome).performClick() // without a token, home sends to the login
        main.supportFragmentManager.executePendingTransactions() // gone before the answer, however fast it comes
        waitAWhile(1500) // the answer
        assertTrue(frame(main) is Login)
    }

    /** Back to the base prompt after a base: lessons and types load at once, and each lists every lesson once. */
    @Test
    fun filteredSearchListsEachLessonOnce() {
        // The helper leaves the first class chosen, which loads its books, lessons and types.
        val (_, v) = filteredSearchAtFirstClass()
        val bases = v.findViewById<Spinner>(R.id.bases)
        val lessons = listOf("فصل ۱: اعداد", "فصل ۲: جمع و تفریق")
        spinner(v, R.id.lessons, lessons)
        settle(v)
        // Selection 0 is the base prompt, which reloads lessons and types for the grade as a
        // whole.
        bases.setSelection(0, false)
        settle(v)
        // The same two-item list after the reload shows no lesson was added twice.
        spinner(v, R.id.lessons, lessons)
        // The type spinner is expected to hold the same two lesson names.
        spinner(v, R.id.type, lessons)
    }

    /**
     * Opens the filtered search as a student and chooses a grade (by default دبستان), then its first class (کلاس اول),
     * whose first book is chosen.
     */
    private fun filteredSearchAtFirstClass(grade: Int = 2, baseCount: Int = 7): Pair<MainActivity, View> {
        val main = home("09120000003")
        main.view<View>(R.id.linMenuSearch).performClick()
        waitFor { frame(main) is SearchNew }
        // BtnFilter leaves the keyword search for the filtered Search screen.
        frame(main)!!.requireView().findViewById<View>(R.id.BtnFilter).performClick()
        waitFor { frame(main) is Search }
        val v = frame(main)!!.requireView()
        val grades = v.findViewById<Spinner>(R.id.grades)
        waitFor("the grades") { grades.adapter != null }
        // Settling before choosing keeps the grade choice from racing the screen's first loads.
        settle(v)
        grades.setSelection(grade, false) // 2 is دبستان, after the prompt and پیش دبستانی
        val bases = v.findViewById<Spinner>(R.id.bases)
        // baseCount is the size the bases spinner must reach for the chosen grade, prompt
        // included.
        waitFor("the bases") { bases.adapter?.count == baseCount }
        settle(v)
        bases.setSelection(1, false) // the grade's first class: کلاس اول for دبستان
        return main to v
    }

    @Test
    fun filterButtonOpensTheFilteredSearch() {
        val (main, v) = filteredSearchAtFirstClass()
        spinner(v, R.id.books, listOf("ریاضی اول", "فارسی اول"))
        spinner(v, R.id.lessons, listOf("فصل ۱: اعداد", "فصل ۲: جمع و تفریق"))
        settle(v)
        // Selection 1 picks the second lesson, whose single lesson plan is checked below.
        v.findViewById<Spinner>(R.id.lessons).setSelection(1, false)
        settle(v)
        v.findViewById<View>(R.id.search).performClick()
        waitFor { frame(main) is SearchResults }
        val r = frame(main)!!.requireView()
        // The wait needs the plan count at 1 and a quiz count of any value, so both counts have
        // arrived before one is compared to 0.
        waitFor("the counts") { r.findViewById<TextView>(R.id.lp_count).text.toString() == "1" && r.findViewById<TextView>(R.id.sq_count).text.isNotEmpty() }
        assertEquals("0", r.findViewById<TextView>(R.id.sq_count).text.toString())
        // The t4 tab switches resultsRv to the lesson plans.
        r.findViewById<View>(R.id.t4).performClick()
        val plans = r.findViewById<RecyclerView>(R.id.resultsRv)
        waitFor("the lesson plans") { plans.adapter?.itemCount == 1 && plans.findViewHolderForAdapterPosition(0) != null }
        assertEquals("طرح درس جمع و تفریق", row(plans, 0).findViewById<TextView>(R.id.contentName).text.toString())
    }

    /** Both quizzes of فصل ۱ of ریاضی ۱ bound (504 medium, then 501 easy): the first row's details show its own level. */
    @Test
    fun filteredQuizDetailsShowTheirOwnLevel() {
        val (main, v) = filteredSearchAtFirstClass(grade = 4, baseCount = 4) // متوسطه دوم, کلاس دهم
        spinner(v, R.id.lessons, listOf("فصل ۱: معادله درجه دوم", "فصل ۲: تابع"))
        settle(v)
        v.findViewById<View>(R.id.search).performClick()
        waitFor { frame(main) is SearchResults }
        val quizzes = frame(main)!!.requireView().findViewById<RecyclerView>(R.id.resultsRv)
        waitFor("the quizzes") { quizzes.adapter?.itemCount == 2 }
        // Row 1 is bound first, so both quizzes are bound before row 0's details are opened.
        row(quizzes, 1)
        // descs on the first row opens the details dialog, which getLatestDialog then returns.
        row(quizzes, 0).findViewById<View>(R.id.descs).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("متوسط", dialog.findViewById<TextView>(R.id.status).text.toString())
        // The takers' count arrives after the dialog opens, so it is waited for.
        waitFor("the takers") { dialog.findViewById<TextView>(R.id.people).text.isNotEmpty() }
    }

    /** Home → learning-content shortcut → "file": two files picked, one removed, the rest uploaded. */
    @Test
    fun addLearnContentUploadsItsFile() {
        val main = home("09120000002")
        frame(main)!!.requireView().findViewById<View>(R.id.shortcutContent).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.file).performClick()
        waitFor { frame(main) is AddLearnContent }
        val v = frame(main)!!.requireView()
        // This spinner has no prompt entry, so selection 1 picks the second grade.
        spinner(v, R.id.grade, listOf("پیش دبستانی", "دبستان", "متوسطه اول", "متوسطه دوم", "فنی و حرفه ای", "کاردانش", "سراسری"))
            .setSelection(1)
        spinner(v, R.id.lesson, listOf("فصل ۱: اعداد", "فصل ۲: جمع و تفریق")).setSelection(1)
        v.findViewById<EditText>(R.id.etTitle).setText("آموزش جمع با چوب خط")
        v.findViewById<EditText>(R.id.etPrice).setText("5000")
        val files = v.findViewById<RecyclerView>(R.id.filesRv)
        val pdf = byteArrayOf(0x25, 0x50, 0x44, 0x46, 1, 2, 3)
        for (name in listOf("old.pdf", "jam.pdf")) {
            // old.pdf holds one byte and jam.pdf holds pdf, so the download below shows which file
            // was uploaded.
            val f = File(app.cacheDir, name).apply { writeBytes(if (name == "old.pdf") byteArrayOf(9) else pdf) }
            v.findViewById<View>(R.id.addFile).performClick()
            // addFile starts a chooser for a result. receiveResult hands back the file's Uri as if
            // the user had picked it.
            val chooser = shadowOf(main).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
            shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Row 0 is old.pdf, the first file picked; deleting it leaves jam.pdf alone at row 0.
        row(files, 0).findViewById<View>(R.id.delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("jam.pdf", row(files, 0).findViewById<TextView>(R.id.name).text.toString())
        v.findViewById<View>(R.id.submit).performClick()
        waitFor { lastToast() == "محتوا با موفقیت ارسال شد." }
        waitFor { frame(main) is FragmentHome }
        // The search text is URL-encoded; the results are grouped by kind, and learnContent holds
        // the new item.
        val found = JSONObject(get("https://app.example/api/search/result?s=" + URLEncoder.encode("چوب خط", "UTF-8")).string())
            .getJSONObject("learnContent").getJSONArray("data")
        assertEquals(1, found.length())
        assertEquals(1012, found.getJSONObject(0).getInt("lesson_id"))
        val file = found.getJSONObject(0).getJSONArray("file").getJSONObject(0)
        // One file on the item shows the removed file was not uploaded.
        assertEquals(1, found.getJSONObject(0).getJSONArray("file").length())
        assertEquals(5000, file.getInt("price"))
        // The stored file's bytes must equal pdf exactly, so the upload kept the content whole.
        assertArrayEquals(pdf, get("https://app.example/files/${file.getInt("id")}/${file.getString("file_name")}").bytes())
    }

    @Test
    fun addSampleQuestionChecksTheForm() {
        val main = home("09120000002")
        frame(main)!!.requireView().findViewById<View>(R.id.shortcutQuestion).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.file).performClick()
        waitFor { frame(main) is AddSampleQuestion }
        val v = frame(main)!!.requireView()
        val grade = v.findViewById<Spinner>(R.id.grade)
        waitFor("the grades") { grade.adapter != null }
        val title = v.findViewById<EditText>(R.id.etTitle)
        val submit = v.findViewById<View>(R.id.submit)
        submit.performClick()
        // An empty title is reported as an error on the EditText, not as a toast.
        assertEquals("عنوان نمی تواند خالی باشد", title.error.toString())
        title.setText("نمونه سوال جمع")
        submit.performClick() // پیش دبستانی has no lessons
        assertEquals("مقطع، پایه، کتاب و درس را انتخاب کنید.", lastToast())
        // The second grade has lessons, which the spinner check below waits for.
        grade.setSelection(1)
        spinner(v, R.id.lesson, listOf("فصل ۱: اعداد", "فصل ۲: جمع و تفریق"))
        submit.performClick()
        // With no file picked, the form is refused and stays open.
        assertEquals("دست کم یک فایل انتخاب کنید.", lastToast())
        assertTrue(frame(main) is AddSampleQuestion)
    }

    @Test
    fun drawerTabsAndBack() {
        val main = home("09120000003")
        val drawer = main.view<DrawerLayout>(R.id.drawer_layout)
        // computeScroll runs on each drawn frame on a device; it moves the drawer's slide on.
        main.view<View>(R.id.menu).performClick()
        // Each retry calls computeScroll, so the drawer reaches its open state within the wait.
        waitFor("the drawer open") { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.END) }
        main.view<View>(R.id.menu).performClick()
        waitFor("the drawer closed") { drawer.computeScroll(); !drawer.isDrawerOpen(Gravity.END) }
        main.view<View>(R.id.linMenuSearch).performClick()
        waitFor { frame(main) is SearchNew }
        main.view<View>(R.id.linMenuProfile).performClick()
        waitFor { frame(main) is Profile }
        main.view<View>(R.id.linMenuHome).performClick()
        waitFor { frame(main) is FragmentHome }
        openTickets(main)
        // Back from the tickets returns home.
        main.onBackPressed()
        waitFor { frame(main) is FragmentHome }
        // The first Back on home only warns, leaving the activity running.
        main.onBackPressed()
        assertEquals("برای خروج دوباره دکمه بازگشت را فشار دهید", lastToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun bottomTabsNeedALogin() {
        // Without signIn, the launch lands on Login.
        val main = launch()
        waitFor { frame(main) is Login }
        for (tab in listOf(R.id.linMenuSearch, R.id.linMenuProfile)) {
            // Each tab's toast is cleared first, so the check sees that tab's own toast.
            ShadowToast.reset()
            main.view<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("وارد حساب خود شوید !", lastToast())
            assertTrue(frame(main) is Login)
        }
    }

    @Test
    fun rulesAndAboutUsPages() {
        val main = home("09120000003")
        // The tags are as the code spells them, "dialogRues" included. Each page is matched by
        // words its text must contain.
        for ((id, tag, words) in listOf(Triple(R.id.relRules, "dialogRues", "قوانین و مقررات"),
                Triple(R.id.relAboutUs, "dialogAboutUs", "برنامه ای آموزشی"))) {
            main.view<View>(R.id.menu).performClick()
            main.view<View>(id).performClick()
            waitFor("the page $tag") {
                // The text sits in a MathView and arrives from the server, so the wait is on its
                // content.
                val page = main.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<MathView>(R.id.rules_txt)
                page?.text?.contains(words) == true
            }
            (main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dismiss()
        }
    }

    @Test
    fun socialLinksOpenViewIntents() {
        val page = frame(home("09120000003"))!!.requireView()
        for ((id, url) in listOf(R.id.imgTelegram to "https://t.me/example_channel",
                R.id.imgInstagram to "http://instagram.com/_u/example_account", R.id.imgWhatsup to "https://wa.me/15550100000")) {
            page.findViewById<View>(id).performClick()
            // nextStartedActivity takes the intent the click started, so each loop pass sees only
            // its own link.
            val started = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(url, started.dataString)
        }
    }

    @Test
    fun pushNotificationIsShownAndOpensTheApp() {
        signIn("09120000003")
        val data = Bundle().apply {
            // The bundle carries the fields the message is built from: its sender topic, title and
            // subtitle.
            putString("from", "/topics/all")
            putString("title", "آزمون جدید")
            putString("subtitle", "آزمون ریاضی منتشر شد")
        }
        // The service is created through Robolectric, and the message is then delivered by a
        // direct call.
        Robolectric.buildService(FCM::class.java).create().get().onMessageReceived(RemoteMessage(data))
        // single() fails unless exactly one notification was posted.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("آزمون جدید", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("آزمون ریاضی منتشر شد", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Sending the content intent records the start of its activity on the application shadow.
        shown.contentIntent.send()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // MainActivity is built with the very intent the notification opened.
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        waitFor { frame(main) is FragmentHome }
    }

    /** The crash screen as CustomActivityOnCrash starts it; its restart ends the process, refused here. */
    @Test
    fun crashScreenReportsCopiesAndRestarts() {
        signIn("09120000003")
        // Splash is set as the restart target, which the last assertion checks was started.
        val config = CustomActivityOnCrash.getConfig().apply { restartActivityClass = Splash::class.java }
        // The extras use the key names CustomActivityOnCrash passes to its error activity.
        val intent = Intent(app, ErrorReporting::class.java)
            .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", "java.lang.IllegalStateException: boom\n\tat x.y(Z.kt:1)")
            .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", config)
        val screen = Robolectric.buildActivity(ErrorReporting::class.java, intent).setup().get()
        // The screen reports on creation; the toast confirms the report was sent.
        waitFor { lastToast() == "خطا جهت بررسی گزارش شد." }
        // Store is loaded through the system class loader to reach the stub server's own copy, and
        // its crashes field is read by reflection.
        val store = Class.forName("stubserver.Store", true, ClassLoader.getSystemClassLoader()).getDeclaredField("crashes")
        store.isAccessible = true
        // The list is read under a lock on the Store class, and single() requires exactly one
        // report.
        val report = synchronized(store.declaringClass) { (store.get(null) as List<*>).single() as Map<*, *> }
        assertTrue(report["report_message"].toString().contains("IllegalStateException: boom"))
        // The report carries the id of the signed-in user, 3.
        assertEquals(3, (report["user_id"] as Number).toInt())

        screen.findViewById<View>(R.id.tvShare).performClick()
        assertEquals("متن خطا در حافظه کپی شد.", lastToast())
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip.contains("IllegalStateException: boom"))

        val before = System.getSecurityManager()
        // This manager allows every permission but throws on exit, so the restart's process exit
        // becomes an exception the test catches.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            screen.findViewById<View>(R.id.tvDone).performClick()
        } catch (e: SecurityException) {
            // The restart tries to exit with status 10.
            assertEquals("exit 10", e.message)
        } finally {
            // The earlier manager is restored even when the click did not throw.
            System.setSecurityManager(before)
        }
        assertTrue(screen.isFinishing)
        // The restart started Splash before it tried to exit.
        assertEquals(Splash::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun rulesPageOutlivesARotation() {
        val main = home("09120000003")
        main.view<View>(R.id.menu).performClick()
        main.view<View>(R.id.relRules).performClick()
        fun page(activity: MainActivity) = activity.supportFragmentManager.findFragmentByTag("dialogRues") as DialogFragment?
        waitFor("the page") { page(main)?.view != null }
        val turned = rotate()
        // After the rotation, the page is found in the new activity's fragment manager, with its
        // text loaded again.
        waitFor("the page again") { page(turned)?.view?.findViewById<MathView>(R.id.rules_txt)?.text?.contains("قوانین و مقررات") == true }
        page(turned)!!.requireView().findViewById<View>(R.id.close).performClick()
        // The close view removes the page, so the tag no longer finds it.
        waitFor("the page to close") { page(turned) == null }
    }
}
