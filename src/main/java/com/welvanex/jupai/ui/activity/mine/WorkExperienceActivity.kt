/*
 * Shows a static work-experience screen with only a title bar and a back button, which runs
 * onBackPressed; requestData does nothing.
 */
package com.welvanex.jupai.ui.activity.mine

import android.view.View
import android.widget.TextView
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity

class WorkExperienceActivity : BaseActivity() {

    override fun initView() {
        findViewById<TextView>(R.id.bar_title).text = "作品经历"
        findViewById<View>(R.id.back_btn).setOnClickListener {
            onBackPressed()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_work_experience
    }

    override fun requestData() {

    }
}
