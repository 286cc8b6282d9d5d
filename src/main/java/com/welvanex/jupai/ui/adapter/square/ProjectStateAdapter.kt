/*
 * Shows filter labels as radio buttons in a RecyclerView. The chosen one is tracked in index, and
 * each new choice is reported through mListner.
 */
package com.welvanex.jupai.ui.adapter.square

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import kotlinx.android.synthetic.main.item_project_filter.view.*

import java.util.ArrayList

class ProjectStateAdapter : RecyclerView.Adapter<ProjectStateAdapter.ViewHolder>(){

    var mListner: OnRecyclerItemClickListener? = null

    var filterList: ArrayList<String> = ArrayList()
    /**
     * -1 means nothing is chosen; with index 2, only the row at position 2 binds checked.
     */
    var index = -1

    class ViewHolder(v: View):RecyclerView.ViewHolder(v) {
        val context = v.context
        val rbFilter = itemView.rb_filter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_project_filter, parent, false))
    }

    override fun getItemCount(): Int = filterList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.rbFilter.text = filterList[position]
        holder.rbFilter.isChecked = index == position
        holder.rbFilter.setOnClickListener {
           // The button has already changed its checked state when the click fires, so a checked
           // button stores its position and notifies the listener. Other rows keep their checked
           // look until they are bound again.
           if (holder.rbFilter.isChecked){
               index = position
               mListner?.onItemClick(index)
           }

        }

    }

}
