/*
 * Lists contracts for one project, filtered by a sign state, with pull-to-refresh and load-more in
 * pages of 10. Both constructor values go to the request unchanged, null included. Each onStart
 * triggers autoRefresh, whose listener resets to page 1, empties the list and calls requestData.
 * Load-more raises mPageNum before requesting. The reply appends rows, replacing them on page 1,
 * then chooses between the empty-state layout and the list, and sets the footer and load-more
 * switch from hasNextPage.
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
import com.welvanex.jupai.bean.bean.ContractData
import com.welvanex.jupai.bean.bean.ContractListBean
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.ProjectContractManageAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.functions.Consumer

class ProjectContractManageFragment(private val mSignState: Int?, private val mProjectId: String?) : BaseFragment() {


    /**
     * Refresh sets it to 1 and load-more raises it before each request. requestData reads it both
     * for the call and to decide whether to clear the rows.
     */
    private var mPageNum : Int = 1
    private var token: String? = null

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.fragment_smart_contract
    }


    private val mAdapter: ProjectContractManageAdapter by lazy { ProjectContractManageAdapter() }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_smart_contract).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_smart_contract).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPageNum = 1
                mAdapter.itemList.clear()
                // Notifying straight after clearing empties the visible list at once, before the
                // reply comes back.
                mAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(200)
                requestData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(object: OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Example: after page 1, the first load-more asks for page 2, and those rows are
                // appended because mPageNum is no longer 1.
                mPageNum++
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(200)
                requestData()
            }
        })
    }

    override fun requestData() {
        NetWork.service.getProjectContractList(mPageNum, 10, token, mSignState, mProjectId)
                .ioMain()
                .subscribe(Consumer<ContractListBean> { it ->
                    when (it.code) {
                        "00000" -> {
                            val records: MutableList<ContractData> = it.data.list
                            // A first page replaces the rows (the first load and onStart's refresh both ask for it).
                            if (mPageNum == 1) mAdapter.itemList.clear()
                            mAdapter.itemList.addAll(records)
                            mAdapter.notifyDataSetChanged()
                            // Emptiness is judged on the whole adapter list after the append, so
                            // an empty later page keeps earlier rows on screen. Only a fully empty
                            // list shows none_rl and hides the footer.
                            if (mAdapter.itemList.isEmpty()) {
                                requireView().findViewById<TextView>(R.id.tv_foot).visibility = View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.none_rl).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.none_rl).visibility = View.GONE
                                // Load-more is changed only when rows exist. When the list is
                                // empty, the switch keeps whatever state it had before.
                                if (it.data.hasNextPage) {
                                    requireView().findViewById<TextView>(R.id.tv_foot).visibility = View.GONE
                                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_foot).visibility = View.VISIBLE
                                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                                }
                            }
                        }
                        else -> {
                            Toas.showShort(context, it.message)
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(context, "${it.message}") })
    }

    override fun onStart() {
        super.onStart()
        // view? makes this a no-op when onStart runs before the view exists. autoRefresh runs the
        // OnRefreshListener set in initView, which fetches page 1.
        if (view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null){
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        }
    }

}
