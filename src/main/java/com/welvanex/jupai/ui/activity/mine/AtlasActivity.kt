/*
 * Gallery screen that only sets its title and sends the back button to onBackPressed; requestData
 * loads nothing.
 */
package com.welvanex.jupai.ui.activity.mine

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity

import kotlinx.android.synthetic.main.activity_atlas.*

class AtlasActivity:BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_atlas
    }

    override fun initView() {
        bar_title.text = "图集"
        back_btn.setOnClickListener {
            onBackPressed()
        }
    }

    override fun requestData() {
    }

}
