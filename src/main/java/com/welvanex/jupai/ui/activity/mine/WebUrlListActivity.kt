/*
 * Shows one contract's details and lets the current user sign or reject it, with a
 * face-verification step before signing. The contract id and isAuth flag come from the launching
 * Intent and are passed to every presenter request. The presenter reports back through the View
 * callbacks: getProjectContractDetailResult loads the first document URL and sets the sign
 * controls, and getContractProgressResult fills the progress panel. To sign, the confirm click
 * sends face-audit data, faceAudiResult runs ZIM verification, and a successful result chains
 * queryAuth, then updateContract with 2, then a reload of both detail and progress.
 */
package com.welvanex.jupai.ui.activity.mine

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alipay.mobile.security.zim.api.ZIMCallback
import com.alipay.mobile.security.zim.api.ZIMFacade
import com.alipay.mobile.security.zim.api.ZIMFacadeBuilder
import com.alipay.mobile.security.zim.api.ZIMResponse
import com.bumptech.glide.Glide
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseMvpActivity
import com.welvanex.jupai.bean.FaceAudiModel
import com.welvanex.jupai.bean.bean.ContractProgressData
import com.welvanex.jupai.bean.bean.MyContractDetailData
import com.welvanex.jupai.contract.ContractDetailContract
import com.welvanex.jupai.presenter.ContractDetailPresenter
import com.welvanex.jupai.ui.activity.project.SignResultActivity
import com.welvanex.jupai.util.DateUtils
import com.welvanex.jupai.util.ScreeUtil
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.TypeUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import kotlinx.android.synthetic.main.activity_web_project_detail.*

class WebUrlListActivity : BaseMvpActivity<ContractDetailContract.Presenter>(), ContractDetailContract.View {

    // Read from the "contractId" extra in initView and passed to every presenter request; it stays
    // null if the extra is missing.
    private var mContractId: String? = null
    // Comes from the "isAuth" extra and defaults to 0 when that extra is absent; it is passed
    // through to the detail and update requests unchanged.
    private var mIsAuth: Int? = null
    // The last detail result, null until getProjectContractDetailResult runs. If confirm is tapped
    // before then, realName and idCard go to faceAudi as null.
    private var mData: MyContractDetailData? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_web_project_detail
    }

    override fun initPresenter() {
        mPresenter = ContractDetailPresenter()
        // The stored token is handed to the presenter here, before initView makes any request that
        // might need it.
        val token = SpUtil.getInstance().getString("token")
        mPresenter.setToken(token)
    }

    override fun initView() {

        bar_title.text = "合约详情"
        tv_right.text = "签署进度"

        // ZIMFacade is installed before the confirm click calls ZIMFacade.getMetaInfos and before
        // faceAudiResult calls verify.
        ZIMFacade.install(this)
        back_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

        // mOnClickListener is declared lower down, but it is a property initializer and runs when
        // the object is built, so it is already set when initView uses it.
        tv_right.setOnClickListener(mOnClickListener)
        iv_close.setOnClickListener(mOnClickListener)
        tv_reject_sign.setOnClickListener(mOnClickListener)
        tv_confirm_sign.setOnClickListener(mOnClickListener)
        ll_cb.setOnClickListener(mOnClickListener)

        initWebView()

        mContractId = intent.getStringExtra("contractId")
        mIsAuth = intent.getIntExtra("isAuth", 0)
        // Both requests go out together and each fills its own part of the screen. onResume sends
        // the same pair again.
        mPresenter.getProjectContractDetail(mContractId, mIsAuth)
        mPresenter.getContractProgress(mContractId)
    }

    private fun initWebView() {
        val webSettings = web_view.settings
        // 设置了支持对屏幕进行缩放
        webSettings.setSupportZoom(true)
        // 设置了页面的概览模式
        webSettings.setLoadWithOverviewMode(true)
        // 设置了页面的自适应模式
        webSettings.setUseWideViewPort(true)
        // 设置页面的编码
        webSettings.defaultTextEncodingName = "utf-8"
        // 设置了支持内容源数据的自动加载
        webSettings.setLoadsImagesAutomatically(true)
        // 启用JavaScript
        webSettings.javaScriptEnabled = true
        // 设置了支持地理位置
        webSettings.setGeolocationEnabled(true)
        // 启用内置缩放控制
        webSettings.builtInZoomControls = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        //启用 AppCache
        webSettings.setAppCacheEnabled(true)
        // The app cache directory serves as both the AppCache path and the geolocation database
        // path.
        val cachePath = this@WebUrlListActivity.applicationContext.cacheDir.absolutePath
        webSettings.setAppCachePath(cachePath)
        webSettings.setGeolocationDatabasePath(cachePath)
        // 禁止开启新的窗口.
        webSettings.setSupportMultipleWindows(false)
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        web_view.webViewClient = object : WebViewClient() {

            // Once a page finishes loading, the WebView width becomes ScreeUtil.getScreenWidth.
            // Its height becomes the scroll view's height minus the WebView's current height. For
            // example, a 2000 px scroll view holding a 600 px WebView gives a height of 1400.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                val layoutParams = web_view.getLayoutParams()

                layoutParams.width = ScreeUtil.getScreenWidth(this@WebUrlListActivity)
                layoutParams.height = scroll_view.height - web_view.height

                web_view.setLayoutParams(layoutParams)

            }
        }
    }

    override fun getProjectContractDetailResult(bean: MyContractDetailData) {
        mData = bean

        // A contractType of 1 hides the progress button. Any other type shows it.
        if (bean.contractType == 1) {
            tv_right.visibility = View.GONE
        } else {
            tv_right.visibility = View.VISIBLE
        }

        // Only the first entry of urlList is loaded. An empty or null list leaves the WebView as
        // it is.
        if (!bean.urlList.isNullOrEmpty()) {
            web_view.loadUrl(bean.urlList.get(0).url)
        }


        tv_contract_state.text = bean.statusStr
        // Status 0 shows the agree checkbox and the sign buttons. Statuses 1 and 5 hide them and
        // show the result card. Status values with no branch here leave visibility and description
        // unchanged.
        when (bean.status) {
            0 -> {
                ll_cb.visibility = View.VISIBLE
                ll_sign.visibility = View.VISIBLE
                card_contract_fail.visibility = View.GONE
                tv_desc.text = "等待我进行签署"
            }
            1, 5 -> {
                ll_cb.visibility = View.GONE
                ll_sign.visibility = View.GONE
                card_contract_fail.visibility = View.VISIBLE
                tv_contract_fail.text = "我已签约"
                tv_desc.text = "所有签署方已完成签约"
            }
            2, 3 -> {
                tv_desc.text = "所有签约方未达成一致"
                // Under statuses 2 and 3, myStatus 1, 2 or 3 each hide the sign controls and pick
                // a different card text. Any other myStatus value leaves the controls as they
                // were.
                when (bean.myStatus) {
                    1 -> {
                        ll_cb.visibility = View.GONE
                        ll_sign.visibility = View.GONE
                        card_contract_fail.visibility = View.VISIBLE
                        tv_contract_fail.text = "签约已失败"
                    }
                    2 -> {
                        ll_cb.visibility = View.GONE
                        ll_sign.visibility = View.GONE
                        card_contract_fail.visibility = View.VISIBLE
                        tv_contract_fail.text = "我已签署"
                    }
                    3 -> {
                        ll_cb.visibility = View.GONE
                        ll_sign.visibility = View.GONE
                        card_contract_fail.visibility = View.VISIBLE
                        tv_contract_fail.text = "我已拒绝"
                    }
                }
            }
            4 -> {
                // Under status 4, myStatus 1 reopens signing and myStatus 4 shows the signed card.
                // These branches set their own description text.
                when (bean.myStatus) {
                    1 -> {
                        ll_cb.visibility = View.VISIBLE
                        ll_sign.visibility = View.VISIBLE
                        card_contract_fail.visibility = View.GONE
                        tv_desc.text = "等待我进行签署"
                    }
                    4 -> {
                        ll_cb.visibility = View.GONE
                        ll_sign.visibility = View.GONE
                        card_contract_fail.visibility = View.VISIBLE
                        tv_contract_fail.text = "我已签署"
                        tv_desc.text = "我已签约，等待他人完成签署"
                    }
                }
            }

        }

    }

    override fun getContractProgressResult(data: ContractProgressData) {
        tv_create_user.text = data.createUser
        tv_create_time.text = DateUtils.timeStamp2Date(data.createTime, "yyyy年MM月dd日")
        tv_sign_status.text = TypeUtil.getSmartContractStr(data.status)
        // Only progress status 1 gets the color_2B line, the radio_2b icon and color_07 text.
        // Every other status gets the color_ee and color_aa styling.
        if (data.status == 1) {
            view_dash_line.setBackground(resources.getDrawable(R.color.color_2B))
            Glide.with(this).load(R.drawable.radio_2b).into(iv_sign_status)
            tv_sign_status.setTextColor(resources.getColor(R.color.color_07))
        } else {
            view_dash_line.setBackground(resources.getDrawable(R.color.color_ee))
            Glide.with(this).load(R.drawable.radio_aa).into(iv_sign_status)
            tv_sign_status.setTextColor(resources.getColor(R.color.color_aa))
        }
        // When data.a is empty, its name and status rows are hidden. Otherwise the name row shows
        // data.a and aName joined by a full-width colon.
        if (data.a.length == 0) {
            tv_a_name.visibility = View.GONE
            ll_a_status.visibility = View.GONE
        } else {
            tv_a_name.visibility = View.VISIBLE
            ll_a_status.visibility = View.VISIBLE
            tv_a_name.text = data.a + "：" + data.aName
            tv_a_status.text = (TypeUtil.getMyContractStr(data.aSignStatus))
            // A sign status of 2 shows the date in color_1d. Any other value hides the date and
            // uses color_aa. The b and c blocks below follow the same rule with their own fields.
            if (data.aSignStatus == 2) {
                tv_a_status.setTextColor(resources.getColor(R.color.color_1d))
                tv_a_time.visibility = View.VISIBLE
                tv_a_time.text = DateUtils.timeStamp2Date(data.aTime, "yyyy年MM月dd日")
            } else {
                tv_a_status.setTextColor(resources.getColor(R.color.color_aa))
                tv_a_time.visibility = View.GONE
            }
        }

        if (data.b.length == 0) {
            tv_b_name.visibility = View.GONE
            ll_b_status.visibility = View.GONE
        } else {
            tv_b_name.visibility = View.VISIBLE
            ll_b_status.visibility = View.VISIBLE
            tv_b_name.text = data.b + "：" + data.bName
            tv_b_status.text = TypeUtil.getMyContractStr(data.bSignStatus)
            if (data.bSignStatus == 2) {
                tv_b_time.visibility = View.VISIBLE
                tv_b_status.setTextColor(resources.getColor(R.color.color_1d))
                tv_b_time.text = DateUtils.timeStamp2Date(data.bTime, "yyyy年MM月dd日")
            } else {
                tv_b_time.visibility = View.GONE
                tv_b_status.setTextColor(resources.getColor(R.color.color_aa))
            }
        }

        if (data.c.length == 0) {
            tv_c_name.visibility = View.GONE
            ll_c_status.visibility = View.GONE
        } else {
            tv_c_name.visibility = View.VISIBLE
            ll_c_status.visibility = View.VISIBLE
            tv_c_name.text = data.c + "：" + data.cName
            tv_c_status.text = TypeUtil.getMyContractStr(data.cSignStatus)
            if (data.cSignStatus == 2) {
                tv_c_time.visibility = View.VISIBLE
                tv_c_status.setTextColor(resources.getColor(R.color.color_1d))
                tv_c_time.text = DateUtils.timeStamp2Date(data.cTime, "yyyy年MM月dd日")
            } else {
                tv_c_time.visibility = View.GONE
                tv_c_status.setTextColor(resources.getColor(R.color.color_aa))
            }
        }
    }

    // Called with the id returned for the face audit request, this starts ZIM verification for
    // that id.
    override fun faceAudiResult(zimId: String) {
        ZIMFacadeBuilder.create(this).verify(
                zimId, null, object : ZIMCallback {
            override fun response(response: ZIMResponse?): Boolean {
                // Only a non-null response with code 1000 moves on to queryAuth. Anything else
                // opens SignResultActivity with result false and the response message, or an empty
                // message when the response is null.
                if (response != null && response?.code == 1000) {
                    mPresenter.queryAuth()
                } else {
                    startActivity(false, if (response != null) response.msg else "")
                }
                return true
            }

        }, false
        )
    }


    override fun queryAuthResult() {
        // This runs after queryAuth succeeds, and it sends status 2 for the contract. The reject
        // button sends 3.
        mPresenter.updateContract(mContractId, 2, mIsAuth)
    }

    override fun updateContractResult() {
        // Reloads both detail and progress, so the screen shows the new status after
        // updateContract.
        mPresenter.getProjectContractDetail(mContractId, mIsAuth)
        mPresenter.getContractProgress(mContractId)
    }

    override fun showToast(content: String) {
        Toas.showShort(this, content)
    }

    override fun startActivity(result: Boolean, msg: String?) {
        val intent = Intent(this, SignResultActivity::class.java)
        intent.putExtra("result", result)
        intent.putExtra("msg", msg)
        startActivity(intent)
    }

    // Reloading on every resume refreshes the screen, for example after returning from
    // SignResultActivity.
    override fun onResume() {
        super.onResume()
        updateContractResult()
    }

    // One listener handles clicks on all five views and picks the action by view id in
    // onSingleClick.
    private val mOnClickListener: OnOneOffClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.ll_cb -> {
                    // Tapping the row toggles the checkbox, so the whole row acts as the agree
                    // target.
                    cb_contract.isChecked = !cb_contract.isChecked
                }
                R.id.tv_right -> {
                    ll_sign_progress.visibility = View.VISIBLE
                }
                R.id.iv_close -> {
                    ll_sign_progress.visibility = View.GONE
                }
                // Rejecting skips both the checkbox and face verification and sends status 3 right
                // away.
                R.id.tv_reject_sign -> {
                    //拒绝合约
                    mPresenter.updateContract(mContractId, 3, mIsAuth)
                }
                R.id.tv_confirm_sign -> {
                    // Confirming requires the agree checkbox. Without it, a toast is shown and
                    // nothing is sent.
                    if (!cb_contract.isChecked) {
                        Toas.showShort(this@WebUrlListActivity, "请先同意协议内容")
                        return
                    }

                    //同意合约,实人认证
                    val faceAudiModel = FaceAudiModel()
                    faceAudiModel.realName = mData?.realName
                    faceAudiModel.idCard = mData?.idCard
                    // Meta info is read here from the ZIMFacade installed in initView, and it goes
                    // with the name and id card to the face-audit request.
                    faceAudiModel.metaInfo = ZIMFacade.getMetaInfos(this@WebUrlListActivity)
                    mPresenter.faceAudi(faceAudiModel)
                }
            }

        }
    }


}
