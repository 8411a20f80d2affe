/*
 * Image-backed form of the text tag row: each TagInfo becomes an inflated item that shows its name
 * over a loaded icon. The icon's aspect ratio depends on the module's show_cnt. Tapping an item
 * picks a route by the tag's level: a strategy page, a video page, or the tag content page for the
 * owning module. The row keeps its vertical padding, drops its horizontal padding, and is capped
 * at two lines.
 */
package com.torvelia.old.home

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.TagInfo
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.old.R

/**
 * description：带图标签
 */
class ImgTagWidget(context: Context?) : TextTagWidget(context) {
    override fun createView(item: Any): View {
        val view = View.inflate(context, R.layout.include_hot_label_with_img_item, null)
        val tvName = view.findViewById<TextView>(R.id.tv_label_name)
        tvName.text = (item as TagInfo).tagName

        var ssvImg = view.findViewById<ShapedImageView>(R.id.img_bg)
        val layoutParams = ssvImg.layoutParams as ConstraintLayout.LayoutParams
        // show_cnt is parsed as an integer. A value of "3" or more gives the taller 1.5:1 image,
        // while a lower count, or no moduleBean, gives the flatter 2.3:1 image.
        if (moduleBean != null && Integer.parseInt(moduleBean!!.show_cnt) >= 3){
            layoutParams.dimensionRatio = "1.5:1"
        }else{
            layoutParams.dimensionRatio = "2.3:1"
        }
        ssvImg = view.findViewById<ShapedImageView>(R.id.img_bg)
        ssvImg.loadImage(item.tagIcon, 0, R.mipmap.img_defult_imagetag2)
        view.tag = item
        view.setOnClickListener {
            // Levels "2" and "3" open the strategy and video pages, keyed by the related art_id.
            // Any other level opens the tag content list, which reads moduleBean with !! and so
            // needs it set.
            if ((item as TagInfo).level == "2") {
                ARouter.getInstance().build("/content/activity/strategy").withString("artId", item.relationParam!!.art_id).navigation()
            } else if ((item as TagInfo).level == "3") {
                ARouter.getInstance().build("/content/activity/video").withString("artId", item.relationParam!!.art_id!!).navigation()
            } else {
                ARouter.getInstance().build("/old/activity/tagcontent")
                        .withString("tagId", item.tagId)
                        .withString("moduleId", moduleBean!!.modules_id)
                        .withString("moduleName", moduleBean!!.modules_title)
                        .withString("tagName", item.tagName)
                        .withInt("type", 1)
                        .navigation()
            }
        }
        return view
    }

    override fun setContentView(view: View) {
        // Clears the left and right padding and keeps the top and bottom padding.
        view.setPadding(0, view.paddingTop, 0, view.paddingBottom)

    }

    override fun getFlexBoxMaxLines(): Int {
        // Sets the inherited maxLines as well as returning 2, so both agree on a two-line cap.
        maxLines = 2
        return 2
    }
}
