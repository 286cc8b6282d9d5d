/*
 * A RecyclerView adapter that shows and edits a list of ReimburseDetailBean rows. Each row has a
 * script-scene field, a venue-address field, start and end use times picked from a calendar
 * dialog, an amount with its Chinese uppercase form, and a note. onBindViewHolder wires click and
 * focus listeners in initListener, then fills the views from the bean in initView. Each
 * CustomTextWatcher is given the shared itemList and the row position, and is attached to its
 * field only while that field has focus. Deleting a row or clearing an amount reports the whole
 * list to mEditChangedListener, and checkAll stops at the first bean that fails a check.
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

import com.welvanex.jupai.R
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

//外联报销明细
class OutreachReimburseAdapter : RecyclerView.Adapter<OutreachReimburseAdapter.ViewHolder>() {

    /**
     * Row data indexed by adapter position. Listeners and initView read and write these beans in
     * place, and the row delete button removes entries from this list.
     */
    var itemList = ArrayList<ReimburseDetailBean>()//报销明细

    /**
     * Receives the whole itemList after a row is deleted or an amount is cleared, and is handed to
     * the amount watcher. When it is null, nothing is notified.
     */
    var mEditChangedListener: EditChangedListener? = null//监听


    /**
     * Looks up every row view once, when the holder is created, so binding does not search the
     * view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleReimburseDetail: TextView =
            itemView.findViewById(R.id.title_reimburse_detail)//标题

        val tvUseStartTime: TextView = itemView.findViewById(R.id.tv_use_start_time)//使用开始时间
        val tvUseEndTime: TextView = itemView.findViewById(R.id.tv_use_end_time)//使用结束时间
        val tvAmountCapital: TextView = itemView.findViewById(R.id.tv_amount_capital)//大写金额
        val tvCountNote: TextView = itemView.findViewById(R.id.tv_count_note)//备注字数

        val ivScriptSceneDelete: ImageView =
            itemView.findViewById(R.id.iv_script_scene_delete)//删除剧本场景
        val ivAddressDelete: ImageView = itemView.findViewById(R.id.iv_address_delete)//删除场地地址
        val ivStartTimeDelete: ImageView = itemView.findViewById(R.id.iv_start_time_delete)//使用开始时间
        val ivEndTimeDelete: ImageView = itemView.findViewById(R.id.iv_end_time_delete)//使用结束时间
        val ivAmountDelete: ImageView = itemView.findViewById(R.id.iv_amount_delete)//金额

        val etScriptScene: EditText = itemView.findViewById(R.id.et_script_scene)//剧本场景
        val etAddress: EditText = itemView.findViewById(R.id.et_address)//场地地址
        val etAmountPrice: EditText = itemView.findViewById(R.id.et_amount_price)//金额
        val etNote: EditText = itemView.findViewById(R.id.et_note)//备注
        val deleteLl: LinearLayout = itemView.findViewById(R.id.delete_ll)//删除明细
        val context: Context
            get() = itemView.context
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_outreach_reimburse, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Listeners are wired before the fields are filled in. The text watchers are only attached on
     * focus, so the setText calls in initView do not reach them. A field that keeps its focus
     * across a rebind has the previous bind's listener remove that bind's watcher first, and gets
     * this bind's watcher once the row is filled.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // At this point the focused field still has the previous bind's listener, so calling it
        // with false detaches that bind's watcher and hides the field's clear icon. Without this,
        // the old watcher would stay attached and receive this row's setText calls.
        holder.itemView.findFocus()?.let { it.onFocusChangeListener?.onFocusChange(it, false) }
        initListener(holder, position)
        initView(holder, position)
        // Now the new listener runs with true. It attaches this row's watcher and shows the clear
        // icon if the refilled field has text.
        holder.itemView.findFocus()?.let { it.onFocusChangeListener?.onFocusChange(it, true) }
    }

    /**
     * The closures built here capture position and bean from the time of binding. They stay
     * correct only because deleting a row calls notifyDataSetChanged, which rebinds every row.
     */
    private fun initListener(holder: ViewHolder, position: Int) {
        val bean: ReimburseDetailBean = itemList[position]

        //时间选择/清除/删除明细
        val dialogOnclickLister: View.OnClickListener = object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                when (v.id) {
                    R.id.delete_ll -> {//删除报销明细
                        // Example: deleting position 1 of three rows makes the old third row
                        // rebind at position 1, titled "报销明细 02", with fresh closures.
                        itemList.removeAt(position)
                        mEditChangedListener?.onEditTextChanged(itemList)
                        notifyDataSetChanged()//更新
                    }
                    // Only the shown text is cleared. bean.shotStartTime keeps its value, so a
                    // later bind shows the stored time again.
                    R.id.iv_start_time_delete -> {
                        holder.tvUseStartTime.text = ""
                        holder.ivStartTimeDelete.visibility = View.GONE
                    }
                    R.id.iv_end_time_delete -> {
                        holder.tvUseEndTime.text = ""
                        holder.ivEndTimeDelete.visibility = View.GONE
                    }
                    R.id.iv_amount_delete -> {
                        // The amount becomes 0.0, not null. checkAll treats 0.0 as missing, and
                        // initView shows 0.0 through its non-null branch.
                        bean.amount = 0.0
                        holder.etAmountPrice.setText("")
                        mEditChangedListener?.onEditTextChanged(itemList)
                        holder.ivAmountDelete.visibility = View.GONE
                    }
                    R.id.iv_script_scene_delete -> {
                        // Clears the text through the Editable. The bean changes only if the scene
                        // watcher is attached at that moment.
                        holder.etScriptScene.text.clear()
                    }
                    R.id.iv_address_delete -> {
                        holder.etAddress.text.clear()
                    }

                    R.id.tv_use_start_time -> {//时间
                        // Opens the calendar at the stored start millis. On confirm, the dialog
                        // writes both the label and the bean.
                        DialogUtil.showCalendarDialog(holder.context,
                            bean.shotStartTime
                            , object : onCalendarConfirmListener {
                                override fun onConfirm(date: String, time: Long) {
                                    holder.tvUseStartTime.text = date
                                    bean.shotStartTime = time
                                }
                            })
                    }
                    R.id.tv_use_end_time -> {//时间
                        DialogUtil.showCalendarDialog(holder.context,
                            bean.shotEndTime
                            , object : onCalendarConfirmListener {
                                override fun onConfirm(date: String, time: Long) {
                                    holder.tvUseEndTime.text = date
                                    bean.shotEndTime = time
                                }
                            })
                    }
                }

            }
        }
        holder.tvUseStartTime.setOnClickListener(dialogOnclickLister)
        holder.tvUseEndTime.setOnClickListener(dialogOnclickLister)
        holder.ivScriptSceneDelete.setOnClickListener(dialogOnclickLister)
        holder.ivAddressDelete.setOnClickListener(dialogOnclickLister)
        holder.ivStartTimeDelete.setOnClickListener(dialogOnclickLister)
        holder.ivEndTimeDelete.setOnClickListener(dialogOnclickLister)
        holder.ivAmountDelete.setOnClickListener(dialogOnclickLister)
        holder.deleteLl.setOnClickListener(dialogOnclickLister)

        //category = 0  金额数量监听
        //category = 1  备注监听
        //category = 2  剧本剧场景/场地地址
        //剧本剧场景/场地地址
        val scriptSceneMonitor = CustomTextWatcher(itemList, position, 2)
        // The scene and address watchers share category 2, so id is set to each EditText's id to
        // tell them apart.
        scriptSceneMonitor.id = R.id.et_script_scene
        scriptSceneMonitor.mImageView = holder.ivScriptSceneDelete
        val addressMonitor = CustomTextWatcher(itemList, position, 2)
        addressMonitor.id = R.id.et_address
        addressMonitor.mImageView = holder.ivAddressDelete
        //备注
        val noteMonitor = CustomTextWatcher(itemList, position, 1)
        // The note watcher gets the counter label and its own EditText.
        noteMonitor.mTextView = holder.tvCountNote
        noteMonitor.mEditText = holder.etNote


        //金额数量
        val amountMonitor = CustomTextWatcher(itemList, position, 0)
        // Only the amount watcher gets the change listener and the capital-amount label.
        amountMonitor.listener = mEditChangedListener
        amountMonitor.mImageView = holder.ivAmountDelete
        amountMonitor.mTextView = holder.tvAmountCapital
        //这是对holder.et_amount_price监听,下面才是给et_amount_price添加监听

        val onFocusChangeLister = View.OnFocusChangeListener { view, hasFocus ->
            //是否获取到焦点
            if (hasFocus) {//获取焦点
                // On focus gain, the listener shows the field's clear icon when the field has text
                // and attaches that field's watcher. The note field has no clear icon.
                when (view?.id) {
                    R.id.et_script_scene -> {//剧本场景
                        if (holder.etScriptScene.text.isNotEmpty()) {
                            holder.ivScriptSceneDelete.visibility = View.VISIBLE
                        }
                        // Adding happens only on focus gain and removal on focus loss, so the same
                        // watcher is not stacked on a field twice.
                        holder.etScriptScene.addTextChangedListener(scriptSceneMonitor)
                    }
                    R.id.et_address -> {  //场地地址
                        if (holder.etAddress.text.isNotEmpty()) {
                            holder.ivAddressDelete.visibility = View.VISIBLE
                        }
                        holder.etAddress.addTextChangedListener(addressMonitor)
                    }
                    R.id.et_amount_price -> {//金额
                        if (holder.etAmountPrice.text.isNotEmpty()) {
                            holder.ivAmountDelete.visibility = View.VISIBLE
                        }
                        holder.etAmountPrice.addTextChangedListener(amountMonitor)
                    }
                    R.id.et_note -> {//备注
                        holder.etNote.addTextChangedListener(noteMonitor)
                    }
                }
            } else {
                //失去焦点
                when (view?.id) {
                    // On focus loss, the watcher is detached and the clear icon hidden.
                    // Programmatic setText in initView therefore reaches no watcher, unless the
                    // focus hook in onBindViewHolder has re-attached one.
                    R.id.et_script_scene -> {//剧本场景
                        holder.etScriptScene.removeTextChangedListener(scriptSceneMonitor)
                        holder.ivScriptSceneDelete.visibility = View.GONE
                    }
                    R.id.et_address -> {//场地地址
                        holder.etAddress.removeTextChangedListener(addressMonitor)
                        holder.ivAddressDelete.visibility = View.GONE
                    }
                    R.id.et_amount_price -> {//金额
                        holder.etAmountPrice.removeTextChangedListener(amountMonitor)
                        holder.ivAmountDelete.visibility = View.GONE
                    }
                    R.id.et_note -> {//备注
                        holder.etNote.removeTextChangedListener(noteMonitor)
                    }
                }
            }
        }
        // One focus listener is shared by all four EditTexts and branches on the view id.
        holder.etScriptScene.onFocusChangeListener = onFocusChangeLister
        holder.etAddress.onFocusChangeListener = onFocusChangeLister
        holder.etAmountPrice.onFocusChangeListener = onFocusChangeLister
        holder.etNote.onFocusChangeListener = onFocusChangeLister
    }

    private fun initView(holder: ViewHolder, position: Int) {
        //标题
        if (position < 9) {
            // Numbers below 10 are padded to two digits. Position 0 gives "01", position 8 gives
            // "09", and position 9 gives "10".
            holder.titleReimburseDetail.text = "报销明细 0${position + 1}"
        } else {
            holder.titleReimburseDetail.text = "报销明细 ${position + 1}"
        }

        // With a single row the delete button is hidden, so the list cannot be emptied from the
        // row buttons.
        if (itemCount == 1) {
            holder.deleteLl.visibility = View.GONE
        } else {
            holder.deleteLl.visibility = View.VISIBLE
        }

        //报销明细信息
        val bean = itemList[position]
        // Every bind writes expenseType 1 into the bean.
        bean.expenseType = 1
        val amount = bean.amount

        // A null name clears the field and hides its icon. Otherwise the stored text is shown. No
        // watcher is attached at this point, so the bean is not rewritten.
        if (bean.fieldName == null) {
            holder.ivScriptSceneDelete.visibility = View.GONE
            holder.etScriptScene.text.clear()
        } else {
            holder.etScriptScene.setText(bean.fieldName)
        }
        if (bean.fieldAddress == null) {
            holder.ivAddressDelete.visibility = View.GONE
            holder.etAddress.text.clear()
        } else {
            holder.etAddress.setText(bean.fieldAddress)
        }

        //使用开始时间
        if (bean.shotStartTime==null) {
            // A missing start time shows today's date and stores the current millis in the bean.
            // After a row has been shown, checkAll's null check for this time passes.
            holder.tvUseStartTime.text = DateUtils.getStringDateShort()
            holder.ivStartTimeDelete.visibility = View.GONE
            //数据
            bean.shotStartTime=System.currentTimeMillis()
        } else {
            // The field is a nullable var, so let is used instead of a smart cast.
            holder.tvUseStartTime.text = bean.shotStartTime?.let { DateUtils.timeToStringShort(it) }
        }

        //使用结束时间
        if (bean.shotEndTime == null) {
            holder.tvUseEndTime.text = DateUtils.getStringDateShort()
            holder.ivEndTimeDelete.visibility = View.GONE
            //数据
            bean.shotEndTime = System.currentTimeMillis()
        } else {
            holder.tvUseEndTime.text = bean.shotEndTime?.let { DateUtils.timeToStringShort(it) }
        }


        // A null amount leaves the field empty with a bare label. Otherwise NumUtil.getDecimal
        // formats the amount, and TransformUtil.toChinese renders that same formatted string for
        // the label.
        if (bean.amount == null) {
            holder.ivAmountDelete.visibility = View.GONE
            holder.etAmountPrice.setText("")
            holder.tvAmountCapital.text = "大写金额："
        } else {
            holder.etAmountPrice.setText(NumUtil.getDecimal(amount))
            holder.tvAmountCapital.text = "大写金额：" +
                    TransformUtil.toChinese(NumUtil.getDecimal(amount))
        }

        // A null remark is shown as an empty note field.
        val note = bean.remark
        if (note!=null) {
            holder.etNote.setText(note)
        } else {
            holder.etNote.setText("")
        }
    }

    /**
     * 检测所有数据是否填写正确
     */
    fun checkAll(context: Context): Boolean {
        // Beans are checked in list order, and each one in this order: scene, address, start, end,
        // end not before start, amount, remark. The first failure shows a toast and returns false.
        for (bean in itemList) {
            //剧本剧场景//场地地址
            //使用开始时间	//使用结束时间
            if (bean.fieldName.isNullOrEmpty()) {
                Toas.showShort(context, "请填写剧本场景")
                return false
            }
            if (bean.fieldAddress.isNullOrEmpty()) {
                Toas.showShort(context, "请填写场地地址")
                return false
            }
            // 0L counts as unset, just like null.
            if (bean.shotStartTime == null || bean.shotStartTime == 0L) {
                Toas.showShort(context, "请选择使用开始时间")
                return false
            }

            if (bean.shotEndTime == null || bean.shotEndTime == 0L) {
                Toas.showShort(context, "请选择使用结束时间")
                return false
            }

            // Both times are non-null here because the two checks above return otherwise. Equal
            // start and end times pass.
            if (bean.shotEndTime!! < bean.shotStartTime!!) {
                Toas.showShort(context, "拍摄结束时间不能小于开始时间")
                return false
            }
            //金额
            //费用说明
            if (bean.amount ==null ||bean.amount==0.0) {
                // Zero counts as missing, matching the 0.0 written when the amount is cleared.
                // Negative amounts are not rejected here.
                Toas.showShort(context, "请填写金额")
                return false
            }
            if (bean.remark.isNullOrEmpty()) {
                Toas.showShort(context, "费用说明不能为空")
                return false
            }

        }


        // Reached only when every bean passes, which includes an empty itemList.
        return true
    }

}
