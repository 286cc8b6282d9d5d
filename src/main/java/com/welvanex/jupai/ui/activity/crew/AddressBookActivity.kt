/*
 * Shows a contact list in one of two modes set by the add_person_type intent extra. With no extra
 * (mType -1) it loads members into AddressBookAdapter; otherwise it loads crew users into
 * CrewUserListAdapter, together with the idList extra. requestData picks the mode, does the first
 * load, and fetches departments into the parallel lists that feed the department picker. Picker
 * choices and the search button reload through getMemberList or getCrewUserList, which share the
 * mIsCancel toggle and the stored token.
 */
package com.welvanex.jupai.ui.activity.crew

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.OptionsPickerView
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.AddressBookAdapter
import com.welvanex.jupai.ui.adapter.crew.CrewUserListAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas.showShort
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import kotlinx.android.synthetic.main.activity_address_book.*

/**
 Description :   通讯录页面
 */
class AddressBookActivity : BaseActivity() {
    // Flipped by every getMemberList and getCrewUserList call, and read by the search button to
    // choose between a filtered search and a full reload. Trace: it is true at start and false
    // after the first load, so the first search filters and sets it true, and the next press
    // reloads everything with no filters.
    var mIsCancel: Boolean = true
    private var token: String? = null
    // Filled from the idList extra only in crew mode, and handed to mCrewUserListAdapter on each
    // successful load.
    private var idList: ArrayList<Int> = ArrayList()
    // -1 selects the member list; any other value is copied into mCrewUserListAdapter and selects
    // the crew list.
    var mType = -1
    // Department id from the last picker choice; null means all departments. Filtered searches
    // reuse it.
    var mDictId: Int? = null
    // Index-aligned with dictValueList: index 0 holds null for 所有部门, and each later index holds
    // the id of the department named at the same index.
    var dictIdList = ArrayList<Int?>()
    var dictValueList = ArrayList<String>()
    private val mAddressBookAdapter: AddressBookAdapter by lazy {
        AddressBookAdapter()
    }
    private val mCrewUserListAdapter: CrewUserListAdapter by lazy {
        CrewUserListAdapter()
    }

    override fun getContentViewId(): Int {
        // The token read here is passed to all three network calls in this class.
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_address_book
    }

    override fun initView() {
        bar_title.text = "通讯录"
        back_btn.setOnClickListener {
            onBackPressed()
        }
        // Hidden here; requestData shows it again only in member mode.
        rl_invite.visibility = View.GONE

        department_filter_ll.setOnClickListener(mClickListener)
        rl_invite.setOnClickListener(mClickListener)
        search_btn.setOnClickListener(mClickListener)
        iv_back.setOnClickListener(mClickListener)
        iv_share.setOnClickListener(mClickListener)
    }

    override fun requestData() {
        mType = intent.getIntExtra("add_person_type", -1)
        rv_address_book.layoutManager = LinearLayoutManager(this)
        if (mType != -1) {
            idList = intent.getIntegerArrayListExtra("idList")
            iv_back.visibility = View.VISIBLE
            rl_invite.visibility = View.GONE
            mCrewUserListAdapter.apply {
                mType = this@AddressBookActivity.mType
                activity = this@AddressBookActivity
            }
            rv_address_book.adapter = mCrewUserListAdapter
            getCrewUserList(null, null)
        } else {
            iv_back.visibility = View.GONE
            rl_invite.visibility = View.VISIBLE
            rv_address_book.adapter = mAddressBookAdapter
            getMemberList(null, null)
        }

        // Runs in both modes. On code 00000 it appends the all-departments entry and then one
        // entry per department, which keeps both lists aligned. Other codes and errors only show a
        // toast, and the picker stays empty.
        NetWork.service.getDeptList(token).ioMain().subscribe({
            when (it.code) {
                "00000" -> {
                    dictValueList.add("所有部门")
                    dictIdList.add(null)
                    for (data in it.data) {
                        dictValueList.add(data.deptName)
                        dictIdList.add(data.id)
                    }
                }
                else -> {
                    showShort(this@AddressBookActivity, it.message)
                }
            }
        }, { showShort(this@AddressBookActivity, "${it.message}") })
    }

    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.iv_back -> {
                    onBackPressed()
                }
                R.id.rl_invite -> {
                    iv_share.visibility = View.VISIBLE
                }
                R.id.department_filter_ll -> {
                    val builder = OptionsPickerView.Builder(this@AddressBookActivity, object : OptionsPickerView.OnOptionsSelectListener {
                        override fun onOptionsSelect(option1: Int, option2: Int, options3: Int, v: View?) {
                            // option1 indexes both lists; e.g. option 0 shows "所有部门" and sets
                            // mDictId to null. Before getDeptList succeeds there is nothing to pick.
                            if (dictIdList.isEmpty()) return
                            tv_department.text = dictValueList[option1]
                            mDictId = dictIdList[option1]
                            if (mType != -1) getCrewUserList(null, mDictId) else getMemberList(null, mDictId)
                        }
                    })
                            .setDividerColor(Color.BLACK)
                            .setSubmitText("确定")
                            .setCancelText("取消")
                            .setTextColorCenter(Color.BLACK)
                            .setContentTextSize(20).build<String>()
                    // The picker gets the list as it is at click time, so the list is empty until
                    // getDeptList has succeeded.
                    builder.setPicker(dictValueList)
                    builder.show()
                }
                R.id.iv_share -> {
                    iv_share.visibility = View.GONE
                }
                //搜索框
                R.id.search_btn -> {
                    // This text is ignored when mIsCancel is true, because that branch reloads
                    // with no name or department filter.
                    val userName = et_search.text.toString()
                    if (mType != -1) {
                        if (mIsCancel) {
                            getCrewUserList(null, null)
                        } else {
                            getCrewUserList(userName, mDictId)
                        }
                    } else {
                        if (mIsCancel) {
                            getMemberList(null, null)
                        } else {
                            getMemberList(userName, mDictId)
                        }
                    }
                }
            }
        }
    }

    // Flips mIsCancel before the request. On code 00000 it replaces the adapter's memberList and
    // redraws it. On other codes or errors the current list stays and a toast shows the message.
    fun getMemberList(userName: String?, deptId: Int?) {
        mIsCancel = !mIsCancel
        NetWork.service.getMemberList(userName, deptId, token).ioMain().subscribe({
            when (it.code) {
                "00000" -> {
                    mAddressBookAdapter.memberList = it.data.memberList
                    mAddressBookAdapter.notifyDataSetChanged()
                }
                else -> {
                    showShort(this@AddressBookActivity, it.message)
                }
            }
        }, { showShort(this@AddressBookActivity, "${it.message}") })

    }

    // Uses the same toggle and error handling as getMemberList, but on success it gives the
    // adapter the current idList together with the returned items before redrawing.
    fun getCrewUserList(userName: String?, deptId: Int?) {
        mIsCancel = !mIsCancel
        NetWork.service.getCrewUserList(userName, deptId, token).ioMain().subscribe({
            when (it.code) {
                "00000" -> {
                    mCrewUserListAdapter.apply {
                        idList = this@AddressBookActivity.idList
                        itemList = it.data
                        notifyDataSetChanged()
                    }
                }
                else -> {
                    showShort(this@AddressBookActivity, it.message)
                }
            }
        }, { showShort(this@AddressBookActivity, "${it.message}") })

    }
}
