/*
 * Drives the home screen and the lists reached from it in a Robolectric-built MainActivity,
 * against the stub server that reseed() resets. Most tests start with home(), which signs in,
 * launches and waits for the home rows. They then walk a selection chain with tap(), which finds a
 * list row by its leading text, scrolling if needed, and clicks it. They then check which fragment
 * frame() reports. reseed() rewrites the server's seed for states it lacks. networkThatCanFail()
 * swaps AppController's two Retrofit services for ones gated by the offline flag, and
 * pullToRefresh() calls the screen's refresh listener directly. The rotation tests replace the
 * activity with rotate() and then pop the back stack one step at a time.
 */
package com.alrovex.android

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alrovex.android.utilities.ApiService
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.fragments.FragmentHome
import com.alrovex.android.view.fragments.addcontent.AddLearnContent
import com.alrovex.android.view.fragments.addcontent.AddSampleQuestion
import com.alrovex.android.view.fragments.data_lists.DataDetail
import com.alrovex.android.view.fragments.data_lists.HomeAval
import com.alrovex.android.view.fragments.data_lists.HomeAzmoon
import com.alrovex.android.view.fragments.data_lists.HomeJaame
import com.alrovex.android.view.fragments.data_lists.HomeMohtava
import com.alrovex.android.view.fragments.data_lists.HomeSarasari
import com.alrovex.android.view.fragments.data_lists.HomeSoal
import com.alrovex.android.view.fragments.data_lists.HomeTarh
import com.alrovex.android.view.fragments.sarasari.HomeSarasariFields
import com.alrovex.android.view.fragments.sarasari.HomeSarasariTypes
import com.alrovex.android.view.fragments.sarasari.HomeSarasariYear
import com.alrovex.android.view.fragments.selection.HomeSelectionsBase
import com.alrovex.android.view.fragments.selection.HomeSelectionsBook
import com.alrovex.android.view.fragments.selection.HomeSelectionsField
import com.alrovex.android.view.fragments.selection.HomeSelectionsLesson
import com.smarteist.autoimageslider.SliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import okhttp3.OkHttpClient
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubserver.StubServer
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.time.Duration

/** Home, the selection chains and the content and quiz lists. */
class HomeListsTest : AppHarness() {

    @Test
    fun homeShowsCountsRowsAndBannersAndRefreshKeepsThem() {
        val main = home()
        // The five labels are read in the order online, exam-all, course, learn, question, and
        // compared as formatted text, parentheses included, not as numbers.
        assertEquals(listOf("(6)", "(4)", "(4)", "(4)", "(4)"), listOf(R.id.tvOnlineCount, R.id.tvExamAllCount,
            R.id.tvCourseCount, R.id.tvLearnCount, R.id.tvQuestionCount).map { text(main, it) })
        // Both home rows are checked by adapter item count, not by bound children, so rows
        // scrolled off screen still count.
        assertEquals(4, main.view<RecyclerView>(R.id.contentRv).adapter!!.itemCount)
        assertEquals(4, main.view<RecyclerView>(R.id.questionRv).adapter!!.itemCount)
        val slider = main.view<SliderView>(R.id.imageSlider)
        // This count before any refresh is the baseline each refresh pass below must return to.
        assertEquals(2, slider.sliderAdapter.count)
        // A refresh drops the banners shown and adds the served ones again, twice over.
        repeat(2) {
            // pullToRefresh sets isRefreshing itself, so this wait ends only when the screen
            // clears the spinner on its own after the reload.
            pullToRefresh(main.view(R.id.rfrsh))
            waitFor("the refresh") { !main.view<SwipeRefreshLayout>(R.id.rfrsh).isRefreshing }
            // The same count after each pass means the old banners were dropped. A refresh that
            // only appended would give 4 here, then 6.
            assertEquals(2, slider.sliderAdapter.count)
        }
    }

    @Test
    fun latestItemOpensItsDetail() {
        val main = home()
        // The third argument sends the click to the row's crdMain card instead of tap's default
        // relMain view.
        main.tap(R.id.contentRv, "آموزش مواد و ویژگی های آن", R.id.crdMain)
        waitFor { frame(main) is DataDetail }
        assertEquals("آموزش مواد و ویژگی های آن", text(main, R.id.tvHeaderTitle))
        // The pop is synchronous, so the question row is tapped on the home whose rows are already
        // bound.
        main.supportFragmentManager.popBackStackImmediate()
        main.tap(R.id.questionRv, "نمونه سوال ریاضی نهم توان")
        waitFor { frame(main) is DataDetail }
        assertEquals("نمونه سوال ریاضی نهم توان", text(main, R.id.tvHeaderTitle))
    }

    @Test
    fun shortcutPopupsOpenTheAddScreens() {
        val main = home()
        main.view<View>(R.id.shortcutContent).performClick()
        // The latest dialog is the popup the shortcut just showed; its file view opens the add
        // screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.file).performClick()
        waitFor { frame(main) is AddLearnContent }
        main.supportFragmentManager.popBackStackImmediate()
        // Home must be back on screen before the second shortcut is clicked, since main.view looks
        // the shortcut up in the current layout.
        waitFor { frame(main) is FragmentHome }
        main.view<View>(R.id.shortcutQuestion).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.file).performClick()
        waitFor { frame(main) is AddSampleQuestion }
    }

    @Test
    fun selectionChainFiltersTheLessonPlans() {
        val main = home()
        // The course card starts the chain at the grade step. Each tap below picks one step's row
        // by the start of its text.
        main.view<View>(R.id.crdCourse).performClick()
        main.tap(R.id.recyclerFields, "کلاس دهم")
        main.tap(R.id.recyclerFields, "ریاضی فیزیک")
        main.tap(R.id.recyclerFields, "ریاضی ۱")
        // The lesson row is the last step; its click opens HomeTarh after the step delay that
        // pause() describes.
        main.tap(R.id.recyclerFields, "فصل ۱: معادله درجه دوم")
        waitFor { frame(main) is HomeTarh }
        // titles() reads only bound children of azmoonRv, so the list is compared only once at
        // least one is bound.
        waitFor("a list") { main.titles().isNotEmpty() }
        assertEquals(listOf("طرح درس معادله درجه دوم"), main.titles())
    }

    /** After a turn on the list, Back brings each step back made anew: it lists the same rows, and a tap on one is harmless. */
    @Test
    fun selectionStepsMadeAnewAfterATurnKeepTheirRows() {
        // A var, because rotate() hands back a new activity that replaces this one.
        var main = home()
        main.view<View>(R.id.crdCourse).performClick()
        val steps = listOf(HomeSelectionsBase::class to "کلاس دهم", HomeSelectionsField::class to "ریاضی فیزیک",
            HomeSelectionsBook::class to "ریاضی ۱", HomeSelectionsLesson::class to "فصل ۱: معادله درجه دوم")
        // A tap opens the next step only after a delay, so shown() here still reads the step just
        // tapped. counts[k] is therefore the row count of steps[k].
        val counts = steps.map { (_, row) -> main.tap(R.id.recyclerFields, row); main.shown().adapter!!.itemCount }
        waitFor { frame(main) is HomeTarh }
        waitFor("a list") { main.titles().isNotEmpty() }
        // After the rotation, every step on the back stack is made anew by the system rather than
        // by the chain's clicks.
        main = rotate()
        // Popping walks the chain backwards, from the lesson step to the grade step, and k still
        // indexes counts in chain order.
        for ((k, step) in steps.withIndex().reversed()) {
            main.supportFragmentManager.popBackStackImmediate()
            // The wait needs both the right step class and the row count recorded before the
            // rotation, so an empty or half-loaded list does not pass.
            waitFor(step.first.simpleName!!) { step.first.isInstance(frame(main)) && main.shown().adapter?.itemCount == counts[k] }
            main.tap(R.id.recyclerFields, step.second) // goes nowhere: the step made anew has no listener
            // pause() idles past the step delay, so any navigation the tap started would already
            // have happened before the assertion.
            pause()
            assertTrue(step.first.isInstance(frame(main)))
        }
    }

    @Test
    fun rowWithoutItemsIsRefused() {
        val main = home()
        main.view<View>(R.id.crdCourse).performClick()
        // Per the test's name, this grade's row has no items; the screen answers with a toast and
        // stays on the grade step.
        main.tap(R.id.recyclerFields, "کلاس دوم")
        assertEquals("اطلاعاتی برای نمایش وجود ندارد", lastToast())
        assertTrue(frame(main) is HomeSelectionsBase)
    }

    @Test
    fun lessonPlanListChangesPages() {
        // With per_page 1, each page holds one item. The lesson_id swap changes the lesson of one
        // record so the all-books list below yields the two plans that assertPaged expects.
        reseed("\"per_page\": 10" to "\"per_page\": 1", "\"lesson_id\": 1012," to "\"lesson_id\": 1211,")
        val main = home()
        main.view<View>(R.id.crdCourse).performClick()
        main.tap(R.id.recyclerFields, "کلاس دهم")
        main.tap(R.id.recyclerFields, "ریاضی فیزیک")
        // The all-books row ends the chain without a single book, which opens the plan list for
        // the whole field.
        main.tap(R.id.recyclerFields, "همهٔ کتاب ها")
        waitFor { frame(main) is HomeTarh }
        // "plnspos" is the preference key under which this list stores the page its bar scrolls
        // to.
        assertPaged(main, "plnspos", "طرح درس معادله درجه دوم", "طرح درس جمع و تفریق")
    }

    @Test
    fun sampleQuestionListChangesPages() {
        reseed("\"per_page\": 10" to "\"per_page\": 1")
        val main = home()
        main.view<View>(R.id.shortcutQuestion).performClick()
        // The popup's more view opens the full question list rather than an add screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.more).performClick()
        waitFor { frame(main) is HomeSoal }
        assertPaged(main, "soalpos", "نمونه سوال ریاضی نهم توان", "نمونه سوال شیمی ۲ ترمودینامیک")
    }

    @Test
    fun learningContentListChangesPages() {
        reseed("\"per_page\": 10" to "\"per_page\": 1")
        val main = home()
        main.view<View>(R.id.shortcutContent).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.more).performClick()
        waitFor { frame(main) is HomeMohtava }
        assertPaged(main, "conpos", "آموزش مواد و ویژگی های آن", "آموزش حد و پیوستگی")
    }

    @Test
    fun quizListChangesPages() {
        reseed("\"per_page\": 10" to "\"per_page\": 1")
        val main = home()
        // The online card starts the quiz chain, with the same grade, field and all-books steps as
        // the plan chain.
        main.view<View>(R.id.crdOnline).performClick()
        main.tap(R.id.recyclerFields, "کلاس دهم")
        main.tap(R.id.recyclerFields, "ریاضی فیزیک")
        main.tap(R.id.recyclerFields, "همهٔ کتاب ها")
        waitFor { frame(main) is HomeAzmoon }
        assertPaged(main, "pospos", "آزمون جامع ریاضی متوسطه دوم", "آزمون آنلاین ریاضی ۱")
    }

    @Test
    fun drawerQuizListWithoutMatchesSaysSo() {
        val main = home()
        // Click target 0 clicks the drawer row itself rather than a view inside it.
        main.tap(R.id.menu_rv, "آزمون نوبت اول", 0)
        main.tap(R.id.recyclerFields, "کلاس هشتم")
        main.tap(R.id.recyclerFields, "همهٔ کتاب ها")
        waitFor { frame(main) is HomeAval }
        // tvNoData turning visible is the only sign the screen gives for an empty answer.
        waitFor("no data") { main.view<View>(R.id.tvNoData).visibility == View.VISIBLE }
    }

    @Test
    fun nationalExamChainListsTheQuizzesOfThatYear() {
        // Field "ریاضی" in this year yields exactly one quiz, as the assertion below checks.
        val main = nationalExams("1399")
        waitFor("a list") { main.titles().isNotEmpty() }
        assertEquals(listOf("آزمون جامع سراسری ریاضی"), main.titles())
    }

    /** After a turn on the list, Back brings the type and year steps back made anew with their field and year. */
    @Test
    fun nationalExamStepsMadeAnewAfterATurnKeepTheirTexts() {
        var main = nationalExams("1399")
        waitFor("a list") { main.titles().isNotEmpty() }
        main = rotate()
        // Pairs are in pop order. Each pop uncovers the previous step of the chain: type, then
        // year, then field.
        for ((step, row) in listOf(HomeSarasariTypes::class to "آزمون سراسری", HomeSarasariYear::class to "1399", HomeSarasariFields::class to "ریاضی")) {
            main.supportFragmentManager.popBackStackImmediate()
            waitFor(step.simpleName!!) { step.isInstance(frame(main)) }
            // The detail line is built from the field and year chosen earlier, so it shows whether
            // the remade step kept them.
            val detail = frame(main)!!.requireView().findViewById<TextView>(R.id.detail).text.toString()
            if (step == HomeSarasariTypes::class) assertTrue(detail, detail.startsWith("انتخاب نوع آزمون ریاضی") && detail.endsWith(" 1399"))
            if (step == HomeSarasariYear::class) assertTrue(detail, detail.startsWith("انتخاب سال آزمون ریاضی"))
            // Type rows react on relStartAzmoon, and the other steps on the row's relMain view.
            main.tap(R.id.recyclerFields, row, if (step == HomeSarasariTypes::class) R.id.relStartAzmoon else R.id.relMain)
            pause()
            assertTrue(step.isInstance(frame(main)))
        }
    }

    @Test
    fun nationalExamYearWithoutQuizzesSaysSo() {
        // This year has no quizzes for the field, so the list shows its no-data view.
        val main = nationalExams("1400")
        waitFor("no data") { main.view<View>(R.id.tvNoData).visibility == View.VISIBLE }
    }

    @Test
    fun nationalExamsWithoutFieldsSaySo() {
        // The swap moves a record from grade 23 to 22. Per the assertions, this leaves the
        // national-exam field step with no rows.
        reseed("\"grade_id\": 23}" to "\"grade_id\": 22}")
        val main = home()
        main.view<View>(R.id.crdExamAll).performClick()
        // The toast comes while the field step stays on screen, as the next line checks.
        waitFor("the toast") { lastToast() == "هیچ رشته‌ای یافت نشد!" }
        assertTrue(frame(main) is HomeSarasariFields)
    }

    @Test
    fun refreshThatFailsStopsTheSpinner() {
        val main = home()
        // The services are swapped only after home has loaded, so home's first rows come in
        // normally and only the refreshes below go offline.
        networkThatCanFail()
        // Home marks loading with H_avi; the lists below use avi.
        refreshFails(main, R.id.H_avi)
        // The lists, each opened from home as a user would: a home card, or a drawer item.
        for ((open, screen) in listOf(R.id.crdCourse to HomeTarh::class, R.id.crdOnline to HomeAzmoon::class,
                "آزمون نوبت اول" to HomeAval::class, "آزمون جامع" to HomeJaame::class)) {
            // An inclusive pop with a null name clears the whole back stack, so each list is
            // opened fresh from home.
            main.supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            waitFor("home") { frame(main) is FragmentHome }
            // Int keys are home cards. String keys are drawer texts, clicked on the row itself
            // (target 0).
            if (open is Int) main.view<View>(open).performClick() else main.tap(R.id.menu_rv, open as String, 0)
            // Card chains have grade and field steps. The drawer chains used here start at a
            // class.
            for (step in if (open is Int) listOf("کلاس دهم", "ریاضی فیزیک") else listOf("کلاس هشتم")) main.tap(R.id.recyclerFields, step)
            main.tap(R.id.recyclerFields, "همهٔ کتاب ها")
            // The wait ends once pagingRv has an adapter, so the refresh starts from a list that
            // has loaded at least once.
            waitFor(screen.simpleName!!) { screen.isInstance(frame(main)) && main.view<RecyclerView>(R.id.pagingRv)?.adapter != null }
            refreshFails(main, R.id.avi)
        }
    }

    @Test
    fun nationalExamListLeftBeforeItsAnswer() {
        val main = home()
        main.view<View>(R.id.crdExamAll).performClick()
        main.tap(R.id.recyclerFields, "ریاضی")
        main.tap(R.id.recyclerFields, "1399")
        main.tap(R.id.recyclerFields, "آزمون سراسری", R.id.relStartAzmoon)
        // The list is made and asks for its quizzes; the user goes back before the answer comes in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(frame(main) is HomeSarasari)
        main.supportFragmentManager.popBackStackImmediate()
        // The answer comes in after the list has left; the check is that it does not bring
        // HomeSarasari back.
        waitAWhile(1000)
        assertFalse(frame(main) is HomeSarasari)
    }

    @Test
    fun cardOfAHomeRestoredAfterRotation() {
        val main = home()
        main.view<View>(R.id.crdCourse).performClick()
        waitFor { frame(main) is HomeSelectionsBase }
        // The rotation happens with the grade step on top, so home exists only as a back-stack
        // entry for the system to restore.
        val turned = rotate()
        // Back brings the home that the system restored from the back stack.
        turned.supportFragmentManager.popBackStackImmediate()
        waitFor("home") { frame(turned) is FragmentHome }
        // The card is looked up in the restored fragment's view, not through the old activity,
        // whose views are gone.
        frame(turned)!!.requireView().findViewById<View>(R.id.crdOnline).performClick()
        waitFor("the grades") { frame(turned) is HomeSelectionsBase }
    }

    // ------------------------------------------------------------------------------------------

    /** While set, every request of the services [networkThatCanFail] installs fails as without a network. */
    private var offline = false

    /** Puts the app's two services behind a network that fails while [offline] is set. */
    private fun networkThatCanFail() {
        // Each service gets its own OkHttp client. Its interceptor throws IOException while
        // offline, before the request is sent. Callbacks are posted to the main looper, so they
        // run when the test idles it.
        fun service(base: String) = Retrofit.Builder().baseUrl(base)
            .client(OkHttpClient.Builder().addInterceptor { if (offline) throw IOException("offline") else it.proceed(it.request()) }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build().create(ApiService::class.java)
        // Overwriting AppController's static services sends every later call in this test through
        // the gated clients. One service uses the versioned base path, and the other uses the
        // plain API path.
        AppController.apiService = service("https://app.example/api/m/v1/")
        AppController.apiServiceV2 = service("https://app.example/api/")
    }

    /** Pulls to refresh while offline: once the failure is in ([loading] hidden), the spinner has stopped too. */
    private fun refreshFails(main: MainActivity, loading: Int) {
        val refresh = main.view<SwipeRefreshLayout>(R.id.rfrsh)
        // offline is set only for this one refresh and cleared after the failure, so the
        // navigation that follows can load again.
        offline = true
        pullToRefresh(refresh)
        // The loading view going GONE is taken as the failure having been handled; the spinner
        // state is checked after it.
        waitFor("the failure") { main.view<View>(loading).visibility == View.GONE }
        offline = false
        assertFalse(refresh.isRefreshing)
    }

    private fun home(): MainActivity {
        signIn("09120000003")
        val main = launch()
        // Waiting for contentRv's adapter, not only the fragment, lets tests tap rows at once.
        waitFor("home rows") { frame(main) is FragmentHome && main.view<RecyclerView>(R.id.contentRv)?.adapter != null }
        return main
    }

    /** Home, national exams, field "ریاضی", [year], the first type: the list it opens. */
    private fun nationalExams(year: String): MainActivity {
        val main = home()
        main.view<View>(R.id.crdExamAll).performClick()
        main.tap(R.id.recyclerFields, "ریاضی")
        main.tap(R.id.recyclerFields, year)
        main.tap(R.id.recyclerFields, "آزمون سراسری", R.id.relStartAzmoon)
        waitFor { frame(main) is HomeSarasari }
        return main
    }

    /** The list shows [first] on page 1; tapping page 2 shows [second] and keeps the page to scroll back to. */
    private fun assertPaged(main: MainActivity, key: String, first: String, second: String) {
        // Since per_page is 1, each page shows exactly one title, so the whole list is compared.
        waitFor("page 1") { main.titles() == listOf(first) }
        // The click goes to the pgtxt text of the page bar cell labelled 2.
        main.tap(R.id.pagingRv, "2", R.id.pgtxt)
        waitFor("page 2") { main.titles() == listOf(second) }
        // Each list scrolls its page bar to the stored value minus one, the cell of the page tapped.
        assertEquals(1, AppController.preferences.getInt(key, 0) - 1)
    }

    /** Runs the main looper on past the 250 ms after which a chosen row opens the next step. */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** The list of the selection step shown. */
    private fun MainActivity.shown(): RecyclerView = frame(this)!!.requireView().findViewById(R.id.recyclerFields)

    private fun MainActivity.titles(): List<String> {
        // Without the list, an empty result makes the caller's wait try again.
        val list = view<RecyclerView>(R.id.azmoonRv) ?: return emptyList()
        // Only children attached at that moment are read, so rows not yet bound are not counted.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.contentName).text.toString() }
    }

    /**
     * Waits for the row of list [listId] whose text starts with [text], scrolling down to it as a user would, and clicks
     * its [click] view (0: the row).
     */
    private fun MainActivity.tap(listId: Int, text: String, click: Int = R.id.relMain) {
        // row and next live outside the wait so they keep their values across its retries.
        var row: View? = null
        var next = 0
        waitFor("a row '$text'") {
            val list = findViewById<RecyclerView>(listId)
            // texts() gathers every TextView under a row. A match on the start of the text lets a
            // caller give a prefix of a longer label.
            row = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { texts(it).any { t -> t.startsWith(text) } } }
            val count = list?.adapter?.itemCount ?: 0
            // While no row matches, each retry scrolls one position further, wrapping by the item
            // count. With 5 items, the positions go 0, 1, 2, 3, 4, 0, so a row off screen is bound
            // in time.
            if (row == null && count > 0) list!!.scrollToPosition(next++ % count)
            row != null
        }
        (if (click == 0) row!! else row!!.findViewById(click)).performClick()
    }

    /**
     * Depth-first, in child order. Views that are neither a TextView nor a ViewGroup add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Pulls the list down as a user would, which runs the listener the screen set. */
    private fun pullToRefresh(layout: SwipeRefreshLayout) {
        // The listener is read from the private mListener field, as SwipeRefreshLayout offers no
        // getter. isRefreshing is set first to match the state a real pull leaves.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Reseeds the server from its seed.json with each text swapped, for a state the seed does not have. */
    private fun reseed(vararg swaps: Pair<String, String>) {
        // Reads the seed from the stub.dir property when set, otherwise from the default
        // directory.
        var seed = File(System.getProperty("stub.dir", "stubs/server"), "seed.json").readText()
        for ((from, to) in swaps) {
            // A swap text that is not in the seed fails the test with that text, instead of
            // silently leaving the seed unchanged.
            check(seed.contains(from)) { from }
            // replace swaps every occurrence, not only the first.
            seed = seed.replace(from, to)
        }
        val dir = Files.createTempDirectory("seed").toFile()
        File(dir, "seed.json").writeText(seed)
        val before = System.getProperty("stub.dir")
        // stub.dir points at the temporary copy only while StubServer.reset() runs.
        System.setProperty("stub.dir", dir.path)
        try {
            StubServer.reset()
        } finally {
            // The earlier property value is restored, or cleared if there was none, and the
            // temporary directory is deleted even when reset throws.
            if (before == null) System.clearProperty("stub.dir") else System.setProperty("stub.dir", before)
            dir.deleteRecursively()
        }
    }
}
