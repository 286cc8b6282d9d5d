/*
 * Tests ApprovalDetailActivity for bills reached the way a user reaches them. open() goes from the
 * crew home to 审批我的 or 我发起的, finds the RecyclerView whose AlreadyApprovalAdapter holds the bill
 * id, taps its row, and waits for the detail's status. The tests then act on the screen: approve,
 * reject with a reason, recall and re-edit. They check both the reloaded screen and the server's
 * bill record, whose status and approval nodes are read under the store's lock. The last tests
 * cover opening without a session, acting after another user changed the bill, and opening with
 * the server stopped.
 */
package com.welvanex.jupai.ui.activity.crew

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.stub.Rec
import com.welvanex.jupai.stub.bill
import com.welvanex.jupai.stub.l
import com.welvanex.jupai.stub.nodes
import com.welvanex.jupai.stub.same
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.ui.adapter.crew.AlreadyApprovalAdapter
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.ui.pause
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ApprovalDetailActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        // DialogUtil's filters are static and outlive a test; a filter left set could keep the
        // bill's row out of the lists.
        DialogUtil.filterType = null
        DialogUtil.filterStatus = null
    }

    /** From the crew home: 审批我的 (its 待我审批的 page) or 我发起的, then a tap on the bill's row. */
    private fun open(tile: Int, billId: Int): ApprovalDetailActivity {
        val intent = tapOnCrewHome(tile)
        // iv_start_mine opens StartMineActivity, the bills this user created. Any other tile opens
        // ApprovalMineActivity.
        val screen = if (tile == R.id.iv_start_mine) Robolectric.buildActivity(StartMineActivity::class.java, intent).setup().get()
        else Robolectric.buildActivity(ApprovalMineActivity::class.java, intent).setup().get()
        // Yields the bill ids of a view that is a RecyclerView backed by AlreadyApprovalAdapter,
        // and an empty list for any other view.
        val bills = { v: View -> ((v as? RecyclerView)?.adapter as? AlreadyApprovalAdapter)?.list?.map { it.id } ?: listOf() }
        var list: RecyclerView? = null
        // The whole window is searched, since the bill may sit in any page's list, and the wait
        // covers the list still loading.
        Backend.waitFor("the bill's row") { list = screen.window.decorView.find { billId in bills(it) } as RecyclerView?; list != null }
        // The row's position is the bill's index in that adapter's list.
        list!!.row(bills(list!!).indexOf(billId)).performClick()
        val detail = Robolectric.buildActivity(ApprovalDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // A non-empty status label marks the detail as loaded.
        Backend.waitFor("the bill") { detail.text(R.id.tv_approval_status).isNotEmpty() }
        return detail
    }

    private fun ApprovalDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ApprovalDetailActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun ApprovalDetailActivity.chain(id: Int) = findViewById<RecyclerView>(id).texts(R.id.tv_send_name)
    private fun ApprovalDetailActivity.chainRow(id: Int, i: Int) = findViewById<RecyclerView>(id).row(i)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Holds the store's lock while [read] runs, so checks see a consistent record.
     */
    private fun <T> bill(id: Int, read: (Rec) -> T) = synchronized(Backend.server.store) { read(Backend.server.bill(id)) }
    /**
     * `first` throws when there is no node of that kind for that user, which fails the test.
     */
    private fun node(b: Rec, kind: Long, user: Int) = nodes(b).first { it.l("node") == kind && same(it["userId"], user) }

    /** Types [text] into the open input dialog and presses its positive button, which stays off while the input is empty. */
    private fun answer(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val ok = dialog.getActionButton(DialogAction.POSITIVE)
        assertFalse(ok.isEnabled)
        dialog.inputEditText!!.setText(text)
        assertTrue(ok.isEnabled)
        ok.performClick()
    }

    @Test
    fun showsASettlementWaitingForMe() {
        Backend.loginAs("13800000001")
        // Bill 54 is a settlement that is waiting for this user's approval.
        val d = open(R.id.iv_approval_mine, 54)
        assertEquals("审批详情", d.text(R.id.bar_title))
        assertEquals("待审批", d.text(R.id.tv_approval_status))
        // The number is SP, eight digits, then the bill id padded to five digits: 54 gives 00054.
        assertTrue(d.text(R.id.tv_approval_number).matches(Regex("审批号：SP\\d{8}00054")))
        assertEquals("结算", d.text(R.id.tv_approval_type))
        assertEquals("周岚", d.text(R.id.tv_approval_person))
        assertEquals(listOf("陈默", "十二月现场制片劳务结算", "8000.00", "2026-12-31"),
            listOf(R.id.tv_payeeUserName, R.id.tv_usage, R.id.tv_perAmount, R.id.tv_payTime).map { d.text(it) })
        assertTrue(d.shown(R.id.type_settlement_ll))
        assertFalse(d.shown(R.id.type_qing_ll) || d.shown(R.id.type_bao_ll))
        assertEquals(listOf("周岚 (制片人)"), d.chain(R.id.rv_founder))
        assertEquals(listOf("林晓 (制片主任)"), d.chain(R.id.rv_auditor))
        assertEquals("等待审批", d.chainRow(R.id.rv_auditor, 0).text(R.id.tv_send_time))
        assertEquals(listOf("许诺 (出纳)"), d.chain(R.id.rv_cashier))
        assertEquals("等待处理", d.chainRow(R.id.rv_cashier, 0).text(R.id.tv_send_time))
        assertTrue(d.shown(R.id.approval_ll))
        // The approver gets the approve and reject buttons, but no recall button.
        assertFalse(d.shown(R.id.recall_btn))
    }

    @Test
    fun approvesAnExpenseBill() {
        Backend.loginAs("13800000001")
        val d = open(R.id.iv_approval_mine, 53)
        assertEquals("通用报销", d.text(R.id.tv_approval_type))
        // Amounts use thousands separators: 1100 shows as 1,100.00, and with an offset of 0.00 the
        // amount paid is the same.
        assertEquals(listOf("1,100.00", "0.00", "1,100.00"), listOf(R.id.tv_total_reimbursement, R.id.tv_offset, R.id.tv_real).map { d.text(it) })
        assertEquals(listOf("剧本围读会场地茶歇", "打印剧本"), d.findViewById<RecyclerView>(R.id.rv_reimburse_detail).texts(R.id.tv_general_desc))
        val pics = d.findViewById<RecyclerView>(R.id.rv_image)
        assertEquals(2, pics.adapter!!.itemCount)
        // Tapping the second image opens the viewer at index 1.
        pics.row(1).findViewById<View>(R.id.iv_add_photo).performClick()
        assertTrue(d.shown(R.id.viewpager))
        assertEquals(1, d.findViewById<ViewPager>(R.id.viewpager).currentItem)
        // Two approvers are in order: this user first, then 周岚.
        assertEquals(listOf("林晓 (制片主任)", "周岚 (制片人)"), d.chain(R.id.rv_auditor))

        d.findViewById<View>(R.id.agree_btn).performClick()
        answer("同意，票据齐全")
        // 周岚 approves next, so the bill is now 审批中.
        Backend.waitFor("the bill reloaded") { d.text(R.id.tv_approval_status) == "审批中" }
        assertFalse(d.shown(R.id.approval_ll))
        assertTrue(d.chainRow(R.id.rv_auditor, 0).text(R.id.tv_send_time).startsWith("已同意 "))
        assertEquals("同意，票据齐全", d.chainRow(R.id.rv_auditor, 0).text(R.id.tv_remark))
        // After the first approval the bill's status is 3. This user's approver node (kind 2)
        // holds dealStatus 3 and the remark, and 周岚's node now has dealStatus 2.
        bill(53) { b ->
            assertEquals(3L, b["status"])
            assertEquals(listOf(3L, "同意，票据齐全"), node(b, 2, 1).let { listOf(it["dealStatus"], it["remark"]) })
            assertEquals(2L, node(b, 2, 2)["dealStatus"])
        }

        // 周岚, the next approver, now finds it waiting for her and passes it on to finance.
        Backend.loginAs("13800000002")
        val next = open(R.id.iv_approval_mine, 53)
        assertEquals("待审批", next.text(R.id.tv_approval_status))
        next.findViewById<View>(R.id.agree_btn).performClick()
        answer("同意")
        // After the last approver, the bill goes to 等待财务处理 and its status becomes 4.
        Backend.waitFor("the bill reloaded") { next.text(R.id.tv_approval_status) == "等待财务处理" }
        bill(53) { b -> assertEquals(4L, b["status"]) }
    }

    @Test
    fun rejectsAnAdvanceWithAReason() {
        Backend.loginAs("13800000001")
        // Bill 52 is an advance, shown with its amount and purpose.
        val d = open(R.id.iv_approval_mine, 52)
        assertEquals("备用金申请", d.text(R.id.tv_approval_type))
        assertEquals("3000.00", d.text(R.id.tv_approval_amt))
        assertEquals("安吉外景场地定金", d.text(R.id.tv_approval_desc))

        d.findViewById<View>(R.id.reject_btn).performClick()
        answer("请走租赁报销流程")
        // Rejecting ends the chain: the status becomes 5, and the approver's node has dealStatus 4
        // with the reason.
        Backend.waitFor("the bill reloaded") { d.text(R.id.tv_approval_status) == "审批拒绝" }
        assertFalse(d.shown(R.id.approval_ll))
        assertTrue(d.chainRow(R.id.rv_auditor, 0).text(R.id.tv_send_time).startsWith("已拒绝 "))
        bill(52) { b ->
            assertEquals(5L, b["status"])
            assertEquals(listOf(4L, "请走租赁报销流程"), node(b, 2, 1).let { listOf(it["dealStatus"], it["remark"]) })
        }
    }

    @Test
    fun recallsMyBillAndReopensItsForm() {
        Backend.loginAs("13800000001")
        // Bill 55 is one this user created, so it shows a recall button instead of approval
        // actions.
        val d = open(R.id.iv_start_mine, 55)
        assertEquals("采购报销", d.text(R.id.tv_approval_type))
        val item = d.findViewById<RecyclerView>(R.id.rv_reimburse_detail).row(0)
        assertEquals(listOf("复古台灯", "固定资产/软装", "2026-12-05", "4", "1,200.00"),
            listOf(R.id.tv_purchase_name, R.id.tv_purchase_type, R.id.tv_purchase_time, R.id.tv_purchase_count, R.id.tv_purchase_amt).map { item.text(it) })
        assertFalse(d.shown(R.id.approval_ll))
        assertTrue(d.shown(R.id.recall_btn))
        assertEquals("撤回审批", d.text(R.id.recall_btn))

        d.findViewById<View>(R.id.recall_btn).performClick()
        // After a recall, the same button reads 重新编辑 and the chain shows the recall.
        Backend.waitFor("the bill reloaded") { d.text(R.id.tv_approval_status) == "已撤回" }
        assertEquals("重新编辑", d.text(R.id.recall_btn))
        assertEquals(listOf("林晓 (制片主任)"), d.chain(R.id.rv_auditor))
        assertTrue(d.chainRow(R.id.rv_auditor, 0).text(R.id.tv_send_time).startsWith("已撤回 "))
        // The status returns to 2, and a kind-4 node for this user must exist.
        bill(55) { b -> assertEquals(2L, b["status"]); node(b, 4, 1) }

        // Lets the click guard expire so the second tap on the same button is not swallowed.
        pause()
        d.findViewById<View>(R.id.recall_btn).performClick()
        val form = shadowOf(d).nextStartedActivity
        assertEquals(PurchaseReimburseActivity::class.java.name, form.component!!.className)
        // -9 as the default makes an absent extra fail the check. Both keys must carry 55.
        assertEquals(listOf(55, 55), listOf("billId", "id").map { form.getIntExtra(it, -9) })
    }

    @Test
    fun reEditsARecalledAdvanceButNotASettlement() {
        Backend.loginAs("13800000001")
        // Creates a fresh advance of 2000 through the API with 周岚 as approver. The returned id is
        // the new bill's id.
        val id = NetWork.service.payoutApply(2000f, "道具采购备用金", """[{"userId":2,"userName":"周岚"}]""", "[]",
            SpUtil.getInstance().getString("token"), null).blockingFirst().data
        // Recalls the bill, waits for 已撤回, then taps 重新编辑. It returns the started intent, or null
        // when none was started.
        val recallAndEdit = { d: ApprovalDetailActivity ->
            d.findViewById<View>(R.id.recall_btn).performClick()
            Backend.waitFor("the bill recalled") { d.text(R.id.tv_approval_status) == "已撤回" }
            pause()
            d.findViewById<View>(R.id.recall_btn).performClick()
            shadowOf(d).nextStartedActivity
        }
        val form = recallAndEdit(open(R.id.iv_start_mine, id))
        assertEquals(PettyCashActivity::class.java.name, form.component!!.className)
        // The form gets the amount formatted as 2000.00, along with the note.
        assertEquals(listOf("2000.00", "道具采购备用金"), listOf("amt", "note").map { form.getStringExtra(it) })
        assertEquals(listOf(id, id), listOf("billId", "id").map { form.getIntExtra(it, -9) })

        Backend.loginAs("13800000002") // 周岚's settlement has no form to edit it in
        // A settlement starts no form. A type-error toast is shown instead, and the bill stays
        // recalled at status 2.
        assertNull(recallAndEdit(open(R.id.iv_start_mine, 54)))
        assertEquals("类型错误：结算", ShadowToast.getTextOfLatestToast())
        bill(54) { b -> assertEquals(2L, b["status"]) }
    }

    @Test
    fun needsASessionAndTheCurrentTurn() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ApprovalDetailActivity::class.java).putExtra("goodsType", 0).putExtra("billId", 52).putExtra("auditType", 1)
        // Opening with only extras and no stored session redirects to LoginActivity.
        val anonymous = Robolectric.buildActivity(ApprovalDetailActivity::class.java, intent).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(anonymous).nextStartedActivity.component!!.className)

        Backend.loginAs("13800000001")
        val d = open(R.id.iv_approval_mine, 52)
        // Meanwhile 陈默 withdraws his advance.
        NetWork.service.getPhoneCode("13800000003").blockingFirst()
        val his = NetWork.service.login("13800000003", Backend.server.smsCode("13800000003")!!, null).blockingFirst().data.token
        NetWork.service.recall(52, his).blockingFirst()

        d.findViewById<View>(R.id.agree_btn).performClick()
        answer("同意")
        // The server refuses the approval because this user is no longer the current approver.
        // Neither the screen nor the record changes.
        Backend.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "您不是该单据的当前审批人" }
        assertEquals("待审批", d.text(R.id.tv_approval_status))
        bill(52) { b -> assertEquals(2L, b["status"]) }
    }

    @Test
    fun opensOfflineAndSaysSo() {
        Backend.loginAs("13800000001")
        // With the server stopped before launch, the screen must report the failure with a toast
        // and stay open.
        Backend.server.stop()
        val intent = Intent(RuntimeEnvironment.getApplication(), ApprovalDetailActivity::class.java)
            .putExtra("goodsType", 0).putExtra("billId", 53).putExtra("auditType", 2)
        val d = Robolectric.buildActivity(ApprovalDetailActivity::class.java, intent).setup().get()
        Backend.waitFor("the failure") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(d.isFinishing)
    }
}
