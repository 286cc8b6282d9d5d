/*
 * Shows the user's apply records in a paged list with pull-to-refresh and load-more. mPageNum is
 * the page to fetch next. requestData asks for 10 rows at that page and appends them. It advances
 * mPageNum only when the server reports another page. Refresh resets the page to 1 and empties the
 * list before requesting. The footer text and the load-more switch follow hasNextPage, and a reply
 * with no rows swaps the list for the empty-state layout none_rl.
 */
package com.welvanex.jupai.ui.fragment.mine

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.bean.bean.ApplyRecordBean
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.ApplyMineAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.functions.Consumer

class JoinCrewApplyFragment: BaseFragment() {

    /**
     * Starts at 1 and moves forward only in requestData on a successful reply with hasNextPage. A
     * failed or rejected call therefore leaves it unchanged, so the next load-more asks for the
     * same page again.
     */
    private var mPageNum: Int = 1
    private var token: String? = null

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.fragment_crew_department
    }

    private val mApplyMineAdapter: ApplyMineAdapter by lazy { ApplyMineAdapter() }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mApplyMineAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // finishRefresh(500) closes the pull indicator after a fixed delay instead of
                // waiting for the reply, so it can close before the data arrives.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(500)
                mPageNum = 1
                // The list is emptied before the request so that page 1 replaces the old rows
                // instead of being appended after them.
                mApplyMineAdapter.list.clear()
                requestData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(object: OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(500)
                // The page is not raised here, because requestData already advanced mPageNum after
                // the last reply that reported a next page.
                requestData()
            }
        })
    }

    override fun requestData() {
        NetWork.service.getMyApplyRecord(mPageNum, 10, token)
                .ioMain()
                .subscribe(Consumer<ApplyRecordBean> {
                    when (it.code) {
                        "00000" -> {
                            // Example: page 1 returns hasNextPage true, so mPageNum becomes 2 and
                            // load-more stays on. If page 2 then returns false, mPageNum stays 2,
                            // the footer shows and load-more is switched off.
                            if (it.data.hasNextPage) {
                                mPageNum++
                                requireView().findViewById<TextView>(R.id.tv_foot).visibility = View.GONE
                                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_foot).visibility = View.VISIBLE
                                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                            }
                            // The check looks only at this reply's rows, not at rows the adapter
                            // already holds.
                            if (it.data.list.isEmpty()) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.none_rl).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.VISIBLE
                                requireView().findViewById<RelativeLayout>(R.id.none_rl).visibility = View.GONE
                                mApplyMineAdapter.list.addAll(it.data.list)
                                mApplyMineAdapter.notifyDataSetChanged()
                            }
                        }
                        else -> {
                            // A non-"00000" code leaves mPageNum, the list and the view states as
                            // they were.
                            Toas.showShort(context, it.message)
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(context, "${it.message}") })
    }
}
