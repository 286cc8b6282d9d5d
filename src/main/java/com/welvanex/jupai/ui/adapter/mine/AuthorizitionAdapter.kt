/*
 * Lists authorization records in a RecyclerView and lets the user refuse or approve pending ones
 * from a dialog. Binding fills each row from a MineAuthData, and tapping a row builds a custom
 * MaterialDialog. Refusing sends a single confirmAuth call. Approving runs four steps in order:
 * faceAudi to the server, Alipay ZIM face verification with the returned data, queryAuth, then
 * confirmAuth. Every request uses the token read from SpUtil and goes through ioMain. Each failure
 * shows a toast, and the listener hears of the row position only after a successful confirmAuth.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.alipay.mobile.security.zim.api.ZIMCallback
import com.alipay.mobile.security.zim.api.ZIMFacade
import com.alipay.mobile.security.zim.api.ZIMFacadeBuilder
import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.FaceAudiModel
import com.welvanex.jupai.bean.bean.MineAuthData
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

class AuthorizitionAdapter : RecyclerView.Adapter<AuthorizitionAdapter.AuthorizitionVH>() {

    /**
     * Receives the bound position after confirmAuth returns "00000" on either the refuse or the
     * approve path.
     */
    var listener: OnRecyclerItemClickListener? = null

    /**
     * Callers replace this list as a whole; assigning it does not notify the adapter.
     */
    var itemList: List<MineAuthData> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AuthorizitionVH(
        LayoutInflater.from(parent.context).inflate(R.layout.item_authorizition, parent, false)
    )

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: AuthorizitionVH, position: Int) {
        val data = itemList[position]
        holder.setData(data)
        // The dialog view is inflated again on each tap, so its buttons are always wired to this
        // row's data.
        holder.itemView.setOnClickListener {
            val view =
                LayoutInflater.from(holder.getContext()).inflate(R.layout.dialog_authorzition, null, false)
            val iv_auth = view.findViewById<ImageView>(R.id.iv_auth)
            val iv_close = view.findViewById<ImageView>(R.id.iv_close)
            val tv_refuse = view.findViewById<TextView>(R.id.tv_refuse_auth)
            val tv_confirm = view.findViewById<TextView>(R.id.tv_confirm_auth)
            Glide.with(holder.getContext()).load(data.picUrl).into(iv_auth)
            // Only status 0 opens the dialog; for any other status the tap inflates the view and
            // loads the picture but shows nothing.
            if (data.status == 0) {
                val dialog = MaterialDialog.Builder(holder.getContext()).customView(view, false).show()
                iv_close.setOnClickListener { dialog.dismiss() }
                // The token is read once when the dialog opens and is shared by every request
                // started from it.
                val token = SpUtil.getInstance().getString("token")
                tv_refuse.setOnClickListener {
                    // Refusing passes 2 as the second argument. The dialog is dismissed on both
                    // success and error before the result is checked.
                    NetWork.service.confirmAuth(data.id, 2, token)
                        .ioMain()
                        .subscribe({
                            dialog.dismiss()
                            // Any code other than "00000" counts as failure: its message is
                            // toasted and the listener is not called.
                            if (it.code != "00000") {
                                Toas.showShort(holder.getContext(), it.message)
                                return@subscribe
                            }
                            listener?.onItemClick(position)
                        }, {
                            dialog.dismiss()
                            Toas.showShort(holder.getContext(), "${it.message}")
                        })
                }
                tv_confirm.setOnClickListener {
                    val faceAudi = FaceAudiModel()
                    faceAudi.realName = data.userName
                    faceAudi.idCard = data.idcard
                    // install runs before getMetaInfos, and that meta info goes into the faceAudi
                    // request with the name and ID number.
                    ZIMFacade.install(holder.getContext())
                    faceAudi.metaInfo = ZIMFacade.getMetaInfos(holder.getContext())
                    // The dialog closes before this request starts, so any later failure in the
                    // chain surfaces only as a toast.
                    dialog.dismiss()
                    NetWork.service.faceAudi(token, faceAudi)
                        .ioMain()
                        .subscribe({
                            if (it.code != "00000") {
                                Toas.showShort(holder.getContext(), it.message)
                                return@subscribe
                            }
                            // The data from a successful faceAudi reply becomes the first argument
                            // of verify.
                            ZIMFacadeBuilder.create(holder.getContext())
                                .verify(it.data, null, ZIMCallback { response ->
                                    if (response == null || response.code != 1000) {
                                        Toas.showShort(holder.getContext(), "认证失败")
                                        return@ZIMCallback true
                                    }
                                    // After a successful face check, queryAuth runs, and only a
                                    // "00000" reply from it leads to confirmAuth with 1.
                                    NetWork.service.queryAuth(token)
                                        .ioMain()
                                        .subscribe({
                                            if (it.code != "00000") {
                                                Toas.showShort(holder.getContext(), "认证失败")
                                                return@subscribe
                                            }

                                            NetWork.service.confirmAuth(data.id, 1, token)
                                                .ioMain()
                                                .subscribe({
                                                    if (it.code != "00000") {
                                                        Toas.showShort(holder.getContext(), it.message)
                                                        return@subscribe
                                                    }
                                                    listener?.onItemClick(position)
                                                }, { Toas.showShort(holder.getContext(), "${it.message}") })
                                        }, { Toas.showShort(holder.getContext(), "${it.message}") })
                                    // The callback returns true on both its failure and success
                                    // paths.
                                    true
                                }, false)
                        }, { Toas.showShort(holder.getContext(), "${it.message}") })

                }
            }
        }
    }

    /**
     * The row's views are looked up once, when the holder is created.
     */
    class AuthorizitionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_authorizition_name: TextView = itemView.findViewById(R.id.tv_authorizition_name)
        val tv_authorizition_time: TextView = itemView.findViewById(R.id.tv_authorizition_time)
        val iv_status: ImageView = itemView.findViewById(R.id.iv_status)

        fun getContext() = itemView.getContext()

        /**
         * Statuses other than 0, 3 and 4 leave the time text and icon as the previous bind of this
         * holder set them.
         */
        fun setData(data: MineAuthData) {
            tv_authorizition_name.text = data.userName
            // The creation time is formatted once. Status 0 labels it as application time, and
            // statuses 3 and 4 label it as authorization time.
            val timeText = DateUtils.timeToStringShort(data.createTime)
            when (data.status) {
                0 -> {
                    tv_authorizition_time.text = "申请时间:$timeText"
                    Glide.with(getContext()).load(R.mipmap.auth_wait).into(iv_status)
                }

                4 -> {
                    tv_authorizition_time.text = "授权时间:$timeText"
                    Glide.with(getContext()).load(R.mipmap.auth_confirm).into(iv_status)
                }

                3 -> {
                    tv_authorizition_time.text = "授权时间:$timeText"
                    Glide.with(getContext()).load(R.mipmap.auth_fail).into(iv_status)
                }
            }
        }
    }


}
