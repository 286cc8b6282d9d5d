/*
 * Lets the user create or edit a cooperation demand for a project, then save it as a draft or
 * submit it. initView reads the launch extras, decides whether the submit button and the
 * audit-record link are shown, and routes every clickable view to one shared listener. requestData
 * loads the two-level content options and, when editing, fills the form from the server. Pickers
 * and calendars write their choices straight into the TextViews. checkAll then reads those same
 * views back, copies them into the single request model held in body, and posts it.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.OptionsPickerView
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.ConstList
import com.welvanex.jupai.bean.bean.CreateCooperationModel
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.onCalendarConfirmListener
import com.welvanex.jupai.view.ClearEditText

import java.util.ArrayList

//添加合作需求
class AddCooperateDemandActivity : BaseActivity() {

    /**
     * Null or empty means a new demand. Otherwise requestData loads the existing record, and
     * checkAll sends this id back with the request.
     */
    private var cooperationId: String? = null
    /**
     * Comes from the projectStatus extra, which falls back to 0 when the extra is absent. Only the
     * value 2 shows the submit button. The parameter of checkAll has the same name and hides this
     * field.
     */
    private var status: Int? = null
    private var projectId: String? = null
    /**
     * One model instance is kept for the whole screen. projectId is set once in initView, and
     * checkAll overwrites the other fields on each attempt.
     */
    private var body: CreateCooperationModel = CreateCooperationModel()
    /**
     * Assigned in getContentViewId, so that method has to run before requestData or checkAll touch
     * the token.
     */
    private lateinit var token: String
    /**
     * nameList and subName are parallel lists: subName[i] holds the second-level choices for
     * nameList[i]. Both stay empty until getContent succeeds.
     */
    private var nameList = ArrayList<String>()
    private var subName = ArrayList<ArrayList<String>>()
    /**
     * Reads the stored token as a side effect before returning the layout.
     */
    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_add_demand
    }

    override fun initView() {
        val barTitle = findViewById<TextView>(R.id.bar_title)
        barTitle.text = "添加合作需求"
        status = intent.getIntExtra("projectStatus", 0)
        projectId = intent.getStringExtra("projectId")
        cooperationId = intent.getStringExtra("cooperationId")
        body.projectId = projectId
        // When projectStatus is 1 or missing (0), both the submit button and the audit link are
        // hidden, leaving only save. When it is 2, the submit button is shown and tv_right is
        // relabelled as the audit-record link.
        if (status != 2) {
            val btnSubmit = findViewById<Button>(R.id.btn_submit)
            btnSubmit.visibility = View.GONE
            val tvRight = findViewById<TextView>(R.id.tv_right)
            tvRight.visibility = View.GONE
        } else {
            val btnSubmit = findViewById<Button>(R.id.btn_submit)
            btnSubmit.visibility = View.VISIBLE
            val tvRight = findViewById<TextView>(R.id.tv_right)
            tvRight.text = "变更审核记录"
            tvRight.visibility = View.VISIBLE
        }
        // Both dates start as today's short date string. The calendar handlers later parse these
        // texts with the yyyy-MM-dd pattern.
        val tvStatrtTime = findViewById<TextView>(R.id.tv_start_time)
        tvStatrtTime.text = DateUtils.getStringDateShort()
        val tvEndTime = findViewById<TextView>(R.id.tv_end_time)
        tvEndTime.text = DateUtils.getStringDateShort()
        val etNote = findViewById<EditText>(R.id.et_note)
        // Keeps the counter in step with the note: after each edit it shows length/200, so 37
        // characters display "37/200".
        etNote.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val tvCount = findViewById<TextView>(R.id.tv_text_count_note)
                tvCount.text = "${findViewById<EditText>(R.id.et_note).text.length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // All nine views share one listener, and onSingleClick dispatches on the view id.
        findViewById<Button>(R.id.btn_submit).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(onClickListener)
        findViewById<Button>(R.id.btn_save).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_check_rule).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_select_content).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_noun).setOnClickListener(onClickListener)
    }

    /**
     * Sends two independent requests whose replies can arrive in either order. Both treat only the
     * code "00000" as success and otherwise toast the server message.
     */
    override fun requestData() {
        ioMain(NetWork.service.getContent(token)).subscribe {
            if (it?.code == "00000") {
                nameList = it.data.name
                subName = it.data.subName
            } else {
                Toas.showShort(this@AddCooperateDemandActivity, it.message)
            }
        }
        // A new demand has nothing to load, so only the options request is made.
        if (cooperationId.isNullOrEmpty()) return
        ioMain(NetWork.service.getProjectCooperation(token, cooperationId)).subscribe {
            if (it?.code == "00000") {
                val data = it.data
                findViewById<TextView>(R.id.tv_select_content).text = data.content
                findViewById<EditText>(R.id.et_city).setText(data.city)
                findViewById<EditText>(R.id.et_note).setText(data.description)
                findViewById<TextView>(R.id.tv_text_count_note).text = "${findViewById<EditText>(R.id.et_note).text.length}/200"
                // The stored schedule values are turned into short date strings so the calendar
                // handlers can parse them again.
                findViewById<TextView>(R.id.tv_start_time).text = DateUtils.timeToStringShort(data.scheduleStart)
                findViewById<TextView>(R.id.tv_end_time).text = DateUtils.timeToStringShort(data.scheduleEnd)
                // Entries are mapped by position: 0 fills the remuneration, 1 the unit label and 2
                // the sell scale. Extra entries are ignored. A two-entry list fills only the
                // remuneration and the unit, leaving the sell scale unchanged.
                for ((i, scheme) in data.schemeList.withIndex()) {
                    when (i) {
                        0 -> findViewById<ClearEditText>(R.id.et_remuneration).setText(scheme)
                        1 -> findViewById<TextView>(R.id.tv_noun).text = scheme
                        2 -> findViewById<EditText>(R.id.et_sell_scale).setText(scheme)
                    }
                }
            } else {
                Toas.showShort(this@AddCooperateDemandActivity, it.message)
            }
        }
    }

    private val onClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.back_btn -> onBackPressed()
                R.id.tv_check_rule -> {
                    MaterialDialog.Builder(this@AddCooperateDemandActivity)
                            .title("规则及示例")
                            .titleGravity(GravityEnum.CENTER)
                            .customView(R.layout.item_rule, false)
                            .positiveText("知道了")
                            .show()
                }
                R.id.tv_select_content -> {
                    // The picker does not open until the options request has filled both lists.
                    if (nameList.isEmpty() || subName.isEmpty()) return
                    val pvOption = OptionsPickerView.Builder(this@AddCooperateDemandActivity, object : OptionsPickerView.OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                            // Writes "first/second" from the two wheels. For example, options1 = 1
                            // and option2 = 0 gives nameList[1] + "/" + subName[1][0].
                            findViewById<TextView>(R.id.tv_select_content).text = "${nameList[options1]}/${subName[options1][option2]}"
                        }

                    }).setDividerColor(Color.BLACK)
                            .setSubmitText("确定")
                            .setCancelText("取消")
                            .setTextColorCenter(Color.BLACK)
                            .setContentTextSize(20)
                            .build<Any>()
                    pvOption.setPicker(nameList, subName)
                    pvOption.show()
                }
                // The calendar opens on the date currently shown. On confirm only the date string
                // is written, and the time value is ignored. The end-time handler below works the
                // same way.
                R.id.tv_start_time -> DialogUtil.showCalendarDialog(this@AddCooperateDemandActivity, DateUtils.getStringToDate(findViewById<TextView>(R.id.tv_start_time).text.toString(), "yyyy-MM-dd"), object : onCalendarConfirmListener {
                    override fun onConfirm(date: String, time: Long) {
                        findViewById<TextView>(R.id.tv_start_time).text = date
                    }

                })
                R.id.tv_end_time -> DialogUtil.showCalendarDialog(this@AddCooperateDemandActivity, DateUtils.getStringToDate(findViewById<TextView>(R.id.tv_end_time).text.toString(), "yyyy-MM-dd"), object : onCalendarConfirmListener {
                    override fun onConfirm(date: String, time: Long) {
                        findViewById<TextView>(R.id.tv_end_time).text = date
                    }

                })
                // Opens the audit records for this cooperation, passing the same cooperationId
                // extra.
                R.id.tv_right -> {
                    val intent = Intent(this@AddCooperateDemandActivity, AuditRecordActivity::class.java)
                    intent.putExtra("cooperationId", cooperationId)
                    startActivity(intent)
                }
                // Save and submit share one validation path and differ only in the status they
                // send: 0 for save, 1 for submit.
                R.id.btn_save -> checkAll(0)
                R.id.btn_submit -> checkAll(1)
                R.id.tv_noun -> {
                    val pvOption = OptionsPickerView.Builder(this@AddCooperateDemandActivity, object : OptionsPickerView.OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, optio2: Int, options3: Int, v: View?) {
                            // Only the label is stored here. checkAll turns it back into a numeric
                            // unit.
                            findViewById<TextView>(R.id.tv_noun).text = ConstList.nounList[options1]
                        }

                    }).setDividerColor(Color.BLACK)
                            .setSubmitText("确定")
                            .setCancelText("取消")
                            .setTextColorCenter(Color.BLACK)
                            .setContentTextSize(20)
                            .build<Any>()
                    pvOption.setPicker(ConstList.nounList)
                    pvOption.show()
                }
            }
        }
    }

    /**
     * Checks the fields in screen order, and the first empty one toasts its message and stops. At
     * least one of fixed remuneration or sell scale must be filled; either alone passes.
     */
    private fun checkAll(status: Int) {
        if (findViewById<TextView>(R.id.tv_select_content).text.isNullOrEmpty()) {
            Toas.showShort(this@AddCooperateDemandActivity, "合作内容不能为空")
            return
        }
        if (findViewById<EditText>(R.id.et_city).text.isNullOrEmpty()) {
            Toas.showShort(this@AddCooperateDemandActivity, "工作城市不能为空")
            return
        }
        if (findViewById<EditText>(R.id.et_note).text.isNullOrEmpty()) {
            Toas.showShort(this@AddCooperateDemandActivity, "需求描述不能为空")
            return
        }
        if (findViewById<TextView>(R.id.tv_start_time).text.isNullOrEmpty()) {
            Toas.showShort(this@AddCooperateDemandActivity, "开始时间不能为空")
            return
        }
        if (findViewById<TextView>(R.id.tv_end_time).text.isNullOrEmpty()) {
            Toas.showShort(this@AddCooperateDemandActivity, "结束时间不能为空")
            return
        }
        if (findViewById<ClearEditText>(R.id.et_remuneration).text.isNullOrEmpty() && findViewById<EditText>(R.id.et_sell_scale).text.isNullOrEmpty()) {
            Toas.showShort(this@AddCooperateDemandActivity, "请填写固定报酬或项目收益权")
            return
        }
        // These fields are copied before the unit check below. If that check fails, body keeps the
        // new values, and the next attempt overwrites them.
        body.content = findViewById<TextView>(R.id.tv_select_content).text.toString()
        body.city = findViewById<EditText>(R.id.et_city).text.toString()
        body.description = findViewById<EditText>(R.id.et_note).text.toString()
        body.scheduleStart = findViewById<TextView>(R.id.tv_start_time).text.toString()
        body.scheduleEnd = findViewById<TextView>(R.id.tv_end_time).text.toString()
        val schemeList = ArrayList<String>()
        if (!findViewById<ClearEditText>(R.id.et_remuneration).text.isNullOrEmpty()) {
            body.remuneration = findViewById<ClearEditText>(R.id.et_remuneration).text.toString()
            // A remuneration needs a unit. If the label still shows the placeholder "请选择", sending
            // stops.
            if (findViewById<TextView>(R.id.tv_noun).text == "请选择") {
                Toas.showShort(this@AddCooperateDemandActivity, "请选择单位")
                return
            }
            // The unit is sent as a 1-based position: the third label in nounList becomes 2 + 1 =
            // 3. A label that is not in the list gives -1 + 1 = 0.
            body.noun = ConstList.nounList.indexOf(findViewById<TextView>(R.id.tv_noun).text.toString()) + 1
        }
        // The sell scale is optional; body.sellScale is set only when that field has text.
        if (findViewById<EditText>(R.id.et_sell_scale).text.isNotEmpty()) {
            body.sellScale = findViewById<EditText>(R.id.et_sell_scale).text.toString()
        }
        body.schemeList = schemeList
        // 0 marks a saved draft and 1 a submission, depending on which button called this method.
        body.status = status
        body.del = 0
        // The id is attached only when editing, so a new demand is sent without one.
        if (!cooperationId.isNullOrEmpty()) body.cooperationId = cooperationId
        // On success the server message is shown and the screen closes through onBackPressed. On
        // failure the message is shown and the form stays open for another try.
        ioMain(NetWork.service.createCooperation(token, body)).subscribe {
            if (it?.code == "00000") {
                Toas.showShort(this@AddCooperateDemandActivity, it.message)
                onBackPressed()
            } else {
                Toas.showShort(this@AddCooperateDemandActivity, it?.message)
            }
        }
    }
}
