/*
 * Shows one cooperation application in contract-creation mode, lets the user open an editor for
 * one of three allocation plan types, and sends the contract for signing. initView sets which
 * layout sections are visible, sends every clickable control to one shared click listener, reads
 * applyId and token, and installs a pull-to-refresh listener. Each refresh comes from a pull, from
 * onRestart, or from a tap on a plan item, and it reaches requestData. requestData sends two
 * separate requests: the detail response fills the header texts and the stored phone and WeChat
 * values, and the plan list response fills the RecyclerView. All requests use the token and
 * applyId stored by initView.
 */
package com.welvanex.jupai.ui.activity.square

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.ApplyContractDetailData
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.mine.AllotBonusActivity
import com.welvanex.jupai.ui.activity.mine.AllotFloatActivity
import com.welvanex.jupai.ui.activity.mine.AllotfixedActivity
import com.welvanex.jupai.ui.adapter.mine.AllotStrategyAdapter
import com.welvanex.jupai.ui.adapter.square.AccessoryAdapter
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.view.BottomDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class CreatSmartContractActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_creat_smart_contract

    private var token: String? = null
    private var applyId: String? = null
    /**
     * Holds the plan-type picker dialog once it has been shown, so that onRestart can dismiss it
     * when the user returns from an editor.
     */
    private var dialog: MaterialDialog? = null
    /**
     * Inflated once in initView and reused as the picker's custom view on every fl_edit tap. Its
     * three options were already wired to onClickListener at inflation.
     */
    private var viewCreate: View? = null
    /**
     * Both values stay empty until a detail request succeeds. After that, each updateUI call
     * overwrites them, so the bottom dialogs show whatever was loaded last.
     */
    private var mPhoneNum = ""
    private var mWechatNum = ""
    private val mAccessoryAdapter by lazy { AccessoryAdapter() }

    override fun initView() {

        val titleText = findViewById<TextView>(R.id.bar_title)
        titleText.text = "创建智能合约"
        val backBtn = findViewById<LinearLayout>(R.id.back_btn)
        backBtn.setOnClickListener { onBackPressed() }
        // Of the layout's sections, only the create block and the project divider stay visible.
        // The signing frame, smart contract block, contract row, checkbox row and both "more"
        // links are hidden.
        val fl_sign_state = findViewById<FrameLayout>(R.id.fl_sign_state)//签约
        fl_sign_state.visibility = View.GONE
        val ll_smart_contract = findViewById<LinearLayout>(R.id.ll_smart_contract)
        ll_smart_contract.visibility = View.GONE
        val btn_contract_more = findViewById<TextView>(R.id.btn_contract_more)
        btn_contract_more.visibility = View.GONE

        val ll_create_contract = findViewById<LinearLayout>(R.id.ll_create_contract)
        ll_create_contract.visibility = View.VISIBLE
        val contract_ll = findViewById<LinearLayout>(R.id.contract_ll)
        contract_ll.visibility = View.GONE
        val ll_cb = findViewById<LinearLayout>(R.id.ll_cb)
        ll_cb.visibility = View.GONE

        val tv_project_more = findViewById<TextView>(R.id.tv_project_more)//查看详情
        tv_project_more.visibility = View.GONE
        val line_project = findViewById<View>(R.id.line_project_more)
        line_project.visibility = View.VISIBLE

        // Inflated with no parent and not attached, so it can be handed to MaterialDialog as a
        // detached custom view later.
        viewCreate =
            LayoutInflater.from(this).inflate(R.layout.dialog_create, null, false)
        val tv_create1 = viewCreate?.findViewById<TextView>(R.id.tv_create1)
        val tv_create2 = viewCreate?.findViewById<TextView>(R.id.tv_create2)
        val tv_create3 = viewCreate?.findViewById<TextView>(R.id.tv_create3)
        val iv_phone = findViewById<ImageView>(R.id.iv_phone)
        val iv_wechat = findViewById<ImageView>(R.id.iv_wechat)
        val fl_edit = findViewById<TextView>(R.id.fl_edit)
        val btn_save = findViewById<Button>(R.id.btn_save)
        val tv_send_sign = findViewById<Button>(R.id.tv_send_sign)
        // Controls on the screen and in the picker view all share one listener, which branches on
        // the clicked view's id.
        tv_project_more.setOnClickListener(onClickListener)
        iv_phone.setOnClickListener(onClickListener)
        iv_wechat.setOnClickListener(onClickListener)
        fl_edit.setOnClickListener(onClickListener)
        btn_save.setOnClickListener(onClickListener)
        tv_send_sign.setOnClickListener(onClickListener)
        tv_create1?.setOnClickListener(onClickListener)
        tv_create2?.setOnClickListener(onClickListener)
        tv_create3?.setOnClickListener(onClickListener)

        // applyId stays null if the extra is missing; it is still passed as is to every request
        // and editor, the plan list's editors included.
        applyId = intent.getStringExtra("applyId")
        // The lazy adapter is created here. It holds applyId before requestData gives it any
        // items.
        mSignAllocationAdapter.applyId = applyId
        // The token is read once here and is not read again on later refreshes.
        token = SpUtil.getInstance().getString("token")

        //分账方案1
        mSignAllocationAdapter.listener = object : OnRecyclerItemClickListener{
            override fun onItemClick(position: Int) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
            }

            override fun onCheckedChange(position: Int, viewId: Int, isChecked: Boolean) {
            }
        }

        // finishRefresh(500) closes the spinner after a 500 ms delay. The requests are
        // asynchronous, so the spinner can close before their responses arrive.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(500)
            }
        })
    }


    /**
     * Ids with no matching branch fall through the when and do nothing.
     */
    private val onClickListener: OnOneOffClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.fl_edit -> {
                    // The dialog is only built when viewCreate is non-null. show() displays it at
                    // once, and the returned dialog is kept for onRestart.
                    dialog = viewCreate?.let {
                        MaterialDialog.Builder(this@CreatSmartContractActivity)
                            .title("选择回报类型")
                            .customView(it, false)
                            .show()
                    }
                }
                // startContract is called only after the user confirms. Code "00000" closes the
                // screen, any other code shows the server message, and a request error shows the
                // throwable's message.
                R.id.tv_send_sign -> {
                    MaterialDialog.Builder(this@CreatSmartContractActivity)
                        .title("确定发起签约？")
                        .positiveText("确定")
                        .onPositive { _, _ ->
                            ioMain(
                                NetWork.service.startContract(token, applyId)
                            )
                                .subscribe({ bean ->
                                    when (bean.code) {
                                        "00000" -> {
                                            onBackPressed()
                                        }
                                        else -> {
                                            Toas.showShort(
                                                this@CreatSmartContractActivity,
                                                bean.message
                                            )
                                        }
                                    }
                                }, { Toas.showShort(this@CreatSmartContractActivity, "${it.message}") })
                        }
                        .negativeText("取消")
                        .show()
                }
                // Saving only leaves the screen; no request is sent from this branch.
                R.id.btn_save -> {
                    onBackPressed()
                }
                R.id.iv_phone -> {
                    // The phone number loaded by updateUI is filled into the dialog. Only
                    // onEditClick does anything: it opens the dialer with ACTION_DIAL and a tel:
                    // URI, which places no call by itself.
                    val bottomDialog = BottomDialog(this@CreatSmartContractActivity)
                    bottomDialog.setVisibility(true, false, false, false)
                    bottomDialog.setEditText(mPhoneNum)
                    bottomDialog.show(object : BottomDialog.BottomDialogCallBack {
                        override fun onDeleteClick() {

                        }

                        override fun onOpenClick() {

                        }

                        override fun onEditClick() {
                            // The number is still empty if the detail request has not succeeded
                            // yet.
                            if (mPhoneNum.isEmpty()) {
                                Toas.showShort(this@CreatSmartContractActivity, "手机号码为空")
                            } else {
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:$mPhoneNum")
                                startActivity(intent)
                            }
                        }

                        override fun onCloseClick() {

                        }

                    })
                }
                R.id.iv_wechat -> {
                    // Set up the same way as the phone dialog, filled with mWechatNum. Every
                    // callback is empty, so the dialog only displays the value.
                    val bottomDialog = BottomDialog(this@CreatSmartContractActivity)
                    bottomDialog.setVisibility(true, false, false, false)
                    bottomDialog.setEditText(mWechatNum)
                    bottomDialog.show(object : BottomDialog.BottomDialogCallBack {
                        override fun onDeleteClick() {

                        }

                        override fun onOpenClick() {

                        }

                        override fun onEditClick() {

                        }

                        override fun onCloseClick() {

                        }

                    })
                }
                // Each option opens its own editor with type 1 and applyId. The fixed editor also
                // gets strategyType 2, the float editor gets strategyType 3, and the bonus editor
                // gets no strategyType.
                R.id.tv_create1 -> {
                    val intent =
                        Intent(this@CreatSmartContractActivity, AllotfixedActivity::class.java)
                    intent.putExtra("applyId", applyId)
                    intent.putExtra("type", 1)
                    intent.putExtra("strategyType", 2)
                    startActivity(intent)
                }
                R.id.tv_create2 -> {
                    val intent =
                        Intent(this@CreatSmartContractActivity, AllotFloatActivity::class.java)
                    intent.putExtra("applyId", applyId)
                    intent.putExtra("type", 1)
                    intent.putExtra("strategyType", 3)
                    startActivity(intent)
                }
                R.id.tv_create3 -> {
                    val intent =
                        Intent(this@CreatSmartContractActivity, AllotBonusActivity::class.java)
                    intent.putExtra("applyId", applyId)
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Runs when the user comes back from an editor or the dialer. It closes the picker and starts
     * a refresh, so the detail and plan list are reloaded.
     */
    override fun onRestart() {
        super.onRestart()
        dialog?.dismiss()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    /**
     * The two requests are independent: either may finish first, and a failure in one does not
     * stop the other. Each shows its own toast on a non-"00000" code or an error.
     */
    override fun requestData() {
        ioMain(
            NetWork.service.getProjectApplyContractDetail(token, applyId)
        )
            .subscribe({ bean ->
                when (bean.code) {
                    "00000" -> {
                        updateUI(bean.data)
                    }
                    else -> {
                        Toas.showShort(this@CreatSmartContractActivity, bean.message)
                    }
                }
            }, { Toas.showShort(this@CreatSmartContractActivity, "${it.message}") })

        // 请求数据
        ioMain(
            NetWork.service.getAllocationStrategyList(1, 99, token, applyId)
        ).subscribe({ bean ->
            when (bean.code) {
                "00000" -> {
                    // Every successful response sets the new items, attaches the adapter and
                    // creates a new LinearLayoutManager. The list is therefore rebuilt on each
                    // refresh.
                    mSignAllocationAdapter.itemList = bean.data.list
                    findViewById<RecyclerView>(R.id.rv_allot).adapter =
                        mSignAllocationAdapter
                    findViewById<RecyclerView>(R.id.rv_allot).layoutManager =
                        LinearLayoutManager(this)
                }
                else -> {
                    Toas.showShort(this@CreatSmartContractActivity, bean.message)
                }
            }
        }, { Toas.showShort(this@CreatSmartContractActivity, "${it.message}") })
    }


    //方案列表
    private val mSignAllocationAdapter by lazy { AllotStrategyAdapter() }
    @SuppressLint("SetTextI18n")
    private fun updateUI(data: ApplyContractDetailData) {
        mPhoneNum = data.phone
        mWechatNum = data.wechat
        findViewById<TextView>(R.id.tv_coop_content).text =
            "合作形式：" + data.content //合作形式
        findViewById<TextView>(R.id.tv_coop_project).text =
            "合作项目：" + data.projectName//合作项目
        // Commas in the type string become slashes. For example, "a,b" is shown as "项目类型：a/b".
        findViewById<TextView>(R.id.tv_coop_type).text =
            "项目类型：" + data.type.replace(",", "/")
        findViewById<TextView>(R.id.tv_coop_person).text =
            "合作对象：" + data.accountName//合作对象
        findViewById<TextView>(R.id.tv_sign_main).text =
            "签约主体：" + data.subjectRecordPublicity
        // A value of 0 hides the row and any other value shows it. The same rule applies to isSell
        // below. The row texts are set either way.
        if (data.isRemuneration == 0) {
            findViewById<LinearLayout>(R.id.ll_remuneration).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_remuneration).visibility = View.VISIBLE
        }
        if (data.isSell == 0) {
            findViewById<LinearLayout>(R.id.ll_sell_scale).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_sell_scale).visibility = View.VISIBLE
        }
        // Shows the remuneration, a slash, then the unit string that TypeUtil gives for data.noun.
        findViewById<TextView>(R.id.tv_remuneration).text =
            "${data.remuneration}/${TypeUtil.getNounStr(data.noun)}"
        findViewById<TextView>(R.id.tv_sellScale).text =
            "${data.sellScale}的项目收益权分红"
        // TypeUtil maps the cooperation status to an image, and Glide loads that image into the
        // status icon.
        Glide.with(this).load(TypeUtil.getCoopIv(data.cooperationStatus))
            .into(findViewById<ImageView>(R.id.iv_status))
        // The same content string also fills tv_coop_content above, where it has a label prefix.
        findViewById<TextView>(R.id.tv_content).text = data.content //正文介绍
        findViewById<TextView>(R.id.tv_city).text = data.city
        // Both timestamps are formatted as year.month, then joined with a hyphen into a single
        // "start-end" range text.
        val scheduleStart = DateUtils.timeStamp2Date(data.scheduleStart, "yyyy.MM")
        val scheduleEnd = DateUtils.timeStamp2Date(data.scheduleEnd, "yyyy.MM")
        findViewById<TextView>(R.id.tv_publish_time).text =
            "$scheduleStart-$scheduleEnd"
    }

}
