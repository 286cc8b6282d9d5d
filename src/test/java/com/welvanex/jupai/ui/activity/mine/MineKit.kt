package com.welvanex.jupai.ui.activity.mine

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.views
import org.robolectric.shadows.ShadowDialog

/** The shown row of a list with a text containing [text]. */
fun rowWith(rv: RecyclerView, text: String): View = (0 until rv.adapter!!.itemCount).firstNotNullOf { i ->
    rv.scrollToPosition(i)
    pause()
    rv.layoutManager!!.findViewByPosition(i)!!.takeIf { r -> views<TextView>(r).any { it.text.contains(text) } }
}

/** The root view of page [tab] of a screen's ViewPager. */
fun page(a: AppCompatActivity, tab: Int): View =
    a.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:$tab")!!.requireView()

/** A copy of a store record, read while the app may be running. */
fun record(table: String, key: String, id: String): Map<String, Any?> =
    synchronized(Backend.server.store) { HashMap(Backend.server.store.find(table, key, id) ?: mapOf()) }

/** The sign status of [uid]'s party in a contract. */
@Suppress("UNCHECKED_CAST")
fun partyStatus(contractId: String, uid: Long): Long = synchronized(Backend.server.store) {
    (Backend.server.store.find("contracts", "contractId", contractId)!!["parties"] as List<Map<String, Any?>>)
        .first { (it["userId"] as Number).toLong() == uid }["signStatus"].let { (it as Number).toLong() }
}

/** Scrolls a list to its end, as a user does to load the next page. */
fun scrollToEnd(rv: RecyclerView) {
    pause()
    rv.scrollBy(0, 100_000)
}

/** Adds [n] strategies to the store for an application or a contract (more than the app can make itself). */
fun addStrategies(n: Int, vararg owner: Pair<String, String>) = synchronized(Backend.server.store) {
    repeat(n) { i ->
        val id = Backend.server.store.nextId()
        Backend.server.store.add("strategies", mutableMapOf("id" to id, "strategyId" to "S$id", "strategyType" to 2L,
            "fundName" to "补贴$i", "fundTotal" to 100.0 + i, "remarks" to "第${i + 1}笔", *owner))
    }
}

/** The allocation editor that 签约管理 of 唐一's application opens for choice [create] of 选择回报类型. */
fun editorFor(create: Int): android.content.Intent {
    Backend.loginAs("13800000001")
    val list = org.robolectric.Robolectric.buildActivity(AllotStrategyActivity::class.java,
        android.content.Intent().putExtra("applyId", "AP301")).setup().get()
    com.welvanex.jupai.ui.tap(list.findViewById(R.id.tv_create))
    com.welvanex.jupai.ui.tap(ShadowDialog.getLatestDialog().findViewById(create))
    return com.welvanex.jupai.ui.next(list)
}
