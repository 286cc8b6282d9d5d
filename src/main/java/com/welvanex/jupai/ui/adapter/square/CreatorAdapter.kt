/*
 * Shows creators in rows inflated from item_creator, each with a user name, content text and a
 * picture loaded through Glide. onBindViewHolder only looks up the entry and hands it to the
 * holder's setData, which writes into views found once when the holder is created.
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
import com.welvanex.jupai.bean.bean.AllCreatorData

class CreatorAdapter : RecyclerView.Adapter<CreatorAdapter.VH>() {
    /**
     * Mutable and public; after any change the caller must notify the adapter for the list to
     * refresh.
     */
    var itemList = ArrayList<AllCreatorData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH( LayoutInflater.from(parent.context).inflate(R.layout.item_creator,parent,false))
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
        val iv_picture = itemView.findViewById<ImageView>(R.id.iv_picture)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        fun setData(data: AllCreatorData) {
            tv_name.text = data.userName
            tv_content.text = data.content

            // The placeholder shows until the picture loads, so a recycled row does not keep its
            // previous image.
            Glide.with(context).load(data.picture)
                .placeholder(R.drawable.none_9_13)
                .into(iv_picture)
        }
    }
}
