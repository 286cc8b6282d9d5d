package com.welvanex.jupai

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Network calls run on the io scheduler and deliver on the main thread.
 */
fun <T> ioMain(observable: Observable<T>): Observable<T> = observable.ioMain()

@JvmName("ioMainExt")
fun <T> Observable<T>.ioMain(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
