/*
 * Shows a bottom bar with a comment input trigger and collect, praise and comment-count controls
 * for one content entity. bind stores the source type, page, entity and operation callback, then
 * refreshes the hint and each control from the entity; clicks that reach the presenter read that
 * entity, so bind should come first. Clicks go through runIfLoggedIn to the presenter, which
 * reports back through onCollectResult and onPraiseResult; those write the new state into the
 * entity before redrawing the control. The presenter is attached and torn down with the view's
 * window attachment.
 */
package com.torvelia.base.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torvelia.base.R
import com.torvelia.base.findActivity
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.model.BaseComPraColEntity
import com.torvelia.base.presenter.BaseComPraColPresenter
import com.torvelia.base.view.IBottomCommentBlockOperation
import com.torvelia.base.view.IBottomCommentBlockView
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise
import com.torvelia.library.util.StringExpandUtil

import org.jetbrains.anko.imageResource

/**
     * Descriptor   底部评论、点赞、收藏的block
     */
class BottomCommentBlock : LinearLayout, View.OnClickListener, IBottomCommentBlockView {
    var fromType: Int = 0//来源类型，传给收藏、点赞请求
    /**
     * fromPage drives the hint (3 means reply), which controls are shown (0 and 2) and the
     * behavior type (0, 1 and 2).
     */
    var fromPage: Int = -1//来自哪里
    var entity: BaseComPraColEntity? = null//收藏实体
    var operation: IBottomCommentBlockOperation? = null

    private val commentPresenter = BottomCommentPresenter()

    private val presenter: BottomCommentPresenter
        get() = commentPresenter

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        initView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_comment_block, this)
        findViewById<TextView>(R.id.tv_input_trigger).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_collect_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_comment_count).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_praise_count).setOnClickListener(this)
    }

    /**
     * The fields are assigned before the update calls because each update reads fromPage or
     * entity.
     */
    fun bind(fromType: Int, fromPage: Int, entity: BaseComPraColEntity, operation: IBottomCommentBlockOperation) {
        this.fromType = fromType

        this.fromPage = fromPage
        this.entity = entity
        this.operation = operation

        updateHint()
        initEmptyState()
        updateCollectIcon()
        updatePraiseCount()
        updateCommentCount()
    }

    /**
     * 更新输入框hint，框无输入内容时存在
     */
    private fun updateHint() {
        val tv = findViewById<TextView>(R.id.tv_input_trigger)
        tv.hint = if (fromPage == 3) "添加回复…" else "添加评论…"
    }

    /**
     * 修改输入框hint
     */
    fun showDraftHint() {
        val tvHint = findViewById<TextView>(R.id.tv_input_trigger)
        tvHint.hint = "[草稿待发送]"
    }

    /**
     * Restores the page-based hint, replacing the one set by showDraftHint.
     */
    fun refreshHint() {
        updateHint()
    }

    private fun initEmptyState() {
    }

    /**
     * 获取行为类型
     *
     * @return 行为类型
     */
    val beType: Int
        get() {
            // Maps fromPage 0 to 1, 1 to 6 and 2 to 5; any other page yields 0, and those pages
            // send no behavior because isCommentable is false for them.
            var beType = 0
            when (fromPage) {
                0 -> beType = 1
                1 -> beType = 6
                2 -> beType = 5
                else -> {
                }
            }

            return beType
        }

    /**
     * 是否可以评论
     *
     * @return 当前位置是否可以评论
     */
    val isCommentable: Boolean
        get() = fromPage == 0 || fromPage == 1 || fromPage == 2

    /*
     * 使用 `runIfLoggedIn` 来检测是否需要登录
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.tv_input_trigger) -> {
                runIfLoggedIn {
                    operation?.showCommentBlock()
                }

                // The behavior report sits outside runIfLoggedIn, so it is sent whatever that call
                // decides; the action codes are 6 for comment, 8 for collect and 7 for praise, and
                // a missing entity id is sent as "0".
                if (isCommentable) {
                    presenter.sendBehavior(
                            beType.toString(),
                            6.toString(),//评论
                            entity?.id ?: "0"
                    )
                }
            }
            findViewById<ImageView>(R.id.iv_collect_icon) -> {
                try {
                    // Requests the opposite of the current collect status: 0 asks for 1 and any
                    // other value asks for 0. The non-null assertions throw when no activity is
                    // found or bind gave no entity or id; the catch prints any exception that
                    // reaches it.
                    runIfLoggedIn {
                        presenter.loadCollectionData(
                                findActivity()!!,
                                fromType,
                                entity?.id!!,
                                if (entity?.collectStatus()!! == 0) 1 else 0
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (isCommentable) {
                    presenter.sendBehavior(
                            beType.toString(),
                            8.toString(),//收藏
                            entity?.id ?: "0"
                    )
                }
            }
            findViewById<TextView>(R.id.tv_praise_count) -> {
                try {
                    // The same toggle as collecting, driven by praiseStatus, with an empty string
                    // as the fourth argument.
                    runIfLoggedIn {
                        presenter.loadReplyData(
                                findActivity()!!,
                                fromType,
                                entity?.id!!,
                                "",
                                if (entity?.praiseStatus()!! == 0) 1 else 0
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (isCommentable) {
                    presenter.sendBehavior(
                            beType.toString(),
                            7.toString(),//点赞
                            entity?.id ?: "0"
                    )
                }
            }
            findViewById<TextView>(R.id.tv_comment_count) -> {
                // Tapping the comment count hides the comment block.
                operation?.hideCommentBlock()
            }
        }
    }

    /**
     * 是否可点击-以及显隐
     */
    private val isActionVisible: Boolean
        get() = (fromPage == 2 || fromPage == 0)

    /**
     * 更新收藏按钮
     */
    private fun updateCollectIcon() {
        // Only status 1 shows the selected icon; a null entity or any other status shows the
        // unselected one.
        findViewById<ImageView>(R.id.iv_collect_icon).imageResource =
                if (entity?.collectStatus() == 1)
                    R.drawable.ic_comment_input_collect_selected
                else
                    R.drawable.ic_comment_input_collect_unselected

        findViewById<ImageView>(R.id.iv_collect_icon).visibility =
                if (isActionVisible) View.VISIBLE else View.GONE
    }

    //更新点赞以及显示控制
    private fun updatePraiseCount() {
        // A null entity shows a count of 0, and isSelected is true only when praiseStatus is 1.
        val praises = entity?.praiseCount() ?: 0
        findViewById<TextView>(R.id.tv_praise_count).visibility =
                if (isActionVisible) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tv_praise_count).text =
                StringExpandUtil.formatCount(praises)
        findViewById<TextView>(R.id.tv_praise_count).isSelected =
                (entity?.praiseStatus() == 1)
    }

    //评论数目
    private fun updateCommentCount() {
        val commentCount = entity?.commentCount() ?: 0
        findViewById<TextView>(R.id.tv_comment_count).visibility =
                if (isActionVisible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_comment_count).text =
                StringExpandUtil.formatCount(commentCount)
    }

    fun setCommentCount(commentCount: Int) {
        // Without an entity the new count is dropped and the view shows 0.
        entity?.commentCount(commentCount)
        updateCommentCount()
    }


    private class BottomCommentPresenter : BaseComPraColPresenter<IBottomCommentBlockView>()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        /**
         * The presenter is attached here and detached and destroyed on detach, so its callbacks
         * run only while the bar is in a window.
         */
        commentPresenter?.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        commentPresenter?.detachView()
        commentPresenter?.destroy()
    }

    fun getContentParent(): ViewGroup {
        return findActivity()?.findViewById<ViewGroup>(android.R.id.content)!!
    }

    override fun getContentView(): ViewGroup {
        // Returns the first child of the activity's content frame; it throws if no activity is
        // found or that child is missing or not a ViewGroup.
        return getContentParent().getChildAt(0) as ViewGroup
    }

    override fun onCollectResult(data: CollectionEntity) {
        // The server's flag is written into the entity first so that updateCollectIcon reads the
        // new state.
        entity?.collectStatus(data.is_collection)
        updateCollectIcon()
    }

    override fun onPraiseResult(data: Praise) {
        entity?.praiseStatus(data.is_point)
        // Both status and count come from the response, so the display follows the server value.
        entity?.praiseCount(data.point_praise)
        updatePraiseCount()
    }

    fun setTransBg(isTrans: Boolean) {
        if (isTrans) {
            // Transparent mode swaps both the bar background and the input trigger background; the
            // other branch sets the default drawables.
            findViewById<ConstraintLayout>(R.id.bottom_block_layout)
                .setBackgroundResource(R.drawable.transparent_shape)
            findViewById<TextView>(R.id.tv_input_trigger)
                .setBackgroundResource(R.drawable.bg_transblack66)
        } else {
            findViewById<ConstraintLayout>(R.id.bottom_block_layout)
                .setBackgroundResource(R.drawable.ic_comment_bottom_xxhdpi)
            findViewById<TextView>(R.id.tv_input_trigger)
                .setBackgroundResource(R.drawable.bg_f3f3f3)
        }
    }
}
