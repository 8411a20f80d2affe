/*
 * Shows the game channel picker: one vertical list of channel entities grouped by category and
 * letter, a side index bar, a floating title or letter over the list, a search mode that swaps in
 * a three-column grid of matching games, and an edit mode for the user's own channels. The
 * presenter's loadChannels answer arrives in showChannels, which keeps the two GameInfo lists for
 * search and edit and gives the grouped entities to the channel adapter. Scroll, text and click
 * listeners then keep the floating headers, side bar and search views in step. EventBus follow
 * events update the adapter and index items, and user events reload everything.
 */
package com.torvelia.content.activity

import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.FollowGameEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.navigateByPath
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.content.R
import com.torvelia.content.adapter.GameChannelAdapter
import com.torvelia.content.adapter.GameChannelItemAdapter
import com.torvelia.content.presenter.GameChannelPresenter
import com.torvelia.content.view.IGameChannelView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.GameChannelEntity
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.library.widget.text.AutoCleanEditText
import com.torvelia.library.widget.text.WaveSideBar
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * Desc :频道选择页面
 */
@Presenter(GameChannelPresenter::class)
@Route(path = "/content/game/channel/activity")
class GameChannelActivity:JExtendableActivity<IGameChannelView,GameChannelPresenter>(),IGameChannelView {

    /**
     * The public getters return the private values, so callers read 0, 1 or 2. fromType is a
     * String, so initView compares it with these numbers turned into text.
     */
    companion object{
        val typeDefault: Int
            get() = TYPE_DEFAULT
        val FROM_TYPE_GAME_RELATIVE: Int
            get() = TYPE_SELECT_1
        val FROM_TYPE_SEND_POSTS: Int
            get() = TYPE_SELECT_2

        private val TYPE_DEFAULT:Int = 0
        private var TYPE_SELECT_1 = 1
        private var TYPE_SELECT_2 = 2
    }
    /**
     * 页面来源类型
     */
    @Autowired(name = "from_type")
    @JvmField
    var fromType:String = "0"

    /**
     * Set by onFollowGameChange just before onFollowStateChanged reads its first_letter; while it
     * is null, the side bar calls receive a null letter.
     */
    private var selectedGame : GameInfo? = null

    //当前是搜索模式
    var isSearchMode = false
        /**
         * Only the search box and cancel clicks in onViewClick change this; the text watcher reads
         * it when the query is cleared to decide whether the shadow stays.
         */
        private set
    private var gameChannelAdapter: GameChannelAdapter ?= null

    /**
     * Created on the first call and reused afterwards, so listeners that fire before showChannels
     * still get an adapter, one that is empty at that point.
     */
    fun getChannelAdapter():GameChannelAdapter{
        if (null == gameChannelAdapter){
            gameChannelAdapter = GameChannelAdapter()
        }
        return gameChannelAdapter!!
    }

    /**
     * inject fills fromType from the "from_type" route extra here, which must happen before
     * initView reads it.
     */
    override fun onBeforeInit() {
        super.onBeforeInit()
        ARouter.getInstance().inject(this)
    }

    override fun getLayoutId():Int {
        return R.layout.activity_game_channel
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivEdit).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
        findViewById<AutoCleanEditText>(R.id.edtSearch).setOnClickListener(this)
        // Starts with the search box's end anchored to the edit icon, the layout used outside
        // search mode.
        setSearchBoxState(true)
        // The result comes back through showChannels; nothing is shown in the list until then.
        getPresenter().loadChannels(this)
        // Scans the adapter from the top and scrolls the first match to offset 0. A category
        // matches when it contains the tapped index, so "我" matches the "我的频道" category; a letter
        // must be equal, so "B" stops at the first entity whose letter is "B". If nothing matches,
        // the list does not move.
        findViewById<WaveSideBar>(R.id.side_bar).setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String) {
                val channelAdapter = getChannelAdapter()
                for (i in 0 until channelAdapter.dataSize) {
                    // The cast expects every item in the channel adapter to be a
                    // GameChannelEntity.
                    val entity:GameChannelEntity = channelAdapter.data[i] as GameChannelEntity
                    if (!TextUtils.isEmpty(entity.game_category) && entity.game_category.contains(index)) {
                        val layoutManager = findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
                        layoutManager.scrollToPositionWithOffset(i, 0)
                        break
                    } else if (!TextUtils.isEmpty(entity.letter) && entity.letter == index) {
                        val layoutManager = findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
                        layoutManager.scrollToPositionWithOffset(i, 0)
                        break
                    }
                }
            }
        })
        findViewById<AutoCleanEditText>(R.id.edtSearch).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

            // Runs on every edit, including the setText("") done by the cancel click, and reads
            // the box's trimmed text rather than the s argument.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = findViewById<AutoCleanEditText>(R.id.edtSearch).text.toString().trim()

                if (!TextUtils.isEmpty(str)) {
                    //搜索有文字，就显示 recycleview2 隐藏其他一切
                    if (findViewById<RecyclerView>(R.id.recyclerView).visibility == View.VISIBLE) {
                        // The states are saved only while the main list is still visible, which is
                        // true for the first non-empty query. Later keystrokes find it GONE, so
                        // the saved flags are not overwritten with the hidden state.
                        titleFixedShown = findViewById<TextView>(R.id.tv_fixed_title).visibility == View.VISIBLE
                        letterFixedShown = findViewById<TextView>(R.id.tv_fixed_letter).visibility == View.VISIBLE
                    }

                    // With a query, only the grid is shown; every floating header, the side bar
                    // and the shadow are hidden until the query is empty again.
                    findViewById<RecyclerView>(R.id.recyclerView2).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_fixed_title).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_tdpx_warn).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_fixed_letter).visibility = View.GONE
                    findViewById<WaveSideBar>(R.id.side_bar).visibility = View.GONE
                    findViewById<View>(R.id.v_game_shadow).visibility = View.GONE

                    //这里要获取到搜索到的game集合，用adapter来显示
                    filterGamesByName(str)
                } else {
                    //恢复到原来的状态,隐藏recycleview2  显示其他一切
                    findViewById<RecyclerView>(R.id.recyclerView2).visibility = View.GONE
                    // Clearing the query brings back the list and side bar, then restores
                    // whichever floating header was visible before the search started.
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<WaveSideBar>(R.id.side_bar).visibility = View.VISIBLE

                    //判断刚才到底是 显示的是 title 还是显示的角标
                    if (titleFixedShown) {
                        findViewById<TextView>(R.id.tv_fixed_title).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_fixed_letter).visibility = View.GONE
                        // Each flag is reset after use, so the saved state is applied only once.
                        titleFixedShown = false
                    }

                    if (letterFixedShown) {
                        findViewById<TextView>(R.id.tv_fixed_title).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_tdpx_warn).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_fixed_letter).visibility = View.VISIBLE
                        letterFixedShown = false
                    }

                    // The cancel click sets isSearchMode to false before it empties the box, so
                    // this branch hides the shadow after a cancel. Deleting the text while still
                    // in search mode keeps the shadow shown.
                    if (isSearchMode) {
                        findViewById<View>(R.id.v_game_shadow).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.v_game_shadow).visibility = View.GONE
                    }

                }

                // The hot icon is kept only while the title is visible and reads exactly "趋于主流";
                // in every other case the icon is removed.
                if (findViewById<TextView>(R.id.tv_fixed_title).visibility == View.GONE) {
                    clearTitleIcon()
                } else {
                    val titleStr = findViewById<TextView>(R.id.tv_fixed_title).text.toString().trim()
                    if ("趋于主流" == titleStr) {
                        setHotTitleIcon()
                    } else {
                        clearTitleIcon()
                    }
                }
            }
        })
        // The search results grid has three columns. mAdapter2 is assigned here, and
        // filterGamesByName writes into it.
        findViewById<RecyclerView>(R.id.recyclerView2).layoutManager = GridLayoutManager(this, 3)
        mAdapter2 = GameChannelItemAdapter()
        findViewById<RecyclerView>(R.id.recyclerView2).adapter = mAdapter2
        // A fromType of "1" or "2" changes the page title to "选择社区"; any other value keeps the
        // title from the layout.
        if (fromType == TYPE_SELECT_1.toString()||fromType == TYPE_SELECT_2.toString()){
            findViewById<TextView>(R.id.tv_title).text = "选择社区"
        }
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The floating letter is hidden only once scrolling has stopped at the top of the list.
                if (recyclerView != null && !recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findViewById<TextView>(R.id.tv_fixed_letter).visibility = View.GONE
                }
            }

            // The header follows the first visible item. A non-empty category shows the title, but
            // if that item also has a letter, the letter replaces it. For example, an item in the
            // "趋于主流" category with an empty letter shows that title with the hot icon, while an
            // item with letter "C" shows "C" and hides the title.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    //获取当前页面第一个可见元素的position，根据position获取对应的header信息
                    val position = layoutManager.findFirstVisibleItemPosition()
                    // Guards against an empty list or a NO_POSITION result of -1 before indexing
                    // the adapter data.
                    if (getChannelAdapter().data != null && position >= 0 && getChannelAdapter().data.size > position) {
                        var entity = getChannelAdapter().data[position] as GameChannelEntity

                        val header_title = entity.letter
                        val category = getChannelAdapter().getCategoryAt(position)
                        if (!TextUtils.isEmpty(category)) {
                            findViewById<WaveSideBar>(R.id.side_bar).setSelectItem(category)
                            findViewById<TextView>(R.id.tv_fixed_title).text = category
                            findViewById<TextView>(R.id.tv_fixed_title).visibility = View.VISIBLE
                            if ("趋于主流" == category) {
                                setHotTitleIcon()
                            } else {
                                clearTitleIcon()
                            }
                            // The warning is shown for the "我的频道" section only while the adapter
                            // is in edit mode.
                            if ("我的频道" == category) {
                                //如果是编辑模式
                                if (getChannelAdapter().getEditMode()){
                                    findViewById<TextView>(R.id.tv_tdpx_warn).visibility = View.VISIBLE
                                }else{
                                    findViewById<TextView>(R.id.tv_tdpx_warn).visibility = View.GONE
                                }
                            } else {
                                findViewById<TextView>(R.id.tv_tdpx_warn).visibility = View.GONE
                            }

                            // The letter is hidden first, so it is shown only when the current
                            // item actually has one.
                            findViewById<TextView>(R.id.tv_fixed_letter).visibility = View.GONE
                            if (!TextUtils.isEmpty(header_title)) {
                                findViewById<WaveSideBar>(R.id.side_bar).setSelectItem(header_title)
                                findViewById<TextView>(R.id.tv_fixed_letter).text = header_title
                                findViewById<TextView>(R.id.tv_fixed_letter).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_tdpx_warn).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_fixed_title).visibility = View.GONE
                            }
                        } else if (!TextUtils.isEmpty(header_title)) {
                            //侧面选中对应的
                            findViewById<WaveSideBar>(R.id.side_bar).setSelectItem(header_title)
                            // Items with no category but with a letter still move the side bar
                            // selection and show the letter.
                            findViewById<TextView>(R.id.tv_fixed_letter).text = header_title
                            findViewById<TextView>(R.id.tv_fixed_letter).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_tdpx_warn).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_fixed_title).visibility = View.GONE
                        }

                    }
                }
            }
        })

        // SPUtils returns false for a missing key, so the toast also appears when the flag has
        // never been stored.
        if (!SPUtils.getInstance().getBoolean("first_select_game")) {
            toast("请选择一款你感兴趣的游戏")
        }
    }

    /**
     * Matches only the games kept from showChannels' first list, by case-sensitive substring, so
     * "ar" finds "Star" but not "AR". When that list is null or empty the grid is not updated and
     * keeps its previous results.
     */
    fun filterGamesByName(str: String) {
        if (hotGames!=null&&hotGames!!.size>0) {
            val gameInfoList = ArrayList<GameInfo>()
            for (gameInfo in hotGames!!) {
                if (gameInfo.game_name.contains(str)) {
                    gameInfoList.add(gameInfo)
                }
            }
            mAdapter2.setNewData(gameInfoList)

        }
    }

    /**
     * Branches by comparing the clicked view with each view looked up again by id.
     */
    override fun onViewClick(v: View) {
        when (v) {
            findViewById<ImageView>(R.id.ivBack) ->{
                finish()
            }
            findViewById<ImageView>(R.id.ivEdit) -> {
                // Editing needs a logged-in user; otherwise a dialog is shown, and its button
                // opens the login route.
                if (UserInfoMgr.instance.isLogin()) {
                    // The second list from showChannels is passed to the adapter each time edit
                    // mode is switched.
                    getChannelAdapter().toggleEditMode(myGames)
                    if (getChannelAdapter().getEditMode()) {
                        findViewById<ImageView>(R.id.ivEdit).setImageResource(R.drawable.ic_edit_finish)
                        val titleStr = findViewById<TextView>(R.id.tv_fixed_title).text.toString().trim()
                        if ("我的频道" == titleStr) {
                            findViewById<TextView>(R.id.tv_tdpx_warn).visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_tdpx_warn).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivEdit).setImageResource(R.drawable.ic_edit)
                        // Changes are sent only when the order-changed flag is set on leaving edit
                        // mode. A non-empty id string updates the channel list; an empty one calls
                        // changeFollowState with that empty string and "1".
                        if (getChannelAdapter().getOrderChanged()) {
                            val gameIds = getChannelAdapter().getMyChannelIds()
                            if (!TextUtils.isEmpty(gameIds)) {
                                getPresenter().updateMyChannels(this, gameIds)
                            } else {
                                getPresenter().changeFollowState(this, gameIds, "1")
                            }
                        }
                    }
                    // The floating letter is hidden after both entering and leaving edit mode.
                    findViewById<TextView>(R.id.tv_fixed_letter).visibility = View.GONE
                } else {
                    DialogUtils.showCheckLoginDialog(this, View.OnClickListener {
                        navigateByPath("/ucenter/activity/login")
                    })
                }
            }
            findViewById<TextView>(R.id.tvCancel) ->{
                // isSearchMode must be false before setText("") below, because that call triggers
                // the text watcher, which reads it to hide the shadow.
                isSearchMode = false
                findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                findViewById<View>(R.id.v_game_shadow).visibility = View.GONE
                findViewById<ImageView>(R.id.ivEdit).visibility = View.VISIBLE
                findViewById<AutoCleanEditText>(R.id.edtSearch).setText("")
                setToolbarVisibility(View.VISIBLE)
                setSearchBoxState(true)
            }
            findViewById<AutoCleanEditText>(R.id.edtSearch) ->{
                // Tapping the box enters search mode: the cancel button appears, the toolbar group
                // is hidden and the box is re-anchored to cancel.
                isSearchMode = true
                findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                findViewById<View>(R.id.v_game_shadow).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivEdit).visibility = View.GONE
                setToolbarVisibility(View.GONE)
                setSearchBoxState(false)
            }
        }
    }

    private fun setToolbarVisibility(visibility: Int) {
        // Setting a Group's visibility applies it to every view the group references.
        findViewById<Group>(R.id.gameChannelToolbar).visibility = visibility
    }

    /**
     * true anchors the box's end to the edit icon and false anchors it to the cancel button. The
     * params are assigned back so the new constraint is applied.
     */
    private fun setSearchBoxState(isNormal: Boolean) {
        val params = findViewById<AutoCleanEditText>(R.id.edtSearch).layoutParams as ConstraintLayout.LayoutParams
        params.endToStart =
            if (isNormal) R.id.ivEdit else R.id.tvCancel
        findViewById<AutoCleanEditText>(R.id.edtSearch).layoutParams = params
    }

    override fun showChannelLoading() {
        //重置标识位
        getChannelAdapter().setOrderChanged(false)
    }

    private var hotGames: ArrayList<GameInfo>? = null
    private var myGames: ArrayList<GameInfo>? = null
    lateinit var mAdapter2:GameChannelItemAdapter
    /**
     * Replaces both kept lists and the index letters on every load. A new LinearLayoutManager is
     * set each time; the side bar and scroll listeners cast the layout manager to that type.
     */
    override fun showChannels(list: ArrayList<GameInfo>?,list2: ArrayList<GameInfo>?,gameList:ArrayList<GameChannelEntity>,realLetters:ArrayList<String>) {
        hotGames = list
        myGames = list2
        findViewById<WaveSideBar>(R.id.side_bar).setmIndexItems(realLetters)
        findViewById<WaveSideBar>(R.id.side_bar).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = getChannelAdapter()
            getChannelAdapter().setNewData(gameList)
        }



    var titleFixedShown = false//记录搜索前悬停标题的显示状态
    var letterFixedShown = false//记录搜索前悬停字母的显示状态

    override fun showChannelEmpty() {

    }

    /**
     * The order-changed flag is set for either follow type, so the next exit from edit mode sends
     * the channel list.
     */
    fun onFollowStateChanged(isFollow: String) {
        getChannelAdapter().setOrderChanged(true)
        if (isFollow == FollowGameEvent.TYPE_FOLLOW.toString()) {

            // The first follow adds the "我" index and shows the "我的频道" title with its warning.
            if (!findViewById<WaveSideBar>(R.id.side_bar).hasIndexItem("我")) {
                findViewById<WaveSideBar>(R.id.side_bar).addIndexItem("我")
                findViewById<TextView>(R.id.tv_fixed_title).text = "我的频道"
                findViewById<TextView>(R.id.tv_fixed_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_tdpx_warn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_fixed_letter).visibility = View.GONE
                clearTitleIcon()
            }
             // This runs before updateFollowState, so hasLetterGroup sees the adapter as it was
             // before this change; the letter is removed only if both the side bar and the adapter
             // have it.
             if (findViewById<WaveSideBar>(R.id.side_bar).hasIndexItem(selectedGame?.first_letter) && getChannelAdapter().hasLetterGroup(selectedGame?.first_letter)) {
                findViewById<WaveSideBar>(R.id.side_bar).removeIndexItem(selectedGame?.first_letter)
            }

        }
        // The adapter is updated before the cancel checks below, so isMyChannelEmpty already
        // reflects this unfollow.
        getChannelAdapter().updateFollowState(selectedGame, isFollow)
        if (isFollow == FollowGameEvent.TYPE_CANCEL.toString()) {
            // "我" and the title are removed only when the unfollow left the adapter's own-channel
            // section empty.
            if (findViewById<WaveSideBar>(R.id.side_bar).hasIndexItem("我") && getChannelAdapter().isMyChannelEmpty()) {
                findViewById<WaveSideBar>(R.id.side_bar).removeIndexItem("我")
                findViewById<TextView>(R.id.tv_fixed_title).visibility = View.GONE
                findViewById<TextView>(R.id.tv_tdpx_warn).visibility = View.GONE
                clearTitleIcon()
            }
        }
        if (isFollow == FollowGameEvent.TYPE_CANCEL.toString()) {
            // After an unfollow, the game's letter is added back to the side bar if it is missing.
            if (!findViewById<WaveSideBar>(R.id.side_bar).hasIndexItem(selectedGame?.first_letter)) {
                findViewById<WaveSideBar>(R.id.side_bar).addIndexItem(selectedGame?.first_letter)
            }
        }
    }

    private fun setHotTitleIcon() {
        // Puts the hot flag drawable on the left of the floating title.
        findViewById<TextView>(R.id.tv_fixed_title).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_select_game_hot_flag, 0, 0, 0)
    }

    private fun clearTitleIcon() {
        // Passing zero for all four sides removes every compound drawable from the title.
        findViewById<TextView>(R.id.tv_fixed_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    ///////////接收 EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowGameChange(event: FollowGameEvent) {
        // The game is stored first because onFollowStateChanged reads selectedGame and passes it
        // to the adapter.
        selectedGame = event.gameInfo
        onFollowStateChanged(event.type.toString())
    }

    /**
     * Delivered on the main thread, since the reload ends in view updates in showChannels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        when (d.eventType) {
            // Only event types 1 and 16 cause a reload; any other type is ignored.
            1, 16 -> {
                getPresenter().loadChannels(this)
            }
        }
    }

}
