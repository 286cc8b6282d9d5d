/*
 * Shows the outcome of a signing. The "result" boolean extra picks the success or failure image
 * and title, and on failure the "msg" extra is shown as the reason. A missing "result" extra
 * counts as failure.
 */
package com.welvanex.jupai.ui.activity.project

import android.content.Intent
import android.view.View

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ui.activity.MainActivity

import kotlinx.android.synthetic.main.activity_sign_result.*

class SignResultActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_sign_result
    }

    override fun initView() {
        bar_title.text = "签约结果"
        back_btn.setOnClickListener {
            onBackPressed()
        }
        var result = intent.getBooleanExtra("result", false)
        var msg = intent.getStringExtra("msg")
        if (result) {
            Glide.with(this)
                .load(R.drawable.success)
                .into(iv_sign_result)
            tv_sign_result.text = "签约成功"
            tv_fail_reson.visibility = View.GONE
        } else {
            Glide.with(this)
                .load(R.drawable.shibai)
                .into(iv_sign_result)
            tv_sign_result.text = "签约失败"
            tv_fail_reson.visibility = View.VISIBLE
            tv_fail_reson.text = msg
        }
        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task, closing the
        // screens above it and handing the intent to that instance instead of creating a new one.
        tv_go_home.setOnClickListener {
            startActivity(
                Intent(this, MainActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
            )
        }
        // Viewing the contract just returns to the previous screen.
        tv_check_contract.setOnClickListener { onBackPressed() }
    }

    override fun requestData() {

    }
}
