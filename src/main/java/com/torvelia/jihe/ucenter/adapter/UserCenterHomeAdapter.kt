/*
 * Binds a mixed list of user-center home entries, each carrying either article data or community
 * post data, into an article layout or a posts layout. bindItem sends entries without article data
 * to bindPostsItem. For articles it resets the optional views, picks one thumbnail arrangement,
 * anchors the meta line and sets a click route by article type. An optional ExtraConfig (set
 * through setExtraConfig) changes the meta text, head image, statistics and divider, while
 * OnListClickListener receives post clicks and praise requests. Dividers are thickened where an
 * article row meets a post row, and addData redoes this for the previous last row because it now
 * has a neighbour.
 */
package com.torvelia.jihe.ucenter.adapter

import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvelia.Constants
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.JMultiItemAdapter
import com.torvelia.base.widget.PostsItemView
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.ucenter.UserCenterHomeData
import com.torvelia.library.util.DateUtil
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.vendor.UmengStatisticsMgr
import jihe.jwhd.com.ucenter.R

class UserCenterHomeAdapter : JMultiItemAdapter<MultiItemEntity>() {

    /**
     * Every article style shares one layout, so one holder type must be able to show every
     * thumbnail arrangement; view type 7 gets the separate posts layout.
     */
    init {
        addItemType(Article.STYLE_NO_IMG, R.layout.adapter_user_center_profile_article)
        addItemType(Article.STYLE_BIG_IMG, R.layout.adapter_user_center_profile_article)
        addItemType(Article.STYLE_THREE_IMG, R.layout.adapter_user_center_profile_article)
        addItemType(Article.STYLE_ONE_IMG, R.layout.adapter_user_center_profile_article)
        addItemType(Article.STYLE_VIDEO, R.layout.adapter_user_center_profile_article)
        addItemType(Article.ARTICLE_TYPE_VIDEO, R.layout.adapter_user_center_profile_article)
        //帖子类型
        addItemType(7, R.layout.adapter_item_posts)
    }

    /**
     * While null, rows show the game name, no head image, no statistics events, and dividers
     * depend only on list position.
     */
    private var extraConfig: ExtraConfig? = null
    private var clickListener: OnListClickListener? = null

    /**
     * Both binding entry points cast to UserCenterHomeData, so any other MultiItemEntity added
     * here fails with a ClassCastException.
     */
    override fun convertItem(helper: JBaseViewHolder, item: MultiItemEntity) {
        bindItem(helper, item as UserCenterHomeData)
    }

    override fun convert(helper: JBaseViewHolder, item: MultiItemEntity) {
        bindItem(
            helper as JBaseViewHolder,
            item as UserCenterHomeData
        )
    }

    /**
     * Handles one row; the article branch fills the layout, then the divider logic at the end runs
     * for both kinds of rows.
     */
    protected fun bindItem(helper: JBaseViewHolder, item: UserCenterHomeData) {
        val article = item.art_data
        // No article data means a post row; updateDivideLine still runs even when bindPostsItem
        // returned early for missing post data.
        if (article == null) {
            bindPostsItem(helper, item.inv_data, getItemPosition(item))
            updateDivideLine(helper, item)
            return
        }
        val holder = helper as JBaseViewHolder
        //设置title
        holder.setText(R.id.tv_title, article.title)

        //设置简讯
        holder.setText(R.id.tv_desc, article.intro)
        holder.setGone(R.id.tv_desc, false)

        // Holders are recycled, so every optional view is hidden first and each branch below
        // re-shows only the views it uses.
        holder.setGone(R.id.ly_multi_thumb, false)
        holder.setGone(R.id.iv_thumb_video, false)
        holder.setGone(R.id.iv_thumb, false)
        holder.setGone(R.id.tv_desc, false)
        holder.setGone(R.id.iv_head_image, false)
        holder.setGone(R.id.iv_head_play, false)
        holder.setGone(R.id.tv_comment_count_and_icon, false)//默认隐藏评论

        val extra = extraConfig
        // The head image only appears with a config whose showHeadImage is overridden, since the
        // default returns false.
        if (!article.headImgPath.isNullOrEmpty() && extra != null && extra.showHeadImage()) {
            //设置左边小图
            holder.setVisible(R.id.iv_head_image, true)
            val imageView = holder.getView<View>(R.id.iv_head_image) as ImageView
            imageView.loadImage(
                article.headImgPath,
                placeholderResId = R.mipmap.img_defult_imagetag1,
                imageType = Constants.IMAGE_TYPE_375_AND_168
            )
            // Type 2 is handled as video in both the head-image and thumbnail branches and in the
            // click route below.
            if (article.type == 2) {
                //视频类型
                holder.setGone(R.id.iv_head_play, true)
            }
        } else {
            // Precedence is img_path first, then three or more art_imgs for the grid, then one or
            // two for a single thumb using the first, else the intro text; e.g. empty img_path
            // with two art_imgs shows art_imgs[0] alone.
            if (article.type != 2) {
                //文章类型
                if (!article.img_path.isNullOrEmpty()) {
                    //设置单张大图
                    holder.setVisible(R.id.iv_thumb, true)
                    setCommentCount(holder, article)
                    val imageView = holder.getView<ImageView>(R.id.iv_thumb)
                    imageView.loadImage(article.img_path, placeholderResId = R.mipmap.img_defult_imagetag1)
                } else if (article.art_imgs?.size() ?: 0 >= 3) {
                    //设置多张大图
                    holder.setVisible(R.id.ly_multi_thumb, true)
                    setCommentCount(holder, article)
                    // Pins the comment count's end to the grid's end so it lines up under the
                    // three images.
                    alignCommentCountEnd(holder)
                    val imageView1 = holder.getView<ImageView>(R.id.iv_thumb_group_1)
                    imageView1.loadImage(article.art_imgs?.get(0)?.asString, placeholderResId = R.mipmap.img_defult_imagetag1)
                    val imageView2 = holder.getView<ImageView>(R.id.iv_thumb_group_2)
                    imageView2.loadImage(article.art_imgs?.get(1)?.asString, placeholderResId = R.mipmap.img_defult_imagetag1)
                    val imageView3 = holder.getView<ImageView>(R.id.iv_thumb_group_3)
                    imageView3.loadImage(article.art_imgs?.get(2)?.asString, placeholderResId = R.mipmap.img_defult_imagetag1)
                } else if (article.art_imgs?.size() ?: 0 > 0) {
                    //设置单张大图
                    holder.setVisible(R.id.iv_thumb, true)
                    setCommentCount(holder, article)
                    val imageView = holder.getView<ImageView>(R.id.iv_thumb)
                    imageView.loadImage(article.art_imgs?.get(0)?.asString, placeholderResId = R.mipmap.img_defult_imagetag1)
                } else {
                    //设置显示简介
                    holder.setVisible(R.id.tv_desc, true)
                }
            } else {
                //视频类型
                setCommentCount(holder, article)
                holder.setVisible(R.id.iv_thumb_video, true)
                holder.setVisible(R.id.iv_thumb, true)
                val imageView = holder.getView<View>(R.id.iv_thumb) as ImageView
                imageView.loadImage(article.img_path, placeholderResId = R.mipmap.img_defult_imagetag1)
            }

        }

        //根据缩略图是否显示调整评论数的约束
        val layoutParams = holder.getView<TextView>(R.id.tv_comment_count).layoutParams as ConstraintLayout.LayoutParams
        // Runs after the branches so it sees the final visibility; a visible single thumb aligns
        // the meta line to its bottom, otherwise the line is placed below the grid.
        if ((holder.getView<View>(R.id.iv_thumb) as ShapedImageView).visibility == View.VISIBLE) {
            layoutParams.bottomToBottom = R.id.iv_thumb
            layoutParams.topToBottom = ConstraintSet.UNSET
        } else {
            layoutParams.bottomToBottom = ConstraintSet.UNSET
            layoutParams.topToBottom = R.id.ly_multi_thumb
        }

        //设置文章信息
        extraConfig?.let {
            // getMode defaults to MODE_USER_PROFILE, so any config that does not override it shows
            // release time plus " · " and the nickname instead of the game name.
            if (it.getMode() == ExtraConfig.MODE_USER_PROFILE) {
                holder.setText(R.id.tv_comment_count, DateUtil.formatTimeAgo(article.release_time) + " · ")
                holder.setText(R.id.tv_praise_count, article.nickname)
            } else {
                holder.setText(R.id.tv_game_name, article.game_name)
            }
        } ?: holder.setText(R.id.tv_game_name, article.game_name)

        // The click reads the type from the tag but takes the id from the captured article; both
        // are the article bound here.
        holder.itemView.setTag(article)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val art = v.getTag() as Article
                //统计首次访问
                extraConfig?.run {
                    // The first and second statistics events are independent, so one click records
                    // both when both flags are enabled.
                    if (isFirstStatEnabled()) {
                        UmengStatisticsMgr.recordEventHomeVisitFirst()
                    }
                }

                //统计二次访问
                extraConfig?.run {
                    if (isSecondStatEnabled()) {
                        UmengStatisticsMgr.recordEventHomeVisitSecond()
                    }
                }

                //文章跳转资讯内容
                if (art.type != 2) {
                    navigateWithParams(
                        "/content/activity/strategy",
                        arrayOf("artId"),
                        article.art_id
                    )
                } else {
                    //视频跳转视频内容
                    navigateWithParams("/content/activity/video", arrayOf("artId"), article.art_id)
                }
            }
        })

        //设置底部分割线
        val divideLine = holder.getView<View>(R.id.v_btom_div)
        // Example: dataSize 5 and position 4 gives isLast, so the line is INVISIBLE unless
        // shouldShowDivider is true; a single-item list behaves the same way.
        val isLast = getItemPosition(item) == dataSize - 1
        val visible = !(isLast || dataSize <= 1)
                || (extraConfig != null && extraConfig!!.shouldShowDivider())
        divideLine.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
        // Runs after visibility is set so the height and colour reflect the next row's kind.
        updateDivideLine(helper, item)
    }

    private fun alignCommentCountEnd(holder: JBaseViewHolder) {
        val commentCountView = holder.getView<View>(R.id.tv_comment_count_and_icon)
        val lp = commentCountView.getLayoutParams() as ConstraintLayout.LayoutParams
        lp.endToEnd = R.id.ly_multi_thumb
        commentCountView.setLayoutParams(lp)
    }

    /**
     * Compares whether this row and the next carry post data: differing kinds get a 4dp line in
     * color_f3f3f3, same kinds a 1dp line in gray_e9e9e9. Returns unchanged when there is no item
     * at the next position.
     */
    private fun updateDivideLine(holder: JBaseViewHolder, item: UserCenterHomeData) {
        val nextPos = getItemPosition(item) + 1
        val nextItem = getItem(nextPos) as UserCenterHomeData? ?: return
        val divideLine = when (item.getItemType()) {
            // Post rows use the divider inside the posts layout; article rows use v_btom_div.
            7 -> holder.getView<View>(R.id.view_line2)
            else -> holder.getView<View>(R.id.v_btom_div)
        }
        //7为帖子,666为文章
        val curIsPosts = if (item.inv_data != null) 7 else 666
        val nextIsPosts = if (nextItem.inv_data != null) 7 else 666
        val shouldHighlight = curIsPosts != nextIsPosts
        divideLine.layoutParams.apply {
            height = ConvertUtils.dp2px(if (shouldHighlight) 4f else 1f)
            divideLine.layoutParams = this
        }
        divideLine.setBackgroundColor(
            mContext.getColorCompat(
                if (shouldHighlight) R.color.color_f3f3f3
                else R.color.gray_e9e9e9
            )
        )
    }

    /**
     * Only shouldShowDivider must be implemented; the other hooks default to profile mode, no head
     * image and no statistics.
     */
    abstract class ExtraConfig {
        open fun getMode(): Int {
            return MODE_USER_PROFILE
        }

        abstract fun shouldShowDivider(): Boolean

        //是否显示左边小图
        open fun showHeadImage(): Boolean {
            return false
        }

        open fun isFirstStatEnabled(): Boolean {
            return false
        }

        open fun isSecondStatEnabled(): Boolean {
            return false
        }

        companion object {
            const val MODE_USER_PROFILE = 0
        }
    }

    /**
     * The old last item is read before appending because its divider was hidden as the end of the
     * list and must now separate it from the new rows.
     */
    override fun addData(newData: Collection<MultiItemEntity>) {
        val lastItem = getItem(dataSize - 1) as UserCenterHomeData?
        super.addData(newData)
        val holder = lastItem?.let { findViewHolder(it) }
        // The holder is null when the old last row is not attached; it is then corrected when it
        // is bound again.
        holder?.getView<View>(R.id.v_btom_div)?.visibility = View.VISIBLE
        if (holder != null && lastItem != null) updateDivideLine(holder, lastItem)
    }

    private fun findViewHolder(item: UserCenterHomeData): JBaseViewHolder? {
        val pos = data.indexOf(item)
        // Adapter positions in the RecyclerView include header views, so the data index is shifted
        // by headerLayoutCount.
        return recyclerView.findViewHolderForAdapterPosition(pos + headerLayoutCount) as JBaseViewHolder?
    }

    fun setExtraConfig(extraConfig: ExtraConfig) {
        this.extraConfig = extraConfig
    }

    /**
     * Shows comment_count in the combined count-and-icon view, which bindItem hides by default.
     */
    private fun setCommentCount(holder: JBaseViewHolder, item: Article) {
        holder.setVisible(R.id.tv_comment_count_and_icon, true)
        holder.setText(R.id.tv_comment_count_and_icon, item.comment_count.toString())
    }

    /**
     * Receives post events; praise callbacks only report the request, while togglePraise updates
     * the local state.
     */
    interface OnListClickListener {
        fun onItemClick(position: Int, postsId: String)
        fun onPoint(postsId: String)
        fun onCancelPoint(postsId: String)
    }

    fun getClickListener() = clickListener

    private fun bindPostsItem(
        viewHolder: JBaseViewHolder, postsData: InvDataEntity?, position: Int
    ) {
        val view = viewHolder.itemView
        // Nothing is bound for a post row without post data, and the item view must be a
        // PostsItemView for any binding to happen.
        if (postsData == null) {
            return
        }
        if (view is PostsItemView) {
            view.bindData2(
                postsData,
                position,
                9
            )
            // Opens the post detail by id, then reports the click with the position captured at
            // bind time.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ARouter.getInstance()
                        .build("/community/postsdetail/activity")
                        .withString("posts_id_detail", postsData.invi_id)
                        .navigation()
                    getClickListener()?.onItemClick(position, postsData.invi_id)
                }
            })
            viewHolder.getView<View>(com.torvelia.content.R.id.tv_point2).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    runIfLoggedIn {
                        // The callback depends on the current is_point: 1 requests cancelling the
                        // praise, any other value requests a praise, and either only after
                        // runIfLoggedIn lets the action through.
                        if (postsData.is_point == 1) {
                            getClickListener()?.onCancelPoint(postsData.invi_id)
                        } else {
                            getClickListener()?.onPoint(postsData.invi_id)
                        }
                    }
                }
            })
            //隐藏关闭按钮
            val ivClose = viewHolder.getView<View>(com.torvelia.content.R.id.iv_close2)
            // The close button from the shared posts layout is hidden in this list.
            ivClose.visibility = View.GONE
        }
    }

    /**
     * Flips the praise state of the first entry whose data_id matches and refreshes the whole
     * list; with a non-empty list it refreshes even when nothing matched.
     */
    fun togglePraise(postsId: String) {
        if (data.size > 0) {
            val size = data.size
            for (i in 0 until size) {
                if ((data[i] as UserCenterHomeData).data_id == postsId) {
                    val inv: InvDataEntity? = (data[i] as UserCenterHomeData).inv_data
                    if (inv != null && inv.is_point == 1) {
                        inv.is_point = 0
                        // Unpraising decrements the count but clamps at zero, e.g. is_point 1 with
                        // point_praise 0 ends at 0.
                        inv.point_praise = inv.point_praise - 1
                        if (inv.point_praise < 0) {
                            inv.point_praise = 0
                        }
                    } else {
                        // A matching entry is expected to carry post data here, since inv is
                        // asserted non-null.
                        inv!!.point_praise = inv.point_praise + 1
                        inv.is_point = 1
                    }
                    break
                }
            }
            this.notifyDataSetChanged()
        }
    }

    fun setClickListener(clickListener: OnListClickListener) {
        this.clickListener = clickListener
    }

}
