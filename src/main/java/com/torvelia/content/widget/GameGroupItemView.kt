/*
 * Renders one game entry in a game-selection list: an icon, a name, and an add/remove button shown
 * only in edit mode. bindData must be called for each item; it records whether the item belongs to
 * the my-channel category and attaches both click handlers. The add/remove handler, guarded by a
 * fast-click check and a login check, updates the item's is_my flag and category and removes it
 * from the given adapter when the item sits in the group it is leaving; in every case it posts a
 * FollowGameEvent. Tapping the row outside edit mode publishes a GameChangeEvent, stores the game
 * or opens a related page depending on the hosting activity, and then finishes that activity.
 */
package com.torvelia.content.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.torvelia.Constants
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.FollowGameEvent
import com.torvelia.base.event.bean.ClosePageEvent
import com.torvelia.base.event.bean.GameChangeEvent
import com.torvelia.base.loadImage
import com.torvelia.base.runIfLoggedIn
import com.torvelia.content.R
import com.torvelia.content.activity.GameChannelActivity
import com.torvelia.content.adapter.GameChannelItemAdapter
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.library.util.ViewExpandUtil
import kotlinx.android.synthetic.main.item_group_select_game.view.*

class GameGroupItemView : LinearLayout {

    var isEdit: Boolean = false
    // Set from the item's category in bindData; isMyGame simply reads and writes it.
    private var myGame: Boolean = false

    var isMyGame: Boolean
        get() = myGame
        set(value) {
            myGame = value
        }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.item_group_select_game, this)
    }

    constructor(context: Context, attrSet: AttributeSet?) : super(context, attrSet) {
        LayoutInflater.from(context).inflate(R.layout.item_group_select_game, this)
    }

    constructor(context: Context, attrSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.item_group_select_game, this)
    }

    fun bindData(item: GameInfo, editMode: Boolean, adapter: GameChannelItemAdapter) {
        isEdit = editMode
        // Compared with the same literal category that the follow branch below writes, so a game
        // followed here counts as mine the next time it is bound.
        myGame = "我的频道" == item.game_category
        gameIcon.loadImage(
            item.bg_icon,
            placeholderResId = R.mipmap.img_defult_imagetag2,
            imageType = Constants.IMAGE_TYPE_50_AND_50
        )
        tvGameName.text = item.game_name
        if (editMode) {
            ivDelete.visibility = View.VISIBLE
        } else {
            ivDelete.visibility = View.GONE
        }
        // The icon follows is_my at bind time: a gray delete icon for followed games and an add
        // icon otherwise.
        if (item.is_my)
            ivDelete.setImageResource(R.drawable.ic_delete_line_gray)
        else
            ivDelete.setImageResource(R.drawable.ic_addxxhdpi)
        ivDelete.setOnClickListener {
            if (ViewExpandUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            runIfLoggedIn {

                // Example: a followed game tapped inside the my-channel group is unflagged, has
                // its category cleared and is removed from that adapter; tapped in another group,
                // it stays and only the cancel event is posted.
                if (item.is_my) {
                    if (isMyGame) {
                        item.is_my = false
                        item.game_category = ""
                        adapter?.remove(item)
                    }
                    EventProxy.post(FollowGameEvent(FollowGameEvent.TYPE_CANCEL, item))
                } else {
                    // An unfollowed game outside the my-channel group is removed from its adapter
                    // and relabeled into that category; inside that group, only the follow event
                    // is posted.
                    if (!isMyGame) {
                        adapter?.remove(item)
                        item.is_my = true
                        item.game_category = "我的频道"
                    }
                    EventProxy.post(FollowGameEvent(FollowGameEvent.TYPE_FOLLOW, item))
                }
            }
        }
        itemGroupMain.setOnClickListener {
            // Row taps do nothing in edit mode; editMode is the value captured when bindData ran.
            if (!editMode) {
                val gameChangedEvent = GameChangeEvent()
                gameChangedEvent.game_id = item.game_id
                gameChangedEvent.game_name = item.game_name
                // The send-posts flow only marks the event; the game-relative flow opens that
                // page; any other flow, or a host that is not a GameChannelActivity, saves the
                // game as JSON plus its name and id in shared preferences.
                if (context is GameChannelActivity) {
                    if ((context as GameChannelActivity).fromType == GameChannelActivity.FROM_TYPE_SEND_POSTS.toString()) {
                        gameChangedEvent.isSendPostsSelTag = true
                    } else {
                        if ((context as GameChannelActivity).fromType == GameChannelActivity.FROM_TYPE_GAME_RELATIVE.toString()) {
                            ARouter.getInstance().build("/community/gamerelative/activity")
                                .withString("game_id", item.game_id)
                                .navigation()
                        } else {
                            SPUtils.getInstance().put("game_info", Gson().toJson(item))
                            SPUtils.getInstance().put("game_name", item.game_name)
                            SPUtils.getInstance().put("game_id", item.game_id)
                        }
                    }
                } else {
                    SPUtils.getInstance().put("game_info", Gson().toJson(item))
                    SPUtils.getInstance().put("game_name", item.game_name)
                    SPUtils.getInstance().put("game_id", item.game_id)
                }
                EventProxy.post(gameChangedEvent)
                // On the very first selection the flag is absent and reads false, so the new home
                // opens once, the flag is set so later picks skip this, and a ClosePageEvent is
                // posted.
                if (!SPUtils.getInstance().getBoolean("first_select_game")) {
                    ARouter.getInstance().build("/host/activity/newhome")
                        .withBoolean("is_first_enter", true).navigation()
                    SPUtils.getInstance().put("first_select_game", true)
                    EventProxy.post(ClosePageEvent())
                }
                // Finishes the hosting activity, unwrapping one ContextWrapper level when the view
                // was inflated with a wrapped context.
                if (context is Activity) {
                    (context as Activity).finish()
                } else if (context is ContextWrapper) {
                    val baseContext = (context as ContextWrapper).baseContext
                    if (baseContext is Activity) {
                        baseContext.finish()
                    }
                }
            }

        }
    }

    var lastTimeClick: Long = 0
}
