/*
 * Hosts a single playing fragment for one game. ARouter injects game_id in onBeforeInit, before
 * initView builds the fragment from the /content/fragment/playing route. The fragment receives
 * that id and is_playing_game_detail set to true, and is added to the
 * activity_playing_game_content container.
 */
package com.torvelia.content.activity

import android.support.v4.app.Fragment
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.content.R
import com.torvelia.content.presenter.GameDetailPresenter
import com.torvelia.content.view.IGameDetailView
import kotlin.jvm.JvmField

/**
 * title GameDetailActivity
 * package com.torvelia.content.activity
 */
@Presenter(GameDetailPresenter::class)
@Route(path = "/content/activity/game_detail_home")
class GameDetailActivity : JExtendableActivity<IGameDetailView, GameDetailPresenter>(), IGameDetailView {
    @Autowired(name = "game_id")
    @JvmField
    var gameId: String = ""

    /**
     * Runs before initView, so gameId is already set when the fragment is built.
     */
    override fun onBeforeInit() {
        ARouter.getInstance().inject(this)
    }

    override fun onViewClick(v: View) {

    }

    override fun initView() {
        supportFragmentManager.beginTransaction().run {
            add(R.id.activity_playing_game_content, createPlayingFragment() as Fragment)
            commit()
        }
    }

    /**
     * Returns the untyped navigation result; the cast to Fragment in initView throws if the route
     * yields something else.
     */
    private fun createPlayingFragment(): Any {
        val fragment = ARouter.getInstance()
                .build("/content/fragment/playing")
                .withString("game_id", gameId)
                .withBoolean("is_playing_game_detail", true)
                .navigation()
        return fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_playing_game
    }

}
