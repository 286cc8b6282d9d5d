/*
 * Renders a list of allocation strategies as RecyclerView rows. Each row's text is picked by the
 * record's strategyType and, for types 0 and 1, its allocationType. An edit icon opens a
 * BottomDialog whose delete action asks the server to delete that strategy. A successful delete is
 * reported through listener with the row position. The adapter never removes the row itself, so
 * whoever handles onItemClick must update itemList and refresh. The token sent with the delete is
 * read from SpUtil once per view holder, when the holder is created.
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
import com.welvanex.jupai.bean.bean.AllocationStrategy
import com.welvanex.jupai.bean.bean.GeneralBean
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.view.BottomDialog

import io.reactivex.functions.Consumer

/**
 * 项目分配策略
 */
class SignAllocationAdapter : RecyclerView.Adapter<SignAllocationAdapter.VH>() {

    /**
     * Called with the bound position only after the server answers "00000" to a delete. When null,
     * the delete still runs but nothing is told about it.
     */
    var listener: OnRecyclerItemClickListener? = null
    /**
     * Read directly by getItemCount and onBindViewHolder. The owner must call a notify method
     * after changing it, or RecyclerView keeps showing the old rows.
     */
    var itemList = arrayListOf<AllocationStrategy>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_allocation, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The position is captured in the delete callback and is what the listener later receives.
        holder.setData(itemList[position], listener, position)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_allot = itemView.findViewById<TextView>(R.id.tv_allot)

        val tv_remark = itemView.findViewById<TextView>(R.id.tv_remark)
        val tv_allocationType = itemView.findViewById<TextView>(R.id.tv_allocationType)
        val tv_allot_status = itemView.findViewById<TextView>(R.id.tv_allot_status)
        val tv_check = itemView.findViewById<TextView>(R.id.tv_check)
        val iv_edit = itemView.findViewById<ImageView>(R.id.iv_edit)
        val context: Context get() = itemView.context
        val id_layout = itemView.findViewById<LinearLayout>(R.id.id_layout)

        /**
         * Read once at holder construction, so a recycled holder keeps the token it was created
         * with.
         */
        val token = SpUtil.getInstance().getString("token")
        fun setData(record: AllocationStrategy, listener: OnRecyclerItemClickListener?, position: Int) {
            tv_remark.text = "备注：" + record.remarks
            // Holders are reused, so id_layout is hidden and the second line is cleared on every
            // bind. Without this, type 0 and type 3 rows would show payment text left over from an
            // earlier row.
            id_layout.visibility = View.GONE
            tv_allocationType.text = ""
            // Only types 0 to 3 set tv_allot, and any other value keeps the previous row's text.
            // For example, strategyType 1, allocationType 1 and sellScale 20 give the starred
            // "持有项目20%收益权" line plus the deferred-payment second line.
            when (record.strategyType) {
                0 -> {
                    // For type 0, both allocationType values produce the same text and no second
                    // line.
                    when (record.allocationType) {
                        0 -> {
                            tv_allot.text = "持有项目" + record.sellScale + "%收益权"
                        }
                        1 -> {
                            tv_allot.text = "持有项目" + record.sellScale + "%收益权"
                        }
                    }
                }
                1 -> {
                    // For type 1, allocationType only changes the second line: 0 gives the
                    // pay-first text and 1 gives the pay-later text.
                    when (record.allocationType) {
                        0 -> {
                            tv_allot.text = "* 持有项目" + record.sellScale + "%收益权"
                            tv_allocationType.text = "优先支付，待项目产生收入后立即支付；"
                        }
                        1 -> {
                            tv_allot.text = "* 持有项目" + record.sellScale + "%收益权"
                            tv_allocationType.text = "后期支付，在项目分配利润前进行支付；"
                        }
                    }
                }
                2 -> {
                    // Shows fundTotal as a fixed amount, for example fundTotal 5000 gives
                    // "固定工资：5000元", always with the pay-later line.
                    tv_allot.text = "固定工资：" + record.fundTotal + "元"
                    tv_allocationType.text = "后期支付，在项目分配利润前进行支付；"

                }
                3 -> {
                    // Shows fundName, then ratio as a percentage, for example "Bonus:10%", with no
                    // second line.
                    tv_allot.text = record.fundName + ":" + record.ratio + "%"
                }
            }
            // Set again on each bind, so the dialog acts on the record currently shown.
            iv_edit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val bottomDialog = BottomDialog(context)
                    bottomDialog.setVisibility(true, false, false, false)
                    // Of the four dialog callbacks, only onDeleteClick has any behavior.
                    bottomDialog.show(object : BottomDialog.BottomDialogCallBack {
                        override fun onEditClick() {
                        }

                        override fun onDeleteClick() {
                            // Sends the strategyId with the stored token. On a success code the
                            // listener is notified, and any other code shows the server message. A
                            // thrown error shows its message instead.
                            NetWork.service
                                    .deleteAllocationStrategy(token, record.strategyId)
                                    .ioMain()
                                    .subscribe(object : Consumer<GeneralBean> {
                                        override fun accept(bean: GeneralBean) {
                                            when (bean.code) {
                                                "00000" -> {
                                                    listener?.onItemClick(position)
                                                }
                                                else -> {
                                                    Toas.showShort(context, bean.message)
                                                }
                                            }
                                        }
                                    }, Consumer<Throwable> { Toas.showShort(context, "${it.message}") })
                        }

                        override fun onOpenClick() {
                        }

                        override fun onCloseClick() {
                        }

                    })
                }
            });
        }
    }
}
