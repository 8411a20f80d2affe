/*
 * Builds a screen-wide recent-hot block with an article row, an anthology row and a More link.
 * bindRecentHot decides which rows show from the list sizes and stores the id and both flags in
 * fields. It then hands each shown list to its RecentHotItemView. onClick reads those fields
 * later, so a More tap sends what the latest bind stored.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.layout_recenthot.view.*

/**
 * 近期热议
 * @item1 近期热门文章
 * @item2 近期热门选集
 */
class RecentHotView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr), View.OnClickListener {

    // Inflates into this view itself, then widens hot_main to the screen width; when hot_main has
    // no layout params, the width from the layout stays.
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_recenthot, this)
        tv_hot_more.setOnClickListener(this)
        val layoutParams = hot_main.layoutParams
        layoutParams?.let {
            layoutParams.width = ScreenUtils.getScreenWidth()
            hot_main.layoutParams = layoutParams
        }
    }

    var mId: String = ""
    var hasHotArt = false
    var hasHotAnthogy = false
    // Only a tap on tv_hot_more acts; it passes the id and both flags so the opened page knows
    // which sections exist.
    override fun onClick(v: View?) {
        when (v) {
            // 点击进入更多逻辑
            tv_hot_more -> {
                // 进入近期热门界面
                ARouter.getInstance()
                    .build("/content/hot/discussioncontain/activity")
                    .withString("id", mId)
                    .withBoolean("has_hot_art", hasHotArt)
                    .withBoolean("has_hot_anthogy", hasHotAnthogy)
                    .navigation()
            }
        }
    }


    /**
     *  绑定数据
     *  @param hotTitle 热门主title
     *  @param id 主标题id
     *  @param hotArtList 热门文章集合
     *  @param hotAnthologyList 热门选集集合
     *  @param listener 子itemView的点击事件接口回调
     */
    fun bindRecentHot(
        hotTitle: String?,
        id: String,
        hotArtList: ArrayList<HotDiscussionBean>?,
        hotAnthologyList: ArrayList<HotDiscussionBean>?,
        listener: RecentHotItemView.OnChangeRecentHotClickListener?
    ) {
        mId = id
        val tv_hot_text = findViewById<TextView>(R.id.tv_hot_text)
        tv_hot_text?.text = hotTitle
        // 热门文章的逻辑
        hasHotArt = hotArtList != null && hotArtList.size >= 3
        // 热门选集的逻辑
        hasHotAnthogy = hotAnthologyList != null && hotAnthologyList.size >= 3
        // Each flag needs at least three entries, and null counts as too short; e.g. two articles
        // and four anthologies hide the article row but keep the anthology row and the whole block
        // visible.
        findViewById<RecentHotItemView>(R.id.recent_hot_art).visibility = if (hasHotArt) View.VISIBLE else View.GONE
        findViewById<RecentHotItemView>(R.id.recent_hot_anthology).visibility =
            if (hasHotAnthogy) View.VISIBLE else View.GONE
        // 整个模块都不显示的逻辑
        visibility = if (hasHotArt || hasHotAnthogy) View.VISIBLE else View.GONE
        // 热门文章
        if (hasHotArt) {
            val recent_hot_art = findViewById<RecentHotItemView>(R.id.recent_hot_art)
            // Only rows that passed the size check get data, so bindData never receives a null or
            // short list, and both rows share one listener.
            recent_hot_art.bindData(1, hotArtList, listener)
        }
        // 热门选集
        if (hasHotAnthogy) {
            val recent_hot_anthology = findViewById<RecentHotItemView>(R.id.recent_hot_anthology)
            recent_hot_anthology.bindData(3, hotAnthologyList, listener)
        }
    }
}
