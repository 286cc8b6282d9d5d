package com.welvanex.jupai.ui.activity.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.square.ChanceActivity
import com.welvanex.jupai.ui.next
import com.welvanex.jupai.ui.openMine
import com.welvanex.jupai.ui.pause
import com.welvanex.jupai.ui.tap
import com.welvanex.jupai.ui.text
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CollectActivityTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    /** 我的 → 我的收藏 lists 林晓's favourite need, which opens; 编辑, tick and 删除 remove it. */
    @Test
    fun browsesAndDeletesFavourites() {
        val main = openMine("13800000001")
        tap(main.findViewById(R.id.collect_rl))
        val a = Robolectric.buildActivity(CollectActivity::class.java, next(main)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_collect)
        Backend.waitFor("the favourites") { rv.adapter!!.itemCount == 1 }
        val row = rowWith(rv, "寻求合作演员/主演")
        assertEquals("周岚", row.findViewById<TextView>(R.id.tv_company).text)
        tap(row)
        val chance = next(a)
        assertEquals(ChanceActivity::class.java.name, chance.component!!.className)
        assertEquals("CO213", chance.getStringExtra("cooperationId"))

        tap(a.findViewById(R.id.tv_right))
        assertEquals("取消", text(a, R.id.tv_right))
        tap(a.findViewById(R.id.btn_delete))
        assertEquals("请选择要删除的项目", ShadowToast.getTextOfLatestToast())
        tap(rowWith(rv, "演员/主演").findViewById(R.id.cb_collect))
        assertEquals("删除(1)", text(a, R.id.btn_delete))
        tap(a.findViewById(R.id.btn_delete))
        Backend.waitFor("the list emptied") { pause(); a.findViewById<View>(R.id.none_rl).visibility == View.VISIBLE }
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals(1L, record("favs", "favouriteId", "F801")["del"])
    }
}
