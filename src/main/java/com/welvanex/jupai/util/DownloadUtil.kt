/*
 * Downloads one URL to a local file on an AsyncTask. doInBackground streams the bytes in 8 KB
 * chunks and publishes percentages. onPostExecute then calls onFinish with the path, or onError
 * with the message that the error field carries over from the background thread.
 */
package com.welvanex.jupai.util

import android.os.AsyncTask

import com.welvanex.jupai.util.callbacks.DownCallBack

import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

/**
 * execute(url, targetPath): downloads url to targetPath. Progress and the result are reported on
 * the main thread.
 */
class DownloadUtil(private val callBack: DownCallBack) : AsyncTask<String, Int, String?>() {

    private var error: String? = null

    override fun doInBackground(vararg params: String): String? {
        return try {
            val connection = URL(params[0]).openConnection()
            // contentLength is -1 when the server sends no length, so the total > 0 check below
            // skips progress.
            val total = connection.contentLength.toLong()
            connection.getInputStream().use { input ->
                FileOutputStream(params[1]).use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var count = input.read(buffer)
                    while (count != -1) {
                        output.write(buffer, 0, count)
                        // Running byte count; for example, 4096 bytes done of 8192 publishes 50.
                        done += count
                        // 服务器没给长度时不报进度
                        if (total > 0) publishProgress((done * 100 / total).toInt())
                        count = input.read(buffer)
                    }
                }
            }
            params[1]
        } catch (e: IOException) {
            error = e.message
            // A null result makes onPostExecute report the stored error instead.
            null
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        callBack.onProgress(values[0]!!)
    }

    override fun onPostExecute(result: String?) {
        if (result == null) callBack.onError(error) else callBack.onFinish(result)
    }
}
