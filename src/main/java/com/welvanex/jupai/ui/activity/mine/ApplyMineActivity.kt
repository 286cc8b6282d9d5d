/*
 * Screen listing the user's applications, where two radio buttons switch between two fragments
 * sharing one container. Each fragment is tagged with its button id. It is created on first
 * selection and afterwards shown or hidden rather than recreated.
 */
package com.welvanex.jupai.ui.activity.mine

import android.view.View

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.ui.fragment.mine.CooperateApplyFragment
import com.welvanex.jupai.ui.fragment.mine.JoinCrewApplyFragment

import kotlinx.android.synthetic.main.activity_apply_mine.*

class ApplyMineActivity:BaseActivity() {

    // Button ids whose string forms are also the tags of their fragments.
    private val rbsId = listOf(R.id.cooperate_rb, R.id.join_crew_rb)

    override fun getContentViewId() =  R.layout.activity_apply_mine

    override fun initView() {
        bar_title.text = "我的申请"
        chooseFragment(R.id.cooperate_rb)
        back_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        cooperate_rb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                chooseFragment(R.id.cooperate_rb)
            }
        })
        join_crew_rb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                chooseFragment(R.id.join_crew_rb)
            }
        })
    }

    private fun chooseFragment(checkedId: Int) {
        val tr = supportFragmentManager.beginTransaction()
        var fragment = supportFragmentManager.findFragmentByTag("$checkedId")
        // No fragment under this tag means the tab was never opened, so its fragment is added.
        if (fragment==null){
            when(checkedId){
                R.id.cooperate_rb -> tr.add(R.id.apply_mine_fl,CooperateApplyFragment(),"$checkedId")
                R.id.join_crew_rb -> tr.add(R.id.apply_mine_fl,JoinCrewApplyFragment(),"$checkedId")
            }
        }
        // The transaction is not committed yet, so a fragment added just above is not found here
        // and becomes visible through the add itself. Committed fragments are shown if checked and
        // hidden otherwise.
        rbsId.forEach { it ->
            fragment = supportFragmentManager.findFragmentByTag("$it") as BaseFragment?
            if (it == checkedId) {
                fragment?.let { fragment->tr.show(fragment) }
            } else {
                fragment?.let { fragment->tr.hide(fragment)}
            }
        }
        tr.commit()
    }

    override fun requestData() {
    }
}
