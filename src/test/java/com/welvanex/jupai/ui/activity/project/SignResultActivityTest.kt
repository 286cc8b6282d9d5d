/*
 * Builds SignResultActivity directly with the result and msg extras and checks both outcomes. On
 * success it shows 签约成功, hides the reason, and goes home to MainActivity with the clear-top and
 * single-top flags. On failure it shows 签约失败 with msg as the reason and finishes when 查看合约 is
 * tapped. No backend is started in this test class.
 */
package com.welvanex.jupai.ui.activity.project

import android.content.Intent
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.shown
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SignResultActivityTest {

    /** With the extras WebUrlListActivity and SmartContractDetailActivity send after signing. */
    private fun open(result: Boolean, msg: String?) = Robolectric.buildActivity(SignResultActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SignResultActivity::class.java).putExtra("result", result).putExtra("msg", msg)).setup().get()

    @Test
    fun showsSuccessAndGoesHome() {
        val a = open(true, "签署成功")
        assertEquals("签约成功", text(a, R.id.tv_sign_result))
        // On success the msg, 签署成功, is not shown at all; only a failure shows a reason.
        assertFalse(shown(a, R.id.tv_fail_reson))
        tap(a.findViewById(R.id.tv_go_home))
        next(a).let {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
            // The check uses exact equality, so no flag other than these two may be set on the
            // intent.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, it.flags)
        }
    }

    @Test
    fun showsTheReasonOfAFailureAndGoesBackToTheContract() {
        val a = open(false, "合约当前状态不能签署")
        assertEquals("签约失败", text(a, R.id.tv_sign_result))
        assertEquals("合约当前状态不能签署", text(a, R.id.tv_fail_reson))
        tap(a.findViewById(R.id.tv_check_contract))
        // Going back to the contract is done by finishing this screen, not by starting another.
        assertTrue(a.isFinishing)
    }
}
