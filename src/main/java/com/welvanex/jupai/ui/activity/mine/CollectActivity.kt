/*
 * Shows the user's favourites as a paged list with pull-to-refresh and load-more, plus an edit
 * mode in which rows can be checked and deleted together. requestData appends one page, chosen by
 * mPageNum, to the adapter's items. mList holds the checked rows and is the same object the
 * adapter gets as selectList. Deleting sends one unfavourite request for all checked rows, then
 * clears mList and starts a refresh that reloads from page 1.
 */
package com.welvanex.jupai.ui.activity.mine

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.FavouriteListData
import com.welvanex.jupai.bean.bean.FavouriteModel
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.CollectAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import kotlinx.android.synthetic.main.activity_collect.*

class CollectActivity : BaseActivity() {

    // Set in getContentViewId and sent with every request, so it must be assigned before
    // requestData runs; lateinit throws if it is read first.
    lateinit var token: String

    // One-based page index: refresh sets it back to 1 and load-more adds one.
    private var mPageNum = 1
    private val mCollectAdapter by lazy{ CollectAdapter() }
    // Rows checked in edit mode; passing this same list as the adapter's selectList lets both
    // sides see the same selection.
    var mList = ArrayList<FavouriteListData>()

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_collect
    }

    override fun initView() {
        bar_title.text = "我的收藏"
        tv_right.text = "编辑"
        tv_right.visibility = View.VISIBLE

        mCollectAdapter.listener = onRecyclerItemClickListener
        mCollectAdapter.selectList = mList
        rv_collect.adapter = mCollectAdapter
        rv_collect.layoutManager = LinearLayoutManager(this)

        back_btn.setOnClickListener(onClickListener)
        tv_right.setOnClickListener(onClickListener)
        btn_delete.setOnClickListener(onClickListener)

        // requestData appends rather than replaces, so the old items are cleared here before page
        // 1 is fetched again.
        refresh_layout.setOnRefreshListener {
            mPageNum = 1
            mCollectAdapter.itemList.clear()
            // Closes the refresh indicator after 500 ms, whether or not the request has finished.
            refresh_layout.finishRefresh(500)
            requestData()
        }
        // With a page size of 10, moving to page 2 asks the server for rows 11 to 20.
        refresh_layout.setOnLoadMoreListener {
            mPageNum += 1
            refresh_layout.finishLoadMore(500)
            requestData()
        }
    }

    override fun requestData() {
        // Fetches 10 items per page.
        NetWork.service.getProjectFavouriteList(mPageNum,10, token)
            .ioMain().subscribe({
                when (it.code) {
                    "00000" -> {
                        val list = it.data.list
                        mCollectAdapter.itemList.addAll(list)
                        mCollectAdapter.notifyDataSetChanged()
                        // An empty page hides the footer and shows the empty view, but does not
                        // change the refresh layout's visibility.
                        if (list.isNotEmpty()) {
                            refresh_layout.visibility = View.VISIBLE
                            none_rl.visibility = View.GONE
                            // When there is no next page, load-more is turned off and the
                            // end-of-list footer is shown.
                            if (it.data.hasNextPage) {
                                refresh_layout.setEnableLoadMore(true)
                                tv_foot.visibility = View.GONE
                            } else {
                                refresh_layout.setEnableLoadMore(false)
                                tv_foot.visibility = View.VISIBLE
                            }
                        } else {
                            tv_foot.visibility = View.GONE
                            none_rl.visibility = View.VISIBLE
                        }
                    }
                    else -> Toas.showShort(this, it.message)
                }

            }, { Toas.showShort(this, "${it.message}") })
    }

    /**
     * 按鈕點擊監聽
     */
    private val onClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when(v?.id) {
                R.id.back_btn -> onBackPressed()
                R.id.tv_right -> {
                    // Turning edit mode on or off redraws every row, so the adapter can show or
                    // hide its checkboxes.
                    mCollectAdapter.isEdit = !mCollectAdapter.isEdit
                    mCollectAdapter.notifyDataSetChanged()
                    if(mCollectAdapter.isEdit) {
                        btn_delete.visibility = View.VISIBLE
                        tv_right.text = "取消"
                    }else {
                        btn_delete.visibility = View.GONE
                        tv_right.text = "编辑"
                    }
                }
                R.id.btn_delete -> {
                    // If nothing is checked, the user gets a prompt to select items and no request
                    // is sent.
                    if (mList.isEmpty()) {
                        Toas.showShort(this@CollectActivity, "请选择要删除的项目")
                    }else{
                        val modelList = ArrayList<FavouriteModel>()
                        for(i in mList.indices) {
                            val model = mList[i]
                            val requestModel = FavouriteModel()
                            // del = 1 marks each entry as a removal rather than a new favourite.
                            requestModel.del = 1
                            requestModel.favouriteType = model.favouriteType
                            // Type 0 uses cooperationId and type 1 uses financeId; any other type
                            // leaves beFavouritedId unset.
                            when(model.favouriteType) {
                                0 -> requestModel.beFavouritedId = model.cooperationId
                                1 -> requestModel.beFavouritedId = model.financeId
                            }
                            modelList.add(requestModel)
                        }
                        NetWork.service.projectFavourite(token, modelList)
                            .ioMain().subscribe({
                                when (it.code) {
                                    "00000" -> {
                                        // The selection is cleared before autoRefresh runs, and
                                        // the refresh listener then reloads the list from page 1.
                                        mList.clear()
                                        refresh_layout.autoRefresh(500)
                                    }
                                    else -> Toas.showShort(this@CollectActivity, it.message)
                                }
                            }, { Toas.showShort(this@CollectActivity, "${it.message}") })
                    }
                }
            }
        }
    }

    private val onRecyclerItemClickListener = object : OnRecyclerItemClickListener {
        override fun onItemClick(position: Int) {
        }

        // Only position1 is used. A checked row is added and an unchecked one is removed by
        // equality, so after two checks the button reads 删除(2).
        override fun onCheckedChange(position1: Int, position2: Int, isChecked: Boolean) {
            if (isChecked) {
                mList.add(mCollectAdapter.itemList[position1])
            } else {
                mList.remove(mCollectAdapter.itemList[position1])
            }
            btn_delete.text = "删除(${mList.size})"
        }
    }

}
