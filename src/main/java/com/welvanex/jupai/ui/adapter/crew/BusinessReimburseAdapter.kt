/*
 * Shows one editable business-trip reimbursement card per bean in itemList and keeps user input
 * flowing back into those beans. On each bind, click and focus listeners are wired for the card's
 * position first, and only then is the card filled from its bean. A field's text watcher is
 * attached only while that field has focus, so typing reaches the bean but the programmatic fills
 * do not. Deleting a card shortens the shared list, reports the list to mEditChangedListener and
 * rebinds every card, so titles and watcher positions follow the new indices.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.ReimburseDetailBean
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TransformUtil
import com.welvanex.jupai.util.callbacks.EditChangedListener
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.CustomTextWatcher

/**
 * One editable card per ReimburseDetailBean. Edits are written back by a CustomTextWatcher, and
 * checkAll validates the beans.
 */
class BusinessReimburseAdapter : RecyclerView.Adapter<BusinessReimburseAdapter.ViewHolder>() {

    /**
     * Backing data for the cards. Each bind builds its watchers from the itemList held at that
     * moment, so after assigning a new list the adapter has to be notified and rebound before
     * edits reach the new list.
     */
    var itemList= ArrayList<ReimburseDetailBean>()
    /**
     * Read at click time when a card is deleted, but copied into the amount watcher at bind time.
     * Setting it after cards are bound only affects those cards after their next bind.
     */
    var mEditChangedListener: EditChangedListener? = null

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun getContext(): Context {
            return itemView.context
        }

        /**
         * Each lookup is asserted non-null, so item_business_reimburse must contain all of these
         * ids or creating a holder throws.
         */
        val titleReimburseDetail = itemView.findViewById<TextView>(R.id.title_reimburse_detail)!!
        val tvAmountCapital = itemView.findViewById<TextView>(R.id.tv_amount_capital)!!
        val tvTextCountNote = itemView.findViewById<TextView>(R.id.tv_text_count_note)!!
        val etBusinessAddress = itemView.findViewById<EditText>(R.id.et_business_address)!!
        val etBusinessReason = itemView.findViewById<EditText>(R.id.et_business_reason)!!
        val etAmountPrice = itemView.findViewById<EditText>(R.id.et_amount_price)!!
        val etNote = itemView.findViewById<EditText>(R.id.et_note)!!
        val ivBusinessAddressDelete = itemView.findViewById<ImageView>(R.id.iv_business_address_delete)!!
        val ivBusinessReasonDelete = itemView.findViewById<ImageView>(R.id.iv_business_reason_delete)!!
        val ivAmountDelete = itemView.findViewById<ImageView>(R.id.iv_amount_delete)!!
        val deleteLl=itemView.findViewById<LinearLayout>(R.id.delete_ll)!!

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_business_reimburse, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Listeners are set before the fields are filled. Watchers are only attached while a field
        // has focus, so the setText calls in initView do not go through them. A field that keeps its
        // focus across a rebind has the previous bind's listener remove that bind's watcher first,
        // and gets this bind's watcher once the card is filled.
        holder.itemView.findFocus()?.let { it.onFocusChangeListener?.onFocusChange(it, false) }
        initListener(holder,position)
        initView(holder,position)
        holder.itemView.findFocus()?.let { it.onFocusChangeListener?.onFocusChange(it, true) }
    }


    private fun initListener(holder: ViewHolder,position: Int) {



        // One listener is shared by the delete row and the three clear icons, and it dispatches on
        // the clicked view's id.
        val onClick: View.OnClickListener = object : OnOneOffClickListener() {
            override fun onSingleClick(v: View?) {
                when (v?.id) {
                    R.id.delete_ll -> {

                        //删除此条目
                        itemList.removeAt(position)
                        // The listener already receives the shortened list. notifyDataSetChanged
                        // then rebinds every card with its new position. For example, deleting
                        // position 1 of 3 makes the former position 2 card bind as position 1,
                        // titled 02, with watchers for index 1.
                        mEditChangedListener?.onEditTextChanged(itemList)
                        notifyDataSetChanged()
                    }
                    R.id.iv_business_address_delete -> {
                        // Clearing edits the text in place, so a watcher attached to this field
                        // sees it the same way as typed input.
                        holder.etBusinessAddress.text.clear()
                    }
                    R.id.iv_business_reason_delete ->{
                        holder.etBusinessReason.text.clear()
                    }
                    R.id.iv_amount_delete ->{
                        holder.etAmountPrice.text.clear()
                    }
                }
            }

        }
        holder.deleteLl.setOnClickListener(onClick)
        holder.ivBusinessAddressDelete.setOnClickListener(onClick)
        holder.ivBusinessReasonDelete.setOnClickListener(onClick)
        holder.ivAmountDelete.setOnClickListener(onClick)

        /**
         * 所有输入框的保存、删除处理
         */

        //出差地点的数据保存
        val businessAddressWatcher = CustomTextWatcher(itemList, position, 2)
        // Four watchers are rebuilt on every bind, one per field, each created with this position.
        // None of them is attached until its field gains focus.
        businessAddressWatcher.id = R.id.et_business_address
        businessAddressWatcher.mImageView = holder.ivBusinessAddressDelete

        //出差事由的数据保存
        val businessReasonWatcher = CustomTextWatcher(itemList, position, 2)
        businessReasonWatcher.id = R.id.et_business_reason
        businessReasonWatcher.mImageView = holder.ivBusinessReasonDelete

        //费用说明的数据保存
        val noteTextWatcher = CustomTextWatcher(itemList, position, 1)
        noteTextWatcher.mTextView = holder.tvTextCountNote
        noteTextWatcher.mEditText = holder.etNote


        val amountWatcher = CustomTextWatcher(itemList, position, 0)
        // Only the amount watcher is handed the change listener, and it gets the value the field
        // holds at this bind.
        amountWatcher.listener = mEditChangedListener
        amountWatcher.mImageView = holder.ivAmountDelete
        amountWatcher.mTextView = holder.tvAmountCapital

        /**
         * 当EditText获取焦点时启用输入框数据监听
         */
        val focusListener = View.OnFocusChangeListener { v, hasFocus ->
            when (v.id) {
                // On gaining focus, the clear icon is shown only if the field already has text,
                // and then the watcher is attached. On losing focus, the watcher is detached and
                // the icon is hidden whatever the text.
                R.id.et_business_address -> {
                    if (hasFocus) {
                        if (!holder.etBusinessAddress.text.isNullOrEmpty()) {
                            holder.ivBusinessAddressDelete.visibility = View.VISIBLE
                        }
                        holder.etBusinessAddress.addTextChangedListener(businessAddressWatcher)
                    } else {
                        holder.etBusinessAddress.removeTextChangedListener(businessAddressWatcher)
                        holder.ivBusinessAddressDelete.visibility = View.GONE
                    }
                }
                R.id.et_business_reason -> {
                    if (hasFocus) {
                        if (holder.etBusinessReason.text.isNotEmpty()) {
                            holder.ivBusinessReasonDelete.visibility = View.VISIBLE
                        }
                        holder.etBusinessReason.addTextChangedListener(businessReasonWatcher)
                    } else {
                        holder.etBusinessReason.removeTextChangedListener(businessReasonWatcher)
                        holder.ivBusinessReasonDelete.visibility = View.GONE
                    }
                }

                R.id.et_amount_price -> {
                    if (hasFocus) {
                        if (holder.etAmountPrice.text.isNotEmpty()) {
                            holder.ivAmountDelete.visibility = View.VISIBLE
                        }
                        holder.etAmountPrice.addTextChangedListener(amountWatcher)
                    } else {
                        holder.etAmountPrice.removeTextChangedListener(amountWatcher)
                        holder.ivAmountDelete.visibility = View.GONE
                    }
                }
                // The note field has no clear icon, so focus only toggles its watcher.
                R.id.et_note -> {
                    if (hasFocus) {
                        holder.etNote.addTextChangedListener(noteTextWatcher)
                    } else {
                        holder.etNote.removeTextChangedListener(noteTextWatcher)
                    }
                }
            }
        }
        // Assigning these replaces the previous bind's listener, so after this point the old
        // watchers can no longer be detached through focus changes.
        holder.etBusinessAddress.onFocusChangeListener = focusListener
        holder.etBusinessReason.onFocusChangeListener = focusListener
        holder.etAmountPrice.onFocusChangeListener = focusListener
        holder.etNote.onFocusChangeListener = focusListener

    }

    @SuppressLint("SetTextI18n")
    private fun initView(holder: ViewHolder,position: Int) {
        //报销明细标题
        if (position < 9) {
            // Titles are padded to two digits: position 0 shows 01, position 8 shows 09 and
            // position 9 shows 10.
            holder.titleReimburseDetail.text = "报销明细 0${position + 1}"
        } else {
            holder.titleReimburseDetail.text = "报销明细 ${position + 1}"
        }
        //单个报销明细隐藏删除，多个显示删除
        if (itemCount == 1) {
            // With a single card the delete row is hidden, so the last remaining card cannot be
            // removed from this row.
            holder.deleteLl.visibility = View.GONE
        } else {
            holder.deleteLl.visibility = View.VISIBLE
        }

        val bean = itemList[position]
        // Every bean is given expenseType 4 when its card is bound, so beans that were never bound
        // keep their own value.
        bean.expenseType = 4
        val amount = bean.amount



        //出差地点
        if (bean.travelAddress == null) {
            // A null address clears the field and hides its icon. A present address is set without
            // touching the icon, which leaves its visibility to the focus listener.
            holder.ivBusinessAddressDelete.visibility = View.GONE
            holder.etBusinessAddress.text.clear()
        } else {
            holder.etBusinessAddress.setText(bean.travelAddress)
        }


        //出差事由
        if (bean.travelReason == null) {
            holder.ivBusinessReasonDelete.visibility = View.GONE
            holder.etBusinessReason.text.clear()
        } else {
            holder.etBusinessReason.setText(bean.travelReason)
        }

        //出差金额

        if (bean.amount == null) {
            // With no amount, the capital line shows only its label. Otherwise the same
            // NumUtil.getDecimal text fills both the field and the TransformUtil.toChinese
            // conversion.
            holder.ivAmountDelete.visibility = View.GONE
            holder.etAmountPrice.setText("")
            holder.tvAmountCapital.setText("大写金额：")
        }else {

            holder.etAmountPrice.setText(NumUtil.getDecimal(amount))
            holder.tvAmountCapital.setText("大写金额：" +
                    TransformUtil.toChinese(NumUtil.getDecimal(amount)))
        }

        //费用说明
        val remark = bean.remark
        // Both branches set the text, so a recycled card never keeps the previous bean's note.
        if(remark==null){
            holder.etNote.setText("")
        }else{
            holder.etNote.setText(remark)
        }
    }

    /**
     * 提交检查项目
     */
    fun checkAll(context: Context): Boolean {
        // Fields are checked in order: address, reason, amount, note. The first empty one shows a
        // toast and returns false. An empty itemList returns true.
        for (bean in itemList) {
            // orEmpty makes null and empty strings fail alike, while whitespace-only text still
            // passes this check.
            val travelAddress: String = bean.travelAddress.orEmpty()
            if (travelAddress.isEmpty()) {

                Toas.showShort(context, "请填写出差地点")
                return false
            }
            val travelReason: String = bean.travelReason.orEmpty()
            if (travelReason.isEmpty()) {
                Toas.showShort(context, "请填写出差事由")
                return false
            }
            // A cleared amount is stored as 0.0 and counts as empty.
            if (bean.amount == null || bean.amount == 0.0) {
                Toas.showShort(context, "请填写金额")
                return false
            }
            val remark: String = bean.remark.orEmpty()
            if (remark.isEmpty()) {
                Toas.showShort(context, "请填写费用说明")
                return false
            }
        }
        return true
    }

}
