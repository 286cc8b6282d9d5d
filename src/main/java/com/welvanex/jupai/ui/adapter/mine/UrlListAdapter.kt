/*
 * Binds a list of link entries into cards labelled with each entry's name. Tapping any card starts
 * WebUrlListActivity with the adapter's single contractId, so the entry itself only decides the
 * text shown. Callers set itemList and contractId and must notify the adapter themselves, since
 * neither property does so.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.UrlList
import com.welvanex.jupai.ui.activity.mine.WebUrlListActivity

class UrlListAdapter : RecyclerView.Adapter<UrlListAdapter.VH>() {

    /**
     * Replaced wholesale by the caller; an empty list shows no rows.
     */
    var itemList: List<UrlList> = emptyList()
    // The contract the links belong to; WebUrlListActivity opens it by contractId.
    var contractId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_url_list, parent, false))
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // contractId is read at bind time, so a later change to it reaches only rows bound
        // afterwards.
        holder.setData(itemList[position], contractId)
    }

    class VH constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val card_url = itemView.findViewById<CardView>(R.id.card_url)
        val tv_url_name = itemView.findViewById<TextView>(R.id.tv_url_name)


        val context: Context get() = itemView.context

        fun setData(urlList: UrlList, contractId: String?) {
            tv_url_name.text = urlList.name
            // A fresh listener is set on every bind, replacing the one left from whatever row this
            // recycled holder showed before.
            card_url.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    val intent = Intent(context, WebUrlListActivity::class.java)
                    // WebUrlListActivity reads the contract by this "contractId" key.
                    intent.putExtra("contractId", contractId)
                    context.startActivity(intent)
                }
            })
        }
    }

}
