/*
 * Shows a paged list of already-processed approvals, ten items per request, with filter,
 * pull-to-refresh and load-more. Confirming a filter or refreshing resets pageNum to 1, clears the
 * adapter and calls requestData. Load-more calls requestData with the current pageNum. requestData
 * reads the saved token and fetches the page. On code "00000" it advances pageNum when more pages
 * exist, appends the items and toggles the footer and empty view; any other code or an error shows
 * a toast.
 */
package com.welvanex.jupai.ui.fragment.crew

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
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

import kotlinx.android.synthetic.main.fragment_wait_approval.*

class AlreadyApprovalFragment : BaseFragment() {

    private val mAlreadyApprovalAdapter by lazy { AlreadyApprovalAdapter() }

    // Next page to request. It starts at 1 and only advances when a response reports hasNextPage.
    private var pageNum = 1

    override fun getContentViewId(): Int {
        return R.layout.fragment_wait_approval
    }


    // Filter values sent with every request. They stay null until a filter is confirmed and are
    // kept across refresh and load-more.
    private var mFilterType: Int? = null
    private var mFilterStatus: Int? = null
    private var mCreateUserName: String? = null

    override fun initView() {
        approval_rv.adapter = mAlreadyApprovalAdapter
        approval_rv.layoutManager = LinearLayoutManager(requireContext())

        filter_wait_approval_ll.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View?) {
                DialogUtil.showFilterPopup(requireActivity(),
                    top_view,
                    1,
                    true,
                    object : FilterConfirmCallBack {
                        override fun onConfirm(
                            filterType: Int?,
                            filterStatus: Int?,
                            searchName: String?
                        ) {
                            // Resetting the page and clearing the list first makes the filtered
                            // results replace the current rows instead of being appended to them.
                            pageNum = 1
                            mFilterType = filterType
                            mFilterStatus = filterStatus
                            mCreateUserName = searchName
                            mAlreadyApprovalAdapter.list.clear()
                            requestData()
                        }
                    })
            }
        })


        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                mAlreadyApprovalAdapter.list.clear()
                requestData()
                // Ends the spinner after 500 ms, whether or not the response has arrived yet.
                refresh_layout.finishRefresh(500);
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Reuses pageNum as the last response left it, e.g. 2 after the first page
                // reported a next page.
                requestData()
                refresh_layout.finishLoadMore(500);
            }
        })

    }


    override fun requestData() {

        val token = SpUtil.getInstance().getString("token")
        ioMain(
            NetWork.service.getMyAudit(
                mFilterType,
                mFilterStatus,
                mCreateUserName, pageNum, 10, token
            )
        )!!.subscribe(Consumer { bean: MyApplyBean ->
            when (bean.code) {
                "00000" -> {
                    val data = bean.data
                    // Example: page 1 with hasNextPage true sets pageNum to 2 and keeps load-more
                    // on. A last page shows the footer and disables load-more, so that page is
                    // never requested again.
                    if (data.hasNextPage) {
                        tv_foot.visibility = View.GONE
                        pageNum++
                        refresh_layout.isEnableLoadMore = true
                    } else {
                        tv_foot.visibility = View.VISIBLE
                        refresh_layout.isEnableLoadMore = false
                    }
                    val list = data.list
                    // A null or empty page swaps the list for the empty view, which can still be
                    // pulled down to refresh.
                    if (list == null || list.isEmpty()) {
                        none_rl.visibility = View.VISIBLE
                        approval_rv.visibility = View.GONE
                    } else {
                        none_rl.visibility = View.GONE
                        approval_rv.visibility = View.VISIBLE
                        mAlreadyApprovalAdapter.type = 1
                        // Rows are appended, so earlier pages stay above the new ones until a
                        // refresh or filter clears the list.
                        mAlreadyApprovalAdapter.list.addAll(list)
                        mAlreadyApprovalAdapter.notifyDataSetChanged()
                    }
                }
                else -> Toas.showShort(requireContext(), bean.message)
            }
        }, Consumer<Throwable> { Toas.showShort(requireContext(), "${it.message}") }
        )


    }

}
