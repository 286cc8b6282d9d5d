/*
 * Collects the profile details of a newly signed-in user, namely stage name, jobs and years of
 * experience, then submits them with the stored token. Jobs are chosen in SelectJobActivity and
 * come back over EventBus as a DictForChild list. onGetMessage turns that list into a display
 * string and a comma-separated id string kept in jobId. The EventBus registration is made in
 * getContentViewId and removed in onDestroy. Back is blocked, so the user moves on only through a
 * successful submit.
 */
package com.welvanex.jupai.ui.activity.login

import android.content.Intent
import android.graphics.Color
import android.view.View

import com.bigkoo.pickerview.OptionsPickerView
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.DictForChild
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.ui.activity.mine.SelectJobActivity
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import kotlinx.android.synthetic.main.activity_write_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WriteInfoActivity : BaseActivity() {

    /**
     * Fixed options for the year picker, filled in initView. The chosen label text itself is what
     * gets submitted.
     */
    private val mYears = ArrayList<String>()
    private var mDictForChildList: ArrayList<DictForChild> = ArrayList()
    private var mJobList: ArrayList<String> = ArrayList()
    /**
     * Comma-separated ids of the chosen jobs. onGetMessage rebuilds it and informationPerfect
     * sends it unchanged.
     */
    private var jobId = ""

    override fun getContentViewId(): Int {
        EventBus.getDefault().register(this)
        return R.layout.activity_write_info
    }

    override fun initView() {
        title_action_bar.text = "完善信息"
        select_job_ll.setOnClickListener(mClickListener)
        select_year_ll.setOnClickListener(mClickListener)
        finish_btn.setOnClickListener(mClickListener)
        mYears.run {
            add("1年以内")
            add("1-3年")
            add("3-5年")
            add("5-10年")
            add("10年以上")
        }
    }

    private val mClickListener: OnOneOffClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.select_job_ll -> {
                    // This post also reaches this activity's own onGetMessage, because the
                    // activity is registered for the same event type. The names also go in the
                    // intent so SelectJobActivity can show them.
                    EventBus.getDefault().post(mDictForChildList)
                    val intent = Intent(this@WriteInfoActivity, SelectJobActivity::class.java)
                    intent.putExtra("mJobList", mJobList)
                    startActivity(intent)
                }
                R.id.select_year_ll -> {
                    showPickerView()
                }
                R.id.finish_btn -> {
                    informationPerfect()
                }
            }
        }
    }

    private fun showPickerView() {
        // The picker has a single column, so only options1 is used, as an index into mYears.
        val yearPickerView = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, v ->
            tv_select_year.text = mYears[options1]
        })
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setContentTextSize(20)//设置滚轮文字大小
                .build<String>()
        yearPickerView.setPicker(mYears)
        yearPickerView.show()
    }

    /**
     * Checks name, job and years in that order and stops at the first empty one with a toast. On
     * code 00000 it opens MainActivity with CLEAR_TOP and SINGLE_TOP. Any other code or a request
     * error only shows a message and leaves the user here.
     */
    private fun informationPerfect() {
        if (null == et_name?.text || et_name?.text!!.isEmpty()) {
            Toas.showShort(this, "请填写艺名")
            return
        }
        if (tv_info_job.text.isNullOrEmpty()) {
            Toas.showShort(this, "请选择职业")
            return
        }

        if (null == tv_select_year?.text || tv_select_year?.text!!.isEmpty()) {
            Toas.showShort(this, "请选择从业年限")
            return
        }

        val sp = SpUtil.getInstance()
        val token = sp.getString("token")
        NetWork.service.run {
            informationPerfect(token, "Android", et_name?.text.toString(),jobId,tv_select_year?.text.toString()).ioMain().subscribe({
                when (it.code) {
                    "00000" -> {
                        Toas.showShort(this@WriteInfoActivity, "提交成功")
                        val intent = Intent(this@WriteInfoActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                    }
                    else -> {
                        Toas.showShort(this@WriteInfoActivity, it.message)
                    }
                }
            }, { Toas.showShort(this@WriteInfoActivity, "${it.message}") })
        }
    }

    override fun requestData() {
    }

    /**
     * EventBus delivers by the runtime class ArrayList, not its type argument, and runs this on
     * the main thread. The list replaces the current selection. For items A (id 3) and B (id 7),
     * job becomes "A,B" and jobId becomes "3,7". An empty list leaves both empty, so the job check
     * in informationPerfect then fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(dictForChildList: ArrayList<DictForChild>) {
        mDictForChildList = dictForChildList
        mJobList.clear()
        jobId = ""
        var job = ""
        for (i in (0 until mDictForChildList.size)) {
            mJobList.add(mDictForChildList[i].dictValue)
            job += if (i == mDictForChildList.size - 1) { //最后的数据，不用添加逗号
                mDictForChildList[i].dictValue
            } else
                mDictForChildList[i].dictValue +","
            jobId +=  if (i == mDictForChildList.size - 1) { //最后的数据，不用添加逗号
                mDictForChildList[i].id.toString()
            } else
                mDictForChildList[i].id.toString() + ","
        }
        tv_info_job.run {
            text = job
        }
    }

    /**
     * Does not call super, so back never leaves this screen.
     */
    override fun onBackPressed() {
        Toas.showShort(this, "请完善信息")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
