/*
 * Lets the user pick a game community and up to two hashtag-style tags for a new topic, then
 * returns them to the caller as an activity result. initView resolves the game from intent extras,
 * falling back to values stored through SPUtils, asks the presenter for that game's tags, and
 * rebuilds any tags passed in. Tags typed into the input or tapped in the hot list that showTags
 * builds all go into selectedTags and get a removable chip via addTagView. A GameChangeEvent swaps
 * the game and reloads the hot list, and the menu action returns game_id, game_name and tag_list.
 */
package com.torvelia.content.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.GameChangeEvent
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.navigateWithParams
import com.torvelia.base.showToast
import com.torvelia.content.R
import com.torvelia.content.presenter.SendTopicAddTagViewPresenter
import com.torvelia.content.view.ISendTopicAddTagView
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.data.model.bean.content.search.TagBean
import com.torvelia.library.widget.text.AutoCleanEditText

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/content/add/tag/activity")
@Presenter(SendTopicAddTagViewPresenter::class)
class SendTopicAddTagActivity :
        JExtendableActivity<ISendTopicAddTagView, SendTopicAddTagViewPresenter>(), ISendTopicAddTagView {


    /**
     * Set in initView from the "game_id" extra or the stored "game_id" preference, and replaced by
     * onGameChannelChange; while it is empty the screen cannot be confirmed.
     */
    private var gameId = ""
    private var gameName = ""
    /**
     * Shared list of chosen tags: typed input, hot-list taps and chip delete buttons all change
     * it, and onMenuItem returns it as "tag_list". The chips in flex_tag mirror its contents.
     */
    private var selectedTags = ArrayList<String>()
    fun getSelectedTags() = selectedTags


    /**
     * Sized 70x42 dp and added as a custom toolbar view; tapping it finishes without setting a
     * result.
     */
    fun createCancelButton(): TextView {
        val canceltv = TextView(this@SendTopicAddTagActivity)
        val p = ViewGroup.LayoutParams(ConvertUtils.dp2px(70f), ConvertUtils.dp2px(42f))
        canceltv.layoutParams = p
        canceltv.text = "取消"
        canceltv.gravity = Gravity.CENTER_VERTICAL
        canceltv.textSize = 15f
        canceltv.setTextColor(ContextCompat.getColor(this@SendTopicAddTagActivity, R.color.color_494949))
        canceltv.setOnClickListener { finish() }
        return canceltv
    }

    override fun initView() {
        getToolBar().addCustomView(createCancelButton())
        // Starts with the lighter confirm colour; updateConfirmButton switches to the darker one
        // once a game id exists.
        getToolBar().setRightText("确定")
        getToolBar().setRightTextColor(getColorCompat(R.color.color_7bc2f4))
        gameId = intent.getStringExtra("game_id") ?: ""
        gameName = intent.getStringExtra("game_name") ?: ""

        if (TextUtils.isEmpty(gameId)) {
            gameId = SPUtils.getInstance().getString("game_id")
        }
        if (TextUtils.isEmpty(gameName)) {
            // Fallback: the stored game info is parsed from JSON into GameInfo only to recover the
            // name.
            val gamejsonstr = SPUtils.getInstance().getString("game_info")
            if (!TextUtils.isEmpty(gamejsonstr)) {
                val gameinfo = Gson().fromJson(gamejsonstr, GameInfo::class.java)
                if (gameinfo != null) {
                    gameName = gameinfo.game_name
                }
            }
        }

        if (!TextUtils.isEmpty(gameId)) {
            // Loading tags needs a game id, so without one no tags are requested until a
            // GameChangeEvent arrives.
            getPresenter().prepareAddTag(gameId, this)
            updateConfirmButton()
        }
        // A known name replaces the game label and shows the re-choose link, which also opens the
        // game picker.
        if (!TextUtils.isEmpty(gameName)) {
            val tvgamename = findViewById<TextView>(R.id.tv_game)
            tvgamename.text = gameName
            val tvReChoose = findViewById<TextView>(R.id.tv_re_choose)
            tvReChoose.visibility = View.VISIBLE
        }

        val tagList = intent.getStringArrayListExtra("tag_list")
        if (tagList != null && tagList.size > 0) {
            selectedTags.clear()
            // 移除已存在的 tag
            findViewById<FlexboxLayout>(R.id.flex_tag).removeAllViews()
            // 添加标签到界面并添加到缓存中
            for (tag in tagList) {
                // Only entries beginning with "#" are restored, so plain strings in tag_list are
                // dropped; restored tags skip the two-tag limit check.
                if (tag.startsWith("#")) {
                    selectedTags.add(tag)
                    addTagView(tag)
                }
            }
        }

    }

    override fun bindListeners() {
        super.bindListeners()
        findViewById<AutoCleanEditText>(R.id.et_input_tag).setOnEditorActionListener { v, actionId, _ ->
            when (actionId) {
                // Fires for the Done key and for the unspecified action some keyboards send on
                // Enter; returning true consumes the event.
                EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_DONE -> {
                    val atEt = findViewById<AutoCleanEditText>(R.id.et_input_tag)
                    var content = atEt.text.toString()
                    content = content.trim()
                    // The limit is checked before the content, so once two tags are chosen nothing
                    // more is added, even when the input is empty.
                    if ((getSelectedTags() != null) && (getSelectedTags().size == 2)) {
                        showToast("最多添加2个标签")
                    } else if (!TextUtils.isEmpty(content) && content.length > 10) {
                        showToast("标签最多不超过10个字")
                    } else {
                        if (!TextUtils.isEmpty(content)) {
                            if (!getSelectedTags().contains(content)) {
                                // Wrapping example: "abc" becomes "#abc#", and "#abc" also becomes
                                // "#abc#", so both spellings meet in the duplicate check below.
                                if (!content.startsWith("#")) {
                                    content = "#$content"
                                }
                                if (!content.endsWith("#")) {
                                    content = "$content#"
                                }
                                //判断标签是否已存在
                                if (getSelectedTags().contains(content)) {
                                    showToast("已添加过该标签了")
                                } else {
                                    //加入到集合
                                    getSelectedTags().add(content)
                                    addTagView(content)
                                    //清空编辑框内容
                                    findViewById<AutoCleanEditText>(R.id.et_input_tag).setText("")
                                }
                            }
                        }
                    }
                    true
                }
                else -> false
            }
        }
        findViewById<TextView>(R.id.tv_game).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_re_choose).setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        if (v == findViewById<TextView>(R.id.tv_game)||v == findViewById<TextView>(R.id.tv_re_choose)) {
            // Opens the game channel screen with a from_type for topic posting; the chosen game
            // comes back through onGameChannelChange.
            navigateWithParams("/content/game/channel/activity", arrayOf("from_type"), GameChannelActivity.FROM_TYPE_SEND_POSTS.toString())
        }
    }

    override fun hasToolBar(): Boolean {
        return true
    }

    /**
     * Without a game id this only shows a toast and the screen stays open; otherwise it finishes
     * with RESULT_OK carrying the game id, the name and the current tag list, which may be empty.
     */
    override fun onMenuItem(menuItem: MenuItem) {
        if (TextUtils.isEmpty(gameId)) {
            showToast("请选择社区标签")
        } else {
            if (selectedTags == null) {
                selectedTags = ArrayList()
            }
            if (!TextUtils.isEmpty(gameId)) {
                val result = Intent()
                result.putExtra("game_id", gameId)
                result.putExtra("game_name", gameName)
                result.putStringArrayListExtra("tag_list", selectedTags)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
    }

    fun getMenuRes(): Int {
        return -1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sendtopic_addtag
    }

    /**
     * Inflated without a parent, so the FlexboxLayout supplies default layout params when the chip
     * is added.
     */
    private fun addTagView(text: String) {
        val view: View = LayoutInflater.from(this@SendTopicAddTagActivity).inflate(R.layout.layout_topic_tag, null)
        val tvtagName = view.findViewById<TextView>(R.id.tv_tag)
        val ivdelete = view.findViewById<ImageView>(R.id.iv_delete)
        val widthTextLenght = tvtagName.paint.measureText(text)
        // When the text is as wide as the screen minus 20 dp, it is placed at the start,
        // vertically centred, with 10/6 dp padding instead of being centred.
        if (widthTextLenght >= ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20f)) {
            tvtagName.gravity = Gravity.CENTER_VERTICAL
            tvtagName.setPadding(ConvertUtils.dp2px(10f), ConvertUtils.dp2px(6f), ConvertUtils.dp2px(10f), ConvertUtils.dp2px(6f))
        } else {
            tvtagName.gravity = Gravity.CENTER
        }
        tvtagName.text = text
        // Removal uses the captured text and view, so it deletes exactly this chip and the first
        // equal entry in selectedTags.
        ivdelete.setOnClickListener {
            getSelectedTags().remove(text)
            findViewById<FlexboxLayout>(R.id.flex_tag).removeView(view)
            updateConfirmButton()
        }
        findViewById<FlexboxLayout>(R.id.flex_tag).addView(view)
        updateConfirmButton()
    }

    /**
     * The colour reflects only whether a game is chosen, not how many tags are selected.
     */
    fun updateConfirmButton() {
        if (!TextUtils.isEmpty(gameId)) {
            getToolBar().setRightTextColor(getColorCompat(R.color.color_3987f4))
        } else {
            getToolBar().setRightTextColor(getColorCompat(R.color.color_7bc2f4))
        }
    }

    /**
     * Presenter callback with the hot tags for the current game; an empty list hides the
     * recommendation header and grid.
     */
    override fun showTags(hotList: List<TagBean>) {
        if (hotList.size > 0) {
            findViewById<TextView>(R.id.tv_recom_topic).visibility = View.VISIBLE
            findViewById<FlexboxLayout>(R.id.flex_hot_tag).visibility = View.VISIBLE
            // Cleared first so a reload after a game change does not append to the previous game's
            // tags.
            findViewById<FlexboxLayout>(R.id.flex_hot_tag).removeAllViews()
            for (td in hotList) {
                // Inflated against a throwaway LinearLayout so the root gets
                // LinearLayout.LayoutParams, which the cast below relies on.
                val view: View = LayoutInflater.from(this@SendTopicAddTagActivity).inflate(R.layout.layout_item_topic_tag, LinearLayout(this@SendTopicAddTagActivity), false)
                val tvTag = view.findViewById<TextView>(R.id.tag_name_tv)
                tvTag.textSize = 12f
                val lp = tvTag.getLayoutParams() as LinearLayout.LayoutParams
                lp.leftMargin = ConvertUtils.dp2px(20f)
                lp.topMargin = ConvertUtils.dp2px(12f)
                tvTag.minHeight = ConvertUtils.dp2px(23f)

                val widthTextLenght = tvTag.paint.measureText(td.title)
                // Same width test as addTagView but with a 30 dp allowance, and long tags also get
                // a 10 dp right margin.
                if (widthTextLenght >= ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30f)) {
                    tvTag.gravity = Gravity.CENTER_VERTICAL
                    tvTag.setPadding(ConvertUtils.dp2px(10f), ConvertUtils.dp2px(6f), ConvertUtils.dp2px(10f), ConvertUtils.dp2px(6f))
                    lp.rightMargin = ConvertUtils.dp2px(10f)
                } else {
                    tvTag.gravity = Gravity.CENTER
                    lp.rightMargin = 0
                }
                tvTag.layoutParams = lp
                tvTag.text = td.title
                tvTag.setOnClickListener {
                    if ((getSelectedTags() != null) && (getSelectedTags().size >= 2)) {
                        showToast("最多添加2个标签")
                    } else if (!TextUtils.isEmpty(td.title) && td.title.length > 12) {
                        showToast("标签最多不超过10个字")
                    } else {
                        //判断标签是否已存在
                        if (getSelectedTags() != null && getSelectedTags().size > 0 && !TextUtils.isEmpty(td.title)) {
                            if (getSelectedTags().contains(td.title)) {
                                showToast("已添加过该标签了")
                                return@setOnClickListener
                            }
                        }
                        //加入到集合
                        getSelectedTags().add(td.title)
                        addTagView(td.title)
                    }
                }
                findViewById<FlexboxLayout>(R.id.flex_hot_tag).addView(view)
            }
        } else {
            findViewById<TextView>(R.id.tv_recom_topic).visibility = View.GONE
            findViewById<FlexboxLayout>(R.id.flex_hot_tag).visibility = View.GONE
        }
    }

    /**
     * EventBus delivers this on the main thread, so views can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameChannelChange(d: GameChangeEvent) {
        gameId = d.game_id
        gameName = d.game_name
        findViewById<TextView>(R.id.tv_game).text = d.game_name
        findViewById<TextView>(R.id.tv_re_choose).visibility = View.VISIBLE
        updateConfirmButton()
        // Reloads hot tags for the new game; tags already selected are kept.
        getPresenter().prepareAddTag(gameId, this)
    }

}
