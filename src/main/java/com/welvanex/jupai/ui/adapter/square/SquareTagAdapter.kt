/*
 * Displays up to the first eight strings of itemList as tag labels inflated from item_tag, each
 * drawn at a fixed 12sp text size.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R

class SquareTagAdapter : RecyclerView.Adapter<SquareTagAdapter.VH>() {
    var itemList: ArrayList<String> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tag, parent, false)
        return VH(view)
    }

    // At most eight tags are shown
    override fun getItemCount(): Int {
        // For example, twelve tags give a count of 8, so positions 8 to 11 are never bound; five
        // tags give 5.
        return if (itemList.size > 8) 8 else itemList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Set on each bind, replacing whatever text size the item_tag layout gives the label.
        holder.tvTag.textSize = 12f
        holder.tvTag.text = itemList[position]
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTag = itemView.findViewById<TextView>(R.id.tv_tag)

        val context: Context
            get() = itemView.context
    }
}
