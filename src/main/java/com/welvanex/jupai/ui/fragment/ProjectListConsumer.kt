package com.welvanex.jupai.ui.fragment

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.NewProjectDataBean
import com.welvanex.jupai.util.Toas
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

/**
 * One page of square projects. Pages are appended: page one is cleared beforehand by requestData,
 * load-more keeps what is shown.
 */
class ProjectListConsumer(private val fragment: NewSquareFragment) : Consumer<NewProjectDataBean> {

    fun getNewSquareFragment() = fragment

    override fun accept(bean: NewProjectDataBean) {
        when (bean.code) {
            "00000" -> {
                fragment.mSquareAdapter.itemList.addAll(bean.data.list)
                fragment.mSquareAdapter.listner = VideoItemClickListener(this)
                fragment.mSquareAdapter.notifyDataSetChanged()
                // 最后一页时关闭加载更多
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    .setEnableLoadMore(bean.data.hasNextPage)
            }
            else -> Toas.showShort(fragment.context, bean.message)
        }
    }
}
