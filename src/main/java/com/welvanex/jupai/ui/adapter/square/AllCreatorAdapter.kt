/*
 * Shows a header text for each creator entry plus a nested list. The same entry is handed to a
 * per-holder CreatorAdapter, so the inner list holds exactly one item after each bind.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.AllCreatorData

class AllCreatorAdapter : RecyclerView.Adapter<AllCreatorAdapter.VH>() {

    var itemList: List<AllCreatorData> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_all_creator, parent, false))
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])
    }

    class VH constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_creator = itemView.findViewById<TextView>(R.id.tv_creator)

        val rv_creator = itemView.findViewById<RecyclerView>(R.id.rv_creator)

        val context: Context get() = itemView.context

        /**
         * Created once per holder and reused across binds of recycled rows.
         */
        private val mCreatorAdapter: CreatorAdapter by lazy { CreatorAdapter() }

        fun setData(data: AllCreatorData) {
            tv_creator.text = data.content
            // Clearing before adding keeps entries from earlier binds of this recycled holder out
            // of the nested list.
            mCreatorAdapter.itemList.clear()
            mCreatorAdapter.itemList.add(data)
            rv_creator.adapter = mCreatorAdapter
            // A new LinearLayoutManager is created on every bind, replacing the previous one.
            rv_creator.layoutManager = LinearLayoutManager(context)
        }
    }

}
