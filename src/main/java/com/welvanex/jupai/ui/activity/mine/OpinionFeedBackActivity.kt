/*
 * Feedback screen. It supplies its layout id to BaseActivity and sets the title bar text in
 * initView.
 */
package com.welvanex.jupai.ui.activity.mine

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import kotlinx.android.synthetic.main.activity_opinion_feed_back.*

class OpinionFeedBackActivity : BaseActivity() {
    override fun initView() {
        bar_title.text = "意见反馈"
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_opinion_feed_back
    }

    override fun requestData() {
    }


}
