/*
 * Runs a form for requesting a loan advance: the user enters an amount and a note, builds a list
 * of approvers and a list of copy recipients, and submits the request for approval. initView wires
 * the views and fills the fields from the "amt" and "note" extras. requestData reads the token and
 * loads the default approvers and recipients into two horizontal lists, and EventBus messages of
 * DefaultAuditorData add more people to them. payoutApply checks the inputs, asks for confirmation
 * and then posts the request. The EventBus registration made in initView is undone in onDestroy.
 */
package com.welvanex.jupai.ui.activity.crew

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.DefaultAuditorBean
import com.welvanex.jupai.bean.bean.DefaultAuditorData
import com.welvanex.jupai.bean.bean.PayoutApplyBean
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.AddAuditorAdapter
import com.welvanex.jupai.ui.adapter.crew.AddSenderAdapter
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TransformUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PettyCashActivity : BaseActivity() {

    /**
     * Set in requestData from SpUtil. payoutApply sends whatever value it holds when the user
     * confirms.
     */
    private var token: String? = null
    /**
     * Null when the intent has no "id" extra, otherwise that id. It is sent with the submission.
     */
    private var applyId: Int? = null
    /**
     * Both adapters are created on first use. They hold the people shown in the two lists, and
     * their memberList is what gets submitted.
     */
    private val mAddAuditorAdapter by lazy {
        AddAuditorAdapter()
    }

    private val mAddSenderAdapter by lazy {
        AddSenderAdapter()
    }

    override fun getContentViewId(): Int = R.layout.activity_petty_cash
    override fun initView() {
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.bar_title).text = "借款审批"
        // getIntExtra returns -1 when the extra is missing, so -1 maps to null. An extra whose
        // value really is -1 is also treated as missing.
        val id = intent.getIntExtra("id", -1)
        applyId = if (id == -1) null else id
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener {
            onBackPressed()
        }
        // The refresh layout only wraps the form here, so both its pull-to-refresh and load-more
        // gestures are turned off.
        findViewById<SmartRefreshLayout>(R.id.refresh_petty_cash).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_petty_cash).setEnableRefresh(false)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_add_approval_person).adapter =
            mAddAuditorAdapter
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_add_copy_person).adapter =
            mAddSenderAdapter
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_add_approval_person).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_add_copy_person).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Prefills fields when the screen is reopened with earlier values, for example amt "100"
        // and a note.
        val amt = intent.getStringExtra("amt")
        val note = intent.getStringExtra("note")

        if (!amt.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_money_petty).setText(amt)
            // The amount watcher is attached only further down, so setText above does not trigger
            // it. The uppercase amount line therefore has to be set here directly.
            findViewById<TextView>(R.id.tv_capital).text = "大写金额：${TransformUtil.toChinese(amt)}"
        }

        if (!note.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_note_petty).setText(note)
        }

        val etMoney = findViewById<EditText>(R.id.et_money_petty)
        etMoney.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Recomputes the uppercase Chinese amount on every keystroke from the current
                // text, so it always matches the field.
                findViewById<TextView>(R.id.tv_capital).text =
                    "大写金额：${TransformUtil.toChinese(s?.toString())}"
                if (s != null && s != "") {
                    findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        // The delete icon appears only while the amount field has focus and holds text. Losing
        // focus always hides it.
        etMoney.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (etMoney.text.isNullOrEmpty()) findViewById<ImageView>(R.id.iv_delete).visibility =
                    View.GONE
                else findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE

            } else {
                findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            }
        }

        val etNote = findViewById<EditText>(R.id.et_note_petty)
        // The counter shows the current length against 150; for example, 12 characters gives
        // "12/150". The listener only displays the count and does not cut longer text.
        etNote.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edit: Editable?) {
                findViewById<TextView>(R.id.tv_count_petty).text =
                    "${etNote.text.length}/150"
            }

            override fun beforeTextChanged(
                sequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

        })

        // Submission goes through onSingleClick of OnOneOffClickListener rather than a plain click
        // lambda.
        findViewById<Button>(R.id.petty_submit_btn).setOnClickListener(object :
            OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                payoutApply()
            }
        })

        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // Clearing the text fires the amount watcher, which also refreshes the uppercase
            // amount line.
            findViewById<EditText>(R.id.et_money_petty).text.clear()
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        }
    }

    /**
     * The checks run in a fixed order: amount present, amount format, note present, approver
     * added, recipient added. The first one that fails shows a toast and stops, so nothing is
     * sent.
     */
    private fun payoutApply() {
        if (findViewById<EditText>(R.id.et_money_petty).text.isNullOrEmpty()) {
            Toas.showShort(this, "请填写金额");
            return
        }
        // A true result from checkAmount rejects the amount. The toast text describes the rule: at
        // most two decimal places and no more than 13 digits.
        if (NumUtil.checkAmount(findViewById<EditText>(R.id.et_money_petty).text)) {
            Toas.showShort(this, "金额最多保留两位小数并且不能超过13位");
            return
        }
        if (findViewById<EditText>(R.id.et_note_petty).text.isNullOrEmpty()) {
            Toas.showShort(this, "费用说明不能为空");
            return
        }
        // An item count of exactly 1 is treated as no approver added. The same test is applied to
        // the copy recipients below.
        if (1 == mAddAuditorAdapter.itemCount) {
            Toas.showShort(this, "请添加审批人");
            return
        }
        if (1 == mAddSenderAdapter.itemCount) {
            Toas.showShort(this, "请添加抄送人");
            return
        }

        // Nothing is sent until the user taps the positive button. Cancelling leaves the form as
        // it is.
        MaterialDialog.Builder(this).title("本次借款金额:${findViewById<EditText>(R.id.et_money_petty).text}元，确定提交该审批？")
            .positiveText("提交").onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    dialog.dismiss()
                    // The amount goes out as a Float parsed from the field text. The people go out
                    // as each adapter's memberList, along with the token and applyId, which may be
                    // null.
                    NetWork.service
                        .payoutApply(
                            findViewById<EditText>(R.id.et_money_petty).text.toString().toFloat(),
                            findViewById<EditText>(R.id.et_note_petty).text.toString(),
                            mAddAuditorAdapter.memberList, mAddSenderAdapter.memberList, token, applyId
                        ).ioMain().subscribe(object : Consumer<PayoutApplyBean> {
                            override fun accept(t: PayoutApplyBean) {
                                // "00000" is the success code. Any other code shows the server's
                                // message, and a network error shows the throwable's message.
                                when (t.code) {
                                    "00000" -> {
                                        //预借款,审批提交通过后跳转
                                        val intent =
                                            Intent(this@PettyCashActivity, CommitSucceedActivity::class.java)
                                        intent.putExtra("apply_audit_type", 1)
                                        intent.putExtra("billId", t.data)
                                        intent.putExtra("goodsType", 2)
                                        intent.putExtra("auditType", 1)
                                        startActivity(intent)
                                        // Finishing removes the form from the back stack, so going
                                        // back from the success screen does not return to a
                                        // submitted form.
                                        finish()
                                    }
                                    else -> {
                                        Toas.showShort(this@PettyCashActivity, t.message)
                                    }
                                }
                            }
                        }, Consumer<Throwable> { Toas.showShort(this@PettyCashActivity, "${it.message}") })
                }
            }).negativeText("取消").show()
    }

    /**
     * Reads the token first because both requests need it. The two requests are independent and
     * may finish in either order.
     */
    override fun requestData() {
        token = SpUtil.getInstance().getString("token")
        NetWork.service.getDefaultAuditor(token)
            .ioMain().subscribe(object : Consumer<DefaultAuditorBean> {
                override fun accept(t: DefaultAuditorBean) {
                    when (t.code) {
                        "00000" -> {
                            // The defaults are appended, so they land after any people already
                            // added through onGetMessage. The list is then scrolled to the
                            // position equal to its size.
                            mAddAuditorAdapter.itemList.addAll(t.data)
                            mAddAuditorAdapter.notifyDataSetChanged()
                            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_add_approval_person).scrollToPosition(
                                mAddAuditorAdapter.itemList.size
                            );
                        }
                        else -> {
                            Toas.showShort(this@PettyCashActivity, t.message)
                        }
                    }
                }
            }, Consumer<Throwable> { Toas.showShort(this@PettyCashActivity, "${it.message}") })

        // Copy recipients come back in the same DefaultAuditorBean shape as approvers and are
        // handled the same way.
        NetWork.service.getDefaultSender(token)
            .ioMain().subscribe(object : Consumer<DefaultAuditorBean> {
                override fun accept(t: DefaultAuditorBean) {
                    when (t.code) {
                        "00000" -> {
                            mAddSenderAdapter.itemList.addAll(t.data)
                            mAddSenderAdapter.notifyDataSetChanged()
                            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_add_copy_person).scrollToPosition(
                                mAddSenderAdapter.itemList.size
                            );
                        }
                        else -> {
                            Toas.showShort(this@PettyCashActivity, t.message)
                        }
                    }
                }
            }, Consumer<Throwable> { Toas.showShort(this@PettyCashActivity, "${it.message}") })
    }

    /**
     * Delivered on the main thread because the handler changes adapter data and scrolls a
     * RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(auditorData: DefaultAuditorData) {
        // A type of 0 adds to the approver list and 3 adds to the copy list. Any other type is
        // ignored.
        when (auditorData.type) {
            0 -> {
                mAddAuditorAdapter.itemList.add(auditorData)
                mAddAuditorAdapter.notifyDataSetChanged()
                findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_add_approval_person).scrollToPosition(
                    mAddAuditorAdapter.itemList.size
                );
            }
            3 -> {
                mAddSenderAdapter.itemList.add(auditorData)
                mAddSenderAdapter.notifyDataSetChanged()
                findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_add_copy_person).scrollToPosition(
                    mAddSenderAdapter.itemList.size
                );
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only logs the lifecycle event. No data is reloaded on resume.
        LogUtil.e("onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView. Without it the bus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }

}
