/*
 * Shows a list of ExpePic images in a RecyclerView, loading each picUrl with Glide into the item
 * layout's photo view. Taps on a photo go to the listener with the row's position. The caller
 * assigns expePicList and listener. The close icon in the shared item layout is hidden on every
 * bind, so this list is display-only.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.ExpePic
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

class CredentialsImageAdapter : RecyclerView.Adapter<CredentialsImageAdapter.ViewHolder>() {

    var listener: OnRecyclerItemClickListener? = null
    /**
     * Assigning a new list does not notify the adapter, so the caller must trigger a refresh after
     * setting it.
     */
    var expePicList: List<ExpePic> = emptyList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAddPhoto = itemView.findViewById<ImageView>(R.id.iv_add_photo)!!
        val ivClose = itemView.findViewById<ImageView>(R.id.iv_close)!!
        fun getContext(): Context {
            return itemView.context
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_add_photo, parent, false)

        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return expePicList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.ivClose.visibility = View.GONE
        val picUrl = expePicList[position].picUrl
        // The touxiang drawable shows until the image loads.
        Glide.with(holder.getContext()).load(picUrl).placeholder(R.drawable.touxiang).into(holder.ivAddPhoto)
        holder.ivAddPhoto.setOnClickListener {
             // The index passed is the position captured when the row was bound, not one read at
             // click time.
             listener?.onItemClick(position)
        }
    }

}
