/*
 * Renders a single-cover list card for anthology items, search results and articles. Each bind
 * method writes the title and a counts line, picks one cover URL, loads it and sets the play icon
 * from the style code. The cover URL is chosen per source with fallbacks, and the play icon shows
 * for the video style. Only bindArticle hides the icon up front; in the other two binds, a style
 * that is neither video nor one-image leaves the icon as the previous bind set it.
 */
package com.torvelia.content.widget.special

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.content.search.SearchItemBean
import com.torvelia.data.model.bean.content.special.AnthologyItemBean
import com.torvelia.library.widget.image.ShapedImageView

class ArticleDisOrderVideoView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.adapter_disorder_style_video, this, true)
        // The adapters add the card to the list as it is, so it takes the list's width itself.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun bindAnthologyItem(style: Int, item: AnthologyItemBean) {
        findViewById<TextView>(R.id.tvDisorderStyleVideoTitle).text = item.title
        val desc =
            "${"评论"} ${item.comment_count} · ${"认可"} ${item.point_praise} · ${item.nickname}"
        findViewById<TextView>(R.id.tvDisorderStyleVideoCount).text = desc
        // The cover falls back to the first art_imgs entry only when img_path is empty and the
        // style is one-image. E.g. an empty img_path with art_imgs [a, b] loads a, while an empty
        // list keeps the empty img_path.
        var imgUrl: String? = item.img_path

        val imgs = item.art_imgs
        if (TextUtils.isEmpty(item.img_path) && style == AnthologyItemBean.STYLE_ONE_IMG &&
            imgs != null
        ) {
            if (imgs.size > 0) {
                imgUrl = imgs[0]
            }
        }
        findViewById<ShapedImageView>(R.id.ivDisorderStyleVideo).loadImage(imgUrl, placeholderResId = R.mipmap.img_defult_imagetag1)
        if (style == AnthologyItemBean.STYLE_VIDEO) {
            findViewById<ImageView>(R.id.imgPlay).visibility = VISIBLE
        } else if (style == AnthologyItemBean.STYLE_ONE_IMG) {
            findViewById<ImageView>(R.id.imgPlay).visibility = GONE
        }
    }

    fun bindSearchItem(style: Int, item: SearchItemBean) {
        findViewById<TextView>(R.id.tvDisorderStyleVideoTitle).text = item.title
        var desc =
            "${"评论"} ${item.comment_count} · ${"认可"} ${item.point_praise}"
        if (item.isNeedShowAuthor && !TextUtils.isEmpty(item.author)) {
            desc += " · ${item.author}"
        }
        findViewById<TextView>(R.id.tvDisorderStyleVideoCount).text = desc
        // Resets to the first placeholder before loading, while the load itself passes the second
        // placeholder.
        findViewById<ShapedImageView>(R.id.ivDisorderStyleVideo).setImageResource(R.mipmap.img_defult_imagetag1)
        // Overrides apply in order: img_path, then head_img if non-empty, then art_imgs[0] if
        // img_path is empty and the style is one-image. E.g. with img_path empty, head_img h and
        // art_imgs [a], a one-image card loads a, not h.
        var imgUrl: String? = item.img_path
        if (!TextUtils.isEmpty(item.head_img)) {
            imgUrl = item.head_img
        }

        val imgs = item.art_imgs
        if (TextUtils.isEmpty(item.img_path) && style == SearchItemBean.STYLE_ONE_IMG &&
            imgs != null
        ) {
            if (imgs.size > 0) {
                imgUrl = imgs[0]
            }
        }
        findViewById<ShapedImageView>(R.id.ivDisorderStyleVideo).loadImage(imgUrl, placeholderResId = R.mipmap.img_defult_imagetag2)
        if (style == SearchItemBean.STYLE_VIDEO) {
            findViewById<ImageView>(R.id.imgPlay).visibility = VISIBLE
        } else if (style == SearchItemBean.STYLE_ONE_IMG) {
            findViewById<ImageView>(R.id.imgPlay).visibility = GONE
        }
    }

    fun bindArticle(style: Int, item: Article) {
        findViewById<TextView>(R.id.tvDisorderStyleVideoTitle).text = item.title
        val desc =
            "${"评论"} ${item.comment_count} · ${"认可"} ${item.point_praise} · ${item.nickname}"
        findViewById<TextView>(R.id.tvDisorderStyleVideoCount).text = desc
        findViewById<ShapedImageView>(R.id.ivDisorderStyleVideo).setImageResource(R.mipmap.img_defult_imagetag2)
        findViewById<ShapedImageView>(R.id.ivDisorderStyleVideo).loadImage(item.img_path, placeholderResId = R.mipmap.img_defult_imagetag2)
        // Hidden first, so every style other than video ends with no play icon.
        findViewById<ImageView>(R.id.imgPlay).visibility = GONE
        if (style == Article.STYLE_VIDEO) {
            findViewById<ImageView>(R.id.imgPlay).visibility = VISIBLE
        }
    }
}
