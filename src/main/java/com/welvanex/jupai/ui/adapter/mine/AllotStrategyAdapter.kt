/*
 * Shows a contract's allocation strategies and lets the user edit or delete each one from a bottom
 * dialog opened by the row's edit icon. Each row is drawn according to its strategyType: 1 is a
 * share of project income, 2 is a fixed wage with a note on payment timing, and 3 is a plain
 * ratio. Editing opens one of three activities, chosen by the same type, and passes applyId and
 * the strategy to it. Deleting calls the server with the stored token and, on success, reports the
 * row position to listener instead of removing the item here.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.ContractStrategy
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.mine.AllotBonusActivity
import com.welvanex.jupai.ui.activity.mine.AllotFloatActivity
import com.welvanex.jupai.ui.activity.mine.AllotfixedActivity
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.view.BottomDialog

class AllotStrategyAdapter : RecyclerView.Adapter<AllotStrategyAdapter.VH>() {

    var itemList: List<ContractStrategy> = listOf()
    /**
     * It is read when the edit callback runs, so the screen receives the value current at tap
     * time, null included.
     */
    var applyId : String? = null

    /**
     * It is called only after a successful delete. The adapter does not change itemList or notify
     * itself, so the listener must do that.
     */
    var listener : OnRecyclerItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_allot_strategy, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val strategy = itemList[position]
        holder.setData(strategy)
        holder.iv_edit.setOnClickListener {
            val bottomDialog = BottomDialog(holder.context)
            bottomDialog.setVisibility(true,true,false,false)
            bottomDialog.show(object : BottomDialog.BottomDialogCallBack {
                override fun onOpenClick() {
                }
                override fun onCloseClick() {
                }
                override fun onEditClick() {
                    // The type picks the screen, and each screen receives type 1, applyId and the
                    // strategy. A strategyType outside 1 to 3 starts nothing.
                    when(strategy.strategyType) {
                        1 -> holder.context.startActivity(Intent(holder.context,AllotBonusActivity::class.java).apply {
                            putExtra("type",1)
                            putExtra("applyId",applyId)
                            putExtra("StrategyListData",strategy)
                        })
                        2 -> holder.context.startActivity(Intent(holder.context,AllotfixedActivity::class.java).apply {
                            putExtra("type",1)
                            putExtra("applyId",applyId)
                            putExtra("StrategyListData",strategy)
                        })
                        3 -> holder.context.startActivity(Intent(holder.context,AllotFloatActivity::class.java).apply {
                            putExtra("type",1)
                            putExtra("applyId",applyId)
                            putExtra("StrategyListData",strategy)
                        })
                    }
                }
                override fun onDeleteClick() {
                    val token = SpUtil.getInstance().getString("token")
                    // Success is the code "00000". Any other code shows the server message as a
                    // toast, and a failed request shows the throwable's message.
                    NetWork.service.deleteAllocationStrategy(token,strategy.strategyId).ioMain().subscribe({ it ->
                        when (it.code) {
                            "00000" -> {

                                listener?.onItemClick(position)
                            }
                            else -> Toas.showShort(holder.context,it.message)
                        }
                    }, { Toas.showShort(holder.context, "${it.message}") })
                }
            })
        }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context get() = itemView.context
        val tv_amount: TextView = itemView.findViewById(R.id.tv_amount)
        val tv_allocationType: TextView = itemView.findViewById(R.id.tv_allocationType)
        val tv_remark: TextView = itemView.findViewById(R.id.tv_remark)
        val iv_edit: ImageView = itemView.findViewById(R.id.iv_edit)

        fun setData(data: ContractStrategy) {

            when (data.strategyType) {
                1 -> {
                    tv_amount.text = "* 持有项目${data.sellScale}%收益权"

                    // In this branch only the visibility of this view changes: allocationType 0
                    // shows it and 1 hides it. Its text is not set here.
                    when(data.allocationType) {
                        0 -> tv_allocationType.visibility = View.VISIBLE
                        1 -> tv_allocationType.visibility = View.GONE
                    }
                }
                2 -> {
                    // The amount goes through NumUtil.getDecimal before the currency suffix is
                    // added. For type 2 the allocationType line is always shown, and its text
                    // depends on allocationType: 0 means paying first, as soon as the project
                    // earns income, and 1 means paying later, before profits are distributed.
                    tv_amount.text = "* 固定工资：" + NumUtil.getDecimal(data.fundTotal) + "元"
                    tv_allocationType.visibility = View.VISIBLE
                    when(data.allocationType) {
                        0 -> tv_allocationType.text = "优先支付，待项目产生收入后立即支付；"
                        1 -> tv_allocationType.text = "后期支付，在项目分配利润前进行支付；"
                    }
                }
                3 -> {
                   tv_amount.text = "${data.ratio}%"
                    tv_allocationType.visibility = View.GONE
                }
            }
            tv_remark.text = "备注：" + data.remarks
        }
    }
}
