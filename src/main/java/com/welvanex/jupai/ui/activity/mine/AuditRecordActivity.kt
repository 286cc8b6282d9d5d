/*
 * Shows the change-review records for a project, a cooperation or a deposit in one list.
 * requestData reads the three ids from the intent and calls the matching record endpoint with the
 * stored token for each id that is non-empty. Each "00000" response replaces the adapter's whole
 * item list. If several ids are passed, the list shows whichever response arrives last. Server
 * errors and failures are shown as toasts.
 */
package com.welvanex.jupai.ui.activity.mine

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.AuditRecordAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas

import kotlinx.android.synthetic.main.activity_audit_record.*

class AuditRecordActivity : BaseActivity() {
    private var token: String? = null

    // Any of these ids may be absent; only the non-empty ones trigger a request in requestData.
    private var projectId: String? = null // 项目id
    private var cooperationId: String? = null // 协作id
    private var financeId: String? = null    // 订金id

    // Created on first access, which happens when initView attaches it to the RecyclerView.
    private val mAuditRecordAdapter by lazy { AuditRecordAdapter() }
    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_audit_record
    }

    override fun initView() {
        bar_title.text = "变更审核记录"

        rv_audit_record.adapter = mAuditRecordAdapter
        rv_audit_record.layoutManager = LinearLayoutManager(this)

        back_btn.setOnClickListener {
            onBackPressed()
        }
    }

    override fun requestData() {
        // A missing extra comes back null, and isNullOrEmpty then skips its request.
        projectId = intent.getStringExtra("projectId")
        cooperationId = intent.getStringExtra("cooperationId")
        financeId = intent.getStringExtra("financeId")

        // 项目变更审核记录
        if(!projectId.isNullOrEmpty()){
            // For example, an intent with only projectId set calls projectCheckRecord alone, and
            // its data fills the list.
            NetWork.service.projectCheckRecord(token, projectId).ioMain().subscribe({
                when (it.code) {
                    "00000" -> {
                        // Assigning the list does not refresh the RecyclerView by itself, hence
                        // the notifyDataSetChanged call that follows.
                        mAuditRecordAdapter.itemList = it.data
                        mAuditRecordAdapter.notifyDataSetChanged()
                    }
                    else -> {
                        Toas.showShort(this, it.message)
                    }
                }
            }, { Toas.showShort(this, "${it.message}") })
        }

        // 协作变更审核记录
        if(!cooperationId.isNullOrEmpty()){
            NetWork.service.cooperationCheckRecord(token, cooperationId).ioMain().subscribe({
                when (it.code) {
                    "00000" -> {
                        mAuditRecordAdapter.itemList = it.data
                        mAuditRecordAdapter.notifyDataSetChanged()
                    }
                    else -> {
                        Toas.showShort(this, it.message)
                    }
                }
            }, { Toas.showShort(this, "${it.message}") })
        }

        // 定金变更审核记录
        if(!financeId.isNullOrEmpty()){
            NetWork.service.financeCheckRecord(token, financeId).ioMain().subscribe({
                when (it.code) {
                    "00000" -> {
                        mAuditRecordAdapter.itemList = it.data
                        mAuditRecordAdapter.notifyDataSetChanged()
                    }
                    else -> {
                        Toas.showShort(this, it.message)
                    }
                }
            }, { Toas.showShort(this, "${it.message}") })
        }
    }

}
