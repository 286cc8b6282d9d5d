/*
 * Shows one contract's details, loaded from the server by the contractId passed in the intent, and
 * lets the user confirm, cancel or back out of it. requestData stores the reply in mData and hands
 * it to updateUI. updateUI fills the text views and adapters, and shows or hides the agreement row
 * and the action bar by contract status. Confirming runs a fixed chain: faceAudi gets a
 * verification id, verify runs the ZIM face check, queryAuth checks the result server-side, and
 * only then does updateContract(1) post the signature. ContractDetailClickListener handles clicks
 * and reads the public fields here.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.mobile.security.zim.api.ZIMCallback
import com.alipay.mobile.security.zim.api.ZIMFacade
import com.alipay.mobile.security.zim.api.ZIMFacadeBuilder
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.FaceAudiModel
import com.welvanex.jupai.bean.bean.MyContractDetailData
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.project.SignResultActivity
import com.welvanex.jupai.ui.adapter.mine.AllocationAdapter
import com.welvanex.jupai.ui.adapter.mine.AllotRecordAdapter
import com.welvanex.jupai.ui.adapter.mine.UrlListAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas

class SmartContractDetailActivity : BaseActivity() {
    private var contractId:String ?= null
    /**
     * Null until the detail request succeeds; the click listener reads realName and idCard from it
     * when confirming.
     */
    var mData:MyContractDetailData? = null
    /**
     * Filled in getContentViewId and used by faceAudi, queryAuth, updateContract and
     * getAllocationDetailsList; requestData reads its own local copy instead.
     */
    private var token:String ?= null

    // 电话号码
    var mPhoneNum = ""
    // 微信号
    var mWechatNum = ""
    // 项目ID
    var projectId:String ?= ""

    /**
     * Page number sent to the allocation-record request, which asks for 10 items per page.
     */
    private var mPageNum = 1// 当前页
    private val mAllotRecordAdapter: AllotRecordAdapter by lazy { AllotRecordAdapter() }// 收益分配记录适配器
    private val mUrlListAdapter: UrlListAdapter by lazy { UrlListAdapter() }// 链接列表适配器
    private val mAllocationAdapter: AllocationAdapter by lazy { AllocationAdapter() }// 合同分配适配器

    /**
     * Built during construction; the listener only stores the activity and reads its fields when a
     * click arrives.
     */
    private val onClickListener = ContractDetailClickListener(this)// 点击事件实例

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_creat_smart_contract
    }

    override fun initView() {
        val barTitle = findViewById<TextView>(R.id.bar_title)
        val llApply = findViewById<LinearLayout>(R.id.ll_apply)
        val btnContractMore = findViewById<TextView>(R.id.btn_contract_more)
        val flEdit = findViewById<TextView>(R.id.fl_edit)
        val llCreateContract = findViewById<LinearLayout>(R.id.ll_create_contract)
        val contractLl = findViewById<LinearLayout>(R.id.contract_ll)
        val flPdf = findViewById<FrameLayout>(R.id.fl_pdf)
        val lineSmartContract = findViewById<View>(R.id.line_smart_contract)
        barTitle.text = "合约详情"
        // The layout also holds creation controls, which these lines hide; updateUI may hide
        // contract_ll again depending on status.
        llApply.visibility = View.GONE
        btnContractMore.visibility = View.GONE
        flEdit.visibility = View.GONE
        llCreateContract.visibility = View.GONE
        contractLl.visibility = View.VISIBLE
        flPdf.visibility = View.GONE
        lineSmartContract.visibility = View.GONE

        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener(onClickListener)// 返回
        findViewById<TextView>(R.id.tv_project_more).setOnClickListener(onClickListener)// 项目更多
        findViewById<ImageView>(R.id.iv_phone).setOnClickListener(onClickListener)// 电话
        findViewById<ImageView>(R.id.iv_wechat).setOnClickListener(onClickListener)// 微信号
        findViewById<CheckBox>(R.id.cb_contract).setOnClickListener(onClickListener)// 同意
        findViewById<FrameLayout>(R.id.fl_pdf).setOnClickListener(onClickListener)// PDF
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(onClickListener)// 取消
        findViewById<TextView>(R.id.tv_back_contract).setOnClickListener(onClickListener)// 反悔
        findViewById<TextView>(R.id.tv_confirm_contract).setOnClickListener(onClickListener)// 确认
        findViewById<LinearLayout>(R.id.ll_cb).setOnClickListener(onClickListener)// 同意

        // Adapters are attached empty here; updateUI and getAllocationDetailsList fill them later
        // and call notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.rv_allot).adapter = mAllocationAdapter
        findViewById<RecyclerView>(R.id.rv_allot).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_earnings_allot).adapter = mAllotRecordAdapter
        findViewById<RecyclerView>(R.id.rv_earnings_allot).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_url_list).adapter = mUrlListAdapter
        findViewById<RecyclerView>(R.id.rv_url_list).layoutManager = LinearLayoutManager(this)
    }

    override fun requestData() {
        contractId = intent.getStringExtra("contractId")
        // isAuth defaults to 0 when the extra is absent and is sent unchanged to the detail
        // endpoint.
        val isAuth = intent.getIntExtra("isAuth", 0)
        val token = SpUtil.getInstance().getString("token")
        ioMain(NetWork.service.getProjectContractDetail(token, contractId, isAuth))
            .subscribe({
                // In every request in this class, only code "00000" counts as success; other codes
                // toast the server message, and errors toast the throwable's message.
                when(it.code){
                    "00000" -> {
                        mData = it.data
                        updateUI(it.data)
                    }else -> Toas.showShort(this, it.message)
                }
            },{
                Toas.showShort(this,it.message.toString())
            })
    }

    private fun updateUI(data: MyContractDetailData) {
        // Stored for the click listener's phone and WeChat dialogs, which read these fields when
        // opened.
        mPhoneNum = data.project.phone
        mWechatNum = data.project.wechat

        val tvCoopContent = findViewById<TextView>(R.id.tv_coop_content)// 合作形式
        val tvCoopProject = findViewById<TextView>(R.id.tv_coop_project)// 项目名称
        val tvCoopType = findViewById<TextView>(R.id.tv_coop_type)
        val tvCoopPerson = findViewById<TextView>(R.id.tv_coop_person)// 甲方
        val tvSignMain = findViewById<TextView>(R.id.tv_sign_main)// 乙方
        val tvContractNum = findViewById<TextView>(R.id.tv_contract_num)
        val tvContractState = findViewById<TextView>(R.id.tv_contract_state)
        tvCoopContent.text = "合作形式：${data.contractName}"
        tvCoopProject.text = "项目名称：${data.project.name}"
        // Commas in the type list become slashes, so "A,B" shows as "A/B".
        tvCoopType.text = "项目类型：${data.project.type.replace(",", "/")}"
        tvCoopPerson.text = "甲    方：${data.applyAccountName}"
        tvSignMain.text = "乙    方：${data.accountName}"
        // Refreshed from the loaded data so that the PDF and project-more clicks pass this
        // project's id.
        projectId = data.projectId
        tvContractNum.text = "合约编号：${data.contractNo}"
        tvContractState.text = data.statusStr
        mAllocationAdapter.itemList = data.allocationStrategyRecordList
        mAllocationAdapter.notifyDataSetChanged()
        mUrlListAdapter.itemList = data.urlList
        // requestData sets contractId before the request runs, so the URL adapter receives the
        // same id used to fetch this data.
        mUrlListAdapter.contractId = contractId
        mUrlListAdapter.notifyDataSetChanged()
        val tvAllEarnings = findViewById<TextView>(R.id.tv_all_earnings)// 累计收益
        tvAllEarnings.text = "累计收益：${data.allocationAmount}元"

        findViewById<CardView>(R.id.card_judicial_chain).visibility = View.VISIBLE// 显示司法链卡片
        // Status picks the visible controls. 1, 4 and 5 hide the agreement row and action bar,
        // show the smart contract section and fetch allocation records. 2 shows both, and 3 hides
        // both. 0 defers to contractType, where 0 shows both and 1 hides them. Any other value
        // leaves both as they were.
        when(data.status){
            /** 合约状态 */
            1, 4, 5 -> {
                findViewById<LinearLayout>(R.id.ll_cb).visibility = View.GONE
                findViewById<LinearLayout>(R.id.contract_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_smart_contract).visibility = View.VISIBLE// 显示智能合约
                getAllocationDetailsList()// 获取合约分配记录
            }
            2 -> {
                findViewById<LinearLayout>(R.id.ll_cb).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.contract_ll).visibility = View.VISIBLE
            }
            3 -> {
                findViewById<LinearLayout>(R.id.ll_cb).visibility = View.GONE
                findViewById<LinearLayout>(R.id.contract_ll).visibility = View.GONE
            }
            0 -> {
                when(data.contractType){
                    0 -> {
                        findViewById<LinearLayout>(R.id.ll_cb).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.contract_ll).visibility = View.VISIBLE
                    }
                    1 -> {
                        findViewById<LinearLayout>(R.id.ll_cb).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.contract_ll).visibility = View.GONE
                    }
                }
            }
        }
    }

    // 人脸识别审核
    fun faceAudi(realName:String?, idCard:String?){
        val model = FaceAudiModel()
        model.realName = realName
        model.idCard = idCard
        // install and getMetaInfos gather device metadata from the ZIM library; it goes to the
        // server with the name and ID number, and the reply's data is the id passed to verify.
        ZIMFacade.install(this)
        model.metaInfo = ZIMFacade.getMetaInfos(this)
        ioMain(NetWork.service.faceAudi(token, model))
            .subscribe({
                when(it.code){
                    "00000" -> {
                        verify(it.data)// 开始人脸核验
                    }
                    else -> Toas.showShort(this, it.message)
                }
            },{
                Toas.showShort(this,it.message.toString())
            })
    }

    // ZIM调用
    private fun verify(zimId:String?){
        // Response code 1000 counts as a passed check and continues to queryAuth. Anything else,
        // including a null response, opens SignResultActivity with result false and the response
        // message, which is null when the response is null.
        ZIMFacadeBuilder.create(this).verify(zimId,null,ZIMCallback { response ->
            if (response!=null&&response.code==1000){// 核验成功
                queryAuth()// 查询认证
            }else {// 认证失败
                val intent = Intent(this, SignResultActivity::class.java)
                intent.putExtra("result", false)
                intent.putExtra("msg", response?.msg)
                startActivity(intent)
            }
            true
        },false)
    }

    /**
     * Runs only after a passed face check: a "00000" reply posts status 1, and other codes open
     * the failure page with the reply's data as its message.
     */
    private fun queryAuth(){
        ioMain(NetWork.service.queryAuth(token))
            .subscribe({
                when(it.code){
                    "00000" -> {
                        updateContract(1)
                    }
                    else -> {
                        val intent = Intent(this, SignResultActivity::class.java)
                        intent.putExtra("result", false)
                        intent.putExtra("msg", it.data)
                        startActivity(intent)
                    }
                }
            },{
                Toas.showShort(this,it.message.toString())
            })
    }

    // 更新合约
    fun updateContract(status:Int){
        // Status 1 comes from the confirm chain and leads to SignResultActivity with result true.
        // 2 and 3 come from the back-out and cancel buttons and close the screen. A non-success
        // code keeps the screen open with a toast.
        ioMain(NetWork.service.updateContract(token, contractId, status))
            .subscribe({
                when(it.code) {
                    "00000" -> {
                        if (status == 1) {
                            val intent = Intent(this, SignResultActivity::class.java)
                            intent.putExtra("result", true)
                            startActivity(intent)
                        } else onBackPressed()
                    }
                    else -> Toas.showShort(this, it.message)
                }
            },{
                Toas.showShort(this,it.message.toString())
            })
    }

    // 获取收益记录
    private fun getAllocationDetailsList(){
        // Requests page mPageNum with 10 items and appends them to the adapter's existing list
        // rather than replacing it; if that list is null, the ?. call skips the append and
        // notifyDataSetChanged still runs.
        ioMain(NetWork.service.getAllocationDetailsList(contractId, token, mPageNum, 10))
            .subscribe({
                when (it.code) {
                    "00000" -> {
                        mAllotRecordAdapter.itemList?.addAll(it.data.list)
                        mAllotRecordAdapter.notifyDataSetChanged()
                    }
                    else -> Toas.showShort(this, it.message)
                }
            },{
                Toas.showShort(this,it.message.toString())
            })
    }
}
