/*
 * Gets a picture from the gallery or the camera, crops it with UCrop and hands the cropped file to
 * the subclass through onImageReady. pickAvatar and openCamera start pickers that report back to
 * this presenter. The hosting screen must forward its activity results to handleGalleryResult,
 * handleCameraResult and handleCropResult. Camera results pass through cameraPicker.submit into
 * onImagesChosen, which starts the crop, while gallery results start the crop directly. Subclasses
 * supply the aspect ratio and the bitmap limit, and may override the result size.
 */
package com.torvelia.jihe.ucenter.presenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.EncryptUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.torvelia.base.activity.JEventBackActivity
import com.torvelia.base.event.EventProxy
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.base.view.JBaseView
import com.torvelia.jihe.ucenter.operator.AvatarImagePicker
import com.torvelia.library.util.StorageExpandUtil
import com.kbeanie.multipicker.api.CameraImagePicker
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.yalantis.ucrop.UCrop
import java.io.File
import java.net.URLDecoder

/**
 * desc: 照相、裁剪相关
 */
abstract class CameraBasePresenter<V : JBaseView> : JBasePresenter<V>(), ImagePickerCallback {

    private var imagePicker: ImagePicker? = null
    /**
     * Set only after camera permission is granted in openCamera; until then handleCameraResult
     * drops the result.
     */
    private var cameraPicker: CameraImagePicker? = null


    override fun onImagesChosen(images: MutableList<ChosenImage>) {
        val imageUri = Uri.parse(images[0].queryUri)
        if ("file" == imageUri.scheme) {
            val targetFileName = imageUri.lastPathSegment!!
            startCrop(imageUri, targetFileName)
        }
    }

    override fun onError(message: String?) = showToast("图片选取失败（$message）")


    /**
     * 裁剪 选择的 图片
     */
    private fun startCrop(imageUri: Uri, targetFileName: String) {
        // The destination is named after targetFileName in the StorageExpandUtil path, so crops
        // with the same name share one destination path.
        val destinationUri: Uri = Uri.fromFile(File(StorageExpandUtil.getFilePath(targetFileName)))
        // The crop starts only while a view is attached, and its context must be an Activity,
        // because UCrop delivers its result to that activity.
        ifViewAttached(object : ViewAction<V> {
            override fun run(view: V) {
                val options = UCrop.Options().apply {
                    // A value of 0 or below leaves UCrop's own bitmap limit in place.
                    if (getMaxBitmapSize() > 0) {
                        setMaxBitmapSize(getMaxBitmapSize())
                    }
                }
                UCrop.of(imageUri, destinationUri)
                        .withAspectRatio(getAspectRatioX(), getAspectRatioY())
                        .withMaxResultSize(getMaxWidth(), getMaxHeight())
                        .withOptions(options)
                        .start(view.getContext() as Activity)
            }
        })
    }


    /**
     * 裁剪时的最大位图尺寸，大于 0 时生效
     */
    abstract fun getMaxBitmapSize(): Int


    /**
     * 裁剪宽高比（X）
     */
    abstract fun getAspectRatioX(): Float

    /**
     * 裁剪宽高比（Y）
     */
    abstract fun getAspectRatioY(): Float


    /**
     * These defaults go to withMaxResultSize, and subclasses may override either one.
     */
    open fun getMaxWidth(): Int {
        return 1794
    }

    open fun getMaxHeight(): Int {
        return 1248
    }

    /**
     * 图片准备就绪
     *
     * @param image 图片
     */
    abstract fun onImageReady(image: File)

    fun openCamera(activity: Activity) {
        EventProxy.requestPermission(Manifest.permission.CAMERA, object : JEventBackActivity.PCallback {
            override fun onGranted() {
                cameraPicker = CameraImagePicker(activity).apply {
                    shouldGenerateMetadata(true)
                    setImagePickerCallback(this@CameraBasePresenter)
                    pickImage()
                }

            }

            override fun onDenied() {

            }
        })
    }


    /**
     * 选择头像
     */
    fun pickAvatar(activity: Activity) {
        imagePicker = AvatarImagePicker(activity).apply {
            shouldGenerateMetadata(true)
            shouldGenerateThumbnails(true)
            setImagePickerCallback(this@CameraBasePresenter)
            pickImage()
        }
    }


    fun handleGalleryResult(data: Intent?) {
        // A null intent does nothing. The suffix starts at the first dot of the decoded last
        // segment, so "a.b.png" gives ".b.png" and "12345" gives ".jpg". The file name is the MD5
        // of the segment plus that suffix, and the crop reads the original intent.data.
        data?.let { intent ->
            val uri =
                Uri.parse(URLDecoder.decode(intent.dataString))
            val dataString = uri.lastPathSegment!!
            val suffix =
                dataString.let {
                    val dotIndex = it.indexOf(".")
                    if (dotIndex == -1) {
                        ".jpg"
                    } else {
                        it.substring(dotIndex)
                    }
                }
            val targetFileName = EncryptUtils.encryptMD5ToString(dataString) + suffix

            startCrop(intent.data!!, targetFileName)
        }
    }


    fun handleCameraResult(data: Intent?) {
        cameraPicker?.submit(data);
    }

    /**
     * A null intent or a missing UCrop output does nothing; otherwise the cropped file's path is
     * wrapped in a File and passed to onImageReady.
     */
    fun handleCropResult(data: Intent?) {
        data?.let {
            UCrop.getOutput(it)?.let { uri ->
                onImageReady(File(uri.path!!))
            }
        }
    }
}
