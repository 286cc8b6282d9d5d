/*
 * Lets the user view and edit a basic resume profile, sharing one UpdateResumeModel, body, across
 * loading, photo upload and saving. requestData fills the form from the saved resume and loads a
 * two-level dictionary for the job picker. Picking a photo opens the gallery picker, and
 * onActivityResult uploads the result as multipart form data and keeps the returned URL in body.
 * checkAll copies every field and switch into body and posts it, and a success closes the screen.
 */
package com.welvanex.jupai.ui.adapter.mine

import android.content.Intent
import android.graphics.Color
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.OptionsPickerView
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.ConstList
import com.welvanex.jupai.bean.bean.UpdateResumeModel
import com.welvanex.jupai.bean.event.ActivityResultEvent
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.util.FileUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.GlideEngine

import java.io.File

import kotlinx.android.synthetic.main.activity_resume_edit.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

class ResumeEditActivity : BaseActivity() {
    /**
     * Assigned in getContentViewId; because it is lateinit, any request made before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var token: String//用户token
    /**
     * First picker column; options2Items[i] holds the child names of options1Items[i], so both
     * lists must keep the same index order.
     */
    var options1Items = ArrayList<String>()
    var options2Items = ArrayList<ArrayList<String>>()
    /**
     * Only imageUrl changes before save time (load, upload or delete); every other field is
     * overwritten from the form in checkAll.
     */
    val body = UpdateResumeModel()
    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_resume_edit
    }

    override fun initView() {
        bar_title.text = "基本信息编辑"
        back_btn.setOnClickListener { onBackPressed() }
        ll_select_job.setOnClickListener(onClickListener)
        tv_year.setOnClickListener(onClickListener)
        iv_card_positive.setOnClickListener(onClickListener)
        tv_save.setOnClickListener(onClickListener)
        iv_delete.setOnClickListener(onClickListener)
    }

    /**
     * Every clickable view except the back button goes through this one listener, which dispatches
     * on the view id.
     */
    private val onClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.ll_select_job -> {
                    val pvOptions =
                        OptionsPickerView.Builder(this@ResumeEditActivity, object :
                            OptionsPickerView.OnOptionsSelectListener {
                            // For example options1 = 1 and options2 = 0 gives options1Items[1] +
                            // "/" + options2Items[1][0], and checkAll sends this combined text as
                            // vocation.
                            override fun onOptionsSelect(
                                options1: Int,
                                options2: Int,
                                options3: Int,
                                v: View?
                            ) {
                                //返回的分别是三个级别的选中位置
                                tv_basic_job.text =
                                    options1Items[options1] + "/" + options2Items[options1][options2]
                            }

                        })
                            .setOutSideCancelable(true)
                            .setDividerColor(Color.BLACK)
                            .setTextColorCenter(Color.BLACK)
                            .setContentTextSize(20)
                            .build<String>()

                    // Passing both lists links the columns, so the second column shows the
                    // children of the selected parent; until the dictionary response arrives, both
                    // lists are empty.
                    pvOptions.setPicker(options1Items, options2Items)
                    pvOptions.show()
                }

                R.id.iv_delete -> {
                    Glide.with(this@ResumeEditActivity).load(R.drawable.add_photo)
                        .into(iv_card_positive)
                    iv_delete.visibility = View.GONE
                    // With imageUrl cleared, a later save sends no photo; an upload that is still
                    // running can set it again when its response arrives.
                    body.imageUrl = null
                }

                R.id.tv_save -> {
                    checkAll()
                }

                R.id.tv_year -> {
                    selectYear()
                }

                R.id.iv_card_positive -> {
                    // Request code 0 is the one onActivityResult uploads. With maxSelectNum(1) the
                    // result list has a single entry, and compress(true) is what gives that entry
                    // the compressPath read there.
                    PictureSelector.create(this@ResumeEditActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(1)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isCamera(true).isZoomAnim(true)
                        .imageFormat(".JPEG")
                        .compress(true)
                        .synOrAsy(true)
                        .compressSavePath(FileUtil.getCompressPath())
                        .minimumCompressSize(100)
                        .sizeMultiplier(0.5f)
                        .forResult(0)
                }
            }

        }
    }

    override fun requestData() {

        // "00000" is the success code this screen checks in every response; any other code shows
        // the server message as a toast.
        ioMain(NetWork.service.getMyResume(token)).subscribe({
            when (it.code) {
                "00000" -> {
                    val item = it.data

                    // A stored name locks the Chinese name field read-only, but checkAll still
                    // reads it, so the same name is sent back.
                    if (item.name.isEmpty()) {
                        et_china_name.isEnabled = true

                    } else {
                        et_china_name.isEnabled = false
                        et_china_name.setText(item.name)
                    }
                    et_english_name.setText(item.englishName)

                    if (item.vocation.isNotEmpty()) {
                        tv_basic_job.text = item.vocation
                    } else {
                        // The placeholder is a hint, so checkAll reads an empty text for an
                        // unchosen job rather than the prompt.
                        tv_basic_job.hint = "请选择"
                    }
                    if (item.workLimit.isNotEmpty()) {
                        tv_year.text = item.workLimit
                    } else {
                        // Same placeholder behaviour as the job field: workLimit is sent empty.
                        tv_year.hint = "请选择"
                    }
                    Glide.with(this).load(item.imageUrl).placeholder(R.drawable.add_photo)
                        .into(iv_card_positive)
                    // The URL is copied into body only when non-empty, so saving without touching
                    // the photo keeps the existing image.
                    if (item.imageUrl.isNotEmpty()) {
                        iv_delete.visibility = View.VISIBLE
                        body.imageUrl = item.imageUrl
                    } else {
                        iv_delete.visibility = View.GONE
                    }

                    et_phone_num.setText(item.phone)
                    // The server uses 1 for a public contact detail; checkAll converts the
                    // switches back to 1 or 0.
                    switch_phone.isChecked = item.isOpenPhone == 1
                    et_wechat_num.setText(item.wechat)
                    switch_wechat.isChecked = item.isOpenWechat == 1
                    et_weibo_num.setText(item.weibo)
                    switch_weibo.isChecked = item.isOpenWeibo == 1

                    et_email.setText(item.email)
                    switch_email.isChecked = item.isOpenEmail == 1
                    et_note.setText(item.resume)
                }
                else -> {
                    Toas.showShort(this, it.message)
                }
            }
        }, { Toas.showShort(this, "${it.message}") })
        ioMain(NetWork.service.selectDict(token, 2)).subscribe({
            when (it.code) {
                "00000" -> {
                    //选项1
                    val items1 = it.data
                    // Each parent adds one name and one child list, which keeps the two option
                    // lists index-aligned; entries are appended without clearing the lists first.
                    for (items1Bean in items1) {
                        options1Items.add(items1Bean.dictValue)
                        //选项2
                        val childItems: ArrayList<String> = ArrayList()
                        for (children in items1Bean.dictListForChild) {
                            childItems.add(children.dictValue)
                        }
                        options2Items.add(childItems)
                    }
                }
                else -> {

                    Toas.showShort(this, it.message)
                }
            }
        }, { Toas.showShort(this, "${it.message}") })
    }

    //收集所有的信息并提交
    fun checkAll() {
        // Every value is read from the views at save time, so edits made after loading are all
        // included.
        body.name = et_china_name.text.toString()
        body.vocation = tv_basic_job.text.toString()
        body.englishName = et_english_name.text.toString()
        body.workLimit = tv_year.text.toString()
        body.phone = et_phone_num.text.toString()
        body.wechat = et_wechat_num.text.toString()
        body.weibo = et_weibo_num.text.toString()
        body.email = et_email.text.toString()
        body.resume = et_note.text.toString()
        body.isOpenPhone = if (switch_phone.isChecked) 1 else 0
        body.isOpenWechat = if (switch_wechat.isChecked) 1 else 0
        body.isOpenWeibo = if (switch_weibo.isChecked) 1 else 0
        body.isOpenEmail = if (switch_email.isChecked) 1 else 0

        // "E00001" and "S00001" open the login screen without closing this one; the edited data
        // stays in the form.
        ioMain(NetWork.service.saveOrUpdateResume(token, body)).subscribe({
            when (it.code) {
                "00000" -> {
                    Toas.showShort(this, "编辑成功")
                    // Leaving happens only after the server confirms the save; a failure keeps the
                    // screen open.
                    onBackPressed()
                }

                "E00001", "S00001" -> {

                    startActivity(Intent(this, LoginActivity::class.java))
                }
                else -> {

                    Toas.showShort(this, it.message)
                }
            }
        }, { Toas.showShort(this, "${it.message}") })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored entirely, including other request codes,
        // which are then not forwarded over EventBus.
        if (resultCode == RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                0 -> {
                    // The path comes from the compressed copy, and the preview loads that same
                    // path.
                    val file_path = selectList[0].compressPath
                    Glide.with(this).load(file_path).into(iv_card_positive)
                    iv_delete.visibility = View.VISIBLE

                    val file = File(file_path)
                    // The multipart form sends the local path as the "index" field and the file
                    // itself as "uploadFile" under its own file name.
                    val muBuilder: MultipartBody.Builder = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("index", file_path)
                        .addFormDataPart(
                            "uploadFile", file.name, RequestBody.create(
                                MediaType.parse("image/*"), file
                            )
                        )
                    val requestBody = muBuilder.build()

                    // The progress dialog cannot be dismissed by tapping outside; it is closed in
                    // the success, error-code and failure branches alike.
                    val dialog = MaterialDialog.Builder(this)
                        .title("正在上传")
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .show()
                    ioMain(NetWork.service.imageUpload(requestBody)).subscribe({
                        when (it.code) {
                            "00000" -> {
                                dialog.dismiss()
                                // The URL is held only in body; it reaches the resume only when
                                // the user taps save.
                                body.imageUrl = it.data.url
                            }
                            else -> {
                                dialog.dismiss()
                                Toas.showShort(this, it.message)
                            }
                        }

                    }, {
                        dialog.dismiss()
                        Toas.showShort(this, "${it.message}")
                    })

                }

                else -> {
                    // Any other request code is posted with this activity as an
                    // ActivityResultEvent, for whoever subscribes on the default bus.
                    EventBus.getDefault()
                        .post(ActivityResultEvent(requestCode, resultCode, data, this))
                }
            }
        }
    }

    /**
     * Single-column picker over ConstList.yearList; the chosen entry's text becomes tv_year and is
     * sent as workLimit on save.
     */
    fun selectYear() {
        val pvOptions = OptionsPickerView.Builder(this, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                tv_year.text = ConstList.yearList[options1]
            }
        })
            .setDividerColor(Color.BLACK)
            .setSubmitText("确定")
            .setCancelText("取消")
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<Any>()

        pvOptions.setPicker(ConstList.yearList)
        pvOptions.show()
    }
}
