/*
 * Handles the feedback screen's images and its submission. Gallery, camera and crop results arrive
 * as intents or picker callbacks. They are mapped to a file path under the storage directory and
 * reach the view through ViewAction objects, which run only while a view is attached. Uploads and
 * submissions use a new FeedBackModel for each call, and their results are dispatched by code in
 * the send* overrides.
 */
package com.torvelia.jihe.ucenter.presenter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.JsonObject
import com.torvelia.base.activity.JEventBackActivity
import com.torvelia.base.event.EventProxy
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.jihe.ucenter.model.FeedBackModel
import com.torvelia.jihe.ucenter.operator.AvatarImagePicker
import com.torvelia.jihe.ucenter.view.IFeedBackView
import com.torvelia.library.util.StorageExpandUtil
import com.torvelia.network.bean.RootWrapper
import com.kbeanie.multipicker.api.CameraImagePicker
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.yalantis.ucrop.UCrop
import java.io.File
import java.net.URLDecoder

/**
 * 意见反馈
 */
class FeedBackPresenter : JBasePresenter<IFeedBackView>(), ImagePickerCallback {
    private var avatarPicker: AvatarImagePicker? = null
    /**
     * Null until camera permission is granted in takePhoto, so handleCameraResult does nothing
     * before that.
     */
    private var cameraPicker: CameraImagePicker? = null

    fun pickAvatar(activity: Activity) {
        avatarPicker = AvatarImagePicker(activity)
        avatarPicker?.shouldGenerateMetadata(true)
        avatarPicker?.shouldGenerateThumbnails(true)
        avatarPicker?.setImagePickerCallback(this)
        avatarPicker?.pickImage()
    }

    fun takePhoto(activity: Activity) {
        // A denied permission does nothing.
        EventProxy.requestPermission(Manifest.permission.CAMERA, object : JEventBackActivity.PCallback {
            override fun onGranted() {
                cameraPicker = CameraImagePicker(activity)
                cameraPicker?.let {
                    it.shouldGenerateMetadata(true)
                    // this@FeedBackPresenter is needed because a bare this here would be the
                    // permission callback object.
                    it.setImagePickerCallback(this@FeedBackPresenter)
                    it.pickImage()
                }
            }

            override fun onDenied() {

            }
        })
    }

    /**
     * 解析相册
     */
    fun submitGalleryData(intent: Intent?) {
        intent?.let {
            // Example: a decoded last segment of 12345 becomes 12345.jpg, while photo.png is kept
            // as it is.
            var fileName = Uri.parse(URLDecoder.decode(it.dataString)).lastPathSegment
            if(!fileName.contains(".")){
                fileName = "$fileName.jpg"
            }
            val fileRelativePath = File(StorageExpandUtil.getFilePath(fileName)).absolutePath
            // Decoding, compressing and saving happen later inside SubmitGalleryAction; a null
            // intent is ignored.
            ifViewAttached(SubmitGalleryAction(intent = intent, absolutePath = fileRelativePath))
        }
    }

    /**
     * 拍照结果
     */
    fun handleCameraResult(intent: Intent?) {
        cameraPicker?.let {
            it.submit(intent)
        }
    }

    /**
     * 裁剪结果
     */
    fun cropComplete(intent: Intent?) {
        if (intent != null) {
            // A null intent or a missing UCrop output leaves the view untouched.
            val resultUri = UCrop.getOutput(intent)
            resultUri?.let {
                ifViewAttached(CropCompleteAction(uri = it))
            }
        }
    }

    override fun onImagesChosen(chosenImages: MutableList<ChosenImage>) {
        // Only the first image is used, and only file-scheme URIs are handled; images with other
        // schemes are dropped silently.
        val image = chosenImages[0]
        val uri: Uri = Uri.parse(image.queryUri)
        if (uri.scheme == "file") {
            val fileRelativePath = File(StorageExpandUtil.getFilePath(uri.lastPathSegment)).absolutePath
            ifViewAttached(ImagesChosenAction(absolutePath = fileRelativePath, image = image))
        }
    }


    override fun onError(message: String?) {
        showToast("图片选取失败（$message）")
    }

    fun submitFeedback(content: String, imgs: String, context: Context) {
        // Loading is shown and the context is attached before the request starts.
        val submitModel = FeedBackModel(this)
        submitModel.setShowLoading(true)
        submitModel.attachContext(context)
        submitModel.submitFeedback(content, imgs)
    }

    fun uploadImage(img: String, context: Context) {
        val submitModel = FeedBackModel(this)
        submitModel.setShowLoading(true)
        submitModel.attachContext(context)

        submitModel.uploadImage(File(img))
    }

    override fun sendObjectData(code: Int, d: Any) {
        when (code) {
            -16776958 -> {
                // Code -16776958 carries a JsonObject whose url string goes to the view; other
                // codes are ignored.
                d as JsonObject
                val url = d.get("url").asString
                url?.let {
                    ifViewAttached(SendObjectAction(it))
                }
            }
        }
    }

    override fun sendErrorInfo(code: Int, message: String?) {
        showToast(message)
    }

    override fun sendRootData(code: Int, d: RootWrapper<*, *>) {
        when (code) {
            // Only code 1 counts as a successful submission.
            1 -> ifViewAttached(SubmittedAction)
        }
    }
}
