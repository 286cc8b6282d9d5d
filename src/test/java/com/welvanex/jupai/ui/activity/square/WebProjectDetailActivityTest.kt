/*
 * Checks that the introduction area on the project detail screen opens the web detail screen. It
 * also checks the page that screen loads. The test taps the area on the detail screen, builds the
 * web screen from the started intent, and checks the title bar and the loaded URL. It then fetches
 * the page from the test server and checks its text.
 */
package com.welvanex.jupai.ui.activity.square

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.net.NetWork
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebProjectDetailActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    @Test
    fun opensProjectIntroductionPage() {
        Backend.loginAs("13800000003")
        val detail = Robolectric.buildActivity(NewProjectDetailActivity::class.java, Intent().putExtra("projectId", "PJ101")).setup().get()
        // The tap works before the project data has loaded, since the test does not wait for it.
        detail.findViewById<View>(R.id.fl_introduction).performClick()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(WebProjectDetailActivity::class.java.name, intent.component!!.className)

        val a = Robolectric.buildActivity(WebProjectDetailActivity::class.java, intent).setup().get()
        assertEquals("项目详情", a.findViewById<TextView>(R.id.bar_title).text.toString())
        val url = shadowOf(a.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        // The URL is the server root plus "hybrid/project/" plus the project id and ".htm", for
        // example ending in "hybrid/project/PJ101.htm".
        assertEquals(NetWork.serverUrl + "hybrid/project/PJ101.htm", url)
        // Robolectric's shadow `WebView` only records the URL, so the test fetches the page itself
        // from the test server.
        val page = URL(url).readText()
        // Passing the page as the message prints it when the check fails.
        assertTrue(page, page.contains("山海之间") && page.contains("返乡青年林川"))
    }
}
