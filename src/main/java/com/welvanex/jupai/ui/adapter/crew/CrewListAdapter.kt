/*
 * Lists crew members by name and position and, when an entry's switch area is tapped, asks the
 * server to change to that crew and reports the outcome. onBindViewHolder fills each row from
 * mCrewList and attaches a click handler. The handler reads the stored token, sends
 * NetWork.service.changeCrew through ioMain, then passes a success code to mCallBack or shows the
 * server or error message as a toast.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.CrewX
import com.welvanex.jupai.bean.bean.GeneralBean
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.onCalendarConfirmListener

import io.reactivex.functions.Consumer

class CrewListAdapter : RecyclerView.Adapter<CrewListAdapter.ViewHolder>() {


    /**
     * The caller replaces this list as a whole and must also notify the adapter; an empty list
     * shows no rows.
     */
    var mCrewList: List<CrewX> = emptyList()
    /**
     * Optional; when it is null, a successful switch gives no callback.
     */
    var mCallBack: onCalendarConfirmListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crew_list, parent, false))
    }

    override fun getItemCount(): Int {
        return mCrewList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val crew = mCrewList[position]
        holder.tvName.text = crew.crewName
        holder.tvJob.text = crew.crewPosition
        holder.switch_fl.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The token is read at click time, not at bind time, so a token saved after
                // binding is still the one sent.
                var token: String = SpUtil.getInstance().getString("token")

                ioMain(NetWork.service.changeCrew(token, crew.id))
                    .subscribe(Consumer<GeneralBean> {
                        // Only the code "00000" counts as success and is passed to onConfirm with
                        // 0 as the second argument; any other code shows the server's message
                        // instead.
                        when (it.code) {
                            "00000" -> {
                                mCallBack?.onConfirm(it.code, 0)
                            }
                            else -> {
                                Toas.showShort(holder.context, it.message)
                            }
                        }
                    }, Consumer<Throwable> { Toas.showShort(holder.context, "${it.message}") }
                )
            }
        })
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)!!
        val tvJob: TextView = itemView.findViewById(R.id.tv_position)!!
        val switch_fl = itemView.findViewById(R.id.switch_fl) as FrameLayout

        /**
         * Gives the click handlers a Context for toasts without the holder storing a separate
         * reference.
         */
        val context: Context
            get() = itemView.context


    }

}
