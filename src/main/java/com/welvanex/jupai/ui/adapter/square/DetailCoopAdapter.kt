/*
 * Lists cooperation entries as RecyclerView rows and lets a row's edit icon open a bottom dialog
 * whose actions either open an editing screen or send a changed CreateCooperationModel to the
 * server. onBindViewHolder fills each row through VH.setData. It then builds a model from the
 * row's data, which the dialog callbacks alter before passing it to modifyCooperation. A response
 * code of "00000" is reported to listener, and any other code or an error becomes a short toast.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.CreateCooperationModel
import com.welvanex.jupai.bean.bean.DetailCoopData
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.mine.AddCooperateDemandActivity
import com.welvanex.jupai.ui.activity.project.RecruitCoopActivity
import com.welvanex.jupai.ui.activity.square.ChanceActivity
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.view.BottomDialog
import kotlinx.android.synthetic.main.item_detail_coop.view.*

class DetailCoopAdapter : RecyclerView.Adapter<DetailCoopAdapter.VH>() {

    // Read on every bind and by getItemCount; assigning a new list does not notify the
    // RecyclerView by itself.
    var itemList = listOf<DetailCoopData>()
    // Overwritten from SpUtil at the start of every modifyCooperation call, so a value assigned
    // from outside is not the one that gets sent.
    var token: String? = null
    var listener: OnRecyclerItemClickListener? = null
    // Decides both the screen a row tap opens and, in onBindViewHolder, whether the edit icon
    // shows at all.
    var isEditVisibal = true
    // Set to the projectId of the most recently bound row and read when the dialog's edit action
    // runs.
    private var projectId: String? = null
    // Only forwarded as an extra to AddCooperateDemandActivity.
    var projectStatus = 0

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val context: Context = v.context
        val iv_edit = itemView.iv_edit
        val iv_status = itemView.iv_status
        val tv_name = itemView.tv_name
        val tv_address = itemView.tv_address
        val tv_time = itemView.tv_time
        val tv_remuneration = itemView.tv_remuneration
        val tv_sellScale = itemView.tv_sellScale
        val ll_remuneration = itemView.ll_remuneration
        val ll_sell_scale = itemView.ll_sell_scale
        /**
         * Shows the row's content, city, schedule, payment rows and status icon; editVisibal picks
         * the activity a tap on the whole row opens, and both routes pass only cooperationId.
         */
        fun setData(data: DetailCoopData, editVisibal: Boolean) {
            itemView.setOnClickListener {
                if (editVisibal) {
                    val intent = Intent(context, RecruitCoopActivity::class.java)
                    intent.putExtra("cooperationId", data.cooperationId)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, ChanceActivity::class.java)
                    intent.putExtra("cooperationId", data.cooperationId)
                    context.startActivity(intent)
                }
            }
            tv_name.text = data.content
            tv_address.text = data.city
            // Both timestamps are cut to year and month, giving text of the form yyyy.MM -
            // yyyy.MM.
            var strat =
                DateUtils.timeStamp2Date(data.scheduleStart, "yyyy.MM")
            var end = DateUtils.timeStamp2Date(data.scheduleEnd, "yyyy.MM")
            tv_time.text = "$strat - $end"
            // A flag of 0 hides the row and any other value shows it; the texts below are still
            // set either way.
            if (data.isRemuneration == 0)
            ll_remuneration.visibility = View.GONE
            else ll_remuneration.visibility = View.VISIBLE
            if (data.isSell == 0)
                ll_sell_scale.visibility = View.GONE
            else ll_sell_scale.visibility = View.VISIBLE

            // Amount, a slash, then the unit word TypeUtil.getNounStr returns for noun; for
            // example, remuneration 500 becomes "500/" followed by that word.
            tv_remuneration.text =
                data.remuneration.toString() + "/" + TypeUtil.getNounStr(data.noun)
            tv_sellScale.text =
                data.sellScale.toString() + "的项目收益权分红"

            Glide.with(context)
                .load(TypeUtil.getCoopIv(data.status))
                .into(iv_status)
            // Statuses 1, 2, 4 and 6 hide the edit icon and all others show it, but
            // onBindViewHolder overrides this right afterwards from isEditVisibal.
            when (data.status) {
                1, 2, 4, 6 -> iv_edit.visibility = View.GONE
                else -> iv_edit.visibility = View.VISIBLE
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_detail_coop, parent, false)
        )
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val data = itemList[position]
        holder.setData(data, isEditVisibal)
        if (isEditVisibal)
            holder.iv_edit.visibility = View.VISIBLE
        else holder.iv_edit.visibility = View.GONE
        // A new model for each bind, captured by the dialog callbacks below; it sends del 0 and
        // the row's current status unless a callback changes them.
        var model = CreateCooperationModel()
        model.cooperationId = data.cooperationId
        model.projectId = data.projectId
        model.del = 0
        model.status = data.status
        projectId = data.projectId

        holder.iv_edit.setOnClickListener {
            val dialog = BottomDialog(holder.context)
            // Each status group passes its own four flags to BottomDialog.setVisibility; a status
            // outside 0 to 6 skips the call and keeps the dialog's own setting.
            when (data.status) {
                0, 3 -> {
                    dialog.setVisibility(true, false, false, false)
                }
                1, 6 -> {
                    dialog.setVisibility(false, false, false, false)
                }
                2, 4 -> {
                    dialog.setVisibility(false, false, false, true)
                }
                5 -> {
                    dialog.setVisibility(false, true, true, false)
                }
            }
            dialog.show(object : BottomDialog.BottomDialogCallBack {
                override fun onOpenClick() {
                    // Open sends status 4 and close sends status 5 for the same cooperationId and
                    // projectId.
                    model.status = 4
                    modifyCooperation(holder.context, model)
                }

                override fun onCloseClick() {
                    model.status = 5
                    modifyCooperation(holder.context, model)
                }

                override fun onEditClick() {
                    val intent = Intent(holder.context, AddCooperateDemandActivity::class.java)
                    intent.putExtra("projectId", projectId)
                    intent.putExtra("projectStatus", projectStatus)
                    intent.putExtra("cooperationId", data.cooperationId)
                    holder.context.startActivity(intent)
                }

                override fun onDeleteClick() {
                    // Deleting keeps the current status and only sets del to 1.
                    model.del = 1
                    modifyCooperation(holder.context, model)
                }
            })
        }


    }

    // Reads the stored token, posts the model through createCooperation, and reports the result
    // with the given context.
    private fun modifyCooperation(context: Context, body: CreateCooperationModel) {
        token = SpUtil.getInstance().getString("token")
        NetWork.service.createCooperation(token, body)
            .ioMain()
            .subscribe({ bean ->
                when (bean.code) {
                    "00000" -> {
                        // Always passes 0 rather than a row position, so the listener learns only
                        // that the call returned "00000".
                        listener?.onItemClick(0)
                    }
                    else ->
                        Toas.showShort(context, bean.message)
                }
            }, { Toas.showShort(context, "${it.message}") })
    }

}
