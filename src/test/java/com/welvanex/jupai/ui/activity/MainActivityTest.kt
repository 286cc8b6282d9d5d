/*
 * Drives MainActivity against Backend's server, which is restarted before each test. One test taps
 * each bottom tab and checks which tab fragment is shown or hidden, then presses back twice for
 * the exit prompt. The other recreates the activity and delivers an intent asking for the crew tab
 * with a crew id, then waits for that crew's name. Tab fragments are looked up by the tag made
 * from their radio button's id, and every server-fed check waits on the main looper through
 * Backend.waitFor.
 */
package com.welvanex.jupai.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.fragment.CrewFragment
import com.welvanex.jupai.ui.fragment.MineFragment
import com.welvanex.jupai.ui.fragment.NewSquareFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    @Test
    fun switchesTabsAndLeavesOnSecondBack() {
        // A session is stored before launch, so the tabs load data as this user.
        Backend.loginAs("13800000001")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager

        // The square opens first, filled from the server.
        val square = fm.findFragmentByTag("${R.id.new_square_rb}") as NewSquareFragment
        // Rows only appear once the server's answer has run on the main looper.
        Backend.waitFor("the square list") { square.requireView().findViewById<RecyclerView>(R.id.rv_square).adapter!!.itemCount > 0 }

        activity.findViewById<View>(R.id.crew_rb).performClick()
        // The crew fragment may not be added yet when the click returns, so the test waits for it
        // before casting.
        Backend.waitFor { fm.findFragmentByTag("${R.id.crew_rb}") != null }
        val crew = fm.findFragmentByTag("${R.id.crew_rb}") as CrewFragment
        Backend.waitFor("the crew name") { crew.requireView().findViewById<TextView>(R.id.tv_crew_name).text.isNotEmpty() }
        // Switching tabs hides the previous fragment instead of removing it, so the square
        // instance stays in the manager.
        assertTrue(square.isHidden)
        assertFalse(crew.isHidden)

        activity.findViewById<View>(R.id.mine_rb).performClick()
        Backend.waitFor { fm.findFragmentByTag("${R.id.mine_rb}") is MineFragment }
        assertTrue(crew.isHidden)

        // 首页 gets a square of its own the first time it is tapped.
        activity.findViewById<View>(R.id.square_rb).performClick()
        // 首页 (square_rb) and new_square_rb each get their own NewSquareFragment, under different
        // tags.
        Backend.waitFor { fm.findFragmentByTag("${R.id.square_rb}") is NewSquareFragment }
        assertFalse(fm.findFragmentByTag("${R.id.square_rb}")!!.isHidden)
        assertTrue(square.isHidden)

        activity.findViewById<View>(R.id.new_square_rb).performClick()
        Backend.waitFor { !square.isHidden }
        // Returning to the first tab hides 我的, which was shown last.
        assertTrue(fm.findFragmentByTag("${R.id.mine_rb}")!!.isHidden)

        // The first back press only shows the exit prompt and keeps the activity open. A second
        // press then finishes it.
        activity.onBackPressed()
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun opensTheJoinedCrewAfterTheScreenIsMadeAgain() {
        Backend.loginAs("13800000001")
        // The controller is kept so the same activity can be recreated and sent a new intent
        // later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.crew_rb).performClick()
        Backend.waitFor("the crew home") { controller.get().findViewById<TextView>(R.id.tv_crew_name)?.text?.isNotEmpty() == true }
        // The device turns: the activity is made again and its tabs are restored.
        controller.recreate()
        // 查看剧组 on an accepted request to join 《夏日来信》, as ApplyMineAdapter sends it.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("jumpToType", R.id.crew_rb).putExtra("crewId", 2)
        // Pausing, then delivering the intent, then resuming mirrors how a running activity
        // receives onNewIntent.
        controller.pause().newIntent(intent).resume()
        val main = controller.get()
        // Crew 2 must replace whatever crew the tab showed before the recreate.
        Backend.waitFor("the joined crew") { main.findViewById<TextView>(R.id.tv_crew_name)?.text.toString() == "夏日来信" }
    }
}
