/*
 * Shows a list of résumé work entries, each with a crew-name-and-year title, a role, a
 * Glide-loaded image and a review-status badge. Each bind first runs VH.setData, which fills the
 * views and puts a bottom-dialog listener on the edit icon. onBindViewHolder then sets its own
 * listener on that same icon, which replaces the first one. setData shows the edit icon for auth 2
 * and hides it for 0 and 1.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.ResumeListData
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.view.BottomDialog

class WorkAdapter : RecyclerView.Adapter<WorkAdapter.VH>() {

    var itemList: List<ResumeListData> = emptyList()

    /**
     * Receives the adapter position of a tapped edit icon; while it is null, taps do nothing.
     */
    var listener: OnRecyclerItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_work, parent, false))
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])
        holder.iv_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // position is the value captured at this bind, so it stays stale if rows move
                // without being rebound.
                listener?.onItemClick(position)
            }
        })
    }


    class VH constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_work = itemView.findViewById<TextView>(R.id.tv_work)
        val tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        val tv_auth = itemView.findViewById<TextView>(R.id.tv_auth)
        val iv_work = itemView.findViewById<ImageView>(R.id.iv_work)
        val iv_attestation = itemView.findViewById<ImageView>(R.id.iv_attestation)
        val iv_edit = itemView.findViewById<ImageView>(R.id.iv_edit)
        val ll_renzheng = itemView.findViewById<LinearLayout>(R.id.ll_renzheng)

        val context: Context get() = itemView.context

        fun setData(data: ResumeListData) {
            // The title is the crew name followed by inTime formatted with the "yyyy" pattern in
            // parentheses, giving a four-digit year.
            tv_work.text = data.crewName+"(" + DateUtils.timeStamp2Date(data.inTime,"yyyy") + ")"
            tv_content.text = data.position
            //加载图片
            Glide.with(context).load(data.imgUrl)
                    .placeholder(R.drawable.none_9_13)
                    .into(iv_work)
            //设置认证样式
            when (data.auth) {
                // auth 0 is pending review: edit hidden, label 待审核 and the unverified badge. Any
                // value other than 0, 1 or 2 matches no branch, so a recycled holder keeps the
                // previous row's label, badge and edit visibility.
                0 -> {
                    iv_edit.visibility = View.GONE
                    tv_auth.text = "待审核"
                    Glide.with(context).load(R.drawable.un_attestation).into(iv_attestation)
                }
                // auth 1 is certified: edit hidden and the attestation badge shown.
                1 -> {
                    iv_edit.visibility = View.GONE
                    tv_auth.text = "聚拍认证"
                    Glide.with(context).load(R.drawable.attestation).into(iv_attestation)
                }
                // auth 2 is a rejected review, the only state that shows the edit icon.
                2 -> {
                    iv_edit.visibility = View.VISIBLE
                    tv_auth.text = "审核驳回"
                    Glide.with(context).load(R.drawable.un_attestation).into(iv_attestation)
                }
            }
            iv_edit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A new BottomDialog is built for each tap. Of its callbacks, edit and delete
                    // only show a short "not yet available" toast, while open and close do
                    // nothing.
                    val dialog = BottomDialog(context)
                    dialog.setVisibility(true, true, false, false)
                    dialog.show(object : BottomDialog.BottomDialogCallBack {

                        override fun onEditClick() {
                            Toas.showShort(context, "暂未开放此功能")
                        }

                        override fun onDeleteClick() {
                            Toas.showShort(context, "暂未开放此功能")
                        }

                        override fun onOpenClick() {
                        }

                        override fun onCloseClick() {

                        }

                    })
                }
            })
        }
    }

}
