/*
 * Lists attachments by name and downloads the tapped one into the shared Downloads directory, then
 * opens it. A tap shows a progress dialog and builds the target path from the attachment name. It
 * rejects paths that resolve outside that directory and otherwise runs DownloadUtil on a new
 * thread. The download callbacks update the dialog's progress and title; on finish they launch the
 * file's viewer intent and dismiss the dialog.
 */
package com.welvanex.jupai.ui.adapter.square

import android.content.Context
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.Accessory
import com.welvanex.jupai.util.DownloadUtil
import com.welvanex.jupai.util.FileUtil
import com.welvanex.jupai.util.callbacks.DownCallBack
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener

import java.io.File

class AccessoryAdapter : RecyclerView.Adapter<AccessoryAdapter.VH>() {

    var itemList: ArrayList<Accessory> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_accessory, parent, false))
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setData(itemList[position])
    }

    class VH constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_accessory = itemView.findViewById<TextView>(R.id.tv_accessory)

        val context: Context get() = itemView.context

        fun setData(data: Accessory) {
            tv_accessory.text = data.name
            itemView.setOnClickListener(object : OnOneOffClickListener() {
                override fun onSingleClick(view: View) {
                    val dialog = MaterialDialog.Builder(context)
                            .title("正在下载")
                            .progress(false, 0)
                            .show()
                    val downloadDir = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS)
                    // The attachment name is used as a file name as it stands, so it may carry
                    // path segments.
                    val targetPath = downloadDir.absolutePath + File.separator + data.name
                    // A name such as "../a.doc" resolves outside downloadDir and fails here. The
                    // dialog then stays open with the failed title, and no download starts.
                    if (!isInsideDir(downloadDir, targetPath)) {
                        dialog.setTitle("下载失败")
                        return
                    }
                    val util = DownloadUtil(object : DownCallBack {
                        override fun onError(msg: String?) {
                            // The dialog is left showing with the failed title; only onFinish
                            // dismisses it.
                            dialog.setTitle("下载失败")
                        }

                        override fun onFinish(path: String?) {
                            dialog.setTitle("下载完成")
                            // path is asserted non-null, so a finish reported without a path
                            // throws here.
                            val fileIntent = FileUtil.getWordFileIntent(context, path!!)
                            context.startActivity(fileIntent)
                            dialog.dismiss()
                        }

                        override fun onProgress(progress: Int) {
                            dialog.setProgress(progress)
                        }

                    })
                    // execute runs on this worker thread rather than on the UI thread that handled
                    // the click.
                    object : Thread() {
                        override fun run() {
                            util.execute(data.url, targetPath)
                        }
                    }.start()
                }
            })
        }

        private fun isInsideDir(dir: File, path: String): Boolean {
            return try {
                // The trailing separator keeps a sibling directory whose name merely begins with
                // the Downloads directory's name from passing as inside it. Any IOException while
                // resolving the path counts as outside.
                File(path).canonicalPath.startsWith(dir.canonicalPath + File.separator)
            } catch (e: java.io.IOException) {
                false
            }
        }
    }

}
