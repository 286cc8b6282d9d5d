/*
 * Full-width dialog pinned to the bottom of the screen, with four action rows. Callers pick the
 * visible rows with setVisibility, may set the edit row's text, then call show with a callback.
 * Each row dismisses the dialog before calling its own callback method.
 */
package com.welvanex.jupai.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welvanex.jupai.R

/**
 * 底部操作弹窗：编辑/删除/开启/关闭四行，点击一行后关闭弹窗并回调。
 */
class BottomDialog(context: Context) : Dialog(context) {

    private val tvEdit: TextView
    private val tvDelete: TextView
    private val tvOpen: TextView
    private val tvClose: TextView

    init {
        // Must come before the findViewById calls below, or they find no views.
        setContentView(R.layout.dialog_bottom)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(true)
        tvEdit = findViewById(R.id.tv_dialog_edit)
        tvDelete = findViewById(R.id.tv_dialog_delete)
        tvOpen = findViewById(R.id.tv_dialog_open)
        tvClose = findViewById(R.id.tv_dialog_close)
    }

    fun setVisibility(edit: Boolean, delete: Boolean, open: Boolean, close: Boolean) {
        tvEdit.visibility = if (edit) View.VISIBLE else View.GONE
        tvDelete.visibility = if (delete) View.VISIBLE else View.GONE
        tvOpen.visibility = if (open) View.VISIBLE else View.GONE
        tvClose.visibility = if (close) View.VISIBLE else View.GONE
    }

    //编辑行显示的文字，如手机号、微信号
    fun setEditText(text: String?) {
        tvEdit.text = text
    }

    //简历的联系方式：同时标明是否对外公开
    fun setEditText(text: String?, isOpen: Boolean) {
        // For example, "138" with isOpen true shows "138（已公开）".
        tvEdit.text = "$text（${if (isOpen) "已公开" else "未公开"}）"
    }

    /**
     * Listeners are replaced on every call, so the latest callback wins. Rows set to GONE still
     * get listeners but cannot be tapped.
     */
    fun show(callBack: BottomDialogCallBack) {
        tvEdit.setOnClickListener { dismiss(); callBack.onEditClick() }
        tvDelete.setOnClickListener { dismiss(); callBack.onDeleteClick() }
        tvOpen.setOnClickListener { dismiss(); callBack.onOpenClick() }
        tvClose.setOnClickListener { dismiss(); callBack.onCloseClick() }
        show()
    }

    interface BottomDialogCallBack {
        fun onEditClick()
        fun onDeleteClick()
        fun onOpenClick()
        fun onCloseClick()
    }
}
