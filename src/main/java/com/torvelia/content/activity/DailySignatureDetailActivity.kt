/*
 * Shows one daily signature card (a calendar image, its date and an article summary) and lets the
 * user save the image or open the full article. The article comes from JSON injected by ARouter in
 * initParams or passed to onNewIntent; without one, the presenter loads signature dates and
 * showSignatureDates uses the first day. bindArticle fills the views, and showRaider fills the
 * text when the article has no title. Saving runs fetchImage, then saveImage, which copies to
 * tempPath, then msc.connect, whose callback scans tempPath; tempPath must therefore be set before
 * the copy.
 */
package com.torvelia.content.activity

import android.Manifest
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.torvelia.base.activity.JEventBackActivity
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.ClosePageEvent
import com.torvelia.base.loadImage
import com.torvelia.base.loader.graphics.GlideApp
import com.torvelia.base.navigateByPath
import com.torvelia.base.showToast
import com.torvelia.content.R
import com.torvelia.content.presenter.DailySignatureDetailPresenter
import com.torvelia.content.view.IDailySignatureDetailView
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.ucenter.DateEntity
import com.torvelia.library.util.StorageExpandUtil
import com.torvelia.library.util.URLUtils
import kotlinx.android.synthetic.main.activity_daily_signature_detail.*
import java.io.File
import kotlin.concurrent.thread

@Route(path = "/content/daysign/detail/activity")
@Presenter(DailySignatureDetailPresenter::class)
class DailySignatureDetailActivity : JExtendableActivity<IDailySignatureDetailView, DailySignatureDetailPresenter>(), MediaScannerConnection.MediaScannerConnectionClient, IDailySignatureDetailView {

    private var imgUrl: String? = null
    private var imgUrlHd: String? = null
    /**
     * Target path of the last save request; fetchImage sets it, and saveImage and the media scan
     * callback both read it.
     */
    private var tempPath: String = ""
    // Used to let the media scanner index the saved image
    internal val msc: MediaScannerConnection by lazy {
        MediaScannerConnection(this, this)
    }

    override fun onMediaScannerConnected() {
        if (!StringUtils.isEmpty(tempPath)) {
            // The MIME type follows whether the standard image URL is a GIF.
            msc.scanFile(tempPath, if (isGif()) "image/gif" else "image/png")
        }
    }

    @Autowired(name = "month")
    @JvmField
    var month: String = ""
    @Autowired(name = "article_str")
    @JvmField
    var articleStr: String = ""
    @Autowired(name = "artId")
    @JvmField
    var artId: String = ""
    private var article: Article? = null
    override fun onScanCompleted(path: String?, uri: Uri?) {
        msc.disconnect()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            // A missing extra throws here and is caught below, so the whole update is skipped and
            // the current article stays shown.
            articleStr = intent?.getStringExtra("article_str") ?: throw NullPointerException()
            if (!TextUtils.isEmpty(articleStr)) {
                article = Gson().fromJson(articleStr, Article::class.java)
                // An article without art_id also aborts the update before anything is bound,
                // unlike initParams, which keeps the injected artId.
                artId = article?.art_id ?: throw NullPointerException()
            }
            if (article != null) {
                bindArticle()
                // An article lacking a title is treated as a summary only, so the presenter
                // fetches the details by artId and answers through showRaider.
                if (!TextUtils.isEmpty(artId)) {
                    if (TextUtils.isEmpty(article?.title)) {
                        presenter.loadRaider(this, artId, "")
                    }
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun initParams() {
        super.initParams()
        // Injection must come first, because articleStr is only filled by ARouter; a missing
        // art_id then keeps the injected artId.
        ARouter.getInstance().inject(this)
        if (!TextUtils.isEmpty(articleStr)) {
            article = Gson().fromJson(articleStr, Article::class.java)
            // If the JSON has no art_id, the artId injected under its own key is kept.
            artId = article?.art_id ?: artId

        }
    }

    override fun initView() {
        val mTypeface = Typeface.createFromAsset(assets, "fonts/infont.ttf")
        tv_date.typeface = mTypeface
        // With no article injected, the card falls back to the presenter's signature date list,
        // which ends in showSignatureDates.
        if (article != null) {
            bindArticle()
            if (!TextUtils.isEmpty(artId)) {
                if (TextUtils.isEmpty(article?.title)) {
                    presenter.loadRaider(this, artId, "")
                }
            }
        } else {
            presenter.loadSignatureDates(this)
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        iv_bg.setOnClickListener(this)
        iv_download.setOnClickListener(this)
        layout_bottom.setOnClickListener(this)
        tv_date.setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        when (v) {
            iv_bg -> {
            }
            iv_download -> {
                // Prefers the HD image whenever an HD URL is set; otherwise the standard image is
                // saved.
                if (imgUrlHdOrEmpty().isNotEmpty()) {
                    downloadHdImage(true)
                } else {
                    downloadImage(true)
                }
            }
            layout_bottom -> {
                if (article != null && !TextUtils.isEmpty(article?.art_id)) {
                    var postcard: Postcard
                    // Type 2 opens the video page and every other type opens the strategy page,
                    // both keyed by art_id. A ClosePageEvent is then posted and this page
                    // finishes.
                    if (article?.type != null && article?.type == 2) {
                        postcard = ARouter.getInstance().build("/content/activity/video")
                        postcard.withString("artId", article?.art_id).navigation()
                    } else {
                        postcard = ARouter.getInstance().build("/content/activity/strategy")
                        postcard.withString("artId", article?.art_id).navigation()
                    }
                    EventProxy.post(ClosePageEvent())
                    finish()

                }
            }
            tv_date -> {
                navigateByPath("/content/daily/signature/activity")
            }
        }
    }

    private fun imgUrlOrEmpty() = imgUrl ?: ""
    private fun imgUrlHdOrEmpty() = imgUrlHd ?: ""
    private fun picCacheDir(): String = StorageExpandUtil.getPicCacheDirPath()
    private fun isGif(): Boolean {
        return URLUtils.isGifUrl(imgUrlOrEmpty())
    }

    /**
     * Returns "" when there is no image URL. Otherwise the file name is the MD5 of "img_" plus the
     * URL, inside the picture cache directory, so the same URL always maps to the same cached
     * file.
     */
    private fun localImagePath(): String {
        if (imgUrlOrEmpty().isEmpty()) {
            return ""
        }
        val fileName = EncryptUtils.encryptMD5ToString("img_${imgUrlOrEmpty()}")
        val extensionName = if (isGif()) {
            ".gif"
        } else {
            ".jpg"
        }
        return picCacheDir() + File.separator + fileName + extensionName
    }

    private fun localHdImagePath(): String {
        if (imgUrlHdOrEmpty().isEmpty()) {
            return ""
        }
        val fileName = EncryptUtils.encryptMD5ToString("img_${imgUrlHdOrEmpty()}")

        // The extension follows isGif, which checks the standard URL, so the HD file gets the same
        // extension as the standard one.
        val extensionName = if (isGif()) {
            ".gif"
        } else {
            ".jpg"
        }
        return picCacheDir() + File.separator + fileName + extensionName
    }

    private fun downloadImage(isSave: Boolean) {
        fetchImage(isSave, false)
    }

    private fun downloadHdImage(isSave: Boolean) {
        fetchImage(isSave, true)
    }

    /**
     * Chooses the HD or standard cache path. If that file already exists it is saved directly
     * without a network request; otherwise Glide downloads the image to a file and the downloaded
     * file is saved.
     */
    private fun fetchImage(isSave: Boolean, isHd: Boolean) {
        val localImageFile = if (isHd) localHdImagePath() else localImagePath()
        if (isSave) {
            // Must be set before saveImage runs, because the copy target and the later media scan
            // both read tempPath.
            tempPath = localImageFile
        }
        val file = File(localImageFile)
        if (file.exists()) {
            if (isSave) {
                saveImage(file)
            }
        } else {
            val downloadImgUrl = if (isHd) imgUrlHdOrEmpty() else imgUrlOrEmpty()
            GlideApp.with(this).asFile()
                .load(downloadImgUrl)
                .into(object : SimpleTarget<File>() {
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        if (!isGif() && !isHd && imgUrlHdOrEmpty().isNotEmpty()) {
                            if (isHd) {
                                FileUtils.copy(resource, file) { _, _ -> false }
                            }
                        }
                        if (isSave) {
                            saveImage(resource)
                        }
                    }
                })
        }
    }

    /**
     * Copying waits for the storage permission; the result is shown as a toast in either case.
     */
    private fun saveImage(source: File?) = thread {
        EventProxy.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, object : JEventBackActivity.PCallback {
            override fun onGranted() {
                val file = File(tempPath)
                // Counts as saved when the copy succeeds, or when the source already is the file
                // at tempPath, which happens when fetchImage found the cached file present. On
                // success the scanner connection is opened so the image gets indexed.
                if (FileUtils.copy(source, file) { _, _ -> false } || file == source) {
                    showToast("保存成功")
                    msc.connect()
                } else {
                    showToast("保存图片失败")
                }
            }

            override fun onDenied() {
                showToast("权限不足，无法保存图片")
            }
        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_daily_signature_detail
    }

    override fun showSignatureDays(days: Int) {

    }

    /**
     * Presenter callback for the detail lookup; it overwrites only the text fields and leaves the
     * image and date as bound.
     */
    override fun showRaider(raider: Raider) {
        tv_content.text = raider.intro
        tv_title.text = raider.title
        tv_author.text = raider.nickname
        // click_num gets the read-count suffix appended.
        tv_read.text = raider.click_num + "阅读"
    }

    /**
     * Uses only the first DateEntity and its first month entry; an empty list or empty month_list
     * leaves the page unchanged.
     */
    override fun showSignatureDates(list: List<DateEntity>) {
        if (list.size > 0) {
            val dateEntity = list[0]
            if (dateEntity.month_list != null && dateEntity.month_list!!.size > 0) {
                article = dateEntity.month_list!![0].day_data
                bindArticle()
            }
        }
    }


    /**
     * Sets imgUrl before anything else, so the download and path helpers use this article's image.
     */
    fun bindArticle() {
        imgUrl = article?.calenda_img
        tv_date.text = article?.calenda_time
        if (!TextUtils.isEmpty(article?.calenda_time)) {
            if (article?.calenda_time?.contains("-") == true) {
                val dateArr = article?.calenda_time?.split("-") ?: throw NullPointerException()
                // Shortens a three-part date such as YYYY-MM-DD to MM.DD; any other number of
                // parts keeps the raw calenda_time set above.
                if (dateArr.size == 3) {
                    tv_date.text = "${dateArr[1]}.${dateArr[2]}"
                }
            }
        }
        iv_bg.loadImage(article?.calenda_img, placeholderResId = R.mipmap.img_defult_imagetag2, imageType = "image_type_origin")

        tv_content.text = article?.intro
        tv_title.text = article?.title
        tv_author.text = article?.nickname
        tv_read.text = article?.click_num + "阅读"
    }
}
