/*
 * Lists allocation records in a RecyclerView, one row per AllocationListData, labelling each row
 * with its 1-based order and showing its time, amount, remark and trade hash. The copy button
 * opens a dialog that shows the hash and copies it to the clipboard only when the positive button
 * is pressed.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.AllocationListData
import com.welvanex.jupai.util.ClipUtil
import com.welvanex.jupai.util.DateUtils

class AllotRecordAdapter : RecyclerView.Adapter<AllotRecordAdapter.VH>() {

    /**
     * The adapter never calls a notify method, so whoever replaces or changes this list must
     * notify the adapter afterwards.
     */
    var itemList: ArrayList<AllocationListData> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_allot_record, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The ordinal is the list position plus one, so position 0 shows as the first allocation,
        // and reordering the list renumbers the rows.
        holder.tv_allot_count.text = "第${position + 1}次分配"
        holder.setData(itemList[position])
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val context get() = itemView.context
        val tv_allot_count: TextView = itemView.findViewById(R.id.tv_allot_count)
        val tv_allot_time: TextView = itemView.findViewById(R.id.tv_allot_time)
        val tv_amt: TextView = itemView.findViewById(R.id.tv_amt)
        val tv_remark: TextView = itemView.findViewById(R.id.tv_remark)
        val tv_blockchainId: TextView = itemView.findViewById(R.id.tv_blockchainId)
        val tv_copy : TextView = itemView.findViewById(R.id.tv_copy)

        fun setData(data: AllocationListData) {
            tv_allot_time.text = DateUtils.timeStamp2Date(data.allocationTime, "")
            tv_amt.text = data.amount
            tv_remark.text = data.remark
            tv_blockchainId.text = data.tradeHash
            // The listener is set again on every bind, so a recycled row copies the hash of the
            // record it now shows, not an earlier one.
            tv_copy.setOnClickListener {
                MaterialDialog.Builder(context)
                    .content(data.tradeHash)
                    .negativeText("取消")
                    .positiveText("复制")
                    .onPositive { _, _ -> ClipUtil.copy(context,data.tradeHash) }
                    .show()
            }
        }
    }
}
