/*
 * Tests CreatSmartContractActivity, where the owner of PJ101, user 13800000001 logged in by setUp,
 * turns application AP301 into a contract. The open helper waits for both the applicant line and
 * the plan list's adapter. The main test checks the applicant and need text and the two existing
 * plans, and that both a new plan and an existing one open AllotfixedActivity with the applyId. It
 * then sends the contract, checks the stored contract and the application's link to it, and checks
 * that sending again is refused. The other tests cover an applicant whose phone is private, and a
 * stopped server, which gives two load toasts and then a third on sending.
 */
package com.welvanex.jupai.ui.activity.square

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.stub.l
import com.welvanex.jupai.ui.activity.mine.AllotfixedActivity
import com.welvanex.jupai.ui.answer
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.rowOf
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Nothing in the app starts this screen; it is started with the applyId extra it reads. */
@RunWith(RobolectricTestRunner::class)
class CreatSmartContractActivityTest {
    private val store get() = Backend.server.store

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    private fun open(applyId: String): CreatSmartContractActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CreatSmartContractActivity::class.java).putExtra("applyId", applyId)
        val a = Robolectric.buildActivity(CreatSmartContractActivity::class.java, intent).setup().get()
        // The prefix 合作对象： is five characters long, so a length above five means a name has
        // followed it.
        Backend.waitFor("the application") { text(a, R.id.tv_coop_person).length > 5 && a.findViewById<RecyclerView>(R.id.rv_allot).adapter != null }
        return a
    }

    @Test
    fun buildsThePlansAndSendsTheContract() {
        val a = open("AP301")
        assertEquals("合作形式：摄影组/摄影师", text(a, R.id.tv_coop_content))
        assertEquals("合作对象：唐一", text(a, R.id.tv_coop_person))
        val rv = a.findViewById<RecyclerView>(R.id.rv_allot)
        assertEquals(2, rv.adapter!!.itemCount)

        // A new plan, and an existing one, go to their editor with this application.
        tap(a.findViewById(R.id.fl_edit))
        // The new-plan menu is a MaterialDialog with a custom view, and tv_create1 picks the plan
        // sent as strategyType 2.
        tap((ShadowDialog.getLatestDialog() as MaterialDialog).customView!!.findViewById(R.id.tv_create1))
        next(a).let { assertEquals(AllotfixedActivity::class.java.name, it.component!!.className); assertEquals("AP301", it.getStringExtra("applyId")); assertEquals(2, it.getIntExtra("strategyType", 0)) }
        tap(rowOf(rv, 0).findViewById(R.id.iv_edit))
        // The row's edit icon opens a dialog whose tv_dialog_edit entry leads to the editor.
        tap(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_edit))
        next(a).let { assertEquals(AllotfixedActivity::class.java.name, it.component!!.className); assertEquals("AP301", it.getStringExtra("applyId")) }

        tap(a.findViewById(R.id.tv_send_sign))
        answer("确定发起签约？")
        // Confirming sends the contract and the screen finishes.
        Backend.waitFor("closed") { a.isFinishing }
        synchronized(store) {
            val contract = store["contracts"].single { it["applyId"] == "AP301" }
            // The new contract starts at status 0, and the application now carries its contractId.
            assertEquals(0L, contract.l("status"))
            assertEquals(contract["contractId"], store["applies"].single { it["applyId"] == "AP301" }["contractId"])
        }

        // Opening the page again and sending for the same application is refused with 该申请已处理.
        tap(open("AP301").findViewById(R.id.tv_send_sign))
        answer("确定发起签约？")
        Backend.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "该申请已处理" }
    }

    @Test
    fun tellsWhenTheApplicantKeepsTheNumberPrivate() {
        val a = open("AP301")
        tap(a.findViewById(R.id.iv_phone))
        val edit = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_edit)
        // The dialog shows no number, and tapping the empty entry only shows a toast.
        assertTrue(edit.text.isEmpty())
        tap(edit)
        assertEquals("手机号码为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun toastsWhenTheServerIsOffline() {
        Backend.server.stop()
        val intent = Intent(RuntimeEnvironment.getApplication(), CreatSmartContractActivity::class.java).putExtra("applyId", "AP301")
        val a = Robolectric.buildActivity(CreatSmartContractActivity::class.java, intent).setup().get()
        // Toasts are counted rather than read: both loads fail, and the send then adds a third
        // while the screen stays open.
        Backend.waitFor("both load failures") { ShadowToast.shownToastCount() == 2 }
        tap(a.findViewById(R.id.tv_send_sign))
        answer("确定发起签约？")
        Backend.waitFor("the send failure") { ShadowToast.shownToastCount() == 3 }
        assertFalse(a.isFinishing)
    }
}
