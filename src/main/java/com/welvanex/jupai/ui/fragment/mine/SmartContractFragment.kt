/*
 * Shows a paged list of contracts for one sign state, 10 per page, fetched with the stored token.
 * Pull-to-refresh restarts at page 1, load-more asks for the next page, and requestData clears and
 * reloads the current page. All three go through requestNetWork, whose reply fills the adapter and
 * sets the footer, the load-more switch and the empty view. onStart refreshes each time the
 * fragment starts.
 */
package com.welvanex.jupai.ui.fragment.mine

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.SmartContractAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas

import kotlinx.android.synthetic.main.fragment_smart_contract.*

class SmartContractFragment(private val mSignState: Int?) : BaseFragment() {
    // One-based page sent with each request; refresh sets it to 1 and load-more adds 1 before the
    // call.
    private var mPageNum: Int = 1
    // Read once during layout setup and sent with every request.
    private var token: String? = null
    private val mSmartContractAdapter by lazy {
        SmartContractAdapter()
    }

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.fragment_smart_contract
    }

    override fun initView() {
        rv_smart_contract.adapter = mSmartContractAdapter
        rv_smart_contract.layoutManager = LinearLayoutManager(requireContext())
        refresh_layout.setOnRefreshListener {
            mPageNum = 1
            mSmartContractAdapter.itemList.clear()
            // The refresh animation ends after 200 ms without waiting for the reply.
            refresh_layout.finishRefresh(200)
            requestNetWork()
        }
        refresh_layout.setOnLoadMoreListener {
            mPageNum++
            refresh_layout.finishLoadMore(200)
            requestNetWork()
        }
    }

    // This fetches whatever page mPageNum holds, so it is page 1 only until load-more has run.
    override fun requestData() {
        mSmartContractAdapter.itemList.clear()
        requestNetWork()
    }

    private fun requestNetWork() {
        // The page size of 10 here must match the 10 in the full-page check below.
        NetWork.service.getContractList(
            mPageNum, 10, mSignState, token
        ).ioMain().subscribe({
            when (it.code) {
                "00000" -> {
                    // A first page replaces the rows (the first load and onStart's refresh both ask
                    // for it); later pages are appended.
                    if (mPageNum == 1) mSmartContractAdapter.itemList.clear()
                    mSmartContractAdapter.itemList.addAll(it.data)
                    mSmartContractAdapter.notifyDataSetChanged()

                    // Emptiness is judged on the whole adapter list after appending, so a short
                    // later page still counts as non-empty.
                    if (mSmartContractAdapter.itemList.isNotEmpty()) {
                        refresh_layout.visibility = View.VISIBLE
                        none_rl.visibility = View.GONE

                        // A full page means more pages may follow
                        if (it.data.size >= 10) {
                            refresh_layout.setEnableLoadMore(true)
                            tv_foot.visibility = View.GONE
                        } else {
                            refresh_layout.setEnableLoadMore(false)
                            tv_foot.visibility = View.VISIBLE
                        }
                    } else {
                        // With no rows the empty view shows and the footer hides.
                        tv_foot.visibility = View.GONE
                        none_rl.visibility = View.VISIBLE
                    }
                }
                else -> {
                    Toas.showShort(context, it.message)
                }
            }
        }, {
            // A failed request only shows its message; the page number and rows stay as they were.
            Toas.showShort(context, it.message.toString())
        })
    }


    override fun onStart() {
        super.onStart()
        // The view may not exist yet on the first start, so the refresh is skipped then.
        if (refresh_layout != null) {
            refresh_layout.autoRefresh()
        }
    }

}
