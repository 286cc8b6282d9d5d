/*
 * Shows the chosen auditors as avatar items followed by one trailing add tile, all backed by the
 * public itemList that callers fill. Tapping the add tile opens AddressBookActivity with the ids
 * already in the list. The close icon removes a non-default auditor and redraws the whole list.
 * memberList turns the current list into JSON for sending on.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.DefaultAuditorData
import com.welvanex.jupai.bean.bean.SenderBean
import com.welvanex.jupai.ui.activity.crew.AddressBookActivity
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

/**
 * 添加审核人列表适配器
 */
class AddAuditorAdapter : RecyclerView.Adapter<AddAuditorAdapter.ViewHolder>() {
    /**
     * Each entry sits at the adapter position equal to its index, and the list size is the
     * position of the trailing add tile.
     */
    var itemList: ArrayList<DefaultAuditorData> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_add_person, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // One extra slot for the add tile, so an empty list still shows one item: with 2 auditors
        // this returns 3.
        return itemList.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the last position, equal to itemList.size, is the add tile: with 2 auditors,
        // positions 0 and 1 are people and 2 is the add tile.
        if (position == itemList.size) {
            // Visibilities are set in both branches because holders are recycled, and a holder
            // last used for a person may show the add tile next.
            holder.iv_close.visibility = View.GONE
            holder.tvName.visibility = View.GONE
            holder.tvDefault.visibility = View.GONE
            Glide.with(holder.context)
                .load(R.drawable.add)
                .into(holder.iv_add_person)
        } else {
            holder.tvName.visibility = View.VISIBLE
            val data = itemList[position]
            holder.tvName.text = data.userName
            Glide.with(holder.context)
                .load(data.imageUrl)
                .placeholder(R.drawable.touxiang)
                .into(holder.iv_add_person)

            // Only values 0 and 1 are handled; any other value leaves iv_close and tvDefault as
            // the recycled holder had them.
            when (data.isDefault) {//是否是默认审核人  0不是 1是
                0 -> {
                    holder.iv_close.visibility = View.VISIBLE
                    holder.tvDefault.visibility = View.GONE
                }
                1 -> {
                    holder.iv_close.visibility = View.GONE
                    holder.tvDefault.visibility = View.VISIBLE
                }
            }
        }
        // The listener is set on every item, but only the add tile acts on a tap.
        holder.itemView.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View?) {
                if (position == itemList.size) {
                    // The current user ids go to the picker as "idList", together with
                    // "add_person_type" set to 0.
                    val list: ArrayList<Int> = ArrayList()
                    itemList.forEach() {
                        list.add(it.userId)
                    }
                    val intent = Intent(holder.context, AddressBookActivity::class.java)
                    intent.putExtra("add_person_type", 0)
                    intent.putExtra("idList", list)
                    holder.context.startActivity(intent)
                }
            }
        })
        //删除人
        holder.iv_close.setOnClickListener {
            // The position was captured when this item was bound; notifyDataSetChanged rebinds
            // every item, so each listener gets its new position.
            itemList.removeAt(position)
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_add_person = itemView.findViewById(R.id.iv_item_add_person) as ImageView
        val iv_close = itemView.findViewById(R.id.iv_close) as ImageView
        val tvName = itemView.findViewById(R.id.tv_add_person_name) as TextView
        val tvDefault = itemView.findViewById(R.id.tv_default) as TextView
        val context = itemView.context
    }

    /**
     * Built fresh on each read from the current itemList, copying only userId and userName into
     * each SenderBean.
     */
    val memberList: String get() {
        val gson = Gson()
        val list: ArrayList<SenderBean> = arrayListOf()
        itemList.forEach() {
            val bean = SenderBean()
            bean.userId = it.userId
            bean.userName = it.userName
            list.add(bean)
        }
        return gson.toJson(list)
    }
}
