/*
 * Drives the quiz flow end to end under Robolectric. Each test signs a seeded student in, launches
 * MainActivity and walks from Home through the selection fragments to a quiz's DataDetail screen.
 * Some tests then start the quiz into Azmoon. The tests assert on views and toasts, and on the
 * wallet and history figures that the server itself reports. The helpers share state: openQuiz
 * stores the auth token that get() sends, and startQuiz records the back stack depth in
 * stackBefore, so a later comparison only holds after startQuiz has run. Virtual time moves
 * through the main looper's shadow, while real sleeps give network threads time to finish.
 */
package com.alrovex.android

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.utilities.ApiService
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.fragments.FragmentHome
import com.alrovex.android.view.fragments.data_lists.HomeAzmoon
import com.alrovex.android.view.fragments.selection.HomeSelectionsBase
import com.alrovex.android.view.fragments.selection.HomeSelectionsBook
import com.alrovex.android.view.fragments.selection.HomeSelectionsField
import com.alrovex.android.view.fragments.azmoon.Azmoon
import com.alrovex.android.view.fragments.azmoon.AzmoonInfo
import com.alrovex.android.view.fragments.data_lists.DataDetail
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.google.android.material.tabs.TabLayout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.time.Duration

/** Quiz detail, paying to start, taking, submitting, the result and what it opens. */
@Config(qualifiers = "w400dp-h3000dp") // a tall screen, so that every row of a list is laid out
class QuizTest : AppHarness() {

    @Test
    fun detailShowsPriceBalanceAndCount() {
        // This is the paid quiz: the detail screen shows its price, question count, level and free
        // timing for the seeded student.
        val main = openQuiz("09120000003", "کلاس دهم", "ریاضی فیزیک", "آزمون جامع ریاضی متوسطه دوم")
        assertEquals("15,000 تومان", text(main, R.id.tvTypeDetail))
        assertEquals("7", text(main, R.id.tvCountOfQuestionQty))
        assertEquals("متوسط", text(main, R.id.tvLevelDetail))
        assertEquals("آزاد", text(main, R.id.tvStartEndDetail))
        assertEquals("(کافی)", text(main, R.id.tvDetailTicket))
        // The expected text is built from balance(), read live from the server, formatted with
        // grouping separators and a trailing space. The assertion therefore follows the server's
        // figure rather than a fixed number.
        assertEquals("${"%,d".format(balance())} تومان ", text(main, R.id.tvWalletCount))
        assertEquals("0", text(main, R.id.tvCountersSize))
    }

    @Test
    fun startPaidQuizChargesWallet() {
        val main = openQuiz("09120000003", "کلاس دهم", "ریاضی فیزیک", "آزمون جامع ریاضی متوسطه دوم")
        val before = balance()
        main.view<View>(R.id.btnStartAzmoon).performClick()
        // The pager holding 7 pages matches the 7 questions shown on the detail screen, so the
        // quiz is fully loaded before the charge is checked.
        waitFor("the quiz") { frame(main) is Azmoon && Azmoon.viewPager.adapter?.count == 7 }
        assertEquals("آزمون آماده می باشد.", lastToast())
        // The wallet drops by exactly the 15,000 shown as the quiz price in
        // detailShowsPriceBalanceAndCount.
        assertEquals(before - 15000, balance())
    }

    @Test
    fun balanceTooLowBlocksTheStartAndChargesNothing() {
        // This account holds 5000, below the 15,000 price, so the detail screen shows the other
        // ticket marker.
        val main = openQuiz("09120000004", "کلاس دهم", "ریاضی فیزیک", "آزمون جامع ریاضی متوسطه دوم")
        assertEquals("(عدم موجودی)", text(main, R.id.tvDetailTicket))
        main.view<View>(R.id.btnStartAzmoon).performClick()
        waitFor("the refusal") { lastToast()?.startsWith("موجودی حساب کافی نمی باشد") == true }
        // The refusal leaves the user on the detail screen instead of opening Azmoon.
        assertTrue(frame(main) is DataDetail)
        // The server balance is still 5000, so the refused start charged nothing.
        assertEquals(5000, balance())
    }

    @Test
    fun takeQuizAnswersClearsBookmarksAndJumps() {
        val main = startQuiz("09120000003", "کلاس دهم", "ریاضی فیزیک", "آزمون آنلاین ریاضی ۱")
        assertEquals(4, main.view<TabLayout>(R.id.tabLayout).tabCount)
        // seconds() turns the "m:s" clock text into seconds. With 60 s of virtual time, the clock
        // must lose 59 or 60: the range allows for a tick landing on the boundary.
        val left = seconds(text(main, R.id.time))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(left - seconds(text(main, R.id.time)) in 59..60)
        // Choosing an option lowers the unanswered count from 4 to 3, and delete on the same page
        // restores it to 4.
        page(main, 0).findViewById<View>(R.id.choose1).performClick()
        assertEquals("3", text(main, R.id.unanswered))
        page(main, 0).findViewById<View>(R.id.delete).performClick()
        assertEquals("4", text(main, R.id.unanswered))
        page(main, 0).findViewById<View>(R.id.choose2).performClick()
        page(main, 0).findViewById<View>(R.id.bookmark).performClick()
        assertEquals("1", text(main, R.id.booked))
        // Drawables are compared by constantState, so the check is that the bookmark button now
        // uses the bookmark resource.
        assertSame(drawable(R.drawable.bookmark), page(main, 0).findViewById<View>(R.id.bookmark).background.constantState)
        main.view<View>(R.id.next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, main.view<TabLayout>(R.id.tabLayout).selectedTabPosition)
        main.view<View>(R.id.relQuestionNumberBiPasokh).performClick()
        // Question 1 was answered with option 2 before moving on, so 3 of the 4 questions remain
        // in the unanswered sheet.
        assertEquals(3, Azmoon.unAnsweredDialog.findViewById<RecyclerView>(R.id.sheet_rv).adapter!!.itemCount)
        // Tapping the row for question 4 closes the sheet and moves the pager to index 3, the last
        // page, where send becomes visible.
        tap(Azmoon.unAnsweredDialog.window!!.decorView, "رفتن به سوال 4")
        assertFalse(Azmoon.unAnsweredDialog.isShowing)
        assertEquals(3, Azmoon.viewPager.currentItem)
        assertEquals(View.VISIBLE, main.view<View>(R.id.send).visibility)
        main.view<View>(R.id.relBookmark).performClick()
        val marked = Azmoon.bookmarkedDialog.window!!.decorView
        assertEquals("سوالات نشان شده", marked.findViewById<TextView>(R.id.heder).text.toString())
        // The bookmark sheet lists only the one question bookmarked on page 0.
        assertEquals(1, marked.findViewById<RecyclerView>(R.id.sheet_rv).adapter!!.itemCount)
    }

    @Test
    fun quizCannotBeLeftByTabOrBack() {
        val main = startQuiz("09120000003", "کلاس هشتم", null, "آزمون ریاضی هشتم")
        // Switching to the profile tab during a quiz is refused with a toast.
        main.view<View>(R.id.linMenuProfile).performClick()
        assertEquals("لطفا ابتدا آزمون را تا انتها به اتمام برسانید.", lastToast())
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // After both back key events and an idle main looper, Azmoon is still in front, so back
        // cannot leave the quiz.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(frame(main) is Azmoon)
    }

    @Test
    fun submitByHandShowsResultOnceWithChart() {
        val info = finishedQuiz()
        val main = info.requireActivity() as MainActivity
        // finishedQuiz answered question 1 right and question 2 wrong, and left two unanswered: 1,
        // 1 and 2 of 4 questions.
        assertEquals(listOf("1", "1", "2"), listOf(R.id.count_true, R.id.count_false, R.id.count_unAns).map { text(main, it) })
        // 1 of 4 gives 25%, 2 of 4 gives 50%. The overall percent is also 25 because the quiz is
        // marked without negative scoring, so the wrong answer costs nothing.
        assertEquals(listOf("%25", "%25", "%50", "%25"),
            listOf(R.id.percent_true, R.id.percent_false, R.id.percent_unAns, R.id.percent).map { text(main, it) })
        assertEquals("آزمون آنلاین ریاضی ۱", text(main, R.id.azmoonName))
        assertEquals("بدون احتساب نمره منفی", text(main, R.id.negative))
        val pie = info.requireView().findViewById<AnyChartView>(R.id.any_chart_view).chart!!
        // The pie chart's entries carry the same three counts under their labels, in the same
        // order as the text counters.
        assertEquals(listOf("درست" to 1, "نا درست" to 1, "بدون پاسخ" to 2),
            pie.data.map { (it as ValueDataEntry).x to it.value.toInt() })
        // The quiz's own time (4 minutes) runs out long after: no second submission, no second result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        // The real sleep lets any request started on a network thread finish, so the following
        // idle runs its callback before the checks.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(info, frame(main))
        // Exactly one back stack entry, the result, was added after startQuiz recorded the depth.
        assertEquals(1, main.supportFragmentManager.backStackEntryCount - stackBefore)
        assertEquals(4, history()) // the seed's three and this one
    }

    @Test
    fun timeRunningOutSubmitsTheAnswersGiven() {
        val main = startQuiz("09120000003", "کلاس هشتم", null, "آزمون ریاضی هشتم")
        page(main, 0).findViewById<View>(R.id.choose1).performClick()
        // 181 s of virtual time is taken as past this quiz's time limit, so the quiz sends itself
        // with only question 1 answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181))
        result(main)
        // This quiz has three questions (the other tests reach send after two next clicks): 1
        // right, 0 wrong and 2 unanswered.
        assertEquals(listOf("1", "0", "2"), listOf(R.id.count_true, R.id.count_false, R.id.count_unAns).map { text(main, it) })
    }

    @Test
    fun leavingTheQuizStopsItsClock() {
        val main = startQuiz("09120000003", "کلاس هشتم", null, "آزمون ریاضی هشتم")
        // The server's finished count is recorded before leaving, to show later that no late
        // submission happened.
        val taken = history()
        main.view<View>(R.id.menu).performClick()
        // shown is false because the menu rows may not be laid out as shown when the search
        // starts.
        tap(main.view(R.id.menu_rv), "آزمون نوبت اول", shown = false)
        waitFor("the grades") { frame(main) is HomeSelectionsBase }
        // 200 s is past the quiz's time limit. If the quiz's timer kept running after leaving, it
        // would submit and open a result here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(frame(main) is HomeSelectionsBase)
        // The server's finished count is unchanged, so nothing was sent after leaving.
        assertEquals(taken, history())
    }

    @Test
    fun secondQuizBookmarksItsOwnPage() {
        // A first quiz is taken and sent, then the user goes back home and starts a different quiz
        // in the same activity.
        val main = startQuiz("09120000003", "کلاس هشتم", null, "آزمون ریاضی هشتم")
        main.view<View>(R.id.next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.view<View>(R.id.next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.view<View>(R.id.send).performClick()
        result(main)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        waitFor("home") { frame(main) is FragmentHome }
        walk(main, "کلاس دهم", "ریاضی فیزیک", "آزمون آنلاین ریاضی ۱")
        main.view<View>(R.id.btnStartAzmoon).performClick()
        waitFor("the quiz") { frame(main) is Azmoon && Azmoon.viewPager.adapter?.count == 4 && page(main, 0) != null }
        // Page 0 of the new quiz must take the bookmark on its own view, not on a page left over
        // from the first quiz.
        page(main, 0).findViewById<View>(R.id.bookmark).performClick()
        assertSame(drawable(R.drawable.bookmark), page(main, 0).findViewById<View>(R.id.bookmark).background.constantState)
    }

    @Test
    fun bookmarkOnAQuestionReachedByItsTab() {
        val main = startQuiz("09120000003", "کلاس دهم", "ریاضی فیزیک", "آزمون آنلاین ریاضی ۱")
        // The last question is opened from its tab, before the pages between were ever made.
        main.view<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // The bookmark counter and the bookmark icon must both update on a page created directly
        // by a tab jump.
        page(main, 3).findViewById<View>(R.id.bookmark).performClick()
        assertEquals("1", text(main, R.id.booked))
        assertSame(drawable(R.drawable.bookmark), page(main, 3).findViewById<View>(R.id.bookmark).background.constantState)
    }

    @Test
    fun answerSheetWaitsForTheResult() {
        val main = startQuiz("09120000003", "کلاس هشتم", null, "آزمون ریاضی هشتم")
        // The result's request fails, as without a network; the sending goes through.
        resultRequests { throw IOException("offline") }
        repeat(2) { main.view<View>(R.id.next).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        main.view<View>(R.id.send).performClick()
        // The result screen counts as failed once its loading view (avi) is hidden without a
        // result.
        waitFor("the failed result") { frame(main) is AzmoonInfo && main.view<View>(R.id.avi).visibility == View.GONE }
        val info = frame(main) as AzmoonInfo
        info.requireView().findViewById<View>(R.id.show).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With no result loaded, the show button opens no answer sheet.
        assertNull(info.childFragmentManager.findFragmentByTag("dialogAnswer"))
    }

    @Test
    fun resultLeftBeforeItsAnswer() {
        val main = startQuiz("09120000003", "کلاس هشتم", null, "آزمون ریاضی هشتم")
        repeat(2) { main.view<View>(R.id.next).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        // The result's answer is slow to come.
        resultRequests { Thread.sleep(1000) }
        main.view<View>(R.id.send).performClick()
        // The answers went with the login; then it is gone, so the result's request is refused (400).
        RuntimeEnvironment.getApplication().getSharedPreferences("alroVex", 0).edit().putString("authToken", "").commit()
        waitFor("the result") { frame(main) is AzmoonInfo }
        // The user leaves the result before its answer comes in.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // The pop is forced to complete before the slow answer arrives, so the response lands on a
        // result screen that has already left.
        main.supportFragmentManager.executePendingTransactions()
        // 2000 ms is longer than the 1000 ms the interceptor holds the result request.
        waitAWhile(2000) // the answer
        // The late refused answer must not move the app away from home.
        assertTrue(frame(main) is FragmentHome)
    }

    @Test
    fun leavingTheResultTakesTheQuizNoMore() {
        val info = finishedQuiz()
        val main = info.requireActivity() as MainActivity
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // The deadline makes the wait last at least one real second, giving network threads time
        // to act after home appears.
        val end = System.currentTimeMillis() + 1000
        waitFor("home and a second") { frame(main) is FragmentHome && System.currentTimeMillis() > end }
        // Long after the quiz's own time (4 minutes): nothing is sent again, no result opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(frame(main) is FragmentHome)
        // Four finished quizzes, the same count as right after finishedQuiz, so leaving the result
        // caused no second submission.
        assertEquals(4, history())
    }

    @Test
    fun incompleteResultIsReported() {
        val main = startQuiz("09120000003", "کلاس هشتم", null, "آزمون ریاضی هشتم")
        AppController.apiService = Retrofit.Builder().baseUrl("https://app.example/api/m/v1/")
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val answer = chain.proceed(chain.request())
                // Only the result response is rewritten; every other response passes through
                // unchanged.
                if (!chain.request().url.encodedPath.contains("/profile/azmons/")) answer
                else answer.newBuilder().body(JSONObject(answer.body!!.string()).apply {
                    // result_num is set to JSON null inside data.solveAzmon to simulate a result
                    // with missing data.
                    getJSONObject("data").getJSONObject("solveAzmon").put("result_num", JSONObject.NULL)
                }.toString().toResponseBody("application/json".toMediaType())).build()
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build().create(ApiService::class.java)
        repeat(2) { main.view<View>(R.id.next).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        main.view<View>(R.id.send).performClick()
        // The result screen reports the incomplete data with this toast instead of its usual
        // filled fields.
        val info = result(main, "اطلاعات آزمون کامل نیست.")
        // With the incomplete result, no chart is built.
        assertNull(info.requireView().findViewById<AnyChartView>(R.id.any_chart_view).chart)
    }

    @Test
    fun answerSheetOpensEachQuestion() {
        val info = finishedQuiz()
        info.requireView().findViewById<View>(R.id.show).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = info.childFragmentManager.findFragmentByTag("dialogAnswer") as DialogFragment
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.sheet_rv)
        // The answer sheet has one row per question of the 4-question quiz.
        assertEquals(4, rows.adapter!!.itemCount)
        // Row 1 is question 2, which finishedQuiz answered with option 1, the wrong answer.
        rows.getChildAt(1).findViewById<View>(R.id.row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val answer = sheet.childFragmentManager.findFragmentByTag("dialogAnswer")!!.requireView()
        // The green tick sits on option two of that question.
        assertSame(drawable(R.drawable.green_tick), answer.findViewById<TextView>(R.id.tickiTwo).compoundDrawables[2].constantState)
        // manOne is visible and manTwo is gone, so the two marker views differ between the chosen
        // option and the ticked one.
        assertEquals(View.VISIBLE, answer.findViewById<View>(R.id.manOne).visibility)
        assertEquals(View.GONE, answer.findViewById<View>(R.id.manTwo).visibility)
    }

    @Test
    fun topTenHistoryAndAnswerPdf() {
        val info = finishedQuiz()
        val v = info.requireView()
        // Both dialogs are requested before one idle, so both transactions are committed together.
        v.findViewById<View>(R.id.topten).performClick()
        v.findViewById<View>(R.id.progress_percent).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val top = (info.childFragmentManager.findFragmentByTag("dialogTopTen") as DialogFragment).requireView()
        val rows = top.findViewById<RecyclerView>(R.id.sheet_rv)
        // The top-ten list has two rows, and the first shows a score of 100 percent.
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals(" % 100", rows.getChildAt(0).findViewById<TextView>(R.id.percent).text.toString())
        val progress = (info.childFragmentManager.findFragmentByTag("dialogProgress") as DialogFragment).requireView()
        // The history dialog lists three entries.
        assertEquals(3, progress.findViewById<RecyclerView>(R.id.sheet_rv).adapter!!.itemCount)
        v.findViewById<View>(R.id.download).performClick()
        // The download button starts an ACTION_VIEW intent. Its address ends with the gereftan
        // argument the result screen was opened with.
        val pdf = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        assertEquals("https://school.example/api/m/v1/profile/get/answer-pdf/${info.requireArguments().getInt("gereftan")}", pdf.dataString)
    }

    /** Puts the app's service behind a network that runs [meddle] before each request for a result. */
    private fun resultRequests(meddle: () -> Unit) {
        // The built service replaces AppController.apiService for the rest of the test. Callbacks
        // are posted to the main looper so the shadow looper's idle() delivers them.
        AppController.apiService = Retrofit.Builder().baseUrl("https://app.example/api/m/v1/")
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                if (chain.request().url.encodedPath.contains("/profile/azmons/")) meddle()
                chain.proceed(chain.request())
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build().create(ApiService::class.java)
    }

    /** Quiz 501 taken by the seed's student, answered 0 (right) and 0 (wrong) on the first two questions, and sent. */
    private fun finishedQuiz(): AzmoonInfo {
        // This is the four-question quiz. Option 1 is right on question 1 and wrong on question 2,
        // which gives the 1, 1, 2 result counts.
        val main = startQuiz("09120000003", "کلاس دهم", "ریاضی فیزیک", "آزمون آنلاین ریاضی ۱")
        page(main, 0).findViewById<View>(R.id.choose1).performClick()
        main.view<View>(R.id.next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        page(main, 1).findViewById<View>(R.id.choose1).performClick()
        // Two more next clicks reach question 4, the last page, where the send button is shown.
        repeat(2) { main.view<View>(R.id.next).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        main.view<View>(R.id.send).performClick()
        return result(main)
    }

    private fun startQuiz(mobile: String, base: String, field: String?, quiz: String): MainActivity {
        val main = openQuiz(mobile, base, field, quiz)
        main.view<View>(R.id.btnStartAzmoon).performClick()
        // Waiting until page 0 is shown lets callers click its views at once.
        waitFor("the quiz") { frame(main) is Azmoon && Azmoon.viewPager.adapter != null && page(main, 0) != null }
        // Recorded after the quiz opens, so tests can count back stack entries added by the result
        // alone.
        stackBefore = main.supportFragmentManager.backStackEntryCount
        return main
    }

    /**
     * Set by startQuiz and read in submitByHandShowsResultOnceWithChart; it is 0 until a quiz is
     * started.
     */
    private var stackBefore = 0

    /** The result screen, once its answer has come in (and the toast it shows, if any). */
    private fun result(main: MainActivity, toast: String? = null): AzmoonInfo {
        // Without an expected toast, the result counts as loaded once the quiz name is filled in.
        // With one, the wait ends when that toast appears.
        waitFor("the result") { frame(main) is AzmoonInfo && (toast?.equals(lastToast()) ?: text(main, R.id.azmoonName).isNotEmpty()) }
        return frame(main) as AzmoonInfo
    }

    /** The shown page of question [i]. */
    private fun page(main: MainActivity, i: Int): View = main.supportFragmentManager.fragments
        .filterIsInstance<Azmoon.DynamicFragment>().lastOrNull { it.requireArguments().getInt("pp") == i && it.view?.isShown == true }
        ?.requireView() ?: throw IllegalStateException("no page $i")

    /**
     * Returns the constant state so tests can compare it with a view's background or compound
     * drawable by identity.
     */
    private fun drawable(id: Int) = ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), id)!!.constantState

    /** "m:s" as seconds. */
    private fun seconds(time: String) = time.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    /** The number of quizzes the signed-in user has finished, as the server counts them. */
    private fun history(): Int = JSONObject(get("https://app.example/api/m/v1/profile/azmons")).getJSONObject("data").getInt("total")

    /** Signs [mobile] in, launches, and walks from Home to the quiz's detail. */
    private fun openQuiz(mobile: String, base: String, field: String?, quiz: String): MainActivity {
        signIn(mobile)
        // The token is read after signIn has stored it, so get() sends the same login the app
        // uses.
        token = RuntimeEnvironment.getApplication().getSharedPreferences("alroVex", 0).getString("authToken", "")!!
        val main = launch()
        waitFor("home") { frame(main) is FragmentHome }
        walk(main, base, field, quiz)
        return main
    }

    /** Home → online quizzes → [base] → [field] → all books → [quiz] → its detail with the balance checked. */
    private fun walk(main: MainActivity, base: String, field: String?, quiz: String) {
        // The Home card may not be laid out yet right after the fragment appears, so the wait
        // requires it to be shown.
        waitFor("home") { main.findViewById<View>(R.id.crdOnline)?.isShown == true }
        main.view<View>(R.id.crdOnline).performClick()
        // Each pair names the fragment expected on screen and the row to tap in it, in the order
        // the app navigates.
        for ((step, row) in listOf(HomeSelectionsBase::class to base, HomeSelectionsField::class to field,
                HomeSelectionsBook::class to "همهٔ کتاب ها", HomeAzmoon::class to quiz)) {
            // A null field skips the field step, for grades that go straight to books.
            if (row == null) continue
            waitFor(step.simpleName!!) { step.isInstance(frame(main)) }
            // The search is limited to the current fragment's view, so text from screens behind it
            // is not matched.
            tap(frame(main)!!.requireView(), row)
        }
        // The ticket label starts with "(" only after the balance check has filled it in.
        waitFor("the quiz detail") { frame(main) is DataDetail && text(main, R.id.tvDetailTicket).startsWith("(") }
    }

    /** Waits for a text under [root] and clicks the nearest view around it that listens for clicks. */
    private fun tap(root: View, label: String, shown: Boolean = true) {
        var found: View? = null
        // waitFor repeats the search until it finds the label or gives up with an
        // IllegalStateException.
        try { waitFor(label) { found = find(root, label, shown); found != null } }
        catch (e: IllegalStateException) { dump(root); throw e }
        var v = found!!
        // The label is often a TextView inside a clickable row, so the climb goes up to the first
        // ancestor with a click listener.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun find(v: View, label: String, shown: Boolean): View? {
        // Matching is by prefix after trimming, so a label can match a longer row text; unless
        // shown is false, hidden views are skipped.
        if (v is TextView && (v.isShown || !shown) && v.text.toString().trim().startsWith(label)) return v
        // The search is depth-first and the first match in child order wins.
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), label, shown)?.let { return it }
        return null
    }

    private fun dump(v: View) {
        // Prints each shown TextView, depth-first.
        if (v is TextView && v.isShown) println("SHOWN ${v.text}")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i))
    }

    /**
     * Set in openQuiz and sent by get(); it stays empty until openQuiz runs.
     */
    private var token = ""

    /**
     * The call is synchronous on the test thread and sends the token as the Authorization header,
     * outside the app's own client.
     */
    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).header("Authorization", token).build())
        .execute().body!!.string()

    /** The wallet balance as the server holds it. */
    private fun balance(): Int = JSONObject(get("https://app.example/api/m/v1/profile/get-user-balance")).getInt("data")
}
