/*
 * Shows a form for editing basic profile fields: text inputs for name, height and weight, a picker
 * for sex, a picker for age, and a job list. Each text input has a clear icon whose visibility is
 * set by two listeners: a text watcher and a focus listener, and whichever event comes last wins.
 * The job list starts with one entry and is shown comma-joined by requestData. It is sent to
 * SelectJobActivity, and it is replaced when an EventBus event with a list of DictForChild
 * arrives. The activity registers with EventBus when its layout id is requested and unregisters in
 * onDestroy.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.ConstList
import com.welvanex.jupai.bean.bean.DictForChild
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_edit_basic.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditBasicActivity : BaseActivity() {
    /**
     * Holds the jobs shown in tv_basic_job. onGetMessage replaces the whole list, and the job
     * row's click handler reads it when building the intent.
     */
    private var mJobList: ArrayList<String> = arrayListOf("导演")//职业列表

    override fun getContentViewId(): Int {
        // The matching unregister is in onDestroy. EventBus throws if the same subscriber is
        // registered twice, so this method must run only once per instance.
        EventBus.getDefault().register(this)
        return R.layout.activity_edit_basic
    }

    override fun initView() {
        bar_title.text = "基本信息"
        back_btn.setOnClickListener {
            onBackPressed()
        }

        // Turns off only the load-more gesture on the refresh layout.
        refresh_basic.setEnableLoadMore(false)

        // The rows, the clear icons and the save button all share one listener, which dispatches
        // by view id in onSingleClick.
        select_job_rl.setOnClickListener(mClickListener)
        select_age_rl.setOnClickListener(mClickListener)
        select_sex_rl.setOnClickListener(mClickListener)
        select_date_birth_rl.setOnClickListener(mClickListener)
        select_nationality_rl.setOnClickListener(mClickListener)
        select_birthplace_rl.setOnClickListener(mClickListener)
        select_language_rl.setOnClickListener(mClickListener)
        select_location_rl.setOnClickListener(mClickListener)
        iv_basic_name_delete.setOnClickListener(mClickListener)
        iv_height_delete.setOnClickListener(mClickListener)
        iv_weight_delete.setOnClickListener(mClickListener)
        basic_save_btn.setOnClickListener(mClickListener)

        et_name.onFocusChangeListener = mOnFocusChangeListener
        et_height.onFocusChangeListener = mOnFocusChangeListener
        et_weight.onFocusChangeListener = mOnFocusChangeListener

        // afterTextChanged also fires for setText and clear(), not only for typing. It hides the
        // clear icon when the field is empty and shows it otherwise, even if the field has no
        // focus. The null branch is taken only when no Editable is passed.
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                when (s?.isEmpty()) {
                    true -> iv_basic_name_delete.visibility = View.GONE
                    false -> iv_basic_name_delete.visibility = View.VISIBLE
                    null -> {}
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_height.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                when (s?.isEmpty()) {
                    true -> iv_height_delete.visibility = View.GONE
                    false -> iv_height_delete.visibility = View.VISIBLE
                    null -> {}
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        et_weight.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                when (s?.isEmpty()) {
                    true -> iv_weight_delete.visibility = View.GONE
                    false -> iv_weight_delete.visibility = View.VISIBLE
                    null -> {}
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun requestData() {
        // Because setText fires the et_name watcher, this prefill makes the name clear icon
        // visible.
        et_name.setText("小明")
        //设置职业列表字符
        var jobString = ""
        // Puts a comma after every element except the last. For example, ["A", "B"] gives "A,B",
        // one element gives just that element, and an empty list gives "". This is the same format
        // that joinToString(",") produces in onGetMessage.
        for (i in 0 until mJobList.size) {
            jobString += if (i == mJobList.size - 1) {
                mJobList[i]
            } else {
                "${mJobList[i]},"
            }
        }
        tv_basic_job.text = jobString
    }

    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.select_job_rl -> {//跳转选择工作界面
                    val intent = Intent(this@EditBasicActivity, SelectJobActivity::class.java)
                    // ArrayList already implements Serializable. The cast picks the
                    // putExtra(String, Serializable) overload under the key "mJobList".
                    intent.putExtra("mJobList", mJobList as Serializable)
                    startActivity(intent)
                }
                R.id.select_age_rl -> {//选择年龄范围
                    selectYear()
                }
                R.id.select_sex_rl -> {//选择性别
                    // options1 is an index into ConstList.sexList. The same list is given to
                    // setPicker below, so the index always matches an entry that the picker shows.
                    val optionsPickerView =
                        OptionsPickerView.Builder(this@EditBasicActivity,
                                OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
                                    tv_basic_sex.text = ConstList.sexList[options1]
                                })
                                .setDividerColor(Color.BLACK)
                                .setSubmitText("确定")
                                .setCancelText("取消")
                                .setTextColorCenter(Color.BLACK)
                                .setContentTextSize(20)
                                .build<String>()
                    // setPicker must run before show, so that the wheel has items when the dialog
                    // opens.
                    optionsPickerView.setPicker(ConstList.sexList)
                    optionsPickerView.show()
                }
                R.id.select_nationality_rl -> {//选择国籍
                    val optionsPickerView =
                        OptionsPickerView.Builder(this@EditBasicActivity,
                                OptionsPickerView.OnOptionsSelectListener { _, _, _, _ ->
                                })
                                .setDividerColor(Color.BLACK)
                                .setSubmitText("确定")
                                .setCancelText("取消")
                                .setTextColorCenter(Color.BLACK)
                                .setContentTextSize(20)
                                .build<String>()
                    optionsPickerView.setPicker(ConstList.nationalsList)
                    optionsPickerView.show()
                }
                R.id.iv_basic_name_delete -> {
                    // Clearing the text triggers the et_name watcher, which then hides this icon.
                    et_name.text.clear()
                }
                R.id.iv_height_delete -> {
                    et_height.text.clear()
                }
                R.id.iv_weight_delete -> {
                    et_weight.text.clear()
                }
                R.id.basic_save_btn -> {
                    checkAll()
                }
            }
        }
    }

    internal fun checkAll() {
    }

    /**
     * Builds and opens a one-level picker over ConstList.yearList. On confirm, it writes the entry
     * at the first selected index into tv_age_select. The same list feeds both setPicker and the
     * callback, so the index stays in range.
     */
    internal fun selectYear() {
        val optionsPickerView =
            OptionsPickerView.Builder(this,
                    OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        tv_age_select.text = ConstList.yearList[options1]
                    })
                    .setDividerColor(Color.BLACK)
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build<String>()
        optionsPickerView.setPicker(ConstList.yearList)
        optionsPickerView.show()
    }

    //焦点变化监听
    private val mOnFocusChangeListener = object : View.OnFocusChangeListener {
        // Runs when one of the three inputs gains or loses focus. It sets that field's clear icon
        // from the current focus state and text, so leaving a field hides its icon even when the
        // field has text.
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            when (view?.id) {
                R.id.et_name -> {
                    iv_basic_name_delete.visibility =
                        getVisibility(hasFocus, et_name.text.toString())
                }

                R.id.et_height -> {
                    iv_height_delete.visibility =
                        getVisibility(hasFocus, et_height.text.toString())
                }

                R.id.et_weight -> {
                    iv_weight_delete.visibility =
                        getVisibility(hasFocus, et_weight.text.toString())
                }
            }
        }

        //根据焦点和编辑框内容返回删除按钮的visible
        fun getVisibility(hasFocus: Boolean, text: String): Int {
            // Returns VISIBLE only when the field has focus and its text is non-empty. For
            // example, losing focus with "180" in the field gives GONE, and gaining focus on an
            // empty field also gives GONE.
            return if (hasFocus && text != "") {
                View.VISIBLE
            } else View.GONE
        }
    }

    /**
     * 添加完职业之后点回调能够收到
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(listItem: ArrayList<DictForChild>) {
        // Delivered on the main thread because of ThreadMode.MAIN, so the job text can be updated
        // directly. Only that text changes; the other fields keep what the user entered.
        mJobList = ArrayList(listItem.map { it.dictValue })
        // If the event carries items whose dictValue values are "A" and "B", the text becomes
        // "A,B".
        tv_basic_job.text = mJobList.joinToString(",")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery, so onGetMessage is never called on a destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
