/*
 * Shows a list of Founder records as rows built from the approval item layout. Each row shows the
 * name with the crew position, a "发起申请" line with the deal time, and a remark that is hidden when
 * it is blank.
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
import com.welvanex.jupai.bean.bean.Founder
import com.welvanex.jupai.util.DateUtils

class FounderAdapter : RecyclerView.Adapter<FounderAdapter.ViewHolder>() {

    /**
     * Assigning a new list does not refresh the rows by itself, because no notify call is made
     * here; the caller has to notify the adapter after replacing it.
     */
    var founderList: List<Founder> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_approval, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return founderList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val founder = founderList[position]
        // The row reads as the user name followed by the crew position in parentheses, for example
        // "Name (Position)".
        holder.tv_send_name.text = "${founder.userName} (${founder.crewPosition})"
        var timeStr = DateUtils.timeStamp2Date(founder.dealTime, "")
        holder.tv_send_time.text = "发起申请 $timeStr"
        // Both branches set the visibility because holders are recycled. Without the VISIBLE
        // branch, a row that follows a blank-remark row would keep its remark hidden. GONE also
        // collapses the space the remark would take.
        if (founder.remark.isNullOrEmpty()) {
            holder.tv_remark.visibility = View.GONE
        } else {
            holder.tv_remark.visibility = View.VISIBLE
            holder.tv_remark.text = founder.remark
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view_dash_line = itemView.findViewById<View>(R.id.view_dash_line)
        val iv_is_pass = itemView.findViewById<ImageView>(R.id.iv_is_pass)
        val tv_send_name = itemView.findViewById<TextView>(R.id.tv_send_name)
        val tv_send_time = itemView.findViewById<TextView>(R.id.tv_send_time)
        val tv_remark = itemView.findViewById<TextView>(R.id.tv_remark)
        val context: Context
            get() = itemView.context
    }

}
