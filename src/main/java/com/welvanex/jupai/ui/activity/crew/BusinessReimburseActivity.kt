/*
 * Runs an expense reimbursement form, where the user enters detail rows, voucher photos,
 * approvers, copy recipients and an offset switch, and submits it to the server. requestData loads
 * the default approvers, default copy recipients and the available offset amount, and when an
 * existing bill id arrives in the intent it also loads that bill for editing. Pressing commit
 * validates the form, shows a confirmation dialog with the total, offset and received amounts, and
 * then expenseApply posts everything. EventBus delivers people picked elsewhere to onGetMessage
 * and carries activity results outward; registration in initView is paired with unregistration in
 * onDestroy.
 */
package com.welvanex.jupai.ui.activity.crew

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.welvanex.jupai.ui.adapter.crew.BusinessReimburseAdapter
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
 * 报销
 */
class BusinessReimburseActivity : BaseActivity() {
    /**
     * Read from SpUtil inside getContentViewId and passed with every request this screen makes.
     */
    private var token: String? = null
    // The amount available for offsetting, as getCrewOffsetAmt last returned it.
    private var offsetAmt = 0.0

    /**
     * One adapter per list on screen; the approver and copy-recipient adapters are filled both by
     * the default-list requests and by EventBus messages.
     */
    private val mBusinessReimburseAdapter by lazy { BusinessReimburseAdapter() }
    private val mAddPhotoAdapter by lazy { AddPhotoAdapter() }
    private val mAddAuditorAdapter by lazy { AddAuditorAdapter() }
    private val mAddSenderAdapter by lazy { AddSenderAdapter() }

    /**
     * Besides supplying the layout, this loads the token that requestData and expenseApply send.
     */
    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_reimburse
    }

    override fun initView() {
        // Must stay registered for onGetMessage to receive picked people; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this)
        bar_title.text = "报销审批"
        back_btn.setOnClickListener {
            onBackPressed()
        }

        // The form starts with one empty detail row so there is always at least one item to fill
        // in.
        mBusinessReimburseAdapter.itemList.add(ReimburseDetailBean())
        // Lets row edits refresh the total shown in tv_total_amt.
        mBusinessReimburseAdapter.mEditChangedListener = mEditChangedListener
        rv_reimburse.adapter = mBusinessReimburseAdapter
        rv_reimburse.layoutManager = LinearLayoutManager(this)

        mAddPhotoAdapter.activity=this
        rv_add_photo.adapter = mAddPhotoAdapter
        rv_add_photo.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        rv_add_approval_person.adapter = mAddAuditorAdapter
        rv_add_copy_person.adapter = mAddSenderAdapter
        rv_add_approval_person.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_add_copy_person.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        tv_add_reimburse_item.setOnClickListener(mClickListener)
        commit_btn.setOnClickListener(mClickListener)
    }

    /**
     * The three lookups are independent. Each one reports the server message when the code is not
     * "00000", and the throwable message when the request fails.
     */
    override fun requestData() {
        NetWork.service.getDefaultAuditor(token)
                .ioMain()
                .subscribe(Consumer {
                    when (it.code) {
                        "00000" -> {
                            // Appends rather than replaces, so people already added through
                            // onGetMessage are kept.
                            mAddAuditorAdapter.itemList.addAll(it.data)
                            mAddAuditorAdapter.notifyDataSetChanged()
                            rv_add_approval_person.scrollToPosition(mAddAuditorAdapter.itemList.size)
                        }
                        else -> {
                            Toas.showShort(this@BusinessReimburseActivity, it.message)
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(this@BusinessReimburseActivity, "${it.message}") })
        NetWork.service.getDefaultSender(token)
                .ioMain()
                .subscribe(Consumer {
                    when (it.code) {
                        "00000" -> {
                            mAddSenderAdapter.itemList.addAll(it.data)
                            mAddSenderAdapter.notifyDataSetChanged()
                            rv_add_copy_person.scrollToPosition(mAddSenderAdapter.itemList.size)
                        }
                        else -> {
                            Toas.showShort(this@BusinessReimburseActivity, it.message)
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(this@BusinessReimburseActivity, "${it.message}") })
        NetWork.service.getCrewOffsetAmt(token)
                .ioMain()
                .subscribe(Consumer {
                    when (it.code) {
                        "00000" -> {
                            // The amount is shown with a "￥" prefix and also stored, because the
                            // commit dialog caps the offset by it.
                            tv_offset.text = "￥${it.data}"
                            offsetAmt = it.data
                        }
                        else -> {
                            Toas.showShort(this@BusinessReimburseActivity, it.message)
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(this@BusinessReimburseActivity, "${it.message}") })

        // -1 marks that no bill id was passed, meaning a new application.
        billId = intent.getIntExtra("billId", -1)

        if (billId != -1) {
            NetWork.service.getExpenseBillApply(billId, token)
                    .ioMain()
                    .subscribe(Consumer {
                        when (it.code) {
                            "00000" -> {
                                // The id from the server replaces the one from the intent and is
                                // sent again by expenseApply.
                                billId = it.data.id
                                mBusinessReimburseAdapter.itemList.clear()
                                // The adapter now holds the server's detail list in place of the
                                // initial empty row.
                                mBusinessReimburseAdapter.itemList= it.data.expeDetailList as ArrayList<ReimburseDetailBean>

                                mBusinessReimburseAdapter.notifyDataSetChanged()
                                // Saved photos are appended to the photo list as ImageUrlBean
                                // entries.
                                it.data.expePicList.forEach {
                                    mAddPhotoAdapter.itemList.add(ImageUrlBean(it.picUrl))
                                }
                                mAddPhotoAdapter.notifyDataSetChanged()
                                // isOffset is a 1/0 flag, the same encoding expenseApply sends
                                // back.
                                switch_offset.isChecked = it.data.isOffset == 1
                                // The total is recomputed from the loaded rows, because no edit
                                // event fires for them.
                                tv_total_amt.text = "￥${NumUtil.getSum(mBusinessReimburseAdapter.itemList)}"
                            }
                            else -> {
                                // If loading fails, the screen falls back to submitting a new
                                // bill.
                                billId = null
                                Toas.showShort(this, it.message)
                            }
                        }
                    }, Consumer<Throwable> { Toas.showShort(this@BusinessReimburseActivity, "${it.message}") })
        } else {
            billId = null
        }
    }

    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            // A tap on the add-item view adds a row; a tap on commit runs validation and the
            // confirmation dialog. Other views are ignored.
            when (v.id) {
                R.id.tv_add_reimburse_item -> {
                    mBusinessReimburseAdapter.itemList.add(ReimburseDetailBean())
                    mBusinessReimburseAdapter.notifyDataSetChanged()
                    // scrollToPosition is given the list size so the list moves to its end, where
                    // the new row is.
                    rv_reimburse.scrollToPosition(mBusinessReimburseAdapter.itemList.size)
                }
                R.id.commit_btn -> {
                    // Nothing else is checked unless the adapter accepts every detail row.
                    if (mBusinessReimburseAdapter.checkAll(this@BusinessReimburseActivity)) {
                        val addPhotoItems = mAddPhotoAdapter.itemCount
                        when {
                            // An itemCount of 1 counts as nothing added. Photos are checked first,
                            // then approvers, then copy recipients, and only the first missing one
                            // is reported.
                            1 == addPhotoItems -> {
                                Toas.showShort(this@BusinessReimburseActivity, "请添加凭证照片")
                            }
                            1 == mAddAuditorAdapter.itemCount -> {
                                Toas.showShort(this@BusinessReimburseActivity, "请添加审批人")
                            }
                            1 == mAddSenderAdapter.itemCount -> {
                                Toas.showShort(this@BusinessReimburseActivity, "请添加抄送人")
                            }
                            else -> {
                                // As the server books it, the offset is taken only with the switch
                                // on and at most up to the total; the rest is the received part.
                                val total = mBusinessReimburseAdapter.itemList.sumOf { it.amount ?: 0.0 }
                                // Example: with a total of 500 and offsetAmt of 200, the offset is
                                // 200 and the received part is 300. With offsetAmt of 800 the
                                // offset is 500 and the received part is 0. With the switch off
                                // the offset is 0 and the received part is 500.
                                val offset = if (switch_offset.isChecked) minOf(total, offsetAmt) else 0.0
                                // Only the positive button submits; cancel just closes the dialog.
                                // Amounts use the default DecimalFormat pattern of the device
                                // locale.
                                MaterialDialog.Builder(this@BusinessReimburseActivity)
                                    .content("报销总额（元）：${tv_total_amt.text}\n" +
                                            "冲账部分（元）：￥${DecimalFormat().format(offset)}\n" +
                                            "实收部分（元）：￥${DecimalFormat().format(total - offset)}\n" +
                                            "确定提交该审批？")
                                    .positiveText("确定")
                                    .onPositive { dialog, which ->
                                        expenseApply()
                                    }
                                    .negativeText("取消")
                                    .show()
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Stays null for a new application and holds the server id when an existing bill is edited;
     * both cases are sent unchanged to expenseApply.
     */
    private var billId: Int? = null
    fun expenseApply() {
        // The switch state goes to the server as a 1/0 flag.
        val offset: Int = if (switch_offset.isChecked) 1 else 0
        val auditorList = mAddAuditorAdapter.memberList
        val senderList = mAddSenderAdapter.memberList
        val imgUrls = mAddPhotoAdapter.expensePicStr
        // Detail rows are sent as one JSON string built from the adapter's current list.
        val itemListStr = Gson().toJson(mBusinessReimburseAdapter.itemList)
        LogUtil.d(itemListStr)
        // Approvers, copy recipients, rows, photo URLs, offset flag and bill id are all read when
        // the user confirms, not when the form was loaded.
        NetWork.service.expenseApply(
                token,
                auditorList, senderList, itemListStr, imgUrls, offset, billId)
                .ioMain()
                .subscribe(Consumer {
                    when (it.code) {
                        "00000" -> {
                            // On success this opens CommitSucceedActivity with the bill id
                            // returned by the server and fixed type extras. This activity stays on
                            // the back stack.
                            val intent = Intent(this, CommitSucceedActivity::class.java)
                            intent.putExtra("apply_audit_type", 6)
                            intent.putExtra("billId", it.data)
                            intent.putExtra("goodsType", 2)
                            intent.putExtra("auditType", 2)
                            startActivity(intent)
                        }
                        else -> {
                            Toas.showShort(this, it.message)
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(this@BusinessReimburseActivity, "${it.message}") })
    }

    /**
     * Delivered on the main thread, so the adapters and lists are updated from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(auditorData: DefaultAuditorData) {
        when (auditorData.type) {
            //type=0 审批人，type=3 抄送人
            0 -> {
                // Every event adds a person, with no check for one already in the list.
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

    /**
     * The result is posted as an event carrying this activity so subscribers elsewhere can handle
     * it. The post happens before the superclass handles the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data, this))
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Releases the photo adapter and stops EventBus delivery before the activity goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAddPhotoAdapter.destroy()
        EventBus.getDefault().unregister(this)
    }

    private val mEditChangedListener = object : EditChangedListener {
        // The adapter passes its whole row list, so the total is recomputed from scratch on each
        // edit.
        override fun onEditTextChanged(amtList: ArrayList<ReimburseDetailBean>) {
            val sum = NumUtil.getSum(amtList)
            tv_total_amt.text = "￥$sum"
        }
    }

}
