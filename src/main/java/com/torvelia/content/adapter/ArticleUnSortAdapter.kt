/*
 * Shows anthology article items as a list, choosing a custom view class for each item style and
 * wiring clicks on it. Each style constant is registered as both item type and layout id, so
 * getItemView can switch on it to build the view, and bindItem casts the holder's view back to
 * that same class. bindItem copies the adapter's courseId onto every item and tags the clickable
 * layout with the item, which onTagClick turns into navigation. If setAuthor(true) was called
 * before binding, a long press opens a delete dialog, and confirming it reaches the listener given
 * to setOnDeleteClickListener.
 */
package com.torvelia.content.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.JMultiItemAdapter
import com.torvelia.base.navigateWithParams
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.content.R
import com.torvelia.content.widget.special.ArticleDisOrderNoImgView
import com.torvelia.content.widget.special.ArticleDisOrderVideoView
import com.torvelia.content.widget.special.ArticleSortView
import com.torvelia.data.model.bean.content.special.AnthologyItemBean

/**
 *  Description: 代表布局模式下的文章适配器
 */
class ArticleUnSortAdapter : JMultiItemAdapter<AnthologyItemBean>() {
    /**
     * Written into each item when it is bound, so it must be set before binding; it then flows on
     * to the strategy screen and to onItemDelete.
     */
    var courseId: String = ""

    /**
     * Read only in bindItem, so a change affects rows bound afterwards; rows already bound keep
     * whatever long-click handler they got.
     */
    private var isAuthor = false

    /**
     * Stays null until setOnDeleteClickListener is called; until then a confirmed delete does
     * nothing.
     */
    private var deleteListener: OnDeleteClickListener? = null

    init {
        // The style doubles as the layout id that getItemView receives, so every style added here
        // needs a matching branch there and in bindItem.
        addItemType(AnthologyItemBean.STYLE_NO_IMG, AnthologyItemBean.STYLE_NO_IMG)
        addItemType(AnthologyItemBean.STYLE_ONE_IMG, AnthologyItemBean.STYLE_ONE_IMG)
        addItemType(AnthologyItemBean.STYLE_BIG_IMG, AnthologyItemBean.STYLE_BIG_IMG)
        addItemType(AnthologyItemBean.STYLE_VIDEO, AnthologyItemBean.STYLE_VIDEO)
        addItemType(AnthologyItemBean.STYLE_THREE_IMG, AnthologyItemBean.STYLE_THREE_IMG)
        addItemType(AnthologyItemBean.STYLE_SORT_LIST, AnthologyItemBean.STYLE_SORT_LIST)

    }

    override fun convertItem(helper: JBaseViewHolder, item: AnthologyItemBean) {
        bindItem(helper, item as AnthologyItemBean)
    }

    override fun convert(helper: JBaseViewHolder, item: AnthologyItemBean) {
        bindItem(helper as JBaseViewHolder, item as AnthologyItemBean)
    }

    fun setAuthor(isAuthor: Boolean) {
        this.isAuthor = isAuthor
    }


    /**
     * Groups styles by view class: STYLE_NO_IMG, STYLE_BIG_IMG and STYLE_THREE_IMG share
     * ArticleDisOrderNoImgView, STYLE_ONE_IMG and STYLE_VIDEO share ArticleDisOrderVideoView, and
     * any id not listed falls back to the base adapter's view.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val view: View
        when (layoutResId) {
            AnthologyItemBean.STYLE_NO_IMG, AnthologyItemBean.STYLE_BIG_IMG,
            AnthologyItemBean.STYLE_THREE_IMG -> view = ArticleDisOrderNoImgView(mContext)
            AnthologyItemBean.STYLE_ONE_IMG, AnthologyItemBean.STYLE_VIDEO -> view =
                ArticleDisOrderVideoView(mContext)
            AnthologyItemBean.STYLE_SORT_LIST -> view = ArticleSortView(mContext)
            else -> view = super.getItemView(layoutResId, parent)
        }
        return view
    }

    /**
     * The item is the tag set in bindItem. Only STYLE_VIDEO items open the video screen, with
     * art_id alone; all other styles open the strategy screen, with art_id and the courseId copied
     * on at bind time.
     */
    override fun onTagClick(item: Any, position: Int) {
        super.onTagClick(item, position)
        val bean = item as AnthologyItemBean
        if (bean.itemType == AnthologyItemBean.STYLE_VIDEO) {
            navigateWithParams("/content/activity/video", arrayOf("artId"), bean.art_id)
        } else {
            navigateWithParams("/content/activity/strategy", arrayOf("artId", "course_id"), bean.art_id, bean.courseId)
        }
    }


    /**
     * Each branch casts itemView to the class getItemView built for the same style, so the two
     * switches must stay in step or the cast throws ClassCastException. The branches differ only
     * in the layout id they look up and the style they pass on.
     */
    protected fun bindItem(helper: JBaseViewHolder, item: AnthologyItemBean) {
        item.courseId = courseId

        when (item.itemType) {
            AnthologyItemBean.STYLE_NO_IMG -> {
                val itemView = helper.itemView as ArticleDisOrderNoImgView
                // The adapter itself is the click listener, and the tag set next carries the bean
                // to the click handling.
                itemView.findViewById<LinearLayout>(R.id.layoutMain).setOnClickListener(this)
                itemView.findViewById<LinearLayout>(R.id.layoutMain).tag = item
                itemView.bindAnthologyItem(AnthologyItemBean.STYLE_NO_IMG, item)
                if (isAuthor) {
                    // The position is captured now and passed unchanged to onItemDelete when the
                    // dialog is confirmed.
                    setDeleteLongClick(itemView.findViewById<LinearLayout>(R.id.layoutMain), helper.adapterPosition, item)
                }
            }
            AnthologyItemBean.STYLE_ONE_IMG -> {
                val itemView = helper.itemView as ArticleDisOrderVideoView
                itemView.findViewById<LinearLayout>(R.id.videoItemLayout).setOnClickListener(this)
                itemView.findViewById<LinearLayout>(R.id.videoItemLayout).tag = item
                itemView.bindAnthologyItem(AnthologyItemBean.STYLE_ONE_IMG, item)
                if (isAuthor) {
                    setDeleteLongClick(itemView.findViewById<LinearLayout>(R.id.videoItemLayout), helper.adapterPosition, item)
                }
            }
            AnthologyItemBean.STYLE_BIG_IMG -> {
                val itemView = helper.itemView as ArticleDisOrderNoImgView
                itemView.findViewById<LinearLayout>(R.id.layoutMain).setOnClickListener(this)
                itemView.findViewById<LinearLayout>(R.id.layoutMain).tag = item
                itemView.bindAnthologyItem(AnthologyItemBean.STYLE_BIG_IMG, item)
                if (isAuthor) {
                    setDeleteLongClick(itemView.findViewById<LinearLayout>(R.id.layoutMain), helper.adapterPosition, item)
                }
            }
            AnthologyItemBean.STYLE_VIDEO -> {
                val itemView = helper.itemView as ArticleDisOrderVideoView
                itemView.findViewById<LinearLayout>(R.id.videoItemLayout).setOnClickListener(this)
                itemView.findViewById<LinearLayout>(R.id.videoItemLayout).tag = item
                itemView.bindAnthologyItem(AnthologyItemBean.STYLE_VIDEO, item)
                if (isAuthor) {
                    setDeleteLongClick(itemView.findViewById<LinearLayout>(R.id.videoItemLayout), helper.adapterPosition, item)
                }
            }
            AnthologyItemBean.STYLE_THREE_IMG -> {
                val itemView = helper.itemView as ArticleDisOrderNoImgView
                itemView.findViewById<LinearLayout>(R.id.layoutMain).setOnClickListener(this)
                itemView.findViewById<LinearLayout>(R.id.layoutMain).tag = item
                itemView.bindAnthologyItem(AnthologyItemBean.STYLE_THREE_IMG, item)
                if (isAuthor) {
                    setDeleteLongClick(itemView.findViewById<LinearLayout>(R.id.layoutMain), helper.adapterPosition, item)
                }
            }
            AnthologyItemBean.STYLE_SORT_LIST -> {
                val itemView = helper.itemView as ArticleSortView
                itemView.findViewById<LinearLayout>(R.id.articleItemMain).setOnClickListener(this)
                itemView.findViewById<LinearLayout>(R.id.articleItemMain).tag = item
                // Unlike the other views, the sort-list view gets the row position, not the style.
                itemView.bind(helper.adapterPosition, item)
                if (isAuthor) {
                    setDeleteLongClick(itemView.findViewById<LinearLayout>(R.id.articleItemMain), helper.adapterPosition, item)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows it. The dialog's click
     * listener reports pos, art_id and courseId as they were when the row was bound.
     */
    fun setDeleteLongClick(v: View, pos: Int, item: AnthologyItemBean) {
        v.setOnLongClickListener {
            // 给删除文章逻辑写入
            DialogUtils.showDeleteDialog(mContext, View.OnClickListener {
                if (deleteListener != null) {
                    deleteListener?.onItemDelete(pos, item.art_id, item.courseId)
                }
            })
            true
        }
    }

    override fun setOnItemLongClick(itemView: View?, position: Int): Boolean {
        return super.setOnItemLongClick(itemView, position)
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        this.deleteListener = listener
    }

    /**
     * Gets the row position, article id and course id of a delete confirmed in the dialog.
     */
    interface OnDeleteClickListener {
        fun onItemDelete(pos: Int, artId: String, courseId: String)
    }
}
