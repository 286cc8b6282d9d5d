/*
 * Shows one cooperation demand owned by the user, loaded by the "cooperationId" intent extra, and
 * lets them favourite, edit, open, close or delete it and view its phone or WeChat contact.
 * requestData fills the views and stores the record in mData, which the click handlers and
 * editCooperation then read. Favouriting, opening and closing end by calling autoRefresh on the
 * SmartRefreshLayout, whose listener calls requestData again, so the screen reloads after those
 * actions and on onRestart. Deleting leaves the screen instead. The loaded status decides which of
 * the edit, open, close and delete buttons show.
 */
package com.welvanex.jupai.ui.activity.project

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.CooperationDetailBean
import com.welvanex.jupai.bean.bean.CooperationDetailData
import com.welvanex.jupai.bean.bean.CreateCooperationModel
import com.welvanex.jupai.bean.bean.FavouriteModel
import com.welvanex.jupai.bean.bean.GeneralBean
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.mine.AddCooperateDemandActivity
import com.welvanex.jupai.ui.activity.square.WebProjectDetailActivity
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.BottomDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import android.content.Intent
import android.net.Uri
import io.reactivex.functions.Consumer

class RecruitCoopActivity : BaseActivity() {
    /**
     * Read from the intent in initView and passed as is to the detail request and the edit screen,
     * so it is null there if the extra is missing.
     */
    private var cooperationId: String? = null
    /**
     * Last record from a successful load; null until then, which is why the handlers use safe
     * calls and delete does nothing before a load succeeds.
     */
    private var mData: CooperationDetailData? = null
    /**
     * Favourite payload; initView fixes its type to 0 and its target to cooperationId, and the
     * same instance is sent on every favourite tap.
     */
    private val model = FavouriteModel()
    /**
     * Only projectId is ever set, on each successful load; it carries that id to the project
     * detail screen.
     */
    val body = CreateCooperationModel()
    private var token: String? = null
    override fun getContentViewId(): Int {
        // Read once per activity instance and passed unchanged, null included, to every request
        // below.
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_recruit_coop
    }

    override fun initView() {
        findViewById<TextView>(R.id.bar_title).text = "招募需求"
        // Must be read before the next lines copy it into the favourite payload.
        cooperationId = intent.getStringExtra("cooperationId")
        model.favouriteType = 0
        model.beFavouritedId = cooperationId
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener { onBackPressed() }
        // The apply bar is hidden and the owner edit bar shown; requestData hides the edit bar
        // again for statuses 1, 6 and any unlisted value.
        findViewById<LinearLayout>(R.id.ll_chance_apply).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_edit_coop).visibility = View.VISIBLE
        // All clickable views share one listener that dispatches on the view id.
        findViewById<FrameLayout>(R.id.collect_fl).setOnClickListener(onClickListener)
        findViewById<FrameLayout>(R.id.fl_more).setOnClickListener(onClickListener)
        findViewById<FrameLayout>(R.id.resume_fl).setOnClickListener(onClickListener)
        findViewById<FrameLayout>(R.id.fl_phone).setOnClickListener(onClickListener)
        findViewById<FrameLayout>(R.id.fl_weixin).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.btn_edit).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.btn_open_coop).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.btn_close_coop).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.btn_delete_coop).setOnClickListener(onClickListener)
        // Pull to refresh only; there is no paging.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // The spinner is stopped at once, before the request returns, so it does not wait for
            // the network result.
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            requestData()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Returning from another screen, such as the edit screen, reloads the record through the
        // refresh listener.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    override fun requestData() {
        // Code "00000" fills the views, another code toasts the server message and a network error
        // toasts the exception text; on failure the views keep their previous content.
        NetWork.service.getProjectCooperationDetail(token, cooperationId).ioMain().subscribe(Consumer<CooperationDetailBean> {
            when (it.code) {
                "00000" -> {
                    mData = it.data
                    body.projectId = mData?.projectId
                    // The fixed prefix is joined to the content with no separator.
                    findViewById<TextView>(R.id.tv_name).text = "寻求合作" + it.data.content
                    // Both ends are formatted with the "yyyy.MM" pattern and joined by "-".
                    findViewById<TextView>(R.id.tv_time).text = DateUtils.timeStamp2Date(it.data.scheduleStart, "yyyy.MM") + "-" +
                            DateUtils.timeStamp2Date(it.data.scheduleEnd, "yyyy.MM")
                    findViewById<TextView>(R.id.tv_address).text = it.data.city
                    findViewById<TextView>(R.id.tv_interval).text = it.data.interval
                    findViewById<TextView>(R.id.tv_company).text = it.data.accountName
                    findViewById<TextView>(R.id.tv_description).text = it.data.description
                    // Flag 0 hides the line and any other value shows it; the text is set further
                    // down in both cases.
                    if (it.data.isRemuneration == 0)findViewById<TextView>(R.id.tv_remuneration).visibility = View.GONE
                    else findViewById<TextView>(R.id.tv_remuneration).visibility = View.VISIBLE
                    if (it.data.isSell == 0)findViewById<TextView>(R.id.tv_sellScale).visibility = View.GONE
                    else findViewById<TextView>(R.id.tv_sellScale).visibility = View.VISIBLE
                    // Built as remuneration, "/", the unit text from TypeUtil, then a fixed label,
                    // so a remuneration of 500 gives "500/" followed by the unit and the label.
                    findViewById<TextView>(R.id.tv_remuneration).text = it.data.remuneration.toString() + "/" + TypeUtil.getNounStr(it.data.noun) + "固定劳务费"
                    findViewById<TextView>(R.id.tv_sellScale).text = it.data.sellScale.toString() + "的项目收益权分红"
                    // Comma-separated tags are shown with bars, so "a,b" becomes "a | b".
                    findViewById<TextView>(R.id.tv_tag).text = it.data.type.replace(",", " | ")
                    // Statuses 0 and 3 allow edit and delete, and 5 allows delete and reopening. 2
                    // and 4 allow only closing. Opening sends 4 and closing sends 5, so each
                    // action switches the buttons shown on the next load.
                    when (it.data.status) {
                        0, 3 -> {
                            findViewById<TextView>(R.id.btn_edit).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_delete_coop).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_open_coop).visibility = View.GONE
                            findViewById<TextView>(R.id.btn_close_coop).visibility = View.GONE
                        }
                        5 -> {
                            findViewById<TextView>(R.id.btn_edit).visibility = View.GONE
                            findViewById<TextView>(R.id.btn_delete_coop).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_open_coop).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_close_coop).visibility = View.GONE
                        }
                        1, 6 -> {
                            findViewById<LinearLayout>(R.id.ll_edit_coop).visibility = View.GONE
                        }
                        2, 4 -> {
                            findViewById<TextView>(R.id.btn_edit).visibility = View.GONE
                            findViewById<TextView>(R.id.btn_delete_coop).visibility = View.GONE
                            findViewById<TextView>(R.id.btn_open_coop).visibility = View.GONE
                            findViewById<TextView>(R.id.btn_close_coop).visibility = View.VISIBLE
                        }
                        else -> {
                            findViewById<LinearLayout>(R.id.ll_edit_coop).visibility = View.GONE
                        }
                    }
                }
                else -> Toas.showShort(this, it.message)
            }
        }, Consumer<Throwable> { Toas.showShort(this, "${it.message}") })
    }

    /**
     * Ids not listed below do nothing.
     */
    private val onClickListener: OnOneOffClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.collect_fl -> {
                    /**   收藏    */
                    val list = ArrayList<FavouriteModel>()
                    list.add(model)
                    NetWork.service.projectFavourite(token, list).ioMain().subscribe(Consumer<GeneralBean> { bean -> //                        界面刷新
                        when (bean.code) {
                            "00000" -> {
                                Toas.showShort(this@RecruitCoopActivity, bean.message)
                                // Reloads so the screen reflects the new favourite state.
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
                            }
                            else -> Toas.showShort(this@RecruitCoopActivity, bean.message)
                        }
                    }, Consumer<Throwable> { Toas.showShort(this@RecruitCoopActivity, "${it.message}") })
                }
                R.id.btn_edit-> {//                    编辑
                    val intent = Intent(this@RecruitCoopActivity, AddCooperateDemandActivity::class.java)
                    // Before a successful load these extras are null.
                    intent.putExtra("projectStatus", mData?.status)
                    intent.putExtra("projectId", mData?.projectId)
                    intent.putExtra("cooperationId", cooperationId)
                    startActivity(intent)
                }
                R.id.fl_more-> {//                    项目详情
                    val intent = Intent(this@RecruitCoopActivity, WebProjectDetailActivity::class.java)
                    // Null until a load has succeeded.
                    intent.putExtra("projectId", body.projectId)
                    startActivity(intent)
                }
                R.id.btn_open_coop-> {//                    开放合作
                    // Status 4, which the next load shows as the close-only state.
                    editCooperation(0,4)
                }
                R.id.btn_close_coop-> {//                    关闭合作
                    // Status 5, which the next load shows with the reopen and delete buttons.
                    editCooperation(0,5)
                }
                R.id.btn_delete_coop-> { //  确认删除这条需求
                    MaterialDialog.Builder(this@RecruitCoopActivity)
                            .title("确认删除这条需求？")
                            .negativeText("取消")
                            .positiveText("确定")
                            .onPositive { dialog: MaterialDialog, _: DialogAction? ->
                                dialog.dismiss()
                                // Delete sends del = 1 and the current status unchanged, so only
                                // the delete flag differs from the loaded record. Before a load
                                // has succeeded there is no record to delete.
                                mData?.let { editCooperation(1, it.status) }
                            }.show()
                }
                // The resume entry has no action here.
                R.id.resume_fl-> {
                }
                R.id.fl_phone-> {//                    手机
                    val bottomDialog = BottomDialog(this@RecruitCoopActivity)
                    bottomDialog.setVisibility(true, false, false, false)
                    // A null phone is handed to the dialog as is.
                    bottomDialog.setEditText(mData?.phone)
                    bottomDialog.show(object : BottomDialog.BottomDialogCallBack {
                        override fun onEditClick() {
                            // A null or empty phone shows a toast instead of opening the dialer.
                            if (mData?.phone.isNullOrEmpty()) Toas.showShort(this@RecruitCoopActivity, "手机号码为空")
                            else {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call.
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:" + mData?.phone)
                                startActivity(intent)
                            }
                        }

                        override fun onCloseClick() {
                        }

                        override fun onDeleteClick() {
                        }

                        override fun onOpenClick() {
                        }

                    })
                }
                R.id.fl_weixin-> {//微信
                    val bottomDialog = BottomDialog(this@RecruitCoopActivity)
                    bottomDialog.setVisibility(true, false, false, false)
                    // The WeChat id is only displayed; every callback below is empty.
                    bottomDialog.setEditText(mData?.wechat)
                    bottomDialog.show(object : BottomDialog.BottomDialogCallBack {
                        override fun onEditClick() {
                        }

                        override fun onCloseClick() {
                        }

                        override fun onDeleteClick() {
                        }

                        override fun onOpenClick() {
                        }

                    })
                }
            }
        }
    }


    /**
     * Sends a fresh model with only the ids, the delete flag and the status. On success, a delete
     * (del 1) leaves the screen. Any other del shows a result dialog whose dismissal reloads the
     * record. Errors only toast, and nothing is reloaded.
     */
    private fun editCooperation(del:Int,status:Int){
        // This local model hides the favourite payload field of the same name.
        val model = CreateCooperationModel()
        // Both ids come from the loaded record and are null if none has loaded.
        model.cooperationId = mData?.cooperationId
        model.projectId = mData?.projectId
        model.del = del
        model.status = status  //开放4  关闭5
        NetWork.service.createCooperation(token, model).ioMain().subscribe(Consumer<GeneralBean> { bean: GeneralBean ->
            when (bean.code) {
                "00000" -> {
                    if (del == 1)onBackPressed()
                    else {
                        // Any status other than 4 ends with the close message.
                        var s = "开放需求成功"
                        if (status==4)s = "开放需求成功"
                        else s = "关闭需求成功"
                        MaterialDialog.Builder(this@RecruitCoopActivity)
                                .title(s)
                                .positiveText("确定")
                                .onPositive { dialog: MaterialDialog, _: DialogAction? ->
                                    dialog.dismiss()
                                }
                                .dismissListener { findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh() }
                                .show()
                    }
                }
                else -> Toas.showShort(this@RecruitCoopActivity, bean.message)
            }
        }, Consumer<Throwable> { throwable -> Toas.showShort(this@RecruitCoopActivity, throwable.message.toString()) })
    }
}
