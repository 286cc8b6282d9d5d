/*
 * Lists the applications received for one project, one page at a time, with pull-to-refresh and
 * load-more. The token is read from shared preferences when the layout id is requested, and the
 * project id is read from the intent on every request. A refresh resets the page to 1 and empties
 * the adapter before requesting, while load-more moves to the next page. Each successful response
 * adds its rows and updates the title count, the footer, the load-more switch and the empty view.
 * Coming back to the screen starts an automatic refresh.
 */
package com.welvanex.jupai.ui.activity.project

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.square.ApplySendMeAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class ApplySendMeActivity : BaseActivity() {
    /**
     * Page number sent with each request. It starts at 1, goes back to 1 on refresh, grows on
     * load-more and steps back when a later page fails.
     */
    private var mPageNum: Int = 1
    private var token: String? = null
    private var mProjectId: String? = null
    private var mSignState: Int? = null
    private var key: String? = null

    private val mAdapter by lazy {
        ApplySendMeAdapter()
    }

    override fun getContentViewId(): Int {
        // The token is stored under "token"; requestData sends it with every list request.
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_apply_send_me
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        findViewById<RecyclerView>(R.id.rv_apply).apply {
            adapter = mAdapter
        }
        findViewById<RecyclerView>(R.id.rv_apply).layoutManager = LinearLayoutManager(this)

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPageNum = 1
                // The success handler appends rows rather than replacing them, so the old rows
                // must be cleared here. Otherwise page 1 would be added after them.
                mAdapter.itemList.clear()
                mAdapter.notifyDataSetChanged()
                // The spinner closes after 500 ms whatever the request returns.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(500)
                requestData()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPageNum++
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(500)
                requestData()
            }
        })

    }

    override fun requestData() {
        // Read again on each call, so refresh and load-more always use the intent's current
        // project id.
        mProjectId = intent.getStringExtra("projectId")
        // Asks for 10 rows per page.
        NetWork.service.getProjectApplyListByProjectId(
            mPageNum,
            10,
            mProjectId,
            token,
            mSignState,
            key
        ).ioMain().subscribe({
            when (it.code) {
                "00000" -> {
                    // total counts applications across all pages, not just the rows in this
                    // response.
                    val count = it.data.total
                    findViewById<TextView>(R.id.bar_title).text = "共收到${count}份申请"

                    mAdapter.itemList.addAll(it.data.list)
                    mAdapter.notifyDataSetChanged()

                    // On the last page, load-more is switched off and the footer text is shown
                    // instead.
                    if (it.data.hasNextPage) {
                        findViewById<TextView>(R.id.tv_foot).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                    } else {
                        findViewById<TextView>(R.id.tv_foot).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                    }
                    // Checks the whole accumulated list, so the empty view shows only when no page
                    // has returned any rows.
                    if (mAdapter.itemList.isEmpty()) {
                        findViewById<RelativeLayout>(R.id.none_rl).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.none_rl).visibility = View.GONE
                    }
                }

                else -> {
                    // A non-success code leaves the list and the page number as they are and shows
                    // the server's message.
                    Toas.showShort(this, it.message)
                }
            }
        }, {
            // A failed load-more takes its page back, so the next one asks for that page again.
            if (mPageNum > 1) mPageNum--
            Toas.showShort(this, "${it.message}")
        })
    }


    override fun onRestart() {
        super.onRestart()
        // autoRefresh runs the refresh listener above, so the list is cleared and reloaded from
        // page 1.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }


}
