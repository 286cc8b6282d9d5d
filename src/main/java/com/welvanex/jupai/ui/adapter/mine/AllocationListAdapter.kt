/*
 * Shows AllocationStrategyRecord items as rows inflated from item_allocation, using text only.
 * Each row has an allocation line, a payment timing line and a remark. Unlike AllocationAdapter,
 * there is no status label, check dialog or edit toggle. setData hides iv_edit and id_layout on
 * every bind.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.AllocationStrategyRecord

// 分配计划
class AllocationListAdapter : RecyclerView.Adapter<AllocationListAdapter.VH>() {

    /**
     * The owner must call a RecyclerView notify method after changing this list, because the
     * adapter does not watch it.
     */
    var itemList = arrayListOf<AllocationStrategyRecord>()

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_allot: TextView = itemView.findViewById(R.id.tv_allot)
        val tv_allocationType: TextView = itemView.findViewById(R.id.tv_allocationType)

        val tv_remark: TextView = itemView.findViewById(R.id.tv_remark)
        val tv_allot_status: TextView = itemView.findViewById(R.id.tv_allot_status)
        val tv_check: TextView = itemView.findViewById(R.id.tv_check)
        val iv_edit: ImageView = itemView.findViewById(R.id.iv_edit)
        val id_layout: LinearLayout  = itemView.findViewById(R.id.id_layout)

        val context: Context
            get() = itemView.context


        // The view reset comes first so that a recycled row cannot keep the previous record's
        // timing text or visible layouts. Only the branches below write new values.
        fun setData(record: AllocationStrategyRecord) {
            iv_edit.visibility = View.GONE
            tv_remark.text = "备注：${record?.remarks}"
            id_layout.visibility = View.GONE
            tv_allocationType.text = ""

            // 1.持有项目收益 2.固定工费 3.按比例  strategyType
            when (record.strategyType) {
                0 -> {//持有项目
                    when (record.allocationType) {
                        // Both allocationType values give the same line here. Example: sellScale
                        // 25 gives "持有项目25%收益权".
                        0 -> tv_allot.text = "持有项目${record.sellScale}%收益权"
                        1 -> tv_allot.text = "持有项目${record.sellScale}%收益权"
                    }
                }
                // tv_allocationType is written only for strategyType 1 and 2; for 0 and 3 it stays
                // empty.
                1 -> {
                    when (record.allocationType) {
                        0 -> {
                            tv_allot.text = "* 持有项目${record.sellScale}%收益权"
                            tv_allocationType.text = "优先支付，待项目产生收入后立即支付；"
                        }
                        1 -> {
                            tv_allot.text = "* 持有项目${record.sellScale}%收益权"
                            tv_allocationType.text = "后期支付，在项目分配利润前进行支付；"

                        }
                    }
                }
                // strategyType 2 always shows the deferred payment line, whatever allocationType
                // is. fundTotal is inserted as is, without NumUtil formatting.
                2 -> {
                    tv_allot.text = "固定工资：${record.fundTotal}元"
                    tv_allocationType.text = "后期支付，在项目分配利润前进行支付；"
                }
                // Example: fundName "A" and ratio 10 give "A:10%". tv_allocationType keeps the
                // empty text set at the start of setData.
                3 -> {// 利益分配份额：xx%
                    tv_allot.text = "${record.fundName}:${record.ratio}%"
                }
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_allocation,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = itemList.size

    /**
     * All binding work is done in setData. This method only picks the record for the position.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])

    }

}
