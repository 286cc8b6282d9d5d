/*
 * Shows the signed-in user's resume (profile text, photo, contact entries and a list of works) and
 * lets the user add or edit works through a dialog. Resume data is fetched on every onResume and
 * on pull-to-refresh. Category options for the work picker are loaded once from a dictionary
 * request. One click listener handles the taps from both the activity layout and the edit dialog,
 * switching on the view id. The dialog's inputs live in shared fields (workName, workLimit,
 * content, mId). The create button clears them, tapping a list item fills them, and the submit
 * button reads them and sends them to the server.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.OptionsPickerView
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.ResumeData
import com.welvanex.jupai.bean.bean.UpdateWorkModel
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.ResumeEditActivity
import com.welvanex.jupai.ui.adapter.mine.WorkAdapter
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.EditTextUtil
import com.welvanex.jupai.util.FileUtil
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.view.BottomDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

//我的-简历
class MyResumeActivity : BaseActivity() {

    /**
     * Id of the work being edited. Null means the submit request carries no id; a list-item tap
     * sets it and the create button clears it.
     */
    private var mId: Long? = null
    /**
     * Latest successful getMyResume payload; null until the first load succeeds, so the contact
     * handlers test it with safe calls.
     */
    private var mResumeData: ResumeData? = null
    /**
     * These three views belong to the edit dialog's inflated layout, not the activity layout, so
     * initView looks them up on that layout.
     */
    private var etWorkName: EditText? = null
    private var tvWorkLimit: TextView? = null
    private var tvSelectJob: TextView? = null
    /**
     * workName follows the name EditText through a TextWatcher, workLimit holds the chosen year
     * string, and content holds "category/subcategory"; the submit branch checks all three.
     */
    private var workName: String? = null
    private var workLimit: String? = null
    /**
     * Read from SpUtil in getContentViewId and passed to all three network calls in this class.
     */
    private var token: String? = null
    private var content: String? = null
    /**
     * Built once in initView and then shown and dismissed repeatedly, so its field values persist
     * between openings.
     */
    private var mEditResumeDialog: MaterialDialog? = null

    /**
     * options1Items and options2Items are parallel lists: options2Items[i] holds the subcategories
     * of options1Items[i]. The picker and the selection handler both rely on the indexes matching.
     */
    private var options1Items: ArrayList<String> = ArrayList()
    private var options2Items: ArrayList<ArrayList<String>> = ArrayList()
    /**
     * Filled in initView with years in descending order, from "2020" down to "1980" (41 entries).
     */
    private var yearList = ArrayList<String>()
    private val mWorkAdapter by lazy { WorkAdapter() }
    /**
     * Shared by the activity's views and the dialog's views; each branch below matches one view id
     * set up in initView.
     */
    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View) {
            val activity = this@MyResumeActivity
            when (v.id) {
                // The edit dialog is dismissed before the picker opens and is shown again only
                // from onOptionsSelect, so closing the picker by tapping outside leaves the dialog
                // closed.
                R.id.ll_work_limit -> {
                    //作品年份
                    activity.mEditResumeDialog?.dismiss()
                    val pvOptions = OptionsPickerView.Builder(
                        activity,
                        object : OptionsPickerView.OnOptionsSelectListener {
                            override fun onOptionsSelect(
                                options1: Int,
                                option2: Int,
                                options3: Int,
                                v: View?
                            ) {
                                // options1 indexes the descending yearList, for example index 0
                                // gives "2020" and index 40 gives "1980".
                                activity.workLimit = activity.yearList[options1]
                                activity.tvWorkLimit?.text = activity.workLimit
                                activity.mEditResumeDialog?.show()
                            }
                        })
                        .setOutSideCancelable(true)
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(20)//设置滚轮文字大小
                        .build<Any>()
                    pvOptions.setPicker(activity.yearList)
                    pvOptions.show()
                }
                // This is a two-level picker over the dictionary lists. It follows the same
                // dismiss-then-reshow pattern as the year picker.
                R.id.ll_select_job -> {
                    //所属类别
                    activity.mEditResumeDialog?.dismiss()
                    val pvOptions = OptionsPickerView.Builder(
                        activity,
                        object : OptionsPickerView.OnOptionsSelectListener {
                            override fun onOptionsSelect(
                                options1: Int,
                                option2: Int,
                                options3: Int,
                                v: View?
                            ) {
                                // Joins the chosen parent and child labels with a slash, for
                                // example parent "A" at index 1 and child "B" at index 0 of
                                // options2Items[1] give "A/B".
                                activity.content =
                                    activity.options1Items[options1] + "/" + activity.options2Items[options1][option2]
                                activity.tvSelectJob?.text = activity.content
                                activity.mEditResumeDialog?.show()
                            }
                        })
                        .setOutSideCancelable(true)
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)

                        .setContentTextSize(20)//设置滚轮文字大小
                        .build<Any>()
                    // Passing the parent list and the nested child list makes the second wheel
                    // show options2Items[options1] for the current first-wheel position.
                    pvOptions.setPicker(activity.options1Items, activity.options2Items)
                    pvOptions.show()
                }

                R.id.fl_close -> {
                    activity.mEditResumeDialog?.dismiss()
                }

                // Resets every shared dialog field so the submit creates a new work. Clearing a
                // non-empty EditText fires the TextWatcher, which resets workName as well.
                R.id.btn_create_work -> {
                    activity.mId = null
                    activity.etWorkName?.text?.clear()
                    activity.tvWorkLimit?.text = "请选择作品年份"
                    activity.workLimit = null
                    activity.tvSelectJob?.text = "请选择"
                    activity.content = null
                    activity.mEditResumeDialog?.show()
                }

                // Opens a chooser for any openable file type; request code 1 is the value
                // onActivityResult checks.
                R.id.iv_upload_resume -> {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "*/*"
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    try {
                        activity.startActivityForResult(
                            Intent.createChooser(intent, "选择文件"),
                            1
                        )
                    } catch (ex: ActivityNotFoundException) {
                        // Reached when no installed app can handle ACTION_GET_CONTENT; only a log
                        // line is written.
                        LogUtil.v("没有找到想要的文件")
                    }
                }

                // No result is awaited here, because onResume calls requestData when the user
                // comes back.
                R.id.fl_edit -> {
                    val intent = Intent(activity, ResumeEditActivity::class.java)
                    activity.startActivity(intent)
                }

                // The bottom dialog opens only when a phone number exists, and the second
                // setEditText argument is true only when isOpenPhone equals 1.
                R.id.fl_phone -> {
                    if (!activity.mResumeData?.phone.isNullOrEmpty()) {
                        val bottomDialog = BottomDialog(activity)
                        bottomDialog.setVisibility(true, false, false, false)
                        bottomDialog.setEditText(
                            activity.mResumeData?.phone,
                            activity.mResumeData?.isOpenPhone == 1
                        )
                        bottomDialog.show(object : BottomDialog.BottomDialogCallBack {
                            override fun onOpenClick() {
                            }

                            override fun onEditClick() {
                                // The emptiness check is repeated at tap time, reading mResumeData
                                // again, which a refresh may have replaced since the dialog
                                // opened.
                                if (activity.mResumeData?.phone!!.isEmpty()) {
                                    Toas.showShort(activity, "手机号码为空")
                                } else {
                                    val intent = Intent(Intent.ACTION_DIAL)
                                    // ACTION_DIAL with a tel: URI opens the dialer with the number
                                    // filled in and does not place the call.
                                    intent.data = Uri.parse("tel:" + activity.mResumeData?.phone)
                                    activity.startActivity(intent)
                                }
                            }

                            override fun onDeleteClick() {
                            }

                            override fun onCloseClick() {
                            }

                        })
                    } else {
                        Toas.showShort(activity, "手机号为空，请先编辑")
                    }
                }

                // Same flow as the phone branch, using wechat and isOpenWechat. All the callbacks
                // are empty, so the dialog only displays the value.
                R.id.fl_weixin -> {
                    if (!activity.mResumeData?.wechat.isNullOrEmpty()) {
                        val bottomDialog = BottomDialog(activity)
                        bottomDialog.setVisibility(true, false, false, false)
                        bottomDialog.setEditText(
                            activity.mResumeData?.wechat,
                            activity.mResumeData?.isOpenWechat == 1
                        )
                        bottomDialog.show(object : BottomDialog.BottomDialogCallBack {
                            override fun onOpenClick() {
                            }

                            override fun onEditClick() {
                            }

                            override fun onDeleteClick() {
                            }

                            override fun onCloseClick() {
                            }

                        })
                    } else {
                        Toas.showShort(activity, "微信号为空，请先编辑")
                    }
                }

                // Same display-only pattern for the email address and isOpenEmail.
                R.id.fl_email -> {
                    if (!activity.mResumeData?.email.isNullOrEmpty()) {
                        val bottomDialog = BottomDialog(activity)
                        bottomDialog.setVisibility(true, false, false, false)
                        bottomDialog.setEditText(
                            activity.mResumeData?.email,
                            activity.mResumeData?.isOpenEmail == 1
                        )
                        bottomDialog.show(object : BottomDialog.BottomDialogCallBack {
                            override fun onOpenClick() {
                            }

                            override fun onEditClick() {
                            }

                            override fun onDeleteClick() {
                            }

                            override fun onCloseClick() {
                            }

                        })
                    } else {
                        Toas.showShort(activity, "邮箱号为空，请先编辑")
                    }
                }

                // Same display-only pattern for the weibo account and isOpenWeibo.
                R.id.fl_weibo -> {
                    if (!activity.mResumeData?.weibo.isNullOrEmpty()) {
                        val bottomDialog = BottomDialog(activity)
                        bottomDialog.setVisibility(true, false, false, false)
                        bottomDialog.setEditText(
                            activity.mResumeData?.weibo,
                            activity.mResumeData?.isOpenWeibo == 1
                        )
                        bottomDialog.show(object : BottomDialog.BottomDialogCallBack {
                            override fun onOpenClick() {
                            }

                            override fun onEditClick() {

                            }

                            override fun onDeleteClick() {
                            }

                            override fun onCloseClick() {
                            }

                        })
                    } else {
                        Toas.showShort(activity, "微博号为空，请先编辑")
                    }
                }


                // Validation runs in a fixed order (name, then year, then category) and shows a
                // toast for the first missing value only.
                R.id.btn_edit_work -> {
                    if (activity.workName.isNullOrEmpty()) {
                        Toas.showShort(activity, "请填写作品名称")
                    } else if (activity.workLimit.isNullOrEmpty()) {
                        Toas.showShort(activity, "请填写作品年份")
                    } else if (activity.content.isNullOrEmpty()) {
                        Toas.showShort(activity, "请选择剧中担任职业")
                    } else {
                        val updateWorkModel = UpdateWorkModel()
                        updateWorkModel.id = activity.mId
                        updateWorkModel.workName = activity.workName
                        // The year string is converted through DateUtils using the "yyyy" pattern,
                        // so "2015" is parsed as a year-only date.
                        updateWorkModel.playingTime =
                            DateUtils.getStringToDate(activity.workLimit, "yyyy")
                        updateWorkModel.content = activity.content
                        // The same endpoint serves both cases; the id copied from mId is what
                        // separates an update from a new entry.
                        NetWork.service.addOrUpdate(activity.token, updateWorkModel)
                            .ioMain()
                            ?.subscribe(Consumer {
                                // "00000" is the success code checked by every response handler in
                                // this class. Any other code shows the server message.
                                when (it.code) {
                                    "00000" -> {
                                        Toas.showShort(activity, "提交成功")
                                        activity.mEditResumeDialog?.dismiss()
                                        // autoRefresh fires the refresh listener set in initView,
                                        // which calls requestData, so the new or changed work
                                        // appears in the list.
                                        activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                            .autoRefresh()
                                    }
                                    else -> {
                                        Toas.showShort(activity, it.message)
                                    }
                                }

                            }, Consumer<Throwable> { Toas.showShort(activity, "${it.message}") })

                    }
                }
            }
        }
    }

    /**
     * The token is loaded here, so it is already set before initView and the first request.
     */
    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_my_resume
    }

    override fun initView() {
        // The loop variable i is not used; the loop only counts 41 passes while year counts down
        // from 2020.
        var year = 2020
        for (i in 1980..2020) {
            yearList.add(year.toString())
            year--
        }
        val tvTitle: TextView = findViewById(R.id.bar_title)
        tvTitle.text = "我的简历"
        val llBack: LinearLayout = findViewById(R.id.back_btn)
        llBack.setOnClickListener { onBackPressed() }
        val flEdit: FrameLayout = findViewById(R.id.fl_edit)
        flEdit.setOnClickListener(mClickListener)
        val flPhone: FrameLayout = findViewById(R.id.fl_phone)
        flPhone.setOnClickListener(mClickListener)
        val flWx: FrameLayout = findViewById(R.id.fl_weixin)
        flWx.setOnClickListener(mClickListener)
        val flEmail: FrameLayout = findViewById(R.id.fl_email)
        flEmail.setOnClickListener(mClickListener)
        val flWeibo: FrameLayout = findViewById(R.id.fl_weibo)
        flWeibo.setOnClickListener(mClickListener)
        val ivUploadResume: ImageView = findViewById(R.id.iv_upload_resume)
        ivUploadResume.setOnClickListener(mClickListener)
        val btnWork: TextView = findViewById(R.id.btn_create_work)
        btnWork.setOnClickListener(mClickListener)

        val rvWork = findViewById<RecyclerView>(R.id.rv_work)
        rvWork.adapter = mWorkAdapter
        rvWork.layoutManager = LinearLayoutManager(this)

        // Inflated with no parent, because the view becomes the custom content of the
        // MaterialDialog built below.
        val editView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_resume, null, false)
        etWorkName = editView.findViewById(R.id.et_work_name)
        val instance = EditTextUtil.getInstance()
        // Input filters from EditTextUtil are applied to the work-name field; their exact rules
        // live in that utility.
        etWorkName?.filters = arrayOf(
            instance.inputSpaceFilter,
            instance.inputSpeChatFilter
        )
        tvWorkLimit = editView.findViewById(R.id.tv_work_limit)
        tvSelectJob = editView.findViewById(R.id.tv_select_job)
        val btnEditWork: Button = editView.findViewById(R.id.btn_edit_work)
        val flClose: FrameLayout = editView.findViewById(R.id.fl_close)
        val llWorkLimit: LinearLayout = editView.findViewById(R.id.ll_work_limit)
        val llSelectJob: LinearLayout = editView.findViewById(R.id.ll_select_job)
        llWorkLimit.setOnClickListener(mClickListener)
        llSelectJob.setOnClickListener(mClickListener)
        btnEditWork.setOnClickListener(mClickListener)
        flClose.setOnClickListener(mClickListener)
        // canceledOnTouchOutside(false) means a tap outside does not close the dialog; the close
        // button or a picker step dismisses it.
        mEditResumeDialog = MaterialDialog.Builder(this).customView(editView, false)
            .canceledOnTouchOutside(false).build()
        // Only afterTextChanged is used. It keeps workName in sync with typing and with the
        // setText call made on item click.
        etWorkName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                workName = s?.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // finishRefresh(500) ends the refresh animation after a fixed delay, whatever the outcome
        // of the request.
        refreshLayout.setOnRefreshListener {
            requestData()
            refreshLayout.finishRefresh(500)
        }
        // Called once per initView; selectDict appends to the option lists without clearing them.
        selectDict()
    }

    /**
     * Reloads the whole resume and rebinds every view; called from onResume and from the refresh
     * listener.
     */
    override fun requestData() {
        NetWork.service.getMyResume(token).ioMain()
            ?.subscribe(Consumer {
                when (it.code) {
                    "00000" -> {
                        val data = it.data
                        // Stored so the contact branches and the item-click listener can read the
                        // current values.
                        mResumeData = it.data
                        val tvName: TextView = findViewById(R.id.tv_name)
                        tvName.text = data.name
                        val tvLimit: TextView = findViewById(R.id.tv_limit)
                        tvLimit.text = data.workLimit
                        val tvEnName: TextView = findViewById(R.id.tv_englishName)
                        tvEnName.text = data.englishName
                        val tvVocation: TextView = findViewById(R.id.tv_vocation)
                        tvVocation.text = data.vocation
                        val tvResume: TextView = findViewById(R.id.tv_resume)
                        tvResume.text = data.resume
                        val ivResume: ImageView = findViewById(R.id.iv_resume)
                        // While the image loads, or if loading fails, the placeholder drawable is
                        // shown.
                        Glide.with(this)
                            .load(data.imageUrl)
                            .placeholder(R.drawable.none_9_13)
                            .into(ivResume)

                        // Reassigned on every successful load. Each listener captures that
                        // response's data, so a position always indexes the list currently given
                        // to the adapter.
                        mWorkAdapter.listener = object : OnRecyclerItemClickListener {
                            override fun onItemClick(position: Int) {
                                val dataBean = data.resumeList[position]
                                workName = dataBean.crewName
                                etWorkName?.setText(dataBean.crewName)
                                // A missing position restores the "请选择" prompt instead of showing
                                // an empty label.
                                content = dataBean.position
                                if (content.isNullOrEmpty()) {
                                    tvSelectJob?.text = "请选择"
                                } else {
                                    tvSelectJob?.text = content
                                }
                                // inTime is formatted as a four-digit year. workLimit is then read
                                // back from the label so the stored value matches what is shown.
                                tvWorkLimit?.text =
                                    DateUtils.timeStamp2Date(dataBean.inTime, "yyyy")
                                workLimit = tvWorkLimit?.text?.toString()
                                // Setting mId marks the next submit as an update of this entry.
                                mId = dataBean.id
                                mEditResumeDialog?.show()
                            }

                            override fun onCheckedChange(
                                firstPosition: Int,
                                secondPosition: Int,
                                isChecked: Boolean
                            ) {
                            }

                        }

                        // The work-limit line is hidden when the value is empty rather than left
                        // as a blank row.
                        if (data.workLimit.isEmpty()) {
                            tvLimit.visibility = View.GONE
                        } else {
                            tvLimit.visibility = View.VISIBLE
                        }
                        if (data.resume.isEmpty()) {
                            tvResume.text = "暂无简介"
                        }
                        // A null or empty list shows the "no works" label; the adapter still
                        // receives the list as returned.
                        if (data.resumeList == null || data.resumeList.isEmpty()) {
                            findViewById<TextView>(R.id.tv_none_work).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_none_work).visibility = View.GONE
                        }
                        // The adapter's list is replaced wholesale and redrawn with
                        // notifyDataSetChanged.
                        mWorkAdapter.itemList = data.resumeList
                        mWorkAdapter.notifyDataSetChanged()
                    }
                    else -> {
                        Toas.showShort(this, it.message)
                    }
                }
            }, Consumer<Throwable> { Toas.showShort(this, "${it.message}") })
    }


    /**
     * Loads dictionary type 2 and flattens each entry into a parent label plus a list of its child
     * labels. The parent and the children are appended together so the two option lists stay
     * index-aligned.
     */
    private fun selectDict() {
        NetWork.service.selectDict(token, 2)
            .ioMain()
            ?.subscribe(Consumer {
                when (it.code) {
                    "00000" -> {
                        val data = it.data
                        data.forEach { dataBean ->
                            options1Items.add(dataBean.dictValue)
                            val options2List = ArrayList<String>()
                            dataBean.dictListForChild.forEach { t ->
                                options2List.add(t.dictValue)
                            }
                            this.options2Items.add(options2List)
                        }
                    }
                    else -> {
                        Toas.showShort(this, it.message)
                    }
                }
            }, Consumer<Throwable> { Toas.showShort(this, "${it.message}") })

    }

    /**
     * Only RESULT_OK is handled. For request code 1 on KitKat or later, the file name taken from
     * the URI path is shown in the upload label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val tvUploadResume: TextView = findViewById(R.id.tv_upload_resume)
                    tvUploadResume.text = FileUtil.getFileName(data?.data?.path)
                }
            } else {
                // Any request code other than 1 also shows the name taken from the URI path, and
                // logs the path.
                val uri = data?.data
                val tvUploadResume: TextView = findViewById(R.id.tv_upload_resume)
                tvUploadResume.text = FileUtil.getFileName(uri?.path)
                LogUtil.v("文件路径" + uri?.path)
            }
        }

    }

    /**
     * Refetching here picks up changes made in ResumeEditActivity or anywhere else while this
     * screen was in the background.
     */
    override fun onResume() {
        super.onResume()
        requestData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
