/*
 * Personal profile screen. It sets the title, wires the back button to onBackPressed, and shows
 * personal tags from PersonalTagAdapter in a five-column grid.
 */
package com.welvanex.jupai.ui.activity.mine

import androidx.recyclerview.widget.GridLayoutManager
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ui.adapter.mine.PersonalTagAdapter
import kotlinx.android.synthetic.main.activity_personal_profile.*

class PersonalProfileActivity : BaseActivity() {
    // The adapter is created lazily, on its first access when initView assigns it.
    private val mPersonalTagAdapter: PersonalTagAdapter by lazy {
        PersonalTagAdapter()
    }

    override fun initView() {
        bar_title.text = "个人简介"
        back_btn.setOnClickListener {
            onBackPressed()
        }

        rv_personal_tag.adapter = mPersonalTagAdapter
        // With a span count of 5 and one span per item, seven tags fill one row of five and a
        // second row of two.
        rv_personal_tag.layoutManager = GridLayoutManager(this, 5)

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_personal_profile
    }

    override fun requestData() {
    }


}
