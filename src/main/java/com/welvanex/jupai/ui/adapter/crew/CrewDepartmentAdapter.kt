/*
 * Lists departments, showing for each row the first character of the name, the full name and the
 * member count, with edit and delete actions. Edit opens an input dialog and sends the new name
 * through updateDept. Delete asks for confirmation and then calls delectDept. Both requests use
 * the token read in onCreateViewHolder and run through ioMain. On result code "00000" they call
 * mListener.onItemClick(0) so the owner can reload; any other code, or an error, only shows a
 * toast. The adapter never changes itemList itself.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.CrewDeptData
import com.welvanex.jupai.bean.bean.GeneralBean
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

import java.util.ArrayList

class CrewDepartmentAdapter : RecyclerView.Adapter<CrewDepartmentAdapter.ViewHolder>() {

    var mListener: OnRecyclerItemClickListener? = null
    /**
     * Read from SpUtil each time a view holder is created, so it is set before any row's click
     * handlers can run.
     */
    private var token: String? = null
    /**
     * The owner fills or replaces this list and must notify the adapter itself, usually after the
     * onItemClick(0) signal.
     */
    var itemList: ArrayList<CrewDeptData> = ArrayList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context get() = itemView.context
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title_department)
        val tvImage = itemView.findViewById<TextView>(R.id.tv_image_department)
        val tvCount = itemView.findViewById<TextView>(R.id.tv_department_count)
        val editLl = itemView.findViewById<LinearLayout>(R.id.edit_department_ll)
        val deleteLl = itemView.findViewById<LinearLayout>(R.id.delete_department_ll)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_crew_department, parent, false)
        token = SpUtil.getInstance().getString("token")
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = itemList[position]

        // A new listener is built on each bind and shared by both action layouts. It branches on
        // the clicked view's id, and data is captured from this bind.
        val listener = object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                when (v.id) {
                    R.id.edit_department_ll -> {
                        MaterialDialog.Builder(holder.context)
                                .title("部门名称")
                                .input("请填写部门名称", "") { dialog: MaterialDialog, input: CharSequence? ->
                                    if (input.isNullOrEmpty()) {
                                        Toas.showShort(holder.context, "部门名称不能为空")
                                    } else {
                                        // Sends the row's id with the typed text converted to a
                                        // String.
                                        val observable = NetWork.service.updateDept(token, data.id, input.toString())
                                        ioMain(observable).subscribe({ bean: GeneralBean ->
                                            when (bean.code) {
                                                "00000" -> {
                                                    dialog.dismiss()
                                                    // Always passes 0, whichever row was edited, so the
                                                    // value carries no row index and only signals that
                                                    // the list should reload.
                                                    mListener?.onItemClick(0)
                                                }
                                                else -> {
                                                    Toas.showShort(holder.context, bean.message)
                                                }
                                            }
                                        }, { Toas.showShort(holder.context, "${it.message}") })
                                    }
                                }
                                .negativeText("取消")
                                .positiveText("修改")
                                .show()
                    }
                    R.id.delete_department_ll -> {
                        MaterialDialog.Builder(holder.context)
                                .title("删除部门")
                                .content("删除后，该部门下的成员将失去部门归属，确定删除？")
                                .negativeText("取消")
                                .positiveText("删除")
                                .onPositive { dialog: MaterialDialog, _: DialogAction ->
                                    dialog.dismiss()
                                    val observable = NetWork.service.delectDept(token, data.id)
                                    ioMain(observable).subscribe({ bean ->
                                        when (bean.code) {
                                            "00000" -> {
                                                // Uses the same 0 reload signal as a successful
                                                // edit.
                                                mListener?.onItemClick(0)
                                            }
                                            else ->
                                                Toas.showShort(holder.context, bean.message)
                                        }
                                    }, { Toas.showShort(holder.context, "${it.message}") })
                                }
                                .show()
                    }
                }
            }
        }
        holder.editLl.setOnClickListener(listener)
        holder.deleteLl.setOnClickListener(listener)
        // Needs a non-null, non-empty deptName: a null name throws at !!, and an empty one throws
        // in substring(0, 1). For example, "Sales" shows "S".
        holder.tvImage.text = data.deptName!!.substring(0, 1)
        holder.tvTitle.text = data.deptName
        // Appends 人 to the member count, so num 5 displays as "5人".
        holder.tvCount.text = "${data.num}人"

    }
}
