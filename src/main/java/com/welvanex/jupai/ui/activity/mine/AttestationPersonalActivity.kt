/*
 * Runs a personal identity check in three chained network steps. The entered name and ID number,
 * plus device meta info from ZIMFacade, are posted to faceAudi. The returned id starts a face
 * scan, and a successful scan leads to queryAuth and then authWithPerson. Each step continues only
 * when the server answers code "00000"; otherwise a toast or dialog shows the message and the
 * chain stops. Separately, the two ID-card views open a one-image picker, and onActivityResult
 * uploads the compressed result as multipart form data.
 */
package com.welvanex.jupai.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.alipay.mobile.security.zim.api.ZIMFacade
import com.alipay.mobile.security.zim.api.ZIMFacadeBuilder
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.FaceAudiModel
import com.welvanex.jupai.bean.event.AuthWithPersonModel
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.FileUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.GlideEngine

import java.io.File

import kotlinx.android.synthetic.main.activity_attestation_personal.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AttestationPersonalActivity : BaseActivity() {
    /**
     * Read from SpUtil in getContentViewId and passed to faceAudi, queryAuth and authWithPerson;
     * the image upload is sent without it.
     */
    private var token: String? = null
    /**
     * Kept as a field, so authWithPerson sets relname and idcard on the same instance each time it
     * runs, and all other fields keep their constructor defaults.
     */
    private var model = AuthWithPersonModel()

    override fun getContentViewId(): Int {
        // Reading the token here, as a side effect of supplying the layout id, makes it available
        // before any click can start a request.
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_attestation_personal
    }


    override fun initView() {
        bar_title.text = "个人认证"

        back_btn.setOnClickListener {
            onBackPressed()
        }

        iv_id_card_zheng.setOnClickListener(onClickListener)
        iv_id_card_fan.setOnClickListener(onClickListener)
        // All three views share one listener, which tells them apart by view id.
        btn_to_attestation.setOnClickListener(onClickListener)
    }

    /**
     * Validates the form and, only if it passes, starts the verification chain; only the first
     * failing check is reported before returning without a request.
     */
    private fun checkAll() {
        if (et_name.text.isNullOrEmpty()) {
            Toas.showShort(this, "姓名不能为空")
            return
        }

        // Only the length is checked: a 17-character entry is rejected, while 18 or more
        // characters pass whatever they contain.
        if (et_id_card.text!!.length < 18) {
            Toas.showShort(this, "身份证号格式错误")
            return
        }

        val faceAudiModel = FaceAudiModel().apply {
            realName = et_name.text.toString()
            idCard = et_id_card.text.toString()
        }

        // The SDK is installed for this context before its meta info is read into the request.
        ZIMFacade.install(this)
        faceAudiModel.metaInfo = ZIMFacade.getMetaInfos(this)

        // On "00000" the response data is used as the zimId for the face scan; any other code only
        // shows the server message.
        NetWork.service.faceAudi(token, faceAudiModel).ioMain().subscribe({
            when (it.code) {
                "00000" -> {
                    verify(it.data)
                }
                else -> {
                    Toas.showShort(this, it.message)
                }
            }
        }, {
            Toas.showShort(this, it.message.toString())
        })
    }

    /**
     * 下面是刷脸代码
     */
    private fun verify(zimId: String) {
        // The callback continues to queryAuth only for a non-null response with code 1000;
        // otherwise a dialog shows the response msg, or a fixed text when the response is null.
        ZIMFacadeBuilder.create(this).verify(
            zimId, null, { response ->
                if (response != null && response.code == 1000) {
                    queryAuth()
                } else {
                    MaterialDialog.Builder(this)
                        .title("验证信息失败")
                        .content(
                            response?.msg ?: "返回结果为null"
                        )
                        .negativeText("确定")
                        .show()
                }
                true
            }, false
        )
    }


    /**
     * 查询人员认证结果
     */
    private fun queryAuth() {
        // Reached only after a successful scan; on "00000" it moves to the final authWithPerson
        // step, otherwise the response data becomes the dialog content.
        NetWork.service.queryAuth(token).ioMain().subscribe({
            when (it.code) {
                "00000" -> {
                    authWithPerson()
                }
                else -> {
                    MaterialDialog.Builder(this)
                        .title("查询认证结果失败")
                        .content(it.data)
                        .negativeText("确定")
                        .show()
                }
            }
        }, {
            Toas.showShort(this, it.message.toString())
        })
    }

    /**
     * 个人认证
     */
    private fun authWithPerson() {
        // The fields are read again here, so the submitted values are whatever the inputs hold
        // now, not necessarily what was sent to faceAudi.
        model.relname = et_name.text.toString()
        model.idcard = et_id_card.text.toString()

        NetWork.service.authWithPerson(token, model).ioMain().subscribe({
            when (it.code) {
                "00000" -> {
                    Toas.showShort(this, "认证成功")
                    // On success the activity closes itself through onBackPressed.
                    onBackPressed()
                }
                else -> {
                    MaterialDialog.Builder(this)
                        .title("认证失败")
                        .content(it.data)
                        .negativeText("确定")
                        .show()
                }
            }
        }, {
            Toas.showShort(this, it.message.toString())
        })
    }


    /**
     * OnOneOffClickListener delivers clicks through onSingleClick, where the view id picks the
     * action.
     */
    private val onClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.iv_id_card_zheng -> {
                    // Front side: a one-image gallery with a camera option, compressed to JPEG
                    // under FileUtil.getCompressPath(); request code 0 tells onActivityResult
                    // which view to update.
                    PictureSelector
                        .create(this@AttestationPersonalActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(1)
                        .selectionMode(1)
                        .previewImage(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isCamera(true)
                        .isZoomAnim(true)
                        .imageFormat(".JPEG")
                        .compress(true)
                        .synOrAsy(true)
                        .compressSavePath(FileUtil.getCompressPath())
                        .minimumCompressSize(100)
                        .sizeMultiplier(0.5f)
                        .forResult(0)
                }
                // Back side: the same picker settings, but request code 1.
                R.id.iv_id_card_fan -> {
                    PictureSelector
                        .create(this@AttestationPersonalActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(1)
                        .selectionMode(1)
                        .previewImage(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isCamera(true)
                        .isZoomAnim(true)
                        .imageFormat(".JPEG")
                        .compress(true)
                        .synOrAsy(true)
                        .compressSavePath(FileUtil.getCompressPath())
                        .minimumCompressSize(100)
                        .sizeMultiplier(0.5f)
                        .forResult(1)
                }
                R.id.btn_to_attestation -> {
                    checkAll()
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick does nothing beyond the superclass call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var compressPath: String? = null
        if (resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Only the first item is used, matching maxSelectNum(1).
            val localMedia = selectList[0]
            compressPath = localMedia.compressPath
            // The request code picks which card view shows the load_project drawable: 0 updates
            // the front view, 1 the back view.
            when (requestCode) {
                0 -> {
                    Glide.with(this).load(R.drawable.load_project).into(iv_id_card_zheng)
                }
                1 -> {
                    Glide.with(this).load(R.drawable.load_project).into(iv_id_card_fan)
                }
            }

            val file = File(compressPath)
            val body: RequestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("index", compressPath)
                    .addFormDataPart("uploadFile", file.name, RequestBody.create(MediaType.parse("image/*"), file))
                    .build()
            // The indeterminate dialog cannot be dismissed by touching outside, so it stays until
            // a response or error dismisses it in one of the branches below.
            val dialog = MaterialDialog.Builder(this)
                    .title("正在上传")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .show()
            // On "00000" the dialog is only dismissed; any other code or an error also shows the
            // message as a toast.
            NetWork.service.imageUpload(body)
                    .ioMain()
                    .subscribe({
                        when (it.code) {
                            "00000" -> {
                                dialog.dismiss()
                            }
                            else -> {
                                dialog.dismiss()
                                Toas.showShort(this, it.message)
                            }
                        }
                    }, {
                        dialog.dismiss()
                        Toas.showShort(this, it.message.toString())
                    })
        }
    }

    /**
     * Nothing is loaded up front; every request here starts from user input.
     */
    override fun requestData() {
    }

}
