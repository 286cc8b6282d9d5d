/*
 * Shows a list of cooperation entries as cards built from the item_chance layout. Each card shows
 * type and subject tags, a schedule range, the city, up to three schemes, the publisher and a
 * status icon, and a click opens ChanceActivity for that entry. The caller fills the public
 * itemList, which getItemCount and onBindViewHolder both read. Nothing here notifies RecyclerView,
 * so changes to the list appear only after the caller signals them.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.SquareCooperationListData
import com.welvanex.jupai.ui.activity.square.ChanceActivity
import com.welvanex.jupai.ui.adapter.square.TagAdapter
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

class ApplyAccountAdapter : RecyclerView.Adapter<ApplyAccountAdapter.ViewHolder>(){

    /**
     * Adapter position equals the index in this list, and onBindViewHolder reads it directly with
     * no bounds check of its own.
     */
    var itemList = ArrayList<SquareCooperationListData>()

    /**
     * Looks up every child view once, when the holder is created, so rebinding a recycled row does
     * not search the view tree again.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        val rvTag: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_tag)
        val tv_city = itemView.findViewById<TextView>(R.id.tv_city)
        val tv_plan1 = itemView.findViewById<TextView>(R.id.tv_plan1)
        val tv_plan2 = itemView.findViewById<TextView>(R.id.tv_plan2)
        val tv_plan3 = itemView.findViewById<TextView>(R.id.tv_plan3)
        val tv_publish_time = itemView.findViewById<TextView>(R.id.tv_publish_time)
        val iv_company = itemView.findViewById<ImageView>(R.id.iv_company)
        val tv_company = itemView.findViewById<TextView>(R.id.tv_company)

        val iv_status = itemView.findViewById<ImageView>(R.id.iv_status)
        // Read from itemView on each access; the bind code uses it for the tag layout manager, the
        // click intent and both Glide loads.
        val context: Context
            get() = itemView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false lets the row resolve its layout params from the
        // RecyclerView, which attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chance, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int  = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = itemList[position]

        // Each row gets its own tag adapter, so rows do not share (and overwrite) one tag list.
        val mTagAdapter = TagAdapter()
        // Type tags come before subject tags; "a,b" yields two tags, and an empty field still adds
        // one empty tag because Kotlin's split returns a single empty string.
        mTagAdapter.itemList.addAll(data.type.split(","))
        mTagAdapter.itemList.addAll(data.subject.split(","))

        holder.rvTag.adapter = mTagAdapter
        // A new horizontal layout manager is created on every bind, together with the new adapter
        // above.
        holder.rvTag.layoutManager = LinearLayoutManager(holder.context, RecyclerView.HORIZONTAL, false)

        // The listener is set again on each bind, so a recycled row opens the entry now bound to
        // it, not the one bound before; the handler overrides onSingleClick rather than onClick.
        holder.itemView.setOnClickListener(object : OnOneOffClickListener(){
            override fun onSingleClick(v: View?) {
                val intent = Intent(holder.context, ChanceActivity::class.java)
                // Both ids are taken from the captured data object, so the values are fixed when
                // the row is bound.
                intent.putExtra("projectId", data.projectId)
                intent.putExtra("cooperationId", data.cooperationId)
                holder.context.startActivity(intent)
            }
        })

        // A fixed label is put in front of the content text.
        holder.tv_name.text = "寻求合作" + data.content
        // Both ends use the "yyyy.MM" pattern and are joined with a hyphen into one start-end
        // string.
        holder.tv_time.text = DateUtils.timeStamp2Date(data.scheduleStart, "yyyy.MM") + "-" + DateUtils.timeStamp2Date(data.scheduleEnd, "yyyy.MM")
        holder.tv_city.text = data.city

        // Only the first three schemes get a slot; entries past index 2 are dropped. The slots are
        // hidden first, so a recycled row shows none of the previous entry's schemes.
        holder.tv_plan1.visibility = View.GONE
        holder.tv_plan2.visibility = View.GONE
        holder.tv_plan3.visibility = View.GONE
        // With four schemes, indexes 0 to 2 fill the three slots and index 3 matches no branch;
        // with one scheme only tv_plan1 is shown.
        for ((index, item) in data.schemeList.withIndex()){
            when(index){
                0->{
                    holder.tv_plan1.visibility = View.VISIBLE
                    holder.tv_plan1.text = "· $item"
                }
                1->{
                    holder.tv_plan2.visibility = View.VISIBLE
                    holder.tv_plan2.text = "· $item"
                }
                2->{
                    holder.tv_plan3.visibility = View.VISIBLE
                    holder.tv_plan3.text = "· $item"
                }
            }
        }

        holder.tv_publish_time.text = data.interval
        holder.tv_company.text = data.userName

        // The placeholder shows until the image loads; the image goes to iv_company, while
        // tv_company gets the user name.
        Glide.with(holder.context).load(data.imageUrl).placeholder(R.drawable.touxiang).into(holder.iv_company)

        // Glide loads whatever TypeUtil.getCoopIv returns for this status into the status icon.
        Glide.with(holder.context).load(TypeUtil.getCoopIv(data.status)).into(holder.iv_status)
    }
}
