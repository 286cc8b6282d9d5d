/*
 * Lets the user pick jobs from a two-level dictionary: a left list of groups, a right grid of
 * their children and a horizontal strip of chosen values. requestData fetches the dictionary, then
 * attaches all three adapters and seeds the selection from the "mJobList" extra. Right-grid check
 * changes update two collections together: the strip's value list and mDictListForChild, which
 * holds the matching child objects. Confirm posts mDictListForChild on the default EventBus and
 * goes back.
 */
package com.welvanex.jupai.ui.activity.mine

import android.widget.Button

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.DictData
import com.welvanex.jupai.bean.bean.DictForChild
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.SelectJobLeftAdapter
import com.welvanex.jupai.ui.adapter.mine.SelectJobRightAdapter
import com.welvanex.jupai.ui.adapter.mine.SelectedAdapter
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

import org.greenrobot.eventbus.EventBus

//选择岗位
class SelectJobActivity : BaseActivity() {

    private val mSelectedAdapter: SelectedAdapter by lazy { SelectedAdapter() }
    private val mSelectJobLeftAdapter: SelectJobLeftAdapter by lazy { SelectJobLeftAdapter() }
    private val mSelectJobRightAdapter: SelectJobRightAdapter by lazy { SelectJobRightAdapter() }
    private var mDataList: List<DictData> = emptyList()       //所有岗位数据
    private var mDictListForChild = ArrayList<DictForChild>()   //已选岗位数据

    override fun getContentViewId(): Int {
        return R.layout.activity_select_job
    }

    override fun initView() {
        mSelectJobLeftAdapter.onRecyclerItemClickListener = object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                // Hands the clicked group position to the right adapter as count and re-shares the
                // strip's current values, so the grid redraws against the up-to-date selection.
                mSelectJobRightAdapter.count = position
                mSelectJobRightAdapter.selectList = mSelectedAdapter.itemList
                mSelectJobRightAdapter.notifyDataSetChanged()
            }

            override fun onCheckedChange(groupPosition: Int, childPosition: Int, b: Boolean) {
            }
        }
        mSelectJobRightAdapter.onRecyclerItemClickListener = object : OnRecyclerItemClickListener {
            override fun onCheckedChange(groupPosition: Int, childPosition: Int, isChecked: Boolean) {
                // Both positions index mDataList, the same list given to the right adapter, so
                // they line up. The adapters are only attached after mDataList is filled.
                val child = mDataList[groupPosition].dictListForChild[childPosition]
                if (isChecked) {  //选中
                    // The value and the child object are added or removed together, keeping the
                    // strip and the posted result in step; add does no duplicate check, and remove
                    // drops the first equal entry.
                    mSelectedAdapter.itemList.add(child.dictValue)
                    mDictListForChild.add(child)
                } else {      //取消选中
                    mSelectedAdapter.itemList.remove(child.dictValue)
                    mDictListForChild.remove(child)
                }
                mSelectedAdapter.notifyDataSetChanged()
            }

            override fun onItemClick(position: Int) {
            }
        }
        //确定选择
        findViewById<Button>(R.id.job_confirm_btn).setOnClickListener {
            // Posts the list object itself, so subscribers receive it by its ArrayList type.
            EventBus.getDefault().post(mDictListForChild)
            onBackPressed()
        }
    }

    override fun requestData() {
        val token = SpUtil.getInstance().getString("token")
        NetWork.service.selectDict(token, 2)
            .ioMain()
            .subscribe({
                when (it.code) {
                    "00000" -> {
                        LogUtil.i("获取查询字典成功")
                        mDataList = it.data

                        //筛选
                        val list = intent.getStringArrayListExtra("mJobList")
                        // The caller's earlier choices are given to both the strip and the right
                        // grid before any callback can fire.
                        mSelectedAdapter.itemList = list
                        mSelectJobRightAdapter.selectList = list
                        mSelectJobLeftAdapter.itemList = mDataList
                        mSelectJobRightAdapter.itemList = mDataList

                        // Adapters are attached only on a successful load, so no click or check
                        // callback can reach mDataList while it is still empty.
                        findViewById<RecyclerView>(R.id.rv_select_job_left).adapter = mSelectJobLeftAdapter
                        findViewById<RecyclerView>(R.id.rv_select_job_right).adapter = mSelectJobRightAdapter
                        findViewById<RecyclerView>(R.id.rv_select_job_left).layoutManager = LinearLayoutManager(this)
                        findViewById<RecyclerView>(R.id.rv_select_job_right).layoutManager = GridLayoutManager(this, 2)
                        findViewById<RecyclerView>(R.id.rv_selected).adapter = mSelectedAdapter
                        findViewById<RecyclerView>(R.id.rv_selected).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                        //触发选中逻辑
                        for (dictData in it.data) {
                            for (dictForChild in dictData.dictListForChild) {
                                if (list.contains(dictForChild.dictValue)) {
                                    mDictListForChild.add(dictForChild)
                                }
                            }
                        }
                    }
                    else -> Toas.showShort(this, it.message)
                }
            }, { Toas.showShort(this, "${it.message}") })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
