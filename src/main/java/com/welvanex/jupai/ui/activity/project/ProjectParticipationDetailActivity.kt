/*
 * Shows the detail of a project the user takes part in. It reads the saved token and the projectId
 * extra, loads the project detail through NetWork.service, and fills the header, tags, figures and
 * contract list from the response. A shared click listener opens the full project detail or the
 * creator list for the same projectId.
 */
package com.welvanex.jupai.ui.activity.project

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.NewProjectListData
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.square.AllCreatorActivity
import com.welvanex.jupai.ui.activity.square.NewProjectDetailActivity
import com.welvanex.jupai.ui.adapter.square.ContractAdapter
import com.welvanex.jupai.ui.adapter.square.TagAdapter
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import kotlinx.android.synthetic.main.activity_project_detail2.*

class ProjectParticipationDetailActivity : BaseActivity() {
    // Read from SpUtil in getContentViewId and passed unchanged to the detail request, so it is
    // null when nothing is saved under "token".
    private var token: String? = null
    private var projectId: String? = null
    private val mTagAdapter: TagAdapter by lazy {
        TagAdapter()
    }
    private val mContractAdapter: ContractAdapter by lazy {
        ContractAdapter()
    }

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_project_detail2
    }

    override fun initView() {
        bar_title.text = "项目详情"
        back_btn.setOnClickListener {
            onBackPressed()
        }
        // Switch the layout to participation mode: the participation block, initiator row and
        // check-more link are shown, while main info, tabs and pager are hidden.
        ll_participation.visibility = View.VISIBLE
        ll_main_info.visibility = View.GONE
        tab_layout.visibility = View.GONE
        viewpager.visibility = View.GONE
        ll_initiate.visibility = View.VISIBLE
        tv_check_more.visibility = View.VISIBLE
        // Stays null if the caller sent no extra; it is sent to the server and forwarded by both
        // navigation clicks.
        projectId = intent.getStringExtra("projectId")
        intent.getStringExtra("projectType")
        tv_check_more.setOnClickListener(mClickListener)
        fl_main_info.setOnClickListener(mClickListener)
        ll_edit_project.setOnClickListener(mClickListener)
        rv_contractLists.adapter = mContractAdapter
        rv_contractLists.layoutManager = LinearLayoutManager(this)
    }

    override fun requestData() {
        // Needs token and projectId already set, which getContentViewId and initView do. Code
        // "00000" means success and fills the screen; any other code shows the server message, and
        // a failed call shows the error's message.
        NetWork.service.getNewProjectDetail(token, projectId).ioMain().subscribe({
            when (it.code) {
                "00000" -> updateUI(it.data)
                else -> {
                    Toas.showShort(this, it.message)
                }
            }
        }, { Toas.showShort(this, "${it.message}") })

    }

    private fun updateUI(data: NewProjectListData) {
        tv_project_name.text = data.name
        tv_name.text = data.accountName + "  " + data.vocation
        tv_company.text = data.subjectName
        // Clearing first keeps a repeated load from doubling tags; type and subject are comma
        // lists joined in order, so "a,b" and "c" give tags a, b, c.
        mTagAdapter.itemList.clear()
        mTagAdapter.itemList.addAll(data.type.split(","))
        mTagAdapter.itemList.addAll(data.subject.split(","))
        rv_tag.adapter = mTagAdapter
        rv_tag.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tv_create_person.text = data.accountName
        tv_sign_main.text = data.subjectName
        tv_overall.text = NumUtil.getDecimal(data.overall)
        // Recruited over total, so 3 of 10 shows as "3/10".
        tv_recruit.text = "${data.alreadyRecruit}/${data.allRecruit}"
        tv_financing.text = NumUtil.getDecimal(data.financing)
        tv_residue.text = data.residue
        tv_allMoney.text = data.myContractDetail.allMoney.toString()
        tv_sellScale.text = "持有份额：${data.myContractDetail.sellScale}"
        tv_size.text = "合约数量：${data.myContractDetail.size}"
        // The whole list is replaced, so a full refresh is signalled.
        mContractAdapter.itemList = data.contractLists
        mContractAdapter.notifyDataSetChanged()
    }

    // One listener serves all three clickable views and branches on the view id.
    private val mClickListener: OnOneOffClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.tv_check_more -> {
                    val intent = Intent(this@ProjectParticipationDetailActivity, NewProjectDetailActivity::class.java)
                    intent.putExtra("projectId", projectId)
                    startActivity(intent)
                }
                R.id.fl_main_info -> {
                    val intent = Intent(this@ProjectParticipationDetailActivity, AllCreatorActivity::class.java)
                    intent.putExtra("projectId", projectId)
                    startActivity(intent)
                }
                R.id.ll_edit_project -> {//编辑项目
                    DialogUtil.showWaitDialog(this@ProjectParticipationDetailActivity)
                }
            }
        }

    }
}
