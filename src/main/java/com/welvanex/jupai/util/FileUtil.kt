package com.welvanex.jupai.util

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.io.InputStream

class FileUtil {
    companion object {

        /**
         * The authority must match the FileProvider declared as "<package>.provider".
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the viewer, and
         * FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content URI.
         */
        fun getWordFileIntent(context: Context, param: String?): Intent {
            val intent = Intent("android.intent.action.VIEW")
            intent.addCategory("android.intent.category.DEFAULT")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val uri =
                FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".provider",
                    File(param.toString())
                )
            intent.setDataAndType(uri, "application/msword")
            return intent
        }

        /**
         * Returns the text between the last "/" and the last ".". For example,
         * "/sdcard/doc/report.doc" gives "report". Returns null when either mark is missing.
         */
        fun getFileName(path: String?): String? {
            var startIndex = path?.lastIndexOf("/")
            var endIndex = path?.lastIndexOf(".")
            if ((startIndex != null && startIndex == -1) || (endIndex != null && endIndex == -1)) {
            } else {
                return path?.substring(startIndex!! + 1, endIndex!!)
            }
            return null
        }

        /**
         * 获取SD卡图片目录
         */
        fun getCompressPath(): String {
            val compressDir = Environment.getExternalStorageDirectory()
                .absolutePath + "/PictureSelector/image/"
            val file = File(compressDir)
            // Creates the folder before it is returned. The path ends with "/" so a file name can
            // be appended.
            file.mkdirs()
            return compressDir
        }

        /**
         * 读取 Assets 里面的 txt 文件
         * @param fileName 文件名，默认 txt 格式
         * @return 文本内容
         */
        fun readAssetsTxt(context: Context, fileName: String): String {
            try {
                // ".txt" is appended here, so callers pass the bare name. On IOException the fixed
                // error text is returned.
                val inputStream: InputStream = context.assets.open("$fileName.txt")
                val size = inputStream.available()
                // Read the entire asset into a local byte buffer.
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                return String(buffer, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return "读取错误，请检查文件名"
        }


    }
}
