/*
 * Inflates the apply detail layout through the base activity; its view setup and data request
 * hooks do nothing.
 */
package com.welvanex.jupai.ui.activity.project

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity

class ApplyDetailActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_apply_detail
    }

    override fun initView() {

    }

    override fun requestData() {

    }

}
