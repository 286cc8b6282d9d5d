/*
 * Shows expense-entry tiles, each built from a numeric code held as a string in expenseList, and
 * opens a matching reimbursement or petty-cash screen when a tile is tapped. The caller fills
 * expenseList and notifies the adapter. onBindViewHolder parses each entry to an Int and hands it
 * to VH.setData. setData uses that one code to pick both the label and icon and the screen to
 * open, so codes 0 through 5 must stay aligned across its two when blocks.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.crew.BusinessReimburseActivity
import com.welvanex.jupai.ui.activity.crew.LeaseReimburseActivity
import com.welvanex.jupai.ui.activity.crew.OutreachReimburseActivity
import com.welvanex.jupai.ui.activity.crew.PettyCashActivity
import com.welvanex.jupai.ui.activity.crew.PurchaseReimburseActivity
import com.welvanex.jupai.ui.activity.crew.ReimburseActivity
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

class CrewExpenseAdapter : RecyclerView.Adapter<CrewExpenseAdapter.VH>() {

    /**
     * Entries must be decimal digit strings such as "3", because binding calls toInt on them; a
     * non-numeric entry throws NumberFormatException while binding. The adapter announces no
     * changes itself, so callers must call a notify method after editing this list.
     */
    val expenseList = ArrayList<String>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CrewExpenseAdapter.VH {

        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_crew_expense, parent, false)
        return VH(rootView)
    }

    override fun getItemCount(): Int {
        return  expenseList.size
    }

    override fun onBindViewHolder(holder: CrewExpenseAdapter.VH, position: Int) {
        val expense = expenseList.get(position)
        // The string is parsed again on every bind, so "4" becomes 4, which later selects
        // BusinessReimburseActivity in setData.
        holder?.setData(expense.toInt())
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, and the casts fail when the holder is created if
         * the inflated layout lacks these ids or uses other view types.
         */
        val iv_crew_expense = itemView.findViewById(R.id.iv_crew_expense) as ImageView
        val tv_crew_expense = itemView.findViewById(R.id.tv_crew_expense) as TextView
        fun setData(expense: Int) {
            // Each code sets a fixed label and loads a mipmap icon through Glide; a value outside
            // 0 to 5 matches no branch and sets nothing here.
            when(expense){

                0 -> {
                    tv_crew_expense.text = "采购报销"
                    Glide.with(itemView.context).load(R.mipmap.purchase_reimburse).into(iv_crew_expense)
                }
                1 -> {
                    tv_crew_expense.text = "外联报销"
                    Glide.with(itemView.context).load(R.mipmap.outreach_reimburse).into(iv_crew_expense)
                }
                2 -> {
                    tv_crew_expense.text = "通用报销"
                    Glide.with(itemView.context).load(R.mipmap.reimburse).into(iv_crew_expense)
                }
                3 -> {
                    tv_crew_expense.text = "租赁报销"
                    Glide.with(itemView.context).load(R.mipmap.lease_reimburse).into(iv_crew_expense)
                }
                4 -> {
                   tv_crew_expense.text = "出差报销"
                    Glide.with(itemView.context).load(R.mipmap.evection_reimburse).into(iv_crew_expense)
                }
                5 -> {
                    tv_crew_expense.text = "备用金申请"
                    Glide.with(itemView.context).load(R.mipmap.petty_cash).into(iv_crew_expense)
                }

            }

            // A new listener is set on every bind, replacing the one from the holder's previous
            // position, so a recycled row opens the screen for its current code. The captured
            // expense decides the target: for example, code 3 starts LeaseReimburseActivity.
            itemView.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View?) {
                    when(expense){

                        0 -> {
                            itemView.context.startActivity(Intent(itemView.context,PurchaseReimburseActivity::class.java))
                        }
                        1 -> {
                            itemView.context.startActivity(Intent(itemView.context,OutreachReimburseActivity::class.java))
                        }
                        2 -> {
                            itemView.context.startActivity(Intent(itemView.context,ReimburseActivity::class.java))
                        }
                        3 -> {
                            itemView.context.startActivity(Intent(itemView.context,LeaseReimburseActivity::class.java))
                        }
                        4 -> {
                            itemView.context.startActivity(Intent(itemView.context,BusinessReimburseActivity::class.java))
                        }
                        5 -> {

                            itemView.context.startActivity(Intent(itemView.context,PettyCashActivity::class.java))
                        }

                    }
                }
            })






        }
    }




}
