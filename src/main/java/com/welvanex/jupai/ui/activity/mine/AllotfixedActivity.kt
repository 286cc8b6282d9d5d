/*
 * Screen for setting up fixed pay rules, with a title bar, a back button and two create actions
 * that open the same custom dialog in one of two modes. In the dialog, tapping a selector field
 * dismisses the dialog and opens a picker or calendar. The selection callback then re-shows the
 * same dialog, so the chosen text appears in its still-inflated views. initPresenter creates the
 * presenter and calls getToken on it. The two contract callbacks have empty bodies here.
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
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.callbacks.onCalendarConfirmListener

import kotlinx.android.synthetic.main.activity_allot_float.*

class AllotfixedActivity : BaseMvpActivity<AllotFixedPresenter>(), AllotFixedContract.View {

    // Holds the most recently built rule dialog. Every listener in showPayRuleDialog reads this
    // field rather than a local, so each new call replaces the dialog those listeners dismiss and
    // re-show.
    private var mDialog: MaterialDialog? = null

    override fun getLayoutId() = R.layout.activity_allot_float


    override fun initPresenter() {
        mPresenter = AllotFixedPresenter()
        // mPresenter must be assigned on the line above before this call is made on it.
        mPresenter.getToken()
    }


    override fun initView() {
        bar_title.text = "固定酬金规则设置"
        back_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
        // The attach row is made visible here; its create action opens the dialog in non-rule
        // mode.
        ll_attach.visibility = View.VISIBLE
        tv_create_attach.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showPayRuleDialog(false)
            }
        })
        tv_create_allot_rule.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showPayRuleDialog(true)
            }
        })
    }


    // Builds and shows the create dialog, and isRule picks which sections are visible. isDate is
    // local state captured by the listeners below. It starts true, so the condition field opens a
    // calendar until the pay-condition picker chooses another entry.
    private fun showPayRuleDialog(isRule: Boolean) {
        var isDate = true
        val list = arrayListOf("日期", "项目阶段")
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_create_pay_plan, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_dialog_title)
        val tvProportion = view.findViewById<TextView>(R.id.tv_proportion)
        val tvThanType = view.findViewById<TextView>(R.id.tv_than_type)
        val tvPayCondition = view.findViewById<TextView>(R.id.tv_pay_condition)
        val tvCondition = view.findViewById<TextView>(R.id.tv_condition)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        val btnSubmit = view.findViewById<Button>(R.id.btn_submit)
        val llWhen = view.findViewById<LinearLayout>(R.id.ll_when)
        val llSelect = view.findViewById<LinearLayout>(R.id.ll_select)
        val flClose = view.findViewById<FrameLayout>(R.id.fl_close)
        val flPayCondition = view.findViewById<FrameLayout>(R.id.fl_pay_condition)
        val flCondition = view.findViewById<FrameLayout>(R.id.fl_condition)
        val flPayProportion = view.findViewById<FrameLayout>(R.id.fl_pay_proportion)
        val flOtherPay = view.findViewById<FrameLayout>(R.id.fl_other_pay)


        // Rule mode shows the pay-condition and condition fields and hides the when row. The other
        // mode shows the when row and the other-pay field. The pay-proportion field is hidden in
        // both modes.
        if (isRule) {
            llWhen.visibility = View.GONE
            flPayCondition.visibility = View.VISIBLE
            flCondition.visibility = View.VISIBLE
            flPayProportion.visibility = View.GONE
            flOtherPay.visibility = View.GONE
        } else {
            llWhen.visibility = View.VISIBLE
            flPayCondition.visibility = View.GONE
            flCondition.visibility = View.GONE
            flPayProportion.visibility = View.GONE
            flOtherPay.visibility = View.VISIBLE
        }

        // Passing false for customView's wrapInScrollView flag leaves the inflated view without a
        // wrapping scroll container.
        mDialog = MaterialDialog.Builder(this)
            .customView(view, false)
            .show()
        // Submit, cancel and close each only dismiss the dialog; no field value is read here.
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog?.dismiss()
            }
        })
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog?.dismiss()
            }
        })
        flClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog?.dismiss()
            }
        })

        llSelect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is dismissed before the picker opens and is re-shown only from the
                // selection callback.
                mDialog?.dismiss()
                OptionsPickerView.Builder(
                    this@AllotfixedActivity,
                    object : OptionsPickerView.OnOptionsSelectListener {
                        override fun onOptionsSelect(
                            options1: Int,
                            option2: Int,
                            options3: Int,
                            v: View?
                        ) {
                            //返回的分别是三个级别的选中位置
                            tvThanType.text = ConstList.thanList[options1]
                            // Re-showing the same dialog instance keeps the values already written
                            // into its views.
                            mDialog?.show()
                        }
                    })
                    .setDividerColor(Color.BLACK)
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build<String>()
                    .apply {
                        // This is a single-level picker, so only options1 is meaningful and it
                        // indexes thanList.
                        setPicker(ConstList.thanList)
                        show()
                    }
            }
        })
        flPayCondition.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog?.dismiss()
                OptionsPickerView.Builder(
                    this@AllotfixedActivity,
                    object : OptionsPickerView.OnOptionsSelectListener {
                        override fun onOptionsSelect(
                            options1: Int,
                            option2: Int,
                            options3: Int,
                            v: View?
                        ) {
                            //返回的分别是三个级别的选中位置
                            isDate = options1 == 0
                            // For example, choosing index 1 sets isDate to false and shows
                            // list[1], 项目阶段. The next tap on the condition field then opens the
                            // phase picker instead of the calendar.
                            tvPayCondition.text = list[options1]
                            mDialog?.show()
                        }
                    })
                    .setDividerColor(Color.BLACK)
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build<String>()
                    .apply {
                        setPicker(list)
                        show()
                    }
            }
        })
        flCondition.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog?.dismiss()
                // isDate reflects the last pay-condition choice in this dialog; every new dialog
                // starts in the date branch.
                if (isDate) {
                    // Only the date string is shown; the time value passed to onConfirm is not
                    // kept.
                    DialogUtil.showCalendarDialog(this@AllotfixedActivity, null, object : onCalendarConfirmListener {
                        override fun onConfirm(date: String, time: Long) {
                            tvCondition.text = date
                            mDialog?.show()
                        }
                    })
                } else {
                    OptionsPickerView.Builder(
                        this@AllotfixedActivity,
                        object : OptionsPickerView.OnOptionsSelectListener {
                            override fun onOptionsSelect(
                                options1: Int,
                                option2: Int,
                                options3: Int,
                                v: View?
                            ) {
                                //返回的分别是三个级别的选中位置
                                tvCondition.text = ConstList.phaseList[options1]
                                mDialog?.show()
                            }
                        })
                        .setDividerColor(Color.BLACK)
                        .setSubmitText("确定")
                        .setCancelText("取消")
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(20)
                        .build<String>()
                        .apply {
                            // Same single-level pattern: options1 in the callback indexes
                            // phaseList.
                            setPicker(ConstList.phaseList)
                            show()
                        }
                }

            }
        })
    }

    // These are AllotFixedContract.View callbacks, and both have empty bodies in this screen.
    override fun getSendCodeResult() {
    }

    override fun getCodeVerifyResult() {
    }
}
