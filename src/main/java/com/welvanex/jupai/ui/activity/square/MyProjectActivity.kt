/*
 * Shows projects fetched with the stored token in a vertical list. getContentViewId reads the
 * token from SpUtil, initView wires the title, the back button and the RecyclerView, and
 * requestData fetches the projects with that token and hands them to the shared adapter.
 */
package com.welvanex.jupai.ui.activity.square

import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.MyProjectAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas

class MyProjectActivity : BaseActivity() {

    private val mAdapter: MyProjectAdapter by lazy {
        MyProjectAdapter()
    }

    /**
     * Assigned in getContentViewId. Because it is lateinit, reading it in requestData before that
     * call has run throws, so that order must hold.
     */
    private lateinit var token: String

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_my_project
    }

    override fun initView() {
        findViewById<TextView>(R.id.bar_title).text = "我的项目"
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener {
            onBackPressed()
        }

        findViewById<RecyclerView>(R.id.rv_my_project).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_my_project).layoutManager = LinearLayoutManager(this)
    }

    override fun requestData() {
        NetWork.service.getMyProject(token).ioMain()
            .subscribe({
                // Only code "00000" replaces the adapter's list and redraws it all. Any other
                // code, or a failed request, just shows a short toast with the message.
                when (it.code) {
                    "00000" -> {
                        mAdapter.itemList = it.data
                        mAdapter.notifyDataSetChanged()
                    }
                    else -> Toas.showShort(this@MyProjectActivity, it.message)
                }
            }, { Toas.showShort(this@MyProjectActivity, "${it.message}") })
    }
}
