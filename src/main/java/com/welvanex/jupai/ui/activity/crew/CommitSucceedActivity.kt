/*
 * Shows the confirmation screen after a submission and lets the user view the submitted item, go
 * back to the main screen, or open a blank form of the same kind. initView reads the goods type,
 * bill id, audit type and apply type from the launching Intent into fields. One shared click
 * listener later reads those fields, so initView must run before any button is tapped. requestData
 * loads nothing here.
 */
package com.welvanex.jupai.ui.activity.crew

import android.content.Intent
import android.view.View

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import kotlinx.android.synthetic.main.activity_commit_succeed.*

class CommitSucceedActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.activity_commit_succeed

    override fun initView() {
        bar_title.text = "提交成功"
        back_btn.setOnClickListener {
            onBackPressed()
        }
        tv_go_home.setOnClickListener(mClickListener)
        tv_continue.setOnClickListener(mClickListener)
        check_detail_btn.setOnClickListener(mClickListener)
        // A missing goodsType becomes -1. The other extras default to 0, and an apply type of 0
        // falls to the else branch under tv_continue.
        type = intent.getIntExtra("goodsType", -1)
        mBillId = intent.getIntExtra("billId", 0)
        mAuditType = intent.getIntExtra("auditType", 0)
        applyType = intent.getIntExtra("apply_audit_type", 0)
    }

    override fun requestData() {

    }

    private var mAuditType = 0
    private var type = 0
    private var mBillId = 0
    private var applyType = 0
    // A single OnOneOffClickListener serves all three buttons and picks the action by view id.
    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.check_detail_btn -> {
                    // Forwards the goods type, bill id and audit type to the detail screen, but
                    // not apply_audit_type. This screen stays open underneath.
                    val intent = Intent(this@CommitSucceedActivity, ApprovalDetailActivity::class.java)
                    intent.putExtra("goodsType", type)
                    intent.putExtra("billId", mBillId)
                    intent.putExtra("auditType", mAuditType)
                    startActivity(intent)
                }
                R.id.tv_go_home -> {
                    startActivity(
                            Intent(this@CommitSucceedActivity, MainActivity::class.java).apply {
                                // CLEAR_TOP with SINGLE_TOP means that if MainActivity is already
                                // in the task, the activities above it, this one included, are
                                // removed. The existing instance then receives the Intent instead
                                // of a new one being created.
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                            }
                    )
                }
                R.id.tv_continue -> {
                    // Reopen the form matching the kind of application just submitted
                    val intent: Intent?
                    when (applyType) {
                        1 -> {
                            intent = Intent(this@CommitSucceedActivity, PettyCashActivity::class.java)
                        }
                        2 -> {
                            intent = Intent(this@CommitSucceedActivity, ReimburseActivity::class.java)
                        }
                        3 -> {
                            intent = Intent(this@CommitSucceedActivity, PurchaseReimburseActivity::class.java)
                        }
                        4 -> {
                            intent = Intent(this@CommitSucceedActivity, OutreachReimburseActivity::class.java)
                        }
                        5 -> {
                            intent = Intent(this@CommitSucceedActivity, LeaseReimburseActivity::class.java)
                        }
                        6 -> {
                            intent = Intent(this@CommitSucceedActivity, BusinessReimburseActivity::class.java)
                        }
                        else -> {intent = null}
                    }
                    // Any other apply type has no form to reopen.
                    intent?.let { startActivity(it) }
                    // Runs on every tap of tv_continue, so this screen closes even when no form
                    // was started.
                    finish()
                }
            }

        }
    }

}
