/*
 * Checks the web contract signing screen under Robolectric against the in-process Backend, started
 * by setUp. The open helper builds the screen from an Intent and waits for the contract state
 * text, which appears only once the contract has loaded. One test reaches CT511 from the contract
 * list, is refused without the agreement tick, then signs and checks the result Intent and three
 * stored statuses. The other opens the signing progress panel, reads the parties' names and times,
 * closes it, and rejects. It then checks the reloaded screen and the stored statuses.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.project.SignResultActivity
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.shown
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebUrlListActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * An empty tv_contract_state means the load has not answered yet, so any text at all marks the
     * screen as ready.
     */
    private fun open(intent: Intent): WebUrlListActivity {
        val a = Robolectric.buildActivity(WebUrlListActivity::class.java, intent).setup().get()
        Backend.waitFor("the contract") { text(a, R.id.tv_contract_state).isNotEmpty() }
        return a
    }

    /** From 我的合约 → 待我签署, 林晓 reads CT511 and signs it after the face scan. */
    @Test
    fun signsWithFaceScan() {
        Backend.loginAs("13800000001")
        // signState 1 selects page 1 of the contract list, the one read below.
        val list = Robolectric.buildActivity(SmartContractActivity::class.java, Intent().putExtra("signState", 1)).setup().get()
        val rv = page(list, 1).findViewById<RecyclerView>(R.id.rv_smart_contract)
        Backend.waitFor("the list") { rv.adapter!!.itemCount > 0 }
        tap(rowWith(rv, "JP20261201511"))
        val a = open(next(list))
        assertEquals("签约中", text(a, R.id.tv_contract_state))
        assertEquals("等待我进行签署", text(a, R.id.tv_desc))
        // The WebView loads the contract page for this contractId, as the end of the loaded URL
        // shows.
        assertTrue(shadowOf(a.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith("hybrid/contract/CT511.htm"))

        tap(a.findViewById(R.id.tv_confirm_sign))
        assertEquals("请先同意协议内容", ShadowToast.getTextOfLatestToast())
        // The refused tap sends nothing: party status 1 for CT511 is unchanged.
        assertEquals(1L, partyStatus("CT511", 1))

        tap(a.findViewById(R.id.ll_cb))
        assertTrue(a.findViewById<CheckBox>(R.id.cb_contract).isChecked)
        tap(a.findViewById(R.id.tv_confirm_sign))
        Backend.waitFor("the sign result") { shadowOf(a).peekNextStartedActivity() != null }
        val result = next(a)
        assertEquals(SignResultActivity::class.java.name, result.component!!.className)
        assertTrue(result.getBooleanExtra("result", false))
        assertEquals("签署成功", result.getStringExtra("msg"))
        // One sign changes three stored values: the party status to 2, the contract status to 1
        // and the linked application AP311 to 2.
        assertEquals(2L, partyStatus("CT511", 1))
        assertEquals(1L, record("contracts", "contractId", "CT511")["status"])
        assertEquals(2L, record("applies", "applyId", "AP311")["status"])
    }

    /** The signing progress panel shows both parties; a reject is stored and the screen reloads. */
    @Test
    fun showsProgressAndRejects() {
        Backend.loginAs("13800000001")
        // Opened directly with isAuth 0 instead of through the list.
        val a = open(Intent().putExtra("contractId", "CT511").putExtra("isAuth", 0))
        tap(a.findViewById(R.id.tv_right))
        assertTrue(shown(a, R.id.ll_sign_progress))
        Backend.waitFor("the signing progress") { text(a, R.id.tv_a_name).isNotEmpty() }
        assertEquals("甲方：周岚", text(a, R.id.tv_a_name))
        assertEquals("乙方：林晓", text(a, R.id.tv_b_name))
        // Only the first party has a signing time shown; the second has none yet, and no third
        // party is listed.
        assertTrue(shown(a, R.id.tv_a_time))
        assertFalse(shown(a, R.id.tv_b_time))
        assertFalse(shown(a, R.id.tv_c_name))
        tap(a.findViewById(R.id.iv_close))
        assertFalse(shown(a, R.id.ll_sign_progress))

        // Unlike the sign button, the reject here is sent without any confirm dialog being
        // answered.
        tap(a.findViewById(R.id.tv_reject_sign))
        // The reload is done when tv_contract_fail reads 我已拒绝; the sign buttons in ll_sign are
        // then gone.
        Backend.waitFor("the reload") { text(a, R.id.tv_contract_fail) == "我已拒绝" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_sign).visibility)
        assertEquals(3L, partyStatus("CT511", 1))
        // The reject leaves party status 3 for CT511 and contract status 2.
        assertEquals(2L, record("contracts", "contractId", "CT511")["status"])
    }
}
