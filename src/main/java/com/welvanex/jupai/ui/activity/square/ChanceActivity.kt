/*
 * Shows one cooperation recruitment entry, identified by the "cooperationId" intent extra, and
 * lets the user apply, favourite it, open its project or see contact details. The token read in
 * getContentViewId and the id read in initView feed every request. requestData loads the detail
 * and copies the phone, WeChat, project id and favourite state into fields that the click handler
 * reads later. Applying and favouriting post the shared body and model objects and, on success,
 * trigger the refresh layout, whose listener calls requestData again so the screen shows the new
 * state. Returning to the activity also refreshes it through onRestart.
 */
package com.welvanex.jupai.ui.activity.square

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.CreateCooperationModel
import com.welvanex.jupai.bean.bean.FavouriteModel
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.project.MyApplyActivity
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.BottomDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class ChanceActivity : BaseActivity() {

    private var userId = 0
    var cooperationId: String? = null
    var token: String? = null
    /**
     * Contact values copied from the last successful load; both stay empty until then, and the
     * phone and WeChat branches treat empty as not published.
     */
    var mPhoneNum: String = ""
    var mWechatNum: String = ""
    private val onClickListener = OnClickListener()
    /**
     * Favourite request payload: favouriteType 0 and the cooperation id are set once in initView,
     * and each load rewrites del from isFavourite.
     */
    val model = FavouriteModel()
    /**
     * Apply request payload: projectId comes from each load and cooperationId is set just before
     * sending.
     */
    val body = CreateCooperationModel()
    override fun getContentViewId(): Int {
        // The token is read here, when the base class asks for the layout, so it is in place
        // before initView and before any request uses it.
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_recruit_coop
    }

    override fun initView() {
        val title = findViewById(R.id.bar_title) as TextView
        title.setText("招募需求")
        val chanceApply = findViewById(R.id.ll_chance_apply) as LinearLayout
        chanceApply.visibility = View.VISIBLE
        val editCoop = findViewById(R.id.ll_edit_coop) as LinearLayout
        editCoop.visibility = View.GONE
        val shareBtn = findViewById(R.id.share_btn) as LinearLayout
        shareBtn.visibility = View.VISIBLE
        // Both requestData and the favourite model depend on this id, so it is read before the
        // listeners are wired.
        cooperationId = intent.getStringExtra("cooperationId")
        model.favouriteType = 0
        model.beFavouritedId = cooperationId
        (findViewById(R.id.back_btn) as LinearLayout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }

        })
        (findViewById(R.id.share_btn) as LinearLayout).setOnClickListener(onClickListener)
        (findViewById(R.id.btn_apply) as TextView).setOnClickListener(onClickListener)
        (findViewById(R.id.fl_more) as FrameLayout).setOnClickListener(onClickListener)
        (findViewById(R.id.resume_fl) as FrameLayout).setOnClickListener(onClickListener)
        (findViewById(R.id.fl_phone) as FrameLayout).setOnClickListener(onClickListener)
        (findViewById(R.id.fl_weixin) as FrameLayout).setOnClickListener(onClickListener)
        (findViewById(R.id.refresh_layout) as SmartRefreshLayout).setEnableLoadMore(false)
        (findViewById(R.id.refresh_layout) as SmartRefreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                (findViewById(R.id.refresh_layout) as SmartRefreshLayout).finishRefresh()
                requestData()
            }

        })
    }

    /**
     * autoRefresh drives the OnRefreshListener set in initView, so coming back from the dialer,
     * the project page or MyApplyActivity reloads the detail.
     */
    override fun onRestart() {
        super.onRestart()
        (findViewById(R.id.refresh_layout) as SmartRefreshLayout).autoRefresh()
    }

    /**
     * Fetches the detail through the ioMain helper and, on code "00000", fills every view and the
     * shared fields. Any other code shows the server message, and a thrown error shows its
     * message, which prints as the text null when the message is absent.
     */
    override fun requestData() {
        NetWork.service.getProjectCooperationDetail(token, cooperationId)
            .ioMain().subscribe({
                when (it.code) {
                    "00000" -> {
                        val item = it.data
                        userId = item.userId
                        mPhoneNum = item.phone
                        mWechatNum = item.wechat
                        // body.projectId is set only here, so fl_more and btn_apply use the
                        // project of the latest successful load.
                        body.projectId = item.projectId
                        (findViewById(R.id.tv_name) as TextView).text = item.projectName
                        (findViewById(R.id.tv_time) as TextView).text =
                            (DateUtils.timeStamp2Date(
                                item.scheduleStart.toLong(), "yyyy.MM"
                            )
                                    + "-"
                                    + DateUtils.timeStamp2Date(
                                item.scheduleEnd.toLong(), "yyyy.MM"
                            ))
                        (findViewById(R.id.tv_address) as TextView).text = item.city
                        (findViewById(R.id.tv_interval) as TextView).text = item.content
                        (findViewById(R.id.tv_company) as TextView).text =
                            "联系人：${item.accountName} · ${item.vocation}"
                        (findViewById(R.id.tv_description) as TextView).text = item.description
                        // Visibility follows the flags, while the text below is set either way;
                        // for example, isRemuneration 0 hides the label, but it still holds the
                        // formatted amount.
                        if (item.isRemuneration == 0) {
                            (findViewById(R.id.tv_remuneration) as TextView).visibility = View.GONE
                        } else {
                            (findViewById(R.id.tv_remuneration) as TextView).visibility =
                                View.VISIBLE
                        }
                        if (item.isSell == 0) {
                            (findViewById(R.id.tv_sellScale) as TextView).visibility = View.GONE
                        } else {
                            (findViewById(R.id.tv_sellScale) as TextView).visibility = View.VISIBLE
                        }
                        (findViewById(R.id.tv_remuneration) as TextView).text =
                            "${item.remuneration}/${TypeUtil.getNounStr(item.noun)}固定劳务费"
                        (findViewById(R.id.tv_sellScale) as TextView).text =
                            "${item.sellScale}的项目收益权分红"
                        // Comma lists become pipe-separated: type "a,b" and subject "c" give the
                        // tag "a | b | c".
                        val type = item.type.replace(",", " | ")
                        val subject = item.subject.replace(",", " | ")
                        (findViewById(R.id.tv_tag) as TextView).text = "$type | $subject"
                        // The status image is picked by TypeUtil.getCoopIv from the numeric status
                        // and loaded by Glide into iv_status.
                        Glide.with(this)
                            .load(
                                TypeUtil.getCoopIv(
                                    item.status
                                )
                            )
                            .into(findViewById(R.id.iv_status) as ImageView)
                        // del is the flag sent by the next share_btn tap: isFavourite 1 gives del
                        // 0 and isFavourite 0 gives del 1. Any other value leaves del and the icon
                        // as they were.
                        when (item.isFavourite) {
                            0 -> {
                                model.del = 1
                                Glide.with(this)
                                    .load(R.drawable.collected)
                                    .into(findViewById(R.id.iv_share) as ImageView)
                            }
                            1 -> {
                                model.del = 0
                                Glide.with(this)
                                    .load(R.drawable.un_collect)
                                    .into(findViewById(R.id.iv_share) as ImageView)
                            }
                            else -> {
                            }
                        }
                        // The apply button shows only for status 2 or 4. Within those, applyStatus
                        // null or 3 shows btn_apply and any other applyStatus shows
                        // btn_already_apply; every other status hides both.
                        when (item.status) {
                            2, 4 -> {
                                if (item.applyStatus == null || item.applyStatus == 3) {
                                    (findViewById(R.id.btn_apply) as TextView).visibility =
                                        View.VISIBLE
                                    (findViewById(R.id.btn_already_apply) as TextView).visibility =
                                        View.GONE
                                } else {
                                    (findViewById(R.id.btn_apply) as TextView).visibility =
                                        View.GONE
                                    (findViewById(R.id.btn_already_apply) as TextView).visibility =
                                        View.VISIBLE
                                }
                            }
                            else -> {
                                (findViewById(R.id.btn_apply) as TextView).visibility = View.GONE
                                (findViewById(R.id.btn_already_apply) as TextView).visibility =
                                    View.GONE
                            }
                        }
                    }
                    else -> {
                        Toas.showShort(this, it.message)
                    }
                }
            }, { Toas.showShort(this, "${it.message}") })
    }

    /**
     * One instance serves every view registered in initView and dispatches on the view id inside
     * onSingleClick.
     */
    private inner class OnClickListener : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.btn_apply -> {
                    // cooperationId comes from the intent, while projectId must already be in body
                    // from an earlier load.
                    body.cooperationId = cooperationId
                    NetWork.service.projectApply(token, body)
                        .ioMain().subscribe({
                            when (it.code) {
                                "00000" -> {
                                    // On success the user can jump to MyApplyActivity or dismiss;
                                    // either way the screen reloads, through onRestart or through
                                    // the negative callback.
                                    MaterialDialog.Builder(this@ChanceActivity)
                                        .title("申请成功")
                                        .positiveText("查看申请")
                                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                                            override fun onClick(
                                                dialog: MaterialDialog,
                                                which: DialogAction
                                            ) {
                                                val intent = Intent(
                                                    this@ChanceActivity, MyApplyActivity::class.java
                                                )
                                                startActivity(intent)
                                            }

                                        })
                                        .negativeText("取消")
                                        .onNegative(object : MaterialDialog.SingleButtonCallback {
                                            // Cancelling triggers a refresh, so the apply buttons
                                            // are recomputed from the new applyStatus.
                                            override fun onClick(
                                                dialog: MaterialDialog,
                                                which: DialogAction
                                            ) {
                                                (findViewById(R.id.refresh_layout) as SmartRefreshLayout).autoRefresh()
                                            }

                                        }).show()
                                }
                                else -> {
                                    Toas.showShort(this@ChanceActivity, it.message)
                                }
                            }
                        }, { Toas.showShort(this@ChanceActivity, "${it.message}") })
                }
                R.id.fl_more -> {
                    // Opens the project page for the project id copied into body by the last
                    // successful load.
                    val intent = Intent(this@ChanceActivity, NewProjectDetailActivity::class.java)
                    intent.putExtra("projectId", body.projectId)
                    startActivity(intent)
                }
                R.id.fl_phone -> {
                    // An empty number means nothing was published, or no load has succeeded yet,
                    // so a toast replaces the dialog.
                    if (mPhoneNum.isNotEmpty()) {
                        val dialog = BottomDialog(this@ChanceActivity)
                        dialog.setVisibility(true, false, false, false)
                        dialog.setEditText(mPhoneNum)
                        dialog.show(object : BottomDialog.BottomDialogCallBack {
                            override fun onEditClick() {
                                // Checked again at tap time, because a refresh may have replaced
                                // mPhoneNum while the dialog was open.
                                if (mPhoneNum.isEmpty()) {
                                    Toas.showShort(
                                        this@ChanceActivity,
                                        "手机号码为空"
                                    )
                                } else {
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // needs no call permission; the user still places the call.
                                    val intent = Intent(Intent.ACTION_DIAL)
                                    val data = Uri.parse("tel:$mPhoneNum")
                                    intent.data = data
                                    startActivity(intent)
                                }
                            }

                            override fun onDeleteClick() {
                            }

                            override fun onCloseClick() {
                            }

                            override fun onOpenClick() {
                            }

                        })
                    } else {
                        Toas.showShort(this@ChanceActivity, "对方尚未公开")
                    }
                }
                R.id.fl_weixin -> {
                    // The WeChat id is only displayed in the dialog, and none of its callbacks
                    // act.
                    if (mWechatNum.isNotEmpty()) {
                        val dialog = BottomDialog(this@ChanceActivity)
                        dialog.setVisibility(true, false, false, false)
                        dialog.setEditText(mWechatNum)
                        dialog.show(object : BottomDialog.BottomDialogCallBack {
                            override fun onEditClick() {}

                            override fun onDeleteClick() {
                            }

                            override fun onCloseClick() {
                            }

                            override fun onOpenClick() {
                            }

                        })
                    } else {
                        Toas.showShort(this@ChanceActivity, "对方尚未公开")
                    }
                }
                R.id.share_btn -> {
                    // The favourite endpoint takes a list, so the single shared model is wrapped
                    // in one; its del value comes from the last load.
                    val arr = ArrayList<FavouriteModel>()
                    arr.add(model)
                    NetWork.service.projectFavourite(token, arr)
                        .ioMain().subscribe({
                            when (it.code) {
                                "00000" -> {
                                    // The refresh re-reads isFavourite, which flips del, so the
                                    // next tap sends the opposite action.
                                    Toas.showShort(this@ChanceActivity, it.message)
                                    (findViewById(R.id.refresh_layout) as SmartRefreshLayout).autoRefresh()
                                }
                                else -> {
                                    Toas.showShort(this@ChanceActivity, it.message)
                                }
                            }
                        }, { Toas.showShort(this@ChanceActivity, "${it.message}") })
                }
            }
        }
    }
}
