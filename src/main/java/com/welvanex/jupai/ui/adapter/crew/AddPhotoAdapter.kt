/*
 * Shows up to nine uploaded images plus an add tile, opens the PictureSelector gallery for the
 * remaining slots, and uploads the picked files. Picker and camera results come back as
 * ActivityResultEvent over EventBus. The adapter subscribes when a RecyclerView attaches as an
 * observer and stops when destroy is called. Each picked file is uploaded in its own request. Each
 * success appends the returned url to itemList and redraws, while a progress dialog counts
 * finished uploads. expensePicStr turns the current list into JSON. activity must be set to the
 * host Activity before the add tile is tapped.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.ImageUrlBean
import com.welvanex.jupai.bean.event.ActivityResultEvent
import com.welvanex.jupai.net.NetWork
import com.welvanex.jupai.util.FileUtil
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.Toas
import com.welvanex.jupai.util.callbacks.OnOneOffClickListener
import com.welvanex.jupai.view.GlideEngine
import com.welvanex.jupai.ioMain

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 添加图片适配器
 */
class AddPhotoAdapter : RecyclerView.Adapter<AddPhotoAdapter.ViewHolder>() {
    /**
     * The picker is started from this Activity, so it must be the host screen and not this default
     * instance.
     */
    var activity: Activity = Activity()
    var itemList: ArrayList<ImageUrlBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_add_photo, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With 3 images this returns 4 (the add tile included); with 9 it returns 9 and the add
        // tile disappears.
        return if (itemList.size < 9) {//最多9张 加号
            itemList.size + 1
        } else {
            itemList.size
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With nine images no position equals the size, so this branch is never reached and no add
        // tile is bound.
        if (position == itemList.size) {
            holder.iv_close.visibility = View.GONE
            Glide.with(holder.context)
                .load(R.drawable.add_photo)
                .into(holder.iv_add_photo)
        } else {
            // Set again here because a recycled holder may have been the add tile, which hid the
            // close icon.
            holder.iv_close.visibility = View.VISIBLE
            Glide.with(holder.context)
                .load(itemList[position].picUrl)
                .placeholder(R.drawable.touxiang)
                .into(holder.iv_add_photo)
        }
        holder.iv_add_photo.setOnClickListener(object : OnOneOffClickListener() {
            override fun onSingleClick(v: View?) {
                // Only a tap on the add tile opens the album, and only while fewer than nine
                // images are held.
                if (itemList.size < 9) {
                    //这里的逻辑限制了 最多可添加9张照片 包括 拍照 和 从手机相册选,如果用户删除了照片 那就可以重新添加了
                    if (position == itemList.size) {
                        goPhotoAlbum()
                    }
                }
            }
        })
        //删除图片
        holder.iv_close.setOnClickListener {
            itemList.removeAt(position)
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_add_photo = itemView.findViewById(R.id.iv_add_photo) as ImageView
        val iv_close = itemView.findViewById(R.id.iv_close) as ImageView
        val context = itemView.context
    }

    /**
     * Serializes the ImageUrlBean objects as they are held, in list order.
     */
    val expensePicStr: String get() {
        val gson = Gson()
        return gson.toJson(itemList)
    }

    private fun goPhotoAlbum() {
        // maxSelectNum of 9 minus the current count keeps the total at nine: with 6 images, at
        // most 3 can be picked.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)
            .maxSelectNum(9 - itemList.size)
            .selectionMode(PictureConfig.MULTIPLE)//多图
            .previewImage(true)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .isCamera(true)
            .isZoomAnim(true)
            .imageFormat(".JPEG")
            .compress(true)
            .synOrAsy(true)
            .compressSavePath(FileUtil.getCompressPath())
            .minimumCompressSize(100)
            .sizeMultiplier(0.5f)
            .glideOverride(50, 50)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private var cameraSavePath: File? = null
    private var uri: Uri? = null
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Runs on the main thread because it updates the dialog and the adapter. Events arrive only
     * between registerAdapterDataObserver and destroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(activityResultEvent: ActivityResultEvent) {
        if (activityResultEvent.resultCode == Activity.RESULT_OK) {//只处理 成功的请求
            when (activityResultEvent.requestCode) {
                // Camera result: on API 24 and up the path comes from cameraSavePath, otherwise
                // from the uri's encoded path. A null source gives the text "null" through
                // path.toString().
                1 -> {//拍照
                    var path: String? = null
                    if (Build.VERSION.SDK_INT >= 24) {
                        path = cameraSavePath.toString()
                    } else {
                        if (uri != null) {
                            path = uri!!.encodedPath
                        }
                    }
                    val photoPaths: ArrayList<String> = ArrayList()//扔到上传方法里
                    photoPaths.add(path.toString())
                    imageUpload(photoPaths, activityResultEvent.context)
                }
                PictureConfig.CHOOSE_REQUEST -> {//相册选择
                    val data = activityResultEvent.data
                    // Extracts the picked LocalMedia entries from the result Intent. Each entry's
                    // path is passed on for upload.
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    val photoPaths: ArrayList<String> = ArrayList()
                    for (i in selectList.indices) {
                        photoPaths.add(selectList[i].path)
                    }
                    imageUpload(photoPaths, activityResultEvent.context)
                }
            }
        }

    }

    /**
     * Starts one request per path, all at once without waiting for earlier ones, and tracks
     * progress through the two counters shared by the callbacks.
     */
    private fun imageUpload(photoPaths: ArrayList<String>, context: Context) {
        val dialog = MaterialDialog.Builder(context)
            .title("正在上传 1/" + photoPaths.size)
            .progress(true, 0)
            .canceledOnTouchOutside(false)
            .show()
        // Kept one ahead of the number of successes, so the title shows the upload in progress.
        // With 3 photos, the first success makes it 2 and the title reads 2/3; the third success
        // makes the done count 3 and closes the dialog.
        var successCount = 1//当前上传序号,从1开始
        var errorCount = 0//失败计数
        val fileList = ArrayList<MultipartBody>()//装RequestBody的列表
        photoPaths.forEach { photoPath ->
            val file = File(photoPath)
            //要上传的单个材料
            val body =
                MultipartBody.Builder().setType(MultipartBody.FORM)//设为分段请求，即使有其他提交的数据时也会被正确处理
                    .addFormDataPart("index", photoPaths.indexOf(photoPath).toString())
                    .addFormDataPart(
                        "uploadFile",//上传时对应的文件参数名
                        file.name,//文件本地名
                        RequestBody.create(MediaType.parse("image/*"), file)//指定媒体类型多种图片
                    )
                    .build()
            fileList.add(body)
            //一张张上传
            NetWork.service.imageUpload(body)
                .ioMain()
                .subscribe({
                    // Only the code "00000" counts as success; any other code is counted as a
                    // failure and shows the server message.
                    when (it.code) {
                        "00000" -> {//上传成功,接口返回数据
                            successCount++
                            val doneCount = successCount - 1 + errorCount//已完成数
                            // The dialog closes when the done count reaches the total, here on a
                            // success or in the failure branches on a failure.
                            if (doneCount < photoPaths.size) {
                                if (errorCount == 0) {//没有失败的,只需要统计成功的,不需要展示总数
                                    dialog.setTitle("正在上传 $successCount/${photoPaths.size}")
                                } else {
                                    dialog.setTitle("正在上传 $successCount/${photoPaths.size}\n" + "上传失败: $errorCount")//失败提示
                                }
                            } else {//最后一张了
                                dialog.dismiss()
                            }
                            // The requests run independently, so images are added in the order
                            // their responses arrive, which may differ from the order they were
                            // picked.
                            itemList.add(ImageUrlBean(it.data.url))//添加进照片列表,刷新
                            notifyDataSetChanged()
                        }
                        else -> {//上传失败
                            errorCount++
                            dialog.setTitle("正在上传 $successCount/${photoPaths.size}\n" + "上传失败: $errorCount")//失败提示
                            // Uses the same completion count as the success branch, so the dialog
                            // also closes when the last upload to finish failed. With 2 photos,
                            // one success and one failure give 1 + 1 = 2, which is at least 2, and
                            // the dialog closes.
                            if (successCount - 1 + errorCount >= photoPaths.size) dialog.dismiss()
                            Toas.showShort(context, it.message)
                        }
                    }
                }, {
                    // A request error is counted the same way as a non-success code.
                    errorCount++
                    dialog.setTitle("正在上传 $successCount/${photoPaths.size}\n" + "上传失败: $errorCount")//失败提示
                    if (successCount - 1 + errorCount >= photoPaths.size) dialog.dismiss()
                    Toas.showShort(context, "${it.message}")
                })
        }

    }

    /**
     * Sends all parts in one request, and closes the dialog on any response or failure.
     */
    private fun imageListUpload(photoPaths: ArrayList<String>, context: Context) {
        val dialog = MaterialDialog.Builder(context)
            .title("正在上传 1/" + photoPaths.size)
            .progress(true, 0)
            .canceledOnTouchOutside(false)
            .show()
        val fileList = ArrayList<MultipartBody>()//装RequestBody的列表
        for (photoPath in photoPaths) {
            val file = File(photoPath)
            //要上传的单个材料
            val body =
                MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("index", photoPaths.indexOf(photoPath).toString())
                    .addFormDataPart(
                        "uploadFile",
                        file.name,
                        RequestBody.create(MediaType.parse("image/*"), file)
                    )
                    .build()
            fileList.add(body)
        }
        // Sends every part in one call, so the "1/n" title never advances before the dialog
        // closes.
        NetWork.service.imageUpload(fileList)
            .ioMain()
            .subscribe({
                Toas.showShort(context, it.message)
                dialog.dismiss()
            }, {
                Toas.showShort(context, "${it.message}")
                dialog.dismiss()
            })
    }

    /**
     * Pairs with the register call below; without it the adapter keeps receiving result events
     * after its screen is gone.
     */
    fun destroy() {
        LogUtil.e("add_person_type", "destroy")
        EventBus.getDefault().unregister(this)
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        // EventBus refuses to register an object that is already registered, so each attach needs
        // a matching destroy before the next.
        EventBus.getDefault().register(this)//绑定到RecyclerView时注册EventBus
        LogUtil.e("add_person_type", "registerAdapterDataObserver")
    }
}
