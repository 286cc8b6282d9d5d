/*
 * Shows a list of rules in a RecyclerView and a create button that opens a dialog inflated from
 * the shared pay-plan layout. initView attaches a lazily created AllotFloatAdapter with a
 * LinearLayoutManager. It routes the create button through a one-off click listener to
 * showPayRuleDialog. Inside the dialog, one row opens an OptionsPickerView over ConstList.thanList
 * and writes the chosen entry back into the dialog, which stays shown meanwhile.
 */
package com.welvanex.jupai.ui.activity.mine

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.OptionsPickerView
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseMvpActivity
import com.welvanex.jupai.bean.ConstList
import com.welvanex.jupai.contract.AllotFixedContract
import com.welvanex.jupai.presenter.AllotFixedPresenter
import com.welvanex.jupai.ui.adapter.mine.AllotFloatAdapter
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

class AllotFloatActivity : BaseMvpActivity<AllotFixedPresenter>(), AllotFixedContract.View {
    /**
     * The adapter is created on first access, which happens in initView when it is set on the
     * RecyclerView.
     */
    private val mAllotFloatAdapter: AllotFloatAdapter by lazy { AllotFloatAdapter() }
    private val mOnClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            // Clicks are dispatched by view id; only the create button is handled, and any other
            // id falls into the empty branch.
            when (v?.id) {
                R.id.tv_create_allot_rule -> showPayRuleDialog()
                else -> {
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_allot_float
    }

    override fun initPresenter() {
        mPresenter = AllotFixedPresenter();
        // mPresenter has to be assigned on the line above before getToken is called on it.
        mPresenter.getToken()
    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.bar_title)
        tvTitle.text = "浮动酬金规则设置"
        val ivBack = findViewById<LinearLayout>(R.id.back_btn)
        ivBack.setOnClickListener { onBackPressed() }

        val tvCreate = findViewById<TextView>(R.id.tv_create_allot_rule)
        val rvAllotRules = findViewById<RecyclerView>(R.id.rv_allot_rules)
        rvAllotRules.adapter = mAllotFloatAdapter
        // Without a layout manager the RecyclerView lays out no items.
        rvAllotRules.layoutManager = LinearLayoutManager(this)


        // The shared listener is passed rather than a lambda, so the click goes through
        // onSingleClick and its id check.
        tvCreate.setOnClickListener(mOnClickListener)
    }

    private fun showPayRuleDialog() {
        val builder = MaterialDialog.Builder(this)
        val customView = LayoutInflater.from(this).inflate(R.layout.dialog_create_pay_plan, null);
        val tvDialogTitle = customView.findViewById<TextView>(R.id.tv_dialog_title)
        val tvProtionLabel = customView.findViewById<TextView>(R.id.tv_proportion)
        val tvThanType = customView.findViewById<TextView>(R.id.tv_than_type)
        val btnCancel = customView.findViewById<Button>(R.id.btn_cancel)
        val btnComplete = customView.findViewById<Button>(R.id.btn_complete)
        val llWhen = customView.findViewById<LinearLayout>(R.id.ll_when)
        val llSelect = customView.findViewById<LinearLayout>(R.id.ll_select)
        val flClose = customView.findViewById<FrameLayout>(R.id.fl_close)
        val flPayDate = customView.findViewById<FrameLayout>(R.id.fl_pay_condition)
        val flMaxCount = customView.findViewById<FrameLayout>(R.id.fl_condition)
        val flMaxProportion = customView.findViewById<FrameLayout>(R.id.fl_pay_proportion)
        val flFinalPersonPay = customView.findViewById<FrameLayout>(R.id.fl_other_pay)


        tvProtionLabel.setText("比例值：")

        // Unlike AllotBonusActivity, this dialog also hides the pay-condition row, so it offers no
        // pay-condition picker.
        flPayDate.setVisibility(View.GONE)
        flMaxCount.setVisibility(View.GONE)
        flFinalPersonPay.setVisibility(View.GONE)

        // The dialog is shown first because the close, cancel and complete handlers below need the
        // returned dialog to dismiss it.
        val dialog = builder.customView(customView, false).show()

        flClose.setOnClickListener { dialog.dismiss() }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnComplete.setOnClickListener { dialog.dismiss() }
        // The dialog is not dismissed here, so it stays shown while the picker is used, and the
        // callback only needs to set tvThanType.
        llSelect.setOnClickListener { view ->
            val pvCustomOptions = OptionsPickerView.Builder(this@AllotFloatActivity
                    , OptionsPickerView.OnOptionsSelectListener { options1: Int, option2: Int, options3: Int, v: View ->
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

    }


    /**
     * Both callbacks are required by AllotFixedContract.View and are left empty on this screen.
     */
    override fun getSendCodeResult() {

    }

    override fun getCodeVerifyResult() {

    }
}
