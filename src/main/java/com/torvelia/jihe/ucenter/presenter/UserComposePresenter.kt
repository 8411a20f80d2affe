/*
 * Drives a paged list screen that can be filtered by game, using a row of selectable game tags.
 * Loads reach the model by two paths. onQuery runs framework-driven loads without a loading
 * indicator, and refreshList runs user-triggered reloads that restart at the first page and show
 * loading. The shared composeQuery carries the filters and the manualFreshData flag. sendRootData
 * and sendErrorData read that flag to decide whether to rebuild the tags or show a failure toast.
 * Tapping a tag writes its game into composeQuery and calls refreshList.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.flexbox.FlexboxLayout
import com.torvelia.base.getColor
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.indicator.ComposeQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.data.model.bean.ucenter.ComposeGame
import com.torvelia.data.model.bean.ucenter.ComposeGameWrapper
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.IUserComposeView
import com.torvelia.network.bean.RootWrapper
import jihe.jwhd.com.ucenter.R

class UserComposePresenter : JBaseRefreshPresenter<IUserComposeView>() {
    /**
     * Shared by both request paths and both response handlers; manualFreshData is true only while
     * the latest request came from refreshList.
     */
    val composeQuery = ComposeQuery()

    override fun getQueryIndicator(): QueryIndicator= composeQuery

    /**
     * Clearing manualFreshData here lets the response rebuild the tag row, and keeps a failed load
     * from showing a toast.
     */
    override fun onQuery(query: QueryIndicator) {
        (query as ComposeQuery).apply {
            manualFreshData = false
        }
        userModel.apply {
            setShowLoading(false)
            queryComposeList(query)
        }
    }

    override fun sendRootData(requestId: Int, d: RootWrapper<out Any, out Any>) {
        super.sendRootData(requestId, d)
        when(requestId){
            // compose list request
            -16777216->{
                // Tags are rebuilt only on automatic loads in refresh mode, so a reload started by
                // a tag tap keeps the current row and selection instead of resetting to the first
                // tag.
                if (!composeQuery.manualFreshData && composeQuery.isRefreshMode) {
                    val composeWrapper = d.data.obj as ComposeGameWrapper
                    val list=d.data.list!!
                    renderGameFilters(composeWrapper)
                    if (list.isEmpty()) {
                        // The `!= false` test is true when game_list is null or empty, so either
                        // case with an empty list calls hideComposeEmpty.
                        if(composeWrapper.game_list?.isEmpty()!=false){
                            ifViewAttached { it.hideComposeEmpty() }
                        }
                    }
                }

                // The list is forwarded on every path, whether or not the tags were rebuilt; the
                // `!!` throws if the response has no list.
                sendListData(-16777216, d.data.list!!)
            }
        }
    }
    /**
     * Child 0 is always the fixed first tag, followed by one tag per game. With one game the count
     * is 2: the tip arrow is hidden and the heading shows that game's title. With three games the
     * count is 4, so the arrow is shown and the heading shows the fixed label.
     */
    private fun renderGameFilters(wrapper: ComposeGameWrapper) {
        ifViewAttached { v->
            v.getContentView().apply {
                findViewById<FlexboxLayout>(R.id.fl_game_list).removeAllViews()
                //全部游戏选项ID固定为空
                addGameTag(ComposeGame("全部游戏", ""))
                findViewById<FlexboxLayout>(R.id.fl_game_list).getChildAt(0).isSelected = true
                wrapper.game_list?.forEach { game ->
                    addGameTag(game)
                }
                val flChildCount = findViewById<FlexboxLayout>(R.id.fl_game_list).childCount
                findViewById<ImageView>(R.id.iv_select_tip).visibility = if (flChildCount > 2) View.VISIBLE else View.GONE
                // A count of 2 means game_list held exactly one entry, so the `!!` and index 0
                // refer to that game.
                findViewById<TextView>(R.id.tv_game_name).text = if (flChildCount == 2) wrapper.game_list!![0].title else "全部游戏"
            }
        }
    }

    override fun sendErrorData(requestId: Int, d: Throwable) {
        super.sendErrorData(requestId, d)
        when(requestId){
            -16777216->{
                // Only user-triggered reloads report failure with a toast.
                if(composeQuery.manualFreshData){
                    showToast("数据加载失败")
                }
            }
        }
    }
    /**
     * Flags are set before the request so the response sees manualFreshData as true. The context
     * is attached before the loading indicator is turned on.
     */
    fun refreshList(context: Context){
        composeQuery.apply {
            firstPage()
            manualFreshData = true
        }
        userModel.apply {
            attachContext(context)
            setShowLoading(true)
            queryComposeList(composeQuery)
        }
    }

    /**
     * Appends one tag view to fl_game_list and stores the ComposeGame in its tag for the click
     * handler.
     */
    fun addGameTag(game:ComposeGame) {
        ifViewAttached { v ->
            val ctx = v.getContext()!!
            val rootView = v.getContentView()
            rootView.run {
                TextView(ctx).apply {
                    setPadding(ConvertUtils.dp2px(8f), ConvertUtils.dp2px(4f), ConvertUtils.dp2px(8f), ConvertUtils.dp2px(4f))
                    textSize = 13f
                    gravity = Gravity.CENTER
                    setTextColor(getColor(ctx, R.color.black_ff222222))
                    text = game.title
                    background = ctx.getDrawableCompat(R.drawable.fixed_sel_round0_f8f8f8_ffd900)
                    tag = game
                    // Each tap deselects every tag, then selects this one and shows its title. It
                    // resets the sort to 0 and the time arrow to its unrotated, unselected state.
                    // It then shows the empty state and reloads from the first page.
                    setOnClickListener {
                        clearSelection(rootView.findViewById<FlexboxLayout>(R.id.fl_game_list))
                        this.isSelected=true
                        val tagGame = it.tag as ComposeGame
                        rootView.findViewById<TextView>(R.id.tv_game_name).text = tagGame.title
                        composeQuery.apply {
                            game_id = tagGame.game_id
                            sort_type=0 //切换选项恢复初始排序
                        }
                        rootView.findViewById<ImageView>(R.id.iv_time_tip).rotation=0f
                        rootView.findViewById<ImageView>(R.id.iv_time_tip).isSelected=false
                        v.showComposeEmpty()
                        refreshList(ctx)
                    }
                    rootView.findViewById<FlexboxLayout>(R.id.fl_game_list).addView(this@apply)
                }
            }
        }
    }
    private fun clearSelection(group: ViewGroup){
        group.run {
            for (i in 0 until childCount){
                getChildAt(i).isSelected=false
            }
        }
    }

    /**
     * Looked up through getModel on every access rather than held in a field.
     */
    private val userModel: UserModel
        get() = getModel(UserModel::class.java)
}
