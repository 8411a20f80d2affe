/*
 * Binds each Article of the user's own creations into a list row, showing a status-marked title,
 * publish time, game name, counts, a cover image and a takedown-reason tip. convertItem resets the
 * cover and video badge on every bind, then picks the cover from img_path or the first art_imgs
 * entry depending on type. isCheckFailed, which treats status "3" or "0" as failed, controls both
 * the tip's visibility and a flag sent to the detail screen opened on click. buildTitle pads the
 * title with spaces and overlays the first of them with a VerticalCenterImageSpan holding the
 * status icon.
 */
package com.torvelia.jihe.ucenter.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.DrawableRes
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.Article
import com.torvelia.library.util.DateUtil

import jihe.jwhd.com.ucenter.R
import kotlinx.android.synthetic.main.item_list_mycreation.view.*

/**
 * 我的创作
 */
class MyCreationAdapter : JBaseAdapter<Article>(R.layout.item_list_mycreation) {

    /**筛选类型*/
    private var filterType = 0
    public fun setFilterType(type: Int) {
        filterType = type
    }

    override fun convertItem(helper: JBaseViewHolder, item: Article) {
        helper.itemView.tv_title.text = buildTitle(item)
        helper.itemView.tv_time.text = "发表于 ${DateUtil.formatTimeAgo(item.release_time)}"
        helper.itemView.tv_game_name.text = item.game_name
        helper.itemView.tv_read_comment_approve.text =
            "阅读 ${item.click_num} ·评论 ${item.only_comment_cnt} · 认可 ${item.point_praise}"
        // Both images are hidden before any branch runs because rows are recycled; without this a
        // video row's badge or cover could stay on the next article bound to the same view.
        helper.itemView.iv_video_icon.visibility = View.GONE
        helper.itemView.iv_icon.visibility = View.GONE
        if (item.type == 2) {
            helper.itemView.iv_video_icon.visibility = View.VISIBLE
        }
        // Type 2 always uses img_path as the cover, even when it is empty; other types prefer
        // img_path and fall back to the first art_imgs element.
        if (item.type == 2) {
            helper.itemView.iv_icon.loadImage(item.img_path, placeholderResId = R.mipmap.img_defult_imagetag1)
            helper.setVisible(R.id.iv_icon, true)
        } else {
            if (TextUtils.isEmpty(item.img_path)) {
                // A null art_imgs counts as zero images; with three or more or with just one, the
                // first image is used either way.
                val art_img_size = item.art_imgs?.size() ?: 0
                if (art_img_size >= 3) {
                    helper.setVisible(R.id.iv_icon, true)
                    helper.itemView.iv_icon.loadImage(
                        item.art_imgs?.get(0)?.asString,
                        placeholderResId = R.mipmap.img_defult_imagetag1
                    )
                } else {
                    if (art_img_size > 0) {
                        helper.setVisible(R.id.iv_icon, true)
                        helper.itemView.iv_icon.loadImage(
                            item.art_imgs?.get(0)?.asString,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                        )
                    } else {
                        // With no image at all the placeholder is set, but the view keeps the GONE
                        // state from the reset above.
                        helper.itemView.iv_icon.setImageResource(R.mipmap.img_defult_imagetag1)
                    }
                }
            } else {
                helper.setVisible(R.id.iv_icon, true)
                helper.itemView.iv_icon.loadImage(item.img_path, placeholderResId = R.mipmap.img_defult_imagetag1)
            }
        }

        // Video articles (type 2) open the video route and all others the strategy route; both
        // carry artId and whether the article failed review.
        helper.itemView.mainView.setOnClickListener {
            if (item.type == 2) {
                ARouter.getInstance()
                    .build("/content/activity/video")
                    .withString("artId", item.art_id)
                    .withBoolean("is_my_creation_check_failed", isCheckFailed(item.status))
                    .navigation()
            } else {
                ARouter.getInstance()
                    .build("/content/activity/strategy")
                    .withString("artId", item.art_id)
                    .withBoolean("is_my_creation_check_failed", isCheckFailed(item.status))
                    .navigation()
            }

        }

        //检测失败
        val checkFailedTipsTv = helper.getView<TextView>(R.id.tv_check_failed_reason)
        checkFailedTipsTv.text = item.down_reason
        // The tip shows only for a failed article that has a reason, so status "3" with an empty
        // down_reason stays hidden.
        checkFailedTipsTv.visibility =
                if (isCheckFailed(item.status) && !TextUtils.isEmpty(item.down_reason)) View.VISIBLE else View.GONE

    }

    /**是否是审批失败的文章*/
    private fun isCheckFailed(art_status: String?) =
        art_status.equals("3") || art_status.equals("0")

    private fun buildTitle(item: Article): CharSequence {
        // Eight leading spaces reserve room for the icon, so the span range 0 to 5 always falls
        // inside the padding, even for an empty title.
        val sb = StringBuilder()
            .append("        ")
            .append(item.title)
        //拼一些空格 留给图标
        val titleSp: SpannableString = SpannableString(sb)

        // Status "1" gets the pass icon and "2" the in-review icon; "3", null and every other
        // value get the failed icon.
        val icon = when (item.status) {
            "1" -> R.drawable.ic_article_check_pass//通过
            "2" -> R.drawable.ic_article_checking//审核中
            "3" -> R.drawable.ic_article_check_failed//未通过
            else -> R.drawable.ic_article_check_failed
        }
        val span = VerticalCenterImageSpan(mContext, icon)

        // The image replaces characters 0 to 4, leaving three spaces as a gap between the icon and
        // the title.
        titleSp.setSpan(
            span, 0, 5,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return titleSp
    }

    class VerticalCenterImageSpan(context: Context, @DrawableRes id: Int) : ImageSpan(context, id) {
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int, end: Int,
            x: Float,
            top: Int, y: Int, bottom: Int,
            paint: Paint
        ) {
            val drawable = drawable
            // save and restore keep the translation from shifting anything drawn after the icon.
            canvas.save()
            // Centres the drawable vertically, using bounds.bottom as its height: top 0, bottom 60
            // and height 40 give (60 - 0 - 40) / 2 + 0 = 10, so it is drawn 10 px down; integer
            // division drops any half pixel.
            val trans = (bottom - top - drawable.bounds.bottom) / 2 + top
            canvas.translate(x, trans.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

}
