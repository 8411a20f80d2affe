/*
 * Fills a list row's views from an Article, through a companion object whose functions are called
 * with a view holder and need no instance. bindArticle sets the label, text and helper count, then
 * shows or hides the cover and play icon and sets the subtitle's end margin by article type and
 * image path. For types 0, 1 and 2 it ends by calling constrainHelper, which moves the helper
 * count under the lowest visible view.
 */
package com.torvelia.old.raiders

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.data.model.bean.Article
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.old.R

class BindRaiderCommonItem {

    companion object {
        /**
         * Throws if holder, article or article.resolved_num is null. Only dataType "1" writes the
         * data_type label; other values leave it unchanged.
         */
        fun bindArticle(holder: JBaseViewHolder?, dataType: String, article: Article?) {
            when (dataType) {
                "1" ->
                    holder!!.itemView.findViewById<TextView>(R.id.data_type).text = "攻略"
                "2" -> {

                }
                "3" ->
                    Unit
                else -> {

                }
            }
            holder!!.itemView.apply {
                val tvTitle: TextView = findViewById(R.id.tv_title)
                tvTitle.text = article!!.title
                val tvSubTitle: TextView = findViewById(R.id.tv_sub_title)
                tvSubTitle.text = article.intro
                val tvHelper: TextView = findViewById(R.id.tv_helper)
                // The count is turned into a string and put into the helped_user_count format
                // resource.
                tvHelper.text = context.getString(R.string.helped_user_count, article.resolved_num!!.toString())
                val type = article.type
                // Types other than 0, 1 and 2 change none of the cover, play icon, margin or
                // helper constraint, so those views keep their current state.
                if (type == 0 || type == 2) {
                    val imgCover: ShapedImageView = findViewById(R.id.img_)
                    imgCover.visibility = View.VISIBLE
                    val imgPlay: ImageView = findViewById(R.id.img_play)
                    imgPlay.visibility = View.GONE

                    // Type 0 shows the cover without the play icon; type 2 shows both.
                    if (article.type == 2) imgPlay.visibility = View.VISIBLE
                    val updateLayoutParams = tvSubTitle.layoutParams as ConstraintLayout.LayoutParams
                    // A 12-unit margin leaves room beside the subtitle while the cover is shown.
                    updateLayoutParams.marginEnd = context.resources.getDimension(R.dimen.padding_12).toInt()
                    if (!TextUtils.isEmpty(article.img_path)) {
                        // Glide loads the image and shows the img_defult_imagetag2 mipmap if the
                        // load fails.
                        Glide.with(context)
                            .load(article.img_path)
                            .apply(RequestOptions().error(R.mipmap.img_defult_imagetag2))
                            .into(imgCover)
                    } else {
                        // With no image path, type 0 or 2 is laid out like type 1: both images
                        // hidden and a 16-unit margin.
                        imgCover.visibility = View.GONE
                        imgPlay.visibility = View.GONE
                        val layoutParams = tvSubTitle.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.marginEnd = context.resources.getDimension(R.dimen.padding_16).toInt()
                    }
                    constrainHelper(holder, article)
                } else if (type == 1) {
                    val imgCover: ShapedImageView = findViewById(R.id.img_)
                    imgCover.visibility = View.GONE
                    val imgPlay: ImageView = findViewById(R.id.img_play)
                    imgPlay.visibility = View.GONE
                    val updateLayoutParams = tvSubTitle.layoutParams as ConstraintLayout.LayoutParams
                    updateLayoutParams.marginEnd = context.resources.getDimension(R.dimen.padding_16).toInt()
                    constrainHelper(holder, article)
                }
            }
        }

        // Places the helper count below the image, else below the subtitle, else below the title.
        fun constrainHelper(helper: JBaseViewHolder, item: Article) {
            // For example, an empty img_path with intro "abc" sets topToBottom to tv_sub_title. If
            // intro is also empty, it is set to tv_title.
            helper.itemView.apply {
                val tvHelper: TextView = findViewById(R.id.tv_helper)
                val baseViewHolderParams = tvHelper.layoutParams as ConstraintLayout.LayoutParams
                if (TextUtils.isEmpty(item.img_path)) {
                    if (!TextUtils.isEmpty(item.intro)) baseViewHolderParams.topToBottom = R.id.tv_sub_title else baseViewHolderParams.topToBottom = R.id.tv_title
                } else baseViewHolderParams.topToBottom = R.id.img_
            }
        }
    }
}
