/*
 * Shows application requests in two tabs, pending and handled, with one fragment per tab in a
 * ViewPager linked to a TabLayout.
 */
package com.welvanex.jupai.ui.activity.crew

import androidx.fragment.app.Fragment

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ui.fragment.crew.DealedFragment
import com.welvanex.jupai.ui.fragment.crew.WaitDealFragment
import com.welvanex.jupai.view.PagerAdapter

import kotlinx.android.synthetic.main.activity_apply_list.*

/**
 * Description 申请列表
 */
class ApplyListActivity : BaseActivity() {
    private lateinit var mPagerAdapter: PagerAdapter
    private val mTabTitles = arrayOf("待处理", "已处理")
    // Positions must match mTabTitles: index 0 is WaitDealFragment for 待处理, and index 1 is
    // DealedFragment for 已处理.
    private var mFragments = ArrayList<Fragment>()
    override fun initView() {
        bar_title.text = "申请列表"
        back_btn.setOnClickListener { onBackPressed() }
        mFragments.add(WaitDealFragment())
        mFragments.add(DealedFragment())
        mPagerAdapter = object : PagerAdapter(supportFragmentManager, mTabTitles) {
            // Returns the stored fragment at the pager position, so the instances created in
            // initView are reused.
            override fun getItem(position: Int): Fragment = mFragments[position]
        }
        viewpager_apply_list.adapter = mPagerAdapter
        tab_apply_list.setSelectedTabIndicatorColor(resources.getColor(R.color.colorAccent))
        // Links tab selection with page swipes in both directions.
        tab_apply_list.setupWithViewPager(viewpager_apply_list)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_apply_list
    }

    // Left empty; this screen sends no requests of its own.
    override fun requestData() {
    }
}
