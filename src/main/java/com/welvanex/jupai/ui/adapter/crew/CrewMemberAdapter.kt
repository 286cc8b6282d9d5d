/*
 * Renders crew members as rows with an avatar and a name, where the name carries the position in
 * parentheses when there is one, and wires each row to two actions. Tapping the row's frame opens
 * ManageActivity with the member's position, department id, department name and user id as extras.
 * Tapping the avatar or the name fetches that user's details through NetWork.service.getCrewUser
 * wrapped by ioMain, using the token read from SpUtil. A response with code "00000" is shown in a
 * full-width centred dialog, while any other code or an error is shown as a short toast. The token
 * is loaded in onCreateViewHolder, so it is set before any bound row can trigger a fetch.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.CrewUserDetailBean
import com.welvanex.jupai.bean.bean.CrewUserDetailData
import com.welvanex.jupai.bean.bean.Member
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.crew.ManageActivity
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import io.reactivex.functions.Consumer

class CrewMemberAdapter : RecyclerView.Adapter<CrewMemberAdapter.ViewHolder>() {

    /**
     * Backing list that callers fill or replace; onBindViewHolder reads it by adapter position.
     */
    lateinit var itemList: ArrayList<Member>
    /**
     * Read when each holder is created; the click handler reads this field at click time, so a
     * fetch uses the value from the latest holder creation.
     */
    private lateinit var token: String

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder, and the !! makes creation throw if the layout lacks
         * one of these ids.
         */
        val ivCrewMember = itemView.findViewById<ImageView>(R.id.iv_crew_member)!!
        val tvCrewMember = itemView.findViewById<TextView>(R.id.tv_crew_member)!!
        val flCrewMember = itemView.findViewById<FrameLayout>(R.id.fl_crew_member)!!


        val context: Context
            get() = itemView.context
    }


    init {
        this.itemList = arrayListOf<Member>()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_crew_member, parent, false)
        // Read here rather than in init, so a token stored after the adapter was built is still
        // picked up once rows are created.
        token = SpUtil.getInstance().getString("token")
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val crewUserData = itemList[position]

        // Example: userName "X" with crewPosition "Lead" shows "X(Lead)", while a null or empty
        // position shows only "X".
        if (TextUtils.isEmpty(crewUserData.crewPosition)) {
            holder.tvCrewMember.text = crewUserData.userName
        } else {
            holder.tvCrewMember.text =
                crewUserData.userName + "(" + crewUserData.crewPosition + ")"
        }
        Glide.with(holder.context)
            .load(crewUserData.imageUrl)
            .placeholder(R.drawable.touxiang).into(holder.ivCrewMember)

        // One listener serves all three views and picks the action by the clicked view's id.
        val listener = object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                when (v.id) {

                    R.id.fl_crew_member -> {
                        // ManageActivity gets the member's fields under these string keys, so
                        // renaming a key here needs the same change where the extras are read.
                        val intent = Intent(holder.context, ManageActivity::class.java)
                        intent.putExtra("crewPosition", crewUserData.crewPosition)
                        intent.putExtra("crewDeptId", crewUserData.crewDeptId)
                        intent.putExtra("crewDeptName", crewUserData.crewDeptName)
                        intent.putExtra("userId", crewUserData.userId)
                        holder.context.startActivity(intent)
                    }

                    R.id.iv_crew_member, R.id.tv_crew_member ->
                        getCrewUser(holder.context, crewUserData.userId, token)

                }


            }
        }
        holder.ivCrewMember.setOnClickListener(listener)
        holder.tvCrewMember.setOnClickListener(listener)
        holder.flCrewMember.setOnClickListener(listener)


    }

    /**
     * The returned Disposable is not kept, which is why the CheckResult lint warning is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    private fun getCrewUser(context: Context, userId: Int, token: String) {
        // The success consumer branches on the response code, and the error consumer toasts the
        // throwable's message.
        ioMain(NetWork.service.getCrewUser(userId, token))
            .subscribe(object : Consumer<CrewUserDetailBean> {
                override fun accept(bean: CrewUserDetailBean) {
                    // "00000" marks a successful response
                    when (bean.code) {
                        "00000" -> showDialog(context, bean.data)
                        else -> Toas.showShort(context, bean.message)
                    }


                }
            }, Consumer<Throwable> { Toas.showShort(context, "${it.message}") })
    }


    /**
     * Builds a new dialog on each call from dialog_member_info and fills it from data.user and
     * data.inviterUserName.
     */
    private fun showDialog(context: Context, data: CrewUserDetailData) {
        val crewMemberDialog = Dialog(context)
        val dialogView: View =
            LayoutInflater.from(context).inflate(R.layout.dialog_member_info, null, false)
        val crewMemberBack = dialogView.findViewById<TextView>(R.id.tv_member_back)
        val memberCheck = dialogView.findViewById<TextView>(R.id.tv_check)
        val memberImg = dialogView.findViewById<ImageView>(R.id.iv_member_info)
        val memberName = dialogView.findViewById<TextView>(R.id.tv_name_member)
        val memberProfessional =
            dialogView.findViewById<TextView>(R.id.tv_member_professional)
        val memberAge = dialogView.findViewById<TextView>(R.id.tv_member_age)
        val memberContact = dialogView.findViewById<TextView>(R.id.tv_member_contact)
        val memberEmail = dialogView.findViewById<TextView>(R.id.tv_member_email)
        val memberSource = dialogView.findViewById<TextView>(R.id.tv_member_source)
        val user = data.user
        Glide.with(context).load(user.imageUrl).placeholder(R.drawable.touxiang)
            .into(memberImg)
        memberName.setText(user.userName)
        // Vocation is set only when it is non-empty, so the layout's own text stays otherwise,
        // whereas an empty email is replaced with "--".
        if (user.vocation.isNotEmpty()) {
            memberProfessional.setText(user.vocation)
        }
        memberAge.setText(user.workLimit)
        memberContact.setText(user.contactPhone)
        memberEmail.setText(if (user.email.isEmpty()) "--" else user.email)
        memberSource.setText(data.inviterUserName)
        crewMemberDialog.setContentView(dialogView)
        // The window's attributes object is edited in place before show(): the width fills the
        // parent, the height wraps the content and the dialog is centred.
        val window: Window? = crewMemberDialog.getWindow()
        var params: WindowManager.LayoutParams? = null
        if (window != null) {
            params = window.getAttributes()
        }
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window?.setGravity(Gravity.CENTER)
        crewMemberDialog.show()
        // Back only dismisses the dialog; a new dialog and new listeners are created on every
        // fetch, so nothing is reused between taps.
        crewMemberBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                crewMemberDialog.dismiss()
            }
        })
        memberCheck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

            }
        })
    }

}
