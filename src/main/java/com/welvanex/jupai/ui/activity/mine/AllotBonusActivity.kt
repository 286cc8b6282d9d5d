/*
 * Shows a screen with a title bar and a create button that opens a rule dialog inflated from the
 * shared pay-plan layout. initView wires the back and create buttons, and showPayRuleDialog
 * relabels some rows of the dialog, hides others and attaches click handlers. Two rows swap the
 * dialog for an OptionsPickerView, and submitting an option shows the same dialog again with the
 * chosen text written into it. The two contract callbacks do nothing here.
 */
package com.welvanex.jupai.ui.activity.mine

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.OptionsPickerView
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseMvpActivity
import com.welvanex.jupai.bean.ConstList
import com.welvanex.jupai.contract.AllotFixedContract
import com.welvanex.jupai.presenter.AllotFixedPresenter

/**
 * Uses the same layout and presenter type as AllotFloatActivity; only the title and the dialog's
 * labels and hidden rows differ.
 */
class AllotBonusActivity : BaseMvpActivity<AllotFixedPresenter>(), AllotFixedContract.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_allot_float
    }

    override fun initPresenter() {
        mPresenter = AllotFixedPresenter();
        // mPresenter has to be assigned on the line above before getToken can be called on it.
        mPresenter.getToken()
    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.bar_title)
        tvTitle.text = "收益权规则设置"
        val ivBack = findViewById<LinearLayout>(R.id.back_btn)
        ivBack.setOnClickListener { onBackPressed() }

        val tvCreate = findViewById<TextView>(R.id.tv_create_allot_rule)
        tvCreate.setOnClickListener { showPayRuleDialog(); }

    }

    private fun showPayRuleDialog() {
        // This local list feeds only the pay-condition picker; the type picker below reads
        // ConstList.thanList instead.
        var thanList = arrayListOf("项目收入", "项目利润");
        val builder = MaterialDialog.Builder(this)
        val customView = LayoutInflater.from(this).inflate(R.layout.dialog_create_pay_plan, null);
        val tvDialogTitle = customView.findViewById<TextView>(R.id.tv_dialog_title)
        val tvProtionLabel = customView.findViewById<TextView>(R.id.tv_proportion)
        val tvThanType = customView.findViewById<TextView>(R.id.tv_than_type)
        val tvWhenLabel = customView.findViewById<TextView>(R.id.tv_when_title)
        val tvDate = customView.findViewById<TextView>(R.id.tv_pay_condition)
        val tvDateLabel = customView.findViewById<TextView>(R.id.tv_pay_condition_desc)
        val btnCancel = customView.findViewById<Button>(R.id.btn_cancel)
        val btnComplete = customView.findViewById<Button>(R.id.btn_complete)
        val llWhen = customView.findViewById<LinearLayout>(R.id.ll_when)
        val llSelect = customView.findViewById<LinearLayout>(R.id.ll_select)
        val flClose = customView.findViewById<FrameLayout>(R.id.fl_close)
        val flPayDate = customView.findViewById<FrameLayout>(R.id.fl_pay_condition)
        val flMaxCount = customView.findViewById<FrameLayout>(R.id.fl_condition)
        val flMaxProportion = customView.findViewById<FrameLayout>(R.id.fl_pay_proportion)
        val flFinalPersonPay = customView.findViewById<FrameLayout>(R.id.fl_other_pay)

        tvWhenLabel.setText("当项目整体累计收入")
        tvDate.setText("项目收入")
        tvDateLabel.setText("分配对象：")
        tvProtionLabel.setText("分配比例：")

        // GONE also removes the space these rows take, so only the rows this rule uses stay in the
        // dialog.
        flMaxCount.setVisibility(View.GONE)
        flFinalPersonPay.setVisibility(View.GONE)

        // The dialog is shown first because the click handlers below need the returned dialog to
        // dismiss it or show it again.
        val dialog = builder.customView(customView, false).show()
        flClose.setOnClickListener { dialog.dismiss() }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnComplete.setOnClickListener { dialog.dismiss() }
        llSelect.setOnClickListener { view ->
            dialog.dismiss()
            val pvCustomOptions = OptionsPickerView.Builder(this@AllotBonusActivity
                    , OptionsPickerView.OnOptionsSelectListener { options1: Int, option2: Int, options3: Int, v: View ->
                dialog.show()
                // options1 is the picked row of ConstList.thanList, the same list passed to
                // setPicker, so choosing the second row writes ConstList.thanList[1].
                tvThanType.text = ConstList.thanList[options1]
            }).setDividerColor(Color.BLACK)
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build<Any>()
            pvCustomOptions.setPicker(ConstList.thanList as List<Any>?)
            pvCustomOptions.show()
        }



        flPayDate.setOnClickListener{
            dialog.dismiss()
            val pvCustomOptions = OptionsPickerView.Builder(this@AllotBonusActivity
                    , OptionsPickerView.OnOptionsSelectListener { options1: Int, option2: Int, options3: Int, v: View ->
                dialog.show()
                // This indexes the local two-entry list, so options1 is 0 or 1; picking the second
                // row writes that list's second entry into tvDate.
                tvDate.text = thanList[options1]
            }).setDividerColor(Color.BLACK)
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build<Any>()
            pvCustomOptions.setPicker(thanList as List<Any>?)
            pvCustomOptions.show()

        }
    }

    /**
     * Both callbacks are required by AllotFixedContract.View, and this screen reacts to neither.
     */
    override fun getSendCodeResult() {}
    override fun getCodeVerifyResult() {}
}
