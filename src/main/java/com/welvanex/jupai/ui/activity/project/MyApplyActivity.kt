/*
 * Shows the current user's own cooperation applications in a list. The token comes from shared
 * preferences when the layout id is requested. requestData asks for page mPageNum, 10 rows at a
 * time, filtered by mStatus, and adds each successful page to the adapter. Any other response code
 * shows the server's message as a toast, using the DeviceConfig context.
 */
package com.welvanex.jupai.ui.activity.project

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.square.CooperateApplyAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.umeng.socialize.utils.DeviceConfig

class MyApplyActivity : BaseActivity() {
    private var token: String? = null
    private val mCooperateApplyAdapter by lazy {
        CooperateApplyAdapter()
    }
    private var mStatus: Int? = null
    /**
     * Page number sent with the request; nothing on this screen changes it from 1.
     */
    private var mPageNum = 1

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_my_apply
    }

    override fun initView() {
        findViewById<TextView>(R.id.bar_title).text = "我的申请"
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = mCooperateApplyAdapter
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)

    }

    override fun requestData() {
        NetWork.service.getProjectApplyListByAccountId(
            mPageNum, 10, token, mStatus
        ).ioMain().subscribe {
            when (it.code) {
                "00000" -> {
                    // Rows are appended, not replaced, so each further call adds its page after
                    // the rows already shown.
                    mCooperateApplyAdapter.itemList.addAll(it.data.list)
                    mCooperateApplyAdapter.notifyDataSetChanged()
                }
                else -> {
                    Toas.showShort(DeviceConfig.context, it.message)
                }
            }
        }
    }


}
