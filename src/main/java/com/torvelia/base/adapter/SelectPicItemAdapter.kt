/*
 * Shows selected LocalMedia pictures in square cells, each a third of the screen width after 54dp
 * of spacing. Each cell loads the compressed path when the media is compressed and the original
 * path otherwise. Tapping a cell opens PictureExtPreviewActivity with every picture's path and the
 * tapped holder's adapterPosition. Tapping the delete icon only reports the item to the listener
 * registered with setClickListener; the adapter does not remove anything itself.
 */
package com.torvelia.base.adapter

import android.support.constraint.ConstraintLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.base.R
import com.torvelia.base.activity.PictureExtPreviewActivity
import com.torvelia.base.loadImage
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.item_list_select_pic.view.*

class SelectPicItemAdapter : JBaseAdapter<LocalMedia>(layoutResId = R.layout.item_list_select_pic) {

    private var clickListener: OnSelectPicClickListener? = null

    val selectPicClickListener: OnSelectPicClickListener?
        get() = clickListener

    interface OnSelectPicClickListener {
        fun onDelete(item: LocalMedia)
    }

    // The screen width and spacing are read once, when the adapter is created, and are not updated
    // later.
    private var screenWidth = ScreenUtils.getScreenWidth()
    private var spacingPx = ConvertUtils.dp2px(54f)

    override fun convertItem(helper: JBaseViewHolder, item: LocalMedia) {
        convertPicItem(helper, item)
    }

    private fun convertPicItem(helper: JBaseViewHolder, item: LocalMedia) {
        // three pictures per row
        val layoutParams = helper.itemView.iv_add.layoutParams as ConstraintLayout.LayoutParams
        // Integer division, so any remainder is dropped. For example, a 1080px screen with 54dp =
        // 162px gives (1080 - 162) / 3 = 306px per side.
        val width = (screenWidth - spacingPx) / 3
        layoutParams.height = width
        layoutParams.width = width
        helper.itemView.iv_add.layoutParams = layoutParams

        helper.itemView.iv_add.loadImage(if (item.isCompressed) item.compressPath else item.path, 0,
                R.drawable.ic_pic_xxhdpi, 0, false)
        helper.itemView.iv_add.setOnClickListener {
            val pics = arrayListOf<String>()
            // Paths are rebuilt from the current data on every tap, so the preview reflects
            // additions and removals made after binding.
            data.forEach {
                pics.add(if (it.isCompressed) it.compressPath else it.path)
            }
            PictureExtPreviewActivity.start(mContext, helper.adapterPosition, pics)
        }
        helper.itemView.iv_delete.setOnClickListener {
            // Nothing happens when no listener has been set.
            selectPicClickListener?.onDelete(item)
        }
    }

    fun setClickListener(listener: OnSelectPicClickListener) {
        clickListener = listener
    }
}
