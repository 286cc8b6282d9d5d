/*
 * Lists the approval records in cashierList as timeline rows. Each row shows the handler's name
 * with crewPosition, an optional remark, and a finished or pending mark taken from the
 * adapter-wide status. The dashed connector is hidden on the last row. Assigning cashierList or
 * status does not refresh the list, so the caller has to notify the adapter afterwards.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.Cashier
import com.welvanex.jupai.util.DateUtils

/**
 * 财务审批
 */

class CashierAdapter : RecyclerView.Adapter<CashierAdapter.ViewHolder>() {

    /**
     * Shared by every row. A value of 6 gives each row the finish icon and 已完成 text, and any other
     * value gives the un_finish icon and 等待处理.
     */
    var status:Int=0
    var cashierList: List<Cashier> = emptyList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun getContext(): Context {
            return itemView.context
        }


        // These lookups are not asserted, so a missing id only shows up when onBindViewHolder uses
        // the field.
        val view_dash_line = itemView.findViewById<View>(R.id.view_dash_line)
        val iv_is_pass = itemView.findViewById<ImageView>(R.id.iv_is_pass)
        val tv_send_name = itemView.findViewById<TextView>(R.id.tv_send_name)
        val tv_send_time = itemView.findViewById<TextView>(R.id.tv_send_time)
        val tv_remark = itemView.findViewById<TextView>(R.id.tv_remark)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_approval, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cashierList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Visibility is set in both branches because holders are recycled. For example, with 3
        // rows only position 2 hides the line.
        if (position==itemCount-1){
            holder.view_dash_line.visibility=View.GONE
        }else{
            holder.view_dash_line.visibility=View.VISIBLE
        }

        val cashier = cashierList[position]

        //名字
        holder.tv_send_name.text ="${cashier.userName} (${cashier.crewPosition})"

        //时间
        holder.tv_send_time.text = DateUtils.timeToStringShort(cashier.dealTime)

        //申请说明
        if(cashier.remark.isNullOrEmpty()){
            // A null or empty remark hides the view rather than leaving a blank line in the row.
            holder.tv_remark.visibility=View.GONE
        }else{
            holder.tv_remark.visibility=View.VISIBLE
            holder.tv_remark.text =cashier.remark
        }

        //已完成显示打勾
            if (status == 6) {
                holder.tv_send_time.setText("已完成")
                holder.iv_is_pass.setImageResource(R.drawable.finish)
            } else {
                //等待处理显示未完成
                holder.tv_send_time.setText("等待处理")
                holder.iv_is_pass.setImageResource(R.drawable.un_finish)
            }


    }

}
