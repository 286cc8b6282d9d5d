/*
 * Shows the DictData entries of itemList as a one-choice column. The row whose position equals
 * count gets a white background and black text, and every other row gets a gray background and
 * gray text. Tapping a row stores its position in count, reports that position through
 * onRecyclerItemClickListener.onItemClick, and redraws every row so the highlight moves to the
 * tapped row.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.DictData
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

class SelectJobLeftAdapter : RecyclerView.Adapter<SelectJobLeftAdapter.ViewHolder>() {
    var itemList = listOf<DictData>()
    var onRecyclerItemClickListener: OnRecyclerItemClickListener? = null
    /**
     * Position of the highlighted row. It starts at 0, so the first item is highlighted before any
     * tap. It is not checked against itemList, so when it is past the end no row is highlighted.
     */
    private var count = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSelectLeft: TextView = itemView.findViewById(R.id.rb_select_left)
        val flSelectLeft: FrameLayout = itemView.findViewById(R.id.fl_select_left)

        /**
         * itemView上下文
         */
        val context: Context
            get() = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_select_left, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvSelectLeft.text = itemList[position].dictValue
        if (position == count) {
            holder.flSelectLeft.setBackgroundColor(holder.context.getColor(R.color.color_white))
            holder.tvSelectLeft.setTextColor(holder.context.getColor(R.color.black))
        } else {
            holder.flSelectLeft.setBackgroundColor(holder.context.getColor(R.color.gray_bg))
            holder.tvSelectLeft.setTextColor(holder.context.getColor(R.color.color_88))
        }

        //实现监听
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // count is stored before the callback and the full redraw, so each rebind compares
                // against the new value. For example, tapping row 3 while row 0 is highlighted
                // repaints row 0 gray and row 3 white.
                count = position
                onRecyclerItemClickListener?.onItemClick(position)
                holder.tvSelectLeft.setTextColor(Color.BLACK)
                notifyDataSetChanged()
            }
        })
    }

}
