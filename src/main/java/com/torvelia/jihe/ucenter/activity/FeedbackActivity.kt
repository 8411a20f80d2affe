/*
 * Builds a feedback screen where the user types a description, attaches up to three photos, and
 * submits both through the presenter. Photo tiles live in flex_tag, each tagged with is_add_image
 * and show_image_path, and a trailing add tile stays after them while fewer than three photos are
 * attached. The presenter calls back showContentError with a chosen image path, showTitleError
 * with each uploaded URL, and onFeedBackSuccess at the end. Photos are uploaded first, and the
 * feedback is sent only after every URL is back, or at once when no photo is attached.
 */
package com.torvelia.jihe.ucenter.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.android.flexbox.FlexboxLayout
import com.torvelia.base.getColor
import com.torvelia.base.showToast
import com.torvelia.base.activity.JEventBackActivity
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.loadImage
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.simple.SimpleTextWatcher
import com.torvelia.jihe.ucenter.presenter.FeedBackPresenter
import com.torvelia.jihe.ucenter.view.IFeedBackView

import jihe.jwhd.com.ucenter.R

@Route(path = "/user/activity/feed_back")
@Presenter(FeedBackPresenter::class)
class FeedbackActivity : JExtendableActivity<IFeedBackView, FeedBackPresenter>(), IFeedBackView {

    /**
     * 最大字符数
     */
    private val maxDescLength = 1000


    /**
     * flex_tag starts with this single add tile, so childCount > 1 later means at least one photo
     * is attached.
     */
    override fun initView() {
        setupSubmitMenu()
        addPhotoView(true, "")
    }

    /**
     * Appends one tile to flex_tag: isAdd true makes the placeholder that starts photo selection,
     * false makes a preview of path with a delete button; both kinds set the two tags that
     * submitFeedback casts to Boolean and String.
     */
    fun addPhotoView(isAdd: Boolean, path: String) {

        val view = LayoutInflater.from(this).inflate(R.layout.layout_flex_item, null)
        val ivImage: ImageView = view.findViewById(R.id.iv_image)
        val ivDelete: ImageView = view.findViewById(R.id.iv_delete)

        if (isAdd) {
            ivImage.scaleType = ImageView.ScaleType.FIT_XY
            ivImage.setTag(R.id.is_add_image, true)
            ivImage.setTag(R.id.show_image_path, path)

            ivImage.setOnClickListener {

                // The select dialog opens only after the storage permission is granted; a denial
                // leaves the screen unchanged.
                EventProxy.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", object : JEventBackActivity.PCallback {
                    override fun onGranted() {
                        DialogUtils.showSelectPhotoDialog(this@FeedbackActivity, object : DialogUtils.OnSelectClickListener {
                            override fun onSelect(position: Int) {
                                // Position 0 calls takePhoto and 1 calls pickAvatar; the result
                                // returns through onActivityResult.
                                when (position) {
                                    0 -> presenter.takePhoto(this@FeedbackActivity)
                                    1 -> presenter.pickAvatar(this@FeedbackActivity)
                                }
                            }
                        })
                    }

                    override fun onDenied() {}
                })

            }
            ivDelete.visibility = View.GONE

        } else {
            ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
            ivImage.setTag(R.id.show_image_path, path)
            ivImage.setTag(R.id.is_add_image, false)
            ivImage.setOnClickListener {
                ARouter.getInstance().build("/old/activity/preview")
                    .withString("imgUrl", path)
                    .withBoolean("is_load_file", true)
                    .navigation()
            }
            ivImage.loadImage(path)
            ivDelete.visibility = View.VISIBLE

            // Keeps the add-tile rule on removal: with [p, p, add] the photo is just removed,
            // while with [p, p, p] an add tile is appended after removing, giving [p, p, add].
            ivDelete.setOnClickListener {
                val flexLayout: FlexboxLayout = findViewById(R.id.flex_tag)
                if (flexLayout.childCount == maxImageCount) {
                    if (findViewById<FlexboxLayout>(R.id.flex_tag).getChildAt(2).findViewById<ImageView>(R.id.iv_image).getTag(R.id.is_add_image) == true) {
                        findViewById<FlexboxLayout>(R.id.flex_tag).removeView(view)
                    } else {
                        findViewById<FlexboxLayout>(R.id.flex_tag).removeView(view)
                        addPhotoView(true, "")
                    }
                } else {
                    findViewById<FlexboxLayout>(R.id.flex_tag).removeView(view)
                }
                // Removing a photo can bring childCount back to 1, so the submit color is
                // recomputed.
                updateSubmitState()
            }
        }

        val layoutParams = ViewGroup.MarginLayoutParams(ConvertUtils.dp2px(84f), ConvertUtils.dp2px(84f))
        layoutParams.rightMargin = ConvertUtils.dp2px(12f)
        findViewById<FlexboxLayout>(R.id.flex_tag).addView(view, layoutParams)
    }

    override fun bindListeners() {

        findViewById<EditText>(R.id.et_user_des).addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                updateSubmitState()
            }

        })
    }

    /**
     * Applies the same rule onMenuItem checks, trimmed text of 5 to 1000 characters or at least
     * one photo; "  abcd  " trims to 4, so with only the add tile the lighter color is set, and
     * adding one photo switches to the darker one.
     */
    private fun updateSubmitState() {
        val etInput: EditText = findViewById(R.id.et_user_des)
        val expression = etInput.text.toString().trim()
        val contentLength = if (TextUtils.isEmpty(expression)) 0 else expression.length

        updateDescCount(contentLength.toString())

        if ((5 <= contentLength && 1000 >= contentLength) ||
                findViewById<FlexboxLayout>(R.id.flex_tag).childCount > 1) {
            getToolBar().setRightTextColor(getColor(this, R.color.color_0e8feb))
        } else {
            getToolBar().setRightTextColor(getColor(this, R.color.color_7bc2f4))
        }
    }

    /**
     * The counter reads as the count followed by "/1000", with the count segment colored.
     */
    private fun updateDescCount(count: String) {
        val tvCount: TextView = findViewById(R.id.tv_desc_count)
        tvCount.text = SpanUtils()
                .append(count)
                .setForegroundColor(getColor(this, R.color.gray_bfbfbf))
                .append("/$maxDescLength")
                .create()
    }

    override fun onViewClick(v: View) {}

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun hasToolBar(): Boolean {
        return true
    }

    private fun setupSubmitMenu() {
        getToolBar().setRightText("提交")
        getToolBar().setRightTextColor(getColor(this, R.color.color_7bc2f4))
    }

    fun getMenuTextColor(): Int {
        return getColor(this, R.color.white)
    }

    /**
     * Only RESULT_OK results are handled; each recognized request code hands its Intent to a
     * different presenter method, and other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    3111 -> presenter.submitGalleryData(data)
                    4222 -> presenter.handleCameraResult(data)
                    69 -> presenter.cropComplete(data)
                }
            }
        }
    }

    /**
     * 选择图片后，显示选中的照片
     */
    override fun showContentError(path: String) {
        // Below three children the add tile is swapped for the photo and a new add tile follows,
        // e.g. [p, add] becomes [p, p, add]; at three children index 2 is the add tile, so it
        // becomes the third photo and no add tile remains.
        val flexLayout: FlexboxLayout = findViewById(R.id.flex_tag)
        if (flexLayout.childCount < maxImageCount) {
            findViewById<FlexboxLayout>(R.id.flex_tag).removeViewAt(findViewById<FlexboxLayout>(R.id.flex_tag).childCount - 1)
            addPhotoView(false, path)
            addPhotoView(true, "")
        } else {
            val fl: FlexboxLayout = findViewById(R.id.flex_tag)
            if (fl.childCount == 3) {
                findViewById<FlexboxLayout>(R.id.flex_tag).removeViewAt(2)
                addPhotoView(false, path)
            }
        }
        updateSubmitState()
    }

    /**
     * 提交
     */
    override fun onMenuItem(menuItem: MenuItem) {
        // When neither the text nor a photo qualifies, a one-button dialog is shown and nothing is
        // sent.
        val etInput: EditText = findViewById(R.id.et_user_des)
        val expression = etInput.text.toString().trim()
        val contentLength = if (TextUtils.isEmpty(expression)) 0 else expression.length

        if (!((5 <= contentLength && 1000 >= contentLength) ||
                        findViewById<FlexboxLayout>(R.id.flex_tag).childCount > 1)) {
            val dialogInfo = DialogInfo()
            dialogInfo.setMessage("内容不足5字无法提交")
            dialogInfo.setTitle("内容太少")
            dialogInfo.setShowCancelButton(false)
            dialogInfo.setPositiveText("好哒")

            DialogUtils.showDialog(this, dialogInfo, object: IDialogClick(){
                override fun onConfirm() {}
            })
            return
        }
        submitFeedback()
    }

    /**
     * 图片集合
     */
    private var pathList: ArrayList<String> = arrayListOf()
    /**
     * Counts every child of flex_tag, add tile included, which caps attached photos at three.
     */
    private val maxImageCount = 3
    /**
     * Filled by showTitleError in the order uploads report back.
     */
    private var uploadedUrls: ArrayList<String> = arrayListOf()

    /**
     * Clearing both lists lets a repeated submit start a fresh round; each photo tile with a
     * non-empty path is queued and uploaded, and only when none is found is the text sent right
     * away with an empty URL string.
     */
    fun submitFeedback() {
        pathList.clear()
        uploadedUrls.clear()
        if (findViewById<FlexboxLayout>(R.id.flex_tag).childCount > 0) {
            for (i in 0 until findViewById<FlexboxLayout>(R.id.flex_tag).childCount) {
                val view: ImageView = findViewById<FlexboxLayout>(R.id.flex_tag).getChildAt(i).findViewById(R.id.iv_image)
                val isAdd: Boolean = view.getTag(R.id.is_add_image) as Boolean
                val uri: String = view.getTag(R.id.show_image_path) as String
                if (!isAdd && !TextUtils.isEmpty(uri)) {
                    pathList.add(uri)
                    presenter.uploadImage(uri, this)
                }
            }
        }
        if (pathList == null || pathList.size <= 0) {
            val etInput: EditText = findViewById(R.id.et_user_des)
            val inputContent: String = etInput.text.toString().trim()
            presenter.submitFeedback(inputContent, "", this)
        }
    }

    /**
     * Duplicate URLs count once; with two queued photos the first callback leaves 1 of 2 and the
     * second triggers the submit with the joined URLs.
     */
    override fun showTitleError(imgUrl: String) {
        if (!uploadedUrls.contains(imgUrl)) {
            uploadedUrls.add(imgUrl)
        }
        if (uploadedUrls.size == pathList.size && uploadedUrls.size > 0) {
            val etInput: EditText = findViewById(R.id.et_user_des)
            val inputContent: String = etInput.text.toString().trim()
            presenter.submitFeedback(inputContent, joinUploadedUrls(), this)
        }
    }

    /**
     * Joins in arrival order, e.g. ["a", "b"] gives "a,b"; an empty list gives "".
     */
    private fun joinUploadedUrls(): String {
        var result = ""
        if (uploadedUrls != null && uploadedUrls.size > 0) {
            for (i in 0 until uploadedUrls.size) {
                if (i == 0) {
                    result = uploadedUrls[i]
                } else {
                    result = result + "," + uploadedUrls[i]
                }
            }
        }
        return result
    }

    override fun onFeedBackSuccess() {
        showToast("提交成功")
        finish()
    }
}
