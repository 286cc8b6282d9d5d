/*
 * Shows sign applications in tabs, one SignApplyListFragment per page. Each fragment gets a status
 * value and the projectId read from the intent. The "signState" extra picks the first visible
 * page, and every tab selection runs that page's onStart again. The search button posts the
 * current search text as a SignApplyEvent on EventBus's default bus, leaving filtering to whatever
 * subscribes.
 */
package com.welvanex.jupai.ui.activity.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.event.SignApplyEvent
import com.welvanex.jupai.ui.fragment.mine.SignApplyListFragment
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.PagerAdapter
import org.greenrobot.eventbus.EventBus

/**
 * 签约 申请列表
 */
class SignApplyListActivity : BaseActivity() {

    private val mTabTitles = arrayOf("全部", "待处理", "签约中", "已合作", "已拒绝")
    private var mFragments = arrayListOf<Fragment>()
    private lateinit var mPagerAdapter: PagerAdapter

    /**
     * Read in getContentViewId and passed to every fragment; it is null if the extra is absent.
     */
    private var projectId : String? = null
    private val mListener = object : OnOneOffClickListener() {

        override fun onSingleClick(v: View) {
            // The text is read at click time, so an empty field posts an empty string.
            EventBus.getDefault().post(SignApplyEvent(findViewById<EditText>(R.id.et_search).text.toString()))
        }
    }

    override fun getContentViewId(): Int {
        projectId = intent.getStringExtra("projectId")
        return R.layout.activity_sign_apply_list
    }

    override fun initView() {
        findViewById<TextView>(R.id.bar_title).text = "申请列表"
        findViewById<View>(R.id.back_btn).setOnClickListener {
            onBackPressed()
        }

        //从哪个页签进入 签约状态
        val signState = intent.getIntExtra("signState", 0)

        // The first page gets a null status; each later page at position n gets n - 1. For
        // example, position 2 gets status 1.
        mFragments.add(SignApplyListFragment(null,projectId))
        mFragments.add(SignApplyListFragment(0,projectId))
        mFragments.add(SignApplyListFragment(1,projectId))
        mFragments.add(SignApplyListFragment(2,projectId))
        mFragments.add(SignApplyListFragment(3,projectId))
        mFragments.add(SignApplyListFragment(4,projectId))
        mFragments.add(SignApplyListFragment(5,projectId))

        // Returns the instances built above, so each position always maps to the same fragment
        // object.
        mPagerAdapter = object : PagerAdapter(supportFragmentManager, mTabTitles) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }
        }
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Calls onStart on the selected page directly, so its start-up logic runs again
                // each time its tab is chosen.
                mFragments[p0!!.position].onStart()
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }
        })
        findViewById<ViewPager>(R.id.viewpager).adapter = mPagerAdapter

        findViewById<TabLayout>(R.id.tab_layout)
            .setSelectedTabIndicatorColor(resources.getColor(R.color.colorAccent))
        // The tabs are built from the pager and the adapter assigned above.
        findViewById<TabLayout>(R.id.tab_layout)
            .setupWithViewPager(findViewById(R.id.viewpager))
        findViewById<TabLayout>(R.id.tab_layout).isTabIndicatorFullWidth = false // 设置指示器长度和 text 长度一致

        // With no "signState" extra this is 0, which opens the "全部" page.
        findViewById<ViewPager>(R.id.viewpager).currentItem = signState

        findViewById<TextView>(R.id.search_btn).setOnClickListener(mListener)
    }

    /**
     * Nothing is loaded here; the pages are set up in initView.
     */
    override fun requestData() {
    }
}
