package com.welvanex.jupai.base

abstract class BasePresenter<V : IBaseView> : IBasePresenter<V> {

    // Set by BaseMvpActivity before initView, so callbacks can use it directly.
    protected lateinit var mView: V

    override fun attachView(view: V) {
        mView = view
    }
}
