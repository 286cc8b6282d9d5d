/*
 * Tests the contract detail screen as it is opened from a row of received applications. The cases
 * are taking a contract back, deleting a strategy while it is open to edit, starting signing
 * again, and cancelling. fromApplications signs in, opens ApplySendMeActivity, taps the row for a
 * job and returns the intent that row started. open then builds ContractDetailActivity from it and
 * waits until the state line is filled. The effects are checked in the store: the contract status,
 * each party's sign status and the application status.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.project.ApplySendMeActivity
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContractDetailActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    private fun open(intent: Intent): ContractDetailActivity {
        val a = Robolectric.buildActivity(ContractDetailActivity::class.java, intent).setup().get()
        // An empty state line means the contract has not loaded yet.
        Backend.waitFor("the contract") { text(a, R.id.tv_contract_state).isNotEmpty() }
        return a
    }

    /** The intent a row of 周岚's received applications sends for the contract of [job]. */
    private fun fromApplications(job: String, phone: String = "13800000002", project: String = "PJ102", rows: Int = 3): Intent {
        Backend.loginAs(phone)
        val list = Robolectric.buildActivity(ApplySendMeActivity::class.java, Intent().putExtra("projectId", project)).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_apply)
        Backend.waitFor("the applications") { rv.adapter!!.itemCount == rows }
        tap(rowWith(rv, job))
        return next(list)
    }

    private fun strategies() = synchronized(Backend.server.store) { Backend.server.store["strategies"].map { it["strategyId"] } }

    /** The initiator takes CT512 back, deletes its strategy while it is open to edit, then starts it again. */
    @Test
    fun takesBackEditsAndRestarts() {
        val intent = fromApplications("制片组/制片主任")
        // The same intent reopens the screen after the take-back, so the second look shows the new
        // state.
        var a = open(intent)
        assertEquals("合约编号：JP20261205512", text(a, R.id.tv_contract_num))
        assertEquals("签约中", text(a, R.id.tv_contract_state))
        tap(a.findViewById(R.id.tv_back_contract))
        Backend.waitFor("the take-back") { a.isFinishing }
        // After the take-back the contract has status 2 and the party of user 2 has sign status 3.
        assertEquals(2L, record("contracts", "contractId", "CT512")["status"])
        assertEquals(3L, partyStatus("CT512", 2))

        a = open(intent)
        assertEquals("签约失败", text(a, R.id.tv_contract_state))
        assertEquals("取消签约", text(a, R.id.tv_cancel))
        assertEquals("再次发起签约", text(a, R.id.tv_confirm_contract))
        val rv = a.findViewById<RecyclerView>(R.id.rv_allot)
        Backend.waitFor("the strategies") { rv.adapter!!.itemCount == 1 }
        // S422 is in the store before the delete, so its absence later is caused by the delete.
        assertTrue("S422" in strategies())
        tap(rowOf(rv, 0).findViewById(R.id.iv_edit))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete))
        Backend.waitFor("the reload") { rv.adapter!!.itemCount == 0 }
        assertTrue("S422" !in strategies())

        tap(a.findViewById(R.id.tv_confirm_contract))
        Backend.waitFor("the restart") { a.isFinishing }
        // Starting signing again sets the contract back to 0 and both parties to sign status 1.
        assertEquals(0L, record("contracts", "contractId", "CT512")["status"])
        assertEquals(1L, partyStatus("CT512", 2))
        assertEquals(1L, partyStatus("CT512", 1))
    }

    /** A signed contract cannot be cancelled; one being signed can, and its application closes too. */
    @Test
    fun cancels() {
        // CT501 on 林晓's project PJ101 is already signed, with status 1, and the server refuses to
        // cancel it.
        val signed = open(fromApplications("导演组/导演", "13800000001", "PJ101", 3))
        tap(signed.findViewById(R.id.tv_cancel))
        Backend.waitFor("the answer") { ShadowToast.getTextOfLatestToast() == "合约当前状态不能取消" }
        assertEquals(1L, record("contracts", "contractId", "CT501")["status"])

        val a = open(fromApplications("制片组/执行制片"))
        tap(a.findViewById(R.id.tv_cancel))
        Backend.waitFor("the cancel") { a.isFinishing }
        // Cancelling sets the contract to 3 and also sets its application AP311 to 3.
        assertEquals(3L, record("contracts", "contractId", "CT511")["status"])
        assertEquals(3L, record("applies", "applyId", "AP311")["status"])
    }
}
