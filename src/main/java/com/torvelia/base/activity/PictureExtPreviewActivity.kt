/*
 * Full-screen viewer for several images. start packs an index and a URL list into the intent, and
 * initView reads them back. The ViewPager builds an ImageView for each page when it is needed, and
 * a "current/total" label tracks the selected page. Every page's click listener is the activity,
 * and onViewClick finishes it, so tapping any picture closes the viewer.
 */
package com.torvelia.base.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torvelia.base.R
import com.torvelia.base.loadImage
import com.torvelia.base.presenter.JEmptyPresenter
import com.torvelia.base.view.JBaseView

/**
 * 多图预览：左右滑动查看，点击图片关闭
 */
class PictureExtPreviewActivity : JExtendableActivity<JBaseView, JEmptyPresenter>(), JBaseView {

    /**
     * Filled once in initView. The adapter reads its size and its items by position.
     */
    private val urls = ArrayList<String>()

    override fun getLayoutId(): Int = R.layout.activity_picture_ext_preview

    override fun isFullScreen(): Boolean = true

    override fun onViewClick(v: View) {
        finish()
    }

    override fun initView() {
        // A missing extra gives an empty list, so the pager has no pages.
        urls.addAll(intent.getStringArrayListExtra(KEY_URLS) ?: arrayListOf())
        // An index outside the list opens at the nearest end.
        val index = intent.getIntExtra(KEY_INDEX, 0).coerceIn(0, Math.max(0, urls.size - 1))
        val indexText = findViewById<TextView>(R.id.tv_preview_index)
        val pager = findViewById<ViewPager>(R.id.vp_preview)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            // instantiateItem returns the ImageView itself as the page key. That is why this check
            // compares by identity and destroyItem removes the key as a View.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                image.setOnClickListener(this@PictureExtPreviewActivity)
                image.loadImage(urls[position], 0, R.mipmap.img_defult_imagetag1, 0, false, "image_type_origin")
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The position starts at 0; for example, the third of five pages reads "3/5".
                indexText.text = "${position + 1}/${urls.size}"
            }
        })
        pager.currentItem = index
        // The label is set directly for the opening page; with no urls it is blank. For example,
        // index 7 with three urls is clamped to 2 and shows "3/3".
        indexText.text = if (urls.isEmpty()) "" else "${index + 1}/${urls.size}"
        // A single picture needs no page number.
        indexText.visibility = if (urls.size > 1) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The keys are shared by start, which writes the extras, and initView, which reads them.
         */
        private const val KEY_INDEX = "index"
        private const val KEY_URLS = "urls"

        /**
         * Opens the preview at urls[index]. Nothing opens without a context.
         */
        fun start(context: Context?, index: Int, urls: ArrayList<String>) {
            if (context == null) return
            val intent = Intent(context, PictureExtPreviewActivity::class.java)
                .putExtra(KEY_INDEX, index)
                .putStringArrayListExtra(KEY_URLS, urls)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as the application.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
