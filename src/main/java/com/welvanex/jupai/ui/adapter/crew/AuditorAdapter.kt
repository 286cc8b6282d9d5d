/*
 * Draws an approval timeline in which each row has a name, a status icon, a connecting line, a
 * time text and an optional remark. The status field picks the source: when it is 2, both
 * getItemCount and onBindViewHolder read recallerList, otherwise auditorList. The caller therefore
 * sets status together with the matching list and then notifies the adapter. Auditor rows take
 * icon, line colour and text from dealStatus, while recaller rows use fixed styling.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.Auditor
import com.welvanex.jupai.bean.bean.Recaller
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.LogUtil

class AuditorAdapter : RecyclerView.Adapter<AuditorAdapter.ViewHolder>() {
    var auditorList: List<Auditor> = emptyList()
    var recallerList: List<Recaller> = emptyList()
    /**
     * 2 selects recallerList; 3 also swaps the icon on auditor rows; other values just select
     * auditorList.
     */
    var status: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_approval, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (status == 2) recallerList.size else auditorList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (status != 2) {
            val auditor = auditorList[position]
            LogUtil.e("AuditorAdapter", "审批: dealStatus：" + auditor +".dealStatus")
            // Only the first row shows the icon; later rows hide it even though images are still
            // loaded into it below.
            if (position != 0) {
                holder.iv_is_pass.visibility = View.GONE
            } else {
                holder.iv_is_pass.visibility = View.VISIBLE
            }
            val dealTimeStr = DateUtils.timeStamp2Date(auditor.dealTime,"")
            // 2 means waiting with a grey line, 3 agreed with the switch_crew line plus time, and
            // 4 rejected with a grey line plus time. Other values leave icon, line and text as the
            // holder's previous row set them.
            when (auditor.dealStatus) {
                2 -> {
                    Glide.with(holder.context).load(R.drawable.un_finish).into(holder.iv_is_pass)
                    holder.view_dash_line.background = holder.context.resources.getDrawable(R.color.color_cc)
                    holder.tv_send_time.text = "等待审批"
                }
                3 -> {
                    Glide.with(holder.context).load(R.drawable.finish).into(holder.iv_is_pass)
                    holder.view_dash_line.background = holder.context.resources.getDrawable(R.color.switch_crew)
                    holder.tv_send_time.text = "已同意 $dealTimeStr"
                }
                4 -> {
                    Glide.with(holder.context).load(R.drawable.shibai).into(holder.iv_is_pass)
                    holder.view_dash_line.background = holder.context.resources.getDrawable(R.color.color_cc)
                    holder.tv_send_time.text = "已拒绝 $dealTimeStr"
                }
            }
            // Placed after the dealStatus branch so that, with status 3, the auditing icon
            // overrides the one chosen there.
            if (status == 3) {
                Glide.with(holder.context).load(R.drawable.auditing).into(holder.iv_is_pass)
            }
            // Without a crew position the name is shown alone rather than followed by empty
            // brackets.
            if (auditor.crewPosition == null || auditor.crewPosition!!.isEmpty()) {
                holder.tv_send_name.text = auditor.userName
            } else {
                holder.tv_send_name.text = auditor.userName + " (" + auditor.crewPosition + ")"
            }
            if (auditor.remark.isNullOrEmpty()) {
                holder.tv_remark.visibility = View.GONE
            } else {
                holder.tv_remark.visibility = View.VISIBLE
                holder.tv_remark.text = auditor.remark
            }
        } else {
            // Every recaller row gets the finish icon, a hidden dash line and a time prefixed as
            // withdrawn; crewPosition is always bracketed here.
            val recaller = recallerList[position]
            Glide.with(holder.context).load(R.drawable.finish).into(holder.iv_is_pass)
            holder.view_dash_line.visibility = View.GONE
            holder.tv_send_name.text = recaller.userName + " (" + recaller.crewPosition + ")"
            val dealTimeStr = DateUtils.timeStamp2Date(recaller.dealTime, "")
            holder.tv_send_time.text = "已撤回 $dealTimeStr"
            if (recaller.remark.isNullOrEmpty()) {
                holder.tv_remark.visibility = View.GONE
            } else {
                holder.tv_remark.visibility = View.VISIBLE
                holder.tv_remark.text = recaller.remark
            }
            LogUtil.e("AuditorAdapter", "撤回: ")
        }
    }


    /**
     * Views are looked up once at construction; context is read from the item view on each access.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view_dash_line: View = itemView.findViewById(R.id.view_dash_line)
        val iv_is_pass: ImageView = itemView.findViewById(R.id.iv_is_pass)
        val tv_send_name: TextView = itemView.findViewById(R.id.tv_send_name)
        val tv_send_time: TextView = itemView.findViewById(R.id.tv_send_time)
        val tv_remark: TextView = itemView.findViewById(R.id.tv_remark)
        val context: Context
            get() = itemView.context
    }
}
