/*
 * Binds one tag cell of the image grid: name text, background image, sizes taken from the
 * adapter's width, contentWidth and columnCount, and the edit-mode icon and click handlers.
 * bindItem reuses bindTag for all of this, then in edit mode swaps the delete icon for the add
 * icon. The activity sets those size fields in initView and toggles edit mode, which this class
 * only reads.
 */
package com.torvelia.old.tag

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.old.R

class AllTagImgAdapter(activity: Activity, allTagView: IAllTagView, layoutId: Int) : AllTagAdapter(activity, allTagView, layoutId) {

    override fun bindItem(helper: BaseViewHolder, entity: TagSectionEntity?) {
        bindTag(helper, entity)
        if (isEditMode()) {
            helper.itemView.findViewById<ImageView>(R.id.img_add_or_del_img)
                    .setImageResource(R.drawable.ic_add)
        }
    }

    override fun bindTag(helper: BaseViewHolder, entity: TagSectionEntity?) {
        // entity must not be null; the !! throws before anything is bound.
        helper.itemView.findViewById<TextView>(R.id.tv_label_name).text = entity!!.t.tagName
        if (columnCount >= 4) {
            helper.itemView.findViewById<TextView>(R.id.tv_label_name).textSize = 12f
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_label_name).textSize = 14f
        }
        helper.itemView.findViewById<ShapedImageView>(R.id.img_bg).loadImage(entity.t.tagIcon, placeholderResId = R.mipmap.img_defult_imagetag2)
        if (isEditMode()) {
            helper.itemView.findViewById<ImageView>(R.id.img_add_or_del_img).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.img_add_or_del_img)
                    .setImageResource(R.drawable.ic_delete)
        } else {
            helper.itemView.findViewById<ImageView>(R.id.img_add_or_del_img).visibility = View.GONE
        }
        helper.itemView.findViewById<ConstraintLayout>(R.id.tag_img_layout).layoutParams.width = width
        helper.itemView.findViewById<ShapedImageView>(R.id.img_bg).layoutParams.width = contentWidth
        // Wider grids get a taller image: at contentWidth 229 the height is 152 (229 / 1.5) with
        // three or more columns and 99 (229 / 2.3) with fewer.
        if (columnCount >= 3) {
            helper.itemView.findViewById<ShapedImageView>(R.id.img_bg).layoutParams.height = (helper.itemView.findViewById<ShapedImageView>(R.id.img_bg).layoutParams.width / 1.5f).toInt()
        } else {
            helper.itemView.findViewById<ShapedImageView>(R.id.img_bg).layoutParams.height = (helper.itemView.findViewById<ShapedImageView>(R.id.img_bg).layoutParams.width / 2.3f).toInt()
        }
        helper.itemView.findViewById<ShapedImageView>(R.id.img_bg_cover).layoutParams.width = contentWidth
        // The cover is sized to match the image so it overlays it exactly.
        helper.itemView.findViewById<ShapedImageView>(R.id.img_bg_cover).layoutParams.height = helper.itemView.findViewById<ShapedImageView>(R.id.img_bg).layoutParams.height
        helper.itemView.findViewById<TextView>(R.id.tv_label_name).layoutParams.width = contentWidth
        helper.itemView.findViewById<ImageView>(R.id.img_add_or_del_img).setOnClickListener {
            handleItemAction(entity)
        }
        helper.itemView.setOnClickListener {
            // In edit mode a tap on the cell does nothing and only the icon acts; otherwise isAdd
            // is true when the tag is not yet added.
            if (isEditMode()) {
                return@setOnClickListener
            }
            iAllTagView.openTagContent(entity.t, !entity.isAdded())
        }
    }
}
