/*
 * Tests the contract detail screen under Robolectric against the in-process Backend, which setUp
 * starts before each test. The signing test first calls updateContract directly as the second
 * account, moving CT512 through two states. It then logs in as the first account and opens the
 * detail screen with a contractId extra. It checks the fields and the project, phone and
 * attachment links, then refuses a sign without the agreement tick. Finally it signs and checks
 * the result Intent and the stored party and contract statuses. The offline test expects only a
 * toast.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.project.SignResultActivity
import com.welvanex.jupai.ui.activity.square.NewProjectDetailActivity
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.rowOf
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import com.welvanex.jupai.util.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SmartContractDetailActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** CT512, taken back and started again by 周岚, waits for 林晓: she reads it here and signs with a face scan. */
    @Test
    fun signsWithFaceScan() {
        Backend.loginAs("13800000002")
        // The token of the account just logged in is passed by hand to the service calls below.
        val token = SpUtil.getInstance().getString("token")
        // States 2 and then 0 are sent in that order. blockingFirst waits for each answer, and
        // "00000" is the success code both must return before the other account opens the
        // contract.
        listOf(2, 0).forEach { assertEquals("00000", NetWork.service.updateContract(token, "CT512", it).blockingFirst().code) }
        // Logging in again switches the stored token, so the screen below acts for the other
        // party.
        Backend.loginAs("13800000001")
        val a = Robolectric.buildActivity(SmartContractDetailActivity::class.java, Intent().putExtra("contractId", "CT512")).setup().get()
        Backend.waitFor("the contract") { text(a, R.id.tv_contract_num) == "合约编号：JP20261205512" }
        assertEquals("待签约", text(a, R.id.tv_contract_state))
        assertEquals("项目名称：夏日来信", text(a, R.id.tv_coop_project))

        tap(a.findViewById(R.id.tv_project_more))
        assertEquals(NewProjectDetailActivity::class.java.name, next(a).component!!.className)
        tap(a.findViewById(R.id.iv_phone))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_edit))
        assertEquals(Uri.parse("tel:13800000002"), next(a).data)
        // The first attachment card opens a screen that receives the same contractId.
        tap(rowOf(a.findViewById<RecyclerView>(R.id.rv_url_list), 0).findViewById(R.id.card_url))
        assertEquals("CT512", next(a).getStringExtra("contractId"))

        tap(a.findViewById(R.id.tv_confirm_contract))
        // The sign button checks cb_contract first and only shows a toast while it is unticked.
        assertEquals("请先同意协议内容", ShadowToast.getTextOfLatestToast())
        // The tap goes to the ll_cb container, and that must tick the checkbox inside it.
        tap(a.findViewById(R.id.ll_cb))
        assertTrue(a.findViewById<CheckBox>(R.id.cb_contract).isChecked)
        tap(a.findViewById(R.id.tv_confirm_contract))
        Backend.waitFor("the sign result") { shadowOf(a).peekNextStartedActivity() != null }
        val result = next(a)
        assertEquals(SignResultActivity::class.java.name, result.component!!.className)
        assertTrue(result.getBooleanExtra("result", false))
        // After signing, partyStatus for CT512 with 1 reads 2, and the contract's own status reads
        // 4.
        assertEquals(2L, partyStatus("CT512", 1))
        assertEquals(4L, record("contracts", "contractId", "CT512")["status"])
    }

    /** Offline, the contract says why it cannot load instead of failing. */
    @Test
    fun toastsWhenTheServerIsOffline() {
        Backend.loginAs("13800000001")
        Backend.server.stop()
        val a = Robolectric.buildActivity(SmartContractDetailActivity::class.java, Intent().putExtra("contractId", "CT512")).setup().get()
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(a.isFinishing)
    }
}
