/*
 * Grid adapter variant that inflates a layout with a cover image and draws the image on top of the
 * base title binding.
 */
package com.torvelia.content.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.content.special.SpecialDataBean

/**
 * 专题文集下的文章（封面加标题）
 */
class GridItemImgAdapter(context: Context) : GridItemAdapter(context) {

    /**
     * This layout must hold both tvGridTitle and ivGridImg, because bind first sets the title
     * through super and then loads the image.
     */
    override val layoutId = R.layout.item_special_grid_img

    override fun bind(view: View, item: SpecialDataBean) {
        super.bind(view, item)
        view.findViewById<ImageView>(R.id.ivGridImg).loadImage(item.img_url, placeholderResId = R.mipmap.img_defult_imagetag2)
    }
}
