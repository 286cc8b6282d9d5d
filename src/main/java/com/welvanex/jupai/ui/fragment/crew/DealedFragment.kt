/*
 * Shows a paged list of apply records in ApplyListAdapter, with pull-to-refresh and load-more from
 * refresh_layout. mPageNum holds the next page to ask for. Refresh resets it to 1 and clears the
 * list, and each successful reply that reports another page advances it. requestData loads the
 * first page and also serves load-more, appending each page's items to the adapter.
 */
package com.welvanex.jupai.ui.fragment.crew

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.ApplyListAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_crew_department.*

class DealedFragment : BaseFragment() {
    private var token: String? = null
    private var mPageNum = 1
    private val mApplyListAdapter by lazy { ApplyListAdapter() }

    override fun getContentViewId() = R.layout.fragment_crew_department.apply {
        token = SpUtil.getInstance().getString("token")
    }

    override fun initView() {
        recycler_view.adapter = mApplyListAdapter
        recycler_view.layoutManager = LinearLayoutManager(context)
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The spinner closes after a 500 ms delay, not when the reply arrives.
                refresh_layout.finishRefresh(500)
                // Page and list are reset before requestData, so the first page replaces what was
                // shown instead of adding to it.
                mPageNum = 1
                mApplyListAdapter.itemList = emptyList()
                requestData()
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refresh_layout.finishLoadMore(500)
                // Fetches page mPageNum, which the last successful reply already advanced.
                requestData()
            }
        })
    }

    override fun requestData() {
        ioMain(NetWork.service.selectApplyCrewList(
            token,
            1,
            mPageNum,
            10
        ))
            .subscribe({
                when (it.code) {
                    "00000" -> {
                        // Example: page 1 with hasNextPage true moves mPageNum to 2 and keeps
                        // load-more on. Once a reply has no next page, mPageNum stays put, the
                        // footer shows and load-more is turned off.
                        if (it.data.hasNextPage) {
                            tv_foot.visibility = View.GONE
                            ++mPageNum
                            refresh_layout.setEnableLoadMore(true)
                        } else {
                            tv_foot.visibility = View.VISIBLE
                            refresh_layout.setEnableLoadMore(false)
                        }
                        // An empty page shows the empty view and hides the scroll view. Otherwise
                        // the page is appended to the items already in the adapter, so pages build
                        // up until a refresh clears them.
                        if (it.data.list.size != 0) {
                            none_rl.visibility = View.GONE
                            scrollview.visibility = View.VISIBLE
                            mApplyListAdapter.itemList += it.data.list
                            mApplyListAdapter.notifyDataSetChanged()
                        } else {
                            none_rl.visibility = View.VISIBLE
                            scrollview.visibility = View.GONE
                        }

                    }
                    else -> Toas.showShort(requireContext(), it.message)
                }
            }, { Toas.showShort(requireContext(), "${it.message}") })
    }
}
