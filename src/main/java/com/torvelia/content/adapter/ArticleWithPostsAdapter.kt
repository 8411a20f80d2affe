/*
 * Binds a mixed list of collected entries, where each entry carries either an article (art_data)
 * or a post (inv_data). convertItem picks the path by checking whether art_data is null. Posts go
 * through bindPosts into a PostsItemView, where a row tap opens the post detail and like taps are
 * routed to listClickListener. Articles are bound to the code-built view that getItemView created
 * for their style, with the article stored as the view's tag so that onTagClick can choose the
 * destination screen. When setAuthor(true) is in effect at bind time, long presses open a delete
 * dialog whose confirm callback reports to deleteListener. togglePraise flips a post's local like
 * state.
 */
package com.torvelia.content.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.JMultiItemAdapter
import com.torvelia.base.navigateWithParams
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.widget.PostsItemView
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.content.R
import com.torvelia.content.widget.special.ArticleDisOrderNoImgView
import com.torvelia.content.widget.special.ArticleDisOrderVideoView
import com.torvelia.content.widget.special.ArticleSortView
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.content.special.AnthologyItemBean
import com.torvelia.data.model.bean.content.special.MyArticleCollectedDetail

class ArticleWithPostsAdapter :JMultiItemAdapter<MyArticleCollectedDetail>() {
    /**
     * Read on each bind, so a change only reaches rows bound after it.
     */
    private var isAuthor = false
    private var deleteListener: OnDeleteClickListener? = null
    /**
     * Written onto every article before binding, and sent as the courseId for post deletions.
     */
    var courseId = ""

    /**
     * Each article style is registered with its own style constant as the layout id, so
     * getItemView receives that constant and builds the view in code; type 7 uses a real layout
     * resource.
     */
    init {
        addItemType(AnthologyItemBean.STYLE_NO_IMG,AnthologyItemBean.STYLE_NO_IMG)
        addItemType(AnthologyItemBean.STYLE_ONE_IMG,AnthologyItemBean.STYLE_ONE_IMG)
        addItemType(AnthologyItemBean.STYLE_BIG_IMG,AnthologyItemBean.STYLE_BIG_IMG)
        addItemType(AnthologyItemBean.STYLE_VIDEO,AnthologyItemBean.STYLE_VIDEO)
        addItemType(AnthologyItemBean.STYLE_THREE_IMG,AnthologyItemBean.STYLE_THREE_IMG)
        addItemType(AnthologyItemBean.STYLE_SORT_LIST,AnthologyItemBean.STYLE_SORT_LIST)
        addItemType(7,R.layout.adapter_item_posts)
    }

    fun setAuthor(author: Boolean) {
        isAuthor = author
    }

    override fun convertItem(helper: JBaseViewHolder, item: MyArticleCollectedDetail) {
        val artData = item.art_data
        // An entry without art_data is treated as a post even when inv_data is also null;
        // bindPosts then returns early and no long press is attached.
        if (artData == null) {
            val invData =  item.inv_data
            // The position from getItemPosition is captured into the click listeners, while the
            // long press below uses adapterPosition.
            bindPosts(helper, invData, getItemPosition(item))
            if (isAuthor && invData != null) {
                val view = helper.getView<View>(R.id.community_home_item_view)
                bindPostsLongClick(view, helper.adapterPosition, invData)
            }
        } else {
            // Setting this first means the tag and the long-press callback below both carry the
            // adapter's courseId.
            artData.courseId = courseId
            // Each branch casts itemView to the class that getItemView built for the same
            // constant. NO_IMG, BIG_IMG and THREE_IMG share ArticleDisOrderNoImgView, while
            // ONE_IMG and VIDEO share ArticleDisOrderVideoView. If the two mappings disagree, the
            // cast throws ClassCastException.
            val itemType: Int = item.itemType
            // The tag holds the article, so onTagClick, which casts its tag to AnthologyItemBean,
            // can read the style, the id and the courseId.
            if (itemType == AnthologyItemBean.STYLE_NO_IMG) {
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain)
                    .setOnClickListener(this)
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain).tag = artData
                (helper.itemView as ArticleDisOrderNoImgView).bindAnthologyItem(AnthologyItemBean.STYLE_NO_IMG, artData)
                if (isAuthor) {
                    bindArticleLongClick((helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(
                        R.id.layoutMain
                    ), helper.adapterPosition, artData)
                }
            } else if (itemType == AnthologyItemBean.STYLE_ONE_IMG) {
                (helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(R.id.videoItemLayout)
                    .setOnClickListener(this)
                (helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(R.id.videoItemLayout).tag = artData
                (helper.itemView as ArticleDisOrderVideoView).bindAnthologyItem(AnthologyItemBean.STYLE_ONE_IMG, artData)
                if (isAuthor) {
                    bindArticleLongClick((helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(
                        R.id.videoItemLayout
                    ), helper.adapterPosition, artData)
                }
            } else if (itemType == AnthologyItemBean.STYLE_BIG_IMG) {
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain)
                    .setOnClickListener(this)
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain).tag = artData
                (helper.itemView as ArticleDisOrderNoImgView).bindAnthologyItem(AnthologyItemBean.STYLE_BIG_IMG, artData)
                if (isAuthor) {
                    bindArticleLongClick((helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(
                        R.id.layoutMain
                    ), helper.adapterPosition, artData)
                }
            } else if (itemType == AnthologyItemBean.STYLE_VIDEO) {
                (helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(R.id.videoItemLayout)
                    .setOnClickListener(this)
                (helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(R.id.videoItemLayout).tag = artData
                (helper.itemView as ArticleDisOrderVideoView).bindAnthologyItem(AnthologyItemBean.STYLE_VIDEO, artData)
                if (isAuthor) {
                    bindArticleLongClick((helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(
                        R.id.videoItemLayout
                    ), helper.adapterPosition, artData)
                }
            }  else if (itemType == AnthologyItemBean.STYLE_THREE_IMG) {
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain)
                    .setOnClickListener(this)
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain).tag = artData
                (helper.itemView as ArticleDisOrderNoImgView).bindAnthologyItem(AnthologyItemBean.STYLE_THREE_IMG, artData)
                if (isAuthor) {
                    bindArticleLongClick((helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(
                        R.id.layoutMain
                    ), helper.adapterPosition, artData)
                }
            } else if (itemType == AnthologyItemBean.STYLE_SORT_LIST) {
                (helper.itemView as ArticleSortView).findViewById<LinearLayout>(R.id.articleItemMain)
                    .setOnClickListener(this)
                (helper.itemView as ArticleSortView).findViewById<LinearLayout>(R.id.articleItemMain).tag = artData
                (helper.itemView as ArticleSortView).bind(helper.adapterPosition, artData)
                if (isAuthor) {
                    bindArticleLongClick((helper.itemView as ArticleSortView).findViewById<LinearLayout>(
                        R.id.articleItemMain
                    ), helper.adapterPosition, artData)
                }
            }
        }
    }
    /**
     * Optional; every call on it is null-safe, and the post detail navigation happens whether or
     * not it is set.
     */
    var listClickListener :OnListClickListener? = null

    private fun bindPosts(
        holder: JBaseViewHolder,
        invData: InvDataEntity?,
        position: Int
    ) {
        // Posts without inv_data get no binding and no listeners.
        if (invData == null) return
        val view: View = holder.itemView
        if (view is PostsItemView) {
            view.bindData2(invData, position, 9)
            // A row tap opens the post detail route with the post id, then notifies the listener
            // with the position captured at bind time.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ARouter.getInstance().build("/community/postsdetail/activity").withString(
                        "posts_id_detail",
                        invData.invi_id
                    ).navigation()
                    listClickListener?.onPostsClick(position, invData.invi_id)
                }
            })

            holder.getView<View>(R.id.tv_point2).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only runs for a logged-in user. An is_point of 1 means already liked, so the
                    // listener is asked to cancel; any other value asks it to like. The adapter's
                    // data stays unchanged here, since togglePraise is what updates it.
                    runIfLoggedIn {
                        if (invData.is_point == 1) {
                            listClickListener?.onCancelPoint(invData.invi_id)
                        } else {
                            listClickListener?.onPoint(invData.invi_id)
                        }
                    }
                }
            })
            // The close control is always hidden in this list.
            holder.getView<View>(R.id.iv_close2).visibility = View.GONE
        }
    }

    /**
     * Flips the like state of the first entry whose data_id equals postsId. From liked, is_point
     * becomes 0 and point_praise drops by one but not below zero (for example 0 becomes -1 and is
     * clamped back to 0). Otherwise point_praise rises by one and is_point becomes 1, so 4 becomes
     * 5. The matched entry must have inv_data, because the !! accesses throw otherwise.
     */
    fun togglePraise(postsId: String) {
        if (data.size > 0) {
            var i = 0
            val size = data.size
            while (i < size) {
                if ((data[i] as MyArticleCollectedDetail).data_id.equals(postsId)) {
                    if ((data[i] as MyArticleCollectedDetail).inv_data?.is_point == 1) {
                        (data[i] as MyArticleCollectedDetail).inv_data?.is_point = 0
                        (data[i] as MyArticleCollectedDetail).inv_data!!.point_praise--
                        if (((data[i] as MyArticleCollectedDetail).inv_data?.point_praise ?: 0) < 0) (data[i] as MyArticleCollectedDetail).inv_data?.point_praise =
                            0
                    } else {
                        (data[i] as MyArticleCollectedDetail).inv_data!!.point_praise =
                            (data[i] as MyArticleCollectedDetail).inv_data!!.point_praise + 1
                        (data[i] as MyArticleCollectedDetail).inv_data?.is_point = 1
                    }
                    // Stops at the first match, so later entries with the same data_id are left
                    // unchanged.
                    break
                }
                i++
            }
            // Redraws the whole list, even when no entry matched.
            notifyDataSetChanged()
        }
    }

    /**
     * Callbacks from post rows; invID is the post's invi_id.
     */
    interface OnListClickListener {
        fun onPostsClick(position: Int, invID: String)

        fun onPoint(invID: String)

        fun onCancelPoint(invID: String)
    }

    /**
     * The long press consumes the event by returning true. On confirm, the dialog reports the
     * article's art_id and courseId with isPosts false. The position is the value captured at bind
     * time.
     */
    fun bindArticleLongClick(v: View, position: Int, item: AnthologyItemBean) {
        v.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                DialogUtils.showDeleteDialog(mContext, View.OnClickListener {
                    if (deleteListener != null) {
                        deleteListener?.onDelete(position, item.art_id, item.courseId, false)
                    }
                })
                return true
            }
        })
    }
    /**
     * Uses the same dialog flow for posts, but reports invi_id and the adapter-level courseId with
     * isPosts true.
     */
    private fun bindPostsLongClick(
        view: View,
        position: Int,
        invData: InvDataEntity
    ) {
        view.setOnLongClickListener(View.OnLongClickListener {
            DialogUtils.showDeleteDialog(mContext, View.OnClickListener {
                if (deleteListener != null) {
                    deleteListener?.onDelete(position, invData.invi_id, courseId, true)
                }
            })
            true
        })
    }

    /**
     * Article style constants arrive here as layout ids and are turned into code-built views; any
     * other id, such as the posts layout for type 7, is left to the base class.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val view: View
        view = if (layoutResId == AnthologyItemBean.STYLE_NO_IMG || layoutResId == AnthologyItemBean.STYLE_BIG_IMG || layoutResId == AnthologyItemBean.STYLE_THREE_IMG) {
            ArticleDisOrderNoImgView(mContext)
        } else if (layoutResId == AnthologyItemBean.STYLE_ONE_IMG || layoutResId == AnthologyItemBean.STYLE_VIDEO) {
            ArticleDisOrderVideoView(mContext)
        } else if (layoutResId == AnthologyItemBean.STYLE_SORT_LIST) {
            ArticleSortView(mContext)
        }else super.getItemView(layoutResId, parent)
        return view
    }

    /**
     * Video articles open the video screen with artId only; every other style opens the strategy
     * screen with artId and courseId. The cast expects an AnthologyItemBean, which is the tag that
     * convertItem sets on article rows.
     */
    override fun onTagClick(tag: Any, position: Int) {
        super.onTagClick(tag, position)
        val anthologyItemBean = tag as AnthologyItemBean
        if (anthologyItemBean.itemType == AnthologyItemBean.STYLE_VIDEO) {
            navigateWithParams("/content/activity/video",arrayOf("artId"),anthologyItemBean.art_id)
        } else {
            navigateWithParams("/content/activity/strategy",arrayOf("artId","course_id"),anthologyItemBean.art_id,anthologyItemBean.courseId)
        }
    }

    override fun setOnItemLongClick(v: View?, position: Int): Boolean {
        return super.setOnItemLongClick(v, position)
    }
    /**
     * Must be set before the dialog is confirmed; without it, confirming does nothing.
     */
    fun setDeleteListener(onDeleteClickListener: OnDeleteClickListener) {
        deleteListener = onDeleteClickListener
    }

    interface OnDeleteClickListener {
        /**
         * @param artId    isPosts时对应invId
         * @param isPosts  是否是用户回帖主题贴
         */
        fun onDelete(position: Int, artId: String, courseId: String, isPosts: Boolean)
    }
}
