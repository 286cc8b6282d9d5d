/*
 * Renders cooperation listings. onBindViewHolder builds a fresh horizontal tag list for each row
 * and fills the title, schedule range, city, plan text, publisher and two images. It also sets a
 * click that opens ChanceActivity with the row's projectId and cooperationId. ViewHolder only
 * caches the row's views and exposes the item view's context for Glide and intents. itemList is
 * read by position, so any change to it needs a notify call from outside this code.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.SquareCooperationListData
import com.welvanex.jupai.ui.activity.square.ChanceActivity
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import kotlinx.android.synthetic.main.item_chance.view.*

class ChanceAdapter : RecyclerView.Adapter<ChanceAdapter.ViewHolder>() {
    var itemList = arrayListOf<SquareCooperationListData>()

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_chance, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = itemList[position]
        // Each row gets its own tag adapter, so rows do not share (and overwrite) one tag list.
        val tagAdapter = TagAdapter()
        // Tags are the type values first, then the subject values, each split on commas. For
        // example, type "a,b" and subject "c" give three tags: a, b, c. An empty string yields one
        // empty tag.
        tagAdapter
            .itemList
            .addAll(data.type.split(","))
        tagAdapter
            .itemList
            .addAll(data.subject.split(","))
        holder.rvTag.adapter = tagAdapter
        // A new horizontal LinearLayoutManager is attached on each bind, together with the new
        // adapter.
        holder.rvTag.layoutManager = LinearLayoutManager(holder.context, LinearLayoutManager.HORIZONTAL, false)
        holder.itemView.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                val intent = Intent(holder.context, ChanceActivity::class.java)
                intent.putExtra("projectId",data.projectId)
                intent.putExtra("cooperationId",data.cooperationId)
                holder.context.startActivity(intent)
            }
        })
        holder.tv_name.text = "寻求合作${data.content}"
        // Both timestamps use the year.month pattern and are joined by a hyphen, so the row shows
        // only the start and end months, not days.
        holder.tv_time.text =
            DateUtils.timeStamp2Date(data.scheduleStart, "yyyy.MM") + "-" + DateUtils.timeStamp2Date(
                data.scheduleEnd,
                "yyyy.MM"
            )

        holder.tv_city.text = data.city
        var plan = ""
        // Each scheme becomes a "· " bullet line ending in a newline. Two schemes A and B give "·
        // A\n· B\n", and an empty list clears the text.
        for (i in 0 until data.schemeList.size) {
            plan += "· ${data.schemeList[i]}\n"
        }
        holder.tv_plan1.text = plan


        holder.tv_publish_time.text = data.interval
        holder.tv_company.text = data.accountName
        Glide
            .with(holder.context)
            .load(data.imageUrl)
            .placeholder(R.drawable.touxiang)
            .into(holder.iv_company)
        Glide
            .with(holder.context)
            .load(TypeUtil.getCoopIv(data.status))
            .into(holder.iv_status)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Found by id, rather than through the synthetic view properties used for the other
         * fields.
         */
        val rvTag: RecyclerView = view.findViewById(R.id.rv_tag)
        val tv_name = view.tv_name
        val tv_time = view.tv_time
        val tv_city = view.tv_city
        val tv_plan1 = view.tv_plan1
        val tv_plan2 = view.tv_plan2
        val tv_plan3 = view.tv_plan3
        val tv_company = view.tv_company
        val tv_publish_time = view.tv_publish_time
        val iv_status = view.iv_status
        val iv_company = view.iv_company
        val context: Context
            get() = itemView.context


    }
}
