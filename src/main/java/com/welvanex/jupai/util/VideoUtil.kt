/*
 * Extracts a still frame from a video with MediaMetadataRetriever and returns it as a Bitmap,
 * optionally scaled to thumbnail size. Both methods release the retriever in finally.
 * createVideoThumbnail catches errors and returns null, while getVideoThumb lets failures
 * propagate to the caller.
 */
package com.welvanex.jupai.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.provider.MediaStore
import java.util.Hashtable

class VideoUtil {
    companion object {

        fun createVideoThumbnail(filePath: String, kind: Int): Bitmap? {
            var bitmap: Bitmap? = null
            val retriever = MediaMetadataRetriever()
            try {
                // Network paths go through the remote overload with an empty header map, and any
                // other path is treated as local.
                if (filePath.startsWith("http://") || filePath.startsWith("https://") || filePath.startsWith("widevine://")) {
                    retriever.setDataSource(filePath, Hashtable())
                } else {
                    retriever.setDataSource(filePath)
                }
                // A negative time lets the retriever pick a representative frame.
                bitmap = retriever.getFrameAtTime(-1)
            } catch (ex: IllegalArgumentException) {
                ex.printStackTrace()
            } catch (ex: RuntimeException) {
                ex.printStackTrace()
            } finally {
                try {
                    retriever.release()
                } catch (ex: RuntimeException) {
                    ex.printStackTrace()
                }
            }
            if (bitmap == null) return null

            // MINI_KIND caps the longer side at 512 and keeps the aspect ratio: 1920 by 1080
            // scales by about 0.2667 to 512 by 288. Frames already within 512 are left unchanged.
            if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
                val height = bitmap.getHeight()
                val width = bitmap.getWidth()
                val max = Math.max(width, height)
                if (max > 512) {
                    val scale = 512f / max
                    val w = Math.round(scale * width)
                    val h = Math.round(scale * height)
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true)
                }
            } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
                // MICRO_KIND scales and center-crops to 96 by 96 and recycles the source frame.
                // Any other kind returns the full frame unchanged.
                bitmap = ThumbnailUtils.extractThumbnail(
                    bitmap,
                    96,
                    96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                )
            }
            return bitmap
        }

        /**
         * 获取指定视频的帧图
         *
         * @param path 视频的绝对路径
         * @return 返回帧的bitmap对象
         */
        fun getVideoThumb(path: String): Bitmap {
            val media = MediaMetadataRetriever()
            try {
                media.setDataSource(path)
                return media.getFrameAtTime()
            } finally {
                media.release()
            }
        }

    }
}
