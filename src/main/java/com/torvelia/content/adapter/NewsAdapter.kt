/*
 * Binds news articles into a single layout: title, author, relative release time, comment count
 * and at most one image arrangement. The image is chosen in priority order. headImgPath comes
 * first, then type 2 articles with img_path, then any non-empty img_path, then three images from
 * art_imgs, and finally the first of fewer art_imgs. If none of these apply, no image is shown.
 * After the image is chosen, the author line's top margin is set according to whether a single
 * image shows and how wide the title is. Clicking a row opens the video page for type 2 and the
 * strategy page otherwise.
 */
package com.torvelia.content.adapter

import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.base.widget.RoundCornerImageView
import com.torvelia.content.R
import com.torvelia.data.model.bean.Article
import com.torvelia.library.util.DateUtil

class NewsAdapter : JBaseAdapter<Article>(R.layout.item_list_news) {
    override fun convertItem(helper: JBaseViewHolder, item: Article) {
        bindArticle(helper, item)
    }

    protected fun bindArticle(helper: JBaseViewHolder, item: Article) {
        helper.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        helper.itemView.findViewById<TextView>(R.id.tv_author_name).text = item.nickname
        // The " · " suffix separates the relative time from the comment count.
        helper.itemView.findViewById<TextView>(R.id.tv_pre_hour).text =
                DateUtil.formatTimeAgo(item.release_time) + " · "
        helper.itemView.findViewById<TextView>(R.id.tv_comment_count).text = item.comment_count
        val ivOneImage = helper.itemView.findViewById<RoundCornerImageView>(R.id.iv_one_img)
        // Both image areas are hidden first because recycled rows keep the visibility from their
        // previous article. Without this reset, an article with no image could show old pictures.
        ivOneImage.visibility = View.GONE
        val groupThreeImage = helper.itemView.findViewById<Group>(R.id.group_three_img)
        groupThreeImage.visibility = View.GONE
        // A non-empty headImgPath overrides every other image source (the else branch below).
        if (item.headImgPath.isNullOrEmpty()) {
            when {
                // Type 2 uses img_path without checking whether it is empty, unlike the next
                // branch.
                item.type == 2 -> {
                    helper.setVisible(R.id.iv_one_img, true)
                    val ivOneImage =
                            helper.itemView.findViewById<RoundCornerImageView>(R.id.iv_one_img)
                    ivOneImage.loadImage(
                            item.img_path,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                    )
                }
                !item.img_path.isNullOrEmpty() -> {
                    helper.setVisible(R.id.iv_one_img, true)
                    val ivOneImage =
                            helper.itemView.findViewById<RoundCornerImageView>(R.id.iv_one_img)
                    ivOneImage.loadImage(
                            item.img_path,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                    )
                }
                // Elvis binds tighter than the comparison, so a null art_imgs counts as 0.
                // Example: with 5 entries, the first three fill the strip; with 2 entries, this
                // branch is skipped and the next shows the first one alone.
                item.art_imgs?.size() ?: 0 >= 3 -> {
                    helper.setVisible(R.id.group_three_img, true)
                    val ivThreeImg1 =
                            helper.itemView.findViewById<RoundCornerImageView>(R.id.iv_three_img1)
                    ivThreeImg1.loadImage(
                            item.art_imgs?.get(0)?.asString,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                    )
                    val ivThreeImg2 =
                            helper.itemView.findViewById<RoundCornerImageView>(R.id.iv_three_img2)
                    ivThreeImg2.loadImage(
                            item.art_imgs?.get(1)?.asString,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                    )
                    val ivThreeImg3 =
                            helper.itemView.findViewById<RoundCornerImageView>(R.id.iv_three_img3)
                    ivThreeImg3.loadImage(
                            item.art_imgs?.get(2)?.asString,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                    )
                }
                // Reached only with one or two art_imgs. If no branch matches, both image areas
                // stay hidden.
                item.art_imgs?.size() ?: 0 > 0 -> {
                    helper.setVisible(R.id.iv_one_img, true)
                    val ivOneImage =
                            helper.itemView.findViewById<RoundCornerImageView>(R.id.iv_one_img)
                    ivOneImage.loadImage(
                            item.art_imgs?.get(0)?.asString,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                    )
                }
            }
        } else {
            helper.setVisible(R.id.iv_one_img, true)
            val ivOneImage =
                    helper.itemView.findViewById<RoundCornerImageView>(R.id.iv_one_img)
            ivOneImage.loadImage(item.headImgPath, placeholderResId = R.mipmap.img_defult_imagetag1)
        }
        // Visibility is looked up again after the branches, so the margin rule sees whichever
        // image choice was made.
        val ivOneImg = helper.itemView.findViewById<RoundCornerImageView>(R.id.iv_one_img)
        if (ivOneImg.visibility == View.VISIBLE) {
            val tvTitle = helper.itemView.findViewById<TextView>(R.id.tv_title)
            // Compares the title's drawn width in pixels with the screen width less 159dp.
            // Example: on a 1080px-wide screen at density 3, 159dp is 477px, giving a limit of
            // 603px. A wider title gets a 15dp top margin; a narrower one gets 34dp.
            if (tvTitle.paint.measureText(item.title) > ScreenUtils.getScreenWidth() -
                    ConvertUtils.dp2px(159f)
            ) {
                val tvNickName = helper.itemView.findViewById<TextView>(R.id.tv_author_name)
                // The cast requires the author view to sit in a ConstraintLayout. Assigning
                // layoutParams back makes the view lay itself out again with the new margin.
                val params = tvNickName.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = ConvertUtils.dp2px(15f)
                helper.itemView.findViewById<TextView>(R.id.tv_author_name).layoutParams = params
            } else {
                val tvNickname = helper.itemView.findViewById<TextView>(R.id.tv_author_name)
                val params = tvNickname.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = ConvertUtils.dp2px(34f)
                helper.itemView.findViewById<TextView>(R.id.tv_author_name).layoutParams = params
            }
        } else {
            // With three images or none, the author line always uses the 15dp margin.
            val tvNickname = helper.itemView.findViewById<TextView>(R.id.tv_author_name)
            val params = tvNickname.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = ConvertUtils.dp2px(15f)
            helper.itemView.findViewById<TextView>(R.id.tv_author_name).layoutParams = params

        }
        helper.itemView.setOnClickListener {
            // Uses the same type 2 test as the image choice: type 2 opens the video page, every
            // other type the strategy page.
            if (item.type != 2) {
                navigateWithParams(
                        "/content/activity/strategy",
                        arrayOf("artId"),
                        item.art_id
                )
            } else {
                navigateWithParams(
                        "/content/activity/video",
                        arrayOf("artId"),
                        item.art_id
                )
            }
        }
    }
}
