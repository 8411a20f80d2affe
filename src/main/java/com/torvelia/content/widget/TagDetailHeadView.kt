/*
 * Fills a tag-detail header from a TagDetail: an icon or a spacer, the title, aliases, counts and
 * a description that can be cut to about two lines and toggled open by an arrow. The icon is also
 * loaded as a bitmap and blurred into two backdrops. After each content change,
 * adjustBackgroundHeight sizes those backdrops to the header's measured height. The expand flag is
 * shared by the click listener and setExpand/isExpand, and contentText keeps the collapsed text.
 */
package com.torvelia.content.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torvelia.base.loadImage
import com.torvelia.base.loader.graphics.GlideApp
import com.torvelia.content.R
import com.torvelia.data.model.bean.TagDetail
import kotlinx.android.synthetic.main.layout_tagdetail_head.view.*
import org.jetbrains.anko.backgroundDrawable

class TagDetailHeadView(context: Context) :LinearLayout(context){
    private var expand: Boolean = false

    /**
     * Collapsed-state text; it is the full description unless it has been shortened, and it stays
     * "" when the description is empty.
     */
    var contentText: String
    init {                                                                     
        LayoutInflater.from(context).inflate(R.layout.layout_tagdetail_head, this)
        contentText = ""
    }

    fun setExpand(expand: Boolean) {
        this.expand = expand
    }

    fun isExpand(): Boolean {
        return expand
    }

    fun bindData(tagDetail: TagDetail?) {

        // A null or empty tagIcon hides the image and shows the spacer instead.
        if (!TextUtils.isEmpty(tagDetail?.tagIcon)) {
            ivTagDetailBackGound.visibility = View.VISIBLE
            tvSpace.visibility = View.GONE
        } else {
            ivTagDetailBackGound.visibility = View.GONE
            tvSpace.visibility = View.VISIBLE
        }
        ivTagDetailBackGound.loadImage(loadContent = tagDetail?.tagIcon,placeholderResId = R.mipmap.img_defult_imagetag4)

        // 标签标题
        tvTagDetailTitle.text = tagDetail?.tagName

        // 别名
        tvTagDetailUser.text = tagDetail?.alias_names
        if (!TextUtils.isEmpty(tagDetail?.alias_names)) {
            tvTagDetailUser.visibility = View.VISIBLE
        } else {
            tvTagDetailUser.visibility = View.GONE
        }

        // 浏览量
        tvTagDetailBrowseVolume.text = "${tagDetail?.art_cnt}篇内容 ${tagDetail?.click_num}人浏览"

        // 标签详细内容
        if (!TextUtils.isEmpty(tagDetail?.des)) {
            desLayout.visibility = View.VISIBLE
        } else {
            desLayout.visibility = View.GONE
        }
        val paint = tvTagDetailContent.paint
        // The width of one CJK glyph serves as the per-character width estimate.
        val dotWidth = paint.measureText("测")
        val textWidth = paint.measureText(tagDetail?.des ?: "")
        val maxWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(32F)
        // This gives an estimated number of characters per line: with maxWidth 1000px and dotWidth
        // 40px, maxCount is 25, so the cut point below is (2*25*9/10).toInt() = 45 characters.
        val maxCount: Float = maxWidth / dotWidth
        // Text wider than two full lines gets a two-line limit and the expand arrow; otherwise it
        // shows up to 100 lines with no arrow.
        if (textWidth > maxWidth * 2) {
            tvTagDetailContent.maxLines = 2
            ivMore.visibility = View.VISIBLE
        } else {
            ivMore.visibility = View.GONE
            tvTagDetailContent.maxLines = 100
        }
        if (!TextUtils.isEmpty(tagDetail?.des)) {
            tvTagDetailContent.text = tagDetail?.des
            contentText = tagDetail?.des!!
            // 3行内容
            if (textWidth / maxWidth > 2) {
                contentText = "${tagDetail?.des!!.substring(0, (2 * maxCount * 9 / 10).toInt())}.."
                tvTagDetailContent.text = contentText
            }

            // toInt() == 2 also covers a ratio of exactly 2.0, which the branch above skips; here
            // the text is cut only when its character count exceeds the same cut point.
            if ((textWidth / maxWidth).toInt() == 2) {
                // 略多出两行
                if (tagDetail?.des!!.length > (2 * maxCount * 9 / 10).toInt()) {
                    contentText = "${tagDetail?.des!!.substring(0, (2 * maxCount * 9 / 10).toInt())}.."
                    tvTagDetailContent.text = contentText

                }
            }

        }

        // The bitmap is loaded separately from loadImage above, so the blur steps get the raw
        // pixels.
        GlideApp.with(this)
                .asBitmap()
                .load(tagDetail?.tagIcon ?: null)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The icon is scaled to 0.5 with radius 21 for the full backdrop; a
                        // second, stronger blur at scale 0.1 is clipped to its middle third (y
                        // from h/3, height h/3) for viewBg.
                        ivBackground.setImageBitmap(ImageUtils.fastBlur(resource, 0.5F, 21F))
                        val inputBlurImage = ImageUtils.fastBlur(resource, 0.1F, 25F)
                        val bitmapInvertClip = ImageUtils.clip(inputBlurImage,
                                0, inputBlurImage.height / 3, inputBlurImage.width, inputBlurImage.height / 3, true)
                        viewBg.backgroundDrawable = BitmapDrawable(resources, bitmapInvertClip)

                    }
                })


        // This listener is set again on every bindData, so it uses the latest tagDetail.
        // Collapsing restores contentText with two lines, and expanding shows the full description
        // with 100 lines; both then resize the backdrops.
        ivMore.setOnClickListener {                                            
            if (isExpand()) {
                expand = false
                ivMore.setImageResource(R.drawable.ic_intro_arrowdown)

                tvTagDetailContent.maxLines = 2
                tvTagDetailContent.text = contentText

                adjustBackgroundHeight()
            } else {
                expand = true
                ivMore.setImageResource(R.drawable.ic_intro_arrowup)

                tvTagDetailContent.text = tagDetail?.des
                tvTagDetailContent.maxLines = 100
                adjustBackgroundHeight()
            }                                                                  
        }

        // Sizes the backdrops for the content just bound.
        adjustBackgroundHeight()

    }                                                                          

    fun adjustBackgroundHeight() {                                     
        // The read is posted so the header's height is taken after layout; read at once, it could
        // still be the old or zero height.
        ly_head_tag.post(object : Runnable {                                   
            override fun run() {                                               
                val height: Int = ly_head_tag.height
                val toolbarParams = ivBackground.layoutParams
                val statusHeightParams = viewBg.layoutParams
                toolbarParams.height = height
                statusHeightParams.height = height
                ivBackground.layoutParams = toolbarParams
                viewBg.layoutParams = statusHeightParams
            }                                                                  
        })
    }                                                                          
}
