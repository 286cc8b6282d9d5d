/*
 * Covers ChanceActivity, the public page of one need, where a user who is not the owner applies,
 * contacts the poster or favourites the need. The open helper builds it from a cooperationId
 * extra, the way DetailCoopAdapter sends it, and waits for tv_name to fill. The first test reaches
 * the page from MainActivity's square through the newest project's needs tab. It applies, then
 * checks both the jump to MyApplyActivity and the new stored application. The other tests check
 * which apply button shows for each need, the refusal to apply to one's own project, the phone and
 * WeChat dialogs and their hidden state, and that favouriting flips the store's del flag.
 */
package com.welvanex.jupai.ui.activity.square

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.stub.l
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.activity.project.MyApplyActivity
import com.welvanex.jupai.ui.adapter.square.DetailCoopAdapter
import com.welvanex.jupai.ui.answer
import com.welvanex.jupai.ui.fragment.square.DetailCoopFragment
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.rowOf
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChanceActivityTest {
    private val store get() = Backend.server.store

    @Before
    fun setUp() {
        Backend.start()
    }

    /** A need as the project's 合作机会 tab opens it (DetailCoopAdapter sends the cooperationId). */
    private fun open(cooperationId: String): ChanceActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChanceActivity::class.java).putExtra("cooperationId", cooperationId)
        val a = Robolectric.buildActivity(ChanceActivity::class.java, intent).setup().get()
        Backend.waitFor("the need") { text(a, R.id.tv_name).isNotEmpty() }
        return a
    }

    @Test
    fun appliesForANeedFromTheSquare() {
        Backend.loginAs("13800000006")
        // From the app's start: the square's newest project, then its 合作机会 tab.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val square = main.findViewById<RecyclerView>(R.id.rv_square)
        // The square fills asynchronously, and row 0 is its newest project.
        Backend.waitFor("the square") { square.adapter!!.itemCount > 0 }
        tap(rowOf(square, 0))
        val detail = Robolectric.buildActivity(NewProjectDetailActivity::class.java, next(main)).setup().get()
        // Several DetailCoopFragments can be attached, and the one whose view is shown is the 合作机会
        // tab in front.
        val rv = detail.supportFragmentManager.fragments.filterIsInstance<DetailCoopFragment>()
            .first { it.view?.isShown == true }.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        Backend.waitFor("the needs") { rv.adapter!!.itemCount == 4 }
        tap(rowOf(rv, (rv.adapter as DetailCoopAdapter).itemList.indexOfFirst { it.cooperationId == "CO214" }))
        val a = Robolectric.buildActivity(ChanceActivity::class.java, next(detail)).setup().get()
        // On this page tv_name holds the project name, 夏日来信.
        Backend.waitFor("the need") { text(a, R.id.tv_name) == "夏日来信" }
        assertEquals("800/天固定劳务费", text(a, R.id.tv_remuneration))
        // With a fixed fee as pay, the share-scale line stays hidden.
        assertFalse(shown(a, R.id.tv_sellScale))

        tap(a.findViewById(R.id.btn_apply))
        answer("申请成功")
        // A successful application moves on to MyApplyActivity.
        assertEquals(MyApplyActivity::class.java.name, next(a).component!!.className)
        // The new application row belongs to user 6 and has status 0.
        synchronized(store) { assertTrue(store["applies"].any { it["cooperationId"] == "CO214" && it["userId"] == 6L && it.l("status") == 0L }) }
    }

    @Test
    fun offersApplyOnlyForOpenNeedsNotYetApplied() {
        Backend.loginAs("13800000006")
        // CO202 has already been applied to, so only 已申请 shows.
        open("CO202").let { assertTrue(shown(it, R.id.btn_already_apply)); assertFalse(shown(it, R.id.btn_apply)) }
        // CO204 shows neither button.
        open("CO204").let { assertFalse(shown(it, R.id.btn_already_apply)); assertFalse(shown(it, R.id.btn_apply)) }
        open("CO213").let { assertTrue(shown(it, R.id.btn_apply)) } // the earlier application was rejected
        Backend.loginAs("13800000001")
        tap(open("CO201").findViewById(R.id.btn_apply))
        Backend.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "不能申请自己项目的需求" }
        // The refusal stores nothing, so CO201 keeps the single application it already had.
        synchronized(store) { assertEquals(1, store["applies"].count { it["cooperationId"] == "CO201" }) }
    }

    @Test
    fun showsTheContactAndDialsIt() {
        Backend.loginAs("13800000006")
        val a = open("CO211")
        tap(a.findViewById(R.id.fl_phone))
        val edit = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_edit)
        // The dialog shows the poster's phone number, and tapping it starts an ACTION_DIAL intent
        // with a tel: URI.
        assertEquals("13800000002", edit.text.toString())
        tap(edit)
        next(a).let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals(Uri.parse("tel:13800000002"), it.data) }
        tap(a.findViewById(R.id.fl_weixin))
        assertEquals("zhoulan_prod", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_edit).text.toString())

        // This turns off both public flags of user 2 in the store, and a fresh page is opened so
        // the flags are read again.
        synchronized(store) { store.user(2).putAll(mapOf("isOpenPhone" to 0L, "isOpenWechat" to 0L)) }
        val hidden = open("CO211")
        tap(hidden.findViewById(R.id.fl_phone))
        assertEquals("对方尚未公开", ShadowToast.getTextOfLatestToast())
        tap(hidden.findViewById(R.id.fl_weixin))
        assertEquals("对方尚未公开", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun favouritesAndUnfavouritesANeed() {
        Backend.loginAs("13800000006")
        val a = open("CO211")
        fun fav() = synchronized(store) { store["favs"].single { it["userId"] == 6L && it["beFavouritedId"] == "CO211" }.l("del") }
        tap(a.findViewById(R.id.share_btn))
        // The test waits for both the toast and the model's del turning to 1, while the store
        // row's del is the opposite, 0 for a live favourite.
        Backend.waitFor("收藏成功") { ShadowToast.getTextOfLatestToast() == "收藏成功" && a.model.del == 1 }
        assertEquals(0L, fav())
        tap(a.findViewById(R.id.share_btn))
        Backend.waitFor("已取消收藏") { ShadowToast.getTextOfLatestToast() == "已取消收藏" && a.model.del == 0 }
        // Unfavouriting marks the same row del 1; single still finds it, so the row is kept rather
        // than removed.
        assertEquals(1L, fav())
    }
}
