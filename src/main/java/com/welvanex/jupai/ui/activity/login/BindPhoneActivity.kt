/*
 * Binds a phone number: the user requests an SMS code and then logs in with the phone, the code
 * and the stored openid. The screen reuses the login layout, hiding weixin_ll and relabelling the
 * title and the button. A single click listener dispatches both buttons by view id. A successful
 * sendCode disables the send button and starts a countdown runnable on handler, which shares the
 * time counter. A successful login stores the token and userId, then opens MainActivity.
 */
package com.welvanex.jupai.ui.activity.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.bean.bean.GeneralBean
import com.welvanex.jupai.bean.bean.LoginBean
import com.welvanex.jupai.bean.bean.LoginDataBean
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.MainActivity
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.NumUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.ClearEditText

import io.reactivex.functions.Consumer

class BindPhoneActivity : BaseActivity() {

    /**
     * Created with no looper argument, so it posts to the thread that builds the activity; the
     * countdown runnable therefore touches views on that thread.
     */
    val handler = Handler()
    /**
     * Seconds left in the resend countdown; decremented by the runnable and reset to 60 when the
     * countdown finishes.
     */
    var time = 60

    override fun getContentViewId(): Int = R.layout.activity_login

    override fun requestData() {
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        //收起微信登录按钮
        findViewById<Button>(R.id.login_btn).text = "登录"
        findViewById<LinearLayout>(R.id.weixin_ll).visibility = View.GONE
        findViewById<TextView>(R.id.bar_title).text = "手机号绑定"

        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener { onBackPressed() }

        findViewById<FrameLayout>(R.id.send_code_btn).setOnClickListener(mClickListener)
        findViewById<Button>(R.id.login_btn).setOnClickListener(mClickListener)
    }

    /**
     * Persists the token and userId through SpUtil so that later screens can read them after this
     * one is gone.
     */
    private fun saveInfo(loginDataBean: LoginDataBean) {
        SpUtil.getInstance().editToken(loginDataBean.token)
        SpUtil.getInstance().editString("userId", loginDataBean.userId)
    }

    private fun login() {
        val code = findViewById<EditText>(R.id.et_verification_code).text

        // Only the verification code is checked here; the phone text is sent as typed, without
        // calling NumUtil.isMobileNum again.
        if (code.isNullOrEmpty()) {
            Toas.showShort(this, "验证码不能为空")
            return
        }

        val preferenceUtil = SpUtil.getInstance()
        // The stored openid is sent together with the phone and the code in the login request.
        val openId = preferenceUtil.getString("openid")

        NetWork.service
                .login(findViewById<ClearEditText>(R.id.et_input_phone).text.toString(), findViewById<EditText>(R.id.et_verification_code).text.toString(), openId)
                .ioMain()
                .subscribe(object : Consumer<LoginBean> {
                    override fun accept(bean: LoginBean) {
                        when (bean.code) {
                            "00000", "S00002" -> {
                                saveInfo(bean.data)
                                val intent = Intent(this@BindPhoneActivity, MainActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                this@BindPhoneActivity.startActivity(intent)
                            }
                            else -> {
                                LogUtil.e(bean.message)
                                Toas.showShort(this@BindPhoneActivity, bean.message)
                            }
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(this@BindPhoneActivity, "${it.message}") })
    }

    private fun sendCode() {
        NetWork.service
                .getPhoneCode(findViewById<ClearEditText>(R.id.et_input_phone).text.toString())
                .ioMain()
                .subscribe(object : Consumer<GeneralBean> {
                    override fun accept(codeBean: GeneralBean) {
                        when (codeBean.code) {
                            "00000" -> {
                                // The button is disabled before the countdown starts, so a second
                                // request cannot be sent; the first tick runs after 50 ms.
                                findViewById<FrameLayout>(R.id.send_code_btn).isEnabled = false
                                handler.postDelayed(runnable, 50)
                                Toas.showShort(this@BindPhoneActivity, "验证码已发送，请注意查收")
                            }
                            else -> {
                                // Re-enables the button so the user can retry after a rejected
                                // request.
                                findViewById<FrameLayout>(R.id.send_code_btn).isEnabled = true
                                Toas.showShort(this@BindPhoneActivity, codeBean.message)
                            }
                        }
                    }
                }, Consumer<Throwable> { Toas.showShort(this@BindPhoneActivity, "${it.message}") })
    }


    @SuppressLint("SetTextI18n")
    private val runnable = object : Runnable {
        override fun run() {
            time--
            if (time == -1) {
                findViewById<FrameLayout>(R.id.send_code_btn).isEnabled = true
                findViewById<TextView>(R.id.tv_send_code).text = "重新获取"
                time = 60
            } else {
                findViewById<FrameLayout>(R.id.send_code_btn).isEnabled = false
                findViewById<TextView>(R.id.tv_send_code).text = "${time}秒"
                if (time >= 0) {
                    handler.postDelayed(this, 1000)
                }
            }
        }
    }

    /**
     * One listener serves both buttons and is dispatched by view id; any other id is ignored.
     */
    private val mClickListener = object : OnOneOffClickListener() {

        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.send_code_btn -> {
                    // A code is requested only if NumUtil.isMobileNum accepts the entered phone
                    // text; otherwise a toast is shown and no request is made.
                    if (NumUtil.isMobileNum(findViewById<ClearEditText>(R.id.et_input_phone).text.toString())) {
                        sendCode()
                    } else {
                        Toas.showShort(this@BindPhoneActivity, "请填写正确的手机号")
                    }
                }
                R.id.login_btn -> {
                    login()
                }
            }
        }
    }
}
