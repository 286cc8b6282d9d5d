/*
 * Shows one row per ApplyUserListData with avatar, name, vocation, work limit, inviter and audit
 * time, plus agree and reject buttons. Callers assign itemList directly, and the adapter never
 * calls a notify method itself. Agree opens a confirmation dialog and reject opens a dialog asking
 * for a reason. Both end in agreeOrReject, which posts the decision through NetWork.service with
 * the token read from SpUtil, and only a failed reply or an error reaches the user as a toast.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.ApplyUserListData
import com.welvanex.jupai.bean.bean.GeneralBean
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import io.reactivex.functions.Consumer

class ApplyListAdapter : RecyclerView.Adapter<ApplyListAdapter.ViewHolder>() {
    /**
     * Replaced whole by the caller; assigning it does not redraw the list, so the caller has to
     * notify the adapter afterwards.
     */
    var itemList: List<ApplyUserListData> = emptyList()
    /**
     * Read from SpUtil each time a holder is inflated, so it stays null until the first
     * onCreateViewHolder call; agreeOrReject sends whatever value it holds.
     */
    private var token:String?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_apply_list, parent, false)
        token =  SpUtil.getInstance().getString("token")
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = itemList[position]
        // A new listener is built on every bind so it captures this row's data, and the tapped
        // view's id tells the two buttons apart.
        val listener: OnOneOffClickListener = object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                val id = v.id
                if (id == R.id.agree_btn) {
                    // Agreeing sends status 1 with a null reason.
                    MaterialDialog.Builder(holder.context)
                            .title("确定同意该申请？")
                            .positiveText("同意")
                            .onPositive { _, _ -> agreeOrReject(data.id, 1, null, holder.context) }
                            .negativeText("取消")
                            .show()
                } else if (id == R.id.reject_btn) {
                    // Rejecting sends status 2 with the typed reason. The field is prefilled with
                    // a default reason, disallows empty input and is limited to 1–50 characters.
                    // The callback still checks for an empty string and shows a toast instead of
                    // sending.
                    MaterialDialog.Builder(holder.context)
                            .title("确定拒绝该申请？")
                            .input("", "您好，经过慎重考虑，您的情况与我们的需求匹配度不高，感谢您的支持，期待下次合作！",
                                    false
                            ) { _, input ->
                                if(input == null || input ==""){
                                    Toas.showShort(holder.context, "拒绝原因不能为空")
                                }else {
                                    agreeOrReject(data.id, 2, input.toString(), holder.context)
                                }
                             }
                            .inputRange(1, 50, Color.RED)
                            .positiveText("确定")
                            .negativeText("取消")
                            .show()
                }
            }
        }
        holder.agree_btn.setOnClickListener(listener)
        holder.reject_btn.setOnClickListener(listener)

        Glide.with(holder.context)
                .load(data.imageUrl)
                .placeholder(R.drawable.touxiang)
                .into(holder.iv_apply)
        holder.tv_title_apply.text = data.userName
        holder.tv_job_apply.text = data.vocation
        holder.tv_year_apply.text = data.workLimit
        holder.tv_inviter.text = "入组来源" + data.invister
        holder.tv_time.text = DateUtils.timeStamp2Date(data.auditTime, "")
        // Status 0 shows both buttons, status 1 hides them and shows the success label, and other
        // values change no visibility.
        when (data.applyStatus) {
            0 -> {
                holder.agree_btn.visibility = View.VISIBLE
                holder.reject_btn.visibility = View.VISIBLE
                holder.tv_success.visibility = View.GONE
            }
            1 -> {
                holder.agree_btn.visibility = View.GONE
                holder.reject_btn.visibility = View.GONE
                holder.tv_success.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * applyStatus is 1 for agree and 2 for reject. Nothing here updates itemList or the row after
     * the reply, so the shown status stays until the caller supplies new data.
     */
    fun agreeOrReject(id:Int, applyStatus: Int, rejectReason: String?, context: Context){
        val observable = ioMain(NetWork.service.aggredOrRefused(token, id, applyStatus, rejectReason))

        // Only failures are reported to the user
        observable.subscribe(Consumer { bean: GeneralBean ->
            if (bean.code != "00000") {
                // Any code other than "00000" shows the server's message; an error emitted by the
                // observable is shown by the second consumer.
                Toas.showShort(context, bean.message)
            }
        }, Consumer<Throwable> { Toas.showShort(context, "${it.message}") })
    }

    /**
     * Looks up every row view once in init so binding only sets content; context is read from the
     * item view on each access.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val agree_btn: Button
        val reject_btn: Button
        val iv_apply: ImageView
        val tv_title_apply: TextView
        val tv_job_apply: TextView
        val tv_year_apply: TextView
        val tv_inviter: TextView
        val tv_time: TextView
        val tv_success: TextView
        val context: Context
            get() = itemView.context

        init {
            agree_btn = itemView.findViewById(R.id.agree_btn)
            reject_btn = itemView.findViewById(R.id.reject_btn)
            iv_apply = itemView.findViewById(R.id.iv_apply)
            tv_title_apply = itemView.findViewById(R.id.tv_title_apply)
            tv_job_apply = itemView.findViewById(R.id.tv_job_apply)
            tv_year_apply = itemView.findViewById(R.id.tv_year_apply)
            tv_inviter = itemView.findViewById(R.id.tv_inviter)
            tv_time = itemView.findViewById(R.id.tv_time)
            tv_success = itemView.findViewById(R.id.tv_success)
        }
    }
}
