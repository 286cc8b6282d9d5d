/*
 * Covers AddressBookActivity in two modes. In the first it is a crew directory, opened from the
 * crew home: it lists members, searches by name, filters by department through the option picker,
 * and dials a member. In the second it is a person picker started from PettyCashActivity's
 * approver and cc lists, where tapping a member's call button adds that member to the form instead
 * of dialling. Each opened screen is waited on until its member list has rows.
 */
package com.welvanex.jupai.ui.activity.crew

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.adapter.crew.AddAuditorAdapter
import com.welvanex.jupai.ui.adapter.crew.AddSenderAdapter
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.pick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddressBookActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /**
     * Builds the screen from an intent and waits for the server's member rows, so callers can read
     * names at once.
     */
    private fun open(intent: Intent): AddressBookActivity =
        Robolectric.buildActivity(AddressBookActivity::class.java, intent).setup().get().also { a ->
            Backend.waitFor("the members") { a.findViewById<RecyclerView>(R.id.rv_address_book).adapter!!.itemCount > 0 }
        }

    private fun names(a: AddressBookActivity) = a.findViewById<RecyclerView>(R.id.rv_address_book).texts(R.id.tv_name_book)

    @Test
    fun browsesSearchesFiltersAndDials() {
        Backend.loginAs("13800000001")
        val a = open(tapOnCrewHome(R.id.iv_address_book))
        val rv = a.findViewById<RecyclerView>(R.id.rv_address_book)
        // Members appear in the order the server returns them.
        assertEquals(listOf("周岚", "林晓", "陈默", "许诺", "顾远"), names(a))
        // Index 2 is 陈默, whose number ends in 03.
        assertEquals("13800000003", rv.texts(R.id.tv_phone_num)[2])
        a.findViewById<EditText>(R.id.et_search).setText("许")
        a.findViewById<View>(R.id.search_btn).performClick()
        Backend.waitFor("the search") { names(a) == listOf("许诺") }
        // Lets one-off click guards expire before the next tap.
        pause()
        a.findViewById<View>(R.id.department_filter_ll).performClick()
        // Selects the third option in the picker's only column.
        pick(2) // 导演组
        Backend.waitFor("the department") { names(a) == listOf("顾远") }
        // In directory mode the call button starts a dial intent with the member's number, not a
        // call.
        rv.row(0).findViewById<View>(R.id.fl_call_phone).performClick()
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:13800000007"), listOf(dial.action, dial.dataString))
        pause()
        a.findViewById<View>(R.id.rl_invite).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_share).visibility)
    }

    @Test
    fun picksApproverAndCcForForm() {
        // This user has no default approver, so the approver list's row 0 is the tile that opens
        // the picker.
        Backend.loginAs("13800000007") // 顾远 has no default approver
        val form = Robolectric.buildActivity(PettyCashActivity::class.java, tapOnCrewHome(R.id.iv_petty_cash)).setup().get()
        val approvers = form.findViewById<RecyclerView>(R.id.rv_add_approval_person)
        val ccs = form.findViewById<RecyclerView>(R.id.rv_add_copy_person)
        // The cc list starts with two default people plus the add tile, three rows in all.
        Backend.waitFor("the default cc") { ccs.adapter!!.itemCount == 3 }
        approvers.row(0).performClick()
        val picker = open(shadowOf(form).nextStartedActivity)
        // In picker mode the phone numbers are hidden.
        assertEquals(View.GONE, picker.findViewById<RecyclerView>(R.id.rv_address_book).row(0).findViewById<View>(R.id.tv_phone_num).visibility)
        picker.findViewById<View>(R.id.department_filter_ll).performClick()
        pick(1) // 制片组
        Backend.waitFor("the department") { names(picker) == listOf("周岚", "林晓", "陈默") }
        // In picker mode the call button picks the member and closes the picker. Row 1 of the 制片组
        // list is 林晓.
        picker.findViewById<RecyclerView>(R.id.rv_address_book).row(1).findViewById<View>(R.id.fl_call_phone).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(listOf("林晓"), (approvers.adapter as AddAuditorAdapter).itemList.map { it.userName })
        pause()
        approvers.row(1).performClick()
        val again = open(shadowOf(form).nextStartedActivity)
        // The picker receives the ids already chosen, here the one approver just added.
        assertEquals(arrayListOf(1), again.intent.getIntegerArrayListExtra("idList"))
        again.findViewById<RecyclerView>(R.id.rv_address_book).row(1).findViewById<View>(R.id.fl_call_phone).performClick()
        // Choosing someone already in the list is refused with a toast, and the picker stays open.
        assertEquals("已添加过此审批人", toast())
        assertFalse(again.isFinishing)
        ccs.row(2).performClick()
        val cc = open(shadowOf(form).nextStartedActivity)
        // Type 3 tells the picker it is choosing a cc.
        assertEquals(3, cc.intent.getIntExtra("add_person_type", -1))
        // Row 2 of the unfiltered list is 陈默, who is appended after the default ccs.
        cc.findViewById<RecyclerView>(R.id.rv_address_book).row(2).findViewById<View>(R.id.fl_call_phone).performClick()
        val senders = (ccs.adapter as AddSenderAdapter).itemList
        assertEquals(listOf("周岚", "许诺", "陈默"), senders.map { it.userName })
        // Default ccs cannot be removed: their close icon is hidden. Only added people can be
        // removed.
        assertEquals(View.GONE, ccs.row(0).findViewById<View>(R.id.iv_close).visibility)
        ccs.row(2).findViewById<View>(R.id.iv_close).performClick()
        assertEquals(listOf("周岚", "许诺"), senders.map { it.userName })
    }
}
