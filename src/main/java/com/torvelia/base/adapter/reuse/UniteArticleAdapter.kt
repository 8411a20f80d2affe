/*
 * Binds article rows whose layout depends on the article's images and on an optional ExtraConfig.
 * convertItem first clears the optional views, then picks a wide head image, a single thumbnail, a
 * three-image strip or text only. It then moves the footer to match, fills the footer according to
 * the display type, and sets a click that opens a video or strategy screen. addData restores the
 * divider of the row that was last before an append.
 */
package com.torvelia.base.adapter.reuse

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView
import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.base.R
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.data.model.bean.Article
import com.torvelia.library.util.DateUtil
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.vendor.UmengStatisticsMgr

class UniteArticleAdapter : JBaseAdapter<Article>(R.layout.adapter_profile_detail_article) {

    /**
     * Subclasses tune the display. Only shouldShowDivider must be overridden; the others default
     * to type 0 and to false.
     */
    abstract class ExtraConfig {
        companion object

        open fun getDisplayType(): Int {
            return 0
        }
        open fun shouldShowHeadImage(): Boolean {
            return false
        }
        open fun shouldReportFirst(): Boolean {
            return false
        }
        open fun shouldReportSecond(): Boolean {
            return false
        }
        abstract fun shouldShowDivider(): Boolean
    }

    /**
     * Stays null until setExtraConfig is called. While it is null, every config check fails, so
     * rows show no head image, send no reports and keep the last row's divider invisible.
     */
    private var extraConfig: ExtraConfig? = null

    fun setExtraConfig(config: ExtraConfig) {
        extraConfig = config
    }

    override fun convertItem(holder: JBaseViewHolder, item: Article) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_desc, item.intro)
        // Each optional view is reset here so that a recycled holder keeps nothing from the
        // article it showed before. The branches below turn on only what this article needs.
        holder.setGone(R.id.tv_desc, false)
        holder.setGone(R.id.ly_multi_thumb, false)
        holder.setGone(R.id.iv_thumb_video, false)
        holder.setGone(R.id.iv_thumb, false)
        holder.setGone(R.id.tv_desc, false)
        holder.setGone(R.id.iv_head_image, false)
        holder.setGone(R.id.iv_head_play, false)
        holder.setGone(R.id.tv_comment_count_and_icon, false)
        // The head image takes priority over all thumbnail layouts, but only with a non-empty path
        // and a config that asks for it. Type 2 articles also get the play icon.
        if (!item.headImgPath.isNullOrEmpty() && extraConfig?.shouldShowHeadImage() == true) {
            holder.setVisible(R.id.iv_head_image, true)
            val headImageView = holder.itemView.findViewById<ShapedImageView>(R.id.iv_head_image)
            headImageView.loadImage(item.headImgPath, placeholderResId = R.mipmap.img_defult_imagetag1, imageType = Constants.IMAGE_TYPE_375_AND_168)
            if (item.type == 2) {
                holder.setGone(R.id.iv_head_play, true)
            }
        } else {
            // The first matching case wins: type 2 shows one thumbnail, then a non-empty img_path,
            // then art_imgs with fewer than three entries, otherwise three thumbnails. For
            // example, no img_path and two art_imgs shows only the first image, while zero images
            // shows the description.
            when {
                item.type == 2 -> {
                    bindCommentCount(holder, item)
                    holder.setVisible(R.id.iv_thumb_video, true)
                    holder.setVisible(R.id.iv_thumb, true)
                    holder.itemView.findViewById<ShapedImageView>(R.id.iv_thumb)
                        .loadImage(
                            item.img_path,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                        )
                }
                !item.img_path.isNullOrEmpty() -> {
                    holder.setVisible(R.id.iv_thumb, true)
                    bindCommentCount(holder, item)
                    holder.itemView.findViewById<ShapedImageView>(R.id.iv_thumb)
                        .loadImage(
                            item.img_path,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                        )
                }
                item.art_imgs?.size() ?: 0 < 3 -> {
                    if (item.art_imgs?.size() ?: 0 > 0) {
                        holder.setVisible(R.id.iv_thumb, true)
                        bindCommentCount(holder, item)
                        holder.itemView.findViewById<ShapedImageView>(R.id.iv_thumb)
                            .loadImage(
                                item.art_imgs?.get(0)?.asString,
                                placeholderResId = R.mipmap.img_defult_imagetag1
                            )
                    } else {
                        holder.setVisible(R.id.tv_desc, true)
                    }
                }
                else -> {
                    // This branch is reached only with three or more art_imgs, so indexes 0 to 2
                    // exist. Any further images are not shown.
                    holder.setVisible(R.id.ly_multi_thumb, true)
                    holder.itemView.findViewById<ShapedImageView>(R.id.iv_thumb_group_1)
                        .loadImage(
                            item.art_imgs?.get(0)?.asString,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                        )
                    holder.itemView.findViewById<ShapedImageView>(R.id.iv_thumb_group_2)
                        .loadImage(
                            loadContent = item.art_imgs?.get(1)?.asString,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                        )
                    holder.itemView.findViewById<ShapedImageView>(R.id.iv_thumb_group_3)
                        .loadImage(
                            loadContent = item.art_imgs?.get(2)?.asString,
                            placeholderResId = R.mipmap.img_defult_imagetag1
                        )
                }
            }
        }
        // The footer text lines up with the bottom of the single thumbnail when that thumbnail is
        // visible. Otherwise it sits below the multi-image strip.
        val passwordLayoutParams = holder.itemView.findViewById<TextView>(R.id.tv_comment_count)
            .layoutParams as ConstraintLayout.LayoutParams
        if (holder.itemView.findViewById<ShapedImageView>(R.id.iv_thumb).visibility == View.VISIBLE) {
            passwordLayoutParams.bottomToBottom = R.id.iv_thumb
            passwordLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
        } else {
            passwordLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            passwordLayoutParams.topToBottom = R.id.ly_multi_thumb
        }
        // A null config makes this comparison false. Such rows show comment and praise counts with
        // the game name, not release time and nickname.
        if (extraConfig?.getDisplayType() == 0) {
            holder.setText(R.id.tv_comment_count, DateUtil.formatTimeAgo(item.release_time) + " · ")
            holder.setText(R.id.tv_praise_count, item.nickname)
        } else {
            holder.setText(R.id.tv_comment_count, "评论 " + item.only_comment_cnt + " · ")
            holder.setText(R.id.tv_praise_count, "认可 " + item.point_praise + " · ")
            holder.setText(R.id.tv_game_name, item.game_name)
        }
        holder.itemView.tag = item
        // The article is read back from the tag set above. Type 2 opens the video screen and other
        // types open the strategy screen, each given art_id under the key artId.
        holder.itemView.setOnClickListener { v ->
            val article = v.tag as Article
            if (extraConfig?.shouldReportFirst() == true) {
                UmengStatisticsMgr.reportArticleClickFirst()
            }
            if (extraConfig?.shouldReportSecond() == true) {
                UmengStatisticsMgr.reportArticleClickSecond()
            }
            if (article.type == 2) {
                navigateWithParams("/content/activity/video", arrayOf("artId"), item.art_id)
            } else {
                navigateWithParams("/content/activity/strategy", arrayOf("artId"), item.art_id)
            }
        }
        // The last row, or a list of at most one row, hides its divider unless a config asks to
        // show it. INVISIBLE keeps the divider's space. With five items, only position 4 takes
        // this branch.
        holder.itemView.findViewById<View>(R.id.v_btom_div).visibility =
            if (getItemPosition(item) == dataSize - 1 || dataSize <= 1) {
                if (extraConfig == null || extraConfig?.shouldShowDivider() == false) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            } else {
                View.VISIBLE
            }
    }

    override fun addData(newData: Collection<Article>) {
        // This is read before super.addData, so it is the row that was last before the append and
        // whose divider may be hidden.
        val toRefreshArticle = getItem(dataSize - 1) as Article?
        super.addData(newData)
        // the former last item is no longer last, so its bottom divider is shown again
        if (toRefreshArticle != null && newData.isNotEmpty()) {
            val toRefreshHolder = findViewHolderForItem(toRefreshArticle)
            if (toRefreshHolder != null) {
                toRefreshHolder.itemView.findViewById<View>(R.id.v_btom_div).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the comment count beside the thumbnail. The head-image, text-only and three-image
     * layouts do not call this.
     */
    private fun bindCommentCount(holder: JBaseViewHolder, article: Article) {
        holder.setVisible(R.id.tv_comment_count_and_icon, true)
        holder.setText(R.id.tv_comment_count_and_icon, article.comment_count.toString())
    }


}
