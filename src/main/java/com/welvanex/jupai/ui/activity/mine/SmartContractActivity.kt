/*
 * Shows the user's contracts in four tabs, each backed by a SmartContractFragment. Each fragment's
 * argument equals its tab position. The "signState" extra chooses the tab that opens first, and
 * selecting a tab calls that fragment's onStart again. The pager adapter hands back the prebuilt
 * fragments by position.
 */
package com.welvanex.jupai.ui.activity.mine

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ui.fragment.mine.SmartContractFragment
import com.welvanex.jupai.view.PagerAdapter

//智能合约页面
class SmartContractActivity : BaseActivity() {

    private val mTabTitles = arrayOf("全部","待我签署", "待他人签署", "已完成")
    private var mFragments = arrayListOf<Fragment>()
    private lateinit var mPagerAdapter: PagerAdapter

    override fun initView() {

        findViewById<TextView>(R.id.bar_title).text = "我的合约"
        findViewById<View>(R.id.back_btn).setOnClickListener {
            onBackPressed()
        }

        //从哪个页签进入 签约状态
        val signState = intent.getIntExtra("signState",0)

        // The arguments 0–3 follow mTabTitles. For example, SmartContractFragment(1) sits under
        // "待我签署".
        mFragments.add(SmartContractFragment(0))
        mFragments.add(SmartContractFragment(1))
        mFragments.add(SmartContractFragment(2))
        mFragments.add(SmartContractFragment(3))

        mPagerAdapter = object : PagerAdapter(supportFragmentManager, mTabTitles) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }
        }
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Runs the chosen page's onStart again on every selection.
                mFragments[p0!!.position].onStart()
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }
        })
        findViewById<ViewPager>(R.id.viewpager).adapter = mPagerAdapter

        findViewById<TabLayout>(R.id.tab_layout)
            .setSelectedTabIndicatorColor(resources.getColor(R.color.black))
        findViewById<TabLayout>(R.id.tab_layout)
            .setupWithViewPager(findViewById(R.id.viewpager))
        findViewById<TabLayout>(R.id.tab_layout).isTabIndicatorFullWidth = false // 设置指示器长度和 text 长度一致

        // For example, signState 2 opens "待他人签署"; a missing extra opens "全部".
        findViewById<ViewPager>(R.id.viewpager).currentItem = signState
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_smart_contract
    }

    /**
     * Nothing is loaded here; each fragment handles its own tab.
     */
    override fun requestData() {

    }

}
