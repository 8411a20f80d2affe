/*
 * Binds a mixed recommendation feed into a RecyclerView, picking a layout per item type and
 * sending each click either to a routed screen or to a listener the host supplies. convertItem
 * branches on itemType: articles and posts bind into their custom item views with an ignore/report
 * popup, type 3 shows a stack of user heads, and type 4 hosts a horizontal follow list backed by
 * one lazily created ItemFollowUserAdapter. The host answers listener callbacks by calling
 * removeByDataId, togglePointPraise, setGoodUserFollowStatus or updateFollowStatus. Those methods
 * change the backing entities in place and then redraw the whole list with notifyDataSetChanged.
 */
package com.torvelia.content.adapter

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.JMultiItemAdapter
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.navigateByPath
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.widget.PostsItemView
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.content.R
import com.torvelia.content.widget.RecommendItemView
import com.torvelia.content.widget.videodetail.PileHeadLayout
import com.torvelia.data.model.bean.RecomContentEntity
import com.torvelia.data.model.bean.ReportInfo

class RecommendFollowAdapter : JMultiItemAdapter<RecomContentEntity>() {

    /**
     * Readable by callers but assigned only through setOnListClickListener; while it is null,
     * every callback below is skipped by the safe call.
     */
    var listener: OnListClickListener? = null
        private set
    /**
     * Created on the first type-4 bind and reused for every later type-4 bind; updateFollowStatus
     * edits its data directly.
     */
    private var followUserAdapter: ItemFollowUserAdapter? = null

    init {
        // Types 0 and 1 inflate the same article layout.
        this.addItemType(0, R.layout.item_list_recommend_article)
        this.addItemType(1, R.layout.item_list_recommend_article)
        this.addItemType(2, R.layout.item_list_recommend_post)
        this.addItemType(3, R.layout.item_list_recommend_findmore)
        this.addItemType(4, R.layout.item_list_recommend_possible_intresting_user)
    }

    override fun convertItem(
        helper: JBaseViewHolder,
        item: RecomContentEntity
    ) {
        when (item.itemType) {
            1 -> {
                item.run {
                    val itemView = helper.itemView
                    // Binding and click wiring happen only when the inflated root is a
                    // RecommendItemView; the divider is still updated either way.
                    if (itemView is RecommendItemView) {
                        // A type-1 entity must carry art_data, or the non-null assertion throws
                        // here.
                        itemView.bindArticle(art_data!!)
                        helper.getView<View>(R.id.iv_close).setOnClickListener {
                            PopupUtils.showIgnorePopup(
                                mContext as Activity,
                                helper.itemView.findViewById<View>(R.id.iv_close),
                                this.art_data?.nickname
                            ) { position ->
                                when (position) {
                                    // Popup result 1 builds a ReportInfo with non-null assertions
                                    // on art_id, headImgPath and nickname, so a missing value
                                    // throws before navigation; article reports pass 4 where post
                                    // reports pass 5.
                                    1 -> {
                                        // 点击了举报，跳转到举报界面
                                        val reportInfo = ReportInfo(
                                            this.art_data?.art_id!!,
                                            "",
                                            this.art_data?.headImgPath!!,
                                            this.art_data?.nickname!!,
                                            "",
                                            4
                                        )
                                        ARouter.getInstance()
                                            .build("/old/activity/report")
                                            .withObject("object", reportInfo)
                                            .navigation()
                                    }
                                    -1 -> {
                                        // Results -1 and 0 are both forwarded with the entity's
                                        // data_id and type, and the article type falls back to 1
                                        // when art_data is null.
                                        listener?.onDialogSelect(
                                            this.data_id,
                                            this.type, position, this.art_data?.type ?: 1
                                        )
                                    }
                                    0 -> {
                                        listener?.onDialogSelect(
                                            this.data_id,
                                            this.type, position, this.art_data?.type ?: 1
                                        )
                                    }
                                }
                            }
                        }

                        helper.itemView.setOnClickListener {
                            // Only an article of type 2 opens the video screen; any other type, or
                            // a null art_data, opens the strategy screen.
                            if (this.art_data?.type == 2) {
                                ARouter.getInstance().build("/content/activity/video")
                                    .withString("artId", this.art_data?.art_id)
                                    .navigation()
                            } else {
                                ARouter.getInstance()
                                    .build("/content/activity/strategy")
                                    .withString("artId", this.art_data?.art_id)
                                    .navigation()
                            }
                        }
                    }
                }
                // Runs after binding because it reads the following entity to size and colour this
                // row's divider.
                updateDivideLine(helper, item)
            }
            2 -> {
                item.run {
                    val itemView = helper.itemView
                    if (itemView is PostsItemView) {
                        // The row's current position is looked up from the item itself rather than
                        // taken from the holder.
                        itemView.bindData2(
                            this.inv_data!!,
                            getItemPosition(item),
                            0
                        )
                        // Navigation starts first, then onPostsClick is called; if invi_id is
                        // null, the assertion throws after the route has already been launched.
                        helper.itemView.setOnClickListener {
                            ARouter.getInstance().build("/community/postsdetail/activity")
                                .withString("posts_id_detail", this.inv_data?.invi_id)
                                .navigation()

                            listener?.onPostsClick(
                                getItemPosition(item),
                                this.inv_data?.invi_id!!
                            )
                        }

                        helper.getView<View>(R.id.tv_point2).setOnClickListener {
                            // The tap is gated on login; an is_point of 1 means the post is
                            // already pointed, so it cancels, and any other value or a null
                            // inv_data requests a point.
                            runIfLoggedIn {
                                if (this.inv_data != null) {
                                    if (this.inv_data!!.is_point == 1) {
                                        listener?.onCancelPoint(this.data_id)
                                    } else {
                                        listener?.onPoint(this.data_id)
                                    }
                                } else {
                                    listener?.onPoint(this.data_id)
                                }
                            }
                        }

                        helper.getView<View>(R.id.iv_close2).setOnClickListener {
                            PopupUtils.showIgnorePopup(
                                mContext as Activity,
                                helper.itemView.findViewById(R.id.iv_close2),
                                this.inv_data?.nickname
                            ) { position ->
                                when (position) {
                                    1 -> {
                                        // 点击了举报，跳转到举报界面
                                        val reportInfo = ReportInfo(
                                            this.inv_data?.invi_id!!,
                                            "",
                                            this.inv_data?.user_head!!,
                                            this.inv_data?.nickname!!,
                                            "",
                                            5
                                        )
                                        ARouter.getInstance()
                                            .build("/old/activity/report")
                                            .withObject("object", reportInfo)
                                            .navigation()
                                    }
                                    -1 -> {
                                        // Post popups always send -1 as the last argument, where
                                        // articles send their art type.
                                        listener?.onDialogSelect(this.data_id, this.type, position, -1)
                                    }
                                    0 -> {
                                        listener?.onDialogSelect(
                                            this.data_id, this.type, position, -1
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                updateDivideLine(helper, item)
            }
            3 -> {
                // A type-3 entity must have good_users, or the assertion throws; tapping anywhere
                // on the row opens the recommended-users list.
                item.run {
                    (helper.getView<View>(R.id.pile_head_layout) as PileHeadLayout)
                        .bindData(this.good_users!!)
                    helper.itemView.setOnClickListener {
                        navigateByPath("/content/recommend/users/activity")
                    }
                }
            }
            4 -> {
                item.run {
                    helper.getView<View>(R.id.tv_more).setOnClickListener {
                        navigateByPath("/content/recommend/users/activity")
                    }
                    val horizontalRv = helper.getView<RecyclerView>(R.id.follow_list)
                    // A new horizontal layout manager is set on every bind of this row.
                    horizontalRv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    // Only the first type-4 bind creates the adapter and its listener, so later
                    // binds reuse both and only swap the data through setNewData.
                    if (followUserAdapter == null) {
                        followUserAdapter = ItemFollowUserAdapter()
                        followUserAdapter?.setClickListener(object : ItemFollowUserAdapter.OnListClickListener {
                            override fun onFollowToggle(
                                userId: String,
                                itemPos: Int,
                                followStatus: Int
                            ) {
                                // Passes the user's position in the nested list and the outer row
                                // position, which the host can hand back to
                                // setGoodUserFollowStatus; adapterPosition is read at click time
                                // from the holder captured when the adapter was created.
                                listener?.onFollowClick(
                                    userId, itemPos,
                                    helper.adapterPosition, followStatus
                                )
                            }
                        })
                    }
                    horizontalRv.adapter = followUserAdapter
                    followUserAdapter?.setNewData(good_users)
                }
            }
        }
    }

    // A thicker, lighter divider separates items of different types
    private fun updateDivideLine(holder: JBaseViewHolder, entity: RecomContentEntity) {
        // When no entity follows this one, the method returns and the divider keeps its layout
        // values.
        val nextEntity = getItem(getItemPosition(entity) + 1) ?: return
        val divideLine: View
        // The divider view is chosen by the entity's type field, not its itemType: type 1 uses
        // view_line_new and every other type uses view_line2.
        if (entity.type == 1) {
            divideLine = holder.getView(R.id.view_line_new)
        } else {
            divideLine = holder.getView(R.id.view_line2)
        }
        val layoutParams = divideLine.layoutParams
        // When the type changes, the divider is 4dp in color_f3f3f3; for example an article
        // followed by a post gets the thick line, while two posts in a row get 1dp in gray_e9e9e9.
        layoutParams.height = ConvertUtils.dp2px(
            if (nextEntity.type != entity.type) 4F else 1F
        )
        divideLine.layoutParams = layoutParams
        divideLine.setBackgroundColor(
            mContext.getColorCompat(if (nextEntity.type != entity.type) R.color.color_f3f3f3 else R.color.gray_e9e9e9)
        )
    }

    fun setOnListClickListener(listener: OnListClickListener) {
        this.listener = listener
    }

    /**
     * Callbacks through which the host performs the data changes; the adapter itself only
     * navigates and edits its own list.
     */
    interface OnListClickListener {
        fun onDialogSelect(dataId: String, type: Int, position: Int, type2: Int)
        fun onCancelPoint(dataId: String)
        fun onPoint(dataId: String)
        fun onFollowClick(userId: String, itemPos: Int, index: Int, followStatus: Int)
        fun onPostsClick(dataId: Int, invId: String)
    }

    /**
     * Only the first entity with a matching data_id is removed; the full redraw runs even when
     * nothing matched.
     */
    fun removeByDataId(dataId: String) {
        if (data == null || data.size <= 0) {
            return
        }
        for (index in 0 until data.size) {
            if (data[index].data_id == dataId) {
                remove(index)
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * For example, an entry with is_point 1 and point_praise 3 becomes is_point 0 and 2; an
     * unpointed one with 3 becomes is_point 1 and 4.
     */
    fun togglePointPraise(dataId: String) {
        if (data == null || data.size <= 0) {
            return
        }
        for (index in 0 until data.size) {
            if (data[index].data_id == dataId) {
                if (data[index].inv_data != null && data[index].inv_data!!.is_point == 1) {
                    data[index].inv_data?.is_point = 0
                    data[index].inv_data!!.point_praise -= 1
                    // The elvis binds tighter than the comparison, so a null count is read as 0
                    // and a negative count is clamped to 0.
                    if (data[index].inv_data?.point_praise ?: 0 < 0) {
                        data[index].inv_data?.point_praise = 0
                    }
                } else {
                    // This branch also runs when inv_data is null, and the assertion then throws.
                    data[index].inv_data!!.point_praise += 1
                    data[index].inv_data?.is_point = 1
                }
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Only the upper bound of index is checked; userIdex must be inside good_users or the list
     * lookup throws, while a null good_users just skips the write.
     */
    fun setGoodUserFollowStatus(index: Int, userIdex: Int, status: Int) {
        if (this.data.size > index) {
            data[index].good_users?.get(userIdex)?.follow_status = status
            notifyDataSetChanged()
        }
    }

    /**
     * Every nested user with a matching user_id is updated, and nothing happens until the shared
     * follow adapter has been created and holds data.
     */
    fun updateFollowStatus(userId: String, status: Int) {
        if (followUserAdapter?.data != null && followUserAdapter?.data!!.isNotEmpty()) {
            followUserAdapter?.data?.forEach {
                if (it.user_id == userId) {
                    it.follow_status = status
                }
            }
            // Redrawing the outer adapter rebinds the type-4 row, which hands the nested adapter
            // that row's good_users again.
            notifyDataSetChanged()
        }
    }
}
