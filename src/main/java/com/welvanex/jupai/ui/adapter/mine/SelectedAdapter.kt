/*
 * Shows each string of itemList as one text row, with no click handling. Changes to itemList
 * appear only after the adapter is refreshed.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R

class SelectedAdapter : RecyclerView.Adapter<SelectedAdapter.ViewHolder>() {
    var itemList = ArrayList<String>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSelected: TextView = itemView.findViewById(R.id.tv_selected)
        val context: Context get() = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_selected, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * The row count follows itemList directly, so row i always shows itemList[i].
     */
    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvSelected.text=itemList[position]
    }
}
