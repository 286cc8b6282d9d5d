/*
 * Lists contracts as RecyclerView rows. Each row shows the contract number with its status text, a
 * three-line block of cooperation way, project and signing subject, a short-format creation date,
 * and a status image. The status image is whatever TypeUtil returns for the status code, loaded by
 * Glide. Tapping a row opens WebUrlListActivity with the contract id, auth flag and status text as
 * extras. A private helper can also turn a list of allocation records into one multi-line summary
 * string.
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

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.AllocationStrategyRecord
import com.welvanex.jupai.bean.bean.MyContractData
import com.welvanex.jupai.ui.activity.mine.WebUrlListActivity
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

/**
 * 智能-合约
 */
class SmartContractAdapter : RecyclerView.Adapter<SmartContractAdapter.VH>() {

    /**
     * The owner must notify the adapter after changing this list.
     */
    var itemList = arrayListOf<MyContractData>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_smart_contract_new, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_contract_num: TextView = itemView.findViewById(R.id.tv_contract_num)
        val tv_contract_name: TextView = itemView.findViewById(R.id.tv_contract_name)
        val iv_status: ImageView = itemView.findViewById(R.id.iv_status)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val context: Context get() = itemView.context
        private val mAdapter: AllocationListAdapter by lazy { AllocationListAdapter() }
        fun setData(data: MyContractData) {
            // A tab separates the contract number from the status text on the same line.
            tv_contract_num.text = "合约编号：${data.contractNo}\t${data.statusStr}"
            // Each field sits on its own line, so the view must allow three lines to show all of
            // them.
            tv_contract_name.text = "合作形式：${data.cooperationWay} \n" +
                    "合作项目：${data.projectName} \n" +
                    "签约主体：${data.subjectBusinessLicense} "
            tv_time.text = DateUtils.timeToStringShort(data.createTime)
            // The value TypeUtil maps from data.status is handed to Glide as the image source.
            Glide.with(context).load(TypeUtil.getSmartContractIv(data.status)).into(iv_status)


            // Replaced on each bind. WebUrlListActivity gets contractId, isAuth and statusStr
            // under those exact keys, so renaming a key breaks what the activity reads.
            itemView.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View?) {
                    val intent = Intent(context, WebUrlListActivity::class.java)
                    intent.putExtra("contractId", data.contractId)
                    intent.putExtra("isAuth", data.isAuth)
                    intent.putExtra("statusStr", data.statusStr)
                    context.startActivity(intent)
                }
            })
        }

        /**
         * Builds the summary by concatenation: each record adds a line starting with a blank line,
         * then a remarks line. An empty list returns "". A strategyType outside 0 to 3 adds
         * nothing.
         */
        private fun listToStr(list: ArrayList<AllocationStrategyRecord>): String {
            var str = ""
            for (record in list) {
                when (record.strategyType) {
                    0 -> {
                        // Types 0 and 1 give identical text. Only sellScale and remarks are used.
                        str += "\n持有项目" + record.sellScale + "%收益权\n"
                        str += "备注：" + record.remarks + "\n"
                    }
                    1 -> {
                        str += "\n持有项目" + record.sellScale + "%收益权\n"
                        str += "备注：" + record.remarks + "\n"
                    }
                    2 -> {
                        // For example, fundName "Fund" with fundTotal 300 adds "\nFund:300元\n"
                        // before the remarks line.
                        str += "\n" + record.fundName + ":" + record.fundTotal + "元\n"
                        str += "备注：" + record.remarks + "\n"
                    }
                    3 -> {
                        // Same shape as type 2 but uses ratio with a percent sign, for example
                        // "\nFund:10%\n".
                        str += "\n" + record.fundName + ":" + record.ratio + "%\n"
                        str += "备注：" + record.remarks + "\n"
                    }
                }

            }
            return str
        }
    }

}
