/*
 * Shows one contract application fetched by its applyId and lets the viewer reject it, edit its
 * allocation, reach the applicant or download an attachment. initView reads applyId from the
 * launching intent and the token from SpUtil, sends clicks from every interactive view to one
 * shared listener, and ties pull-to-refresh to requestData. requestData passes a successful
 * response to updateUI, which caches the contact fields and fills the views and both lists. The
 * click handlers later read those cached fields and the attachment adapter's list, so they carry
 * data only after a load has finished. onRestart triggers a refresh, so the page reloads when the
 * user comes back from another screen such as the allocation editor.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.Accessory
import com.welvanex.jupai.bean.bean.ApplyContractDetailData
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.SignAllocationAdapter
import com.welvanex.jupai.ui.adapter.square.AccessoryAdapter
import com.welvanex.jupai.ui.adapter.square.TagAdapter
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.DownloadUtil
import com.welvanex.jupai.util.FileUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.DownCallBack
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.BottomDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_apply_detail.*
import java.io.File

class SignDetailActivity : BaseActivity() {
    private var mUserId: Int? = null
    var applyId: String? = null
    var token: String? = null
    /**
     * Contact values start empty and are replaced by each successful load in updateUI; the contact
     * dialogs show whatever is stored here at the moment of the click.
     */
    var mPhoneNum: String? = ""
    var mWechatNum: String? = ""
    var mWeiBoNum: String? = ""
    var mEmail: String? = ""

    /**
     * The adapters are created on first use and kept for the activity's life; each load replaces
     * their item lists rather than building new adapters.
     */
    private val mTagAdapter by lazy {
        TagAdapter()
    }
    private val mAccessoryAdapter by lazy {
        AccessoryAdapter()
    }
    private val mSignAllocationAdapter by lazy {
        SignAllocationAdapter()
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_apply_detail
    }

    override fun initView() {
        bar_title.text = "申请详情"
        // requestData sends applyId and token exactly as stored here, so both must be read before
        // any load; if the launching intent has no "applyId" extra, applyId stays null.
        applyId = intent.getStringExtra("applyId")
        token = SpUtil.getInstance().getString("token")

        back_btn.setOnClickListener {
            onBackPressed()
        }
        fl_edit.setOnClickListener(onClickListener)
        tv_send_sign.setOnClickListener(onClickListener)
        tv_reject_sign.setOnClickListener(onClickListener)
        fl_apply_person.setOnClickListener(onClickListener)
        fl_phone.setOnClickListener(onClickListener)
        fl_weixin.setOnClickListener(onClickListener)
        fl_email.setOnClickListener(onClickListener)
        fl_weibo.setOnClickListener(onClickListener)
        tv_more.setOnClickListener(onClickListener)

        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // The spinner closes after a fixed 200 ms delay, regardless of when or whether the
                // request below finishes.
                refresh_layout.finishRefresh(200)
                requestData()
            }
        })
    }

    override fun requestData() {
        // A response whose code is not "00000" shows its message as a toast and leaves the views
        // unchanged; a network or parsing error shows the throwable's message instead.
        NetWork.service.getProjectApplyContractDetail(token, applyId)
            .ioMain()
            .subscribe(Consumer {
                when (it.code) {
                    "00000" -> {
                        updateUI(it.data)
                    }
                    else -> {
                        Toas.showShort(this, it.message)
                    }
                }
            }, Consumer<Throwable> { Toas.showShort(this, "${it.message}") })
    }

    override fun onRestart() {
        super.onRestart()
        // autoRefresh fires the refresh listener set in initView, which calls requestData, so
        // changes made on another screen appear when the user returns.
        refresh_layout.autoRefresh()
    }

    private fun updateUI(data: ApplyContractDetailData) {
        // The contact values are cached in fields because the click handlers read them later,
        // outside this response callback.
        mUserId = data.userId
        mPhoneNum = data.phone
        mWechatNum = data.wechat
        mWeiBoNum = data.weibo
        mEmail = data.email
        Glide.with(this).load(data.imageUrl).placeholder(R.drawable.none_9_13).into(iv_apply)
        Glide.with(this).load(TypeUtil.getCoopIv(data.cooperationStatus)).into(iv_status)
        // The English name row is hidden only when the value is null or empty.
        if (data.englishName.isNullOrEmpty()) {
            tv_english_name.visibility = View.GONE
        }
        tv_apply.text = data.accountName
        tv_english_name.text = data.englishName
        tv_apply_job.text = data.content
        tv_time.text = data.workLimit
        tv_resume.text = data.resume
        tv_from_title.text = data.content
        // Both schedule timestamps are formatted as year.month and joined with a hyphen into one
        // range string.
        var start_time = DateUtils.timeStamp2Date(data.scheduleStart, "yyyy.MM")
        var end_time = DateUtils.timeStamp2Date(data.scheduleEnd, "yyyy.MM")
        tv_publish_time.text = "$start_time-$end_time"
        tv_city.text = data.city

        // Only applyStatus 0 shows the sign buttons and the edit entry; every other value hides
        // both.
        if (data.applyStatus != 0) {
            sign_layout.visibility = View.GONE
            fl_edit.visibility = View.GONE
        } else {
            sign_layout.visibility = View.VISIBLE
            fl_edit.visibility = View.VISIBLE
        }

        // The download entry appears only when at least one attachment exists; its click handler
        // checks the adapter's list again before downloading.
        if (data.accessoryList.size > 0) {
            tv_more.visibility = View.VISIBLE
        } else {
            tv_more.visibility = View.GONE
        }

        //分配策略
        mSignAllocationAdapter.itemList = data.allocationStrategyList
        // The adapter and layout manager are set again on every load; because the same adapter
        // instance is reused, repeated refreshes do not create new adapters.
        rv_allot.adapter = mSignAllocationAdapter
        rv_allot.layoutManager = LinearLayoutManager(this)

        //附件
        mAccessoryAdapter.itemList = data.accessoryList as ArrayList<Accessory>
        rv_accessory.adapter = mAccessoryAdapter
        rv_accessory.layoutManager = LinearLayoutManager(this)

        //报酬与收益分成
        if (data.isRemuneration == 0) {
            ll_remuneration.visibility = View.GONE
        } else {
            ll_remuneration.visibility = View.VISIBLE
        }
        if (data.isSell == 0) {
            ll_sell_scale.visibility = View.GONE
        } else {
            ll_sell_scale.visibility = View.VISIBLE
        }
        // The text is the amount, then a slash, then the unit string that TypeUtil maps from noun.
        tv_remuneration.text = "${data?.remuneration}/${TypeUtil.getNounStr(data.noun)}"

        tv_sellScale.text = "${data?.sellScale}的项目收益权分红"
    }


    private val onClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.tv_reject_sign -> {
                    // The rejection request is sent only from the positive button. On the success
                    // code the screen closes through onBackPressed; otherwise the server message
                    // is shown and the screen stays open.
                    MaterialDialog.Builder(this@SignDetailActivity).title("确定拒绝签约？")
                        .positiveText("确定").onPositive { dialog, which ->
                            NetWork.service.rejectProjectApply(token, applyId).ioMain().subscribe(Consumer {
                                when (it.code) {
                                    "00000" -> {
                                        onBackPressed()
                                    }
                                    else -> {
                                        Toas.showShort(this@SignDetailActivity, it.message)
                                    }
                                }
                            }, Consumer<Throwable> { Toas.showShort(this@SignDetailActivity, "${it.message}") })
                        }
                        .negativeText("取消").show()
                }
                R.id.tv_send_sign -> {
                    // This branch only shows an informational dialog and sends no request.
                    MaterialDialog.Builder(this@SignDetailActivity).content("请移步至示例开放平台\nwww.platform.example进行协议草拟")
                        .negativeText("确认").show()
                }
                R.id.fl_edit -> {
                    // applyId is forwarded so the allocation screen works on the same application;
                    // onRestart reloads this page when that screen returns.
                    var intent = Intent(this@SignDetailActivity, AllotStrategyActivity::class.java)
                    intent.putExtra("applyId", applyId)
                    startActivity(intent)
                }
                R.id.fl_phone -> {
                    var dialog = BottomDialog(this@SignDetailActivity)
                    dialog.setVisibility(true, false, false, false)
                    dialog.setEditText(mPhoneNum)
                    dialog.show(object : BottomDialog.BottomDialogCallBack {
                        override fun onOpenClick() {
                        }

                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself. A null or empty number only shows a toast.
                        override fun onEditClick() {
                            if (mPhoneNum.isNullOrEmpty()) {
                                Toas.showShort(this@SignDetailActivity, "手机号码为空")
                            } else {
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:" + mPhoneNum)
                                startActivity(intent)
                            }
                        }

                        override fun onCloseClick() {
                        }

                        override fun onDeleteClick() {
                        }
                    })
                }
                // The WeChat, Weibo and email dialogs only display the cached value; all of their
                // callbacks are empty.
                R.id.fl_weixin -> {
                    var dialog = BottomDialog(this@SignDetailActivity)
                    dialog.setVisibility(true, false, false, false)
                    dialog.setEditText(mWechatNum)
                    dialog.show(object : BottomDialog.BottomDialogCallBack {
                        override fun onOpenClick() {
                        }

                        override fun onEditClick() {
                        }

                        override fun onCloseClick() {
                        }

                        override fun onDeleteClick() {
                        }
                    })
                }
                R.id.fl_weibo -> {
                    var dialog = BottomDialog(this@SignDetailActivity)
                    dialog.setVisibility(true, false, false, false)
                    dialog.setEditText(mWeiBoNum)
                    dialog.show(object : BottomDialog.BottomDialogCallBack {
                        override fun onOpenClick() {
                        }

                        override fun onEditClick() {
                        }

                        override fun onCloseClick() {
                        }

                        override fun onDeleteClick() {
                        }
                    })
                }
                R.id.fl_email -> {
                    var dialog = BottomDialog(this@SignDetailActivity)
                    dialog.setVisibility(true, false, false, false)
                    dialog.setEditText(mEmail)
                    dialog.show(object : BottomDialog.BottomDialogCallBack {
                        override fun onOpenClick() {
                        }

                        override fun onEditClick() {
                        }

                        override fun onCloseClick() {
                        }

                        override fun onDeleteClick() {
                        }
                    })
                }
                R.id.tv_more -> {
                    // The progress dialog is shown first; the callbacks below update its progress,
                    // retitle it or dismiss it as the download reports back.
                    val dialog = MaterialDialog.Builder(this@SignDetailActivity)
                        .title("正在下载").progress(false, 0)
                        .show()
                    val util = DownloadUtil(object : DownCallBack {
                        override fun onProgress(progress: Int) {
                            dialog.setProgress(progress)
                        }

                        // On success, the file at path is opened through the intent that FileUtil
                        // builds, and only then is the dialog dismissed.
                        override fun onFinish(path: String?) {
                            dialog.setTitle("下载完成")
                            val intent = FileUtil.getWordFileIntent(this@SignDetailActivity, path)
                            startActivity(intent)
                            dialog.dismiss()
                        }

                        // On error only the title changes; the dialog stays open for the user to
                        // close.
                        override fun onError(msg: String?) {
                            dialog.setTitle("下载失败")
                        }

                    })
                    if (mAccessoryAdapter.itemList.size > 0) {
                        // Downloads the first attachment into the public Downloads directory
                        val downloadDir = File(
                            Environment.getExternalStorageDirectory().absolutePath +
                                    File.separator + Environment.DIRECTORY_DOWNLOADS
                        )
                        // The target is the Downloads folder plus the attachment's name; for
                        // example, the name "brief.docx" gives <external
                        // storage>/Download/brief.docx.
                        val targetPath = downloadDir.absolutePath +
                                File.separator + mAccessoryAdapter.itemList[0].name
                        // Canonical paths resolve ".." segments and links. A name such as
                        // "../x.docx" therefore resolves outside the folder, fails this prefix
                        // test and ends the click with a failure title before any thread starts.
                        // The trailing separator also rejects an empty name, which would resolve
                        // to the folder itself.
                        if (!File(targetPath).canonicalPath.startsWith(downloadDir.canonicalPath + File.separator)) {
                            dialog.setTitle("下载失败")
                            return
                        }
                        // The url and target path are handed to DownloadUtil.execute from a newly
                        // started thread; progress and the result come back only through the
                        // callbacks above.
                        val thread = object : Thread() {
                            override fun run() {
                                val params = arrayOf(
                                    mAccessoryAdapter.itemList[0].url, targetPath
                                )
                                util.execute(*params)
                            }
                        }
                        thread.start()
                    }
                }

            }
        }
    }
}
