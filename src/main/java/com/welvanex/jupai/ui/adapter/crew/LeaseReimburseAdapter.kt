/*
 * Backs a RecyclerView of lease reimbursement rows. Each row is bound to one ReimburseDetailBean
 * in itemList, and the row's pickers, switch and text fields edit that bean in place. Every bind
 * first runs initListener, which wires click, switch and focus listeners around the row's current
 * position. It then runs initView, which copies the bean into the views and fills missing dates
 * with the current time. Text edits reach the bean through CustomTextWatcher instances that are
 * attached only while their field has focus, so values written by initView do not pass through
 * them. Removing a row reports the whole list to mEditChangedListener and rebinds every row;
 * checkAll validates the beans in order and shows the first problem as a toast.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.ConstList
import com.welvanex.jupai.bean.bean.ReimburseDetailBean
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.DialogUtil
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TransformUtil
import com.welvanex.jupai.util.callbacks.EditChangedListener
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.onCalendarConfirmListener
import com.welvanex.jupai.view.CustomTextWatcher

import java.util.ArrayList

class LeaseReimburseAdapter :
        RecyclerView.Adapter<LeaseReimburseAdapter.ViewHolder>() {
    /**
     * One bean per row, in display order. Listeners and watchers change these objects directly,
     * and removing a row shrinks this list in place.
     */
    var itemList = ArrayList<ReimburseDetailBean>()
    /**
     * Index preselected in the lease type dialog. It lives on the adapter rather than the bean, so
     * it holds the last choice made in any row.
     */
    var mWhich: Int = 0
    /**
     * Receives the full list after a row is removed, and is handed to each row's amount watcher.
     */
    var mEditChangedListener: EditChangedListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_lease_reimburse, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Listeners go on first so that setting switch_deposit.isChecked in initView also fires the
     * switch listener and shows or hides ll_deposit. CompoundButton only notifies when the checked
     * state actually changes. A field that keeps its focus across a rebind has the previous bind's
     * listener remove that bind's watcher first, and gets this bind's watcher once the row is filled.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findFocus()?.let { it.onFocusChangeListener?.onFocusChange(it, false) }
        initListener(holder, position)
        initView(holder, position)
        holder.itemView.findFocus()?.let { it.onFocusChangeListener?.onFocusChange(it, true) }
    }

    /**
     * Builds new listeners on every bind, each capturing this bind's holder, bean and position, so
     * a recycled row writes into the bean it now shows. The click and checked setters replace the
     * previous bind's listeners.
     */
    private fun initListener(holder: ViewHolder, position: Int) {
        val bean = itemList[position]
        // One click listener serves every tappable view in the row and dispatches on the view id;
        // OnOneOffClickListener routes the click to onSingleClick.
        val clickListener =
                object : OnOneOffClickListener() {
                    override fun onSingleClick(v: View?) {
                        when (v?.id) {
                            R.id.tv_lease_select -> {
                                // Opens a single-choice list of ConstList.leaseTypeList with
                                // mWhich preselected. alwaysCallSingleChoiceCallback makes
                                // onSelection run as soon as an item is tapped.
                                MaterialDialog.Builder(holder.context)
                                        .items(ConstList.leaseTypeList)
                                        .itemsCallbackSingleChoice(
                                                mWhich,
                                                object :
                                                        MaterialDialog.ListCallbackSingleChoice {
                                                    override fun onSelection(
                                                            dialog: MaterialDialog?,
                                                            itemView: View?,
                                                            which: Int,
                                                            text: CharSequence?
                                                    ): Boolean {
                                                        mWhich = which
                                                        holder.tv_lease_select.text = text
                                                        // The stored leaseType is the position of the chosen
                                                        // text in leaseTypeList. initView uses the same
                                                        // index to show the label, and checkAll tests it
                                                        // against 0.
                                                        val leaseTypeIndex =
                                                                ConstList.leaseTypeList.indexOf(
                                                                        text
                                                                )
                                                        bean.leaseType = leaseTypeIndex
                                                        return true
                                                    }
                                                }
                                        )
                                        .alwaysCallSingleChoiceCallback()
                                        .show()
                            }

                            // Each date picker starts from the bean's current millisecond value.
                            // On confirm it writes the formatted date to the view and the
                            // millisecond time to the bean.
                            R.id.tv_lease_start_time -> {
                                DialogUtil.showCalendarDialog(holder.context, bean.shotStartTime, object : onCalendarConfirmListener{
                                    override fun onConfirm(date: String, time: Long) {
                                        holder.tv_lease_start_time.text = date
                                        bean.shotStartTime = time
                                    }
                                })
                            }
                            R.id.tv_lease_end_time -> {
                                DialogUtil.showCalendarDialog(holder.context, bean.shotEndTime, object : onCalendarConfirmListener{
                                    override fun onConfirm(date: String, time: Long) {
                                        holder.tv_lease_end_time.text = date
                                        bean.shotEndTime = time
                                    }
                                })
                            }
                            R.id.tv_expect_back_time -> {
                                DialogUtil.showCalendarDialog(holder.context, bean.backTime, object : onCalendarConfirmListener{
                                    override fun onConfirm(date: String, time: Long) {
                                        holder.tv_expect_back_time.text = date
                                        bean.backTime = time
                                    }
                                })
                            }
                            // The delete icons only clear their view and hide themselves. For the
                            // edit fields, any bean update comes from the field's watcher, and
                            // only while that watcher is attached.
                            R.id.iv_amount_delete -> {
                                holder.et_amount_price.text.clear()
                                holder.iv_amount_delete.visibility = View.GONE
                            }
                            R.id.iv_start_time_delete -> {
                                holder.tv_lease_start_time.text=""
                                holder.iv_start_time_delete.visibility = View.GONE
                            }
                            R.id.iv_end_time_delete -> {
                                holder.tv_lease_end_time.text=""
                                holder.iv_end_time_delete.visibility = View.GONE
                            }
                            R.id.iv_expect_back_time_delete -> {
                                holder.tv_expect_back_time.text=""
                                holder.iv_expect_back_time_delete.visibility = View.GONE
                            }
                            R.id.iv_abstract_delete -> {
                                holder.et_lease_abstract.text.clear()
                                holder.iv_abstract_delete.visibility = View.GONE
                            }
                            R.id.iv_deposit_delete -> {
                                holder.et_deposit.text.clear()
                                holder.iv_deposit_delete.visibility = View.GONE
                            }
                            // Removes the bean at the position captured by this bind, then rebinds
                            // every row. A full rebind is needed because the titles, the delete
                            // button's visibility and the positions held by the watchers all
                            // depend on the index. Example: deleting row 2 of 3 (position 1) makes
                            // the old position 2 rebind as position 1, titled 02.
                            R.id.delete_ll ->{
                                itemList.removeAt(position)
                                mEditChangedListener?.onEditTextChanged(itemList)
                                notifyDataSetChanged()
                            }
                        }
                    }
                }

        holder.tv_lease_select.setOnClickListener(clickListener)
        holder.tv_lease_start_time.setOnClickListener(clickListener)
        holder.tv_lease_end_time.setOnClickListener(clickListener)
        holder.tv_expect_back_time.setOnClickListener(clickListener)

        holder.iv_amount_delete.setOnClickListener(clickListener)
        holder.iv_start_time_delete.setOnClickListener(clickListener)
        holder.iv_end_time_delete.setOnClickListener(clickListener)
        holder.iv_expect_back_time_delete.setOnClickListener(clickListener)
        holder.iv_abstract_delete.setOnClickListener(clickListener)
        holder.iv_deposit_delete.setOnClickListener(clickListener)
        holder.delete_ll.setOnClickListener(clickListener)
        // Stores the switch state in the bean and shows or hides the deposit block. It runs both
        // on user taps and when initView changes isChecked.
        holder.switch_deposit.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                bean.haveDeposit = isChecked
                if (isChecked){
                    holder.ll_deposit.visibility = View.VISIBLE
                }else if (!isChecked){
                    holder.ll_deposit.visibility = View.GONE
                }
            }
        })

        // Each watcher gets the shared list, this bind's position, a distinct code from 0 to 3,
        // and the views of this row it is given below. What the codes mean is defined in
        // CustomTextWatcher.
        val leaseAbstractWatcher = CustomTextWatcher(itemList, position, 2)
        leaseAbstractWatcher.id = R.id.et_lease_abstract
        leaseAbstractWatcher.mImageView = holder.iv_abstract_delete

        val depositWatcher = CustomTextWatcher(itemList, position, 3)
        depositWatcher.id = R.id.et_deposit
        depositWatcher.mImageView = holder.iv_deposit_delete
        depositWatcher.mTextView = holder.tv_deposit_capital

        val noteWatcher = CustomTextWatcher(itemList, position, 1)
        noteWatcher.mTextView = holder.tv_text_count_note
        noteWatcher.mEditText = holder.et_note
        val amountWatcher = CustomTextWatcher(itemList, position, 0)
        amountWatcher.listener = mEditChangedListener
        amountWatcher.mImageView = holder.iv_amount_delete
        amountWatcher.mTextView = holder.tv_amount_capital

        // Watchers are attached only while their field has focus
        val focusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    when (v.id) {
                        // On focus gain, a field shows its delete icon only if it already has
                        // text, then attaches its watcher. On focus loss, it detaches the watcher
                        // and, except for the note, hides the icon. Add and remove use the same
                        // instance, so each pair cancels out.
                        R.id.et_lease_abstract -> {
                            if (hasFocus) {
                                if (holder.et_lease_abstract.text.isNotEmpty()) {
                                    holder.iv_abstract_delete.visibility = View.VISIBLE
                                }
                                holder.et_lease_abstract.addTextChangedListener(leaseAbstractWatcher)
                            } else {
                                holder.et_lease_abstract.removeTextChangedListener(
                                        leaseAbstractWatcher
                                )
                                holder.iv_abstract_delete.visibility = View.GONE
                            }
                        }
                        R.id.et_note -> {
                            if (hasFocus) {
                                holder.et_note.addTextChangedListener(noteWatcher)
                            } else {
                                holder.et_note.removeTextChangedListener(noteWatcher)
                            }
                        }
                        R.id.et_amount_price -> {
                            if (hasFocus) {
                                if (holder.et_amount_price.text.isNotEmpty()) {
                                    holder.iv_amount_delete.visibility = View.VISIBLE
                                }
                                holder.et_amount_price.addTextChangedListener(amountWatcher)
                            } else {
                                holder.et_amount_price.removeTextChangedListener(amountWatcher)
                                holder.iv_amount_delete.visibility = View.GONE
                            }
                        }
                        R.id.et_deposit -> {
                            if (hasFocus) {
                                if (holder.et_deposit.text.isNotEmpty()) {
                                    holder.iv_deposit_delete.visibility = View.VISIBLE
                                }
                                holder.et_deposit.addTextChangedListener(depositWatcher)
                            } else {
                                holder.et_deposit.removeTextChangedListener(depositWatcher)
                                holder.iv_deposit_delete.visibility = View.GONE
                            }
                        }
                    }
                }

        // All four edit fields share one focus listener that tells them apart by view id.
        // onBindViewHolder calls it directly for a field that keeps focus across a rebind.
        holder.et_lease_abstract.onFocusChangeListener = focusChangeListener
        holder.et_note.onFocusChangeListener = focusChangeListener
        holder.et_amount_price.onFocusChangeListener = focusChangeListener
        holder.et_deposit.onFocusChangeListener = focusChangeListener
    }

    /**
     * Copies the bean into the row's views and writes defaults back into the bean: expenseType,
     * and the current time for any missing start, end or return date.
     */
    private fun initView(holder: ViewHolder, position: Int) {
        // Two-digit numbering: position 0 shows 01, position 8 shows 09, position 9 shows 10.
        if (position < 9) {
            holder.title_reimburse_detail.text = "报销明细 0${position + 1}"
        } else {
            holder.title_reimburse_detail.text = "报销明细 ${position + 1}"
        }
        // With a single row the delete button is hidden, so the last row cannot be removed through
        // delete_ll.
        if (itemCount == 1) {
            holder.delete_ll.visibility = View.GONE
        } else {
            holder.delete_ll.visibility = View.VISIBLE
        }

        val bean = itemList[position]
        // Set on every bind, so every bean shown by this adapter carries expenseType 3.
        bean.expenseType = 3

        // leaseType is used directly as an index, so it must lie within leaseTypeList. A value of
        // 0 shows the first entry, which checkAll rejects as not chosen.
        holder.tv_lease_select.text = ConstList.leaseTypeList[bean.leaseType]

        if (bean.leaseSummary == null) {
            holder.et_lease_abstract.text.clear()
        }else{
            holder.et_lease_abstract.setText("${bean.leaseSummary}")
        }

        // A null or zero start time shows today's date and stores the current time in the bean, so
        // a bound row passes checkAll's missing-time checks. The end date below follows the same
        // rule.
        if (bean.shotStartTime == null || bean.shotStartTime == 0L) {
            holder.tv_lease_start_time.text = DateUtils.getStringDateShort()
            holder.iv_start_time_delete.visibility = View.GONE
            bean.shotStartTime = System.currentTimeMillis()
        }else{
            holder.tv_lease_start_time.text = DateUtils.timeToStringShort(bean.shotStartTime)
        }
        if (bean.shotEndTime == null || bean.shotEndTime == 0L) {
            holder.tv_lease_end_time.text = DateUtils.getStringDateShort()
            holder.iv_end_time_delete.visibility = View.GONE
            bean.shotEndTime = System.currentTimeMillis()
        }else{
            holder.tv_lease_end_time.text = DateUtils.timeToStringShort(bean.shotEndTime)
        }

        // A null amount empties the field and leaves only the label prefix. Otherwise the value is
        // formatted by NumUtil.getDecimal, and that same text is converted by
        // TransformUtil.toChinese for the capital-amount line.
        if (bean.amount == null) {
            holder.iv_amount_delete.visibility = View.GONE
            holder.et_amount_price.setText("")
            holder.tv_amount_capital.text = "大写金额："
        }else{
            holder.et_amount_price.setText("${NumUtil.getDecimal(bean.amount)}")
            holder.tv_amount_capital.text="大写金额："+ TransformUtil.toChinese("${NumUtil.getDecimal(bean.amount)}")
        }


        if (bean.remark != null) {
            holder.et_note.setText("${bean.remark}")
        } else {
            holder.et_note.setText("")
        }

        // A null haveDeposit is shown as checked. The bean changes only through the switch
        // listener, which fires only when isChecked actually flips.
        if (bean.haveDeposit == null || bean.haveDeposit == true){
            holder.switch_deposit.isChecked = true
        }else if (bean.haveDeposit == false){
            holder.switch_deposit.isChecked = false
        }

        // Zero counts as no deposit, so a cashpledge of 0.0 shows an empty field and the bare
        // label.
        if (bean.cashpledge == null || bean.cashpledge == 0.0) {
            holder.et_deposit.text.clear()
            holder.tv_deposit_capital.text = "大写金额："
        }else{
            holder.et_deposit.setText("${NumUtil.getDecimal(bean.cashpledge)}")
            holder.tv_deposit_capital.text="大写金额："+ TransformUtil.toChinese("${bean.cashpledge}")
        }

        // The expected return date follows the same default-to-now rule as the lease dates.
        if (bean.backTime == null || bean.backTime == 0L) {
            holder.tv_expect_back_time.text = DateUtils.getStringDateShort()
            bean.backTime = System.currentTimeMillis()
        }else{
            holder.tv_expect_back_time.text = DateUtils.timeToStringShort(bean.backTime)
        }

    }

    /**
     * Looks up each view of item_lease_reimburse once, when the holder is created, so every bind
     * reuses the references. context reads through to the item view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context
            get() = itemView.context
        val title_reimburse_detail: TextView = itemView.findViewById(R.id.title_reimburse_detail)
        val tv_lease_select: TextView = itemView.findViewById(R.id.tv_lease_select)
        val tv_text_count_note: TextView = itemView.findViewById(R.id.tv_text_count_note)
        val tv_lease_start_time: TextView = itemView.findViewById(R.id.tv_lease_start_time)
        val tv_lease_end_time: TextView = itemView.findViewById(R.id.tv_lease_end_time)
        val tv_amount_capital: TextView = itemView.findViewById(R.id.tv_amount_capital)
        val tv_deposit_capital: TextView = itemView.findViewById(R.id.tv_deposit_capital)
        val tv_expect_back_time: TextView = itemView.findViewById(R.id.tv_expect_back_time)
        val iv_abstract_delete: ImageView = itemView.findViewById(R.id.iv_abstract_delete)
        val iv_start_time_delete: ImageView = itemView.findViewById(R.id.iv_start_time_delete)
        val iv_end_time_delete: ImageView = itemView.findViewById(R.id.iv_end_time_delete)
        val iv_amount_delete: ImageView = itemView.findViewById(R.id.iv_amount_delete)
        val iv_deposit_delete: ImageView = itemView.findViewById(R.id.iv_deposit_delete)
        val iv_expect_back_time_delete: ImageView =
                itemView.findViewById(R.id.iv_expect_back_time_delete)
        val et_lease_abstract: EditText = itemView.findViewById(R.id.et_lease_abstract)
        val et_note: EditText = itemView.findViewById(R.id.et_note)
        val et_amount_price: EditText = itemView.findViewById(R.id.et_amount_price)
        val et_deposit: EditText = itemView.findViewById(R.id.et_deposit)
        val switch_deposit: Switch = itemView.findViewById(R.id.switch_deposit)
        val delete_ll: LinearLayout = itemView.findViewById(R.id.delete_ll)
        val ll_deposit: LinearLayout = itemView.findViewById(R.id.ll_deposit)

    }

    /**
     * Validates the beans in list order and stops at the first failing rule of the first failing
     * row. It shows that rule's message as a short toast and returns false; an empty list returns
     * true. The return inside forEach exits checkAll itself, because forEach is inline.
     */
    fun checkAll(context: Context): Boolean {
        itemList.forEach {
            // Rules run in this order: lease type chosen, summary, remark, start time, end time,
            // end not before start, amount, then deposit.
            if (it.leaseType == 0) {
                Toas.showShort(context, "请选择租赁类型")
                return false
            } else if (it.leaseSummary.isNullOrEmpty()) {
                Toas.showShort(context, "请填写租赁摘要")
                return false
            } else if (it.remark.isNullOrEmpty()) {
                Toas.showShort(context, "请填写租赁内容及用途")
                return false
            } else if (it.shotStartTime == null || it.shotStartTime == 0L) {
                Toas.showShort(context, "请选择租赁开始时间")
                return false
            } else if (it.shotEndTime == null || it.shotEndTime == 0L) {
                Toas.showShort(context, "请选择租赁结束时间")
                return false
            }
            else if (it.shotEndTime!! < it.shotStartTime!!){
                Toas.showShort(context, "租赁结束时间不能小于开始时间")
                return false
            }
            else if (it.amount == null || it.amount == 0.0) {
                Toas.showShort(context, "请填写金额")
                return false
            }else if (it.haveDeposit == true && (it.cashpledge == null || it.cashpledge == 0.0)){
                Toas.showShort(context, "请填写押金")
                return false
            }
        }
        return true
    }
}
