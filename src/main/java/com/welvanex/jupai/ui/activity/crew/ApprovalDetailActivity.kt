/*
 * Shows one approval bill (a payout request, an expense claim or a settlement) and lets the user
 * approve, reject, recall or re-edit it. initView reads the bill id, audit kind and view mode from
 * the Intent, then requestData picks one of nine endpoints from mAuditType and type and hands the
 * response to updateQingkuan, updateBaoxiao or updateJiesuan. Each update method fills the shared
 * header, the founder, cashier and auditor lists and its own section, then calls statusDeal to
 * choose which action buttons show. The buttons read token, id and mStatus, which a loaded
 * response sets. Each successful action calls requestData again to redraw the screen.
 */
package com.welvanex.jupai.ui.activity.crew

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.BaoxiaoData
import com.welvanex.jupai.bean.bean.ExpePic
import com.welvanex.jupai.bean.bean.QingKuanData
import com.welvanex.jupai.bean.bean.SettlementData
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.ui.adapter.crew.AuditorAdapter
import com.welvanex.jupai.ui.adapter.crew.CashierAdapter
import com.welvanex.jupai.ui.adapter.crew.CredentialsImageAdapter
import com.welvanex.jupai.ui.adapter.crew.ExpeDetailAdapter
import com.welvanex.jupai.ui.adapter.crew.FounderAdapter
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import kotlinx.android.synthetic.main.activity_approval_detail.*

class ApprovalDetailActivity : BaseActivity() {
    // Read from SpUtil in requestData and reused by every action request in mClickListener.
    private var token: String? = null
    // Server id of the loaded bill, set by each update method and passed to the edit screen as the
    // "id" extra.
    private var id = 0
    // Status of the last loaded bill, stored by statusDeal. The recall button uses it to choose
    // between re-editing (2) and recalling (0 or 1).
    private var mStatus = 0
    private var mBillId = 0
    // Taken from the "goodsType" extra, default -1. 0 and 1 load the audit view, 2 the applicant
    // view and 3 the sent view. Any other value matches no branch in requestData, so nothing is
    // loaded.
    private var type = 0
    // 1 is a payout request, 2 an expense claim and 3 a settlement. It selects the request family
    // and the edit screen for re-editing.
    private var mAuditType = 0
    // The lazy adapters are built the first time initView attaches them, and the update methods
    // refill them on each load.
    private val mFounderAdapter by lazy { FounderAdapter() }
    private val mCashierAdapter by lazy { CashierAdapter() }
    private val mAuditorAdapter by lazy { AuditorAdapter() }
    private val mExpeDetailAdapter by lazy { ExpeDetailAdapter() }
    private val mCredentialsImageAdapter by lazy { CredentialsImageAdapter() }
    // Full-screen image viewer laid over the detail page. updateBaoxiao gives it the same picture
    // list as the thumbnail grid, so a thumbnail's index is also its page index.
    private val adapter = object : PagerAdapter() {
        var expePicList: List<ExpePic> = emptyList()
        // instantiateItem returns the ImageView itself as the page key, so a plain equality check
        // matches a page to its view.
        override fun isViewFromObject(view: View, any: Any): Boolean =
            view == any

        override fun getCount(): Int = expePicList.size

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView(obj as View)
        }

        // Builds a new ImageView for each page and lets Glide load picUrl, with a placeholder
        // shown until it arrives. The view fills the pager. Tapping it hides the whole pager and
        // shows the detail page again.
        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val iv = ImageView(this@ApprovalDetailActivity)
            Glide.with(this@ApprovalDetailActivity).load(expePicList[position].picUrl)
                .placeholder(R.drawable.touxiang).into(iv)
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            iv.setOnClickListener { viewpager.visibility = View.GONE }
            return iv
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_approval_detail
    }

    override fun initView() {
        // Every value read here is fixed for the life of the screen. requestData and statusDeal
        // read them on each reload.
        type = intent.getIntExtra("goodsType", -1)
        mBillId = intent.getIntExtra("billId", 0)
        mAuditType = intent.getIntExtra("auditType", 0)
        back_btn.setOnClickListener { onBackPressed() }
        // The three action buttons share one listener, which tells them apart by view id.
        reject_btn.setOnClickListener(mClickListener)
        agree_btn.setOnClickListener(mClickListener)
        recall_btn.setOnClickListener(mClickListener)
        bar_title.text = "审批详情"
        // First label for the approval type. For expense claims updateBaoxiao replaces it with a
        // label based on the expense type.
        tv_approval_type.text = TypeUtil.getAuditType(mAuditType)
        // Only pull-down refresh is wanted here, since a detail page has nothing to page through.
        refresh_layout.setEnableLoadMore(false)
        rv_founder.adapter = mFounderAdapter
        rv_founder.layoutManager = LinearLayoutManager(this)
        rv_cashier.adapter = mCashierAdapter
        rv_cashier.layoutManager = LinearLayoutManager(this)
        rv_auditor.adapter = mAuditorAdapter
        rv_auditor.layoutManager = LinearLayoutManager(this)
        // Tapping thumbnail n opens the pager at page n. Both lists come from the same
        // data.expePicList, so the positions line up.
        mCredentialsImageAdapter.listener = object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                viewpager.currentItem = position
                viewpager.visibility = View.VISIBLE
            }

            override fun onCheckedChange(position: Int, cb: Int, checked: Boolean) {}
        }
        rv_image.adapter = mCredentialsImageAdapter
        // Four thumbnails per row.
        rv_image.layoutManager = GridLayoutManager(this, 4)
        rv_reimburse_detail.adapter = mExpeDetailAdapter
        rv_reimburse_detail.layoutManager = LinearLayoutManager(this)
    }

    override fun requestData() {
        // Read again on every call, so a token saved since the last load is picked up.
        token = SpUtil.getInstance().getString("token")
        if (token.isNullOrEmpty()) {
            // With no token the user is sent to LoginActivity. This screen stays open underneath,
            // and no request is made.
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            // The outer branch picks the kind of bill. The inner branch on type picks the
            // endpoint: 0 or 1 calls the Audit variant, 2 the Apply variant and 3 the Send
            // variant. For example, auditType 2 with type 2 calls getExpenseBillApply and then
            // updateBaoxiao.
            when (mAuditType) {
                1 -> {
                    //请款
                    when (type) {
                        0, 1 -> {
                            // ioMain is applied before subscribe on every call, and both callbacks
                            // then change views directly. A code other than "00000" shows the
                            // server message. A thrown error shows the exception text.
                            NetWork.service.getPayoutBillAudit(mBillId, token)
                                .ioMain().subscribe({ qingKuanBean ->
                                    if (qingKuanBean.code == "00000") {
                                        updateQingkuan(qingKuanBean.data)
                                    } else {
                                        Toas.showShort(this, qingKuanBean.message)
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })
                        }
                        2 -> {
                            NetWork.service.getPayoutBillApply(mBillId, token)
                                .ioMain().subscribe({ qingKuanBean ->
                                    if (qingKuanBean.code == "00000") {
                                        updateQingkuan(qingKuanBean.data)
                                    } else {
                                        Toas.showShort(this, qingKuanBean.message)
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })
                        }
                        3 -> {
                            NetWork.service.getPayoutBillSend(mBillId, token)
                                .ioMain().subscribe({ qingKuanBean ->
                                    if (qingKuanBean.code == "00000") {
                                        updateQingkuan(qingKuanBean.data)
                                    } else {
                                        Toas.showShort(this, qingKuanBean.message)
                                        // Only the sent view (type 3) also hides the refresh
                                        // layout when the server refuses the bill. The other
                                        // branches keep it visible.
                                        refresh_layout.visibility = View.GONE
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })
                        }
                    }
                }
                2 -> {
                    //报销
                    when (type) {
                        0, 1 -> {
                            NetWork.service.getExpenseBillAudit(mBillId, token)
                                .ioMain().subscribe({ baxioaBean ->
                                    if (baxioaBean.code == "00000") {
                                        updateBaoxiao(baxioaBean.data)
                                    } else {
                                        Toas.showShort(this, baxioaBean.message)
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })
                        }
                        2 -> {
                            NetWork.service.getExpenseBillApply(mBillId, token)
                                .ioMain().subscribe({ baxioaBean ->
                                    if (baxioaBean.code == "00000") {
                                        updateBaoxiao(baxioaBean.data)
                                    } else {
                                        Toas.showShort(this, baxioaBean.message)
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })
                        }
                        3 -> {
                            NetWork.service.getExpenseBillSend(mBillId, token)
                                .ioMain().subscribe({ baxioaBean ->
                                    if (baxioaBean.code == "00000") {
                                        updateBaoxiao(baxioaBean.data)
                                    } else {
                                        Toas.showShort(this, baxioaBean.message)
                                        // Same pattern as the payout sent view: a refusal for type
                                        // 3 hides the refresh layout.
                                        refresh_layout.visibility = View.GONE
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })
                        }
                    }
                }
                3 -> {
                    //结算
                    when (type) {
                        0, 1 -> {
                            NetWork.service.getSettleBillAudit(mBillId, token)
                                .ioMain().subscribe({ jiesuanBean ->
                                    if (jiesuanBean.code == "00000") {
                                        updateJiesuan(jiesuanBean.data)
                                    } else {
                                        Toas.showShort(this, jiesuanBean.message)
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })
                        }
                        2 -> {
                            NetWork.service.getSettleBillApply(mBillId, token)
                                .ioMain().subscribe({ jiesuanBean ->
                                    if (jiesuanBean.code == "00000") {
                                        updateJiesuan(jiesuanBean.data)
                                    } else {
                                        Toas.showShort(this, jiesuanBean.message)
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })
                        }
                        3 -> {
                            NetWork.service.getSettleBillSend(mBillId, token)
                                .ioMain().subscribe({ jiesuanBean ->
                                    if (jiesuanBean.code == "00000") {
                                        updateJiesuan(jiesuanBean.data)
                                    } else {
                                        Toas.showShort(this, jiesuanBean.message)
                                        // Settlement sent view: a refusal also hides the refresh
                                        // layout, as for the other two bill kinds.
                                        refresh_layout.visibility = View.GONE
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })
                        }
                    }
                }
                else -> Toas.showShort(this, "AuditType错误")
            }
        }
    }

    // Called once per expense load. Setting the adapter again makes the pager rebuild its pages
    // from the new list, and it then goes back to the first picture.
    private fun initViewPager(expePicList: List<ExpePic>) {
        adapter.expePicList = expePicList
        viewpager.adapter = adapter
        viewpager.currentItem = 0
    }

    // Shows only the settlement section. The !! throws before any view changes if the response had
    // no data.
    @SuppressLint("SetTextI18n")
    private fun updateJiesuan(data: SettlementData?) {
        type_qing_ll.visibility = View.GONE
        type_bao_ll.visibility = View.GONE
        type_settlement_ll.visibility = View.VISIBLE

        tv_approval_status.text = TypeUtil.getStatus(data!!.status)
        Glide.with(this).load(TypeUtil.getStatusImage(data.status)).into(iv_approval_status)
        id = data.id
        tv_approval_number.text = "审批号：" + data.auditNo
        tv_approval_person.text = data.createUserName
        tv_payeeUserName.text = data.payeeUserName
        tv_usage.text = data.usage
        // perAmount goes through NumUtil.getDecimal. The expense amounts use formatChange instead.
        tv_perAmount.text = NumUtil.getDecimal(data.perAmount)
        tv_payTime.text = data.payTime
        mFounderAdapter.founderList = data.founderList
        mFounderAdapter.notifyDataSetChanged()
        // The cashier and auditor adapters both get the status along with their lists, and both
        // are refreshed with notifyDataSetChanged after their fields are set.
        mCashierAdapter.status = data.status
        mCashierAdapter.cashierList = data.cashierList
        mCashierAdapter.notifyDataSetChanged()
        // Sets mStatus and the button visibility before the recall button can be used on this
        // data.
        statusDeal(data.status)
        mAuditorAdapter.status = data.status
        mAuditorAdapter.auditorList = data.auditorList
        // Recallers go into the auditor adapter beside the auditors, not into a list of their own.
        mAuditorAdapter.recallerList = data.recallerList
        mAuditorAdapter.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    private fun updateBaoxiao(data: BaoxiaoData?) {
        // The header steps here match updateJiesuan and updateQingkuan. What follows is specific
        // to expense claims.
        tv_approval_status.text = TypeUtil.getStatus(data!!.status)
        Glide.with(this).load(TypeUtil.getStatusImage(data.status)).into(iv_approval_status)
        id = data.id
        tv_approval_number.text = "审批号：" + data.auditNo
        tv_approval_person.text = data.createUserName
        // The total, offset and real amounts all go through NumUtil.formatChange.
        tv_total_reimbursement.text = NumUtil.formatChange(data.totalAmount)
        tv_offset.text = NumUtil.formatChange(data.offsetAmount)
        tv_real.text = NumUtil.formatChange(data.realAmount)
        // Thumbnail grid data. The same list is given to the pager at the end of this method.
        mCredentialsImageAdapter.expePicList = data.expePicList
        mCredentialsImageAdapter.notifyDataSetChanged()
        // The recall handler later reads expeDetailList[0] from this adapter to pick the edit
        // screen, so it must be filled before re-editing is offered.
        mExpeDetailAdapter.expeDetailList = data.expeDetailList
        mExpeDetailAdapter.notifyDataSetChanged()
        mFounderAdapter.founderList = data.founderList
        mFounderAdapter.notifyDataSetChanged()
        mCashierAdapter.status = data.status
        mCashierAdapter.cashierList = data.cashierList
        mCashierAdapter.notifyDataSetChanged()
        statusDeal(data.status)
        mAuditorAdapter.status = data.status
        mAuditorAdapter.auditorList = data.auditorList
        mAuditorAdapter.recallerList = data.recallerList
        mAuditorAdapter.notifyDataSetChanged()
        // The pager gets the very list the thumbnails use, so tapping thumbnail n opens picture n.
        initViewPager(data.expePicList)

        // The pledge row starts hidden on every load and is shown again only for lease claims, so
        // it does not linger after a reload of another type.
        pledge_rl.visibility = View.GONE
        type_qing_ll.visibility = View.GONE
        type_settlement_ll.visibility = View.GONE
        // The first detail entry's expenseType labels the whole claim. An empty detail list throws
        // here. A value outside 0–4 leaves the label set in initView.
        when (data.expeDetailList[0].expenseType) {
            0 -> tv_approval_type.text = "采购报销"
            1 -> tv_approval_type.text = "外联报销"
            2 -> tv_approval_type.text = "通用报销"
            3 -> {
                tv_approval_type.text = "租赁报销"
                pledge_rl.visibility = View.VISIBLE
                // Total deposit for a lease claim: non-null cashpledge values are added, null ones
                // skipped. For example, 200.0, null and 50.5 give 250.5, which getDecimal then
                // formats.
                var totalPrice = 0.0
                for (expeDetailListBean in data.expeDetailList) {
                    val cashpledge = expeDetailListBean.cashpledge
                    if (cashpledge != null) {
                        totalPrice += cashpledge
                    }
                }
                tv_total_pledge.text = NumUtil.getDecimal(totalPrice)
            }
            4 -> tv_approval_type.text = "出差报销"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateQingkuan(data: QingKuanData?) {
        // Payout requests use the shared header plus amount and remark. The expense and settlement
        // sections are hidden further down.
        tv_approval_status.text = TypeUtil.getStatus(data!!.status)
        Glide.with(this).load(TypeUtil.getStatusImage(data.status)).into(iv_approval_status)
        id = data.id
        tv_approval_number.text = "审批号：" + data.auditNo
        tv_approval_person.text = data.createUserName
        // The recall handler reads this amount and the remark below back from the views and passes
        // them to PettyCashActivity when re-editing.
        tv_approval_amt.text = NumUtil.getDecimal(data.amount)
        tv_approval_desc.text = data.remark
        mFounderAdapter.founderList = data.founderList
        mFounderAdapter.notifyDataSetChanged()
        mCashierAdapter.status = data.status
        mCashierAdapter.cashierList = data.cashierList
        mCashierAdapter.notifyDataSetChanged()
        statusDeal(data.status)
        mAuditorAdapter.status = data.status
        mAuditorAdapter.auditorList = data.auditorList
        mAuditorAdapter.recallerList = data.recallerList
        mAuditorAdapter.notifyDataSetChanged()
        // use_rl is hidden for payout requests. The payout section keeps the visibility set in the
        // layout.
        use_rl.visibility = View.GONE
        type_bao_ll.visibility = View.GONE
        type_settlement_ll.visibility = View.GONE
    }

    // Sets the buttons from the bill status and the view mode. For status 0 or 1, type 0 shows the
    // approve/reject row, type 2 shows the recall button and types 1 and 3 hide both. Status 2
    // always shows the recall button as a re-edit button. Statuses 3–7 hide both. Any other status
    // leaves the buttons as they were. For example, status 1 with type 0 shows approval_ll and
    // hides recall_btn.
    private fun statusDeal(status: Int) {
        mStatus = status
        when (status) {
            0, 1 -> {
                when (type) {
                    3, 1 -> {
                        recall_btn.visibility = View.GONE
                        approval_ll.visibility = View.GONE
                    }
                    0 -> {
                        approval_ll.visibility = View.VISIBLE
                        recall_btn.visibility = View.GONE
                    }
                    2 -> {
                        recall_btn.visibility = View.VISIBLE
                        approval_ll.visibility = View.GONE
                    }
                }
                // The recall label is set even when the button is hidden, so it is right once a
                // later load shows the button.
                recall_btn.text = "撤回审批"
            }
            2 -> {
                recall_btn.visibility = View.VISIBLE
                approval_ll.visibility = View.GONE
                // Same button, new job: with mStatus 2 the click handler opens an edit screen and
                // sends no recall request.
                recall_btn.text = "重新编辑"
            }
            3, 4, 5, 6, 7 -> {
                recall_btn.visibility = View.GONE
                approval_ll.visibility = View.GONE
            }
        }
    }

    // One listener for the agree, reject and recall buttons, told apart by view id.
    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.agree_btn -> {
                    // Asks for an optional comment in a dialog. inputRange limits the length to
                    // 1–50 characters and shows errors in red. The text is sent as the approval
                    // comment with auditPass.
                    MaterialDialog.Builder(this@ApprovalDetailActivity)
                        .title("确定同意该审批？")
                        .input(null, null) { dialog, input ->
                            NetWork.service.auditPass(mBillId, input.toString(), token)
                                .ioMain().subscribe({ bean ->
                                    if (bean.code == "00000") {
                                        // The row is hidden as soon as the server accepts, so it
                                        // cannot be pressed again while requestData reloads the
                                        // bill.
                                        approval_ll.visibility = View.GONE
                                        requestData()//REFRESH
                                    } else {
                                        Toas.showShort(this@ApprovalDetailActivity, bean.message)
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })
                        }.inputRange(1, 50, Color.RED)
                        .positiveText("同意")
                        .negativeText("取消")
                        .show()
                }
                R.id.reject_btn -> {
                    // Rejecting works like agreeing, but needs a reason and calls auditReject.
                    MaterialDialog.Builder(this@ApprovalDetailActivity)
                        .title("确定拒绝该审批？")
                        .input(null, null, MaterialDialog.InputCallback { dialog, input ->
                            if (input.isNullOrEmpty()) {
                                Toas.showShort(this@ApprovalDetailActivity, "拒绝原因不能为空")
                                // The labelled return leaves only the dialog callback. No request
                                // is sent, and a toast asks for a reason.
                                return@InputCallback
                            }
                            NetWork.service.auditReject(mBillId, input.toString(), token)
                                .ioMain().subscribe({ bean ->
                                    if (bean.code == "00000") {
                                        // As for agreeing, the row is hidden first and the bill is
                                        // then reloaded.
                                        approval_ll.visibility = View.GONE
                                        requestData()//REFRESH
                                    } else {
                                        Toas.showShort(this@ApprovalDetailActivity, bean.message)
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })
                        }).inputRange(1, 50, Color.RED)
                        .positiveText("拒绝")
                        .negativeText("取消")
                        .show()
                }
                R.id.recall_btn -> {
                    // mStatus comes from the last statusDeal call, so this branch reflects the
                    // most recently loaded bill.
                    when (mStatus) {
                        2 -> {
                            var intent: Intent? = null
                            // Re-editing opens the create screen for the bill kind. Settlements
                            // have no edit screen here: they get a toast and no Intent.
                            when (mAuditType) {
                                1 -> {
                                    intent = Intent(this@ApprovalDetailActivity, PettyCashActivity::class.java)
                                    // The amount and remark are read from the text views that
                                    // updateQingkuan filled, not from stored fields.
                                    intent.putExtra("amt", tv_approval_amt.text.toString())
                                    intent.putExtra("note", tv_approval_desc.text.toString())
                                }
                                2 -> {
                                    // Reads the first detail entry of the loaded claim, just as
                                    // updateBaoxiao does for the label: 0 purchase, 1 outreach, 2
                                    // general, 3 lease, 4 business trip.
                                    when (mExpeDetailAdapter.expeDetailList[0].expenseType) {
                                        0 -> {
                                            intent = Intent(this@ApprovalDetailActivity, PurchaseReimburseActivity::class.java)
                                        }
                                        1 -> {
                                            intent = Intent(this@ApprovalDetailActivity, OutreachReimburseActivity::class.java)
                                        }
                                        2 -> {
                                            intent = Intent(this@ApprovalDetailActivity, ReimburseActivity::class.java)
                                        }
                                        3 -> {
                                            intent = Intent(this@ApprovalDetailActivity, LeaseReimburseActivity::class.java)
                                        }
                                        4 -> {
                                            intent = Intent(this@ApprovalDetailActivity, BusinessReimburseActivity::class.java)
                                        }
                                    }
                                }
                                3 -> Toas.showShort(this@ApprovalDetailActivity, "类型错误：结算")
                            }
                            // The safe calls let a settlement or an unmatched expense type pass
                            // with no Intent, in which case nothing is started.
                            intent?.putExtra("id", id)
                            // Both the bill's server id and the billId from the launching Intent
                            // go to the edit screen.
                            intent?.putExtra("billId", mBillId)
                            if (intent != null) {
                                startActivity(intent)
                            }
                        }
                        0, 1 -> {
                            // For status 0 or 1 the button recalls the bill from approval. On
                            // success the screen reloads, and statusDeal redraws the buttons for
                            // the new status.
                            NetWork.service.recall(mBillId, token)
                                .ioMain().subscribe({ bean ->
                                    if (bean.code == "00000") {
                                        requestData()//REFRESH
                                    } else {
                                        Toas.showShort(this@ApprovalDetailActivity, bean.message)
                                    }
                                }, { Toas.showShort(this@ApprovalDetailActivity, "${it.message}") })

                        }
                        else -> Toas.showShort(this@ApprovalDetailActivity, "状态错误")
                    }
                }
            }
        }
    }
}
