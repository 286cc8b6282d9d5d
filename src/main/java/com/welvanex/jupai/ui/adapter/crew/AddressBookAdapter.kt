/*
 * Shows a list of members with an avatar, name and phone number, read from memberList on every
 * bind. Tapping a row's call area opens the phone dialer with that member's number already filled
 * in. ACTION_DIAL only opens the dialer and leaves placing the call to the user, so no call
 * permission is involved here.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.Member
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

class AddressBookAdapter : RecyclerView.Adapter<AddressBookAdapter.ViewHolder>() {
    /**
     * The row count follows this list's size. Assigning a new list does not refresh the view by
     * itself.
     */
    var memberList: List<Member> = listOf()

    var mType = -1
    var activity: Activity? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_address_book, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return memberList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = memberList[position]
        // Glide shows the placeholder avatar until the member's image loads, and keeps it if
        // imageUrl gives no image.
        Glide.with(holder.context).load(member.imageUrl).placeholder(R.drawable.touxiang)
            .into(holder.iv_address_book)
        holder.tv_name_book.text = member.userName
        holder.tv_phone_num.text = member.contactPhone
        // The listener captures this row's member, so the number dialled is the one bound to this
        // row.
        holder.fl_call_phone.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                val intent = Intent(Intent.ACTION_DIAL)
                // 设置拨打活动的号码
                intent.data = Uri.parse("tel:${member.contactPhone}")
                holder.context.startActivity(intent)
            }
        })

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name_book: TextView = itemView.findViewById(R.id.tv_name_book)
        val tv_phone_num: TextView = itemView.findViewById(R.id.tv_phone_num)
        val iv_call_phone: ImageView = itemView.findViewById(R.id.iv_call_phone)
        val iv_address_book: ImageView = itemView.findViewById(R.id.iv_address_book)
        val fl_call_phone: FrameLayout = itemView.findViewById(R.id.fl_call_phone)


        val context: Context
            get() = itemView.context
    }


}
