/*
 * Lists the cooperation entries of one project, fetched by its id, and offers a button that opens
 * the add-cooperation screen for that project. The list is reloaded in full in onResume, so new
 * entries show after returning from that screen, and also whenever the adapter reports an item
 * click through its listener. The edit flag from the constructor is passed to the adapter before
 * the adapter is attached.
 */
package com.welvanex.jupai.ui.fragment.square

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.activity.mine.AddCooperateDemandActivity
import com.welvanex.jupai.ui.adapter.square.DetailCoopAdapter
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener
import com.welvanex.jupai.ioMain
import kotlinx.android.synthetic.main.fragment_detail_coop.*

class DetailCoopFragment(private val mProjectId: String?, private val mEditVisibal: Boolean) : BaseFragment() {



    override fun initView() {

        mDetailCoopAdapter.isEditVisibal = mEditVisibal
        recycler_view.adapter = mDetailCoopAdapter
        // The list itself does not scroll vertically
        recycler_view.layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        mDetailCoopAdapter.listener = object : OnRecyclerItemClickListener{
            // Checked changes are ignored here.
            override fun onCheckedChange(parentPosition: Int, position: Int, isChecked: Boolean) {

            }

            // Any item click reloads the whole list from the server.
            override fun onItemClick(position: Int) {
                requestData()
            }

        }

        btn_create_coop.setOnClickListener {

            val intent = Intent(requireContext(), AddCooperateDemandActivity::class.java)
            intent.putExtra("projectId",mProjectId)
            // The project id may be null; projectStatus is always sent as 0 from here.
            intent.putExtra("projectStatus",0)
            startActivity(intent)
        }
    }


    override fun getContentViewId(): Int {
        return R.layout.fragment_detail_coop
    }

    override fun requestData() {
        NetWork.service.stationProject(mProjectId)
            .ioMain()
            .subscribe({
                when (it.code) {
                    "00000" -> {
                        // The server list replaces the adapter's list outright; there is no paging
                        // or appending.
                        mDetailCoopAdapter.itemList = it.data
                        mDetailCoopAdapter.notifyDataSetChanged()
                        // The label text and hidden icon are set on every successful response, but
                        // the empty panel only shows when the data is empty.
                        tv_none.text = "暂无合作机会"
                        iv_none.visibility = View.GONE
                        if (it.data.isEmpty()) {
                            none_rl.visibility = View.VISIBLE
                        } else {
                            none_rl.visibility = View.GONE
                        }

                    }
                    else -> {
                        Toas.showShort(requireContext(), it.message)
                    }
                }
            }, { Toas.showShort(requireContext(), "${it.message}") })
    }

    override fun onResume() {
        super.onResume()
        requestData()

    }

    // Created on first access, which happens in initView, so its place after the methods does not
    // matter.
    private val mDetailCoopAdapter by lazy {
        DetailCoopAdapter()
    }
}
