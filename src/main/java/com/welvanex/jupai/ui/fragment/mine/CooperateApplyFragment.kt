/*
 * Hosts five CooperateFragment pages in a ViewPager with a TabLayout. Each page gets a status
 * argument: null for the first page, then 0 to 3. Each page appears under the title at the same
 * index in mTabTitles, so the two lists must keep the same length and order.
 */
package com.welvanex.jupai.ui.fragment.mine

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.view.PagerAdapter

class CooperateApplyFragment : BaseFragment() {

    private val mTabTitles = arrayOf("全部", "已申请", "签约中", "已合作", "已拒绝")
    private var mFragments = ArrayList<Fragment>()
    private var mPagerAdapter: PagerAdapter? = null
    override fun getContentViewId(): Int {
        return R.layout.fragment_cooperate_apply
    }

    override fun initView() {
        // getItem indexes mFragments by tab position, so this add order must line up with
        // mTabTitles.
        mFragments.add(CooperateFragment(null))
        mFragments.add(CooperateFragment(0))
        mFragments.add(CooperateFragment(1))
        mFragments.add(CooperateFragment(2))
        mFragments.add(CooperateFragment(3))
        mPagerAdapter = object : PagerAdapter(childFragmentManager, mTabTitles) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }
        }
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = mPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tab_layout).setSelectedTabIndicatorColor(resources.getColor(R.color.colorAccent))
        requireView().findViewById<TabLayout>(R.id.tab_layout).isTabIndicatorFullWidth = false
        // setupWithViewPager builds the tabs from the pager's adapter, so it runs after the
        // adapter has been assigned.
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))

    }

    override fun requestData() {
    }

}
