/*
 * Lists the children of one parent DictData as checkboxes. count picks the parent in itemList, and
 * the rows come from that parent's dictListForChild. A row shows as checked when its dictValue is
 * in selectList. Each click forwards (count, position, new checked state) to onCheckedChange. A
 * check made while selectList already holds five or more entries is undone, and a toast is shown
 * instead.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.DictData
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

/**
 * 右侧子项多选适配器
 */
class SelectJobRightAdapter : RecyclerView.Adapter<SelectJobRightAdapter.ViewHolder>() {
    var itemList = listOf<DictData>()
    var onRecyclerItemClickListener: OnRecyclerItemClickListener? = null
    var selectList = ArrayList<String>()
    /**
     * Index into itemList of the parent whose children are shown. The row count and the labels
     * both depend on it, so the rows match a new value only after the adapter is refreshed.
     */
    var count = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cbSelectJobRight: CheckBox = itemView.findViewById(R.id.cb_select_job_right)

        /**
         * itemView上下文
         */
        val context: Context
            get() = itemView.context

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        //这里加载子视图
        val itemView = inflater.inflate(R.layout.item_select_right, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Indexes itemList directly, so itemList must be non-empty and count must be a valid index
        // before the list is measured.
        return itemList!![count].dictListForChild.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val isSelect = selectList.contains(itemList!![count].dictListForChild[position].dictValue)
        holder.cbSelectJobRight.isChecked = isSelect
        holder.cbSelectJobRight.text = itemList!![count].dictListForChild[position].dictValue
        holder.cbSelectJobRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (holder.cbSelectJobRight.isChecked) {
                    // The click has already toggled the box, so isChecked is the new state. The
                    // limit looks at selectList as it stands: with four entries a fifth check is
                    // reported, and with five the box is reverted. This adapter only reads
                    // selectList and never adds to it, so the size it checks is whatever the
                    // listener's owner keeps there.
                    if (selectList.size < 5)
                        onRecyclerItemClickListener?.onCheckedChange(
                                count, position,
                                //传递多选选中过后的boolean值
                                holder.cbSelectJobRight.isChecked
                        )
                    else {
                        holder.cbSelectJobRight.isChecked = false
                        Toast.makeText(holder.context, "最多只能选5个", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Unchecking skips the limit and is always passed to the listener when one is
                    // set.
                    onRecyclerItemClickListener?.onCheckedChange(
                            count, position,
                            //传递多选选中过后的boolean值
                            holder.cbSelectJobRight.isChecked
                    )
                }
            }
        })

    }

}
