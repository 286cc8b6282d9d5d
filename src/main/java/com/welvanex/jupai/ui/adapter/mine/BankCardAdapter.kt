/*
 * Shows the user's bank cards as a list with a radio button in each row, and keeps the selected
 * position in the adapter. On each bind, the row's check state is set from that position and the
 * bank name and card value are written.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.UserBankData

class BankCardAdapter : RecyclerView.Adapter<BankCardAdapter.VH>() {

    var itemList: List<UserBankData> = emptyList()
    /**
     * This is the selected row position. It starts at 0, so the first card appears checked.
     */
    private var index = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_bank_card, parent, false))

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The check state is set on every bind because recycled holders would otherwise keep an
        // old check.
        holder.rbCard.isChecked = position == index
        holder.setData(itemList[position])
        holder.rbCard.setOnClickListener {
            index = position
            notifyDataSetChanged()
        }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rbCard: RadioButton = itemView.findViewById(R.id.rb_card)
        val iv_bank_logo: ImageView = itemView.findViewById(R.id.iv_bank_logo)
        val tv_card_name: TextView = itemView.findViewById(R.id.tv_card_name)
        val tv_card_num: TextView = itemView.findViewById(R.id.tv_card_num)

        fun getContext() = itemView.getContext()

        /**
         * This fills only the name and number views; the logo view is left as it is.
         */
        fun setData(data: UserBankData) {
            rbCard.setOnClickListener {

            }
            tv_card_name.text = data.bankName
            tv_card_num.text = data.bankValue
        }
    }
}
