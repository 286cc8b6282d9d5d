/*
 * Collects a crew's reimbursement request and submits it: line items with amounts, voucher photos,
 * approvers, CC recipients and an offset switch. requestData loads the default approvers, the
 * default CC recipients and the offset amount. When the activity is started with a billId extra,
 * it also loads that bill to refill the form. Amount edits reach the total label through
 * mEditChangedListener, and extra approvers or CC recipients arrive as EventBus events in
 * onGetMessage. Commit validates the form, shows a confirmation dialog with the total, offset and
 * received split, then expenseApply sends the request and opens CommitSucceedActivity.
 */
package com.welvanex.jupai.ui.activity.crew

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.DefaultAuditorData
import com.welvanex.jupai.bean.bean.ImageUrlBean
import com.welvanex.jupai.bean.bean.ReimburseDetailBean
import com.welvanex.jupai.bean.event.ActivityResultEvent
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.AddAuditorAdapter
import com.welvanex.jupai.ui.adapter.crew.AddPhotoAdapter
import com.welvanex.jupai.ui.adapter.crew.AddSenderAdapter
import com.welvanex.jupai.ui.adapter.crew.LeaseReimburseAdapter
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.EditChangedListener
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_reimburse.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.text.DecimalFormat

/**
 * 包租报销(针对剧组的报销审批)
 */

class LeaseReimburseActivity : BaseActivity() {

    /**
     * 用于编辑报销单,billId!=null
     */
    private var billId: Int? = null

    /**
     * Read from shared preferences in getContentViewId and sent with every request made by this
     * class.
     */
    private var token: String? = null
    // The amount available for offsetting, as getCrewOffsetAmt last returned it.
    private var offsetAmt = 0.0
    /**
     * 报销项目列表适配器
     */
    internal val mLeaseReimburseAdapter by lazy {
        // Starts with one empty row, added in initView, and is replaced by the server's item list
        // when an existing bill is loaded.
        LeaseReimburseAdapter()
    }
    /**
     * 添加照片列表适配器
     */
    internal val mAddPhotoAdapter by lazy {
        // The commit check treats an itemCount of exactly 1 as no photo having been added; the
        // approver and CC adapters are checked the same way.
        AddPhotoAdapter()
    }
    /**
     * 审批人列表适配器
     */
    internal val mAddAuditorAdapter by lazy {
        AddAuditorAdapter()
    }
    /**
     * 抄送人列表适配器
     */
    internal val mAddSenderAdapter by lazy {
        AddSenderAdapter()
    }

    /**
     * The token is read here, together with choosing the layout, so it is set before requestData
     * reads it.
     */
    override fun getContentViewId(): Int {
        //获取用户信息
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_reimburse
    }

    /**
     * Registering here pairs with the unregister in onDestroy; while registered, onGetMessage
     * receives approver and CC additions.
     */
    override fun initView() {
        //初始化eventbus
        EventBus.getDefault().register(this)

        bar_title.text = "报销审批"
        back_btn.setOnClickListener {
            onBackPressed()
        }

        //初始化列表
        mLeaseReimburseAdapter.itemList.add(ReimburseDetailBean())
        // Set before the adapter is attached, so every amount edit updates tv_total_amt through
        // mEditChangedListener.
        mLeaseReimburseAdapter.mEditChangedListener = mEditChangedListener
        rv_reimburse.adapter = mLeaseReimburseAdapter
        rv_reimburse.layoutManager = LinearLayoutManager(this)

        mAddPhotoAdapter.activity = this
        rv_add_photo.adapter = mAddPhotoAdapter
        rv_add_photo.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        //审批人列表
        rv_add_approval_person.adapter = mAddAuditorAdapter
        //抄送人列表
        rv_add_copy_person.adapter = mAddSenderAdapter
        //layoutManager
        rv_add_approval_person.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        rv_add_copy_person.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        // Both views share one listener, and onSingleClick tells them apart by view id.
        tv_add_reimburse_item.setOnClickListener(mClickListener)
        commit_btn.setOnClickListener(mClickListener)
    }


    /**
     * These requests run independently and may finish in any order, and each one updates only its
     * own views. Failures only show a toast and leave the form as it is.
     */
    override fun requestData() {
        //默认审批人员
        ioMain(NetWork.service.getDefaultAuditor(token)).subscribe(Consumer {
            when (it.code) {
                "00000" -> {
                    mAddAuditorAdapter.itemList.addAll(it.data)
                    mAddAuditorAdapter.notifyDataSetChanged()
                    rv_add_approval_person.scrollToPosition(mAddAuditorAdapter.itemList.size)
                }
                else -> {
                    Toas.showShort(this@LeaseReimburseActivity, it.message)
                }
            }
        }, Consumer<Throwable> { Toas.showShort(this@LeaseReimburseActivity, "${it.message}") })
        //默认抄送人员
        ioMain(NetWork.service.getDefaultSender(token)).subscribe(Consumer {
            when (it.code) {
                "00000" -> {
                    mAddSenderAdapter.itemList.addAll(it.data)
                    mAddSenderAdapter.notifyDataSetChanged()
                    rv_add_copy_person.scrollToPosition(mAddSenderAdapter.itemList.size)
                }
                else -> {
                    Toas.showShort(this@LeaseReimburseActivity, it.message)
                }
            }
        }, Consumer<Throwable> { Toas.showShort(this@LeaseReimburseActivity, "${it.message}") })

        //获取冲账数
        ioMain(NetWork.service.getCrewOffsetAmt(token)).subscribe(Consumer {
            when (it.code) {
                "00000" -> {
                    // The label shows the offset amount; the confirmation dialog works from
                    // offsetAmt.
                    tv_offset.text = "￥${it.data}"
                    offsetAmt = it.data
                }
                else -> {
                    Toas.showShort(this@LeaseReimburseActivity, it.message)
                }
            }
        }, Consumer<Throwable> { Toas.showShort(this@LeaseReimburseActivity, "${it.message}") })
        //获取报销信息,用于编辑报销单的时候
        billId = intent.getIntExtra("billId", -1)
        // For example, an extra of 42 loads bill 42, while no extra, giving -1, takes the run
        // branch and sets billId to null.
        billId?.takeIf { it != -1 }?.let {
            ioMain(NetWork.service.getExpenseBillApply(billId, token))
                .subscribe(Consumer {
                    when (it.code) {
                        "00000" -> {
                            // The id from the response replaces the one passed in the intent, and
                            // this id is the one sent on submit.
                            billId = it.data.id
                            mLeaseReimburseAdapter.itemList.clear()
                            // The adapter's list object is swapped for the server's list, so the
                            // seeded blank row is dropped.
                            mLeaseReimburseAdapter.itemList = it.data.expeDetailList as ArrayList<ReimburseDetailBean>
                            mLeaseReimburseAdapter.notifyDataSetChanged()
                            for (pic in it.data.expePicList) {
                                mAddPhotoAdapter.itemList.add(ImageUrlBean(pic.picUrl))
                            }
                            mAddPhotoAdapter.notifyDataSetChanged()
                            // The bill stores the offset as 1 or 0, the same coding expenseApply
                            // sends back.
                            switch_offset.isChecked = it.data.isOffset == 1
                            // The total is recalculated here because the label otherwise changes
                            // only through edit callbacks.
                            tv_total_amt.text = "￥" + NumUtil.getSum(mLeaseReimburseAdapter.itemList)
                        }
                        else -> {
                            // When loading fails, billId is cleared, so a later submit is sent as
                            // a new bill.
                            billId = null
                            Toas.showShort(this@LeaseReimburseActivity, it.message)
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(this@LeaseReimburseActivity, "${it.message}") })
        } ?: run { billId = null }


    }

    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.tv_add_reimburse_item -> {
                    //添加报销项目
                    mLeaseReimburseAdapter.itemList.add(ReimburseDetailBean())
                    mLeaseReimburseAdapter.notifyDataSetChanged()
                    rv_reimburse.scrollToPosition(mLeaseReimburseAdapter.itemList.size)
                }
                R.id.commit_btn -> {
                    // When checkAll returns false, submission stops here without any further
                    // message from this method.
                    if (!mLeaseReimburseAdapter.checkAll(this@LeaseReimburseActivity)) {
                        return
                    }
                    if (1 == mAddPhotoAdapter.itemCount) {
                        Toas.showShort(this@LeaseReimburseActivity, "请添加凭证照片")
                        return
                    }
                    if (1 == mAddAuditorAdapter.itemCount) {
                        Toas.showShort(this@LeaseReimburseActivity, "请添加审批人")
                        return
                    }
                    if (1 == mAddSenderAdapter.itemCount) {
                        Toas.showShort(this@LeaseReimburseActivity, "请添加抄送人")
                        return
                    }
                    // The request is sent only after the user confirms. As the server books it, the
                    // offset is taken only with the switch on and at most up to the total; the rest
                    // is the received part.
                    val total = mLeaseReimburseAdapter.itemList.sumOf { it.amount ?: 0.0 }
                    val offset = if (switch_offset.isChecked) minOf(total, offsetAmt) else 0.0
                    // The first dialog line reuses the tv_total_amt text, which already carries
                    // the ￥ sign, while the offset and received figures come from the sum computed
                    // above.
                    MaterialDialog.Builder(this@LeaseReimburseActivity)
                        .content(
                            "报销总额（元）：${tv_total_amt.text}\n冲账部分（元）：￥${DecimalFormat().format(offset)}\n实收部分（元）："
                                    + "￥${DecimalFormat().format(total - offset)}\n确定提交该审批？"
                        )
                        .positiveText("确定")
                        .onPositive(object :MaterialDialog.SingleButtonCallback{
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                // The request is sent only from the positive button. Cancelling
                                // closes the dialog and leaves the form unchanged.
                                expenseApply()
                            }
                        })
                        .negativeText("取消")
                        .show()
                }
            }
        }
    }

    private val mEditChangedListener:EditChangedListener = object : EditChangedListener{
        // The adapter passes the full item list, and the sum is recalculated from all of it, not
        // just the edited row.
        override fun onEditTextChanged(amtList: ArrayList<ReimburseDetailBean>) {
            val sum = NumUtil.getSum(amtList)
            tv_total_amt.text = "￥$sum"
        }
    }





    /**
     * 添加审批人或抄送人
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(auditorData: DefaultAuditorData) {
        // Type 0 goes to the approver list and type 3 to the CC list. Events with any other type
        // are ignored.
        when (auditorData.type) {
            0 -> {
                mAddAuditorAdapter.itemList.add(auditorData)
                mAddAuditorAdapter.notifyDataSetChanged()
                rv_add_approval_person.scrollToPosition(mAddAuditorAdapter.itemList.size)
            }
            3 -> {
                mAddSenderAdapter.itemList.add(auditorData)
                mAddSenderAdapter.notifyDataSetChanged()
                rv_add_copy_person.scrollToPosition(mAddSenderAdapter.itemList.size)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result is broadcast with this activity attached, so registered
        // subscribers can react to it, and the base class still receives it afterwards.
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data,this))
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The photo adapter is released before EventBus unregisters, which pairs with the register
        // call in initView.
        mAddPhotoAdapter.destroy()
        //注销EventBus
        EventBus.getDefault().unregister(this)
    }


    /**
     * 剧组提交报销申请
     * 是否冲账 1是 0否
     */
    internal fun expenseApply() {
        //是否冲账
        val isOffset = if (switch_offset.isChecked) {
            1
        } else {
            0
        }
        //审批人列表
        val memberList = mAddAuditorAdapter.memberList
        //抄送列表
        val ccList = mAddSenderAdapter.memberList
        //拼接图片
        val expensePicStr = mAddPhotoAdapter.expensePicStr
        //报销项目list
        val itemListJson = Gson().toJson(mLeaseReimburseAdapter.itemList)
        LogUtil.i(itemListJson)
        // billId is null for a new bill, or the id of the bill loaded in requestData when editing.
        ioMain(
            NetWork.service.expenseApply(
                token, memberList, ccList,
                itemListJson, expensePicStr, isOffset,billId
            )
        )
            .subscribe(Consumer {
                when (it.code) {
                    "00000" -> {
                        // On success the response data is forwarded as billId, along with fixed
                        // type extras. This activity is not finished here, so it stays on the back
                        // stack.
                        val intent = Intent(this, CommitSucceedActivity::class.java)
                        intent.putExtra("apply_audit_type", 5)
                        intent.putExtra("billId", it.data)
                        intent.putExtra("goodsType", 2)
                        intent.putExtra("auditType", 2)
                        startActivity(intent)
                    }
                    else -> {
                        Toas.showShort(this@LeaseReimburseActivity, it.message)
                    }
                }
            }, Consumer<Throwable> { Toas.showShort(this@LeaseReimburseActivity, "${it.message}") })
    }


}
