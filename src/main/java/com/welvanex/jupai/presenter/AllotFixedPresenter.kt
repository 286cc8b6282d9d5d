/*
 * Presenter for AllotFixedContract.View whose only implemented method reads the saved "token"
 * preference.
 */
package com.welvanex.jupai.presenter

import com.welvanex.jupai.base.BasePresenter
import com.welvanex.jupai.contract.AllotFixedContract
import com.welvanex.jupai.util.SpUtil

class AllotFixedPresenter : BasePresenter<AllotFixedContract.View>() ,AllotFixedContract.Presenter{

    private var mToken :String? = null

    override fun getToken(): String? {
        // Rereads the preference on each call and caches it in mToken before returning it.
        mToken = SpUtil.getInstance().getString("token")
        return mToken
    }

    override fun codeVerify(code: String,phone:String) {


    }

    override fun sendCode(phone: String) {

    }
}
