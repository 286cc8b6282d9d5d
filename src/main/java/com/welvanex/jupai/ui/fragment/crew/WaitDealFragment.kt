/*
 * Shows a paged list of applications, fetched with a token that is cached when the layout id is
 * requested. Refresh resets the page counter and empties the adapter's list before fetching page
 * 1. Load-more fetches whatever page the counter holds. Each successful response adds to the
 * adapter's list and sets the footer, the load-more switch and the empty view.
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

class WaitDealFragment : BaseFragment() {
    //分页
    private var mPageNum = 1

    private val mApplyListAdapter by lazy { ApplyListAdapter() }

    // Read only in getContentViewId, so requestData keeps sending the value captured there.
    private var token: String? = null

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.fragment_crew_department
    }

    override fun initView() {
        recycler_view.adapter = mApplyListAdapter
        recycler_view.layoutManager = LinearLayoutManager(context)

        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Closes the spinner after 500 ms without waiting for the request to return.
                refresh_layout.finishRefresh(500)
                mPageNum = 1
                // Emptying the list first stops page 1 from being added after the rows of an older
                // load.
                mApplyListAdapter.itemList = emptyList()
                requestData()
            }
        })

        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refresh_layout.finishLoadMore(500)
                requestData()
            }
        })
    }


    override fun requestData() {
        // Sends the cached token, a fixed 0, the current page and 10. Code "00000" is success, and
        // anything else or an error shows a toast.
        NetWork.service.selectApplyCrewList(token, 0, mPageNum, 10)
            .ioMain().subscribe({
                when (it.code) {
                    "00000" -> {
                        if (it.data.hasNextPage) {
                            tv_foot.visibility = View.GONE
                            // Advances only while more pages exist. Example: page 1 with more
                            // pages moves the counter to 2, so the next load-more asks for page 2.
                            mPageNum++
                            refresh_layout.setEnableLoadMore(true)
                        } else {
                            tv_foot.visibility = View.VISIBLE
                            refresh_layout.setEnableLoadMore(false)
                        }
                        if (it.data.list.size != 0) {
                            none_rl.visibility = View.GONE
                            scrollview.visibility = View.VISIBLE
                            // += builds a combined list of the old and new rows, and the adapter
                            // is then told to redraw.
                            mApplyListAdapter.itemList += it.data.list
                            mApplyListAdapter.notifyDataSetChanged()
                        } else {
                            // An empty page hides the whole scroll container, not just the list,
                            // and shows the empty view.
                            none_rl.visibility = View.VISIBLE
                            scrollview.visibility = View.GONE
                        }
                    }
                    else -> Toas.showShort(requireContext(), it.message)
                }
            }, { Toas.showShort(requireContext(), "${it.message}") })
    }

}
