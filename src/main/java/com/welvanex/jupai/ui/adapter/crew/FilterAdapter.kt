/*
 * Shows a list of strings as radio buttons, one per row, and records which row the user picked.
 * index holds the selected position, with -1 meaning none, and binding checks the button whose
 * position equals it. A click that leaves a button checked stores that row's position and reports
 * it to mListner.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

class FilterAdapter() : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {
    var filterList = ArrayList<String>()
    var index = -1;
    var mListner: OnRecyclerItemClickListener? = null





    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.rbFilter.text = filterList.get(position)
        LogUtil.e("index: " + index + " position: " + position)
        // Set on every bind so that a recycled button does not carry its old checked state into
        // another row.
        holder.rbFilter.isChecked = index == position;
        holder.rbFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (holder.rbFilter.isChecked) {
                    // position is the value captured when this row was bound, not looked up again
                    // at click time.
                    index = position;
                    mListner?.onItemClick(index)
                }
            }

        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rbFilter = itemView.findViewById<RadioButton>(R.id.rb_filter)
        fun getContext(): Context {
            return itemView.context
        }
    }

}
