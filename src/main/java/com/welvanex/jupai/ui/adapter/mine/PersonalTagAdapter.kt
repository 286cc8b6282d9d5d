/*
 * Shows one checkbox per entry of ConstList.tagList, with the tag string as its label. The item
 * count and the labels both come from that shared list.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.ConstList

class PersonalTagAdapter: RecyclerView.Adapter<PersonalTagAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_personal_tag,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount() = ConstList.tagList.size

    /**
     * Only the label is bound from the list, and the checked state is left to the CheckBox itself.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cbPersonalTag.text = ConstList.tagList[position]
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val cbPersonalTag: CheckBox = itemView.findViewById(R.id.cb_personal_tag)
        val context: Context
            get() = itemView.context
    }
}
