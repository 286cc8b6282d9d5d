/*
 * Builds and submits a reimbursement application. It pulls default auditors, default copy
 * recipients and the crew offset amount, and, given a billId extra, loads that bill to prefill
 * rows, photos and the offset switch. The user edits rows, photos and people, and picked people
 * arrive as DefaultAuditorData events. Commit validates each part, shows a dialog with the offset
 * and received split, and only its positive button calls expenseApply. expenseApply posts
 * everything and opens CommitSucceedActivity. EventBus registration in initView is paired with
 * unregistering in onDestroy.
 */
package com.welvanex.jupai.ui.activity.crew

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.BillDetailBaoxiaoBean
import com.welvanex.jupai.bean.bean.DefaultAuditorBean
import com.welvanex.jupai.bean.bean.DefaultAuditorData
import com.welvanex.jupai.bean.bean.ImageUrlBean
import com.welvanex.jupai.bean.bean.OffsetBean
import com.welvanex.jupai.bean.bean.PayoutApplyBean
import com.welvanex.jupai.bean.bean.ReimburseDetailBean
import com.welvanex.jupai.bean.event.ActivityResultEvent
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.AddAuditorAdapter
import com.welvanex.jupai.ui.adapter.crew.AddPhotoAdapter
import com.welvanex.jupai.ui.adapter.crew.AddSenderAdapter
import com.welvanex.jupai.ui.adapter.crew.ReimburseDetailAdapter
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.EditChangedListener
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import kotlinx.android.synthetic.main.activity_reimburse.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.text.DecimalFormat

class ReimburseActivity : BaseActivity() {
    /**
     * Read from SpUtil in getContentViewId; every request in requestData and expenseApply sends
     * it.
     */
    private var token: String? = null
    /**
     * Null means submit without a bill id. It is set from the billId extra, then to the loaded
     * bill's id, and becomes null when the extra is -1 or the bill load reports a non-success
     * code.
     */
    private var billId: Int? = null
    // The amount available for offsetting, as getCrewOffsetAmt last returned it.
    private var offsetAmt = 0.0
    private val mReimburseDetailAdapter: ReimburseDetailAdapter by lazy { ReimburseDetailAdapter() }
    private val mAddPhotoAdapter: AddPhotoAdapter by lazy { AddPhotoAdapter() }
    private val mAddAuditorAdapter: AddAuditorAdapter by lazy { AddAuditorAdapter() }
    private val mAddSenderAdapter: AddSenderAdapter by lazy { AddSenderAdapter() }

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_reimburse
    }

    override fun initView() {
        // While registered, onGetMessage receives picked people; onDestroy unregisters.
        EventBus.getDefault().register(this)

        bar_title.text = "报销审批"
        back_btn.setOnClickListener { onBackPressed() }
        // Starts with one blank detail row so the form opens with a row to fill in.
        mReimburseDetailAdapter.itemList.add(ReimburseDetailBean())
        // The adapter reports amount edits through mEditChangedListener, which refreshes the
        // total.
        mReimburseDetailAdapter.mListener = mEditChangedListener
        rv_reimburse.adapter = mReimburseDetailAdapter
        rv_reimburse.layoutManager = LinearLayoutManager(this)
        mAddPhotoAdapter.activity = this
        rv_add_photo.adapter = mAddPhotoAdapter
        rv_add_photo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        rv_add_approval_person.adapter = mAddAuditorAdapter
        rv_add_copy_person.adapter = mAddSenderAdapter

        rv_add_approval_person.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_add_copy_person.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        tv_add_reimburse_item.setOnClickListener(mClickListener)
        commit_btn.setOnClickListener(mClickListener)
    }

    override fun requestData() {
        // The three lookups below run independently and may finish in any order. Each treats code
        // "00000" as success; otherwise it shows the server message and leaves its list or value
        // unchanged.
        NetWork.service.getDefaultAuditor(token)
                .ioMain()
                .subscribe({ bean: DefaultAuditorBean ->
                    if (bean.code != "00000") {
                        Toas.showShort(this, bean.message)
                        return@subscribe
                    }
                    // Server defaults are appended, so people already added through onGetMessage
                    // stay in the list.
                    mAddAuditorAdapter.itemList.addAll(bean.data)
                    mAddAuditorAdapter.notifyDataSetChanged()
                    rv_add_approval_person.scrollToPosition(mAddAuditorAdapter.itemList.size)
                }, { Toas.showShort(this@ReimburseActivity, "${it.message}") })
        NetWork.service.getDefaultSender(token)
                .ioMain()
                .subscribe({ bean: DefaultAuditorBean ->
                    if (bean.code != "00000") {
                        Toas.showShort(this, bean.message)
                        return@subscribe
                    }
                    mAddSenderAdapter.itemList.addAll(bean.data)
                    mAddSenderAdapter.notifyDataSetChanged()
                    rv_add_copy_person.scrollToPosition(mAddSenderAdapter.itemList.size)
                }, { Toas.showShort(this@ReimburseActivity, "${it.message}") })
        NetWork.service.getCrewOffsetAmt(token)
                .ioMain()
                .subscribe({ bean: OffsetBean ->
                    if (bean.code != "00000") {
                        Toas.showShort(this, bean.message)
                        return@subscribe
                    }
                    // The confirmation dialog works from offsetAmt.
                    tv_offset.text = "￥" + bean.data
                    // Until this succeeds offsetAmt stays 0.0, so a dialog opened earlier shows an
                    // offset of 0.
                    offsetAmt = bean.data
                }, { Toas.showShort(this@ReimburseActivity, "${it.message}") })

        // getIntExtra yields -1 when the extra is absent, so only a real bill id reaches the load
        // below.
        billId = intent.getIntExtra("billId", -1)
        if (billId == null || billId != -1) {
            // Loads an existing bill to prefill the form.
            NetWork.service.getExpenseBillApply(billId, token)
                    .ioMain()
                    .subscribe({ bean: BillDetailBaoxiaoBean ->
                        if (bean.code != "00000") {
                            // Dropping billId makes a later submit go out without a bill id.
                            billId = null
                            Toas.showShort(this, bean.message)
                            return@subscribe
                        }
                        billId = bean.data.id
                        mReimburseDetailAdapter.itemList.clear()
                        // The bill's detail rows replace the row list, and the total is recomputed
                        // from them below.
                        mReimburseDetailAdapter.itemList = bean.data.expeDetailList as ArrayList<ReimburseDetailBean>
                        mReimburseDetailAdapter.notifyDataSetChanged()
                        for (expePic in bean.data.expePicList) {
                            mAddPhotoAdapter.itemList.add(ImageUrlBean(expePic.picUrl))
                        }
                        mAddPhotoAdapter.notifyDataSetChanged()
                        // Only isOffset == 1 turns the switch on; 0, 2 or any other value leaves
                        // it off.
                        switch_offset.isChecked = bean.data.isOffset != 0 && bean.data.isOffset == 1
                        val sum: String = NumUtil.getSum(mReimburseDetailAdapter.itemList)
                        tv_total_amt.text = "￥$sum"

                    }, { Toas.showShort(this@ReimburseActivity, "${it.message}") })
        } else {
            billId = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(auditorData: DefaultAuditorData) {
        // Type 0 adds to the auditors, type 3 adds to the copy recipients, and any other type is
        // ignored. The handler runs on the main thread, so it may touch the views.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each result is reposted on EventBus together with this activity, so subscribers can
        // handle it.
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data, this))
        super.onActivityResult(requestCode, resultCode, data)
    }

    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.commit_btn -> {
                    // checkAll turns the rows into JSON; a null or empty result stops the submit.
                    val detailJson: String? = mReimburseDetailAdapter.checkAll(this@ReimburseActivity)
                    if (detailJson.isNullOrEmpty()) {
                        return
                    }
                    // These checks treat an item count of 1 as nothing added. Each adapter must
                    // therefore hold more than one item before the dialog opens.
                    if (1 == mAddPhotoAdapter.itemCount) {
                        Toas.showShort(this@ReimburseActivity, "请添加凭证照片")
                        return
                    }
                    if (1 == mAddAuditorAdapter.itemCount) {
                        Toas.showShort(this@ReimburseActivity, "请添加审批人")
                        return
                    }
                    if (1 == mAddSenderAdapter.itemCount) {
                        Toas.showShort(this@ReimburseActivity, "请添加抄送人")
                        return
                    }

                    // Only the positive button calls expenseApply. As the server books it, the
                    // offset is taken only with the switch on and at most up to the total; the rest
                    // is the received part.
                    val total = mReimburseDetailAdapter.itemList.sumOf { it.amount ?: 0.0 }
                    // Example: a total of 500 with offsetAmt 800 and the switch on gives offset
                    // 500 and received 0. With offsetAmt 120 it gives 120 and 380, and with the
                    // switch off it gives 0 and 500. The first dialog line shows tv_total_amt's
                    // text, while the other two use total from the rows' amounts, where a null
                    // amount counts as 0.
                    val offset = if (switch_offset.isChecked) minOf(total, offsetAmt) else 0.0
                    MaterialDialog.Builder(this@ReimburseActivity)
                            .content("报销总额（元）：${tv_total_amt.text}" +
                                    "\n冲账部分（元）：￥${DecimalFormat().format(offset)}" +
                                    "\n实收部分（元）：￥${DecimalFormat().format(total - offset)}" +
                                    "\n确定提交该审批？")
                            .positiveText("确定")
                            .onPositive { _: MaterialDialog, _: DialogAction -> expenseApply(detailJson) }
                            .negativeText("取消")
                            .show()
                }
                R.id.tv_add_reimburse_item -> {
                    // Adds a blank row and scrolls toward the end so it comes into view.
                    mReimburseDetailAdapter.itemList.add(ReimburseDetailBean())
                    mReimburseDetailAdapter.notifyDataSetChanged()
                    rv_reimburse.scrollToPosition(mReimburseDetailAdapter.itemList.size)
                }

                else -> {
                }
            }
        }
    }

    private val mEditChangedListener = object : EditChangedListener {
        override fun onEditTextChanged(amtList: ArrayList<ReimburseDetailBean>) {
            // The adapter passes its whole row list, so the total is recomputed from scratch on
            // each edit.
            val sum: String = NumUtil.getSum(amtList)
            tv_total_amt.text = "￥$sum"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the photo adapter before EventBus unregistering.
        mAddPhotoAdapter.destroy()
        EventBus.getDefault().unregister(this)
    }

    fun expenseApply(detailJson: String?) {
        // Only the switch state is sent, as flag 1 or 0, not the offset amount shown in the
        // dialog.
        val offset: Int
        if (switch_offset.isChecked) {
            offset = 1
        } else {
            offset = 0
        }
        // Sends the chosen auditors and copy recipients, the detail JSON, the photo string, the
        // flag and billId, which is null unless a bill was loaded.
        NetWork.service.expenseApply(token, mAddAuditorAdapter.memberList, mAddSenderAdapter.memberList, detailJson, mAddPhotoAdapter.expensePicStr, offset, billId)
                .ioMain()
                .subscribe({ bean: PayoutApplyBean ->
                    if (bean.code != "00000") {
                        Toas.showShort(this@ReimburseActivity, bean.message)
                        return@subscribe
                    }
                    // On success the returned data goes to CommitSucceedActivity as billId, along
                    // with fixed type extras of 2; this method does not finish this activity.
                    val intent = Intent(this@ReimburseActivity, CommitSucceedActivity::class.java)
                    intent.putExtra("apply_audit_type", 2)
                    intent.putExtra("billId", bean.data)
                    intent.putExtra("goodsType", 2)
                    intent.putExtra("auditType", 2)
                    startActivity(intent)
                }, { Toas.showShort(this@ReimburseActivity, "${it.message}") })
    }

}
