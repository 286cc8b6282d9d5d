/*
 * Presenter contract whose only member hands the presenter its view.
 */
package com.welvanex.jupai.base

interface IBasePresenter<V : IBaseView> {
    fun attachView(view: V)
}
