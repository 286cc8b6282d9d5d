/*
 * Shows a paged list of allocation strategies for one applyId, loaded with a token read from
 * SpUtil. Pull-to-refresh resets the page to 1 and replaces the list, while load-more advances the
 * page and appends to it. A create dialog, inflated once, offers three choices. Each choice opens
 * an editor activity with applyId and type 1. When the activity restarts, it closes that dialog
 * and reloads from page 1.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.ContractStrategy
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.AllotStrategyAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.ioMain
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_allot_strategy.*

class AllotStrategyActivity : BaseActivity() {
    private var viewCreate: View? = null
    private var applyId: String? = null
    private var token: String? = null
    // Page number sent to requestData: 1 replaces the adapter list, anything higher appends to it.
    // Refresh resets it and load-more increments it.
    private var mPageNum = 1
    // Kept so onRestart can close the create dialog after an editor screen returns.
    private var dialog: MaterialDialog? = null

    private val mAllotStrategyAdapter by lazy { AllotStrategyAdapter() }


    override fun getContentViewId(): Int {
        // Both values are read here, before initView and requestData need them; applyId is null
        // when the extra is absent.
        applyId = intent.getStringExtra("applyId")
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_allot_strategy
    }

    override fun initView() {
        // Inflated once and reused as the dialog body each time tv_create is clicked, so its three
        // option views only need their listeners set once below.
        viewCreate = LayoutInflater.from(this).inflate(R.layout.dialog_create, null, false)
        val tvCreate1 = viewCreate?.findViewById<TextView>(R.id.tv_create1)
        val tvCreate2 = viewCreate?.findViewById<TextView>(R.id.tv_create2)
        val tvCreate3 = viewCreate?.findViewById<TextView>(R.id.tv_create3)

        bar_title.text = "签约管理"
        back_btn.setOnClickListener { view -> onBackPressed() }
        mAllotStrategyAdapter.applyId = applyId
        // Any item click reloads from page 1, since autoRefresh ends up in onRefresh.
        mAllotStrategyAdapter.listener = object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                refresh_layout.autoRefresh()
            }

            override fun onCheckedChange(viewItem: Int, viewChild: Int, isChecked: Boolean) {

            }
        }

        rv_allot_strategy.adapter = mAllotStrategyAdapter
        rv_allot_strategy.layoutManager = LinearLayoutManager(this)

        tv_create.setOnClickListener(onClickListener)
        tvCreate1?.setOnClickListener(onClickListener)
        tvCreate2?.setOnClickListener(onClickListener)
        tvCreate3?.setOnClickListener(onClickListener)
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPageNum = 1
                // The spinner is closed after a fixed delay, not when the asynchronous request
                // finishes.
                refresh_layout.finishRefresh(200)
                requestData()
            }

        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, after the first page mPageNum becomes 2 and the next 10 rows are
                // appended.
                mPageNum++
                refresh_layout.finishLoadMore(200)
                requestData()
            }

        })
    }

    // Asks for 10 items per page; the result is handled on the main thread through ioMain.
    override fun requestData() {
        (NetWork.service.getAllocationStrategyList(mPageNum, 10, token, applyId)).ioMain().subscribe(Consumer { strategyBean ->
            if (strategyBean.code != "00000") {
                Toas.showShort(this@AllotStrategyActivity, strategyBean.message)
                return@Consumer
            }
            val contractStrategies: MutableList<ContractStrategy> = strategyBean.data.list
            // Page 1 replaces the rows; later pages concatenate, e.g. 10 + 10 gives 20 rows after
            // the second page.
            mAllotStrategyAdapter.itemList = if (mPageNum == 1) contractStrategies else mAllotStrategyAdapter.itemList + contractStrategies
            mAllotStrategyAdapter.notifyDataSetChanged()

            // An empty page shows none_rl and hides the footer, but does not change
            // refresh_layout's visibility here.
            if (contractStrategies.isNotEmpty()) {
                refresh_layout.visibility = View.VISIBLE
                none_rl.visibility = View.GONE
                // With no next page, load-more is turned off and tv_foot is shown to mark the end
                // of the list.
                if (strategyBean.data.hasNextPage) {
                    refresh_layout.setEnableLoadMore(true)
                    tv_foot.visibility = View.GONE
                } else {
                    refresh_layout.setEnableLoadMore(false)
                    tv_foot.visibility = View.VISIBLE
                }
            } else {
                tv_foot.visibility = View.GONE
                none_rl.visibility = View.VISIBLE
            }
        }, Consumer<Throwable> { Toas.showShort(this@AllotStrategyActivity, "${it.message}") })
    }

    // Handles tv_create and the three dialog options, chosen by view id.
    private val onClickListener = object : OnOneOffClickListener() {

        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.tv_create -> {
                    // dialog stays null if viewCreate is null, so the dialog is never shown.
                    dialog = viewCreate?.let {
                        MaterialDialog.Builder(this@AllotStrategyActivity)
                                .title("选择回报类型")
                                .customView(it, false).show()
                    }
                }
                R.id.tv_create1 -> {
                    //定投
                    val mIntentFixed = Intent(this@AllotStrategyActivity, AllotfixedActivity::class.java)
                    mIntentFixed.putExtra("applyId", applyId)
                    // Both this editor and AllotFloatActivity get type 1; strategyType 2 or 3
                    // tells them apart, and AllotBonusActivity gets no strategyType.
                    mIntentFixed.putExtra("type", 1)
                    mIntentFixed.putExtra("strategyType", 2)
                    startActivity(mIntentFixed)

                }
                R.id.tv_create2 -> {
                    //跟投
                    val mIntentFloat = Intent(this@AllotStrategyActivity, AllotFloatActivity::class.java)
                    mIntentFloat.putExtra("applyId", applyId)
                    mIntentFloat.putExtra("type", 1)
                    mIntentFloat.putExtra("strategyType", 3)
                    startActivity(mIntentFloat)

                }
                R.id.tv_create3 -> {
                    //分红
                    val mIntentSurplus = Intent(this@AllotStrategyActivity, AllotBonusActivity::class.java)
                    mIntentSurplus.putExtra("applyId", applyId)
                    mIntentSurplus.putExtra("type", 1)
                    startActivity(mIntentSurplus)

                }

            }
        }

    }


    override fun onRestart() {
        super.onRestart()
        // Closes the dialog left open while an editor ran, then reloads so the list picks up
        // changes made there.
        dialog?.dismiss()
        refresh_layout.autoRefresh()
    }
}
