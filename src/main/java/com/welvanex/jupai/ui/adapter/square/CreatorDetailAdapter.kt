/*
 * Renders user entries in rows from item_creator_detail, each with a picture, a user name and
 * content. Binding passes the entry at the position to the holder's setData, which fills views
 * looked up once per holder.
 */
package com.welvanex.jupai.ui.adapter.square

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.UserListData

class CreatorDetailAdapter : RecyclerView.Adapter<CreatorDetailAdapter.VH>() {
    /**
     * A read-only list, so updates replace it whole and the caller must then notify the adapter;
     * it starts empty, which gives zero rows.
     */
    var itemList = listOf<UserListData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_creator_detail, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])
    }

    class VH(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val context = itemView.context
        val iv_creator = itemView.findViewById<ImageView>(R.id.iv_creator)
        val tv_userName = itemView.findViewById<TextView>(R.id.tv_userName)
        val tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        fun setData(data: UserListData) {
            // The placeholder shows until the image arrives, so a recycled row does not keep the
            // previous user's picture while the new one loads.
            Glide.with(context)
                .load(data.picture)
                .placeholder(R.drawable.none_9_13)
                .into(iv_creator)
            tv_userName.text = data.userName
            tv_content.text = data.content
        }
    }
}
