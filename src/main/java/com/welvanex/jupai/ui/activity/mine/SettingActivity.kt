/*
 * Runs the account settings screen: it shows the avatar passed in the "imageUrl" extra, fetches
 * and shows the logged-in phone number, logs out, changes the avatar, and opens the agreement and
 * privacy texts. Changing the avatar takes three steps in order: the gallery picker returns to
 * onActivityResult with request code 0, uploadImage sends the compressed file, and updateImage
 * links the returned URL to the user and reloads the avatar. One progress dialog is passed through
 * the last two steps. Each network call is wrapped in ioMain and subscribed with a success and an
 * error callback. Only code "00000" counts as success; any other code, or a thrown error, shows
 * its message as a toast.
 */
package com.welvanex.jupai.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.login.LoginActivity
import com.welvanex.jupai.util.FileUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.GlideEngine
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SettingActivity : BaseActivity() {

    /**
     * Cached once from SpUtil; logout, getLoginInfo and updateImage all send this same value.
     */
    private var token: String? = null

    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.activity_setting
    }

    override fun initView() {
        findViewById<TextView>(R.id.bar_title).text = "设置"
        findViewById<View>(R.id.back_btn).setOnClickListener {
            onBackPressed()
        }

        //头像
        val imageUrl = intent.getStringExtra("imageUrl")
        Glide.with(this)
            .load(imageUrl)
            .placeholder(R.drawable.touxiang)
            .into(findViewById<CircleImageView>(R.id.iv_setting))

        //退出登录
        findViewById<TextView>(R.id.tv_logout).setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View) {
                // The server is told first, and local data is only cleared when it answers
                // "00000". On any other code, or a failed request, the user stays logged in here.
                ioMain(NetWork.service.logout(token)).subscribe({
                    when (it.code) {
                        "00000" -> {
                            //清空sp保存的数据，跳转到登录页面
                            val sp = SpUtil.getInstance()
                            sp.editToken(null)
                            // userId is reset to "0" rather than cleared, while the token and
                            // projectId are set to null.
                            sp.editString("userId", "0")
                            sp.editString("projectId",null)
                            startActivity(Intent(this@SettingActivity, LoginActivity::class.java))
                            // finish() takes this screen off the back stack, so Back from the
                            // login page does not return to a logged-out settings screen.
                            finish()

                        }
                        else -> {
                            Toas.showShort(this@SettingActivity, it.message)
                        }
                    }
                }, {
                    Toas.showShort(this@SettingActivity, it.message.toString())
                })
            }

        })

        //修改头像
        findViewById<View>(R.id.rl_head).setOnClickListener {
            // The request code 0 passed to forResult must match the branch in onActivityResult.
            // compress(true) must stay on, because the result handler reads compressPath.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量
                .selectionMode(PictureConfig.SINGLE)//单选
                .previewImage(true)//是否可预览图片
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isCamera(true)//是否显示拍照图片
                .isZoomAnim(true)//图片列表点击 缩放效果
                .imageFormat(".JPEG")//拍照保存图片格式后缀
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步、异步压缩
                .compressSavePath(FileUtil.getCompressPath())//压缩图片保存地址
                .minimumCompressSize(100)//小于100kb的图片不压缩
                .sizeMultiplier(0.5f)// 列表图片加载的缩放比例
                .forResult(0)
        }

        //用户注册协议
        findViewById<View>(R.id.rl_agreement).setOnClickListener {
            // The content is the text of the named asset, read again on every click.
            MaterialDialog.Builder(this)
                .content(FileUtil.readAssetsTxt(this, "聚拍用户注册协议"))
                .positiveText("知道了")
                .positiveColor(resources.getColor(R.color.color_e4))
                .show()
        }

        //隐私政策
        findViewById<View>(R.id.rl_privacy).setOnClickListener {
            MaterialDialog.Builder(this)
                .content(FileUtil.readAssetsTxt(this, "聚拍隐私政策"))
                .positiveText("知道了")
                .positiveColor(resources.getColor(R.color.color_e4))
                .show()
        }
    }

    override fun requestData() {
        //获取登录信息 显示手机号
        ioMain(NetWork.service.getLoginInfo(token)).subscribe({
            when (it.code) {
                "00000" -> {
                    val tvPhone = findViewById<TextView>(R.id.tv_phone)
                    tvPhone.text = it.data.weixinUser.userPhone
                }
                else -> {
                    Toas.showShort(this, it.message)
                }
            }
        }, {
            Toas.showShort(this, it.message.toString())
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as backing out of the picker, is ignored. Only the
        // first selected item is read; maxSelectNum(1) allows at most one.
        if (resultCode == Activity.RESULT_OK) {
            val list = PictureSelector.obtainMultipleResult(data)
            val compressPath = list[0].compressPath
            when (requestCode) {
                //修改头像
                0 -> uploadImage(compressPath)
            }
        }

    }

    private fun uploadImage(path: String) {
        val file = File(path)
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("index", path)
            .addFormDataPart("uploadFile", file.name, RequestBody.create(MediaType.parse("image/*"), file))
            .build()
        // Not cancellable by touching outside, and passed on so it stays up until both steps return
        // "00000" or either step fails.
        val dialog = MaterialDialog.Builder(this)
            .title("正在上传")
            .progress(true, 0)
            .canceledOnTouchOutside(false).show()
        ioMain(NetWork.service.imageUpload(body)).subscribe({
            when (it.code) {
                "00000" -> {
                    updateImage(it.data.url, dialog)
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

    //上传头像
    private fun updateImage(imageUrl: String, dialog: MaterialDialog) {
        // Sends the new URL with the token. On "00000" it loads the avatar straight from that URL,
        // with no placeholder. The dialog is dismissed in every branch, including the error
        // callback.
        ioMain(NetWork.service.updateImage(token, imageUrl)).subscribe({
            when (it.code) {
                "00000" -> {
                    Glide.with(this)
                        .load(imageUrl)
                        .into(findViewById<CircleImageView>(R.id.iv_setting))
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
