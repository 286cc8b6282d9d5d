/*
 * Lists contracts by number and form, using the item_equity row layout. Each bind hides the share,
 * income and status views and writes the labelled contract number and cooperation way.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.ContractListsData

import kotlinx.android.synthetic.main.item_equity.view.*

class ContractAdapter : RecyclerView.Adapter<ContractAdapter.VH>() {
    // A read-only list, so updates replace the whole list, and the caller then has to notify the
    // adapter.
    var itemList = listOf<ContractListsData>()
    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_equity, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tv_sellScale = view.tv_sellScale
        val tv_allIncome = view.tv_allIncome
        val iv_status = view.iv_status
        val tv_contract_num = view.tv_contract_num
        val tvcontract_type = view.tvcontract_type
        fun getContext(): Context {
            return itemView.context
        }

        fun setData(data: ContractListsData) {
            // These three views are set GONE on every bind, so this adapter never shows them,
            // whatever the data.
            tv_sellScale.visibility = View.GONE
            tv_allIncome.visibility = View.GONE
            iv_status.visibility = View.GONE
            // Each text is a fixed label prefix followed by the raw field value.
            tv_contract_num.text = "合约编号：" + data.contractNo
            tvcontract_type.text = "合约形式：" + data.cooperationWay
        }
    }

}
