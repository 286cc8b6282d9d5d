/*
 * Shows a paged list from getSendList and supports pull-to-refresh, load-more and a filter popup.
 * The activity keeps three pieces of state: pageNum, the two filter fields and the adapter's list.
 * A filter confirm or a pull-to-refresh resets pageNum to 1 and clears the list before calling
 * requestData. Load-more calls requestData with whatever pageNum is current. requestData asks for
 * pages of 10 and adds each successful page to the adapter.
 */
package com.welvanex.jupai.ui.activity.crew

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.MyApplyBean
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.AlreadyApprovalAdapter
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.FilterConfirmCallBack
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_start_mine.*

class CopyToMeActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_start_mine
    }

    // This is the next page to request. It only advances after a successful response that reports
    // hasNextPage.
    var pageNum: Int = 1
    // A null filter is passed to getSendList as is, for no filter chosen.
    var mFilterType: Int? = null
    var mFilterStatus: Int? = null


    val mAlreadyApprovalAdapter by lazy { AlreadyApprovalAdapter() }

    override fun initView() {
        bar_title.text = "抄送我的"
        back_btn.setOnClickListener {
            onBackPressed()
        }
        approval_rv.adapter = mAlreadyApprovalAdapter
        approval_rv.layoutManager = LinearLayoutManager(this@CopyToMeActivity)
        filter_start_mine_ll.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                DialogUtil.showFilterPopup(
                    this@CopyToMeActivity,
                    toolbar,
                    3,
                    false,
                    object : FilterConfirmCallBack {
                        override fun onConfirm(
                            filterType: Int?,
                            filterStatus: Int?,
                            searchName: String?
                        ) {
                            // The page is reset and the list cleared before requesting, so
                            // filtered results replace the old rows instead of being added below
                            // them.
                            pageNum = 1
                            mFilterType = filterType
                            mFilterStatus = filterStatus
                            mAlreadyApprovalAdapter.list.clear()
                            mAlreadyApprovalAdapter.notifyDataSetChanged()
                            requestData()
                        }

                    });
            }

        })

        refresh_start_mine.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                mAlreadyApprovalAdapter.list.clear()
                mAlreadyApprovalAdapter.notifyDataSetChanged()
                requestData()
                // This is called right after the asynchronous request starts, not when the
                // response arrives, so the indicator closes after 500 ms whatever the network
                // does.
                refresh_start_mine.finishRefresh(500)
            }

        })
        refresh_start_mine.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Relies on pageNum having been advanced by the previous successful response.
                requestData()
                refresh_start_mine.finishLoadMore(500)
            }

        })


    }

    override fun requestData() {
        // The token is read from SpUtil on every call and passed along even when it is null.
        val token: String? = SpUtil.getInstance().getString("token");
        (NetWork.service.getSendList(mFilterType, mFilterStatus, pageNum, 10, token))
                .ioMain()
                .subscribe(Consumer<MyApplyBean> {
                    // Only a code equal to "00000" takes this path. Any other code goes to the
                    // else branch.
                    if (it.code == "00000") {
                        // For example, if page 1 returns hasNextPage true, pageNum becomes 2 and
                        // load-more stays on. When the last page returns false, pageNum stays the
                        // same, the footer appears and load-more is turned off.
                        if (it.data.hasNextPage) {
                            tv_foot.visibility = View.GONE
                            pageNum += 1
                            refresh_start_mine.setEnableLoadMore(true)
                        } else {
                            tv_foot.visibility = View.VISIBLE
                            refresh_start_mine.setEnableLoadMore(false)
                        }


                        val list = it.data.list
                        // An empty or null page shows the empty view and hides the whole refresh
                        // layout, whatever rows the adapter already holds.
                        if (list == null || list.isEmpty()) {
                            none_rl.visibility = View.VISIBLE
                            refresh_start_mine.visibility = View.GONE
                        } else {
                            none_rl.visibility = View.GONE
                            refresh_start_mine.visibility = View.VISIBLE
                            // The adapter type is set to 3 on every non-empty response, before the
                            // rows are added.
                            mAlreadyApprovalAdapter.type = 3
                            mAlreadyApprovalAdapter.list.addAll(list)
                            mAlreadyApprovalAdapter.notifyDataSetChanged()
                        }

                    } else {
                        // On a failure code the server's message is shown and the empty view
                        // appears. The refresh layout's visibility is left unchanged.
                        Toas.showShort(this@CopyToMeActivity, it.message)
                        none_rl.visibility = View.VISIBLE

                    }
                }, Consumer<Throwable> { Toas.showShort(this@CopyToMeActivity, "${it.message}") })
    }
}
