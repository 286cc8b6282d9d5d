/*
 * Runs the screen for filing or editing an outreach reimbursement, with expense rows, voucher
 * photos, approvers, copy recipients and an offset switch. initView wires the four adapters and
 * registers with EventBus. requestData then loads the default approvers, default copy recipients
 * and offsettable amount, plus the existing bill when a billId extra is given. Approvers and copy
 * recipients picked elsewhere arrive as DefaultAuditorData events. Submitting checks every
 * section, confirms the offset split and calls expenseApply, which opens CommitSucceedActivity on
 * success; onDestroy releases the photo adapter and unregisters.
 */
package com.welvanex.jupai.ui.activity.crew

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.DefaultAuditorData
import com.welvanex.jupai.bean.bean.ImageUrlBean
import com.welvanex.jupai.bean.bean.ReimburseDetailBean
import com.welvanex.jupai.bean.event.ActivityResultEvent
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.AddAuditorAdapter
import com.welvanex.jupai.ui.adapter.crew.AddPhotoAdapter
import com.welvanex.jupai.ui.adapter.crew.AddSenderAdapter
import com.welvanex.jupai.ui.adapter.crew.OutreachReimburseAdapter
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.EditChangedListener
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import java.text.DecimalFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_reimburse.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OutreachReimburseActivity : BaseActivity() {

    private val mOutreachReimburseAdapter by lazy { OutreachReimburseAdapter() }
    private val mAddPhotoAdapter by lazy { AddPhotoAdapter() }
    private val mAddAuditorAdapter by lazy { AddAuditorAdapter() }
    private val mAddSenderAdapter by lazy { AddSenderAdapter() }
    /**
     * Holds the id of the bill being edited, or null for a new bill; expenseApply sends it as is.
     */
    private var billId: Int? = null
    /**
     * Set in getContentViewId, so requestData and expenseApply depend on that having run first.
     */
    private lateinit var token: String
    // The amount available for offsetting, as getCrewOffsetAmt last returned it.
    private var offsetAmt = 0.0

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_reimburse
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        bar_title.text = "报销审批"
        back_btn.setOnClickListener { onBackPressed() }

        // Starts with one blank expense row so the form is never empty.
        mOutreachReimburseAdapter.itemList.add(ReimburseDetailBean())
        mOutreachReimburseAdapter.mEditChangedListener = mEditChangedListener
        rv_reimburse.adapter = mOutreachReimburseAdapter
        rv_reimburse.layoutManager = LinearLayoutManager(this)

        tv_add_reimburse_item.setOnClickListener(mClickListener)
        commit_btn.setOnClickListener(mClickListener)

        mAddPhotoAdapter.activity = this
        rv_add_photo.adapter = mAddPhotoAdapter
        rv_add_photo.layoutManager = LinearLayoutManager(this, HORIZONTAL, false)

        rv_add_approval_person.adapter = mAddAuditorAdapter
        rv_add_copy_person.adapter = mAddSenderAdapter
        rv_add_approval_person.layoutManager = LinearLayoutManager(this, HORIZONTAL, false)
        rv_add_copy_person.layoutManager = LinearLayoutManager(this, HORIZONTAL, false)
    }

    override fun requestData() {
        NetWork.service.getDefaultAuditor(token)
                .ioMain()
                .subscribe({
                    if (it.code != "00000") {
                        Toas.showShort(this, it.message)
                    } else {
                        mAddAuditorAdapter.itemList.addAll(it.data)
                        mAddAuditorAdapter.notifyDataSetChanged()
                        rv_add_approval_person.scrollToPosition(mAddAuditorAdapter.itemList.size)
                    }
                }, { Toas.showShort(this, "${it.message}") })
        NetWork.service.getDefaultSender(token)
                .ioMain()
                .subscribe({
                    if (it.code != "00000") {
                        Toas.showShort(this, it.message)
                    } else {
                        mAddSenderAdapter.itemList.addAll(it.data)
                        mAddSenderAdapter.notifyDataSetChanged()
                        rv_add_copy_person.scrollToPosition(mAddSenderAdapter.itemList.size)
                    }
                }, { Toas.showShort(this, "${it.message}") })
        NetWork.service.getCrewOffsetAmt(token)
                .ioMain()
                .subscribe({
                    if (it.code != "00000") {
                        Toas.showShort(this, it.message)
                    } else {
                        tv_offset.text = "￥${it.data}"
                        offsetAmt = it.data
                    }
                }, { Toas.showShort(this, "${it.message}") })

        // A missing extra yields -1, which is treated as creating a new bill.
        billId = intent.getIntExtra("billId", -1)
        if (-1 != billId) {
            // The three requests above and this one are independent, so their results can land in
            // any order.
            NetWork.service.getExpenseBillApply(billId, token)
                    .ioMain()
                    .subscribe({
                        if (it.code != "00000") {
                            // On an error code, billId is cleared, so a later submit goes out with
                            // a null id.
                            billId = null
                            Toas.showShort(this, it.message)
                        } else {
                            billId = it.data.id
                            mOutreachReimburseAdapter.itemList.clear()
                            // Replaces the adapter's list with the server's rows rather than
                            // appending, dropping the initial blank row.
                            mOutreachReimburseAdapter.itemList = it.data.expeDetailList as ArrayList<ReimburseDetailBean>
                            mOutreachReimburseAdapter.notifyDataSetChanged()
                            for (expePic in it.data.expePicList) {
                                mAddPhotoAdapter.itemList.add(ImageUrlBean(expePic.picUrl))
                            }
                            mAddPhotoAdapter.notifyDataSetChanged()
                            // Ends up on only when isOffset is exactly 1.
                            switch_offset.isChecked = it.data.isOffset != 0 && 1 == it.data.isOffset
                            // Recomputes the total because loading rows does not go through the
                            // edit listener.
                            val sum = NumUtil.getSum(mOutreachReimburseAdapter.itemList)
                            tv_total_amt.text = "￥$sum"
                        }
                    }, { Toas.showShort(this, "${it.message}") })
        } else {
            billId = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(auditorData: DefaultAuditorData) {
        // Type 0 goes to the approver list and type 3 to the copy list; any other type is ignored.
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
            else -> {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                // Appends another blank row and scrolls toward the end so it is visible.
                R.id.tv_add_reimburse_item -> {
                    mOutreachReimburseAdapter.itemList.add(ReimburseDetailBean())
                    mOutreachReimburseAdapter.notifyDataSetChanged()
                    rv_reimburse.scrollToPosition(mOutreachReimburseAdapter.itemList.size)
                }
                R.id.commit_btn -> {
                    if (mOutreachReimburseAdapter.checkAll(this@OutreachReimburseActivity)) {
                        // An item count of 1 is treated as nothing added yet, for photos,
                        // approvers and copy recipients alike.
                        if (1 == mAddPhotoAdapter.itemCount) {
                            Toas.showShort(this@OutreachReimburseActivity, "请添加凭证照片")
                            return
                        }
                        if (1 == mAddAuditorAdapter.itemCount) {
                            Toas.showShort(this@OutreachReimburseActivity, "请添加审批人")
                            return
                        }
                        if (1 == mAddSenderAdapter.itemCount) {
                            Toas.showShort(this@OutreachReimburseActivity, "请添加抄送人")
                            return
                        }
                        // As the server books it, the offset is taken only with the switch on and at
                        // most up to the total; the rest is the received part.
                        val total = mOutreachReimburseAdapter.itemList.sumOf { it.amount ?: 0.0 }
                        // For example, a total of 500 with offsetAmt 200 gives an offset of 200
                        // and a received part of 300. With offsetAmt 800, the offset is capped at
                        // 500 and the received part is 0. With the switch off, the offset is 0.
                        val offset = if (switch_offset.isChecked) minOf(total, offsetAmt) else 0.0
                        MaterialDialog.Builder(this@OutreachReimburseActivity)
                                .content("报销总额（元）：" +
                                        tv_total_amt.text + "\n" + "冲账部分（元）：￥" +
                                        DecimalFormat().format(offset) + "\n" + "实收部分（元）：￥" +
                                        DecimalFormat().format(total - offset) + "\n" + "确定提交该审批？")
                                .positiveText("确定")
                                .onPositive { _, _ -> expenseApply() }
                                .negativeText("取消")
                                .show()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Runs whenever a row's amount is edited and refreshes the displayed total from the adapter's
     * list.
     */
    private val mEditChangedListener = object : EditChangedListener {
        override fun onEditTextChanged(amtList: ArrayList<ReimburseDetailBean>) {
            val sum = NumUtil.getSum(amtList)
            tv_total_amt.text = "￥$sum"
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Rebroadcasts every result, together with this activity, over EventBus so subscribers
        // elsewhere can handle results such as picked photos.
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data, this))
        super.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("CheckResult")
    private fun expenseApply() {
        // The server receives the switch state as 1 or 0.
        val hasOffset = if (switch_offset.isChecked) 1 else 0
        val auditor = mAddAuditorAdapter.memberList
        val sender = mAddSenderAdapter.memberList
        val expenseList = mOutreachReimburseAdapter.itemList
        val pic = mAddPhotoAdapter.expensePicStr
        // Expense rows are sent as one JSON string, while approvers, copy recipients and pictures
        // go in the adapters' own formats.
        NetWork.service.expenseApply(token, auditor, sender, Gson().toJson(expenseList), pic, hasOffset, billId)
                .ioMain()
                .subscribe({
                    if (it.code != "00000") {
                        Toas.showShort(this, it.message)
                    } else {
                        // On success, the result data is passed on as billId. This activity is not
                        // finished, so going back returns to the filled form.
                        val intent = Intent(this, CommitSucceedActivity::class.java)
                        intent.putExtra("apply_audit_type", 4)
                        intent.putExtra("billId", it.data)
                        intent.putExtra("goodsType", 2)
                        intent.putExtra("auditType", 2)
                        startActivity(intent)
                    }
                }, { Toas.showShort(this, "${it.message}") })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the photo adapter's resources and unregisters this activity from EventBus,
        // balancing the register call in initView.
        mAddPhotoAdapter.destroy()
        EventBus.getDefault().unregister(this)
    }
}
