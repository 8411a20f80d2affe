/*
 * Binds category entries into cells sized so five fit across the screen, each showing a bundled
 * icon or a loaded image plus the name. Tapping a cell routes to the classification screen with
 * that category's id.
 */
package com.torvelia.content.widget.exssencechoice.adapter

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.content.R
import com.torvelia.data.model.bean.bean.ClassificationItemEntity
import kotlinx.android.synthetic.main.item_recyler_list_category.view.*

class CategoryAdapter : JBaseAdapter<ClassificationItemEntity>(R.layout.item_recyler_list_category) {
    private var sideMargin = ConvertUtils.dp2px(13f+39f)
    private var screenWidth = ScreenUtils.getScreenWidth() // 屏宽（px）

    override fun convertItem(holder: JBaseViewHolder, item: ClassificationItemEntity) {
        holder.itemView.layoutParams?.apply {
            // For example, a 1080 px screen at density 3 gives a sideMargin of 156 px, so each
            // cell is (1080 - 156) / 5 = 184 px, since integer division drops the remainder.
            width = (screenWidth-sideMargin)/5
            holder.itemView.layoutParams = this
        }
        // A positive resId means a local drawable, so nothing is fetched; otherwise img is loaded
        // with a placeholder.
        if (item.resId>0){
            holder.itemView.iv_category_icon.setImageResource(item.resId)
        }else{
            holder.itemView.iv_category_icon.loadImage(item.img,placeholderResId = R.mipmap.img_defult_tool,imageType = Constants.IMAGE_TYPE_50_AND_50)
        }
        holder.itemView.tv_category_name.text = item.name

        holder.itemView.setOnClickListener {
            ARouter.getInstance().build("/content/all/classification/activity")
                .withString("selectId",item.id).navigation()
        }
    }


}
