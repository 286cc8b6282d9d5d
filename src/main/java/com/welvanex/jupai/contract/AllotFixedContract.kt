/*
 * Declares view and presenter roles for sending a code to a phone and then verifying that code
 * with the phone; the View callbacks carry no payload.
 */
package com.welvanex.jupai.contract

import com.welvanex.jupai.base.IBasePresenter
import com.welvanex.jupai.base.IBaseView

interface AllotFixedContract {

    interface View : IBaseView {
        fun getSendCodeResult()
        fun getCodeVerifyResult()
    }

    interface Presenter : IBasePresenter<View> {
        fun sendCode(phone:String)
        fun codeVerify(code:String,phone:String)
        fun getToken(): String?
    }

    interface Model{

    }
}
