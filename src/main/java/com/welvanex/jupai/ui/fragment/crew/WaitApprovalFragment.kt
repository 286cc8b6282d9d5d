/*
 * Shows a paged list of items waiting for review. Each page is fetched with the stored login
 * token, plus an optional type filter and name search. Pull-to-refresh and the filter popup both
 * reset to page 1 and clear the adapter before fetching. Load-more fetches the page the counter
 * already points at, because each successful response moves it forward. Every result is added to
 * one shared adapter list, and each response sets the footer, the load-more switch and the empty
 * view.
 */
package com.welvanex.jupai.ui.fragment.crew

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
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
import kotlinx.android.synthetic.main.fragment_wait_approval.*

/*
 * 待审核列表
 * */
class WaitApprovalFragment : BaseFragment() {
    // Next page to request. It starts at 1 and grows only when a response reports that another
    // page exists.
    var pageNum: Int = 1

    private val mAlreadyApprovalAdapter by lazy { AlreadyApprovalAdapter() }


    // Values picked in the filter popup. They stay null until the popup is confirmed, and they are
    // then reused by every later refresh and load-more request.
    private var mFilterType: Int? = null
    private var mCreateUserName: String? = null
    override fun getContentViewId() = R.layout.fragment_wait_approval
    override fun initView() {
        approval_rv.adapter=mAlreadyApprovalAdapter
        approval_rv.layoutManager=LinearLayoutManager(requireContext())

        //筛选
        filter_wait_approval_ll.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View?) {
               DialogUtil.showFilterPopup(requireActivity(),top_view,0,true,object : FilterConfirmCallBack{
                   // A new filter makes the loaded pages stale, so the counter and the list are
                   // reset before page 1 is fetched with the new values.
                   override fun onConfirm(filterType: Int?, filterStatus: Int?, searchName: String?) {
                       pageNum=1
                       mFilterType = filterType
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
                // The spinner closes after a 500 ms delay, whether or not the request has
                // returned.
                refresh_layout.finishRefresh(500)
            }
        })

        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // There is no reset here, because pageNum already points at the page after the
                // last one loaded.
                requestData()
                refresh_layout.finishLoadMore(500)
            }
        })
    }

    override fun requestData() {
        val userToken = SpUtil.getInstance().getString("token")

        // Requests page pageNum with a fixed 10, and passes null filter values when none were
        // chosen.
        NetWork.service.getWaitAudit(mFilterType,mCreateUserName,pageNum,10,userToken).ioMain()
            .subscribe({
                // Only code "00000" counts as success. Any other code shows the server's message,
                // and a failed request shows the error's message.
                when (it.code) {
                    "00000" -> {
                        if (it.data.hasNextPage) {
                            tv_foot.visibility = View.GONE
                            // Example: page 1 returns hasNextPage, so pageNum becomes 2 and the
                            // next load-more asks for page 2.
                            pageNum += 1
                            refresh_layout.setEnableLoadMore(true)
                        } else {
                            // On the last page the footer is shown and load-more is switched off
                            // until a later response reports another page.
                            tv_foot.visibility = View.VISIBLE
                            refresh_layout.setEnableLoadMore(false)
                        }
                        // An empty page hides only the list, so the empty state can still be
                        // pulled down to refresh.
                        if (it.data.list.isNullOrEmpty()) {
                            none_rl.visibility = View.VISIBLE
                            approval_rv.visibility = View.GONE
                        } else {
                            none_rl.visibility = View.GONE
                            approval_rv.visibility = View.VISIBLE
                            // The type is set to 0 before each append, and its effect lies in the
                            // adapter.
                            mAlreadyApprovalAdapter.type=0
                            mAlreadyApprovalAdapter.list.addAll(it.data.list)
                            mAlreadyApprovalAdapter.notifyDataSetChanged()
                        }
                    }
                    else -> Toas.showShort(requireContext(), it.message)
                }
            }, { Toas.showShort(requireContext(), "${it.message}") })
    }

}
