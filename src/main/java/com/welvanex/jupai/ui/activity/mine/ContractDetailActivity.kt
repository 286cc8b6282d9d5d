/*
 * Shows the detail screen for one contract and lets the user act on it. requestData fires three
 * independent requests: the contract detail, the allocation records and the allocation strategies.
 * Each response fills its own part of the screen. updateUI shows or hides controls and sets
 * whether strategies can be edited based on the contract status, which it also stores in mStatus.
 * The action buttons send a new status code through updateContract and close the screen on
 * success. Pulling to refresh, clicking a strategy row, or coming back to the activity (onRestart)
 * all lead to requestData again.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.MyContractDetailData
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.project.ProjectInitiateDetailActivity
import com.welvanex.jupai.ui.adapter.mine.AllocationAdapter
import com.welvanex.jupai.ui.adapter.mine.AllotRecordAdapter
import com.welvanex.jupai.ui.adapter.mine.ContractAllotStrategyAdapter
import com.welvanex.jupai.ui.adapter.square.AccessoryAdapter
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.ioMain
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

class ContractDetailActivity : BaseActivity() {
    private var projectId = ""

    /**
     * Stays null until requestData reads it from the launching intent. Clicks that use it before
     * the first load send null.
     */
    private var contractId: String? = null
    /**
     * Read in getContentViewId and used only by updateContract. requestData reads its own local
     * copy each time.
     */
    private var token: String? = null
    private val mAllotRecordAdapter by lazy { AllotRecordAdapter() }
    private val mAccessoryAdapter by lazy { AccessoryAdapter() }
    private val mAllocationAdapter by lazy { AllocationAdapter() }
    private val mAllotStrategyAdapter by lazy { ContractAllotStrategyAdapter() }
    /**
     * The last contract status from updateUI. The confirm button reads it to decide which status
     * to send. It is 0 until the first detail response arrives.
     */
    private var mStatus = 0
    /**
     * Inflated once in initView and reused as the custom view of every dialog shown from fl_edit,
     * so its three click listeners are attached only once.
     */
    private var viewCreate: View? = null

    /**
     * Keeps only the most recently shown dialog, so onRestart can dismiss it when the user comes
     * back from one of the strategy creation screens.
     */
    private var dialog: MaterialDialog? = null


    override fun getContentViewId(): Int {
        // Runs before initView and requestData, so the token is already available when
        // updateContract is first called.
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_creat_smart_contract
    }

    override fun initView() {
        findViewById<TextView>(R.id.bar_title).text = "合约详情"

        viewCreate = LayoutInflater.from(this).inflate(R.layout.dialog_create, null, false)
        val tvCreate1: TextView? = viewCreate?.findViewById(R.id.tv_create1)
        val tvCreate2: TextView? = viewCreate?.findViewById(R.id.tv_create2)
        val tvCreate3: TextView? = viewCreate?.findViewById(R.id.tv_create3)
        tvCreate1?.setOnClickListener(onClickListener)
        tvCreate2?.setOnClickListener(onClickListener)
        tvCreate3?.setOnClickListener(onClickListener)


        findViewById<TextView>(R.id.tv_project_more).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_cb).visibility = View.GONE
        findViewById<TextView>(R.id.fl_edit).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_project_more).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(onClickListener)

        findViewById<TextView>(R.id.tv_back_contract).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_confirm_contract).setOnClickListener(onClickListener)

        findViewById<LinearLayout>(R.id.ll_smart_contract).visibility = View.GONE

        findViewById<RecyclerView>(R.id.rv_allot)?.adapter = mAllotStrategyAdapter
        findViewById<RecyclerView>(R.id.rv_allot)?.layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rv_earnings_allot)?.adapter = mAllotRecordAdapter
        findViewById<RecyclerView>(R.id.rv_earnings_allot)?.layoutManager = LinearLayoutManager(this)
        // finishRefresh(200) is called before the reload starts, so the spinner closes after 200
        // ms whether or not the requests have finished.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(200)
            requestData()
        }

    }

    private val onClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.back_btn -> this@ContractDetailActivity.onBackPressed()
                R.id.fl_edit -> {
                    dialog = viewCreate?.let {
                        MaterialDialog.Builder(this@ContractDetailActivity)
                            .title("选择回报类型")
                            .customView(it, false)
                            .show()
                    }

                }

                R.id.tv_project_more -> {
                    val intent = Intent(
                        this@ContractDetailActivity,
                        ProjectInitiateDetailActivity::class.java
                    )
                    // projectId is set in updateUI. Before the detail response arrives it is still
                    // the empty initial value.
                    intent.putExtra("projectId", projectId)
                    startActivity(intent)
                }
                R.id.allot_record_layout -> {

                }

                R.id.tv_cancel -> updateContract(3)
                R.id.tv_back_contract -> updateContract(2)
                R.id.tv_confirm_contract -> {
                    // Only status 0 (sends 1) and status 2 (sends 0) do anything. For any other
                    // stored status the button click is ignored.
                    when (mStatus) {
                        0 -> updateContract(1)
                        //再次发起
                        2 -> updateContract(0)
                    }
                }
                // The three create options open different editors with the same contractId. The
                // first two also pass strategyType 2 and 3; the third passes no type.
                R.id.tv_create1 -> {
                    val intent = Intent(
                        this@ContractDetailActivity,
                        AllotfixedActivity::class.java
                    )
                    intent.putExtra("contractId", contractId)
                    intent.putExtra("strategyType", 2)
                    startActivity(intent)
                }
                R.id.tv_create2 -> {
                    val intent = Intent(
                        this@ContractDetailActivity,
                        AllotFloatActivity::class.java
                    )
                    intent.putExtra("contractId", contractId)
                    intent.putExtra("strategyType", 3)
                    startActivity(intent)
                }
                R.id.tv_create3 -> {
                    val intent = Intent(
                        this@ContractDetailActivity,
                        AllotBonusActivity::class.java
                    )
                    intent.putExtra("contractId", contractId)
                    startActivity(intent)
                }
            }
        }
    }

    override fun requestData() {
        // Re-reads both extras on every refresh, so contractId always follows the launching intent
        // rather than any earlier value.
        contractId = intent.getStringExtra("contractId")
        val isAuth = intent.getIntExtra("isAuth", 0)
        val token = SpUtil.getInstance().getString("token")
        // The three requests are not chained, so their responses can arrive in any order. updateUI
        // and the strategy list callback each redraw the strategy adapter for this reason.
        NetWork.service.getProjectContractDetail(token, contractId, isAuth).ioMain()
            .subscribe(Consumer {
                when (it.code) {
                    "00000" -> {
                        updateUI(it.data)
                    }
                    else -> Toas.showShort(this, it.message)
                }
            })
        // Both list calls ask for page 1 with size 99, but the two service methods take their
        // arguments in a different order: contractId and token come first here, and last in the
        // strategy call.
        NetWork.service.getAllocationDetailsList(contractId, token, 1, 99).ioMain()
            .subscribe(Consumer {
                when (it.code) {
                    "00000" -> {
                        // Clears before adding, so each refresh replaces the records instead of
                        // appending duplicates.
                        mAllotRecordAdapter.itemList.clear()
                        mAllotRecordAdapter.itemList.addAll(it.data.list)
                        mAllotRecordAdapter.notifyDataSetChanged()
                    }
                    else -> Toas.showShort(this, it.message)
                }
            })
        NetWork.service.getContractAllocationStrategyList(1, 99, token, contractId).ioMain()
            .subscribe(Consumer {
                when (it.code) {
                    "00000" -> {
                        // Replaces the adapter's list reference outright, unlike the record
                        // adapter, which keeps its list and refills it.
                        mAllotStrategyAdapter.itemList = it.data.list
                        mAllotStrategyAdapter.notifyDataSetChanged()
                        LogUtil.i("getContractAllocationStrategyList notifyDataSetChanged")
                        // A new listener is assigned on every successful load. A row click calls
                        // autoRefresh, which triggers the refresh listener and so reloads all
                        // three requests.
                        mAllotStrategyAdapter.listener = object : OnRecyclerItemClickListener {
                            override fun onItemClick(position: Int) {
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
                            }

                            override fun onCheckedChange(
                                position: Int,
                                value: Int,
                                isChecked: Boolean
                            ) {
                            }
                        }
                    }
                    else -> Toas.showShort(this, it.message)
                }
            })
    }

    private fun updateUI(data: MyContractDetailData) {
        // For contractType 0 the contract name fills both the content line and the cooperation
        // line. Other types keep whatever text the layout already has.
        if (data.contractType == 0) {
            findViewById<TextView>(R.id.tv_content).text = data.contractName
            findViewById<TextView>(R.id.tv_coop_content).text = "合作形式：" + data.contractName
        }
        mStatus = data.status
        // Statuses not listed here (for example 6) change no visibility or edit flag, but the
        // detail fields below are still filled.
        when (data.status) {
            0 -> {
                findViewById<TextView>(R.id.btn_contract_more).visibility = View.GONE
                mAllotStrategyAdapter.isEnableEdit = true
                // Only types 0 and 1 change contract_ll. Type 0 hides the action row. Type 1 shows
                // it without the send-back button, leaving only cancel and confirm.
                when (data.contractType) {
                    0 -> {
                        findViewById<LinearLayout>(R.id.contract_ll).visibility = View.GONE
                    }
                    1 -> {
                        findViewById<LinearLayout>(R.id.contract_ll).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_back_contract).visibility = View.GONE
                    }
                }
            }
            // Statuses 1, 4 and 5 are all read-only. They show the allocation section and the more
            // button, and hide editing, the checkbox row and the PDF frame.
            1, 4, 5 -> {
                findViewById<LinearLayout>(R.id.layout_allot).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_cb).visibility = View.GONE
                findViewById<TextView>(R.id.fl_edit).visibility = View.GONE
                findViewById<TextView>(R.id.btn_contract_more).visibility = View.VISIBLE
                findViewById<View>(R.id.line_smart_contract).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_pdf).visibility = View.GONE
                mAllotStrategyAdapter.isEnableEdit = false
            }
            // Status 2 keeps the action row, relabels cancel and confirm, and turns editing back
            // on. Confirm then maps to sending status 0 through mStatus.
            2 -> {
                findViewById<LinearLayout>(R.id.contract_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_back_contract).visibility = View.GONE
                findViewById<TextView>(R.id.tv_cancel).text = "取消签约"
                findViewById<TextView>(R.id.tv_confirm_contract).text = "再次发起签约"
                findViewById<TextView>(R.id.fl_edit).visibility = View.VISIBLE
                mAllotStrategyAdapter.isEnableEdit = true
                findViewById<TextView>(R.id.btn_contract_more).visibility = View.GONE
            }
            3 -> {
                mAllotStrategyAdapter.isEnableEdit = false
                findViewById<TextView>(R.id.btn_contract_more).visibility = View.VISIBLE
                findViewById<TextView>(R.id.fl_edit).visibility = View.GONE
            }
        }
        // Stored for the project detail click handler.
        projectId = data.project.projectId

        findViewById<TextView>(R.id.tv_contract_num).text = "合约编号：" + data.contractNo
        findViewById<TextView>(R.id.tv_contract_state).text = data.statusStr
        findViewById<TextView>(R.id.tv_coop_project).text = "合作项目：" + data.project.name
        // Separators in the project type are rewritten for display, so "a,b" is shown as "a/b".
        findViewById<TextView>(R.id.tv_coop_type).text =
            "项目类型：" + data.project.type.replace(",", "/")
        findViewById<TextView>(R.id.tv_coop_person).text = "合作对象：" + data.applyAccountName
        findViewById<TextView>(R.id.tv_sign_main).text = "签约主体：" + data.accountName
        //隐藏申请方 和 申请人
        findViewById<LinearLayout>(R.id.ll_apply).visibility = View.GONE
        // Redraws the strategy rows so the new isEnableEdit value takes effect, even if the
        // strategy list response arrived before this detail response.
        mAllotStrategyAdapter.notifyDataSetChanged()
        LogUtil.i("isEnableEdit notifyDataSetChanged")
    }

    /**
     * Callers pass 3 for cancel, 2 for send back, and 1 or 0 for confirm. On success the screen
     * closes; on any other response code the server message is shown as a toast and the screen
     * stays open.
     */
    private fun updateContract(status: Int) {
        NetWork.service.updateContract(token, contractId, status).ioMain()
            .subscribe(Consumer {
                when (it.code) {
                    "00000" -> {
                        onBackPressed()
                    }
                    else -> Toas.showShort(this, it.message)
                }
            })
    }

    override fun onRestart() {
        super.onRestart()
        // dismiss() is called on whichever dialog was last shown, even if it is already closed.
        dialog?.dismiss()
        // autoRefresh starts the refresh listener set in initView, so data changed on another
        // screen is loaded again when the user returns.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }
}
