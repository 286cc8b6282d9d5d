/*
 * Lists the user's contract allocation strategies and lets each row be deleted or opened for
 * editing. onBindViewHolder fills a row through VH.setData, then shows the edit icon only while
 * isEnableEdit is true. Tapping the icon opens a BottomDialog: delete calls the network service
 * and reports the position to listener, and edit starts an editor chosen by strategyType.
 * Assigning itemList or isEnableEdit does not refresh rows, so the owner must notify the adapter
 * afterwards.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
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
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.view.BottomDialog
import io.reactivex.functions.Consumer

/**
 * 我的策略列表
 */
class ContractAllotStrategyAdapter : RecyclerView.Adapter<ContractAllotStrategyAdapter.VH>() {

    /**
     * Receives the bound position after a delete succeeds; the adapter does not remove the item
     * from itemList itself.
     */
    var listener: OnRecyclerItemClickListener? = null
    var isEnableEdit = false
    var itemList = listOf<ContractStrategy>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_allot_strategy, parent, false)
        return VH(view)
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val strategy = itemList[position]
        holder.setData(strategy)
        // Both branches set visibility because holders are recycled; without the else, a rebound
        // row would keep the icon after editing is turned off.
        if (isEnableEdit) {
            holder.iv_edit.visibility = View.VISIBLE
        } else {
            holder.iv_edit.visibility = View.GONE
        }
        // A new listener is attached on each bind, so it closes over the strategy and position of
        // this binding.
        holder.iv_edit.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View?) {
                val dialog = BottomDialog(holder.context)
                dialog.setVisibility(true, true, false, false)
                dialog.show(object : BottomDialog.BottomDialogCallBack {
                    override fun onOpenClick() {}
                    override fun onCloseClick() {}
                    override fun onDeleteClick() {
                        // The token is read when delete is tapped, not when the row is bound.
                        val token = SpUtil.getInstance().getString("token")
                        NetWork.service.deletecontractAllocationStrategy(token, strategy.strategyId)
                            .ioMain()
                            .subscribe(Consumer {
                                // Only code "00000" counts as success; any other code shows the
                                // server message and leaves the list as it is.
                                when (it.code) {
                                    "00000" -> {
                                        listener?.onItemClick(position)
                                    }
                                    else -> {
                                        Toas.showShort(holder.context, it.message)
                                    }
                                }
                            }, Consumer<Throwable> { Toas.showShort(holder.context, "${it.message}") })
                    }

                    override fun onEditClick() {
                        // Types 1, 2 and 3 open the bonus, fixed and float editors, and any other
                        // value does nothing. putExtra only accepts Parcelable or Serializable
                        // objects, so ContractStrategy has to stay one of them.
                        when (strategy.strategyType) {
                            1 -> {
                                val intent = Intent(holder.context, AllotBonusActivity::class.java)
                                intent.putExtra("ContractStrategy", strategy)
                                holder.context.startActivity(intent)
                            }
                            2 -> {
                                val intent = Intent(holder.context, AllotfixedActivity::class.java)
                                intent.putExtra("ContractStrategy", strategy)
                                holder.context.startActivity(intent)
                            }
                            3 -> {
                                val intent = Intent(holder.context, AllotFloatActivity::class.java)
                                intent.putExtra("ContractStrategy", strategy)
                                holder.context.startActivity(intent)
                            }
                        }
                    }
                })
            }
        })
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_amount: TextView = itemView.findViewById(R.id.tv_amount)
        val tv_allocationType: TextView = itemView.findViewById(R.id.tv_allocationType)
        val tv_remark: TextView = itemView.findViewById(R.id.tv_remark)
        val iv_edit: ImageView = itemView.findViewById(R.id.iv_edit)
        val context: Context
            get() = itemView.context

        fun setData(data: ContractStrategy) {
            // A strategyType other than 1, 2 or 3 leaves tv_amount and tv_allocationType as a
            // previous binding set them.
            when (data.strategyType) {
                //分红
                1 -> {
                    tv_amount.text = "* 持有项目${data.sellScale}%收益权"
                    // allocationType 0 shows the line and 1 hides it; its text is not set in this
                    // branch.
                    when (data.allocationType) {
                        0 -> {
                            tv_allocationType.visibility = View.VISIBLE
                        }
                        1 -> {
                            tv_allocationType.visibility = View.GONE
                        }
                    }
                }
                //固定
                2 -> {
                    tv_amount.text = "* 固定工资：${NumUtil.getDecimal(data.fundTotal)}元"
                    tv_allocationType.visibility = View.VISIBLE
                    // 0 selects the pay-first text and 1 the pay-later text; other values keep the
                    // earlier text.
                    when (data.allocationType) {
                        0 -> {
                            tv_allocationType.text = "优先支付，待项目产生收入后立即支付；"
                        }
                        1 -> {
                            tv_allocationType.text = "后期支付，在项目分配利润前进行支付；"
                        }
                    }
                }
                //浮动
                3 -> {
                    // Float strategies show only the ratio, for example ratio 15 gives "15%".
                    tv_amount.text = "${data.ratio}%"
                    tv_allocationType.visibility = View.GONE
                }
            }
            tv_remark.text = "备注：${data.remarks}"
        }
    }
}
