/*
 * Renders a text-first list card for anthology items, search results and articles. Each source has
 * its own bind method, and all three fill one inflated layout with a title, a counts line and at
 * most one of three optional blocks, chosen by the style code. Every bind first hides the intro
 * text, the big image and the three-image row, then reveals only the block its style asks for. A
 * view reused for another item or style therefore never shows leftover blocks. A style code
 * outside the three known values leaves only the title and counts visible. The view holds no state
 * of its own; everything lives in the inflated child views.
 */
package com.torvelia.content.widget.special

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.content.search.SearchItemBean
import com.torvelia.data.model.bean.content.special.AnthologyItemBean
import com.torvelia.library.widget.image.ShapedImageView

class ArticleDisOrderNoImgView(context: Context) : LinearLayout(context) {

    init {
        // Inflating with attachToRoot true adds the layout under this LinearLayout, so the
        // findViewById lookups in the bind methods search inside this card.
        LayoutInflater.from(context).inflate(R.layout.adapter_disorder_style_no_img, this, true)
        // The adapters add the card to the list as it is, so it takes the list's width itself.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Binds an anthology entry; only the AnthologyItemBean style constants compared below show
     * anything beyond the title and counts.
     */
    fun bindAnthologyItem(style: Int, item: AnthologyItemBean) {

        // Reset all three optional blocks before choosing one, since the same view may have been
        // bound earlier with another style and would otherwise keep that block visible.
        findViewById<TextView>(R.id.tvDisorderStyleNoImgContent).visibility = GONE
        findViewById<ShapedImageView>(R.id.ivDisorderStyleBigImg).visibility = GONE
        findViewById<LinearLayout>(R.id.disorderStyleThreeImgLayout).visibility = GONE

        findViewById<TextView>(R.id.tvDisorderStyleNoImgTitle).text = item.title

        // Joins the comment count, approval count and nickname with middle dots; e.g. counts 3 and
        // 10 with nickname ann give the first label and 3, then the second label and 10, then ann.
        val desc =
            "${"评论"} ${item.comment_count} · ${"认可"} ${item.point_praise} · ${item.nickname}"
        findViewById<TextView>(R.id.tvDisorderStyleNoImgCount).text = desc

        if (style == AnthologyItemBean.STYLE_NO_IMG) {
            findViewById<TextView>(R.id.tvDisorderStyleNoImgContent).visibility =
                VISIBLE
            findViewById<TextView>(R.id.tvDisorderStyleNoImgContent).text = item.intro
        } else if (style == AnthologyItemBean.STYLE_BIG_IMG) {
            findViewById<ShapedImageView>(R.id.ivDisorderStyleBigImg).visibility = VISIBLE
            // This is the only load in this file that passes the image_type_origin type; the other
            // loads pass no image type.
            findViewById<ShapedImageView>(R.id.ivDisorderStyleBigImg).loadImage(
                item.head_img,
                placeholderResId = R.mipmap.img_defult_imagetag1,
                imageType = "image_type_origin"
            )
        } else if (style == AnthologyItemBean.STYLE_THREE_IMG) {
            findViewById<LinearLayout>(R.id.disorderStyleThreeImgLayout).visibility = VISIBLE

            // All three slots get the placeholder first, so a slot with no matching URL does not
            // keep a picture from a previous bind.
            findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg1).setImageResource(R.mipmap.img_defult_imagetag1)
            findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg2).setImageResource(R.mipmap.img_defult_imagetag1)
            findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg3).setImageResource(R.mipmap.img_defult_imagetag1)
            // Fills the slots in order from the list. With two URLs, slots 1 and 2 load and slot 3
            // keeps the placeholder. URLs past the third are ignored, and a null list leaves all
            // three placeholders.
            item.art_imgs?.let { imgs ->
                val imgSize = imgs.size

                if (imgSize > 0) {
                    findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg1).loadImage(imgs[0], placeholderResId = R.mipmap.img_defult_imagetag1)
                }

                if (imgSize > 1) {
                    findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg2).loadImage(imgs[1], placeholderResId = R.mipmap.img_defult_imagetag1)
                }

                if (imgSize > 2) {
                    findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg3).loadImage(imgs[2], placeholderResId = R.mipmap.img_defult_imagetag1)
                }
            }

        }
    }

    /**
     * Same flow as bindAnthologyItem, but it uses the second placeholder image throughout and adds
     * the author to the counts line only on request.
     */
    fun bindSearchItem(style: Int, item: SearchItemBean) {

        findViewById<TextView>(R.id.tvDisorderStyleNoImgContent).visibility = GONE
        findViewById<ShapedImageView>(R.id.ivDisorderStyleBigImg).visibility = GONE
        findViewById<LinearLayout>(R.id.disorderStyleThreeImgLayout).visibility = GONE

        findViewById<TextView>(R.id.tvDisorderStyleNoImgTitle).text = item.title

        var desc =
            "${"评论"} ${item.comment_count} · ${"认可"} ${item.point_praise}"
        // The author is added only when the item asks for it and the name is non-empty; otherwise
        // the line ends at the approval count, e.g. the two labels with 3 and 10 and nothing
        // after.
        if (item.isNeedShowAuthor && !TextUtils.isEmpty(item.author)) {
            desc += " · ${item.author}"
        }
        findViewById<TextView>(R.id.tvDisorderStyleNoImgCount).text = desc

        if (style == SearchItemBean.STYLE_NO_IMG) {
            findViewById<TextView>(R.id.tvDisorderStyleNoImgContent).visibility =
                VISIBLE
            findViewById<TextView>(R.id.tvDisorderStyleNoImgContent).text = item.intro
        } else if (style == SearchItemBean.STYLE_BIG_IMG) {
            findViewById<ShapedImageView>(R.id.ivDisorderStyleBigImg).visibility = VISIBLE
            // The placeholder is set right before the load, so the previous picture is replaced at
            // once while the new URL loads.
            findViewById<ShapedImageView>(R.id.ivDisorderStyleBigImg).setImageResource(R.mipmap.img_defult_imagetag2)
            findViewById<ShapedImageView>(R.id.ivDisorderStyleBigImg).loadImage(item.head_img, placeholderResId = R.mipmap.img_defult_imagetag2)
        } else if (style == SearchItemBean.STYLE_THREE_IMG) {
            findViewById<LinearLayout>(R.id.disorderStyleThreeImgLayout).visibility = VISIBLE
            findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg1).setImageResource(R.mipmap.img_defult_imagetag2)
            findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg2).setImageResource(R.mipmap.img_defult_imagetag2)
            findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg3).setImageResource(R.mipmap.img_defult_imagetag2)

            // Same slot rule as the anthology bind: only as many slots load as the list has
            // entries, up to three, and a null list leaves the placeholders.
            item.art_imgs?.let { imgs ->
                val imgSize = imgs.size

                if (imgSize > 0) {
                    findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg1).loadImage(imgs[0], placeholderResId = R.mipmap.img_defult_imagetag2)
                }

                findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg2).setImageResource(R.mipmap.img_defult_imagetag2)
                if (imgSize > 1) {
                    findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg2).loadImage(imgs[1], placeholderResId = R.mipmap.img_defult_imagetag2)
                }

                findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg3).setImageResource(R.mipmap.img_defult_imagetag2)
                if (imgSize > 2) {
                    findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg3).loadImage(imgs[2], placeholderResId = R.mipmap.img_defult_imagetag2)
                }
            }

        }
    }

    /**
     * Article variant: the counts line has no author, the big image comes from headImgPath, and
     * art_imgs is read through size() with each indexed element turned into a string by
     * toString().
     */
    fun bindArticle(style: Int, item: Article) {

        findViewById<TextView>(R.id.tvDisorderStyleNoImgContent).visibility = GONE
        findViewById<ShapedImageView>(R.id.ivDisorderStyleBigImg).visibility = GONE
        findViewById<LinearLayout>(R.id.disorderStyleThreeImgLayout).visibility = GONE

        findViewById<TextView>(R.id.tvDisorderStyleNoImgTitle).text = item.title

        val desc =
            "${"评论"} ${item.comment_count} · ${"认可"} ${item.point_praise}"
        findViewById<TextView>(R.id.tvDisorderStyleNoImgCount).text = desc

        if (style == Article.STYLE_NO_IMG) {
            findViewById<TextView>(R.id.tvDisorderStyleNoImgContent).visibility =
                VISIBLE
            findViewById<TextView>(R.id.tvDisorderStyleNoImgContent).text = item.intro
        } else if (style == Article.STYLE_BIG_IMG) {
            findViewById<ShapedImageView>(R.id.ivDisorderStyleBigImg).visibility = VISIBLE
            findViewById<ShapedImageView>(R.id.ivDisorderStyleBigImg).setImageResource(R.mipmap.img_defult_imagetag2)
            findViewById<ShapedImageView>(R.id.ivDisorderStyleBigImg).loadImage(item.headImgPath, placeholderResId = R.mipmap.img_defult_imagetag2)
        } else if (style == Article.STYLE_THREE_IMG) {
            findViewById<LinearLayout>(R.id.disorderStyleThreeImgLayout).visibility = VISIBLE
            findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg1).setImageResource(R.mipmap.img_defult_imagetag2)
            findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg2).setImageResource(R.mipmap.img_defult_imagetag2)
            findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg3).setImageResource(R.mipmap.img_defult_imagetag2)

            // The index guards keep reads within the list's size, so a list of one entry loads
            // only the first slot and leaves the other two on the placeholder.
            item.art_imgs?.let { imgs ->
                val imgSize = imgs.size()

                if (imgSize > 0) {
                    findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg1).loadImage(imgs[0].toString(), placeholderResId = R.mipmap.img_defult_imagetag2)
                }

                findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg2).setImageResource(R.mipmap.img_defult_imagetag2)
                if (imgSize > 1) {
                    findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg2).loadImage(imgs[1].toString(), placeholderResId = R.mipmap.img_defult_imagetag2)
                }

                findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg3).setImageResource(R.mipmap.img_defult_imagetag2)
                if (imgSize > 2) {
                    findViewById<ShapedImageView>(R.id.ivDisorderStyleThreeImg3).loadImage(imgs[2].toString(), placeholderResId = R.mipmap.img_defult_imagetag2)
                }
            }

        }
    }
}
