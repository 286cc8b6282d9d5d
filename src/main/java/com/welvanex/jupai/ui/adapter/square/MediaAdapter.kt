/*
 * Shows media images in a RecyclerView and reports a tapped row's position through listner. Each
 * row loads its fileUrl with Glide over a placeholder drawable.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.MediaList
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import kotlinx.android.synthetic.main.item_media.view.*

class MediaAdapter : RecyclerView.Adapter<MediaAdapter.VH>() {
    // Replaced as a whole by the caller; nothing here notifies the RecyclerView of the change.
    var itemList = listOf<MediaList>()

    var listner: OnRecyclerItemClickListener? = null


    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val context: Context = v.context
        val ivMedia = itemView.ivMedia
        fun setData(data: MediaList) {
            // The placeholder drawable shows until Glide finishes loading fileUrl into ivMedia.
            Glide.with(context)
                .load(data.fileUrl)
                .placeholder(R.drawable.none_9_13)
                .into(ivMedia)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_media, parent, false)
        )
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])
        // The listener receives the position the row had when it was bound, and nothing is called
        // while listner is null.
        holder.itemView.setOnClickListener {
            listner?.onItemClick(position)
        }

    }
}
