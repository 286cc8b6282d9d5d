/*
 * Contract for registering and disposing RxJava subscriptions tied to network requests.
 */
package com.welvanex.jupai.ui.base

import io.reactivex.disposables.Disposable

interface RxNetManager {
    //管理网络请求中RxJava的disposable
    fun dispose(disposable: Disposable)

    fun addDisposable(disposable: Disposable)

}
