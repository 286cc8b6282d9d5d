/*
 * Shows each string in itemList as a checkbox and keeps the checked labels in selectList itself. A
 * label is added on check and removed on uncheck, and the iv_checked image is shown or hidden to
 * match the box.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R

class SelectProjectAdapter : RecyclerView.Adapter<SelectProjectAdapter.VH>() {
    var itemList = ArrayList<String>()
    /**
     * Membership is tested by string equality, so rows with the same text show the same check
     * state.
     */
    var selectList = ArrayList<String>()

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cbProjectSelect: CheckBox = itemView.findViewById(R.id.cb_project_select)
        val ivChecked: ImageView = itemView.findViewById(R.id.iv_checked)

        val context: Context
            get() = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_project_type, parent, false)
        return VH(itemView)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.cbProjectSelect.text = itemList[position]
        // A recycled holder may still show its previous row's tick: the old listener is removed
        // and the tick and image are set from selectList for this row.
        holder.cbProjectSelect.setOnCheckedChangeListener(null)
        holder.cbProjectSelect.isChecked = selectList.contains(itemList[position])
        holder.ivChecked.visibility = if (holder.cbProjectSelect.isChecked) View.VISIBLE else View.GONE
        // The listener is attached only after isChecked has been set from selectList, so binding
        // itself never adds to or removes from selectList.
        holder.cbProjectSelect.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectList.add(itemList[position])
                holder.ivChecked.visibility = View.VISIBLE
            } else {
                selectList.remove(itemList[position])
                holder.ivChecked.visibility = View.GONE
            }

        }
    }
}
