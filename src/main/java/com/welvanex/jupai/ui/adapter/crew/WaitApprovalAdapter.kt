/*
 * Shows three fixed approval rows with hard-coded amount, agent and date text. Tapping any row
 * opens ApprovalDetailActivity.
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
import com.welvanex.jupai.ui.activity.crew.ApprovalDetailActivity
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

class WaitApprovalAdapter : RecyclerView.Adapter<WaitApprovalAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_wait_approval, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is fixed at 3 and is not backed by any list, so every row shows identical
        // content.
        return 3
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_approval_amt.text = "2000.00"
        holder.tv_agent.text = "李明(导演组)"
        holder.tv_time.text = "2019-10-25"
        // A new click handler is set on each bind, replacing the one left by the holder's previous
        // row.
        holder.parentView.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                // The Intent is started from the item view's context and carries no extras, so the
                // detail screen receives nothing identifying which row was tapped.
                holder.context.startActivity(
                    Intent(
                        holder.context,
                        ApprovalDetailActivity::class.java
                    )
                )
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is the row's root view, kept under its own name so the whole row serves as the
         * click target.
         */
        val parentView: View = itemView
        val waitApprovalIv = itemView.findViewById<TextView>(R.id.item_wait_approval_iv)
        val title_wait_approval = itemView.findViewById<TextView>(R.id.title_wait_approval)
        val state_wait_approval = itemView.findViewById<TextView>(R.id.state_wait_approval)
        val tv_approval_amt = itemView.findViewById<TextView>(R.id.tv_approval_amt)
        val tv_agent = itemView.findViewById<TextView>(R.id.tv_agent)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)

        val context: Context
            get() = itemView.context
    }

}
