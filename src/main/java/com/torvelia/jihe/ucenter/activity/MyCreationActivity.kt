/*
 * Lists the user's creations, filtered by game and ordered by time. `initView` sets the starting
 * game id and asks the presenter for user data. `showGameList` then fills `gameList` and enables
 * the game drop-down only when there is more than one game, and `showUserInfo` sets the adapter's
 * filter type and the permission notice. Picking a game or toggling the time order rewrites
 * `writeIndicator` and reloads the list. The toolbar's right text opens the creator statement web
 * page on a host that depends on the release flag.
 */
package com.torvelia.jihe.ucenter.activity

import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.Constants
import com.torvelia.base.MyWriteQueryIndicator
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.getColor
import com.torvelia.base.showPopupBelowAnchor
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.data.model.bean.ucenter.GameBean
import com.torvelia.data.model.bean.ucenter.UserCenterModel
import com.torvelia.jihe.ucenter.adapter.MyCreationAdapter
import com.torvelia.jihe.ucenter.presenter.MyCreationPresenter
import com.torvelia.jihe.ucenter.view.IMyCreationView

import jihe.jwhd.com.ucenter.R

import kotlinx.android.synthetic.main.activity_mycreation.*

@Adapter(MyCreationAdapter::class)
@Presenter(MyCreationPresenter::class)
@Route(path = "/ucenter/my/creation/activity")
class MyCreationActivity : JBaseRefreshActivity<IMyCreationView, MyCreationPresenter>(), IMyCreationView {



    // Returns the base indicator through the casting `writeIndicator` getter, which calls `super`
    // and so does not recurse.
    override fun getQueryIndicator() = writeIndicator
    // Assigned only in `showGameList`, so clicks that come earlier are guarded with
    // `isInitialized`.
    private lateinit var gameList: java.util.ArrayList<GameBean>
    // Passed to the popup as the preselected row and updated on each selection.
    private var selectedIndex = 0
    private var writeStatus = 0
    // Toggles between 0 and 1 and starts at 0.
    private var order: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_mycreation
    }

    override fun initView() {
        super.initView()
        // The game id is "0" until a game is chosen from the drop-down.
        writeIndicator.game_id = "0"
        initTitleBar()
        presenter.loadUserData()
    }

    override fun bindListeners() {
        super.bindListeners()
        iv_arrow.setOnClickListener(this)
        tv_time.setOnClickListener(this)
        tv_game_name.setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_game_name, R.id.iv_arrow -> {
                // With one game the arrow is hidden and no popup opens; with none loaded yet,
                // nothing happens.
                if (::gameList.isInitialized && gameList.size > 1) {
                    dropDownGameSortList(layout_select_game)
                }
            }
            R.id.tv_time -> {
                // Each tap flips the order, e.g. 0 becomes 1 with the descending icon. The same
                // value goes to both `sort` and `sort_type` before the refresh reloads the list.
                if (order == 0) {
                    order = 1
                    tv_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_descending, 0)
                } else {
                    order = 0
                    tv_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ascending, 0)

                }
                writeIndicator.sort = order
                writeIndicator.sort_type = order
                showRefreshLoading()
            }
        }
    }

    override fun hasToolBar() = true

    private fun initTitleBar() {
        getToolBar().setRightText("作者申明")
        getToolBar().setRightTextColor(getColor(this, R.color.color_0e8feb))
    }

    override fun onMenuItem(menuItem: MenuItem) {
        // The host is picked by the release flag, and the creator statement path is appended to
        // it.
        val isRelease = Constants.isRelease()
        var host = if (isRelease) {
            "https://api.sample-app.example"
        } else {
            "http://test.api.sample-app.example"
        }
        ARouter.getInstance().build("/host/activity/default_web")
                .withString("url", "$host/web/creator_statement")
                .navigation()

    }

    // Copies the games into a fresh list. A single game shows its title and hides the arrow; any
    // other count shows the fixed label and the arrow.
    override fun showGameList(games: ArrayList<GameBean>) {
        gameList = ArrayList()
        gameList.clear()
        gameList.addAll(games)
        if (gameList.size == 1) {
            tv_game_name.text = gameList[0].title
            iv_arrow.visibility = View.GONE
        } else {
            tv_game_name.text = "全部游戏"
            iv_arrow.visibility = View.VISIBLE
        }
    }

    // Casts the base class's query indicator; this assumes the base supplies a
    // `MyWriteQueryIndicator`.
    val writeIndicator: MyWriteQueryIndicator
        get() = super.getQueryIndicator() as MyWriteQueryIndicator

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("暂无创作，请到创作者平台进行创作\n www.sample-app.example/author")
    }

    fun dropDownGameSortList(anchorV: View) {
        // An empty game list opens no popup.
        if (gameList.size == 0) {
            return
        }
        // Turns the arrow by 180° over 200ms; `onSelectionDismissed` turns it back to 0°.
        anchorV.findViewById<ImageView>(R.id.iv_arrow).animate().rotation(180f).setDuration(200).start()
        val gameTitle: Array<String?> = arrayOfNulls<String>(gameList.size)
        var i = 0
        val tempInt = IntArray(2)
        var screenY = 0
        val rootViewHeight = getContentView().height
        anchorV.getLocationOnScreen(tempInt)
        screenY = tempInt[1]
        val viewHeight = anchorV.height

        // Space left below the anchor for the drop-down
        val spaceBelowAnchor = rootViewHeight - (screenY + viewHeight)
        // Titles are filled in list order, so the popup index `which` maps straight to
        // `gameList[which]`.
        for (t in gameList) {
            gameTitle[i++] = t.title
        }
        val window = PopupUtils.showDropDownSelection(this, gameTitle, selectedIndex, spaceBelowAnchor, object : PopupUtils.SelectionCallback {
            override fun onItemSelected(text: String?, which: Int) {
                // Keeps the chosen index for the next popup, filters by that game's id, reloads
                // page one and shows the game's title.
                selectedIndex = which
                writeIndicator.game_id = gameList[which].game_id
                presenter.loadFirstPage()
                tv_game_name.text = gameList[which].title
            }

            override fun onSelectionDismissed() {
                anchorV.findViewById<ImageView>(R.id.iv_arrow).animate().rotation(0f).setDuration(200).start()
            }
        })
        showPopupBelowAnchor(window, anchorV)
    }

    override fun canRefresh(): Boolean {
        return true
    }

    // Hides the game selector and the spacer when there are no creations; `hideCreationEmpty`
    // shows them again.
    override fun showCreationEmpty() {
        layout_select_game.visibility = View.GONE
        tv_space.visibility = View.GONE
    }

    override fun hideCreationEmpty() {
        layout_select_game.visibility = View.VISIBLE
        tv_space.visibility = View.VISIBLE
    }

    override fun showUserInfo(userCenter: UserCenterModel) {
        // The `is_write` value sets the adapter's filter type, and an author type hides the
        // permission notice.
        writeStatus = userCenter.is_write()
        (getRecyclerAdapter() as MyCreationAdapter).setFilterType(userCenter.is_write())
        if (userCenter.is_write() == UserCenterModel.TYPE_AUTHOR) {
            tv_permission.visibility = View.GONE
        } else {
            tv_permission.visibility = View.VISIBLE
        }
    }
}
