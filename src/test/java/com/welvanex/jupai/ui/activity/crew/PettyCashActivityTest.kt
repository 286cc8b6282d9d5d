/*
 * Tests the petty cash loan form in four tests. They cover a submission from the crew home, the
 * validation order, resubmitting a recalled loan in place, and a submission with the server
 * stopped. setUp only starts the backend. Each test logs in itself, because the default approvers
 * depend on who submits. Every submission goes through a confirmation dialog, pressed via
 * lastDialog, before the next screen starts.
 */
package com.welvanex.jupai.ui.activity.crew

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.lastDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PettyCashActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    @Test
    fun appliesForLoanFromCrewHome() {
        Backend.loginAs("13800000001")
        val (form, next) = sendLoan()
        // The 800 entered by sendLoan is also shown in Chinese capital numerals.
        assertEquals("大写金额：捌佰元整", form.findViewById<TextView>(R.id.tv_capital).text)
        assertEquals("本次借款金额:800元，确定提交该审批？", lastDialog().titleView.text)
        assertEquals(CommitSucceedActivity::class.java.name, next.component!!.className)
        // These are the extras sent to CommitSucceedActivity. getIntExtra falls back to 0, so a
        // missing extra would show up as 0.
        assertEquals(listOf(1, 2, 1), listOf("apply_audit_type", "goodsType", "auditType").map { next.getIntExtra(it, 0) })
        assertTrue(form.isFinishing)
        val id = next.getIntExtra("billId", 0)
        val b = bill(id)
        // The bill records the loan type, the amount as a Double, the note, status 1 and the
        // copied users 2 and 4.
        assertEquals(listOf(1L, 800.0, "外景踩点", 1L, listOf(2L, 4L)), listOf(b["auditType"], b["amount"], b["remark"], b["status"], b["senders"]))
        // User 2 is the default approver the form filled in.
        assertEquals(listOf(2L), auditors(id))
    }

    @Test
    fun checksAmountNoteAndApprover() {
        Backend.loginAs("13800000007") // 顾远 heads his department alone: no default approver
        val a = Robolectric.buildActivity(PettyCashActivity::class.java, tapOnCrewHome(R.id.iv_petty_cash)).setup().get()
        // Validation starts only after the copy-person list grows past one item, the sign that
        // start-up loading has finished.
        Backend.waitFor { a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_add_copy_person).adapter!!.itemCount > 1 }
        val money = a.findViewById<EditText>(R.id.et_money_petty)
        fun submit(): String? { pause(); a.findViewById<View>(R.id.petty_submit_btn).performClick(); return toast() }
        assertEquals("请填写金额", submit())
        money.typeIn("12.345")
        // Three decimals break the amount rule; 12.34 then passes it.
        assertEquals("金额最多保留两位小数并且不能超过13位", submit())
        money.typeIn("12.34")
        assertEquals("费用说明不能为空", submit())
        a.findViewById<EditText>(R.id.et_note_petty).typeIn("道具")
        // This account gets no default approver, so the approver check is the last one to fail.
        assertEquals("请添加审批人", submit())
    }

    @Test
    fun resubmitsRecalledLoanAsTheSameBill() {
        Backend.loginAs("13800000001")
        val token = SpUtil.getInstance().getString("token")
        // Creates and then recalls a loan directly through the service as the logged-in user, with
        // user 2 as approver and no copies. blockingFirst waits for each response on the test
        // thread.
        val id = NetWork.service.payoutApply(300f, "灯光押金", """[{"userId":2,"userName":"周岚"}]""", "[]", token, null).blockingFirst().data
        NetWork.service.recall(id, token).blockingFirst()
        // The bill count before the resubmission shows later that no bill was added.
        val count = synchronized(Backend.server.store) { Backend.server.store["bills"].size }
        // What 重新编辑 sends for a loan (ApprovalDetailActivity): the shown amount and note, id and billId.
        val edit = Intent(RuntimeEnvironment.getApplication(), PettyCashActivity::class.java)
            .putExtra("amt", "300.00").putExtra("note", "灯光押金").putExtra("id", id).putExtra("billId", id)
        val a = Robolectric.buildActivity(PettyCashActivity::class.java, edit).setup().get()
        waitDefaults(a)
        // The form shows the amt extra exactly as passed, with two decimals.
        assertEquals("300.00", a.findViewById<EditText>(R.id.et_money_petty).text.toString())
        a.findViewById<EditText>(R.id.et_money_petty).typeIn("350")
        a.findViewById<View>(R.id.petty_submit_btn).performClick()
        lastDialog().press()
        var next: Intent? = null
        // Polls until the confirmed submission has started the next screen, then keeps that
        // intent.
        Backend.waitFor { next = shadowOf(a).nextStartedActivity; next != null }
        assertEquals(id, next!!.getIntExtra("billId", 0))
        assertEquals(listOf(350.0, 1L), listOf(bill(id)["amount"], bill(id)["status"]))
        // An unchanged bill count means the loan was updated under its old id.
        assertEquals(count, synchronized(Backend.server.store) { Backend.server.store["bills"].size })
    }

    @Test
    fun aLoanSentOfflineSaysSoAndKeepsTheForm() {
        Backend.loginAs("13800000001")
        val a = Robolectric.buildActivity(PettyCashActivity::class.java).setup().get()
        waitDefaults(a)
        a.findViewById<EditText>(R.id.et_money_petty).typeIn("800")
        a.findViewById<EditText>(R.id.et_note_petty).typeIn("外景踩点")
        // The server stops after the form has loaded and been filled, so only the submission
        // fails.
        Backend.server.stop()
        pause()
        a.findViewById<View>(R.id.petty_submit_btn).performClick()
        lastDialog().press()
        Backend.waitFor("the failure") { toast() != null }
        // On failure the form stays open with its input.
        assertFalse(a.isFinishing)
    }
}
