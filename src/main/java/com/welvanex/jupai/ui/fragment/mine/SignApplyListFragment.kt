/*
 * Shows one project's sign applications as a paged list of 10 rows per page, filtered by sign
 * state and a search key. Pull-to-refresh and load-more both set the page and then call
 * requestData, whose reply fills the adapter and sets the footer, the load-more switch and the
 * empty view. EventBus events change the key and trigger a refresh, and onStart refreshes too.
 */
package com.welvanex.jupai.ui.fragment.mine

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.bean.event.SignApplyEvent
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.SignApplyListAdapter
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas

import kotlinx.android.synthetic.main.fragment_smart_contract.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Both arguments are passed unchanged as filters to every list request, and either may be null.
 */
class SignApplyListFragment(private val mSignState: Int?, private val mProjectId: String?) :
    BaseFragment() {
    /**
     * One-based page sent with each request; refresh resets it to 1 and load-more adds 1 before
     * asking.
     */
    private var mPageNum: Int = 1
    private var token: String? = null
    /**
     * Key from the latest SignApplyEvent; it stays null until one arrives and is then sent with
     * every request.
     */
    private var key: String? = null
    private val mSignApplyListAdapter by lazy {
        SignApplyListAdapter()
    }

    override fun getContentViewId(): Int {
        // The subscription starts with layout setup and ends only in onDestroy, so events can
        // arrive while the view is gone.
        EventBus.getDefault().register(this)
        token = SpUtil.getInstance().getString("token")
        return R.layout.fragment_smart_contract
    }

    override fun initView() {
        rv_smart_contract.adapter = mSignApplyListAdapter
        rv_smart_contract.layoutManager = LinearLayoutManager(requireContext())
        refresh_layout.setOnRefreshListener {
            mPageNum = 1
            // Clearing at once lets the list show empty while page 1 loads.
            mSignApplyListAdapter.itemList.clear()
            mSignApplyListAdapter.notifyDataSetChanged()
            // The refresh animation ends after 200 ms whatever the reply does.
            refresh_layout.finishRefresh(200)
            requestData()
        }
        refresh_layout.setOnLoadMoreListener {
            // Advancing first makes requestData fetch the next page, e.g. page 2 after the first
            // 10 rows.
            mPageNum++
            refresh_layout.finishLoadMore(200)
            requestData()
        }

    }

    override fun requestData() {
        LogUtil.w("SmartContractFragment: onStart ${mSignState}")
        NetWork.service.getProjectApplyListByProjectId(
            mPageNum, 10, mProjectId, token, mSignState, key
        ).ioMain().subscribe({
            // Only code "00000" counts as success; any other code shows the server message
            // instead.
            when (it.code) {
                "00000" -> {
                    // A first page replaces the rows (the first load and onStart's refresh both ask for it).
                    if (mPageNum == 1) mSignApplyListAdapter.itemList.clear()
                    mSignApplyListAdapter.itemList.addAll(it.data.list)
                    mSignApplyListAdapter.notifyDataSetChanged()
                    // The server's hasNextPage flag alone decides whether load-more stays on.
                    if (it.data.hasNextPage) {
                        tv_foot.visibility = View.GONE
                        refresh_layout.setEnableLoadMore(true)
                    } else {
                        tv_foot.visibility = View.VISIBLE
                        refresh_layout.setEnableLoadMore(false)
                    }

                    // The check runs on the whole adapter list after appending, not just on this
                    // page.
                    if (mSignApplyListAdapter.itemList.isEmpty()) {
                        none_rl.visibility = View.VISIBLE
                    } else {
                        none_rl.visibility = View.GONE
                    }
                }
                else -> {
                    Toas.showShort(context, it.message)
                }
            }
        }, { Toas.showShort(context, "${it.message}") })
    }


    /**
     * Main thread because views are touched; autoRefresh runs the refresh listener, restarting at
     * page 1 with the new key. A page whose view is gone loads with the key when it comes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(event: SignApplyEvent) {
        key = event.key
        refresh_layout?.autoRefresh()
    }


    override fun onStart() {
        super.onStart()
        // The view may not exist yet on the first start, so the refresh is skipped then.
        if (refresh_layout != null) {
            refresh_layout.autoRefresh()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
