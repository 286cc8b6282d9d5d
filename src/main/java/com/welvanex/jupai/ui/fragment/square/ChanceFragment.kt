/*
 * Shows a paged list of cooperation entries fetched with the token stored in SpUtil, with
 * pull-to-refresh and load-more sharing one page counter. initView attaches the adapter and wires
 * both gestures, and onStart calls autoRefresh, whose listener resets to page 1 and calls
 * requestData. requestData reads the token on every call: without one it shows the empty panel and
 * sends nothing. Each successful page is appended to the adapter's list, and hasNextPage decides
 * whether load-more stays enabled and whether the end footer shows.
 */
package com.welvanex.jupai.ui.fragment.square

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.square.ChanceAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.ioMain
import kotlinx.android.synthetic.main.fragment_crew_department.*

class ChanceFragment : BaseFragment() {

    private var token: String? = null
    // Page to request next, at 10 items per page; refresh sets it back to 1 and load-more raises
    // it before requesting, so after pages 1 and 2 the next load-more asks for page 3.
    private var mPageNum: Int = 1
    private val mChanceAdapter by lazy {
        ChanceAdapter()
    }

    override fun initView() {

        tv_foot.visibility = View.GONE

        recycler_view.adapter = mChanceAdapter
        recycler_view.layoutManager = LinearLayoutManager(requireContext())
        refresh_layout.setOnRefreshListener {
            mPageNum = 1
            // Cleared before the request so the list empties at once; page 1 replaces the list
            // when it arrives.
            mChanceAdapter.itemList.clear()
            mChanceAdapter.notifyDataSetChanged()
            // The refresh animation is ended here, before the request is sent, so it never waits
            // on the response.
            refresh_layout.finishRefresh(500)
            requestData()
        }

        refresh_layout.setOnLoadMoreListener {
            // Incremented before requestData, which reads mPageNum when it builds the call.
            mPageNum += 1
            refresh_layout.finishLoadMore(500)
            requestData()
        }

    }


    override fun getContentViewId(): Int {
        return R.layout.fragment_crew_department
    }

    override fun onStart() {
        super.onStart()
        refresh_layout.autoRefresh()

    }

    override fun requestData() {
        token = SpUtil.getInstance().getString("token")
        // A null or empty token shows only the empty panel, and the current list and paging state
        // stay as they are.
        if(token.isNullOrEmpty()){
            tv_foot.visibility = View.GONE
            none_rl.visibility = View.VISIBLE
        }else{
            NetWork.service.getCooperation(mPageNum, 10, token)
                .ioMain()
                .subscribe({
                    when (it.code) {
                        "00000" -> {
                            // Page 1 replaces the list: the first load (from onViewCreated) and the
                            // refresh of onStart both ask for it.
                            if (mPageNum == 1) mChanceAdapter.itemList.clear()
                            mChanceAdapter.itemList.addAll(it.data.list)
                            mChanceAdapter.notifyDataSetChanged()
                            // Checks the whole accumulated list, not just this page, so an empty
                            // page 1 shows the empty panel while an empty later page keeps the
                            // existing rows.
                            if (mChanceAdapter.itemList.size > 0) {
                                refresh_layout.setEnableLoadMore(it.data.hasNextPage)
                                none_rl.visibility = View.GONE
                                // The footer appears only once the last page has been loaded.
                                if (it.data.hasNextPage) {
                                    tv_foot.visibility = View.GONE
                                } else {
                                    tv_foot.visibility = View.VISIBLE
                                }

                            } else {
                                tv_foot.visibility = View.GONE
                                none_rl.visibility = View.VISIBLE
                            }

                        }
                        else -> {
                            // Any code other than "00000" shows the server's message, and the list
                            // and page counter are left unchanged.
                            Toas.showShort(context, it.message)
                        }
                    }
                }, { Toas.showShort(context, "${it.message}") })
        }

    }
}
