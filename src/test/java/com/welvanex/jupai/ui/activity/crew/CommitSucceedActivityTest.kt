/*
 * Exercises the screen shown after a bill is sent. Its buttons open the bill's detail, return to
 * MainActivity with clear-top and single-top flags, or reopen the form of the kind just sent. The
 * first part uses a real 备用金 submission. The rest builds the screen from bare intents that carry
 * only apply_audit_type, plus one intent that carries nothing.
 */
package com.welvanex.jupai.ui.activity.crew

import android.content.Intent
import android.view.View
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.pause
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommitSucceedActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    @Test
    fun opensDetailGoesHomeOrStartsAnother() {
        val sent = sendLoan().second
        val a = Robolectric.buildActivity(CommitSucceedActivity::class.java, sent).setup().get()
        a.findViewById<View>(R.id.check_detail_btn).performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(ApprovalDetailActivity::class.java.name, detail.component!!.className)
        // A petty-cash bill opens its detail with goodsType 2 and auditType 1, and with the billId
        // that the form passed along.
        assertEquals(listOf(2, sent.getIntExtra("billId", -1), 1), listOf("goodsType", "billId", "auditType").map { detail.getIntExtra(it, 0) })
        pause()
        a.findViewById<View>(R.id.tv_go_home).performClick()
        val home = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // The flags are compared whole, so any extra flag would fail.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, home.flags)
        pause()
        a.findViewById<View>(R.id.tv_continue).performClick()
        assertEquals(PettyCashActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // 继续 also closes this screen after starting the form.
        assertTrue(a.isFinishing)
        // 继续 opens the form of the kind just sent (apply_audit_type 2..6 from the five reimbursement forms).
        val forms = listOf(ReimburseActivity::class.java, PurchaseReimburseActivity::class.java, OutreachReimburseActivity::class.java,
            LeaseReimburseActivity::class.java, BusinessReimburseActivity::class.java)
        forms.forEachIndexed { i, form ->
            val intent = Intent(RuntimeEnvironment.getApplication(), CommitSucceedActivity::class.java).putExtra("apply_audit_type", i + 2)
            val other = Robolectric.buildActivity(CommitSucceedActivity::class.java, intent).setup().get()
            other.findViewById<View>(R.id.tv_continue).performClick()
            assertEquals(form.name, shadowOf(other).nextStartedActivity.component!!.className)
        }
        // Opened without a known kind, 继续 has no form to reopen and only closes the screen.
        val unknown = Robolectric.buildActivity(CommitSucceedActivity::class.java).setup().get()
        unknown.findViewById<View>(R.id.tv_continue).performClick()
        assertNull(shadowOf(unknown).nextStartedActivity)
        assertTrue(unknown.isFinishing)
    }
}
