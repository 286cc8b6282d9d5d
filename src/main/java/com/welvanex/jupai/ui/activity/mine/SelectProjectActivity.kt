/*
 * Lists either project types or project subjects to choose from, depending on the "type" extra (1
 * or 2, defaulting to 1). requestData sets the titles and fetches the matching list into
 * SelectProjectAdapter. Confirm posts a ProjectEvent carrying the type and the adapter's
 * selectList, then finishes.
 */
package com.welvanex.jupai.ui.activity.mine

import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.event.ProjectEvent
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.SelectProjectAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas

import org.greenrobot.eventbus.EventBus

/**
 * 选择项目题材/类型
 */
class SelectProjectActivity : BaseActivity() {

    /**
     * Holds 0 until requestData reads the extra. The confirm click sends this value so receivers
     * can tell which list the selection came from.
     */
    private var type: Int = 0
    private val mSelectProjectAdapter: SelectProjectAdapter by lazy { SelectProjectAdapter() }
    private var token: String? = null
    override fun getContentViewId(): Int {
        // Read once here and passed to whichever request requestData makes.
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_select_project
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_project).adapter = mSelectProjectAdapter
        findViewById<RecyclerView>(R.id.rv_project).layoutManager = LinearLayoutManager(this)
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            EventBus.getDefault().post(ProjectEvent(type, mSelectProjectAdapter.selectList))
            finish()
        }
    }

    override fun requestData() {
        // Any type other than 1 or 2 matches no branch, so the titles stay unchanged and nothing
        // is loaded.
        type = intent.getIntExtra("type", 1)
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.bar_title).text = "选择项目类型"
                findViewById<TextView>(R.id.tv_contract_name).text = "项目类型"
                NetWork.service.getType(token)
                    .ioMain()
                    .subscribe({
                        when (it.code) {
                            "00000" -> {
                                // Replaces the whole list and redraws it; on any code other than
                                // "00000" the server message is shown and the list stays as it
                                // was.
                                mSelectProjectAdapter.itemList = it.data
                                mSelectProjectAdapter.notifyDataSetChanged()
                            }
                            else -> Toas.showShort(this, it.message)
                        }
                    }, { Toas.showShort(this, "${it.message}") })
            }
            2 -> {
                findViewById<TextView>(R.id.bar_title).text = "选择项目题材"
                findViewById<TextView>(R.id.tv_contract_name).text = "项目题材"
                // Same flow as type 1, but loads subjects through getSubject.
                NetWork.service.getSubject(token)
                    .ioMain()
                    .subscribe({
                        when (it.code) {
                            "00000" -> {
                                mSelectProjectAdapter.itemList = it.data
                                mSelectProjectAdapter.notifyDataSetChanged()
                            }
                            else -> Toas.showShort(this, it.message)
                        }
                    }, { Toas.showShort(this, "${it.message}") })
            }
        }

    }
}
