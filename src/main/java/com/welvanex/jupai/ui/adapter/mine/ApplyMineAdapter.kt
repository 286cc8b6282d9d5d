/*
 * Lists the user's application records and shows a different look for each applyStatus value 0, 1
 * or 2. The status sets which of the state text, the failure text and the action button are
 * visible. It also sets the button's label and style. Clicking the button checks applyStatus
 * again: 1 opens MainActivity for the crew, 2 shows the reject reason in a dialog, and any other
 * value does nothing.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.ApplyRecord
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

class ApplyMineAdapter : RecyclerView.Adapter<ApplyMineAdapter.ViewHolder>() {

    /**
     * The caller fills this list, and the adapter position is its index.
     */
    var list = ArrayList<ApplyRecord>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_crew_name = itemView.findViewById<TextView>(R.id.tv_crew_name)
        val tv_state = itemView.findViewById<TextView>(R.id.tv_state)
        val tv_fail = itemView.findViewById<TextView>(R.id.tv_fail)
        val tv_apply_time = itemView.findViewById<TextView>(R.id.tv_apply_time)
        val check_crew_btn = itemView.findViewById<TextView>(R.id.check_crew_btn)
        val context: Context
            get() = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_apply_mine, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]

        // Each branch sets all three visibilities so a recycled row keeps nothing from its
        // previous status; a value outside 0 to 2 skips every branch, and those views keep the
        // recycled row's state.
        when(data.applyStatus) {
            // Pending state: the button is hidden, so its click handler cannot be reached for this
            // status.
            0 -> {
                holder.tv_fail.visibility = View.GONE
                holder.tv_state.visibility = View.VISIBLE
                holder.check_crew_btn.visibility = View.GONE
                holder.tv_state.text = "待审核"
            }
            1 -> {
                holder.tv_fail.visibility = View.GONE
                holder.tv_state.visibility = View.VISIBLE
                holder.check_crew_btn.visibility = View.VISIBLE
                holder.tv_state.text = "入组成功"
                holder.check_crew_btn.text = "查看剧组"
                holder.check_crew_btn.setBackgroundResource(R.drawable.shape_check_crew)
                holder.check_crew_btn.setTextColor(holder.context.resources.getColor(R.color.black))
            }
            // Rejected state: the failure text replaces the state text, and the button is restyled
            // to open the reject reason.
            2 -> {
                holder.tv_fail.visibility = View.VISIBLE
                holder.tv_state.visibility = View.GONE
                holder.check_crew_btn.visibility = View.VISIBLE
                holder.check_crew_btn.text = "拒绝理由"
                holder.check_crew_btn.setBackgroundResource(R.drawable.shape_reject_reason)
                holder.check_crew_btn.setTextColor(holder.context.resources.getColor(R.color.color_white))
            }
        }

        holder.tv_crew_name.text = data.crewName
        // A fixed label is put in front of the date that DateUtils.timeToStringShort makes from
        // createTime.
        holder.tv_apply_time.text = "申请时间：" + DateUtils.timeToStringShort(data.createTime)

        holder.check_crew_btn.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View?) {

                // The status is read from the captured record when the click happens, so the
                // action always matches the row that was bound.
                when(data.applyStatus) {
                    1 -> {
                        val intent = Intent(holder.context, MainActivity::class.java)
                        // CLEAR_TOP with SINGLE_TOP closes any activities above an existing
                        // MainActivity and delivers this intent to that instance instead of
                        // starting a second one.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        // The crew_rb view id is passed as the value that selects where
                        // MainActivity jumps to.
                        intent.putExtra("jumpToType", R.id.crew_rb)
                        intent.putExtra("crewId", data.crewId)
                        holder.context.startActivity(intent)
                    }
                    2 -> {
                        // The dialog uses the reject reason as its title and has only a positive
                        // button, with no callback attached.
                        MaterialDialog.Builder(holder.context)
                            .title(data.rejectReason)
                            .positiveText("知道了")
                            .show()
                    }
                }

            }
        })

    }
}
