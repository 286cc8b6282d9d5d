/*
 * Handles sign-in by phone verification code or by WEIXIN authorization, and saves the returned
 * token and user id through saveInfo. The code path runs sendCode, which starts a countdown that
 * shares a Handler and the time counter with runnable, and then login, which finishes the screen
 * on success. The WEIXIN path goes through UMShareAPI to umAuthListener, which stores profile
 * fields and calls bindWeixin. bindWeixin then either opens MainActivity or sends the user to
 * BindPhoneActivity. Pressing back stores an empty token with user id "0" before returning to
 * MainActivity.
 */
package com.welvanex.jupai.ui.activity.login

import android.content.Intent
import android.os.Handler
import android.text.InputFilter
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.LoginDataBean
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.util.EditTextUtil
import com.welvanex.jupai.util.FileUtil
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_login

    // Does not call super. It resets the stored login to an empty token and user id "0", then
    // brings MainActivity forward and asks it to show the view with id new_square_rb. Because of
    // CLEAR_TOP, if MainActivity is already in the task, this screen is closed together with
    // anything above it.
    override fun onBackPressed() {
        saveInfo(LoginDataBean("", "0"))
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("jumpToType", R.id.new_square_rb)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    override fun initView() {
        back_btn.setOnClickListener {
            onBackPressed()
        }
        // The phone field drops spaces and the filter's special characters and stops at 11
        // characters, which suits the NumUtil.isMobileNum check made before a code is sent.
        val editTextUtil = EditTextUtil.getInstance()
        et_input_phone.filters = arrayOf(editTextUtil.inputSpaceFilter, editTextUtil.inputSpeChatFilter, InputFilter.LengthFilter(11))
        bar_title.text = "一键登录"
        send_code_btn.setOnClickListener(mClickListener)
        login_btn.setOnClickListener(mClickListener)
        weixin_btn.setOnClickListener(mClickListener)
        tv_agreement.setOnClickListener(mClickListener)
        tv_privacy.setOnClickListener(mClickListener)
    }

    // Used by every successful login path and by onBackPressed. Each call also clears projectId,
    // so no project selection survives a change of user.
    private fun saveInfo(data: LoginDataBean) {
        val sp = SpUtil.getInstance()
        sp.editToken(data.token)
        sp.editString("userId", data.userId)
        sp.editString("projectId", null)
    }

    // Handles all five views wired in initView by dispatching on view id. The phone number is
    // checked only when sending a code; login checks only the code length.
    private val mClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.send_code_btn -> {
                    if (NumUtil.isMobileNum(et_input_phone.text.toString())) {
                        sendCode()
                    } else {
                        Toas.showShort(this@LoginActivity, "请填写正确的手机号")
                    }
                }
                R.id.login_btn -> {
                    login()
                }
                R.id.weixin_btn -> {
                    UMShareAPI.get(this@LoginActivity).getPlatformInfo(this@LoginActivity, SHARE_MEDIA.WEIXIN, umAuthListener)
                }
                // Both policy dialogs read a text asset by file name and show it with a single
                // dismiss button.
                R.id.tv_privacy -> {
                    MaterialDialog.Builder(this@LoginActivity)
                            .content(FileUtil.readAssetsTxt(this@LoginActivity, "聚拍隐私政策"))
                            .positiveText("知道了")
                            .positiveColor(resources.getColor(R.color.color_e4))
                            .show()
                }
                R.id.tv_agreement -> {
                    MaterialDialog.Builder(this@LoginActivity)
                            .content(FileUtil.readAssetsTxt(this@LoginActivity, "聚拍用户注册协议"))
                            .positiveText("知道了")
                            .positiveColor(resources.getColor(R.color.color_e4))
                            .show()
                }
            }
        }
    }

    // Requires a code of exactly 4 characters; any other length shows a toast and sends no
    // request.
    private fun login() {
        if (et_verification_code.text.length != 4) {
            Toas.showShort(this, "验证码输入错误，请重新输入")
            return
        }
        // Result codes 00000 and S00002 both count as success: the returned data is saved and the
        // screen finishes. Any other code shows the wrong-code toast, and a request error shows
        // the throwable's message.
        NetWork.service
                .login(et_input_phone.text.toString(), et_verification_code.text.toString(), null)
                .ioMain()
                .subscribe({
                    if (it.code == "00000") {
                        saveInfo(it.data)
                        finish()
                    } else if (it.code == "S00002") {
                        saveInfo(it.data)
                        finish()
                    } else {
                        Toas.showShort(this, "验证码输入错误，请重新输入")
                    }
                }, { Toas.showShort(this, "${it.message}") })
    }

    // Countdown seconds shared with runnable. It starts at 60 and is set back to 60 when a
    // countdown ends, so each new countdown begins from the full value.
    var time = 60
    // Created without a Looper argument, so it posts to the thread that constructs the activity,
    // which lets runnable update views.
    val handler = Handler()
    private fun sendCode() {
        val phone = et_input_phone.text.toString()
        NetWork.service
                .getPhoneCode(phone)
                .ioMain()
                .subscribe({
                    // On code 00000 the button is disabled and the first countdown tick runs after
                    // 50 ms. On any other code the button is enabled and the server message is
                    // shown.
                    when (it.code) {
                        "00000" -> {
                            send_code_btn.isEnabled = false
                            handler.postDelayed(runnable, 50)
                            Toas.showShort(this, "验证码已发送，请注意查收")
                        }
                        else -> {
                            send_code_btn.isEnabled = true
                            Toas.showShort(this, it.message)
                        }
                    }
                }, { Toas.showShort(this, "${it.message}") })
    }

    // Each tick decrements time and reposts itself after 1000 ms. From 60 the label shows 59秒 down
    // to 0秒. The next tick takes time to -1, which enables the button, sets the retry label and
    // resets time to 60 without reposting, about 60 seconds after the code was sent.
    private val runnable = object : Runnable {
        override fun run() {
            time--
            if (time == -1) {
                send_code_btn.isEnabled = true
                tv_send_code.text = "重新获取"
                time = 60
            } else {
                send_code_btn.isEnabled = false
                tv_send_code.text = "$time" + "秒"
                if (time >= 0) {
                    handler.postDelayed(this, 1000)
                }
            }
        }
    }

    var umAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            //授权开始的回调
            LogUtil.d("onStart")
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
            var str = ""
            val keyIterator: MutableIterator<*> = data.keys.iterator()
            while (keyIterator.hasNext()) {
                val key = keyIterator.next() as String
                str += "$key : ${data[key]}\n"
            }
            // Only WEIXIN results are handled. Profile fields are stored before binding, and if
            // the openid key is missing, null is passed to bindWeixin.
            when (platform) {
                SHARE_MEDIA.WEIXIN -> { //微信绑定回调
                    SpUtil.getInstance().run {
                        editString("iconurl", data["iconurl"])
                        editString("goodsName", data["goodsName"])
                        editString("openid", data["openid"])
                    }
                    bindWeixin(data["openid"])
                }
            }
        }

        // Cancel and error show the same toast and leave the screen as it is.
        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            Toas.showShort(this@LoginActivity, "Authorize fail")
            LogUtil.d("onCancel")
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            Toas.showShort(this@LoginActivity, "Authorize fail")
            LogUtil.d("onError")
        }


    }

    // Asks the server whether this openid is bound. Codes 00000 and S00002 save the returned login
    // and open MainActivity with CLEAR_TOP and SINGLE_TOP. E10004 opens BindPhoneActivity without
    // saving anything, and any other code shows the server message. Unlike login, this method does
    // not finish the activity.
    private fun bindWeixin(openId: String?) {
        LogUtil.e("openId: $openId")
        NetWork.service.isBindWeixin(openId)
                .ioMain()
                .subscribe({
                    when (it.code) {
                        "00000" -> {
                            saveInfo(it.data)
                            val intent = Intent(this@LoginActivity, MainActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                        }
                        "S00002" -> {
                            saveInfo(it.data)
                            val intent = Intent(this@LoginActivity, MainActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                        }
                        "E10004" -> {
                            this@LoginActivity.startActivity(Intent(this@LoginActivity, BindPhoneActivity::class.java))
                        }
                        else -> {
                            Toas.showShort(this@LoginActivity, it.message)
                        }
                    }
                }, { Toas.showShort(this@LoginActivity, "${it.message}") })
    }


    override fun requestData() {

    }
}
