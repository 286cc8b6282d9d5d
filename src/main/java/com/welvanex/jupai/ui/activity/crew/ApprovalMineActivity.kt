/*
 * Shows approvals in two tabs, those waiting for the user and those already approved. Each tab is
 * a fragment in a ViewPager tied to a TabLayout.
 */
package com.welvanex.jupai.ui.activity.crew

import androidx.fragment.app.Fragment

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ui.fragment.crew.AlreadyApprovalFragment
import com.welvanex.jupai.ui.fragment.crew.WaitApprovalFragment
import com.welvanex.jupai.view.PagerAdapter

import kotlinx.android.synthetic.main.activity_approval_mine.*

/**
 *  Description 我审批的
 */
class ApprovalMineActivity : BaseActivity() {
    private lateinit var mPagerAdapter: PagerAdapter
    private val mTabTitles = arrayOf("待我审批的", "我已审批的")
    // Order matches mTabTitles: WaitApprovalFragment is at 0 for 待我审批的, and
    // AlreadyApprovalFragment is at 1 for 我已审批的.
    private var mFragments = ArrayList<Fragment>()
    override fun initView() {
        bar_title.text = "我审批的"
        back_btn.setOnClickListener { onBackPressed() }
        mFragments.add(WaitApprovalFragment())
        mFragments.add(AlreadyApprovalFragment())
        mPagerAdapter = object : PagerAdapter(supportFragmentManager, mTabTitles) {
            // Returns the fragment already held in mFragments at that position rather than
            // building a new one.
            override fun getItem(position: Int): Fragment = mFragments[position]
        }
        viewpager_approval.adapter = mPagerAdapter
        tab_approval.setSelectedTabIndicatorColor(resources.getColor(R.color.colorAccent))
        // Keeps the selected tab and the visible page in step whether the user taps or swipes.
        tab_approval.setupWithViewPager(viewpager_approval)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_approval_mine
    }

    // Empty; this screen makes no requests itself.
    override fun requestData() {
    }
}
