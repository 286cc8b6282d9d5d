/*
 * Lists approval records for the user to browse. Each row shows the record's usage as its title,
 * the amount formatted by NumUtil, the creator with their department, and the creation time. A
 * one-character badge is chosen by auditType, and the status text and colour come from TypeUtil.
 * Tapping a row opens ApprovalDetailActivity with the adapter's type plus the record's id and
 * auditType. The owner fills list and sets type.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.MyApplyListData
import com.welvanex.jupai.ui.activity.crew.ApprovalDetailActivity
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import java.util.ArrayList

class AlreadyApprovalAdapter : RecyclerView.Adapter<AlreadyApprovalAdapter.ViewHolder>() {
    /**
     * The list reference never changes; callers change its contents and then notify the adapter.
     */
    val list = ArrayList<MyApplyListData>()
    var type = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_wait_approval, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]

        holder.title_wait_approval.text = data.usage
        holder.tv_approval_amt.text = NumUtil.formatChange(data.amount)
        // A creator "A" in department "B" is shown as "A(B)".
        holder.tv_agent.text = "${data.createUserName}(${data.creatorDeptName})"
        holder.tv_time.text = data.createTimeStr
        // auditType 1 and 2 set both the badge text and its background shape; 3 sets only the
        // text, so the view keeps its current background.
        when (data.auditType) {
            1 -> {
                holder.waitApprovalIv.text = "借"
                holder.waitApprovalIv.setBackgroundResource(R.drawable.shape_qing)
            }
            2 -> {
                holder.waitApprovalIv.text = "报"
                holder.waitApprovalIv.setBackgroundResource(R.drawable.shape_wait_approval_type)
            }
            3 -> {
                holder.waitApprovalIv.text = "结"
            }
        }
        holder.state_wait_approval.text = TypeUtil.getStatus(data.status)
        // TypeUtil.getStatusTextColor returns a colour resource id, which is turned into a colour
        // value through the context's resources.
        holder.state_wait_approval.setTextColor(holder.context.resources.getColor(TypeUtil.getStatusTextColor(data.status)))
        holder.parentView.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                val intent = Intent(holder.context, ApprovalDetailActivity::class.java)
                // type is read when the row is tapped, not when it is bound, so the latest value
                // set on the adapter is sent as "goodsType".
                intent.putExtra("goodsType", type)
                intent.putExtra("billId", data.id)
                intent.putExtra("auditType", data.auditType)
                holder.context.startActivity(intent)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * parentView is the whole row, so a tap anywhere on the row opens the detail screen.
         */
        val parentView = itemView
        val waitApprovalIv: TextView = itemView.findViewById(R.id.item_wait_approval_iv)
        val title_wait_approval: TextView = itemView.findViewById(R.id.title_wait_approval)
        val state_wait_approval: TextView = itemView.findViewById(R.id.state_wait_approval)
        val tv_approval_amt: TextView = itemView.findViewById(R.id.tv_approval_amt)
        val tv_agent: TextView = itemView.findViewById(R.id.tv_agent)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)

        val context: Context
            get() = itemView.context

    }

}
