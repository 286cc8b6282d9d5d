/*
 * Shows one project's contracts in seven tabbed pages, each a ProjectContractManageFragment that
 * gets a state filter and the projectId from the intent. The fragments sit in mFragments in the
 * same order as mTabTitles, and the ViewPager's adapter serves them by position. The TabLayout is
 * bound to the pager, so the two stay in step. The page shown first comes from the "signState"
 * extra.
 */
package com.welvanex.jupai.ui.activity.mine

import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ui.fragment.mine.ProjectContractManageFragment
import com.welvanex.jupai.view.PagerAdapter

class ProjectContractManageActivity : BaseActivity() {
    private lateinit var mPagerAdapter: PagerAdapter
    private val mTabTitles = arrayOf("全部", "待签约", "已签约", "驳回签约", "取消签约", "执行中", "已完成")
    private var mFragments = ArrayList<Fragment>()
    private var projectId: String? = null

    override fun getContentViewId(): Int {
        // initView passes projectId to every fragment, so it relies on this method having run
        // first.
        projectId = intent.getStringExtra("projectId")
        return R.layout.activity_smart_contract
    }

    override fun initView() {
        findViewById<TextView>(R.id.bar_title).text = "项目合约管理"
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener {
            onBackPressed()
        }

        // Used below as a page index, so 0 (also the default) opens the first tab, whose filter is
        // null.
        val signState = intent.getIntExtra("signState",0)


        // List index and title index must match: position 0 gets a null filter, and position k
        // gets filter k-1, e.g. "已签约" at index 2 gets 1.
        mFragments.add(ProjectContractManageFragment(null,projectId))
        mFragments.add(ProjectContractManageFragment(0,projectId))
        mFragments.add(ProjectContractManageFragment(1,projectId))
        mFragments.add(ProjectContractManageFragment(2,projectId))
        mFragments.add(ProjectContractManageFragment(3,projectId))
        mFragments.add(ProjectContractManageFragment(4,projectId))
        mFragments.add(ProjectContractManageFragment(5,projectId))
        mPagerAdapter = object : PagerAdapter(supportFragmentManager, mTabTitles) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }
        }
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Calls onStart on the fragment at the selected tab's position by hand, so its
                // onStart work runs again on every selection; the !! throws if the tab is null.
                mFragments[p0?.position!!].onStart()
            }
        })
        findViewById<ViewPager>(R.id.viewpager).adapter = mPagerAdapter
        findViewById<TabLayout>(R.id.tab_layout).setSelectedTabIndicatorColor(resources.getColor(R.color.colorAccent))
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        findViewById<TabLayout>(R.id.tab_layout).isTabIndicatorFullWidth = false
        // Runs after setupWithViewPager, so the matching tab is selected along with the page.
        findViewById<ViewPager>(R.id.viewpager).currentItem = signState
    }

    override fun requestData() {
    }
}
