/*
 * Builds three pieces of UI. A drop-down filter popup keeps the chosen type and status in
 * companion fields that persist across openings and reports them through a callback on confirm. A
 * centered calendar dialog reports the picked day as both a string and a timestamp. A one-button
 * informational dialog closes the set. The popup reuses one lazily created adapter, replacing its
 * listener and labels on every call, and dims the host activity window until the popup is
 * dismissed.
 */
package com.welvanex.jupai.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CalendarView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.adapter.crew.FilterAdapter
import com.welvanex.jupai.util.callbacks.FilterConfirmCallBack
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.util.callbacks.onCalendarConfirmListener

class DialogUtil {
    companion object {
        /**
         * Holds the selected type between popup openings; setFilterState writes it, and confirm
         * reads it.
         */
        var filterType :Int ?= null
        /**
         * Selected status code, or null when the first entry of the status list is chosen.
         */
        var filterStatus :Int ?= null
        internal val mFilterAdapter :FilterAdapter by lazy {
            FilterAdapter()
        }
        fun showFilterPopup(
            context: Activity,
            viewDropDown: View, isHaveStatus: Int,isHaveSearch:Boolean ,callBack: FilterConfirmCallBack) {
            val view = LayoutInflater.from(context).inflate(R.layout.filter_dialog, null)
            val screenWidth = context.resources.displayMetrics.widthPixels
            val window = PopupWindow(
                view, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val searchLl = view.findViewById(R.id.search_ll) as LinearLayout
            val filterTypeLl = view.findViewById(R.id.filter_type_ll) as LinearLayout
            val filterStateLl = view.findViewById(R.id.filter_state_ll) as LinearLayout
            val group = view.findViewById(R.id.rg_root_1) as RadioGroup
            val filter_1_1 = view.findViewById(R.id.filter_1_1) as RadioButton
            val filter_1_2 = view.findViewById(R.id.filter_1_2) as RadioButton
            val filter_1_3 = view.findViewById(R.id.filter_1_3) as RadioButton
            val filter_1_4 = view.findViewById(R.id.filter_1_4) as RadioButton
            val etSearch = view.findViewById(R.id.et_search) as EditText
            val confirmBtn = view.findViewById(R.id.confirm_btn) as Button
            val rvFilter = view.findViewById(R.id.rv_filter) as RecyclerView
            // Parallel to the adapter's labels: position i in the grid maps to status[i]. It stays
            // empty when isHaveStatus is 0 or any value the when below does not match.
            var status = ArrayList<Int?>()
            mFilterAdapter.mListner = object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    // RecyclerView throws if notified while it is computing a layout, so in that
                    // case the refresh is posted to run afterwards.
                    if(rvFilter.isComputingLayout){
                        rvFilter.post{
                            mFilterAdapter.notifyDataSetChanged()
                        }
                    }else{
                        mFilterAdapter.notifyDataSetChanged()
                    }
                    // The lambda captures the variable, not its initial value, so it sees the list
                    // reassigned in the when below. Position 0 always maps to null in every filled
                    // list.
                    filterStatus = status[position]
                }
                override fun onCheckedChange(position: Int, id: Int, isChecked: Boolean) {

                }
            }
            when (isHaveStatus) {
                1 ->{
                    filterStateLl.visibility = View.VISIBLE
                    status = arrayListOf(
                        null, 3, 4, 5,7,6)
                    mFilterAdapter.filterList = 
                        arrayListOf("全部", "审批中", "等待财务处理", "审批拒绝", "财务驳回", "已完成")
                    
                }
                0 -> filterStateLl.visibility = View.GONE
                2 ->{
                    filterStateLl.visibility = View.VISIBLE
                    status = arrayListOf(
                        null, 1,3, 4, 5,7,6,2)
                    mFilterAdapter.filterList = 
                        arrayListOf("全部", "待审批", "审批中", "等待财务处理",  "审批拒绝", "财务驳回", "已完成", "已撤回")
                    
                }
                3 ->{
                    filterStateLl.visibility = View.VISIBLE
                    status = arrayListOf(
                        null, 3, 4, 5, 7,6)
                    mFilterAdapter.filterList = 
                        arrayListOf("全部", "审批中", "等待财务处理", "审批拒绝", "财务驳回", "已完成")
                    }
            }
            // Restores the previous selection by value. For example, with isHaveStatus 2 and
            // filterStatus 5 the index is 4. A null filterStatus gives 0, and a value not in the
            // list gives -1.
            mFilterAdapter.index = status.indexOf(filterStatus)
            rvFilter.adapter = mFilterAdapter
            // Three columns, so the eight labels of case 2 take three rows.
            rvFilter.layoutManager = GridLayoutManager(context, 3)
            if (isHaveSearch) {
                searchLl.visibility = View.VISIBLE
            } else {
                searchLl.visibility = View.GONE
            }

            group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    setFilterState(checkedId)
                }
            })
            // The change listener is attached first, so checking a button here also runs
            // setFilterState with the same mapping. A filterType outside null and 1–3 leaves no
            // button checked.
            if(filterType==null){
                filter_1_1.isChecked = true
            }else if(filterType==1){
                filter_1_2.isChecked = true
            }else if(filterType==2){
                filter_1_3.isChecked = true
            }else if(filterType==3){
                filter_1_4.isChecked = true
            }
            confirmBtn.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View) {
                    // Dismissing first fires the dismiss listener, which restores the activity
                    // window before the callback runs. The search text is sent even when the
                    // search row is hidden, as an empty string if nothing was typed.
                    window.dismiss()
                    callBack.onConfirm(filterType, filterStatus, etSearch.text.toString())
                }
            })

            window.isOutsideTouchable = true
            window.isFocusable = true
            // Runs on every dismissal, including outside touches, and puts alpha and dimAmount
            // back to 1.0.
            window.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    val lp = context.window.attributes
                    lp.alpha = 1.0f  //0.0-1.0

                    lp.dimAmount = 1.0f
                    context.window.attributes = lp

                }

            })
            // Fades the host activity to 0.85 while the popup is showing; the dismiss listener
            // undoes this.
            val lp = context.window.attributes
            lp.alpha = 0.85f  //0.0-1.0
            lp.dimAmount = 0.85f
            context.window.attributes = lp
            window.setBackgroundDrawable(BitmapDrawable())
            window.isOutsideTouchable = true
            window.showAsDropDown(viewDropDown)
        }

        /**
         * Maps a radio button id to filterType. A null or unrecognised id leaves the current value
         * unchanged.
         */
        internal fun setFilterState(type: Int?) {
            if (type != null) {
                when (type) {
                    R.id.filter_1_1 -> filterType = null
                    R.id.filter_1_2 -> filterType = 1
                    R.id.filter_1_3 -> filterType = 2
                    R.id.filter_1_4 -> filterType = 3
                }

            }

        }

        /**
         * Shows the dialog and, on confirm, passes the chosen day to the listener as text and as
         * the `time` value.
         */
        fun showCalendarDialog(context: Context,defaultDate :Long ?,onCalendarConfirmListener: onCalendarConfirmListener){
            val dialog = Dialog(context)
            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.dialog_calendarview, null)
            val calendarView = v.findViewById(R.id.calendar) as CalendarView
            val tvConfirm = v.findViewById(R.id.tv_confirm) as TextView
            val tvCancel = v.findViewById(R.id.tv_cancel) as TextView
            val tvYear = v.findViewById(R.id.tv_year) as TextView
            val tvDay = v.findViewById(R.id.tv_day) as TextView
            // date and time are updated by the change listener and read on confirm. If the user
            // never changes the day, time keeps its initial value.
            var date = ""
            var time = 0L
            // With no usable default, the calendar keeps its own current date and time is today's.
            if(defaultDate==null||defaultDate==0L){
                date= DateUtils.getStringDateShort()
                time = DateUtils.getStringToDate(date, "yyyy-MM-dd")
            }else{
                // A given default is used exactly as passed, not rounded to the start of its day.
                time = defaultDate
                calendarView.date = defaultDate
            }
            // The header labels are read back from the calendar, so without a default they show
            // the calendar's own current date.
            tvYear.text = DateUtils.timeStamp2Date(
                calendarView.date,
                "yyyy年"
            )
            tvDay.text = DateUtils.timeStamp2Date(
                calendarView.date,
                "MM月dd日"
            )+ DateUtils.getWeek(calendarView.date)
            // CalendarView months start at 0, hence month + 1. Only the day is zero-padded, so
            // month index 2 and day 7 give "year-3-07" and "3月07日".
            calendarView.setOnDateChangeListener { view, year, month, dayOfMonth ->
                if (dayOfMonth < 10) {
                    date = "$year-${month + 1}-0$dayOfMonth"
                    tvDay.text = (month + 1).toString()+ "月0" + dayOfMonth+"日"+DateUtils.getWeek(DateUtils.getStringToDate(date,"yyyy-MM-dd"))
                } else {
                    date = "$year-${month + 1}-$dayOfMonth"
                    tvDay.text =
                        (month + 1).toString() + "月" + dayOfMonth+"日"+DateUtils.getWeek(DateUtils.getStringToDate(date,"yyyy-MM-dd"))
                }
                // The timestamp is recomputed by parsing the built string, so it matches whatever
                // getStringToDate returns for that day.
                time = DateUtils.getStringToDate(date, "yyyy-MM-dd")

                tvYear.text =  year.toString() + "年"
            }
            tvCancel.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dialog.dismiss()
                }

            })
            tvConfirm.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The listener gets a string formatted from time together with the raw time
                    // value, then the dialog closes.
                    onCalendarConfirmListener.onConfirm(DateUtils.timeToStringShort(time),time)
                    dialog.dismiss()
                }
            })
            var params: WindowManager.LayoutParams? = null
            // The content must be set before the window attributes are read and resized below.
            dialog.setContentView(v)
            val window = dialog.window
            if (window != null) {
                // This is the window's own attributes object, so setting width and height below
                // changes it in place before show.
                params = window.attributes
            }
            if (params != null) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            if (params != null) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            window?.setGravity(Gravity.CENTER)
            // The window animation comes from this style; the dialog itself is centered by
            // setGravity above.
            window?.setWindowAnimations(R.style.BottomDialog_Animation)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
        /**
         * Shows a fixed message with a single button that only closes the dialog.
         */
        fun showWaitDialog(context: Context){
            MaterialDialog.Builder(context)
                .content("请联系客服进行项目创建申请\n联系电话：0000-00000000")
                .negativeText("确定")
                .show()
        }
    }

}
