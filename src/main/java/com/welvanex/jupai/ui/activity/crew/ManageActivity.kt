/*
 * Edits one crew member's position, department and principal flag. initView fills the form from
 * the launching intent, requestData loads the department list into two parallel lists, and the
 * picker over that list sets both the shown department name and mDictId. Saving sends the position
 * text, mDictId, the shown name, userId and the principal switch to updateCrewUser and leaves the
 * screen once the server answers with code "00000". Both network calls read the lateinit token set
 * in getContentViewId, so that method has to run before either call.
 */
package com.welvanex.jupai.ui.activity.crew

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.DepartmentBean
import com.welvanex.jupai.bean.bean.GeneralBean
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_manage.*
import java.util.ArrayList

class ManageActivity : BaseActivity() {
    lateinit var token: String
    private var userId = 0
    /**
     * Starts as the intent's crewDeptId and changes only when a department is picked, so saving
     * without picking resends the id the screen was opened with.
     */
    var mDictId = 0
    private var dictIdList = ArrayList<Int>()
    private var dictValueList = ArrayList<String>()

    override fun getContentViewId(): Int {
        // The stored token is read once here and reused for every request this screen makes.
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_manage
    }

    override fun initView() {
        val office = intent.getStringExtra("crewPosition")
        val departName = intent.getStringExtra("crewDeptName")
        // A missing extra gives 0 for both ids.
        userId = intent.getIntExtra("userId", 0)
        mDictId = intent.getIntExtra("crewDeptId", 0)

        // Only non-empty extras replace the layout's initial text, so a null or blank position or
        // department name keeps what the layout shows.
        if (office.isNullOrEmpty().not()) {
            et_crew_office.setText(office)
        }
        if (departName.isNullOrEmpty().not()) {
            tv_department.text = departName
        }
        bar_title.text = "部门管理"
        back_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        rl_department.setOnClickListener(mClickListener)
        tv_unfind_department.setOnClickListener(mClickListener)
        save_btn.setOnClickListener(mClickListener)

        // The focus listener and the text watcher share the delete icon. Gaining focus shows it
        // only for non-empty text, losing focus hides it, and every edit shows or hides it by
        // emptiness. The text set in initView comes before the watcher is attached, so it does not
        // show the icon.
        et_crew_office.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val officeText = et_crew_office.text.toString()
                if (officeText.isNotEmpty()) {
                    iv_office_delete.visibility = View.VISIBLE
                } else {
                    iv_office_delete.visibility = View.GONE
                }
            } else {
                iv_office_delete.visibility = View.GONE
            }
        }
        et_crew_office.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(mEditable: Editable?) {
                val officeText = mEditable.toString()
                if (officeText.isNotEmpty()) {
                    iv_office_delete.visibility = View.VISIBLE
                } else {
                    iv_office_delete.visibility = View.GONE
                }
            }
        })
    }

    override fun requestData() {
        NetWork.service.getDeptList(token)
            .ioMain()
            .subscribe(object : Consumer<DepartmentBean> {
                override fun accept(t: DepartmentBean?) {
                    // A null response or code throws here, and RxJava routes that to the error
                    // consumer, which shows a toast.
                    val code = t!!.code!!
                    if (code != "00000") {
                        Toas.showShort(this@ManageActivity, t.message)
                    } else {
                        val dictData = t.data
                        // Entries are appended without clearing, so each successful response adds
                        // its departments after any already held.
                        for (dept in dictData) {
                            dictValueList.add(dept.deptName)
                            dictIdList.add(dept.id)
                        }
                    }
                }
            }, Consumer<Throwable> { Toas.showShort(this@ManageActivity, "${it.message}") })
    }

    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.tv_unfind_department -> {
                    // A new picker is built on each click, with the same black divider and
                    // selected-text colours.
                    val pvOptions = OptionsPickerView.Builder(this@ManageActivity, object :
                        OptionsPickerView.OnOptionsSelectListener {
                        override fun onOptionsSelect(
                            options1: Int,
                            options2: Int,
                            options3: Int,
                            v: View?
                        ) {
                            // dictValueList and dictIdList are filled in the same loop, so one
                            // picker index selects both the shown name and the id sent on save.
                            // Before getDeptList succeeds there is nothing to pick.
                            if (dictIdList.isEmpty()) return
                            tv_department.text = dictValueList[options1]
                            mDictId = dictIdList[options1]
                        }
                    }).setDividerColor(Color.BLACK)//设置分割线的颜色
                        .setSubmitText("确定")
                        .setCancelText("取消")
                        .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                        .setContentTextSize(20)
                        .build<String>()
                    // The picker gets the list as it stands now, so a click before the department
                    // request completes opens an empty picker.
                    pvOptions.setPicker(dictValueList)//一级选择器
                    pvOptions.show()
                }

                R.id.save_btn -> {
                    // the principal switch is sent as 1 (on) or 0 (off)
                    val flag = if (switch_principal.isChecked) 1 else 0
                    // The department name sent is whatever tv_department shows: the intent's name,
                    // the layout's text, or the last pick.
                    NetWork.service.updateCrewUser(
                        token,
                        et_crew_office.text.toString(),
                        mDictId,
                        tv_department.text.toString(),
                        userId,
                        flag
                    )
                        .ioMain()
                        .subscribe(object : Consumer<GeneralBean> {
                            override fun accept(t: GeneralBean?) {
                                // Any code other than "00000" keeps the user on the screen and
                                // shows the server's message. Success goes back as if the back
                                // button were pressed.
                                val code = t!!.code
                                if (code != "00000") {
                                    Toas.showShort(this@ManageActivity, t.message)
                                } else {
                                    onBackPressed()
                                }
                            }
                        }, Consumer<Throwable> { Toas.showShort(this@ManageActivity, "${it.message}") })

                }
            }
        }
    }

}
