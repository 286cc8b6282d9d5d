/*
 * Fetches one page of the account's project applications, filtered by mStatus, and appends the
 * rows to a RecyclerView list. CooperateApplyFragment creates one of these per tab. The token is
 * read from SpUtil when the layout id is requested and is sent with the request. A reply code
 * other than "00000", or a failed call, only shows a toast with the message.
 */
package com.welvanex.jupai.ui.fragment.mine

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.bean.bean.CooperationBean
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.square.CooperateApplyAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas

import io.reactivex.functions.Consumer

class CooperateFragment(private val mStatus: Int?) : BaseFragment() {

    private var mPageNum: Int = 1
    private var token: String? = null

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.fragment_crew_department
    }

    /**
     * Lazy, so initView and requestData both use the one adapter instance created on first access.
     */
    private val mCooperateApplyAdapter: CooperateApplyAdapter by lazy { CooperateApplyAdapter() }

    override fun initView() {
        // The footer text stays hidden here, because nothing in this class shows it again.
        requireView().findViewById<TextView>(R.id.tv_foot).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mCooperateApplyAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext())
    }

    override fun requestData() {
        // mStatus goes to the request unchanged, null included, with a fixed page size of 10.
        NetWork.service.getProjectApplyListByAccountId(mPageNum, 10, token, mStatus)
                .ioMain()
                .subscribe(Consumer<CooperationBean> {
                    when (it.code) {
                        "00000" -> {
                            // Rows are added after any existing rows, so each call of requestData
                            // appends to the list rather than replacing it.
                            mCooperateApplyAdapter.itemList.addAll(it.data.list)
                            mCooperateApplyAdapter.notifyDataSetChanged()
                        }
                        else -> {
                            Toas.showShort(context, it.message)
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(context, "${it.message}") })
    }
}
