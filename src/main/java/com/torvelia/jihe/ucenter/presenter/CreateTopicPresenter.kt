/*
 * Presenter for the topic editing screen, which takes a picture from the gallery or the camera,
 * compresses it into app storage and passes its path to the view. It also uploads images, submits
 * or saves topics through CreateTopicModel, and loads assist lists through JGlobalModel. Each
 * network call builds a fresh model with a loading indicator and the given context. Results return
 * through sendObjectData, sendRootData and sendListData, keyed by integer model codes, and reach
 * the view only while it is attached. Unlike CameraBasePresenter, picked images here are
 * compressed and saved without a crop; cropComplete handles a UCrop result only if the screen
 * delivers one.
 */
package com.torvelia.jihe.ucenter.presenter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.JsonObject
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.torvelia.base.activity.JEventBackActivity
import com.torvelia.base.event.EventProxy
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.data.model.JGlobalModel
import com.torvelia.data.model.bean.AssistInfo
import com.torvelia.jihe.ucenter.model.CreateTopicModel
import com.torvelia.jihe.ucenter.operator.AvatarImagePicker
import com.torvelia.jihe.ucenter.view.ICreateTopicView
import com.torvelia.library.util.BitmapExpandUtil
import com.torvelia.library.util.FileExpandUtil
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
 * desc: 编辑话题
 */

class CreateTopicPresenter : JBasePresenter<ICreateTopicView>(), ImagePickerCallback {


    private var imagePicker: ImagePicker? = null
    private var cameraPicker: CameraImagePicker? = null

    /**
     * Results arrive in onImagesChosen or onError, with this presenter registered as the callback.
     */
    fun pickAvatar(activity: Activity) {
        imagePicker = AvatarImagePicker(activity).apply {
            shouldGenerateMetadata(true)
            shouldGenerateThumbnails(true)
            setImagePickerCallback(this@CreateTopicPresenter)
            pickImage()
        }
    }

    /**
     * The camera picker exists only after permission is granted, so handleCameraResult called
     * earlier is a no-op.
     */
    fun openCamera(activity: Activity) {
        EventProxy.requestPermission(Manifest.permission.CAMERA, object : JEventBackActivity.PCallback {
            override fun onGranted() {
                cameraPicker = CameraImagePicker(activity).apply {
                    shouldGenerateMetadata(true)
                    setImagePickerCallback(this@CreateTopicPresenter)
                    pickImage()
                }
            }

            override fun onDenied() {

            }
        })
    }

    /**
     * A null intent does nothing. A last segment with no dot gets ".jpg" appended, so "1234"
     * becomes "1234.jpg", and the compressed copy is saved under that name in StorageExpandUtil's
     * path.
     */
    fun submitGalleryData(data: Intent?) {
        data?.let { intent ->
            val uri =
                Uri.parse(URLDecoder.decode(intent.dataString))
            var dataString = uri.lastPathSegment!!
            if (!dataString.contains(".")) {
                dataString = "$dataString.jpg"
            }
            val targetFileName: File = File(StorageExpandUtil.getFilePath(dataString))
            var absolutePath = targetFileName.absolutePath
            ifViewAttached(object : ViewAction<ICreateTopicView> {
                override fun run(view: ICreateTopicView) {
                    // The source path comes from the raw intent.data, while the target name came
                    // from the decoded string.
                    val imagePath = intent.data.let {
                        FileExpandUtil.getPathFromUri(view.getContext()!!, it)
                    }
                    // Compressing and writing run inside the view action on the calling thread,
                    // before the path reaches showContentError.
                    FileExpandUtil.saveBitmap(absolutePath, BitmapExpandUtil.compressBitmap(view.getContext()!!, imagePath, true))
                    view.showContentError(absolutePath)
                }
            })
        }
    }

    fun handleCameraResult(data: Intent?) {
        cameraPicker?.submit(data);
    }

    /**
     * A null intent or a missing UCrop output does nothing; otherwise the cropped file's path goes
     * to showContentError.
     */
    fun cropComplete(data: Intent?) {
        data?.let {
            UCrop.getOutput(it)?.let { uri ->
                ifViewAttached(object : ViewAction<ICreateTopicView> {
                    override fun run(view: ICreateTopicView) {
                        view.showContentError(uri.path!!)
                    }
                })
            }
        }
    }

    override fun onImagesChosen(images: MutableList<ChosenImage>?) {
        // Only the first image is taken. A URI without a file scheme is ignored, and for a file
        // URI the original file is compressed into storage under the URI's last path segment.
        val image = images!![0]
        val imageUri = Uri.parse(image.queryUri)
        if ("file" == imageUri.scheme) {
            val targetFileName: File = File(StorageExpandUtil.getFilePath(imageUri.lastPathSegment))
            val absolutePath = targetFileName.absolutePath
            ifViewAttached(object : ViewAction<ICreateTopicView> {
                override fun run(view: ICreateTopicView) {
                    FileExpandUtil.saveBitmap(absolutePath, BitmapExpandUtil.compressBitmap(view.getContext()!!, image.originalPath, true))
                    view.showContentError(absolutePath)
                }
            })
        }
    }

    override fun onError(message: String?) {
        showToast("图片选取失败（$message）")
    }


    /**
     * 提交话题
     */
    fun submitTopic(context: Context, gameId: String, title: String, intro: String, img: String, courseId: String) {
        // Each call builds a new model with loading shown; the outcome comes back through
        // sendRootData.
        val model = CreateTopicModel(this)
        model.setShowLoading(true)
        model.attachContext(context)
        model.submitTopic(gameId, title, intro, img, courseId)
    }


    /**
     * 保存话题
     */
    fun saveTopic(context: Context, gameId: String, title: String, intro: String, img: String) {
        // Saving works like submitting, only without a courseId.
        val model = CreateTopicModel(this)
        model.setShowLoading(true)
        model.attachContext(context)
        model.saveTopic(gameId, title, intro, img)
    }


    /**
     * 上传图片
     */
    fun uploadImage(img: String,context: Context){
        // On success the model sends a JsonObject through sendObjectData, whose "url" then goes to
        // the view.
        val model = CreateTopicModel(this)
        model.setShowLoading(true)
        model.attachContext(context)
        model.uploadImage(File(img))
    }


    /**
     * 获取所有辅助筛选列表数据
     */
    fun loadGlobalData(context: Context){
        // The assist list returns through sendListData under code -16776957.
        val model = JGlobalModel(this)
        model.attachContext(context)
        model.setShowLoading(true)
        model.loadGlobalData()
    }


    /**
     * Only code -16776958 is handled: the payload is read as a JsonObject and its "url" string is
     * passed to showTitleError.
     */
    override fun sendObjectData(model: Int, d: Any) {
        when (model) {
            -16776958 -> {
                d?.let {
                    val dataObj = it as JsonObject
                    val url = it.get("url").asString
                    url?.let {
                        ifViewAttached(object : ViewAction<ICreateTopicView> {
                            override fun run(view: ICreateTopicView) {
                                view.showTitleError(url)
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Either code 4096 or code 4097 leads to onPublishSuccess; every other code is ignored here.
     */
    override fun sendRootData(model: Int, d: RootWrapper<*, *>) {
        when (model) {
            4096,
            4097 -> {
                ifViewAttached(object : ViewAction<ICreateTopicView> {
                    override fun run(view: ICreateTopicView) {
                        view.onPublishSuccess()
                    }
                })
            }
        }
    }

    override fun sendListData(model: Int, d: List<Any>) {
        // The base handling runs first. Then, for code -16776957, the payload must be an ArrayList
        // of AssistInfo, because it is cast before reaching showAssistList.
        super.sendListData(model, d)
        when (model) {
            -16776957 -> {
                val list = d as ArrayList<AssistInfo>
                ifViewAttached(object : ViewAction<ICreateTopicView> {
                    override fun run(view: ICreateTopicView) {
                        view.showAssistList(list)
                    }
                })
            }
        }
    }

}
