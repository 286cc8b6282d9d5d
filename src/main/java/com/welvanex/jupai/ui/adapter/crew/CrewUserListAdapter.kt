/*
 * Lists candidate users with an avatar and a name, so that one can be picked as an approver or as
 * a copied recipient depending on mType. In each row the phone number is hidden and the call icon
 * is replaced by an add icon. Tapping the row frame shows a short toast when the user id is
 * already in idList. Otherwise it tags the item with mType, posts it on the default EventBus and
 * finishes activity. The host sets idList, mType and activity before rows are tapped.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.DefaultAuditorData
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import org.greenrobot.eventbus.EventBus

class CrewUserListAdapter : RecyclerView.Adapter<CrewUserListAdapter.ViewHolder>() {
    var itemList: List<DefaultAuditorData>
    /**
     * User ids that were already chosen; tapping a user whose id is in this list does not post
     * anything.
     */
    var idList = ArrayList<Int>()
    /**
     * Finished after a post; when it is null, the post still happens and the screen stays open.
     */
    var activity: Activity? = null
    /**
     * Starts at -1; on a duplicate only 0 and 3 produce a toast, so any other value shows nothing.
     */
    var mType = -1


    init {
        itemList = emptyList()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_name_book = itemView.findViewById<TextView>(R.id.tv_name_book)
        val tv_phone_num = itemView.findViewById<TextView>(R.id.tv_phone_num)
        val iv_call_phone = itemView.findViewById<ImageView>(R.id.iv_call_phone)
        val iv_address_book = itemView.findViewById<ImageView>(R.id.iv_address_book)
        val fl_call_phone = itemView.findViewById<FrameLayout>(R.id.fl_call_phone)


        val context: Context
            get() = itemView.context
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_address_book, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.iv_call_phone.setImageDrawable(holder.context.getResources().getDrawable(R.drawable.add))
        holder.tv_phone_num.setVisibility(View.GONE)
        val auditorData = itemList[position]
        Glide.with(holder.context)
            .load(auditorData.imageUrl)
            .placeholder(R.drawable.touxiang).into(holder.iv_address_book)
        holder.tv_name_book.setText(auditorData.userName)
        holder.fl_call_phone.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View?) {
                // Example: with idList [5] and mType 0, tapping user 5 toasts the approver
                // message, while user 6 is posted with type 0.
                if (idList.contains(auditorData.userId)) {
                    when (mType) {
                        0 -> Toas.showShort(holder.context, "已添加过此审批人")
                        3 -> Toas.showShort(holder.context, "已添加过此抄送人")
                    }

                } else {
                    // The posted object is the list item itself, so its type stays changed after
                    // posting.
                    auditorData.type = mType
                    EventBus.getDefault().post(auditorData)
                    activity?.finish()
                }
            }
        })
    }
}
