/*
 * Shows a list of sign-up applications as rows. The adapter inflates item_apply_send_me for each
 * row and hands that row's SignApplyListData to VH.setData. setData fills the texts, the time, the
 * avatar and a status icon, and sets a click handler. Callers fill or replace itemList and must
 * notify the adapter themselves, since nothing here calls a notify method. A click opens
 * SignDetailActivity or ContractDetailActivity, depending on whether the application already has a
 * contract id.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.SignApplyListData
import com.welvanex.jupai.ui.activity.mine.ContractDetailActivity
import com.welvanex.jupai.ui.activity.mine.SignDetailActivity
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import kotlinx.android.synthetic.main.item_apply_send_me.view.*

import java.text.SimpleDateFormat
import java.util.Date

class ApplySendMeAdapter : RecyclerView.Adapter<ApplySendMeAdapter.VH>() {
    /**
     * Backing list read by position on every bind; changing it without a notify call leaves the
     * shown rows stale.
     */
    var itemList = arrayListOf<SignApplyListData>()
    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_apply_send_me, parent, false)
        )
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val iv_sign_person = view.iv_sign_person
        val iv_attestation = view.iv_attestation
        val tv_name = view.tv_name
        val tv_job = view.tv_job
        val tv_status = view.tv_status
        val tv_content = view.tv_content
        val tv_time = view.tv_time
        val iv_status = view.iv_status
        val context: Context
            get() = itemView.context

        fun setData(data: SignApplyListData) {
            tv_name.text = data.applyUserName
            tv_job.text = data.content
            // Null and empty workLimit both hide the label. The other branch sets VISIBLE because
            // a recycled view may still be GONE from an earlier row.
            if (data.workLimit.isNullOrEmpty()) {
                tv_status.visibility = View.GONE
            } else {
                tv_status.text = data.workLimit
                tv_status.visibility = View.VISIBLE
            }
            tv_content.text = data.resume
            // createTime goes through Date(Long), so it is read as milliseconds since the epoch.
            // It is shown in the device's default time zone as year, month and day, then hour and
            // minute on a 24-hour clock.
            val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
            tv_time.text = sdf.format(Date(data.createTime))
            Glide
                .with(context)
                .load(data.imageUrl)
                .placeholder(R.drawable.touxiang)
                .into(iv_sign_person)

            Glide
                .with(context)
                .load(TypeUtil.getApplySendMeIv(data.status))
                .into(iv_status)
            // The listener is replaced on every bind, so a recycled row opens the item it
            // currently shows rather than an earlier one.
            itemView.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(v: View) {
                    // An empty contractId sends only applyId to the sign detail screen; otherwise
                    // both applyId and contractId go to the contract screen.
                    if (data.contractId!!.isEmpty()) {
                        val intent =
                            Intent(context, SignDetailActivity::class.java)
                        intent.putExtra("applyId", data.applyId)
                        context.startActivity(intent)
                    } else {
                        val intent =
                            Intent(context, ContractDetailActivity::class.java)
                        intent.putExtra("applyId", data.applyId)
                        intent.putExtra("contractId", data.contractId)
                        context.startActivity(intent)
                    }
                }
            })
        }
    }
}
