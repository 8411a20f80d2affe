/*
 * Shows one image full screen, either a local file (is_load_file) or a remote URL with an optional
 * high-definition variant, and can copy the shown image to a save path and then have the media
 * scanner index it. afterInit shows the local file; otherwise it tries the HD cache file and falls
 * back to fetching the normal URL through Glide as a file. Cache files live in the picture cache
 * directory, named by the MD5 of "img_" plus the URL, with .gif or .jpg picked from the normal
 * URL. savedPath ties loadImage, saveImage and the scanner callbacks together: loadImage sets it
 * before saveImage copies there and before connect leads to scanFile.
 */
package com.torvelia.old.raiders

import android.Manifest
import android.media.MediaScannerConnection
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torvelia.base.activity.JEventBackActivity
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.DeleteImageCommentEvent
import com.torvelia.base.loader.graphics.GlideApp
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.base.showToastResId
import com.torvelia.base.view.JBaseView
import com.torvelia.library.util.StorageExpandUtil
import com.torvelia.library.util.URLUtils
import com.torvelia.old.R
import kotlinx.android.synthetic.main.activity_image_preview.*
import java.io.File
import kotlin.concurrent.thread

@Route(path = "/old/activity/preview")
class ImagePreviewActivity : JExtendableActivity<JBaseView, JBasePresenter<JBaseView>>(),
        MediaScannerConnection.MediaScannerConnectionClient {

    /**
     * Filled by ARouter from the route extras; in file mode it holds a local path, and its gif
     * check also picks the decoder, the cache extension and the scan MIME type.
     */
    @Autowired(name = "imgUrl")
    @JvmField
    var imgUrl: String? = null

    /**
     * Null or empty disables the HD cache lookup and the load-original button, and makes download
     * use the normal image.
     */
    @Autowired(name = "imgUrl_hd")
    @JvmField
    var imgUrl_hd: String? = null

    /**
     * File mode enables slide-to-finish, shows the close and delete buttons and hides download.
     */
    @Autowired(name = "is_load_file")
    @JvmField
    var isLoadFile: Boolean = false

    //是否隐藏删除图片按钮
    @Autowired(name = "is_hide_delete_img")
    @JvmField
    var isHideDeleteImg: Boolean = true


    private var savedPath = ""
    /**
     * The activity is its own client, so connect leads to onMediaScannerConnected, which scans
     * savedPath, and onScanCompleted disconnects.
     */
    internal val msc by lazy { MediaScannerConnection(this, this) }


    override fun getLayoutId(): Int = R.layout.activity_image_preview


    override fun initParams() {
        // initView and afterInit read these injected fields.
        ARouter.getInstance().inject(this)
    }

    override fun initView() {
        imgPreview.setOnClickListener { finish() }
        tvClosePreview.setOnClickListener(this)
        tvDeletePreview.setOnClickListener(this)
        slideTopView.setIsSlideFinish(false)
        if (isLoadFile) {
            slideTopView.setIsSlideFinish(true)
            tvClosePreview.setImageResource(R.drawable.ic_pic_close)
            tvClosePreview.visibility = View.VISIBLE
            tvDeletePreview.visibility = View.VISIBLE
            // The default of true keeps delete hidden unless the caller passes false.
            if (isHideDeleteImg) {
                tvDeletePreview.visibility = View.GONE
            }
            ivDownload.visibility = View.GONE
        }
    }


    private fun getImgUrl() = imgUrl ?: ""

    private fun getImgUrlHd() = imgUrl_hd ?: ""

    private fun isGifUrl() = URLUtils.isGifUrl(getImgUrl())

    override fun afterInit() {

        (tvClosePreview.layoutParams as ViewGroup.MarginLayoutParams).topMargin = BarUtils.getStatusBarHeight()

        (tvDeletePreview.layoutParams as ViewGroup.MarginLayoutParams).topMargin = BarUtils.getStatusBarHeight()


        // Hardware layer for the preview view, which may show animated gifs.
        imgPreview.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        if (isLoadFile) {
            // Failures here are only logged, leaving the preview empty.
            try {
                showImage(File(imgUrl))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (!tryLoadHdFromCache()) {
            loadNormalImage(false)
        }
    }

    /**
     * Hides the tapped button so HD is not requested twice, and loads without saving.
     */
    fun onLoadHdImage(v: View) {
        v.visibility = View.INVISIBLE
        loadHdImage(false)
    }

    override fun hasToolBar(): Boolean = false

    /**
     * Runs on a new thread; the result toast and scanner connect happen in the permission
     * callback.
     */
    private fun saveImage(srcFile: File?) = thread {

        EventProxy.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, object : JEventBackActivity.PCallback {
            override fun onGranted() {
                val destFile = File(savedPath)
                // The listener declines replacing an existing destination. A failed copy still
                // counts as success when the destination is the source itself, as when the file
                // was already at the cache path.
                if (!FileUtils.copy(srcFile, destFile, FileUtils.OnReplaceListener { _, _ -> false }) && destFile != srcFile) {
                    showToastResId(R.string.save_img_failed)
                } else {
                    showToastResId(R.string.save_img_success)
                    msc.connect()
                }
            }

            override fun onDenied() {
                showToast("权限不足，无法保存图片")
            }
        })

    }

    private fun getPicCacheDirPath() = StorageExpandUtil.getPicCacheDirPath()

    override fun onMediaScannerConnected() {
        if (!StringUtils.isEmpty(savedPath)) {
            // The MIME type follows the normal URL, even when the saved file is the HD one.
            this.msc.scanFile(savedPath, if (isGifUrl()) "image/gif" else "image/png")
        }
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        this.msc.disconnect()
    }

    fun onDownloadImage(v: View) {
        if (getImgUrlHd().isEmpty()) {
            loadNormalImage(true)
        } else {
            loadHdImage(true)
        }
    }

    override fun onViewClick(v: View) {
        when (v) {
            // The delete event carries the normal URL, not the HD one.
            tvClosePreview -> finish()

            tvDeletePreview -> {
                EventProxy.post(DeleteImageCommentEvent(getImgUrl()))
                finish();
            }
        }
    }

    /**
     * True only when an HD URL is set and its cache file exists; the file is then already shown.
     */
    private fun tryLoadHdFromCache(): Boolean {
        val cachePath = getHdCachePath()
        if (cachePath.isEmpty()) {
            return false
        }

        val file = File(cachePath)
        if (file.exists()) {
            showImage(file)
        }

        return file.exists()
    }

    private fun loadNormalImage(save: Boolean) {
        loadImage(save, false)
    }

    private fun loadHdImage(save: Boolean) {
        loadImage(save, true)
    }

    /**
     * Example: save=true, isHd=false with no cached file sets savedPath to the normal cache path,
     * downloads the URL, shows it, then copies Glide's file to savedPath.
     */
    private fun loadImage(save: Boolean, isHd: Boolean) {
        val path = if (isHd) getHdCachePath() else getNormalCachePath()
        if (save) {
            savedPath = path
        }

        val file = File(path)
        if (file.exists()) {
            showImage(file)
            if (save) {
                saveImage(file)
            }
        } else {
            val url = if (isHd) getImgUrlHd() else getImgUrl()
            GlideApp.with(this).asFile().load(url).into(object : SimpleTarget<File>() {
                override fun onResourceReady(srcFile: File, transition: Transition<in File>?) {
                    showImage(srcFile)

                    // 加载原图
                    if (!isGifUrl() && !isHd && getImgUrlHd().length != 0) {
                        tv_load_hd.visibility = View.VISIBLE
                    }

                    if (isHd) {
                        // Copying the HD download to its cache path lets tryLoadHdFromCache find
                        // it on the next open.
                        FileUtils.copy(srcFile, file, FileUtils.OnReplaceListener { _, _ -> false })
                    }
                    if (save) {
                        saveImage(srcFile)
                    }
                }
            })
        }
    }

    private fun showImage(file: File) {

        resetLoadingState()

        // Gif URLs decode as animations, all others as still bitmaps.
        val builder = GlideApp.with(this).let { if (isGifUrl()) it.asGif() else it.asBitmap() }
        builder.load(file).into(imgPreview)
    }

    private fun getNormalCachePath() = if (getImgUrl().isEmpty()) {
        ""
    } else {
        "${getPicCacheDirPath()}${File.separator}${EncryptUtils.encryptMD5ToString("img_${getImgUrl()}")}${if (isGifUrl()) ".gif" else ".jpg"}"
    }

    private fun getHdCachePath() = if (getImgUrlHd().isEmpty()) {
        ""
    } else {
        "${getPicCacheDirPath()}${File.separator}${EncryptUtils.encryptMD5ToString("img_${getImgUrlHd()}")}${if (isGifUrl()) ".gif" else ".jpg"}"
    }

    /**
     * Hides the spinner and, outside file mode, shows the download button once any image is shown.
     */
    private fun resetLoadingState() {
        if (!isLoadFile) {
            ivDownload.visibility = View.VISIBLE
        }
        pb_loading.visibility = View.INVISIBLE
    }

}
