/*
 * Binds topic rows with an icon, a name and an include/remove button whose look follows
 * is_include_art. Tapping the button reports the row position and course id to the registered
 * OnDeleteClickLister, and tapping the row opens the anthology screen. The click itself does not
 * change the flag. The listener's owner later calls setIncluded or setNotIncluded, which updates
 * is_include_art in mData and rebinds only that row.
 */
package com.torvelia.jihe.ucenter.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.ucenter.TopicBean
import com.torvelia.library.widget.image.ShapedImageView
import com.alibaba.android.arouter.launcher.ARouter

import jihe.jwhd.com.ucenter.R

class IncludeAdapter : JBaseAdapter<TopicBean>(R.layout.adapter_item_include) {

    override fun convertItem(helper: JBaseViewHolder, item: TopicBean) = bindTopic(helper, item)

    protected fun bindTopic(helper: JBaseViewHolder, item: TopicBean) {
        helper.itemView.findViewById<ShapedImageView>(R.id.iv_icon).loadImage(item.course_icon, placeholderResId = R.mipmap.img_defult_imagetag1)
        helper.itemView.findViewById<TextView>(R.id.tv_title).text = item.course_name

        //处理删除按钮
        if (item.is_include_art == 1) {//有收录
            helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_include).setBackgroundResource(R.drawable.sp_delete_bg)
            helper.itemView.findViewById<TextView>(R.id.tv_include).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff3b30))
            helper.itemView.findViewById<TextView>(R.id.tv_include).text = "移除"
        } else {//无收录
            helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_include).setBackgroundResource(R.drawable.sp_include_bg)
            helper.itemView.findViewById<TextView>(R.id.tv_include).setTextColor(ContextCompat.getColor(mContext, R.color.color_0e8feb))
            helper.itemView.findViewById<TextView>(R.id.tv_include).text = "收入"
        }
        // With no listener set, the tap does nothing. The flag and adapterPosition are read at
        // click time, so the branch and position match the row's current state.
        helper.itemView.findViewById<TextView>(R.id.tv_include).setOnClickListener {
            if (deleteListener != null)
                if (item.is_include_art == 1) {
                    deleteListener?.onRemoveClick(helper.adapterPosition, item.course_id)
                } else {
                    deleteListener?.onIncludeClick(helper.adapterPosition, item.course_id)
                }
        }


        // The anthology screen gets the course id plus a flag marking it as the user's own special
        // detail.
        helper.itemView.findViewById<LinearLayout>(R.id.mainView).setOnClickListener {
            ARouter.getInstance().build("/content/activity/anthology")
                .withString("course_id", item.course_id)
                .withBoolean("is_my_special_detail", true)
                .navigation()
        }

    }

    /**
     * Set by setOnDeleteClickListener; a later call replaces the earlier listener.
     */
    private var deleteListener: OnDeleteClickLister? = null

    interface OnDeleteClickLister {
        fun onIncludeClick(position: Int, courseId: String)
        fun onRemoveClick(position: Int, courseId: String)
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        deleteListener = listener
    }

    /**
     * Out-of-range positions are ignored, such as -1 (RecyclerView.NO_POSITION) or dataSize
     * itself.
     */
    fun setNotIncluded(position: Int) {
        if (position>=0 && dataSize > position) {
            mData[position].is_include_art = 0
            notifyItemChanged(position)
        }
    }

    fun setIncluded(position: Int) {
        if (position>=0 && dataSize > position) {
            mData[position].is_include_art = 1
            notifyItemChanged(position)
        }
    }
}
