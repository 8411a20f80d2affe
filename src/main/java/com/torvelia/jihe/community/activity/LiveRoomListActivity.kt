/*
 * Shows game live rooms in a two-column grid that the base refresh activity loads and pages,
 * driven by a query indicator. The indicator's game id comes from the "game_id" route extra, which
 * initParams injects and copies before any load. A header row offers a "当前选择" text that hands
 * itself to LiveRoomPresenter's game picker on click, and the presenter reports back through
 * updateDropArrow to set or clear the arrow on that text. initView hides the header row, so the
 * picker is only reachable once something makes it visible.
 */
package com.torvelia.jihe.community.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.model.bean.LiveRoomListQueryIndicator
import com.torvelia.data.model.bean.community.CommunityHomeHead
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.presenter.LiveRoomPresenter
import com.torvelia.jihe.community.view.ILiveRoomView

import kotlin.jvm.JvmField

@Adapter(LiveRoomAdapter::class)
@Route(path = "/community/live_room/activity")
@Presenter(LiveRoomPresenter::class)
class LiveRoomListActivity : JBaseRefreshActivity<ILiveRoomView, LiveRoomPresenter>(),
    ILiveRoomView {


    private var selectItemView: TextView? = null
    private var pinRootLayout: View? = null

    @JvmField
    @Autowired(name = "game_id")
    var gameId = "0"

    override fun getQueryIndicator(): QueryIndicator {
        return getIndicator()
    }

    override fun hasToolBar() = true

    override fun initParams() {
        ARouter.getInstance().inject(this)
        // Must run after inject; otherwise the indicator keeps the default "0" instead of the
        // routed id.
        getIndicator().gameId = gameId
    }

    fun getIndicator(): LiveRoomListQueryIndicator {
        // The cast holds only if the base class built a LiveRoomListQueryIndicator; any other type
        // throws ClassCastException here.
        return super.getQueryIndicator() as LiveRoomListQueryIndicator
    }

    override fun initView() {
        title = "游戏直播间"
        val headerMsgTv = findViewById<TextView>(R.id.tv_header_pin_show_title)
        headerMsgTv.text = "当前选择"
        selectItemView = findViewById(R.id.tv_header_pin_select_item)
        pinRootLayout = findViewById(R.id.header_pin_root_layout)
        val topLineDivide = findViewById<View>(R.id.header_top_divide_line)
        topLineDivide.visibility = View.GONE
        // Clears all four compound drawables, so no arrow shows until updateDropArrow sets one.
        selectItemView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // The `!!` throws if the layout has no header_pin_root_layout.
        pinRootLayout!!.visibility = View.GONE
    }

    override fun onViewClick(v: View) {
        if (v.id == R.id.tv_header_pin_select_item) {//游戏
            // The selected-item TextView is passed to the presenter along with this activity.
            presenter.showGamePicker(this, selectItemView!!)
        }
    }


    fun isPinEnabled(): Boolean {
        return true
    }

    override fun updateDropArrow(isExpand: Boolean, gameInfoList: List<CommunityHomeHead.CommunityGameInfo>?) {
        // Only the right-hand slot changes: isExpand true puts the rotating arrow there, false
        // clears every drawable.
        selectItemView?.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (isExpand) R.drawable.sel_drawable_drop_arrow_rotate else 0,
            0
        )
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Two spans, so rooms are laid out two per row.
        return GridLayoutManager(this, 2)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_live_room_list
    }

    override fun bindListeners() {
        selectItemView?.setOnClickListener(this)
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("暂无直播")
    }

}
