/*
 * Image loader for PictureSelector, handed out as one shared instance by createGlideEngine, with
 * every load going through Glide. Plain, folder, GIF and grid loads go straight into the
 * ImageView. The preview load decodes a bitmap and routes it to the long-image view or to the
 * normal ImageView, showing and hiding the loading indicator through the optional callback.
 */
package com.welvanex.jupai.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector 的图片加载引擎，全部交给 Glide。
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Preview: a long image goes to longImageView when the picker shows it, otherwise to imageView.
     */
    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        callback?.onShowLoading()
        // asBitmap makes onResourceReady receive a Bitmap that ImageSource.bitmap can wrap.
        Glide.with(context).asBitmap().load(url).into(object : BitmapImageViewTarget(imageView) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // Hiding on failure too keeps a failed load from leaving the indicator shown.
                callback?.onHideLoading()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback?.onHideLoading()
                // A null longImageView fails this check and falls to imageView. When the long view
                // shows the bitmap, skipping super leaves imageView empty.
                if (longImageView?.visibility == View.VISIBLE) {
                    longImageView.setImage(ImageSource.bitmap(resource))
                } else {
                    super.onResourceReady(resource, transition)
                }
            }
        })
    }

    override fun loadImage(
        context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?
    ) {
        loadImage(context, url, imageView, longImageView, null)
    }

    //相册目录封面
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    //列表缩略图
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Thumbnails are decoded at 200x200 px and centre-cropped for the grid.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * The private constructor makes this instance the only one, reached through
         * createGlideEngine.
         */
        private val instance = GlideEngine()

        fun createGlideEngine() = instance
    }
}
