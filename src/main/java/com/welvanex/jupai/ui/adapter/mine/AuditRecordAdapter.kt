/*
 * Shows audit records as simple rows built from item_audit_record, each with a time and a status
 * text. Rows take no clicks; binding only copies two fields from the record at the row's position.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.CheckRecordData
import com.welvanex.jupai.util.DateUtils

class AuditRecordAdapter: RecyclerView.Adapter<AuditRecordAdapter.VH>() {

    /**
     * Filled by the caller; every row reads its record from this list by position.
     */
    var itemList = ArrayList<CheckRecordData>()

    class VH(itemView: View): RecyclerView.ViewHolder(itemView){
        val tvTime = itemView.findViewById<TextView>(R.id.tv_time)
        val tvStatus = itemView.findViewById<TextView>(R.id.tv_status)
        val context: Context
            get() = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_audit_record, parent, false)
        return VH(rootView)
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val data = itemList[position]

        holder.tvTime.text = DateUtils.timeStamp2Date(data.createTime, "")
        // The status is shown exactly as the record holds it, with no mapping applied.
        holder.tvStatus.text = data.status
    }

}
