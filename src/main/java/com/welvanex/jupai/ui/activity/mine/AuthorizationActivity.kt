/*
 * Lists the user's authorizations of the type given by the intent extra authType. requestData
 * fetches them through getMyAuth with the stored token and swaps in the adapter's list on "00000".
 * Pull-to-refresh calls requestData again. A click on any item triggers that same refresh.
 */
package com.welvanex.jupai.ui.activity.mine

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.ioMain
import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.mine.AuthorizitionAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

import kotlinx.android.synthetic.main.activity_authorization.*

class AuthorizationActivity : BaseActivity() {
    private val mAuthorizitionAdapter by lazy { AuthorizitionAdapter() }
    // Default 1, replaced in initView by the intent extra, which also falls back to 1 when the
    // extra is absent.
    private var authType = 1
    override fun getContentViewId(): Int {
        return R.layout.activity_authorization
    }

    override fun initView() {
        bar_title.text = "我的授权"
        authType = intent.getIntExtra("authType", 1)

        back_btn.setOnClickListener {
            onBackPressed()
        }

        mAuthorizitionAdapter.listener = object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                // autoRefresh runs the refresh listener set below, so an item click reloads the
                // whole list.
                refresh_layout.autoRefresh()
            }

            override fun onCheckedChange(position: Int, mainPosition: Int, isChecked: Boolean) {

            }
        }

        rv_authorizition.adapter = mAuthorizitionAdapter

        rv_authorizition.layoutManager = LinearLayoutManager(this)

        refresh_layout.setOnRefreshListener {
            // The indicator is closed after 300 ms whatever the outcome of the request started
            // next.
            refresh_layout.finishRefresh(300)
            requestData()
        }

    }


    override fun requestData() {
        // The token is read on every call rather than kept in a field, so each refresh uses the
        // currently stored value.
        val token = SpUtil.getInstance().getString("token")

        NetWork.service.getMyAuth(authType, token).ioMain().subscribe({
            when (it.code) {
                "00000" -> {
                    mAuthorizitionAdapter.itemList = it.data
                    mAuthorizitionAdapter.notifyDataSetChanged()

                }
                else -> {
                    Toas.showShort(this, it.message)
                }
            }
        }, { Toas.showShort(this, "${it.message}") })
    }

}
