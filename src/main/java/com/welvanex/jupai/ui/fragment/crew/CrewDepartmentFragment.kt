/*
 * Shows every department in one unpaged list and reloads it each time the fragment resumes or an
 * item is clicked. The token is read when the layout id is requested and reused by each request. A
 * response with code "00000" replaces the adapter's items and updates the footer count; any other
 * code shows a toast.
 */
package com.welvanex.jupai.ui.fragment.crew

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.bean.bean.CrewDeptBean
import com.welvanex.jupai.bean.bean.CrewDeptData
import com.welvanex.jupai.ioMain
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.ui.adapter.crew.CrewDepartmentAdapter
import com.welvanex.jupai.util.SpUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_crew_department.*

class CrewDepartmentFragment : BaseFragment() {

    private var token: String? = null
    private val mCrewDepartmentAdapter by lazy { CrewDepartmentAdapter() }


    override fun getContentViewId(): Int {
        token = SpUtil.getInstance().getString("token")
        return R.layout.fragment_crew_department
    }

    override fun initView() {
        recycler_view.adapter = mCrewDepartmentAdapter
        recycler_view.layoutManager = LinearLayoutManager(context)

        // Load-more is off because one request returns the whole department list.
        refresh_layout.isEnableLoadMore = false

        mCrewDepartmentAdapter.mListener = object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                requestData()
            }

            override fun onCheckedChange(position: Int, childPosition: Int, isChecked: Boolean) {

            }

        }
    }


    override fun requestData() {

        ioMain(NetWork.service.getListforDept(token)!!).subscribe(Consumer { bean: CrewDeptBean ->
            when (bean.code) {
                "00000" -> {
                    // The footer counts the returned departments, e.g. three entries give "3个部门".
                    tv_foot.text = "${bean.data.size}个部门"
                    // The list is replaced rather than appended, so repeated reloads never
                    // duplicate rows.
                    mCrewDepartmentAdapter.itemList = bean.data as ArrayList<CrewDeptData>
                    mCrewDepartmentAdapter.notifyDataSetChanged()

                }
                else -> Toas.showShort(requireContext(), bean.message)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        requestData()
    }
}
