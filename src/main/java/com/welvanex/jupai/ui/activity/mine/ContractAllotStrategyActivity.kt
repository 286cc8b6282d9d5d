/*
 * Shows a paged list of contract allocation strategies and lets the user start creating a new one
 * from a three-option dialog. initView wires the list, the pull-to-refresh and load-more gestures,
 * and one click listener shared by the create button and the dialog options. Every list change
 * goes through requestData, which reads mPageNum to decide whether to replace the adapter's items
 * or append to them. When the user returns from a create screen, onRestart closes the dialog and
 * triggers a refresh, so the list reloads from page 1.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.ContractStrategy
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.ContractAllotStrategyAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.functions.Consumer

class ContractAllotStrategyActivity : BaseActivity() {

    /**
     * Read from the launching intent and passed on to the list request and to each create screen;
     * it is null if the extra is missing.
     */
    private var contractId: String? = null
    /**
     * Kept so onRestart can close the create dialog after the user comes back from the screen it
     * opened.
     */
    private var dialog: MaterialDialog? = null
    private var token: String? = null
    /**
     * Inflated once in initView and reused as the dialog's custom content; its three option views
     * share onClickListener.
     */
    private var viewCreate: View? = null

    /**
     * One-based page index: refresh sets it to 1 and load-more increments it, and requestData
     * replaces the list on page 1 and appends on later pages.
     */
    private var mPageNum: Int = 1
    private val mAllotStrategyAdapter: ContractAllotStrategyAdapter by lazy {
        ContractAllotStrategyAdapter()
    }

    /**
     * Besides returning the layout, this caches contractId and the stored token, which requestData
     * and the create intents read later.
     */
    override fun getContentViewId(): Int {
        contractId = intent.getStringExtra("contractId")
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_allot_strategy
    }

    override fun initView() {
        // No parent is given because the view is not part of this screen; it is only shown inside
        // the MaterialDialog.
        viewCreate = LayoutInflater.from(this).inflate(R.layout.dialog_create, null, false)

        val tvCreate1: TextView? = viewCreate?.findViewById(R.id.tv_create1)
        val tvCreate2: TextView? = viewCreate?.findViewById(R.id.tv_create2)
        val tvCreate3: TextView? = viewCreate?.findViewById(R.id.tv_create3)

        //定义返回按钮和标题
        val tvBarTitle = findViewById<TextView>(R.id.bar_title)
        tvBarTitle.text = "签约管理"
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ContractAllotStrategyActivity.onBackPressed()
            }
        })

        // Any item click calls autoRefresh, which runs the onRefresh listener below: the page is
        // reset to 1 and the list is reloaded.
        mAllotStrategyAdapter.listener = object : OnRecyclerItemClickListener {
            override fun onCheckedChange(position1: Int, position2: Int, isChecked: Boolean) {
            }

            override fun onItemClick(position: Int) {
                //刷新列表
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
            }
        }
        findViewById<RecyclerView>(R.id.rv_allot_strategy).adapter = mAllotStrategyAdapter
        findViewById<RecyclerView>(R.id.rv_allot_strategy).layoutManager =
            LinearLayoutManager(this)
        // The create button and the three dialog options share one listener, and onSingleClick
        // tells them apart by view id.
        findViewById<TextView>(R.id.tv_create).setOnClickListener(onClickListener)
        tvCreate1?.setOnClickListener(onClickListener)
        tvCreate2?.setOnClickListener(onClickListener)
        tvCreate3?.setOnClickListener(onClickListener)

        // 下拉刷新
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes requestData replace the adapter's list instead of appending
                // the first page again.
                mPageNum = 1
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(200)
                requestData()
            }

        })
        // 上拉加载
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, going from page 2 to 3 requests page 3 with size 10, and the result
                // is appended after the existing items.
                mPageNum += 1
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(200)
                requestData()
            }
        })
    }

    private val onClickListener: OnOneOffClickListener = object : OnOneOffClickListener() {

        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.tv_create -> {
                    // If viewCreate is null, the let block is skipped and dialog is set to null,
                    // so no dialog opens.
                    dialog = viewCreate?.let {
                        MaterialDialog.Builder(this@ContractAllotStrategyActivity).title("选择回报类型")
                            .customView(it, false).show()
                    }
                }
                R.id.tv_create1 -> {
                    val intent = Intent(
                        this@ContractAllotStrategyActivity,
                        AllotfixedActivity::class.java
                    )
                    intent.putExtra("contractId", contractId)
                    // The fixed screen gets strategyType 2 and the float screen gets 3; the bonus
                    // screen is started with only contractId.
                    intent.putExtra("strategyType", 2)
                    startActivity(intent)
                }
                R.id.tv_create2 -> {
                    val intent = Intent(
                        this@ContractAllotStrategyActivity,
                        AllotFloatActivity::class.java
                    )
                    intent.putExtra("contractId", contractId)
                    intent.putExtra("strategyType", 3)
                    startActivity(intent)
                }
                R.id.tv_create3 -> {
                    val intent = Intent(
                        this@ContractAllotStrategyActivity,
                        AllotBonusActivity::class.java
                    )
                    intent.putExtra("contractId", contractId)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Requests one page of 10 items for contractId using the cached token, then updates the
     * adapter, the empty view and load-more on the result.
     */
    override fun requestData() {
        // 分配策略列表
        NetWork.service.getContractAllocationStrategyList(mPageNum, 10, token, contractId).ioMain()
            .subscribe(Consumer {
                //处理结果
                when (it.code) {
                    "00000" -> {
                        val list: List<ContractStrategy> = it.data.list
                        // Page 1 replaces the list, while on page 2 with 10 items already shown
                        // and 4 returned, the adapter ends up with 14.
                        mAllotStrategyAdapter.itemList = if (mPageNum == 1) list else mAllotStrategyAdapter.itemList + list
                        mAllotStrategyAdapter.notifyDataSetChanged()


                        // An empty page hides the footer and shows none_rl, but leaves the refresh
                        // layout's visibility as it is.
                        if (list.isNotEmpty()) {
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility =
                                View.VISIBLE
                            findViewById<RelativeLayout>(R.id.none_rl).visibility = View.GONE
                            // While more pages exist, load-more stays enabled and the footer is
                            // hidden; on the last page, load-more is turned off and the footer is
                            // shown.
                            if (it.data.hasNextPage) {
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(
                                    true
                                )
                                findViewById<TextView>(R.id.tv_foot).visibility = View.GONE   //没有更多了
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(
                                    false
                                )
                                findViewById<TextView>(R.id.tv_foot).visibility =
                                    View.VISIBLE   //没有更多了
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_foot).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.none_rl).visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        // A non-success code only shows the server message, and the adapter keeps
                        // its current items.
                        Toas.showShort(this@ContractAllotStrategyActivity, it.message)
                    }
                }
            }, Consumer<Throwable> { Toas.showShort(this@ContractAllotStrategyActivity, "${it.message}") })
    }

    /**
     * 重启加载数据
     */
    override fun onRestart() {
        // Runs when the user comes back from a create screen: the open dialog is closed, and
        // autoRefresh reloads page 1 so a new strategy appears.
        super.onRestart()
        if (dialog != null) {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

}
