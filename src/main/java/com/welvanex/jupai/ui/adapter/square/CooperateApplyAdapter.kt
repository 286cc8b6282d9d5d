/*
 * Binds cooperation entries into rows inflated from item_detail_coop, each showing the content, a
 * month range, the city, a status image and optional remuneration and revenue-share sections. The
 * holder looks up its views once when it is created, and onBindViewHolder fills them from itemList
 * by position. Every visibility is set on each bind because holders are recycled. Tapping a row
 * opens ChanceActivity with that entry's projectId and cooperationId.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.SquareCooperationListData
import com.welvanex.jupai.ui.activity.square.ChanceActivity
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

class CooperateApplyAdapter : RecyclerView.Adapter<CooperateApplyAdapter.ViewHolder>() {
    /**
     * Callers replace or change this list directly and the adapter sends no change notifications
     * itself, so a notify call must follow any change.
     */
    var itemList = ArrayList<SquareCooperationListData>()
    private val mTagAdapter by lazy { TagAdapter() }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_detail_coop, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = itemList[position]
        // A new listener is set on each bind so the click uses the data captured for this
        // position, not data left from a recycled row.
        holder.itemView.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                holder.context.startActivity(
                    Intent(holder.context, ChanceActivity::class.java).apply {
                        putExtra("projectId", data.projectId)
                        putExtra("cooperationId", data.cooperationId)
                    }
                )
            }
        })
        holder.tv_name.text = "寻求合作${data.content}"
        // Both ends use "yyyy.MM" and are joined by a hyphen into "yyyy.MM-yyyy.MM", so day and
        // time are dropped.
        holder.tv_time.text =
            "${DateUtils.timeStamp2Date(data.scheduleStart, "yyyy.MM")}-${
                DateUtils.timeStamp2Date(
                    data.scheduleEnd,
                    "yyyy.MM"
                )
            }"
        holder.tv_city.text = data.city
        Glide.with(holder.context).load(TypeUtil.getApplyIv(data.status)).into(holder.iv_status)
        // The edit icon is hidden on every row of this list.
        holder.iv_edit.visibility = View.GONE
        // Zero hides the section and any other value shows it; both branches are needed because a
        // recycled holder keeps the previous row's visibility.
        if (data.isRemuneration == 0) {
            holder.ll_remuneration.visibility = View.GONE
        } else {
            holder.ll_remuneration.visibility = View.VISIBLE
        }
        if (data.isSell == 0) {
            holder.ll_sell_scale.visibility = View.GONE
        } else {
            holder.ll_sell_scale.visibility = View.VISIBLE
        }
        // These texts are set whatever the flags above say; a hidden section only keeps them off
        // screen.
        holder.tv_remuneration.text =
            "${data.remuneration}/${TypeUtil.getNounStr(data.noun)}"
        holder.tv_sellScale.text = "${data.sellScale}的项目收益权分红"
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Taken from the inflated view, so it is the parent's context, used both for startActivity
         * and for Glide.
         */
        val context: Context = itemView.context
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_city = itemView.findViewById<TextView>(R.id.tv_city)
        val tv_remuneration = itemView.findViewById<TextView>(R.id.tv_remuneration)
        val tv_sellScale = itemView.findViewById<TextView>(R.id.tv_sellScale)
        val iv_edit = itemView.findViewById<ImageView>(R.id.iv_edit)
        val iv_status = itemView.findViewById<ImageView>(R.id.iv_status)
        val ll_remuneration = itemView.findViewById<LinearLayout>(R.id.ll_remuneration)
        val ll_sell_scale = itemView.findViewById<LinearLayout>(R.id.ll_sell_scale)

    }
}
