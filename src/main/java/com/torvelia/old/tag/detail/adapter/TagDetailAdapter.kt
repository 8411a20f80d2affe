/*
 * Binds each Article to a row from item_widget_tag_content: it fills a fixed label, the title, the
 * intro and a formatted helped-user count, then sets image visibility, the subtitle's end margin
 * and the helper line's anchor from the article's type and image path. convertItem hands every
 * item to bindItemViews, which calls alignHelperBelow last, once visibility is settled. Because
 * rows are reused, each handled branch sets visibility and margin explicitly. Type values other
 * than 0, 1 and 2 set only the texts.
 */
package com.torvelia.old.tag.detail.adapter

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.data.model.bean.Article
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.old.R

class TagDetailAdapter : JBaseAdapter<Article>(R.layout.item_widget_tag_content) {
    override fun convertItem(helper: JBaseViewHolder, item: Article) {
        bindItemViews(helper, item)
    }

    /**
     * Both arguments are asserted non-null with !!, so a null holder or article throws.
     */
    fun bindItemViews(holder: JBaseViewHolder?, data: Article?) {
        holder!!.itemView.findViewById<TextView>(R.id.data_type).text = "攻略"
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = data!!.title
        holder.itemView.findViewById<TextView>(R.id.tv_sub_title).text = data.intro
        holder.itemView.findViewById<TextView>(R.id.tv_helper).text =
                holder.itemView.context.getString(R.string.helped_user_count, data.resolved_num)

        // Types 0 and 2 can show a picture, and type 2 also shows the play overlay. Type 1 is text
        // only.
        if (data.type == 0 || data.type == 2) {
            holder.itemView.findViewById<ShapedImageView>(R.id.img_).visibility = View.VISIBLE
            // The play icon is hidden first and re-shown only for type 2, so a reused row from a
            // type-2 item does not keep it.
            holder.itemView.findViewById<ImageView>(R.id.img_play).visibility = View.GONE
            if (data.type == 2) {
                holder.itemView.findViewById<ImageView>(R.id.img_play).visibility = View.VISIBLE
            }
            (holder.itemView.findViewById<TextView>(R.id.tv_sub_title).layoutParams as ConstraintLayout.LayoutParams).marginEnd =
                    holder.itemView.context.resources.getDimension(R.dimen.padding_12).toInt()
            // With a picture, the subtitle's end margin is padding_12. getDimension returns a
            // float, and toInt truncates it to whole pixels.
            if (!TextUtils.isEmpty(data.img_path)) {
                // The placeholder shows until Glide finishes loading the image into img_.
                Glide.with(holder.itemView.context)
                        .load(data.img_path)
                        .apply(
                                RequestOptions()
                                        .placeholder(R.mipmap.img_defult_imagetag2))
                        .into(holder.itemView.findViewById<ShapedImageView>(R.id.img_))
            } else {
                // This branch covers a null or empty path. It hides the picture and the overlay
                // and widens the margin to padding_16, the same layout type 1 uses.
                holder.itemView.findViewById<ShapedImageView>(R.id.img_).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.img_play).visibility = View.GONE
                (holder.itemView.findViewById<TextView>(R.id.tv_sub_title).layoutParams as ConstraintLayout.LayoutParams)
                        .marginEnd =
                        holder.itemView.context.resources.getDimension(R.dimen.padding_16).toInt()
            }
            // Runs after visibility is set, so the anchor matches the final layout.
            alignHelperBelow(holder, data)
        } else if (data.type == 1) {
            holder.itemView.findViewById<ShapedImageView>(R.id.img_).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.img_play).visibility = View.GONE
            (holder.itemView.findViewById<TextView>(R.id.tv_sub_title).layoutParams as ConstraintLayout.LayoutParams).marginEnd =
                    holder.itemView.context.resources.getDimension(R.dimen.padding_16).toInt()
            alignHelperBelow(holder, data)
        }
    }


    /**
     * Sets which view tv_helper's top is constrained below. It uses img_ whenever img_path is
     * non-empty, otherwise tv_sub_title if the intro has text, otherwise tv_title. For example, an
     * empty path with an empty intro anchors the helper under the title.
     */
    fun alignHelperBelow(helper: JBaseViewHolder, item: Article) {

        val layoutParams =
                (helper.itemView.findViewById<TextView>(R.id.tv_helper).layoutParams as ConstraintLayout.LayoutParams)
        if (TextUtils.isEmpty(item.img_path)) {
            if (!TextUtils.isEmpty(item.intro)) {
                layoutParams.topToBottom = R.id.tv_sub_title
            } else {
                layoutParams.topToBottom = R.id.tv_title

            }
        } else {
            layoutParams.topToBottom = R.id.img_
        }
    }
}
