/*
 * Shows six identical rows from item_allot_float that carry no data. Every bind just hides
 * ll_middle in that row.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R

class AllotFloatAdapter : RecyclerView.Adapter<AllotFloatAdapter.VH>() {

    class VH(itemView:View) : RecyclerView.ViewHolder(itemView) {
        val ll_middle:LinearLayout = itemView.findViewById(R.id.ll_middle)
        /**
         * Called on every bind, so ll_middle stays hidden even in recycled rows.
         */
        fun setData(){
            ll_middle.visibility = View.GONE
        }

        val context: Context
            get() = itemView.context

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_allot_float,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData()
    }

    /**
     * The row count is fixed at six and does not depend on any data.
     */
    override fun getItemCount() = 6

}
