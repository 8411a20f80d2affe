/*
 * Shows a three-column grid of games and records the one the user taps. initView builds the
 * adapter, installs a retry-able empty view and asks the presenter for the game list, which
 * returns through showChannels. afterInit then attaches the tap handler, which relies on the
 * adapter that initView created. A tap saves the game in SPUtils and posts a GameChangeEvent. On
 * the first selection ever it also opens the new home page and posts ClosePageEvent; the activity
 * then finishes in every case.
 */
package com.torvelia.content.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.ClosePageEvent
import com.torvelia.base.event.bean.GameChangeEvent
import com.torvelia.base.setEmptyViewState
import com.torvelia.content.R
import com.torvelia.content.adapter.FirstLaunchSelectGameAdapter
import com.torvelia.content.presenter.GameChannelPresenter
import com.torvelia.content.view.IGameChannelView
import com.torvelia.data.model.bean.GameChannelEntity
import com.torvelia.data.model.bean.GameInfo

/**
 * title FirstLaunchSelectGameActivity
 * package com.torvelia.content.activity
 */
@Presenter(GameChannelPresenter::class)
@Route(path = "/content/activity/first_launch_sel_game")
class FirstLaunchSelectGameActivity :
        JExtendableActivity<IGameChannelView, GameChannelPresenter>(),
        IGameChannelView{

    /**
     * Assigned in initView; setupEmptyView, showChannels, showChannelEmpty and the listener added
     * in afterInit all use it, so they depend on initView having run first.
     */
    private lateinit var itemSelGameAdapter: FirstLaunchSelectGameAdapter

    override fun onViewClick(v: View) {
    }

    override fun initView() {
        val mRv : RecyclerView =  this.findViewById(R.id.select_game_rv)
        mRv?.let {
            it.layoutManager = GridLayoutManager(this, 3)
            itemSelGameAdapter = FirstLaunchSelectGameAdapter()
            itemSelGameAdapter.bindToRecyclerView(it)
            // The empty view is installed before the request, so it is already in place if the
            // list comes back empty or fails.
            setupEmptyView()
            requestGameList()
        }
    }



    override fun afterInit() {
        itemSelGameAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {

            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // The null check skips taps at a position that holds no item.
                val gameInfo = itemSelGameAdapter.getItem(position)
                if (gameInfo != null) {
                    when (view.id) {

                        R.id.item_select_game_root_layout -> {

                            val gameName = gameInfo.game_name
                            val gameId = gameInfo.game_id

                            // Stores the whole GameInfo as JSON, plus its name and id as separate
                            // keys, so readers can take either form.
                            SPUtils.getInstance().run {
                                put("game_info",Gson().toJson(gameInfo))
                                put("game_name", gameName)
                                put("game_id", gameId)
                            }

                            // The event carries the same id and name that were just saved.
                            val gameChangeEvent = GameChangeEvent()
                            gameChangeEvent.game_id = gameId
                            gameChangeEvent.game_name = gameName
                            EventProxy.post(gameChangeEvent)

                            // getBoolean defaults to false when the key is absent. On the first
                            // selection the branch runs and then stores true, so every later
                            // selection skips it.
                            if (!SPUtils.getInstance().getBoolean("first_select_game")) {

                                // Opens the new home page with is_first_enter set to true.
                                ARouter.getInstance()
                                        .build("/host/activity/newhome")
                                        .withBoolean("is_first_enter", true)
                                        .navigation()

                                SPUtils.getInstance().put("first_select_game", true)

                                // Posted after the flag is stored.
                                EventProxy.post(ClosePageEvent())

                            }
                            // Reached on every tap on the root layout, whether or not the
                            // first-selection branch ran.
                            finish()
                        }
                    }
                }
            }

        })
    }

    private fun requestGameList() {
        presenter.loadGameList(this)
    }

    override fun showChannelLoading() {
    }

    /**
     * Only the games list fills the grid; the sectioned lists and letters are ignored here.
     */
    override fun showChannels(games: ArrayList<GameInfo>?, sectionGames: ArrayList<GameInfo>?, gameList: ArrayList<GameChannelEntity>, realLetters: ArrayList<String>) {
        itemSelGameAdapter.setNewData(games)
    }

    private fun setupEmptyView() {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.brvah_quick_view_empty, null)
        // Both the failed-retry view and the empty-retry button reload the list through the
        // presenter.
        emptyView.findViewById<View>(R.id.tv_failed_retry).setOnClickListener { requestGameList() }
        val emptyBtn : Button = emptyView.findViewById(R.id.tv_empty_retry)
        emptyBtn.visibility = View.VISIBLE
        emptyBtn.setOnClickListener { requestGameList() }
        val ivEmpty : ImageView = emptyView.findViewById(R.id.iv_empty_logo)
        ivEmpty.setImageResource(R.drawable.img_nothing)
        itemSelGameAdapter.emptyView = emptyView
    }

    override fun showChannelEmpty() {
        setEmptyViewState(itemSelGameAdapter, 2)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_first_lauch_sel_game
    }

    override fun onBackgroundChanged(color: Int) {
        val rootView = getContentView()
        rootView.setPadding(rootView.paddingLeft, rootView.paddingTop + color, rootView.paddingRight, rootView.paddingBottom)
    }

}
