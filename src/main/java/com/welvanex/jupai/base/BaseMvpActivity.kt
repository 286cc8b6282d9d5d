package com.welvanex.jupai.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * MVP screens: the subclass creates mPresenter in initPresenter, and this activity (which must
 * implement the presenter's View) is attached to it before initView.
 */
abstract class BaseMvpActivity<P : IBasePresenter<*>> : AppCompatActivity() {

    protected lateinit var mPresenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initPresenter()
        @Suppress("UNCHECKED_CAST")
        (mPresenter as IBasePresenter<IBaseView>).attachView(this as IBaseView)
        initView()
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun initPresenter()
    protected abstract fun initView()
}
