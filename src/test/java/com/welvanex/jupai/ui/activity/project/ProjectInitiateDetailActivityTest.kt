/*
 * Covers ProjectInitiateDetailActivity, the owner's view of project PJ101, as user 13800000001.
 * One test opens it through 我的 and checks the name, the recruit and financing figures, the needs
 * list held by the DetailCoopFragment, and the create-need button. The other opens it directly and
 * works the edit dialog of need CO201. It first closes the need, which the store records as status
 * 5, then deletes it, which sets del to 1 and drops the row. The needs helper only works once that
 * fragment's view exists.
 */
package com.welvanex.jupai.ui.activity.project

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.stub.l
import com.welvanex.jupai.ui.activity.mine.AddCooperateDemandActivity
import com.welvanex.jupai.ui.adapter.square.DetailCoopAdapter
import com.welvanex.jupai.ui.fragment.square.DetailCoopFragment
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProjectInitiateDetailActivityTest {
    private val store get() = Backend.server.store

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * single throws unless exactly one DetailCoopFragment is attached, and requireView throws if
     * that fragment's view has not been created yet.
     */
    private fun needs(a: ProjectInitiateDetailActivity) =
        a.supportFragmentManager.fragments.single { it is DetailCoopFragment }.requireView().findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun showsMyProjectFromMineAndStartsANewNeed() {
        val main = openMine("13800000001")
        tap(main.findViewById(R.id.ll_my_project))
        val a = Robolectric.buildActivity(ProjectInitiateDetailActivity::class.java, next(main)).setup().get()
        Backend.waitFor("the project") { text(a, R.id.tv_project_name) == "山海之间" }
        // The values 1/5 and 35.00% come from the seeded PJ101 data.
        assertEquals("1/5", text(a, R.id.tv_recruit))
        assertEquals("35.00%", text(a, R.id.tv_financing))
        // The needs load separately from the project header, so they get their own wait.
        Backend.waitFor("the needs") { needs(a).adapter!!.itemCount == 5 }

        tap(a.findViewById(R.id.btn_create_coop))
        next(a).let {
            assertEquals(AddCooperateDemandActivity::class.java.name, it.component!!.className)
            assertEquals("PJ101", it.getStringExtra("projectId"))
        }
    }

    @Test
    fun closesThenDeletesANeedFromItsRow() {
        Backend.loginAs("13800000001")
        val intent = Intent(RuntimeEnvironment.getApplication(), ProjectInitiateDetailActivity::class.java).putExtra("projectId", "PJ101")
        val a = Robolectric.buildActivity(ProjectInitiateDetailActivity::class.java, intent).setup().get()
        val rv = needs(a)
        Backend.waitFor("the needs") { rv.adapter!!.itemCount == 5 }
        // edit finds CO201's row by id, not by position, so a change in row order after closing
        // does not matter; it returns the decor view of the dialog the edit icon opens.
        fun edit(): View {
            tap(rowOf(rv, (rv.adapter as DetailCoopAdapter).itemList.indexOfFirst { it.cooperationId == "CO201" }).findViewById(R.id.iv_edit))
            return ShadowDialog.getLatestDialog().window!!.decorView
        }
        // coop reads the stored row under the store lock, and single throws if CO201 is missing or
        // duplicated.
        fun coop() = synchronized(store) { store["coops"].single { it["cooperationId"] == "CO201" } }
        edit().let {
            // While CO201 is open the dialog offers no delete, so only closing is possible.
            assertEquals(View.GONE, it.findViewById<TextView>(R.id.tv_dialog_delete).visibility)
            tap(it.findViewById(R.id.tv_dialog_close))
        }
        // The test waits on the adapter's own item and then checks the store, so both the screen
        // and the backend must show status 5.
        Backend.waitFor("closed") { (rv.adapter as DetailCoopAdapter).itemList.any { it.cooperationId == "CO201" && it.status == 5 } }
        assertEquals(5L, coop().l("status"))
        // A second edit dialog, now for a closed need, does offer delete.
        tap(edit().findViewById(R.id.tv_dialog_delete))
        // The deleted need leaves the list, going from five rows to four, while the store keeps
        // the row marked del 1.
        Backend.waitFor("deleted") { rv.adapter!!.itemCount == 4 }
        assertEquals(1L, coop().l("del"))
    }
}
