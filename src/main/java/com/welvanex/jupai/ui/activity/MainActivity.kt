/*
 * Main screen with four radio-button tabs that share the container main_fl. chooseFragment adds a
 * tab's fragment the first time that tab is picked, tagging it with the radio button id. In the
 * same transaction it shows the picked tag and hides the other tags in tabsId. onNewIntent records
 * a target tab and a crew id, and onResume switches to that tab. Back must be pressed twice within
 * two seconds to finish, with a Handler clearing the flag between presses.
 */
package com.welvanex.jupai.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseActivity
import com.welvanex.jupai.ui.base.MainBaseFragment
import com.welvanex.jupai.ui.base.tabsId
import com.welvanex.jupai.ui.fragment.CrewFragment
import com.welvanex.jupai.ui.fragment.MineFragment
import com.welvanex.jupai.ui.fragment.NewSquareFragment
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页
 */
class MainActivity : BaseActivity() {

    // This instance is added the first time the crew tab is picked; onNewIntent writes crewId to
    // it while no fragment with the crew tag exists.
    private var crewFragment = CrewFragment()
    private val permissions = arrayOf("android.permission.INTERNET", "android.permission.WRITE_EXTERNAL_STORAGE") //需要动态申请的权限
    private var isExit = false
    // Holds -1 until onNewIntent sets a tab id; it is never reset, so every later onResume picks
    // that tab again.
    private var jumpToType = -1

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }


    override fun initView() {


        resetRadioButtonImage(R.drawable.square_rb_selected, square_rb)
        resetRadioButtonImage(R.drawable.square_rb_selected, new_square_rb)
        resetRadioButtonImage(R.drawable.crew_rb_selected, crew_rb)
        resetRadioButtonImage(R.drawable.mine_rb_selected, mine_rb)

        chooseFragment(R.id.new_square_rb)

        //选择广场
        square_rb.setOnClickListener {
            chooseFragment(R.id.square_rb)
        }
        //选择圈子
        crew_rb.setOnClickListener {
            chooseFragment(R.id.crew_rb)
        }
        //选择我的
        mine_rb.setOnClickListener {
            chooseFragment(R.id.mine_rb)
        }
        new_square_rb.setOnClickListener{
            chooseFragment(R.id.new_square_rb)
        }
    }

    override fun requestData() {
        requestPermission()
    }


    fun requestPermission() {
        val readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")
        val internetPermission = ContextCompat.checkSelfPermission(this, "android.permission.INTERNET")
        // A missing read permission and a missing internet permission each trigger a request for
        // the same two permissions under request code 0.
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.INTERNET"), 0)
        }
        if (internetPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.INTERNET"),0)
        }
    }


    private fun chooseFragment(checkedId : Int) {
        LogUtil.e("chooseFragment")
        val transaction = supportFragmentManager.beginTransaction()
        // Tags are the radio button ids as strings, so a fragment found here means the tab was
        // added before and only needs to be shown or hidden.
        val fragment = supportFragmentManager.findFragmentByTag("$checkedId")
        if (fragment == null) {
            when (checkedId) {
                R.id.crew_rb -> {
                    crew_rb.isChecked = true
                    if (fragment != crewFragment) {
                        LogUtil.e("add crewFragment")
                        transaction.add(R.id.main_fl, crewFragment, "$checkedId")
                    }
                }
                R.id.mine_rb -> {
                    mine_rb.isChecked = true
                    transaction.add(R.id.main_fl, MineFragment(), "$checkedId")
                }

                // Each of the two square ids adds its own NewSquareFragment under its own tag, so
                // picking both gives two instances.
                R.id.square_rb, R.id.new_square_rb ->{
                    new_square_rb.isChecked = true
                    transaction.add(R.id.main_fl, NewSquareFragment(), "$checkedId")
                }
            }
        }
        for (tab in tabsId) {
            // Only tags listed in tabsId are shown or hidden, and a fragment under one of them
            // that is not a MainBaseFragment makes this cast throw.
            val fg = supportFragmentManager.findFragmentByTag("$tab") as MainBaseFragment?
            if (tab == checkedId) {
                setChecked(tab)
                if (fg != null) {
                    transaction.show(fg)
                    LogUtil.e("show ${fg.tag}")
                }
            }
            else {
                if (fg != null) {
                    transaction.hide(fg)
                }
            }
        }
        // Adding, showing and hiding go out as one commit, so they are applied together.
        transaction.commit()
    }

    private fun resetRadioButtonImage(drawableId: Int, radioButton: RadioButton){

        val drawable = resources.getDrawable(drawableId)
        // setCompoundDrawables draws with the drawable's own bounds, so without this 70 by 70
        // pixel box the icon would not appear.
        drawable.setBounds(0, 0, 70, 70)
        radioButton.setCompoundDrawables(null, drawable, null, null)
    }

    private fun setChecked(rbId : Int) {
        LogUtil.e("setCheckedID" + ": $rbId")
        when (rbId) {
            R.id.square_rb -> {
                square_rb.isChecked = true
            }
            R.id.crew_rb -> {
                crew_rb.isChecked = true
            }
            R.id.mine_rb -> {
                mine_rb.isChecked = true
            }
            R.id.new_square_rb -> {
                new_square_rb.isChecked = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        if (jumpToType != -1) {
            chooseFragment(jumpToType)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        jumpToType = intent.getIntExtra("jumpToType",-1)
        // A missing crewId extra arrives as -1 and becomes null on the fragment.
        val crewId = intent.getIntExtra("crewId",-1)
        // Once the activity has been made again, the crew tab is the restored fragment, not the field.
        (supportFragmentManager.findFragmentByTag("${R.id.crew_rb}") as CrewFragment? ?: crewFragment).crewId = crewId.takeIf { it != -1 }

    }

    override fun onBackPressed() {
        exit()
    }

    private fun exit() {
        // The first press sets isExit, shows the toast and posts message 0 to arrive 2000 ms
        // later. A second press before the handler clears the flag finishes the activity. For
        // example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the
        // toast twice.
        if (!isExit) {
            isExit = true
            Toast.makeText(this, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show()
            mHandler.sendEmptyMessageDelayed(0, 2000)
        } else {
            this.finish()
        }
    }
    // Built with the no-argument constructor while the activity is constructed, so it handles
    // messages on that thread; all it does is reset isExit.
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            isExit = false
        }
    }

    private val onClickListener = object : OnOneOffClickListener() {
        override fun onSingleClick(v: View?) {
        }

    }
}
