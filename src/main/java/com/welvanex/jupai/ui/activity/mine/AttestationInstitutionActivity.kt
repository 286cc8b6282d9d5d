/*
 * Runs a company certification screen that collects a business licence image, an SMS verification
 * code and company, bank and contact details, then submits them. The three tappable views share
 * one click listener that dispatches on view id. The image tap opens a picker whose result comes
 * back through onActivityResult, which uploads the file and stores the returned URL in the shared
 * model. The code tap sends an SMS and, on success, starts a Handler-driven countdown. The submit
 * tap runs checkAll, which validates, fills the same model and posts it with the token that
 * getContentViewId must have set first.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.GeneralBean
import com.welvanex.jupai.bean.bean.ImageBean
import com.welvanex.jupai.bean.event.AuthWithCompanyModel
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.FileUtil
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.GlideEngine
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class AttestationInstitutionActivity : BaseActivity() {
    /**
     * Shared by the upload callback and checkAll: businessLicense is written only by a successful
     * upload and is read by the licence check before submission, while the other fields are filled
     * only once every check passes.
     */
    private val model = AuthWithCompanyModel()
    /**
     * Set in getContentViewId; reading it before that call throws
     * UninitializedPropertyAccessException, so both the SMS and submit requests depend on that
     * call having run.
     */
    private lateinit var token:String
    override fun requestData() {
    }

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_attestation_institution
    }

    override fun initView() {
        findViewById<TextView>(R.id.bar_title).text = "机构认证"
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener {
            //相当于按了返回
            onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_upload).setOnClickListener(onClickListener)
        // On the frame that the countdown disables, so a tap on its label during the countdown
        // sends nothing.
        findViewById<FrameLayout>(R.id.send_code_btn).setOnClickListener(onClickListener)
        findViewById<Button>(R.id.btn_to_attestation).setOnClickListener(onClickListener)
    }

    /**
     * One listener instance serves all three views, so the when on the view id picks the action
     * and any other id does nothing.
     */
    private val onClickListener: OnOneOffClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            //拦截重复点击
            when (v?.id) {
                R.id.iv_upload -> {
                    // Limits the picker to a single compressed image, with a camera option, and
                    // delivers the choice to onActivityResult under CHOOSE_REQUEST.
                    PictureSelector.create(this@AttestationInstitutionActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .theme(R.style.picture_default_style)// 主题样式设置
                            .maxSelectNum(1)// 最大图片选择数量
                            .selectionMode(PictureConfig.SINGLE)
                            .previewImage(true)
                            .loadImageEngine(GlideEngine.createGlideEngine())// 自定义图片加载引擎
                            .isCamera(true)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .imageFormat(".JPEG")// 拍照保存图片格式后缀
                            .compress(true)// 是否压缩
                            .synOrAsy(true) // 同步true或异步false 压缩
                            .compressSavePath(FileUtil.getCompressPath()) // 压缩图片保存地址
                            .minimumCompressSize(100) // 100Kb以下的图片不压缩
                            .sizeMultiplier(0.5f) // glide 加载图片大小
                            .glideOverride(50, 50) // glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
                R.id.send_code_btn -> {
                    var etPhoneNum = findViewById<EditText>(R.id.et_phone_num)
                    // An invalid number only shows a toast; no request is made and the button
                    // stays enabled.
                    if (!NumUtil.isMobileNum(etPhoneNum.text.toString())) {
                        Toas.showShort(this@AttestationInstitutionActivity, "请填写正确的手机号")
                    } else {
                        // A response code of "00000" counts as success; any other code shows a
                        // failure toast and leaves the button usable, while a network error is
                        // only logged, with no toast.
                        NetWork.service.sms(token, findViewById<EditText>(R.id.et_phone_num).text.toString())
                                .ioMain()
                                .subscribe({ bean ->
                                    if (bean.code == "00000") {
                                        // Disabling the frame here blocks a second send before the
                                        // countdown has started; the first tick comes 50 ms later
                                        // rather than after a full second.
                                        findViewById<FrameLayout>(R.id.send_code_btn).isEnabled = false
                                        handler.postDelayed(runnable, 50)
                                        Toas.showShort(this@AttestationInstitutionActivity, "发送成功")
                                    } else {
                                        Toas.showShort(this@AttestationInstitutionActivity, "发送失败")
                                    }
                                }, { throwable: Throwable ->
                                    LogUtil.e(throwable.message.toString())
                                })
                    }

                }
                R.id.btn_to_attestation -> {
                    checkAll()
                }
            }
        }
    }

    /**
     * Counter shared between sends; the countdown puts it back to 60 when it finishes so that the
     * next successful send starts from the top.
     */
    var time = 60
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so the
     * runnable's view updates run on that thread.
     */
    val handler = Handler()
    // 验证码倒计时，每秒刷新一次按钮文字
    val runnable: Runnable = object : Runnable {
        override fun run() {
            // Worked trace: from 60, the first tick shows "59秒" and later ticks, one second apart,
            // show 58 down to "0秒". The next tick takes time to -1, re-enables the frame, shows
            // "重新获取" and resets to 60 without posting again, ending the loop.
            time--
            if (time == -1) {
                findViewById<FrameLayout>(R.id.send_code_btn).isEnabled = true
                findViewById<TextView>(R.id.tv_send_code).text = "重新获取"
                time = 60
            } else {
                findViewById<FrameLayout>(R.id.send_code_btn).isEnabled = false
                findViewById<TextView>(R.id.tv_send_code).text = time.toString() + "秒"
                if (time>=0){
                    handler.postDelayed(this, 1000)

                }
            }

        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns, so the user
     * sees one message at a time; the licence check reads the model, not a text field.
     */
    internal fun checkAll() {
        if (findViewById<EditText>(R.id.et_company_name).text.isNullOrEmpty()) {
            Toas.showShort(this@AttestationInstitutionActivity, "企业全称不能为空")
            return
        }
        if (model.businessLicense.isNullOrEmpty()) {
            Toas.showShort(this@AttestationInstitutionActivity, "营业执照不能为空")
            return
        }
        if (findViewById<EditText>(R.id.et_company_person).text.isNullOrEmpty()) {
            Toas.showShort(this@AttestationInstitutionActivity, "企业法人不能为空")
            return
        } else if (findViewById<EditText>(R.id.et_person_name).text.isNullOrEmpty()) {
            Toas.showShort(this@AttestationInstitutionActivity, "开户名称不能为空")
            return
        } else if (findViewById<EditText>(R.id.et_bank_name).text.isNullOrEmpty()) {
            Toas.showShort(this@AttestationInstitutionActivity, "开户银行不能为空")
            return
        } else if (findViewById<EditText>(R.id.et_bank_num).text.isNullOrEmpty()) {
            Toas.showShort(this@AttestationInstitutionActivity, "对公银行账号不能为空")
            return
        } else if (findViewById<EditText>(R.id.et_name).text.isNullOrEmpty()) {
            Toas.showShort(this@AttestationInstitutionActivity, "联系人姓名不能为空")
            return
        } else if (findViewById<EditText>(R.id.et_phone_num).text.isNullOrEmpty()) {
            Toas.showShort(this@AttestationInstitutionActivity, "联系人手机号不能为空")
            return
        } else if (findViewById<EditText>(R.id.et_phone_password).text.isNullOrEmpty()) {
            Toas.showShort(this@AttestationInstitutionActivity, "验证码不能为空")
            return
        } else if (findViewById<EditText>(R.id.et_pay_password).text.isNullOrEmpty()) {
            Toas.showShort(this@AttestationInstitutionActivity, "支付密码不能为空")
            return
        } else if (findViewById<EditText>(R.id.et_repeat_pay_password).text.isNullOrEmpty()) {
            Toas.showShort(this@AttestationInstitutionActivity, "请确认支付密码")
            return
        } else if (findViewById<EditText>(R.id.et_pay_password).text.toString()!=findViewById<EditText>(R.id.et_repeat_pay_password).text.toString()) {
            Toas.showShort(this@AttestationInstitutionActivity, "密码不一致")
            return
        }
        // Copying happens only after every check passes, so a failed attempt leaves these model
        // fields as they were.
        model.companyName = findViewById<EditText>(R.id.et_company_name).text.toString()
        model.legalPerson = findViewById<EditText>(R.id.et_company_person).text.toString()
        model.openName = findViewById<EditText>(R.id.et_person_name).text.toString()
        model.openBank = findViewById<EditText>(R.id.et_bank_name).text.toString()
        model.globalBank = findViewById<EditText>(R.id.et_bank_num).text.toString()
        model.contactName = findViewById<EditText>(R.id.et_name).text.toString()
        model.contactPhone = findViewById<EditText>(R.id.et_phone_num).text.toString()
        model.code = findViewById<EditText>(R.id.et_phone_password).text.toString()
        model.paypassword = findViewById<EditText>(R.id.et_pay_password).text.toString()
        // Success code "00000" closes the screen through onBackPressed; any other code shows the
        // server's message, and a network error is only logged, so the form stays open for another
        // try.
        NetWork.service.authWithCompany(token, model)
            .ioMain()
            .subscribe( { bean: GeneralBean ->
                //成功获取bean
                if (bean.code == "00000") {
                    onBackPressed()
                } else {
                    Toas.showShort(this@AttestationInstitutionActivity, bean.message)
                }
            }, { throwable: Throwable ->
                LogUtil.e(throwable.message.toString())
            })
    }

    /**
     * Only a RESULT_OK return for CHOOSE_REQUEST is handled; a cancelled pick leaves both the
     * image view and the model unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {//且代表是选择成功的页面
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Taking the first entry matches maxSelectNum(1) in the picker setup.
                    val localMedia = selectList[0]
                    // The compressed copy's path is used because compression is enabled in the
                    // picker configuration.
                    val imagePath: String = localMedia.compressPath
                    val imageFile = File(imagePath)
                    //创建RequestBody
                    val imageBody: RequestBody = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)//表单类型
                            .addFormDataPart("index", imagePath)
                            .addFormDataPart("uploadFile", imageFile.name, RequestBody.create(MediaType.parse("image/*"), imageFile))//文件
                            .build()
                    // Shows the loading drawable in the upload slot while the request runs, and
                    // that drawable stays there if the upload fails.
                    Glide.with(this@AttestationInstitutionActivity)
                        .load(R.drawable.load_project)
                        .into(findViewById(R.id.iv_upload))
                    // The modal, indeterminate dialog cannot be closed by an outside touch, and it
                    // is dismissed in each of the three outcome branches below.
                    var progressDialog = MaterialDialog.Builder(this@AttestationInstitutionActivity)
                            .title("正在上传")
                            .progress(true, 0)
                            .canceledOnTouchOutside(false)
                            .show()
                    // Unlike the SMS and submit calls, this upload is sent without the token.
                    NetWork.service.imageUpload(imageBody)
                        .ioMain()
                        .subscribe({ bean: ImageBean ->
                            //成功获取bean
                            if (bean.code == "00000") {

                                // This URL is what later lets checkAll pass its licence check; a
                                // failed upload keeps any earlier URL in the model even though the
                                // view then shows only the loading drawable.
                                model.businessLicense = bean.data.url
                                Glide.with(this@AttestationInstitutionActivity)
                                    .load(bean.data.url)
                                    .placeholder(R.drawable.load_project)
                                    .into(findViewById(R.id.iv_upload))
                                progressDialog!!.dismiss()
                            } else {
                                progressDialog.dismiss()
                                Toas.showShort(this@AttestationInstitutionActivity, bean.message)
                            }
                        }, { throwable: Throwable ->
                            progressDialog.dismiss()
                            LogUtil.e(throwable.message.toString())
                        })
                }
            }
        }
    }

}
