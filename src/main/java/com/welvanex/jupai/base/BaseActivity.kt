package com.welvanex.jupai.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Base for screens: layout, then view setup, then the first request (same order as
 * MainBaseFragment).
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        initView()
        requestData()
    }

    protected abstract fun getContentViewId(): Int
    protected abstract fun initView()
    protected abstract fun requestData()
}
