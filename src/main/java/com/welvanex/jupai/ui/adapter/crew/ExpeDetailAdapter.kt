/*
 * Binds a list of reimbursement detail records to RecyclerView rows, and every row is inflated
 * from one layout that holds five section containers. onBindViewHolder reads the record's
 * expenseType and calls setVisibility so only the matching container shows. It then fills that
 * section's TextViews from the record, converting times through DateUtils and amounts through
 * NumUtil. ViewHolder looks up every view once per inflated row, so binding only writes text and
 * visibility.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.ConstList
import com.welvanex.jupai.bean.bean.ReimburseDetailBean
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.NumUtil

class ExpeDetailAdapter() : RecyclerView.Adapter<ExpeDetailAdapter.ViewHolder>() {
    /**
     * Data source for getItemCount and onBindViewHolder; it starts empty, giving zero rows.
     * Assigning a new list does not redraw anything by itself, so the caller has to call a
     * RecyclerView notify method afterwards.
     */
    var expeDetailList: List<ReimburseDetailBean> = emptyList()


    /**
     * Every row uses the same layout whatever its expense type, so viewType is ignored; the type
     * is handled at bind time by toggling containers.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_expe_detail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return expeDetailList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Titles are numbered from 1 by list position, so position 0 shows 报销明细1 and position 4
        // shows 报销明细5; the number follows position, not any field of the record.
        holder.tv_title.text = "报销明细${position + 1}"
        var bean = expeDetailList[position]
        // Values 0 to 4 each pick one section. For any other value no branch runs, so the row
        // keeps whatever containers and text the recycled holder last showed.
        when (bean.expenseType) {
            0 -> {//采购报销
                setVisibility(holder, holder.purchase_ll)
                holder.tv_purchase_name.text = bean.goodsName
                holder.tv_purchase_type.text = bean.goodsTypesName
                // A null or empty brand is shown as -- rather than a blank field.
                holder.tv_purchase_brand.text =
                    if (bean.brand.isNullOrEmpty()) "--" else bean.brand
                holder.tv_purchase_time.text =
                    DateUtils.timeToStringShort(bean.entryTime)
                holder.tv_purchase_count.text = bean.number.toString()
                holder.tv_purchase_unit_price.text = bean.univalent.toString()
                holder.tv_purchase_amt.text = NumUtil.formatChange(bean.amount)
                holder.tv_purchase_note.text = bean.remark
            }
            1 -> {//外展报销

                setVisibility(holder, holder.outreach_ll)
                holder.tv_outreach_script_scene.text = bean.fieldName
                holder.tv_outreach_address.text = bean.fieldAddress
                val startTime = DateUtils.timeToStringShort(bean.shotStartTime)
                val endTime = DateUtils.timeToStringShort(bean.shotEndTime)
                // The shooting period is shown as one string: start, then 至, then end. For
                // example, converted times a and b give "a 至 b".
                holder.tv_outreach_time.text = startTime + " 至 " + endTime
                holder.tv_outreach_amt.text = NumUtil.formatChange(bean.amount)
                holder.tv_outreach_note.text = bean.remark
            }
            2 -> {//通用报销

                setVisibility(holder, holder.general_ll)
                holder.tv_general_amt.text = NumUtil.formatChange(bean.amount)
                holder.tv_general_desc.text = bean.remark
            }
            3 -> {//租借报销
                setVisibility(holder, holder.lease_ll)
                // leaseType is the key used to look up the label in ConstList.leaseTypeList.
                holder.tv_lease_type.text = ConstList.leaseTypeList.get(bean.leaseType)
                holder.tv_lease_abstract.text = bean.leaseSummary
                val startTime = DateUtils.timeToStringShort(bean.shotStartTime)
                val endTime = DateUtils.timeToStringShort(bean.shotEndTime)
                holder.tv_lease_time.text = startTime + " 至 " + endTime
                holder.tv_lease_amt.text = NumUtil.formatChange(bean.amount)
                holder.tv_lease_note.text = bean.remark
                // Both branches set the deposit views on every bind because holders are recycled;
                // otherwise a lease row without a deposit could keep an earlier row's amount
                // visible. When haveDeposit is true the deposit is shown. When it is false or null
                // the deposit is hidden, and this second condition covers every remaining value.
                if (bean.haveDeposit == true) {//是否有押金 false/null 无 true有
                    holder.tv_lease_deposit.visibility = View.VISIBLE
                    holder.tv_lease_deposit.text = NumUtil.formatChange(bean.cashpledge)
                    // A missing return time is shown as -- instead of being converted.
                    if (bean.backTime != null) {
                        holder.tv_lease_deposit_back_time.text = DateUtils.timeToStringShort(bean.backTime)
                    } else {
                        holder.tv_lease_deposit_back_time.text = "--"
                    }
                } else if (bean.haveDeposit == false || bean.haveDeposit == null) {
                    holder.tv_lease_deposit.visibility = View.GONE
                    holder.tv_lease_deposit_back_time.text = "--"
                }
            }
            4 -> {//出差报销
                setVisibility(holder, holder.business_ll)
                holder.tv_business_amt.text = NumUtil.formatChange(bean.amount)
                holder.tv_business_note.text = bean.remark
                holder.tv_business_address.text = bean.travelAddress
                holder.tv_business_reason.text = bean.travelReason
            }
        }

    }

    /**
     * Hides all five containers and then shows the given one, so only that section is visible in
     * the row. Hiding first matters because a recycled holder may still be showing a different
     * expense type's section. For this to hold, view must be one of the holder's own containers.
     */
    private fun setVisibility(holder: ExpeDetailAdapter.ViewHolder, view: LinearLayout) {
        holder.general_ll.visibility = View.GONE
        holder.purchase_ll.visibility = View.GONE
        holder.outreach_ll.visibility = View.GONE
        holder.lease_ll.visibility = View.GONE
        holder.business_ll.visibility = View.GONE
        view.visibility = View.VISIBLE
    }

    /**
     * Finds each view once per inflated row. Every id must exist in item_expe_detail; otherwise
     * findViewById returns null and assigning it to a non-null property throws during
     * construction.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //每条数据的标题
        val tv_title: TextView = itemView.findViewById(R.id.expe_detail_title)

        // 每种类型的容器
        val general_ll: LinearLayout = itemView.findViewById(R.id.general_ll)
        val purchase_ll: LinearLayout = itemView.findViewById(R.id.purchase_ll)
        val outreach_ll: LinearLayout = itemView.findViewById(R.id.outreach_ll)
        val lease_ll: LinearLayout = itemView.findViewById(R.id.lease_ll)
        val business_ll: LinearLayout = itemView.findViewById(R.id.business_ll)

        //        通用报销
        //报销金额
        val tv_general_amt: TextView = itemView.findViewById(R.id.tv_general_amt)
        val tv_general_desc: TextView = itemView.findViewById(R.id.tv_general_desc)


        //采购报销
        //报销物品名称
        val tv_purchase_name: TextView = itemView.findViewById(R.id.tv_purchase_name)

        //物品类型
        val tv_purchase_type: TextView = itemView.findViewById(R.id.tv_purchase_type)

        //品牌
        val tv_purchase_brand: TextView = itemView.findViewById(R.id.tv_purchase_brand)

        //入库时间
        val tv_purchase_time: TextView = itemView.findViewById(R.id.tv_purchase_time)

        //数量
        val tv_purchase_count: TextView = itemView.findViewById(R.id.tv_purchase_count)

        //单价
        val tv_purchase_unit_price: TextView = itemView.findViewById(R.id.tv_purchase_unit_price)

        //金额
        val tv_purchase_amt: TextView = itemView.findViewById(R.id.tv_purchase_amt)

        //备注
        val tv_purchase_note: TextView = itemView.findViewById(R.id.tv_purchase_note)

        //        外展报销
        //报销剧本场景
        val tv_outreach_script_scene: TextView = itemView.findViewById(R.id.tv_outreach_script_scene)

        //报销地址
        val tv_outreach_address: TextView = itemView.findViewById(R.id.tv_outreach_address)

        //拍摄时间
        val tv_outreach_time: TextView = itemView.findViewById(R.id.tv_outreach_time)

        //报销金额
        val tv_outreach_amt: TextView = itemView.findViewById(R.id.tv_outreach_amt)

        //报销备注
        val tv_outreach_note: TextView = itemView.findViewById(R.id.tv_outreach_note)

        //租借类型
        val tv_lease_type: TextView = itemView.findViewById(R.id.tv_lease_type)

        //租借摘要
        val tv_lease_abstract: TextView = itemView.findViewById(R.id.tv_lease_abstract)

        //报销金额
        val tv_lease_amt: TextView = itemView.findViewById(R.id.tv_lease_amt)

        //拍摄时间
        val tv_lease_time: TextView = itemView.findViewById(R.id.tv_lease_time)

        //备注
        val tv_lease_note: TextView = itemView.findViewById(R.id.tv_lease_note)

        //租借押金
        val tv_lease_deposit: TextView = itemView.findViewById(R.id.tv_lease_deposit)

        //退押金时间
        val tv_lease_deposit_back_time: TextView =
            itemView.findViewById(R.id.tv_lease_deposit_back_time)

        //        出差报销
        //出差地址
        val tv_business_address: TextView = itemView.findViewById(R.id.tv_business_address)

        //出差原因
        val tv_business_reason: TextView = itemView.findViewById(R.id.tv_business_reason)

        //报销金额
        val tv_business_amt: TextView = itemView.findViewById(R.id.tv_business_amt)

        //报销备注
        val tv_business_note: TextView = itemView.findViewById(R.id.tv_business_note)
    }
}
