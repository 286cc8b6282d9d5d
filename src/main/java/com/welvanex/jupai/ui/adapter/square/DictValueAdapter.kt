/*
 * Shows plain text tags, one per item_dict_value row, and never more than eight rows, however long
 * the list is.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import kotlinx.android.synthetic.main.item_dict_value.view.*

import java.util.ArrayList

class DictValueAdapter : RecyclerView.Adapter<DictValueAdapter.VH>() {

    var itemList = ArrayList<String>()

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val context: Context = v.context
        val tvTag = itemView.tvTag
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_dict_value, parent, false)
        )
    }

    /**
     * Caps the count at 8, so a list of 12 tags shows only the first 8, and onBindViewHolder never
     * sees a position above 7.
     */
    override fun getItemCount(): Int {
        if (itemList.size > 8)
            return 8
        else return itemList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.tvTag.text = itemList[position]
    }
}
