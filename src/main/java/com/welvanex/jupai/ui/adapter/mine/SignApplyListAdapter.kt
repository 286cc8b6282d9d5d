/*
 * Shows sign applications as list rows with applicant name, content, status text, a short-format
 * creation time and an avatar loaded by Glide. Tapping a row opens SignDetailActivity for that
 * application's applyId.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.SignApplyListData
import com.welvanex.jupai.ui.activity.mine.SignDetailActivity
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

class SignApplyListAdapter : RecyclerView.Adapter<SignApplyListAdapter.VH>() {
    /**
     * Bound directly by position, so the owner must notify the adapter after replacing or editing
     * it.
     */
    var itemList = arrayListOf<SignApplyListData>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sign_apply, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_sign_person = itemView.findViewById<ImageView>(R.id.iv_sign_person)
        val iv_attestation = itemView.findViewById<ImageView>(R.id.iv_attestation)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_job = itemView.findViewById<TextView>(R.id.tv_job)
        val tv_status = itemView.findViewById<TextView>(R.id.tv_status)
        val tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        val context: Context get() = itemView.context
        fun setData(data: SignApplyListData) {
            tv_name.text = data.applyUserName
            // tv_job is filled from the same content field that is also wrapped into tv_content.
            tv_job.text = data.content
            tv_status.text = data.statusStr
            tv_content.text = "提交了<寻求合作" + data.content + ">的签约申请"
            // createTime goes through DateUtils.timeToStringShort, whose output format is decided
            // there.
            tv_time.text = DateUtils.timeToStringShort(data.createTime)
            // The touxiang drawable shows while Glide loads imageUrl.
            Glide.with(context).load(data.imageUrl)
                    .placeholder(R.drawable.touxiang)
                    .into(iv_sign_person)

            // Replaced on each bind, so a tap opens the application currently bound.
            // SignDetailActivity reads the id under the "applyId" key.
            itemView.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View?) {
                    val intent = Intent(context, SignDetailActivity::class.java)
                    intent.putExtra("applyId", data.applyId)
                    context.startActivity(intent)
                }
            })
        }
    }
}
