/*
 * Shows a list of contracts in a RecyclerView, one card per ContractData entry in itemList.
 * onBindViewHolder passes each entry to VH.setData. That method fills the card's text views, gives
 * the entry's allocation records to a nested list and also joins them into one text block, and
 * sets a click that opens ContractDetailActivity for that contract. getItemCount and
 * onBindViewHolder read itemList directly, so a caller that replaces or edits it must notify the
 * adapter itself.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.AllocationStrategyRecord
import com.welvanex.jupai.bean.bean.ContractData
import com.welvanex.jupai.ui.activity.mine.ContractDetailActivity
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

class ProjectContractManageAdapter : RecyclerView.Adapter<ProjectContractManageAdapter.VH>() {

    /**
     * This is the backing list, and replacing it does not refresh the view on its own.
     */
    var itemList = ArrayList<ContractData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_project_contract_manage, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val data = itemList[position]
        holder.setData(data)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_contract_num: TextView = itemView.findViewById(R.id.tv_contract_num)
        val tv_status: TextView = itemView.findViewById(R.id.tv_status)
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_buy_type: TextView = itemView.findViewById(R.id.tv_buy_type)
        val tv_sellScale: TextView = itemView.findViewById(R.id.tv_sellScale)
        val tv_project_name: TextView = itemView.findViewById(R.id.tv_project_name)
        val iv_attestation: ImageView = itemView.findViewById(R.id.iv_attestation)
        val tv_person_name: TextView = itemView.findViewById(R.id.tv_person_name)
        val rv_allocation: RecyclerView = itemView.findViewById(R.id.rv_allocation)
        /**
         * The nested adapter is created on first bind and kept for the life of the holder, so a
         * recycled card reuses it and only swaps its itemList.
         */
        private val mAdapter by lazy {
            AllocationListAdapter()
        }

        fun setData(data: ContractData) {
            tv_contract_num.text = "合约编号：" + data.contractNo
            tv_status.text = data.statusStr
            // Only contractType 0 and 1 set the title, and each appends its own fixed suffix to
            // contractName.
            when (data.contractType) {
                0 -> {
                    tv_title.text = data.contractName + "合作合约"
                }
                1 -> {
                    tv_title.text = data.contractName + "认购合约"
                }
            }

            tv_project_name.text = "合作项目：《${data.projectName}》"
            tv_person_name.text = data.applyName
            mAdapter.itemList = data.allocationStrategyRecordList
            rv_allocation.adapter = mAdapter
            // A new LinearLayoutManager is created and set on every bind.
            rv_allocation.layoutManager =
                LinearLayoutManager(getContext())
            // The listener captures this bind's data, so a recycled card opens the contract it
            // currently shows, sending contractId and isAuth as extras.
            itemView.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View?) {
                    getContext().startActivity(
                        Intent(
                            getContext(),
                            ContractDetailActivity::class.java
                        ).apply {
                            putExtra("contractId", data.contractId)
                            putExtra("isAuth", data.isAuth)
                        }
                    )
                }
            })
            tv_buy_type.text = listToStr(data.allocationStrategyRecordList)
        }

        /**
         * Builds one string from all records in list order. An empty list gives an empty string,
         * and a strategyType outside 0 to 3 adds nothing. For example, a record with strategyType
         * 2, fundName "A" and fundTotal 100 adds a newline, "A:100元" and another newline, then its
         * remarks line.
         */
        private fun listToStr(list: ArrayList<AllocationStrategyRecord>): String {
            var allocationStrategy: String = ""
            for (record in list) {
                when (record.strategyType) {
                    // Types 0 and 1 share one format, built from sellScale as a percentage.
                    0, 1 -> {
                        allocationStrategy += "\n"+"持有项目${record.sellScale}%收益权\n"
                        allocationStrategy += "备注：${record.remarks}\n"

                    }
                    2 -> {
                        allocationStrategy += "\n"+"${record.fundName}:${record.fundTotal}元\n"
                        allocationStrategy += "备注：${record.remarks}\n"

                    }
                    3 -> {
                        // Type 3 shows ratio as a percentage in place of fundTotal.
                        allocationStrategy += "\n"+"${record.fundName}:${record.ratio}%\n"
                        allocationStrategy += "备注：" + record.remarks +"\n"
                    }
                }
            }

            return allocationStrategy
        }
        fun getContext(): Context {
            return itemView.context
        }
    }
}
