/*
 * Checks that form validation on the business reimburse screen only looks at the cards left after
 * a delete. The test adds a second card, deletes it while still empty, and fills every field of
 * the first card. It then submits and expects the next check, which is about voucher photos, to be
 * what stops the form.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.crew.BusinessReimburseActivity
import com.welvanex.jupai.ui.activity.crew.field
import com.welvanex.jupai.ui.activity.crew.row
import com.welvanex.jupai.ui.activity.crew.toast
import com.welvanex.jupai.ui.activity.crew.typeIn
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.tap
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BusinessReimburseAdapterTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    @Test
    fun checksOnlyTheCardsLeftAfterADelete() {
        val a = Robolectric.buildActivity(BusinessReimburseActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_reimburse)
        // Adds a second card, so that the delete on the next line has an empty card to remove.
        tap(a.findViewById(R.id.tv_add_reimburse_item))
        tap(rv.row(1).findViewById(R.id.delete_ll)) // the second card goes again, still empty
        pause()
        val row = rv.row(0)
        // Each field of the remaining card is filled, so none of the card's own checks can stop
        // the submit.
        row.field(R.id.et_business_address).typeIn("杭州")
        row.field(R.id.et_business_reason).typeIn("看景")
        row.field(R.id.et_amount_price).typeIn("300")
        row.field(R.id.et_note).typeIn("往返车费")
        tap(a.findViewById<View>(R.id.commit_btn))
        assertEquals("请添加凭证照片", toast()) // the card checks pass; the form goes on to the vouchers
    }
}
