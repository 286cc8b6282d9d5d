/*
 * Binds each ReimburseDetailBean in itemList to one editable expense row and turns the rows back
 * into a JSON array for submission. onBindViewHolder wires click, focus and text-watcher listeners
 * in initListener, then fills the views from the bean in initView. Text watchers are attached only
 * while their field has focus, so filling the views never feeds them. Picker and date choices
 * write straight into the bean, while text edits go to CustomTextWatcher instances that are given
 * itemList and the row's position. checkAll walks every bean, stops at the first missing required
 * field with a toast, and otherwise serializes the whole list with Gson.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.OptionsPickerView
import com.google.gson.Gson
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.GoodsTypeData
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

class PurchaseReimburseAdapter : RecyclerView.Adapter<PurchaseReimburseAdapter.ViewHolder>() {
    /**
     * Called with the whole itemList after a row is removed or the amount is cleared with its
     * icon, and handed to each row's amount watcher; while it is null those notifications are
     * skipped.
     */
    var mListener: EditChangedListener? = null
    /**
     * Backing rows, read by position in every bind; each bind passes this same list object to its
     * watchers, so a replaced list reaches them only after the rows are bound again.
     */
    var itemList = ArrayList<ReimburseDetailBean>()
    /**
     * Two-level type tree read each time the type picker opens: parents supply the first column
     * and each parent's children the second.
     */
    var goodsTypeList = ArrayList<GoodsTypeData>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_purchase_reimburse, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A field that keeps its focus across a rebind has the previous bind's listener remove that
        // bind's watcher first, and gets this bind's watcher once the row is filled.
        holder.itemView.findFocus()?.let { it.onFocusChangeListener?.onFocusChange(it, false) }
        // Listeners go on before the views are filled so the focus gain below calls this bind's
        // listener, which holds this bind's watchers and position.
        initListener(holder, position)
        // initView sets text while no watcher of this bind is attached, so filling a row does not
        // pass through CustomTextWatcher.
        initView(holder, position)
        holder.itemView.findFocus()?.let { it.onFocusChangeListener?.onFocusChange(it, true) }
    }

    /**
     * Builds one click listener and one focus listener per bind, both closing over this bind's
     * holder, bean and position; the six watchers are created here but attached only from the
     * focus listener.
     */
    private fun initListener(
        holder: ViewHolder,
        position: Int
    ) {
        val bean = itemList[position]
        // Every bound bean gets expenseType 0, and checkAll serializes that value with the rest.
        bean.expenseType = 0
        val listener = object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                when (v.id) {
                    R.id.tv_type -> {
                        // The picker columns are rebuilt on each click from goodsTypeList;
                        // options2[i] holds the child labels of parent i so the second column
                        // follows the first.
                        val options1 = ArrayList<String?>()
                        val options2: ArrayList<ArrayList<String?>> = ArrayList<ArrayList<String?>>()
                        for (data in goodsTypeList) {
                            options1.add(data.label)
                            val options2Items1: ArrayList<String?> = ArrayList<String?>()
                            for (child in data.children) {
                                options2Items1.add(child.label)
                            }
                            options2.add(options2Items1)
                        }
                        val pvOptions = OptionsPickerView.Builder(
                            holder.context
                        ) { index1, index2, _, _ ->
                            //返回的分别是三个级别的选中位置
                            holder.tv_type.text =
                                options1[index1] + "/" + options2[index1][index2]
                            // Stored as the 1-based parent index and the child index plus 3: first
                            // parent with first child gives "1,3", the default initView writes,
                            // and parent index 1 with child index 2 gives "2,5".
                            bean.goodsType = (index1 + 1).toString() + "," + (index2 + 3)
                            bean.goodsTypesName = holder.tv_type.text.toString()
                        }.setOutSideCancelable(true).setDividerColor(Color.BLACK)
                            .setTextColorCenter(Color.BLACK).setContentTextSize(20).build()
                        // Passing two lists gives a two-column picker, so the callback's third and
                        // fourth indices are ignored.
                        pvOptions.setPicker(options1, options2)
                        pvOptions.show()
                    }

                    // The dialog opens on the bean's current entryTime; on confirm both the label
                    // and the millisecond timestamp are replaced.
                    R.id.tv_buy_time -> DialogUtil.showCalendarDialog(
                        holder.context,
                        bean.entryTime,
                        object : onCalendarConfirmListener {
                            override fun onConfirm(date: String, time: Long) {
                                holder.tv_buy_time.text = date
                                bean.entryTime = time
                            }
                        })

                    // Clearing the text is seen by this field's watcher only while the field has
                    // focus, since that is when the focus listener has it attached.
                    R.id.iv_name_delete -> holder.etName.text.clear()
                    R.id.iv_brand_delete -> holder.et_brand.text.clear()
                    R.id.iv_count_delete -> holder.et_count.text.clear()
                    R.id.iv_unit_price_delete -> holder.et_unit_price.text.clear()
                    R.id.iv_amount_delete -> {
                        // The amount is zeroed in the bean directly and the listener told at once,
                        // so the change takes effect even when no watcher is attached.
                        bean.amount = (0.00).toDouble()
                        holder.et_amount_price.setText("")
                        mListener?.onEditTextChanged(itemList)
                        holder.iv_amount_delete.visibility = View.GONE
                    }
                    // Only the label and the icon change here; bean.entryTime keeps its value.
                    R.id.iv_time_delete -> {
                        holder.iv_time_delete.visibility = View.GONE
                        holder.tv_buy_time.text = ""
                    }
                    R.id.delete_ll -> {
                        // Removes by the position captured at bind time; notifyDataSetChanged
                        // rebinds every row so the remaining rows get new positions, titles and
                        // watchers.
                        itemList.removeAt(position)
                        mListener?.onEditTextChanged(itemList)
                        notifyDataSetChanged()
                    }
                }
            }
        }
        holder.tv_type.setOnClickListener(listener)
        holder.tv_buy_time.setOnClickListener(listener)
        holder.iv_name_delete.setOnClickListener(listener)
        holder.iv_brand_delete.setOnClickListener(listener)
        holder.iv_time_delete.setOnClickListener(listener)
        holder.iv_count_delete.setOnClickListener(listener)
        holder.iv_unit_price_delete.setOnClickListener(listener)
        holder.iv_amount_delete.setOnClickListener(listener)
        holder.delete_ll.setOnClickListener(listener)
        // Each field gets its own watcher for this row; the third constructor argument is 2 for
        // these four fields, 1 for the note and 0 for the amount.
        val watcherName = CustomTextWatcher(itemList, position, 2)
        watcherName.id = R.id.et_name
        watcherName.mImageView = holder.iv_name_delete
        val watcherBrand = CustomTextWatcher(itemList, position, 2)
        watcherBrand.id = R.id.et_brand
        watcherBrand.mImageView = holder.iv_brand_delete
        val watcherCount = CustomTextWatcher(itemList, position, 2)
        watcherCount.id = R.id.et_count
        watcherCount.mImageView = holder.iv_count_delete
        val watcherUnitPrice = CustomTextWatcher(itemList, position, 2)
        watcherUnitPrice.id = R.id.et_unit_price
        watcherUnitPrice.mImageView = holder.iv_unit_price_delete
        val watcherNote = CustomTextWatcher(itemList, position, 1)
        watcherNote.mTextView = holder.tv_count_note
        watcherNote.mEditText = holder.et_note
        // Only the amount watcher is given mListener, along with the delete icon and the text view
        // that initView fills with the capital-form amount.
        val watcherAmount = CustomTextWatcher(itemList, position, 0)
        watcherAmount.listener = mListener
        watcherAmount.mImageView = holder.iv_amount_delete
        watcherAmount.mTextView = holder.tv_amount_capital

        // Focus gain shows the field's delete icon when it already holds text and attaches its
        // watcher; focus loss detaches the watcher and hides the icon, so a row's watchers run
        // only while the user is in that field.
        val focusListener: View.OnFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    when (v?.id) {
                        R.id.et_name -> {
                            val editable: Editable = holder.etName.getText()
                            //获取EditText的长度
                            val len: Int = editable.length
                            if (len > 0) {
                                holder.iv_name_delete.visibility = View.VISIBLE
                            }
                            holder.etName.addTextChangedListener(watcherName)
                        }
                        R.id.et_brand -> {
                            val editable: Editable = holder.et_brand.getText()
                            //获取EditText的长度
                            val len: Int = editable.length
                            if (len > 0) {
                                holder.iv_brand_delete.visibility = View.VISIBLE
                            }
                            holder.et_brand.addTextChangedListener(watcherBrand)
                        }
                        R.id.et_count -> {
                            val editable: Editable = holder.et_count.getText()
                            //获取EditText的长度
                            val len: Int = editable.length
                            if (len > 0) {
                                holder.iv_count_delete.visibility = View.VISIBLE
                            }
                            holder.et_count.addTextChangedListener(watcherCount)
                        }
                        R.id.et_unit_price -> {
                            val editable: Editable = holder.et_unit_price.getText()
                            //获取EditText的长度
                            val len: Int = editable.length
                            if (len > 0) {
                                holder.iv_unit_price_delete.visibility = View.VISIBLE
                            }
                            holder.et_unit_price.addTextChangedListener(watcherUnitPrice)
                        }
                        R.id.et_amount_price -> {
                            val editable: Editable = holder.et_amount_price.getText()
                            //获取EditText的长度
                            val len: Int = editable.length
                            if (len > 0) {
                                holder.iv_amount_delete.visibility = View.VISIBLE
                            }
                            holder.et_amount_price.addTextChangedListener(watcherAmount)
                        }
                        // The note has no delete icon, so only its watcher is attached.
                        R.id.et_note -> {
                            holder.et_note.addTextChangedListener(watcherNote)
                        }
                    }
                } else {
                    when (v?.id) {
                        R.id.et_name -> {
                            holder.etName.removeTextChangedListener(watcherName)
                            holder.iv_name_delete.visibility = View.GONE
                        }
                        R.id.et_brand -> {
                            holder.et_brand.removeTextChangedListener(watcherBrand)
                            holder.iv_brand_delete.visibility = View.GONE
                        }
                        R.id.et_count -> {
                            holder.et_count.removeTextChangedListener(watcherCount)
                            holder.iv_count_delete.visibility = View.GONE
                        }
                        R.id.et_unit_price -> {
                            holder.et_unit_price.removeTextChangedListener(watcherUnitPrice)
                            holder.iv_unit_price_delete.visibility = View.GONE
                        }
                        R.id.et_amount_price -> {
                            holder.et_amount_price.removeTextChangedListener(watcherAmount)
                            holder.iv_amount_delete.visibility = View.GONE
                        }
                        R.id.et_note -> {
                            holder.et_note.removeTextChangedListener(watcherNote)
                        }
                    }
                }
            }
        }
        // One listener serves all six fields and tells them apart by view id.
        holder.etName.onFocusChangeListener = focusListener
        holder.et_brand.onFocusChangeListener = focusListener
        holder.et_count.onFocusChangeListener = focusListener
        holder.et_unit_price.onFocusChangeListener = focusListener
        holder.et_amount_price.onFocusChangeListener = focusListener
        holder.et_note.onFocusChangeListener = focusListener
    }

    /**
     * Fills every view from the bean, clearing or resetting each field whose value is missing,
     * because otherwise a recycled holder would still show the previous row's text.
     */
    private fun initView(holder: ViewHolder, position: Int) {
        // Numbers below 10 get a leading zero: position 8 shows 09, position 9 shows 10.
        if (position < 9) holder.title_reimburse_detail.text = "报销明细 0" + (position + 1)
        else holder.title_reimburse_detail.text = "报销明细 " + (position + 1)
        // The delete control is hidden while only one row exists, so the last row cannot be
        // removed from the list.
        if (itemCount == 1) {
            holder.delete_ll.visibility = View.GONE
        } else {
            holder.delete_ll.visibility = View.VISIBLE
        }
        var bean = itemList.get(position)

        if (bean.goodsName == null) {
            holder.iv_name_delete.visibility = View.GONE
            holder.etName.text.clear()
        } else {
            holder.etName.setText(bean.goodsName)
        }

        // A missing type is written back to the bean as "1,3", so checkAll does not reject a row
        // the user never changed; goodsTypesName keeps the label shown with it.
        if (bean.goodsType == null) {
            bean.goodsType = "1,3"
            holder.tv_type.text = "固定资产/软装"
            bean.goodsTypesName = "固定资产/软装"
        } else {
            holder.tv_type.text = bean.goodsTypesName

        }

        if (bean.brand == null) {
            holder.iv_brand_delete.visibility = View.GONE
            holder.et_brand.text.clear()
        } else {
            holder.et_brand.setText(bean.brand)
        }

        // Zero is treated like null, so a stored 0 shows an empty field; checkAll rejects both.
        if (bean.number == null || bean.number == 0L) {
            holder.et_count.text.clear()
            holder.iv_count_delete.visibility = View.GONE
        } else {
            holder.et_count.setText(bean.number.toString())
        }

        if (bean.univalent == null || bean.univalent == 0.0) {
            holder.et_unit_price.text.clear()
            holder.iv_unit_price_delete.visibility = View.GONE
        } else {
            holder.et_unit_price.setText(bean.univalent.toString())
        }

        // A cleared amount also resets the capital line to its bare label.
        if (bean.amount == null || bean.amount == 0.0) {
            holder.iv_amount_delete.visibility = View.GONE
            holder.et_amount_price.setText("")
            holder.tv_amount_capital.text = "大写金额："
        } else {
            // A non-zero amount is shown through NumUtil.getDecimal, and the same string feeds
            // TransformUtil.toChinese for the capital line.
            holder.et_amount_price.setText(NumUtil.getDecimal(bean.amount!!))
            holder.tv_amount_capital.text = "大写金额：" + TransformUtil.toChinese(
                NumUtil.getDecimal(bean.amount!!))

        }
        // An unset date shows today and stores the current time in the bean, so checkAll's date
        // check passes for any row that has been bound.
        if (bean.entryTime == null || bean.entryTime == 0L) {
            holder.iv_time_delete.visibility = View.GONE
            holder.tv_buy_time.text = DateUtils.getStringDateShort()
            bean.entryTime = System.currentTimeMillis()
        } else {
            holder.tv_buy_time.text = DateUtils.timeToStringShort(bean.entryTime)
        }

        if (bean.remark != null) {
            holder.et_note.setText(bean.remark)
        } else holder.et_note.setText("")
    }

    /**
     * Checks rows in list order and each row's fields in the order name, type, date, count, unit
     * price, amount; the first failure shows its toast and returns null. When every row is
     * complete, or when the list is empty, it returns the Gson JSON array of all beans, for
     * example "[]" when there are no rows.
     */
    fun checkAll(context: Context): String? {
        for (bean in itemList) {
            when (bean.goodsName) {
                null, "" -> {
                    Toas.showShort(context, "请填写物品名称")
                    return null
                }
            }
            when (bean.goodsType) {
                null, "" -> {
                    Toas.showShort(context, "请填写类型")
                    return null
                }
            }
            if (bean.entryTime == null || bean.entryTime == 0L) {
                Toas.showShort(context, "请填写购进日期")
                return null
            }
            if (bean.number == null || bean.number == 0L) {
                Toas.showShort(context, "请填写数量")
                return null
            }
            if (bean.univalent == null || bean.univalent == 0.0) {
                Toas.showShort(context, "请填写单价")
                return null
            }
            if (bean.amount == null || bean.amount == 0.0) {
                Toas.showShort(context, "请填写金额")
                return null
            }
        }
        return Gson().toJson(itemList)


    }

    /**
     * Looks up every row view once at creation so later binds reuse the references; context is
     * read from itemView each time it is used.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title_reimburse_detail: TextView
        val tv_type: TextView
        val tv_buy_time: TextView
        val tv_amount_capital: TextView
        val tv_count_note: TextView
        val iv_delete_item: ImageView
        val iv_name_delete: ImageView
        val iv_brand_delete: ImageView
        val iv_time_delete: ImageView
        val iv_count_delete: ImageView
        val iv_unit_price_delete: ImageView
        val iv_amount_delete: ImageView
        val etName: EditText
        val et_brand: EditText
        val et_count: EditText
        val et_unit_price: EditText
        val et_amount_price: EditText
        val et_note: EditText
        val delete_ll: LinearLayout
        val context: Context
            get() = itemView.context

        init {
            title_reimburse_detail = itemView.findViewById(R.id.title_reimburse_detail)
            tv_type = itemView.findViewById(R.id.tv_type)
            tv_buy_time = itemView.findViewById(R.id.tv_buy_time)
            tv_amount_capital = itemView.findViewById(R.id.tv_amount_capital)
            tv_count_note = itemView.findViewById(R.id.tv_count_note)
            iv_delete_item = itemView.findViewById(R.id.iv_delete_item)
            iv_name_delete = itemView.findViewById(R.id.iv_name_delete)
            iv_brand_delete = itemView.findViewById(R.id.iv_brand_delete)
            iv_time_delete = itemView.findViewById(R.id.iv_time_delete)
            iv_count_delete = itemView.findViewById(R.id.iv_count_delete)
            iv_unit_price_delete = itemView.findViewById(R.id.iv_unit_price_delete)
            iv_amount_delete = itemView.findViewById(R.id.iv_amount_delete)
            etName = itemView.findViewById(R.id.et_name)
            et_brand = itemView.findViewById(R.id.et_brand)
            et_count = itemView.findViewById(R.id.et_count)
            et_unit_price = itemView.findViewById(R.id.et_unit_price)
            et_amount_price = itemView.findViewById(R.id.et_amount_price)
            et_note = itemView.findViewById(R.id.et_note)
            delete_ll = itemView.findViewById(R.id.delete_ll)
        }
    }
}
