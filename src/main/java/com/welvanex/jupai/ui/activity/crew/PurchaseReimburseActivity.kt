/*
 * Runs a purchase reimbursement form with editable expense rows, voucher photos, approvers, copy
 * recipients and a switch for offsetting against an available balance. requestData fires separate
 * requests for goods types, default approvers, default copy recipients and the offset amount. When
 * the intent carries a billId other than -1, it also loads that bill into the rows, photos and
 * switch. Approvers and copy recipients chosen elsewhere arrive as EventBus events, and activity
 * results are reposted on the bus, so the activity stays registered from initView until onDestroy.
 * Submitting validates the rows, checks each list, shows a confirmation with the amounts split,
 * and only then calls expenseApply.
 */
package com.welvanex.jupai.ui.activity.crew

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.DefaultAuditorData
import com.welvanex.jupai.bean.bean.GoodsTypeData
import com.welvanex.jupai.bean.bean.ImageUrlBean
import com.welvanex.jupai.bean.bean.ReimburseDetailBean
import com.welvanex.jupai.bean.event.ActivityResultEvent
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.AddAuditorAdapter
import com.welvanex.jupai.ui.adapter.crew.AddPhotoAdapter
import com.welvanex.jupai.ui.adapter.crew.AddSenderAdapter
import com.welvanex.jupai.ui.adapter.crew.PurchaseReimburseAdapter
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
 * 采购报销
 */
class PurchaseReimburseActivity : BaseActivity() {

    private var token: String? = null
    /**
     * Null means a new application; otherwise it holds the id of the loaded bill, and expenseApply
     * passes it on unchanged.
     */
    private var billId: Int? = null
    // The amount available for offsetting, as getCrewOffsetAmt last returned it.
    private var offsetAmt = 0.0

    override fun getContentViewId(): Int {
        // The stored token is read here as a side effect, and every request in this class passes
        // whatever value it holds.
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_reimburse
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        bar_title.text = "报销审批"
        back_btn.setOnClickListener { onBackPressed() }
        // Starts the list with one blank detail row so the form opens with a row to fill in.
        mPurchaseReimburseAdapter.itemList.add(ReimburseDetailBean())
        // The row adapter calls this listener as amounts change, which keeps tv_total_amt current.
        mPurchaseReimburseAdapter.mListener = mEditChangedListener
        rv_reimburse.adapter = mPurchaseReimburseAdapter
        rv_reimburse.layoutManager = LinearLayoutManager(this)

        tv_add_reimburse_item.setOnClickListener(mClickListener)
        commit_btn.setOnClickListener(mClickListener)

        // The photo adapter holds this activity, and onDestroy calls its destroy().
        mAddPhotoAdapter.activity = this
        rv_add_photo.adapter = mAddPhotoAdapter
        rv_add_photo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_add_approval_person.adapter = mAddAuditorAdapter
        rv_add_copy_person.adapter = mAddSenderAdapter
        rv_add_approval_person.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_add_copy_person.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun requestData() {

        // The four lookups are subscribed independently and can finish in any order. Each one
        // shows the server message on a code other than 00000, or the throwable's message on
        // error.
        NetWork.service.getCrewGoodsTypeList(token).ioMain().subscribe(Consumer {
            when (it.code) {
                "00000" -> {
                    // The row adapter receives the goods type list from the reply.
                    mPurchaseReimburseAdapter.goodsTypeList = it.data as java.util.ArrayList<GoodsTypeData>
                }
                else -> Toas.showShort(this@PurchaseReimburseActivity, it.message)
            }
        }, Consumer<Throwable> { Toas.showShort(this@PurchaseReimburseActivity, "${it.message}") })

        NetWork.service.getDefaultAuditor(token).ioMain().subscribe(Consumer {
            when (it.code) {
                "00000" -> {
                    // Defaults are appended rather than replacing the list, so entries already
                    // added through onGetMessage are kept.
                    mAddAuditorAdapter.itemList.addAll(it.data)
                    mAddAuditorAdapter.notifyDataSetChanged()
                    rv_add_approval_person.scrollToPosition(mAddAuditorAdapter.itemList.size)
                }
                else -> Toas.showShort(this@PurchaseReimburseActivity, it.message)
            }
        }, Consumer<Throwable> { Toas.showShort(this@PurchaseReimburseActivity, "${it.message}") })

        NetWork.service.getDefaultSender(token).ioMain().subscribe(Consumer {
            when (it.code) {
                "00000" -> {
                    mAddSenderAdapter.itemList.addAll(it.data)
                    mAddSenderAdapter.notifyDataSetChanged()
                    rv_add_copy_person.scrollToPosition(mAddSenderAdapter.itemList.size)
                }
                else -> Toas.showShort(this@PurchaseReimburseActivity, it.message)
            }
        }, Consumer<Throwable> { Toas.showShort(this@PurchaseReimburseActivity, "${it.message}") })

        NetWork.service.getCrewOffsetAmt(token).ioMain().subscribe(Consumer {
            when (it.code) {
                "00000" -> {
                    tv_offset.text = "￥" + it.data
                    // Kept for the confirmation dialog, which caps the offset at this value.
                    offsetAmt = it.data
                }
                else -> Toas.showShort(this@PurchaseReimburseActivity, it.message)
            }
        }, Consumer<Throwable> { Toas.showShort(this@PurchaseReimburseActivity, "${it.message}") })

        // -1 is the default when the intent has no billId extra, and it marks a new form.
        billId = intent.getIntExtra("billId",-1)
        if (billId != -1) {
            NetWork.service.getExpenseBillApply(billId, token).ioMain().subscribe(Consumer {
                when (it.code) {
                    "00000" -> {
                        // On success billId takes the id from the reply.
                        billId = it.data.id
                        mPurchaseReimburseAdapter.itemList.clear()
                        // The loaded detail list replaces the adapter's list, so the blank starter
                        // row from initView is gone.
                        mPurchaseReimburseAdapter.itemList = it.data.expeDetailList as java.util.ArrayList<ReimburseDetailBean>

                        mPurchaseReimburseAdapter.notifyDataSetChanged()
                        for (expePic in it.data.expePicList){
                            mAddPhotoAdapter.itemList.add(ImageUrlBean(expePic.picUrl))
                        }
                        mAddPhotoAdapter.notifyDataSetChanged()
                        // An isOffset of 1 turns the switch on and any other value leaves it off;
                        // expenseApply writes it back as 1 or 0 the same way.
                        switch_offset.isChecked = (it.data.isOffset == 1)

                        // The total is recomputed from the loaded rows with the same
                        // NumUtil.getSum that the edit listener uses.
                        val amt = NumUtil.getSum(mPurchaseReimburseAdapter.itemList)
                        tv_total_amt.text = "￥$amt"
                    }
                    else -> {
                        // A rejected load clears billId, so a later submit sends null, as for a
                        // new form; a network error leaves the requested id in place.
                        billId = null
                        Toas.showShort(this@PurchaseReimburseActivity, it.message)
                    }
                }
            }, Consumer<Throwable> { Toas.showShort(this@PurchaseReimburseActivity, "${it.message}") })
        }else{
            billId = null
        }
    }

    // 获取点击事件
    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.tv_add_reimburse_item -> {
                    mPurchaseReimburseAdapter.itemList.add(ReimburseDetailBean())
                    mPurchaseReimburseAdapter.notifyDataSetChanged()
                    // Scrolls so the newly added blank row comes into view.
                    findViewById<RecyclerView>(R.id.rv_reimburse).scrollToPosition(mPurchaseReimburseAdapter.itemList.size)
                }
                R.id.commit_btn -> {
                    // checkAll validates the rows and yields the detail JSON. A null or empty
                    // result stops the submit here, and no dialog is shown.
                    val detailJson = mPurchaseReimburseAdapter.checkAll(this@PurchaseReimburseActivity)
                    if (!detailJson.isNullOrEmpty()) {
                        // An item count of exactly 1 is treated as nothing added. Photos,
                        // approvers and copy recipients are checked in that order, and the first
                        // check that fails shows its toast and returns.
                        if (1 == mAddPhotoAdapter.itemCount) {
                            Toas.showShort(this@PurchaseReimburseActivity, "请添加凭证照片")
                            return
                        }else if ( 1 == mAddAuditorAdapter.itemCount) {
                            Toas.showShort(this@PurchaseReimburseActivity, "请添加审批人")
                            return
                        } else if (1 == mAddSenderAdapter.itemCount) {
                            Toas.showShort(this@PurchaseReimburseActivity, "请添加抄送人")
                            return
                        }

                        // Nothing is sent until the user confirms. Cancelling leaves the form as
                        // it is. As the server books it, the offset is taken only with the switch
                        // on and at most up to the total; the rest is the received part.
                        val total = mPurchaseReimburseAdapter.itemList.sumOf { it.amount ?: 0.0 }
                        // Example: rows summing to 500.0 with offsetAmt 300.0 and the switch on
                        // give an offset of 300.0 and a received part of 200.0. Rows of 200.0 give
                        // an offset of 200.0 and a received part of 0.0. With the switch off the
                        // offset is 0.0, and row amounts that are null count as 0.0.
                        val offset = if (switch_offset.isChecked) minOf(total, offsetAmt) else 0.0
                        // The total line reuses the text of tv_total_amt, while the offset and
                        // received parts are formatted with a default DecimalFormat.
                        MaterialDialog.Builder(this@PurchaseReimburseActivity)
                            .content("报销总额（元）：" + tv_total_amt.text + "\n冲账部分（元）：￥" + DecimalFormat().format(offset) + "\n实收部分（元）：￥" + DecimalFormat().format(total - offset)+"\n确定提交该审批？")
                            .positiveText("确定").onPositive(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                    // Sends the detailJson that checkAll returned when the button
                                    // was clicked.
                                    expenseApply(detailJson)
                                }
                            })
                            .negativeText("取消").show()
                    }
                }
            }
        }

    }


    /**
     * Each adapter is created on first access, and the listeners, requests and event handler all
     * share that single instance.
     */
    internal val mPurchaseReimburseAdapter: PurchaseReimburseAdapter by lazy { PurchaseReimburseAdapter() }
    internal val mAddPhotoAdapter: AddPhotoAdapter by lazy { AddPhotoAdapter() }

    // 明细金额变化时刷新总额
    private val mEditChangedListener = object : EditChangedListener {
        // Recomputes the total from the full list the adapter passes in, on every amount change.
        override fun onEditTextChanged(amtList: java.util.ArrayList<ReimburseDetailBean>) {
            val sum = NumUtil.getSum(amtList)
            tv_total_amt.text = "￥$sum"
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(auditorData: DefaultAuditorData) {
        // Type 0 adds an approver and type 3 adds a copy recipient; any other type is ignored.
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

    internal val mAddAuditorAdapter: AddAuditorAdapter by lazy { AddAuditorAdapter() }
    internal val mAddSenderAdapter: AddSenderAdapter by lazy { AddSenderAdapter() }


    // 通过 EventBus 转发活动结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is posted before super, so bus subscribers get the request code, result code
        // and Intent along with this activity.
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data, this@PurchaseReimburseActivity))
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAddPhotoAdapter.destroy()
        // Unregistering balances the register call in initView; without it the bus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    internal fun expenseApply(detailJson:String) {
        // Maps the switch to the 1 or 0 that the server reply's isOffset uses when a bill is
        // loaded.
        val isOffset = if (switch_offset.isChecked) 1 else 0
        val auditorList = mAddAuditorAdapter.memberList
        val senderList = mAddSenderAdapter.memberList
        val expensePicStr = mAddPhotoAdapter.expensePicStr

        // billId is null for a new form or holds the loaded bill's id. On success the reply's data
        // becomes the billId extra for CommitSucceedActivity, along with the fixed extras, and
        // this activity is not finished here.
        NetWork.service.expenseApply(token,auditorList,senderList,detailJson,expensePicStr,isOffset,billId).ioMain().subscribe(Consumer {
            when (it.code) {
                "00000" -> {
                    val intent = Intent(this@PurchaseReimburseActivity, CommitSucceedActivity::class.java)
                    intent.putExtra("apply_audit_type",3)
                    intent.putExtra("billId",it.data)
                    intent.putExtra("goodsType",2)
                    intent.putExtra("auditType",2)
                    startActivity(intent)
                }
                else -> {
                    Toas.showShort(this@PurchaseReimburseActivity, it.message)
                }
            }
        }, Consumer<Throwable> { Toas.showShort(this@PurchaseReimburseActivity, "${it.message}") })
    }

}
