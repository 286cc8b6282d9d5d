/*
 * Lists the projects the user takes part in and opens a project's participation detail when a row
 * is tapped. VH.setData fills the name, the phase text from TypeUtil, progress, total bonus and
 * owner name. It also loads the media image with Glide, showing a placeholder until the image
 * arrives. The click listener is set inside setData, so each bind replaces it with one tied to the
 * current item.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.MyProjectData
import com.welvanex.jupai.ui.activity.project.ProjectParticipationDetailActivity
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

class MyProjectAdapter : RecyclerView.Adapter<MyProjectAdapter.VH>() {

    /**
     * Read by index on every bind; replacing it needs a notify from the owner.
     */
    var itemList = listOf<MyProjectData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_project, parent, false)
        return VH(view)
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])
    }


    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_project_name: TextView = itemView.findViewById(R.id.tv_project_name)
        val tv_phase: TextView = itemView.findViewById(R.id.tv_phase)
        val tv_overall: TextView = itemView.findViewById(R.id.tv_overall)
        val tv_allMoney: TextView = itemView.findViewById(R.id.tv_allMoney)
        val tv_company: TextView = itemView.findViewById(R.id.tv_company)
        val iv_media: ImageView = itemView.findViewById(R.id.iv_media)
        val context: Context
            get() = itemView.context

        fun setData(data: MyProjectData) {
            tv_project_name.text = data.projectName
            tv_phase.text = TypeUtil.getPhase(data.phase)
            // overall is shown as a percentage without scaling, for example 45 gives "45%".
            tv_overall.text = "整体进度：${data.overall}%"
            tv_allMoney.text = "累计分红：${data.allMoney}"
            tv_company.text = data.userName
            // Loading into the same ImageView makes Glide drop the earlier request, so a recycled
            // row does not show the previous project's image.
            Glide.with(context).load(data.medialUrl).placeholder(R.drawable.none_9_13).into(iv_media)

            itemView.setOnClickListener(object :OnOneOffClickListener(){
                override fun onSingleClick(v: View?) {
                    val intent = Intent(context,ProjectParticipationDetailActivity::class.java)
                    // The detail screen receives the project id and the fixed type "participation"
                    // under these keys.
                    intent.putExtra("projectId",data.projectId)
                    intent.putExtra("projectType","participation")
                    context.startActivity(intent)
                }
            })
        }
    }
}
