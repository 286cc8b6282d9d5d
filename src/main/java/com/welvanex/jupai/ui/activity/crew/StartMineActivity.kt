/*
 * Shows a paged list of the current user's own applications, fetched from the network with
 * optional type and status filters. The page counter and the two filter fields are shared state.
 * Pull-to-refresh and confirming a filter both reset the page to 1, clear the adapter and then
 * call loadData. Load-more calls loadData with whatever page the counter holds, and loadData
 * advances the counter only when the server reports another page. onStart calls autoRefresh, so
 * the list is rebuilt from page 1 whenever the screen becomes visible.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.MyApplyBean
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.AlreadyApprovalAdapter
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.FilterConfirmCallBack
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.functions.Consumer

class StartMineActivity : BaseActivity() {

    /**
     * Next page to request, starting at 1. loadData advances it only when the response has
     * hasNextPage set, so the next load-more asks for the following page; refresh and filter
     * confirm set it back to 1.
     */
    private var pageNum = 1

    private val mAlreadyApprovalAdapter: AlreadyApprovalAdapter by lazy { AlreadyApprovalAdapter() }

    /**
     * Current filters, sent unchanged with every request; both stay null until a filter is
     * confirmed in the popup.
     */
    private var mFilterType: Int? = null
    private var mFilterStatus: Int? = null

    override fun getContentViewId(): Int = R.layout.activity_start_mine

    override fun requestData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.bar_title).text = "我发起的"

        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener { onBackPressed() }

        findViewById<RecyclerView>(R.id.approval_rv).adapter = mAlreadyApprovalAdapter
        findViewById<RecyclerView>(R.id.approval_rv).layoutManager = LinearLayoutManager(this@StartMineActivity)

        findViewById<LinearLayout>(R.id.filter_start_mine_ll).setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View?) {
                // Copies the current filter into DialogUtil's shared fields right before the popup
                // is shown.
                DialogUtil.filterType = mFilterType
                DialogUtil.filterStatus = mFilterStatus
                DialogUtil.showFilterPopup(
                        this@StartMineActivity, findViewById<FrameLayout>(R.id.toolbar), 2, false,
                        object : FilterConfirmCallBack {
                            override fun onConfirm(type: Int?, status: Int?, name: String?) {
                                // A new filter means a new result set, so the list restarts at
                                // page 1 and is emptied first; otherwise the new rows would be
                                // appended after rows from the old filter.
                                pageNum = 1
                                mFilterType = type
                                mFilterStatus = status
                                mAlreadyApprovalAdapter.list.clear()
                                mAlreadyApprovalAdapter.notifyDataSetChanged()
                                loadData()
                            }
                        }
                )
            }

        })

        findViewById<SmartRefreshLayout>(R.id.refresh_start_mine).apply {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Clearing before loading makes page 1 replace the old rows instead of being
                    // added to them.
                    pageNum = 1

                    mAlreadyApprovalAdapter.list.clear()
                    mAlreadyApprovalAdapter.notifyDataSetChanged()
                    loadData()
                    // Ends the refresh animation after 500 ms, regardless of when the request
                    // actually completes.
                    findViewById<SmartRefreshLayout>(R.id.refresh_start_mine).finishRefresh(500)
                }
            })
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // No reset here: the page pageNum currently points at is fetched and appended.
                    loadData()
                    findViewById<SmartRefreshLayout>(R.id.refresh_start_mine).finishLoadMore(500)
                }
            })
        }
    }

    /**
     * Requests page pageNum with a page size of 10, using the token stored in SpUtil, and updates
     * the views on the main thread. For example, if page 1 returns with hasNextPage true, pageNum
     * becomes 2, and a following load-more fetches page 2 and appends it.
     */
    private fun loadData() {
        val token = SpUtil.getInstance().getString("token")
        NetWork.service.getMyApply(mFilterType, mFilterStatus, pageNum, 10, token)
                .ioMain()
                .subscribe(object : Consumer<MyApplyBean> {
                    override fun accept(bean: MyApplyBean) {
                        when (bean.code) {
                            "00000" -> {
                                // hasNextPage drives both the footer and load-more. When it is
                                // false, pageNum is left unchanged and load-more is switched off,
                                // so the last page is not requested again.
                                if (bean.data.hasNextPage) {
                                    findViewById<TextView>(R.id.tv_foot).visibility = View.GONE
                                    pageNum += 1
                                    findViewById<SmartRefreshLayout>(R.id.refresh_start_mine).setEnableLoadMore(true)
                                } else {
                                    findViewById<TextView>(R.id.tv_foot).visibility = View.VISIBLE
                                    findViewById<SmartRefreshLayout>(R.id.refresh_start_mine).setEnableLoadMore(false)
                                }
                                // A null or empty list for the requested page swaps the refresh
                                // layout for the empty view.
                                if (bean.data.list.isNullOrEmpty()) {
                                    findViewById<RelativeLayout>(R.id.none_rl).visibility = View.VISIBLE
                                    findViewById<SmartRefreshLayout>(R.id.refresh_start_mine).visibility = View.GONE
                                } else {
                                    findViewById<RelativeLayout>(R.id.none_rl).visibility = View.GONE
                                    findViewById<SmartRefreshLayout>(R.id.refresh_start_mine).visibility = View.VISIBLE

                                    mAlreadyApprovalAdapter.apply {
                                        type = 2
                                        // The isNullOrEmpty check above rules out null here, so !!
                                        // cannot throw.
                                        list.addAll(bean.data.list!!)
                                        notifyDataSetChanged()
                                    }
                                }
                            }
                            "S00001" -> {
                                Toas.showShort(this@StartMineActivity, bean.message)
                                findViewById<RelativeLayout>(R.id.none_rl).visibility = View.VISIBLE
                            }
                            "E00001" -> {
                                Toas.showShort(this@StartMineActivity, bean.message)
                                findViewById<RelativeLayout>(R.id.none_rl).visibility = View.VISIBLE
                            }
                            else -> {
                                Toas.showShort(this@StartMineActivity, bean.message)
                                findViewById<RelativeLayout>(R.id.none_rl).visibility = View.VISIBLE
                            }
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(this@StartMineActivity, "${it.message}") })

    }

    override fun onStart() {
        super.onStart()
        // autoRefresh fires the onRefresh listener above, so the list is reloaded from page 1 on
        // every start, including when returning from another screen.
        findViewById<SmartRefreshLayout>(R.id.refresh_start_mine).autoRefresh()
    }
}
