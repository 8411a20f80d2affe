/*
 * Binds each Article into a recommended-reading row: the title colour follows detail_type, and
 * whether type equals Article.ARTICLE_TYPE_VIDEO decides both the play button and which screen a
 * tap opens. The picture slot appears only when img_path is non-empty, and the title's end margin
 * follows it. Tapping the row routes through ARouter with the article's art_id.
 */
package com.torvelia.content.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.Article
import kotlinx.android.synthetic.main.item_rcmd_readings.view.*
import org.jetbrains.anko.textColor

/**
 * 推荐阅读的适配器
 */
class RCMDReadingsAdapter(private val context: Context) : JBaseAdapter<Article>(R.layout.item_rcmd_readings) {
    override fun convertItem(helper: JBaseViewHolder, article: Article) {
        // A detail_type of 1 gets white title text; every other value gets the dark black_333333
        // colour.
        helper.itemView.rrlTvTitle.textColor =
                if (article.detail_type == 1) ContextCompat.getColor(context, R.color.white)
                else ContextCompat.getColor(context, R.color.black_333333)

        helper.itemView.rrlTvTitle.text = article.title

        // 视频文章显示播放按钮
        if (article.isVideoArticle()) {
            helper.itemView.rrlBtnPlay.visibility = View.VISIBLE
        } else {
            helper.itemView.rrlBtnPlay.visibility = View.GONE
        }

        // The cast requires the title's parent to be a LinearLayout. The params are edited here
        // and assigned back at the end so the new margin is applied.
        val params = helper.itemView.rrlTvTitle.layoutParams as LinearLayout.LayoutParams

        // A null or empty img_path hides the picture and sets the title's end margin to 0, so the
        // title fills the row. Otherwise a 12dp gap keeps the title clear of the picture.
        if (TextUtils.isEmpty(article.img_path)) {
            helper.itemView.rrlPicContainer.visibility = View.GONE
            params.marginEnd = 0
        } else {
            helper.itemView.rrlPicContainer.visibility = View.VISIBLE
            params.marginEnd = SizeUtils.dp2px(12f)
            helper.itemView.rrlImg.loadImage(article.img_path, placeholderResId = R.mipmap.img_defult_imagetag2)
        }
        helper.itemView.rrlTvTitle.layoutParams = params
        // The listener is replaced on every bind, so a recycled row always opens the article it
        // currently shows.
        helper.itemView.setOnClickListener {
            if (article.isVideoArticle()) {
                ARouter.getInstance()
                        .build("/content/activity/video")
                        .withString("artId", article.art_id)
                        .navigation()
            } else {
                ARouter.getInstance()
                        .build("/content/activity/strategy")
                        .withString("artId", article.art_id)
                        .navigation()
            }
        }
    }

    /**
     * Shared by the play-button check and the click routing, so both always agree on what counts
     * as a video.
     */
    private fun Article.isVideoArticle() = type == Article.ARTICLE_TYPE_VIDEO
}
