/*
 * Download callbacks: percent progress, then either onFinish or onError.
 */
package com.welvanex.jupai.util.callbacks

interface DownCallBack {

    // 0 到 100
    fun onProgress(progress: Int)

    fun onFinish(path: String?)

    fun onError(msg: String?)
}
