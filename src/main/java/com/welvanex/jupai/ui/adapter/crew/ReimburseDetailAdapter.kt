/*
 * Edits a list of reimbursement line items, where each row has an amount field and a
 * cost-description field backed by one ReimburseDetailBean in itemList. Typing flows back into the
 * beans through CustomTextWatcher instances. A watcher is attached only while its field has focus,
 * so the setText calls made during binding reach no watcher. Amount clears and row deletions pass
 * the whole list to mListener. checkAll validates every item before the list is serialized to
 * JSON.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.ReimburseDetailBean
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TransformUtil
import com.welvanex.jupai.util.callbacks.EditChangedListener
import com.welvanex.jupai.view.CustomTextWatcher

class ReimburseDetailAdapter : RecyclerView.Adapter<ReimburseDetailAdapter.ViewHolder>() {
    /**
     * This list is mutated in place. Row deletion removes from it, and amount clearing writes into
     * its beans.
     */
    var itemList: ArrayList<ReimburseDetailBean> = arrayListOf()

    /**
     * This listener receives the complete itemList after a deletion, after a clear, and through
     * the amount watcher.
     */
    var mListener: EditChangedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_reimburse_detail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A field that keeps its focus across a rebind has the previous bind's listener remove that
        // bind's watcher first, and gets this bind's watcher once the row is filled (end of bind).
        holder.itemView.findFocus()?.let { it.onFocusChangeListener?.onFocusChange(it, false) }
        // The row number is zero-padded to two digits. Position 0 gives "01", position 8 gives
        // "09", and position 9 gives "10".
        if(position<9){
            holder.titleReimburseDetail.text = "报销明细 0${position+1}"
        }else{
            holder.titleReimburseDetail.text = "报销明细 ${position+1}"
        }
        // The delete control is hidden when only one row exists, so the user cannot delete the
        // last remaining item.
        if (itemCount == 1 ){
            holder.deleteLl.visibility = View.GONE
        }else{
            holder.deleteLl.visibility = View.VISIBLE
        }
        // The position is captured at bind time. notifyDataSetChanged rebinds every row, so each
        // surviving row gets new click handlers with its shifted position.
        holder.deleteLl.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                itemList.removeAt(position)
                mListener?.onEditTextChanged(itemList)
                notifyDataSetChanged()
            }
        })
        holder.ivDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The bean is zeroed directly. checkAll treats 0.0 the same as an unfilled amount.
                itemList[position].amount = 0.0
                holder.etMoneyPetty.setText("")
                mListener?.onEditTextChanged(itemList)
                holder.ivDelete.visibility = View.GONE
            }
        })
        initEtPetty(holder, position)
        holder.itemView.findFocus()?.let { it.onFocusChangeListener?.onFocusChange(it, true) }
    }

    private fun initEtPetty(holder: ViewHolder, position: Int) {
        // The description watcher drives the count label. The amount watcher also gets mListener,
        // the clear icon and the capital-amount label.
        val descWatcher = CustomTextWatcher(itemList, position, 1)
        descWatcher.mTextView = holder.tvDescCount
        descWatcher.mEditText = holder.etCostDesc
        val amountWatcher = CustomTextWatcher(itemList, position, 0)
        amountWatcher.listener = mListener
        amountWatcher.mImageView = holder.ivDelete
        amountWatcher.mTextView = holder.tvCapital
        // 只在输入框获得焦点时挂上对应的TextWatcher，失去焦点时移除
        val listener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // 获得焦点的处理
                when (view?.id) {
                    // When focus arrives, the clear icon appears only if the field already holds
                    // text.
                    R.id.et_money_petty -> {
                        var monetaryStr = holder.etMoneyPetty.text
                        if (monetaryStr.isNotEmpty()) {
                            holder.ivDelete.visibility = View.VISIBLE
                        }
                        holder.etMoneyPetty.addTextChangedListener(amountWatcher)
                    }
                    R.id.et_cost_desc -> {
                        holder.etCostDesc.addTextChangedListener(descWatcher)
                    }
                }
            } else {
                // 失去焦点的处理
                when (view?.id) {
                    // When focus leaves, the clear icon is hidden and the watcher is detached, so
                    // later setText calls on this recycled field cannot reach it.
                    R.id.et_money_petty -> {
                        holder.ivDelete.visibility = View.GONE
                        holder.etMoneyPetty.removeTextChangedListener(amountWatcher)
                    }
                    R.id.et_cost_desc -> {
                        holder.etCostDesc.removeTextChangedListener(descWatcher)
                    }
                }
            }
        }
        // A single listener is shared by both fields and dispatches on the view id.
        holder.etMoneyPetty.onFocusChangeListener = listener
        holder.etCostDesc.onFocusChangeListener = listener
        val item = itemList[position]
        // Every bound item gets expenseType 2. Items that have never been bound keep whatever
        // value they already had.
        item.expenseType = 2
        val amount = item.amount
        // A null amount and 0.0 both count as empty: the field is cleared and the capital label
        // shows only its prefix. Otherwise, the amount is formatted once by NumUtil.getDecimal,
        // and that text feeds both the field and TransformUtil.toChinese.
        if(amount !=null && amount != 0.0){
            holder.ivDelete.visibility = View.VISIBLE
            holder.etMoneyPetty.setText(NumUtil.getDecimal(amount))
            holder.tvCapital.text  = "大写金额：${TransformUtil.toChinese(NumUtil.getDecimal(amount))}"
        }else{
            holder.ivDelete.visibility = View.GONE
            holder.etMoneyPetty.setText("")
            holder.tvCapital.text  = "大写金额："
        }
        val remark = item.remark
        // Both branches set the text, so a recycled row never keeps the previous row's
        // description.
        if(remark!=null){
            holder.etCostDesc.setText(remark)
        }else{
            holder.etCostDesc.setText("")
        }
    }

    /**
     * Stops at the first item with a null or 0.0 amount, or a null or empty remark, shows a toast
     * and returns null. Otherwise it returns the whole list as JSON. An empty list passes and
     * serializes to an empty JSON array.
     */
    fun checkAll(context: Context): String?{
        LogUtil.e("checkAll")
        val gson = Gson()
        for (item in itemList){
            val amount = item.amount
            // The amount is checked before the remark within each item. If item 1 lacks a remark
            // and item 2 lacks an amount, the remark toast is shown.
            if (amount == null || amount==0.0){
                Toas.showShort(context,"请填写金额")
                return null
            }
            val remark = item.remark
            if (remark == null || "" == remark){
                Toas.showShort(context,"请填写费用说明")
                return null
            }
        }
        return gson.toJson(itemList)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivDeleteItem: ImageView = itemView.findViewById(R.id.iv_delete_item)
        val titleReimburseDetail: TextView = itemView.findViewById(R.id.title_reimburse_detail)
        val etMoneyPetty: EditText = itemView.findViewById(R.id.et_money_petty)
        val tvCapital: TextView = itemView.findViewById(R.id.tv_capital)
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)
        val etCostDesc: EditText = itemView.findViewById(R.id.et_cost_desc)
        val tvDescCount: TextView = itemView.findViewById(R.id.tv_desc_count)
        val deleteLl: LinearLayout = itemView.findViewById(R.id.delete_ll)
        val context: Context
            get() = itemView.context
    }

}
