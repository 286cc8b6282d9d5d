/*
 * Lists the user's equity holdings, one row per InterestListData. onBindViewHolder passes the item
 * at the position to VH.setData, which writes contract number, form, share and total income into
 * labelled text views. Assigning itemList does not notify the RecyclerView, so the owner has to
 * refresh after replacing it.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.InterestListData

class EquityAdapter: RecyclerView.Adapter<EquityAdapter.VH>(){

   /**
    * Empty until assigned, so the list starts with no rows.
    */
   var itemList = listOf<InterestListData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_equity, parent, false)
        return VH(view)
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])
    }


    class VH(itemView: View): RecyclerView.ViewHolder(itemView){
        val tv_contract_num: TextView = itemView.findViewById(R.id.tv_contract_num)
        val tvcontract_type: TextView = itemView.findViewById(R.id.tvcontract_type)
        val tv_sellScale: TextView = itemView.findViewById(R.id.tv_sellScale)
        val tv_allIncome: TextView = itemView.findViewById(R.id.tv_allIncome)
        val iv_status:ImageView = itemView.findViewById(R.id.iv_status)
        val context: Context
            get() = itemView.context

        /**
         * Values are inserted after their labels exactly as string templates render them, with no
         * number formatting.
         */
        fun setData(data: InterestListData){
            tv_contract_num.text = "合约编号：${data.contractNo}"
            tvcontract_type.text = "合约形式：${data.cooperationWay}"
            tv_sellScale.text = "持有份额：${data.sellScale}"
            tv_allIncome.text = "累计收益：${data.incomes}"
        }
    }
}
