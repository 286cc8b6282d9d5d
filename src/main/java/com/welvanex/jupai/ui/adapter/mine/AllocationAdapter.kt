/*
 * Shows AllocationStrategyRecord items as rows inflated from item_smart_contract2. Each row gets
 * an allocation line built from strategyType and allocationType, and either a status label or a
 * check link chosen from signStatus and tradeHash. The owner fills itemList and sets isEnableEdit.
 * onBindViewHolder calls VH.setData and then shows or hides the edit icon for that row. Tapping
 * the check link opens a dialog that shows tradeHash and offers to copy it.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.AllocationStrategyRecord
import com.welvanex.jupai.util.ClipUtil
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

class AllocationAdapter : RecyclerView.Adapter<AllocationAdapter.VH>() {

    /**
     * The adapter does not signal changes to this list itself, so the owner must call a
     * RecyclerView notify method after replacing or editing it.
     */
    var itemList = arrayListOf<AllocationStrategyRecord>()

    var listener: OnRecyclerItemClickListener? = null
    /**
     * This flag is read on every bind, so changing it only affects rows bound after the change.
     */
    var isEnableEdit = false


    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_allot: TextView = itemView.findViewById(R.id.tv_allot)
        val tv_remark: TextView = itemView.findViewById(R.id.tv_remark)
        val tv_allot_status: TextView = itemView.findViewById(R.id.tv_allot_status)
        val tv_check: TextView = itemView.findViewById(R.id.tv_check)
        val iv_edit: ImageView = itemView.findViewById(R.id.iv_edit)

        val context: Context
            get() = itemView.context


        /**
         * Holders are recycled, so every text, visibility and click listener is set again on each
         * bind. Nothing from an earlier record should remain.
         */
        fun setData(record: AllocationStrategyRecord) {
            tv_remark.text = "备注信息：${record?.remarks}"


            // 1.持有项目收益 2.固定工费 3.按比例
            when (record.strategyType) {
                0 -> {//持有项目
                    // Example: sellScale 30 with allocationType 0 gives "持有项目30%收益权" plus a second
                    // line saying investment funds are paid out first. With allocationType 1 the
                    // second line is dropped.
                    when (record.allocationType) {
                        0 -> tv_allot.text = "持有项目${record.sellScale}%收益权\n投资款部分优先进行分配"
                        1 -> tv_allot.text = "持有项目${record.sellScale}%收益权"
                    }
                }
                1 -> {
                    when (record.allocationType) {
                        0 -> tv_allot.text = "* 持有项目${record.sellScale}%收益权"
                        1 -> {
                            tv_allot.text = "* 持有项目${record.sellScale}%收益权"
                        }
                    }
                }
                2 -> {
                    // 固定费用：xxx元
                    when (record.allocationType) {
                        // allocationType picks the payment timing line: 0 means paid as soon as
                        // the project earns income, 1 means paid later, before profits are split.
                        // fundTotal is formatted through NumUtil.getDecimal.
                        0 -> tv_allot.text =
                            "${record.fundName}:${NumUtil.getDecimal(record.fundTotal)}元\n优先支付，待项目产生收入后立即支付；"
                        1 -> tv_allot.text =
                            "${record.fundName}:${NumUtil.getDecimal(record.fundTotal)}元\n后期支付，在项目分配利润前进行支付；"
                    }
                }
                3 -> {//按比例
                    // 利益分配份额：xx%
                    tv_allot.text = "${record.fundName}:${record.ratio}%"
                }
            }

            // A check link appears when signStatus is 1 and tradeHash is non-empty, or when
            // signStatus is 4 or 5. Status 1 with a null or empty hash shows "生成中". Any other
            // status shows "签约后生成".
            when (record.signStatus) {
                1 -> {
                    if (record.tradeHash.isNullOrEmpty()) {
                        tv_allot_status.visibility = View.VISIBLE
                        tv_check.visibility = View.GONE
                        tv_allot_status.text = "生成中"
                    } else {
                        tv_allot_status.visibility = View.GONE
                        tv_check.visibility = View.VISIBLE
                    }
                }
                4, 5 -> {
                    tv_allot_status.visibility = View.GONE
                    tv_check.visibility = View.VISIBLE
                }
                else -> {
                    tv_allot_status.visibility = View.VISIBLE
                    tv_check.visibility = View.GONE
                    tv_allot_status.text = "签约后生成"
                }

            }

            // The listener is replaced on each bind, so it always captures the record currently
            // shown. The dialog body and the copied text are the same tradeHash string.
            tv_check.setOnClickListener {
                MaterialDialog.Builder(context)
                    .content(record.tradeHash)
                    .negativeText("取消")
                    .positiveText("复制")
                    .onPositive { dialog, which ->
                        ClipUtil.copy(context, record.tradeHash)
                    }
                    .show()
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_smart_contract2,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = itemList.size

    /**
     * The edit icon is set after setData, so isEnableEdit decides its visibility for every row.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])

        if (isEnableEdit) {
            holder.iv_edit.visibility = View.VISIBLE
        } else {
            holder.iv_edit.visibility = View.GONE
        }
    }

}
