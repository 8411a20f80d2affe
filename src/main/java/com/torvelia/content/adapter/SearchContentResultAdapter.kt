/*
 * Lists search hits of three kinds in one list, with the kind taken from each item's type. Type 1
 * uses a one-line word layout, while types 2 and 3 share one article/post layout and differ only
 * in which fields bindContent fills. Matches of the current keyword are highlighted in a fixed
 * blue through highlightKeywords, so setKeyword should be called before rows are bound. Every
 * row's click routes by the same type: a web page, an article video or strategy page, or a post
 * detail. A JAdapterGroupEvent built on this adapter is exposed through getGroupEvent.
 */
package com.torvelia.content.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.highlightKeywords
import com.torvelia.base.navigateWithParams
import com.torvelia.base.unite.JAdapterGroupEvent
import com.torvelia.content.R
import com.torvelia.data.model.bean.content.search.SearchRelativeContent

class SearchContentResultAdapter : BaseQuickAdapter<SearchRelativeContent, BaseViewHolder>(null) {
    /**
     * Holds at most one keyword, set by setKeyword; it is null until then and is passed as is to
     * highlightKeywords.
     */
    private var keywords: Array<String>? = null
    private val groupEvent: JAdapterGroupEvent
    private val highlightColor: String = "#3987F4"

    init {
        groupEvent = JAdapterGroupEvent(this)
        //data type
        multiTypeDelegate = object : MultiTypeDelegate<SearchRelativeContent>() {
            override fun getItemType(t: SearchRelativeContent?): Int {
                // Each item must have a non-null type, and the value is matched against types 1, 2
                // and 3 registered below.
                return t?.type!!
            }
        }

        //different layout by type
        multiTypeDelegate.registerItemType(1, R.layout.search_content_item_type_word)
        multiTypeDelegate.registerItemType(2, R.layout.search_content_item_type_article_post)
        multiTypeDelegate.registerItemType(3, R.layout.search_content_item_type_article_post)
    }

    override fun convert(helper: BaseViewHolder?, item: SearchRelativeContent?) {
        bindContent(helper, item)
    }

    /**
     * 分组事件代理对象
     */
    fun getGroupEvent(): JAdapterGroupEvent {
        return groupEvent
    }

    fun setKeyword(keyword: String) {
        keywords = arrayOf(keyword)
    }

    /**
     * 绑定 数据
     */
    protected fun bindContent(helper: BaseViewHolder?, item: SearchRelativeContent?) {
        when (helper?.itemViewType) {
            1 -> {
                // Example: game_name " Foo " and relation_name Bar give "Foo - Bar"; only
                // game_name is trimmed.
                val text: String = StringBuilder().append(item?.game_name?.trim()).append(" - ").append(item?.relation_name).toString()

                helper.setText(R.id.tv_search_content_word, highlightKeywords(text,keywords,highlightColor))
            }
            2 -> {
                // In this library setGone(id, false) sets GONE, so type 2 rows show no intro line.
                helper.setGone(R.id.tv_search_content_article_intro, false)
                helper.setText(R.id.tv_search_content_article_title, highlightKeywords(item?.relation_name,keywords,highlightColor))
                helper.setText(R.id.tv_search_content_post_author_game, StringBuilder().append(item?.game_name).append(" · ").append(item?.nickname).toString())
                helper.setText(R.id.tv_search_content_article_praise_num, item?.point_praise)
                helper.setText(R.id.tv_search_content_article_comment_num, item?.comment_reply_count)
            }
            3 -> {
                val hasTitle = !TextUtils.isEmpty(item?.relation_name)
                // The title is shown only when relation_name is non-empty, and the intro colour
                // below switches between the two colour resources on the same test.
                helper.setGone(R.id.tv_search_content_article_title, hasTitle)
                helper.setText(R.id.tv_search_content_article_title, highlightKeywords(item?.relation_name,keywords,highlightColor))
                val help = helper.getView<TextView>(R.id.tv_search_content_article_intro)
                val context = help.context
                val color = if (hasTitle) context.getColorCompat(R.color.black_ff333333) else context.getColorCompat(R.color.black_ff2e2e30)
                help.setTextColor(color)
                help.text = highlightKeywords(item?.intro,keywords,highlightColor)
                helper.setText(R.id.tv_search_content_post_author_game, StringBuilder().append(item?.game_name).append(" · ").append(item?.nickname).toString())
                helper.setText(R.id.tv_search_content_article_praise_num, item?.point_praise)
                helper.setText(R.id.tv_search_content_article_comment_num, item?.comment_reply_count)
            }
        }
        helper?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Routing reads item.type directly, the same field that chose the view type and
                // layout.
                when (item?.type) {
                    2 -> {
                        val artId = item.relation_id.toString()
                        // art_type is parsed as an integer: 2 opens the video page and any other
                        // number opens the strategy page, both keyed by relation_id passed as
                        // artId.
                        if (Integer.parseInt(item.art_type) == 2) {
                            navigateWithParams("/content/activity/video", arrayOf("artId"), artId)
                        } else {
                            navigateWithParams("/content/activity/strategy", arrayOf("artId"), artId)
                        }
                    }
                    3 -> {
                        ARouter.getInstance()
                            .build("/community/postsdetail/activity")
                            .withString("posts_id_detail", item.relation_id.toString())  //帖子id
                            .navigation()
                    }
                    1 -> {
                        // Word entries open the default web page at relation_param.relation_url.
                        ARouter.getInstance()
                            .build("/host/activity/default_web")
                            .withString("url", item.relation_param.relation_url)
                            .navigation()
                    }
                }
            }
        })
    }
}
