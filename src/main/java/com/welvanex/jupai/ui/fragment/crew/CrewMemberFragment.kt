/*
 * Shows a list of crew members that can be narrowed by a typed name and by a department chosen
 * from a picker. requestData fetches department names and ids into two parallel lists, and the
 * picker reads them by index. The search button and every resume call getCrewUserList. It sends
 * the current name, department id and token, then replaces the adapter's list with the reply.
 * Choosing a department only stores its id, so the list changes on the next search or resume.
 */
package com.welvanex.jupai.ui.fragment.crew

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.OptionsPickerView
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.bean.bean.Member
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.CrewMemberAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import kotlinx.android.synthetic.main.fragment_crew_member.*

/**
 * 班组成员
 */
class CrewMemberFragment : BaseFragment() {
    private val mCrewMemberAdapter by lazy { CrewMemberAdapter() }
    private var mUserName: String? = null
    // Department id sent with the member query. It is null when there is no department filter,
    // which is the case when the first picker entry is chosen.
    private var mDictId: Int? = null
    private var token: String? = null
    // dictIdList and dictValueList are filled in step, so one index gives both a department's id
    // and its display name.
    private var dictIdList = ArrayList<Int>()
    private var dictValueList = ArrayList<String>()

    // apply runs on the layout id and returns it unchanged, so the token is read from SpUtil as a
    // side effect each time the layout id is asked for.
    override fun getContentViewId() = R.layout.fragment_crew_member.apply {
        token = SpUtil.getInstance().getString("token")
    }

    override fun initView() {
        department_filter_ll.setOnClickListener(mClickListener)
        search_btn.setOnClickListener(mClickListener)
        rv_crew_member.adapter = mCrewMemberAdapter
        rv_crew_member.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun requestData() {
        ioMain(NetWork.service.getDeptList(token))
            .subscribe {
                when (it.code) {
                    "00000" -> {
                        // The "all departments" entry goes first, at index 0 with id 0, so server
                        // departments start at index 1. For example, departments A and B give
                        // names [all, A, B] and ids [0, idA, idB].
                        dictValueList.add("所有部门")
                        dictIdList.add(0)
                        it.data.forEach {
                            dictValueList.add(it.deptName)
                            dictIdList.add(it.id)
                        }
                        // 给数组添加动态数据
                    }
                    else -> Toas.showShort(requireContext(), it.message)
                }
            }
    }

    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.search_btn -> {
                    // The typed text is kept in mUserName, so later reloads from onResume reuse
                    // the same name filter.
                    mUserName = et_search.text.toString()
                    getCrewUserList()
                }
                R.id.department_filter_ll -> {
                    // 自定义弹出框
                    var pvCustomOptions = OptionsPickerView.Builder(requireContext(),
                        OptionsPickerView.OnOptionsSelectListener() { options1: Int, _: Int, _: Int, _: View ->
                            tv_department.text = dictValueList[options1]
                            // Index 0 is the all-departments entry, so it clears the filter
                            // instead of sending id 0. Picking index 2 in the example above sends
                            // idB.
                            mDictId = if (options1 != 0)
                                dictIdList[options1]
                            else
                                null

                        })
                        .setDividerColor(Color.BLACK)
                        .setSubmitText("确定")
                        .setCancelText("取消")
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(20)
                        .build()
                    //往自定义弹出框中传入数据集合list
                    pvCustomOptions.setPicker(dictValueList)
                    pvCustomOptions.show()  //显示自定义部门弹出框
                }
            }
        }
    }

    private fun getCrewUserList() {
        ioMain(NetWork.service.getMemberList(mUserName, mDictId, token))
            .subscribe {
                when (it.code) {
                    "00000" -> {
                        // The footer count and the adapter both use memberList, and the adapter's
                        // list is replaced, not appended to.
                        tv_foot.text = "${it.data.memberList.size}位成员"
                        mCrewMemberAdapter.itemList = it.data.memberList as ArrayList<Member>
                        mCrewMemberAdapter.notifyDataSetChanged()
                    }
                    else -> Toas.showShort(requireContext(), it.message)
                }
            }
    }


    override fun onResume() {
        super.onResume()
        // Reloads the members on every resume, using whatever name and department filter were last
        // set.
        getCrewUserList()

    }


}
