/*
 * Shows topic cells whose icons are sized to fit three across the screen, and turns the last cell
 * into a "更多" entry once there are at least three topics. bindTopic first resizes the icon and its
 * mask, then loads the icon and picks the title and mask visibility from the item's position. The
 * click listener reuses that same position. It either switches a SearchActivity host to tab 9 or
 * opens the anthology route with course_id.
 */
package com.torvelia.content.adapter

import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.content.activity.SearchActivity
import com.torvelia.data.model.bean.ucenter.TopicBean
import com.torvelia.library.widget.image.ShapedImageView

class SearchHeaderBestContentAdapter :
    JBaseAdapter<Any>(R.layout.adapter_search_header_best_content) {
    /**
     * Read once when the adapter is created, so later changes in screen width do not affect icon
     * sizes.
     */
    private val screenWidth = ScreenUtils.getScreenWidth()

    private fun isLastPosition(i: Int): Boolean {
        return dataSize - 1 == i
    }

    /**
     * Example: with 3 topics index 2 shows "更多"; with 2 topics both cells show titles.
     */
    private fun hasEnoughItems(): Boolean {
        //超过最大值才显示更多
        return dataSize >= 3
    }

    companion object

    private fun isShowMorePosition(i: Int): Boolean {
        return isLastPosition(i) && hasEnoughItems()
    }

    @Suppress("UNCHECKED_CAST")
    override fun convertItem(holder: JBaseViewHolder, item: Any) {
        bindTopic(holder, item as TopicBean)
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(helper: JBaseViewHolder, item: Any) {
        bindTopic(helper as JBaseViewHolder, item as TopicBean)
    }

    private fun adjustIconSize(holder: JBaseViewHolder) {
        //adjust icon size
        val iconHeader = holder.getView<ImageView>(R.id.iv_search_best_icon)
        val layoutParams = iconHeader.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            val newLayoutParams = layoutParams
            val h = layoutParams.rightMargin
            //space size
            val space = ConvertUtils.dp2px(40f)
            // Three icons share the width left after two side margins, taken from the icon's right
            // margin, and 40dp of gaps. For example, with a 1080px screen, a 30px margin and 40dp
            // = 120px, (1080 − 60 − 120) / 3 = 300px.
            val newWidth = ((screenWidth - h * 2 - space) / 3f).toInt()
            newLayoutParams.width = newWidth
            iconHeader.layoutParams = newLayoutParams
        }
        val showMoreMask = holder.getView<View>(R.id.iv_show_more_mask)
        // The mask keeps its own LayoutParams and takes the icon's size, so its size always matches the icon's.
        showMoreMask.layoutParams = showMoreMask.layoutParams.apply {
            // layoutParams is the same object just edited, so the mask gets the new width; if the
            // params are not ConstraintLayout ones, the mask copies the icon's unchanged size.
            width = layoutParams.width
            height = layoutParams.height
        }
    }

    protected fun bindTopic(helper: JBaseViewHolder, item: TopicBean) {

        adjustIconSize(helper)

        helper.itemView.findViewById<ShapedImageView>(R.id.iv_search_best_icon).loadImage(
            item.course_icon,
            placeholderResId = R.mipmap.img_defult_tool
        )

        // The position comes from getItemPosition on the item and is captured by the click
        // listener below, so a click takes the same branch that chose the label.
        val position = getItemPosition(item)
        if (isShowMorePosition(position)) {
            helper.itemView.findViewById<TextView>(R.id.tv_search_best_title).run {
                text = "更多"
            }
            helper.itemView.findViewById<Group>(R.id.show_more_mask_group).run {
                visibility = View.VISIBLE
            }
        } else {
            helper.itemView.findViewById<Group>(R.id.show_more_mask_group).run {
                visibility = View.GONE
            }
            helper.itemView.findViewById<TextView>(R.id.tv_search_best_title).run {
                text = item.course_name
            }
        }

        //item click
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (isShowMorePosition(position)) {
                    val context = mContext
                    if (context is SearchActivity) {
                        // Tab 9 is selected only when the host is a SearchActivity; otherwise the
                        // "更多" cell's click does nothing.
                        context.selectTab(9)
                    }
                } else {
                    navigateWithParams("/content/activity/anthology", arrayOf("course_id"), item.course_id)
                }
            }
        })
    }
}
