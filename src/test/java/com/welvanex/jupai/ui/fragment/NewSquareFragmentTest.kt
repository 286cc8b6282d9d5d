/*
 * Exercises the square tab that MainActivity shows on start: its banner, paged list, search,
 * inline promo video, QR scanning, the stopped backend and teardown mid-request. open() builds the
 * activity and waits until the list holds four projects. The names property reads titles straight
 * from the SquareAdapter, so most checks compare name lists. started() and click() keep each step
 * in line with asynchronous loads and the main looper.
 */
package com.welvanex.jupai.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.VideoView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.stub.with
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.activity.mine.WebUrlListActivity
import com.welvanex.jupai.ui.activity.square.NewProjectDetailActivity
import com.welvanex.jupai.ui.adapter.square.SquareAdapter
import com.youth.banner.Banner
import io.reactivex.plugins.RxJavaPlugins
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class NewSquareFragmentTest {
    /**
     * Set by open(). The teardown test never calls open() and works through its own controller
     * instead.
     */
    private lateinit var main: MainActivity
    private lateinit var rv: RecyclerView

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * Recomputed on every read from the adapter's current itemList, so waitFor conditions see each
     * update as it lands.
     */
    private val names get() = (rv.adapter as SquareAdapter).itemList.map { it.name }

    private fun open() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        rv = main.findViewById(R.id.rv_square)
        // Four is the number of projects the square lists before any test adds more, in the order
        // asserted below.
        Backend.waitFor("the square") { names.size == 4 }
    }

    /** The next screen started (permission requests, which have no component, are passed over). */
    private fun started(): Intent {
        // Keeps taking started intents until one has a component and returns it. Permission
        // requests carry none, so they are dropped along the way.
        var i: Intent? = null
        Backend.waitFor("the next screen") { i = shadowOf(main).nextStartedActivity; i?.component != null }
        return i!!
    }

    private fun click(id: Int) {
        // Advances the main looper two seconds before clicking, so delayed posts queued by earlier
        // actions have already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        main.findViewById<View>(id).performClick()
    }

    @Test
    fun browsesBannerListRefreshAndMore() {
        open()
        assertEquals(listOf("夏日来信", "山海之间", "城南旧事录", "雾港"), names)
        val pager = main.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        // The banner's ViewPager holds three pages, and clicking the first one opens the detail
        // screen for PJ102.
        assertEquals(3, pager.adapter!!.count)
        pager.getChildAt(0).performClick()
        val detail = started()
        assertEquals(NewProjectDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("PJ102", detail.getStringExtra("projectId"))

        // Eight more projects pass review on the platform: a pull to refresh shows the first ten.
        synchronized(Backend.server.store) {
            val s = Backend.server.store
            val p = s.find("projects", "projectId", "PJ101")!!
            // Adds eight records built from PJ101 with new ids and names, giving 12 projects in
            // all. The refresh shows the first 10, so load-more stays enabled.
            repeat(8) { s.add("projects", p.with("projectId" to "PN$it", "id" to 300L + it, "name" to "新片$it")) }
        }
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refresh.autoRefresh()
        Backend.waitFor("the refreshed list") { names.size == 10 }
        assertTrue(refresh.isEnableLoadMore)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (rv.parent.parent as NestedScrollView).scrollTo(0, 100_000)
        // The wait follows scrolling the enclosing NestedScrollView to the bottom, which loads the
        // next page. Twelve distinct names with load-more turned off mean the last page held the
        // remaining 2.
        Backend.waitFor("the next page") { names.size == 12 }
        assertFalse(refresh.isEnableLoadMore)
        assertEquals(12, names.toSet().size)
    }

    @Test
    fun searchesByNameAndClears() {
        open()
        val search = main.findViewById<EditText>(R.id.et_search)
        // The search runs on the keyboard's search action, not on typing, while clearing the text
        // brings back all four projects without another action.
        search.setText("旧事")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Backend.waitFor("the search") { names == listOf("城南旧事录") }
        search.setText("")
        Backend.waitFor("the whole list") { names.size == 4 }
    }

    @Test
    fun playsPromoVideoInline() {
        open()
        // 雾港 is the row with a promo video. Scrolling lets the RecyclerView bind it, so
        // findViewHolderForAdapterPosition stops returning null.
        val pos = names.indexOf("雾港")
        rv.scrollToPosition(pos)
        Backend.waitFor("the video row") { rv.findViewHolderForAdapterPosition(pos) != null }
        val row = rv.findViewHolderForAdapterPosition(pos) as SquareAdapter.PropagandaVideoVH
        assertEquals("院线", row.tv_platform.text.toString())
        // The publish time is shown as relative text ending in 前.
        assertTrue(row.tv_publish_time.text.endsWith("前"))
        row.iv_video.performClick()
        val video = shadowOf(main.findViewById<VideoView>(R.id.surface_video))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fl_video).visibility)
        // The player gets the trailer path under the backend's base URL and starts. delete_video
        // then hides the overlay and pauses playback.
        assertEquals(Backend.server.baseUrl + "img/trailer-104.mp4", video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        click(R.id.delete_video)
        assertEquals(View.GONE, main.findViewById<View>(R.id.fl_video).visibility)
        assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)
    }

    private fun scan(text: String) {
        // Taps the scan button, expects the zxing CaptureActivity, and hands text back as its
        // qr_scan_result.
        click(R.id.fl_qrcode)
        val scanner = started()
        assertEquals("com.google.zxing.activity.CaptureActivity", scanner.component!!.className)
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("qr_scan_result", text))
    }

    @Test
    fun scansProjectAndContractCodes() {
        // Logs in first so that contract codes are checked against this user, and grants the
        // camera before scanning so no permission request comes between the steps.
        Backend.loginAs("13800000007")
        open()
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        scan("type=1&projectId=PJ101")
        val detail = started()
        assertEquals(NewProjectDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("PJ101", detail.getStringExtra("projectId"))

        scan("type=2&contractId=CT501")
        val contract = started()
        assertEquals(WebUrlListActivity::class.java.name, contract.component!!.className)
        assertEquals("CT501", contract.getStringExtra("contractId"))
        assertEquals(0, contract.getIntExtra("isAuth", -1))

        // A code without its second field is only logged.
        scan("type=1")
        // A contract outside this user's signing range ends in a toast rather than a screen.
        scan("type=2&contractId=CT511")
        Backend.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "该合约不在您的签署范围内" }
    }

    @Test
    fun toastsWhenTheServerIsOfflineAndLeavesNoStaleRows() {
        open()
        // With the server stopped, the banner request and the list request both fail and each
        // shows a toast, so the count reaches 2. Once the looper runs, the list has no rows left.
        Backend.server.stop()
        main.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        Backend.waitFor("the banner and list failures") { ShadowToast.shownToastCount() == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, rv.childCount)
    }

    @Test
    fun leavingBeforeTheAnswersArriveIsQuiet() {
        val errors = ArrayList<Throwable>()
        // Collects errors that would otherwise reach RxJava's global handler; the finally block
        // resets it so later tests are unaffected.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            Backend.waitFor("the square") { controller.get().findViewById<RecyclerView>(R.id.rv_square).adapter!!.itemCount == 4 }
            // The user searches, then leaves the app before the answers arrive.
            controller.get().findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            // Destroys the activity while the search is still in flight. The test passes only if
            // nothing reached RxJava's handler and no toast was shown.
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf<Throwable>(), errors)
            assertNull(ShadowToast.getTextOfLatestToast())
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
