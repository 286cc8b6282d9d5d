/*
 * Shows filterList as a list of radio buttons and tracks one chosen position in index. Binding
 * checks only the row whose position equals index. A click on a checked button stores that
 * position in index and passes it to mListner.onItemClick.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

class ProjectSubjectAdapter : RecyclerView.Adapter<ProjectSubjectAdapter.ViewHolder>() {
    var filterList: ArrayList<String> = arrayListOf()
    var mListner: OnRecyclerItemClickListener? = null
    /**
     * Starts at -1, which matches no position, so no row is checked until one is clicked or index
     * is set from outside.
     */
    var index = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_project_filter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.rbFilter.text = filterList[position]
        LogUtil.e("index: $index position: $position")
        // Set on every bind because holders are recycled, so a reused button would otherwise keep
        // the checked state of its old row.
        holder.rbFilter.isChecked = index == position
        holder.rbFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (holder.rbFilter.isChecked) {
                    index = position
                    mListner?.onItemClick(index)
                }
            }
        })
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val rbFilter: RadioButton = itemView.findViewById(R.id.rb_filter)

        val context: Context
            get() = itemView.context
    }
}
