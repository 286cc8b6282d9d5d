/*
 * Shows the people already picked as a list that ends in one extra "add" cell, and turns that list
 * into JSON for sending. Binding fills each person cell from itemList. Tapping the trailing cell
 * opens AddressBookActivity with the ids already picked. The close icon removes that entry and
 * redraws every cell. memberList reads itemList at the moment it is called, so it reflects any
 * removals made so far.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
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

import java.util.ArrayList

class AddSenderAdapter : RecyclerView.Adapter<AddSenderAdapter.ViewHolder>() {
    var itemList: ArrayList<DefaultAuditorData> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_add_person, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The extra cell is the add button: with 2 people there are 3 cells, 0 and 1 hold people
        // and 2 is the add cell; an empty list shows only the add cell.
        return itemList.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position equal to the list size is the trailing add cell, so itemList is never indexed
        // out of range here.
        if (position == itemList.size) {
            // A recycled person cell may arrive here, so its close icon, name and default label
            // are hidden before the add icon replaces its avatar.
            holder.iv_close.visibility = View.GONE
            holder.tvName.visibility = View.GONE
            holder.tvDefault.visibility = View.GONE
            holder.iv_add_person.setImageDrawable(holder.context.resources.getDrawable(R.drawable.add))
        } else {
            holder.tvName.visibility = View.VISIBLE
            val data = itemList[position]
            holder.tvName.text = data.userName
            Glide.with(holder.context).load(data.imageUrl).placeholder(R.drawable.touxiang)
                .into(holder.iv_add_person)
            // isDefault 0 marks a removable person, so the close icon shows; 1 marks a default
            // person, so the label shows and the close icon is hidden.
            when (data.isDefault) {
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
        // The listener is attached to every cell, but only the trailing add cell reacts to a tap.
        holder.itemView.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                if (position == itemList.size) {
                    // The userIds of the people already in the list are passed to the address book
                    // as "idList", together with the extra "add_person_type" set to 3.
                    val list = ArrayList<Int>()
                    for (data in itemList) {
                        list.add(data.userId)
                    }
                    val intent = Intent(holder.context, AddressBookActivity::class.java)
                    intent.putExtra("add_person_type", 3)
                    intent.putExtra("idList", list)
                    holder.context.startActivity(intent)
                }
            }
        })
        holder.iv_close.setOnClickListener {
            // The entry at the position captured during binding is removed, and a full refresh
            // then rebinds every cell and moves the add cell up by one.
            itemList.removeAt(position)
            notifyDataSetChanged()
        }
    }

    /**
     * A new SenderBean is built for each entry that carries only userId and userName; Gson writes
     * an empty list as "[]".
     */
    val memberList: String get() {
        val gson = Gson()
        val list = ArrayList<SenderBean>()
        for (data in this.itemList) {
            val bean = SenderBean()
            bean.userId = data.userId
            bean.userName = data.userName
            list.add(bean)
        }
        return gson.toJson(list)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_add_person: ImageView = itemView.findViewById(R.id.iv_item_add_person)
        val iv_close: ImageView = itemView.findViewById(R.id.iv_close)
        val tvName: TextView = itemView.findViewById(R.id.tv_add_person_name)
        val tvDefault: TextView = itemView.findViewById(R.id.tv_default)

        val context: Context
            get() = itemView.context
    }

}
