/*
 * Fetches the creators of the project named by the "projectId" intent extra and shows them in a
 * vertical list. The lazily created adapter is shared: initView binds it to the RecyclerView, and
 * requestData later replaces its items.
 */
package com.welvanex.jupai.ui.activity.square

import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.square.AllCreatorAdapter
import com.welvanex.jupai.util.Toas

class AllCreatorActivity : BaseActivity() {

    /**
     * lazy gives initView and requestData the same single adapter instance.
     */
    private val mAllCreatorAdapter: AllCreatorAdapter by lazy { AllCreatorAdapter() }

    override fun initView() {

        findViewById<TextView>(R.id.bar_title).text = "全部主创"

        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener { onBackPressed() }


        findViewById<RecyclerView>(R.id.rv_all_creator).adapter = mAllCreatorAdapter
        findViewById<RecyclerView>(R.id.rv_all_creator).layoutManager = LinearLayoutManager(this)

    }

    override fun requestData() {
        NetWork.service.getAllCreator(intent.getStringExtra("projectId"))
                .ioMain()
                .subscribe({
                    // Only code "00000" fills the list; any other code toasts the server message,
                    // and a failed request toasts the error message.
                    when (it.code) {
                        "00000" -> {
                            mAllCreatorAdapter.itemList = it.data
                            // The whole list is swapped, so a full refresh is used rather than a
                            // ranged notify.
                            mAllCreatorAdapter.notifyDataSetChanged()
                        }
                        else -> Toas.showShort(this, it.message)
                    }
                }, { Toas.showShort(this, "${it.message}") })
    }

    override fun getContentViewId(): Int = R.layout.activity_all_creator
}
