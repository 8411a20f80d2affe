/*
 * Binds an Article into a RecommendItemView row and wires three interactions. Tapping the close
 * icon opens an ignore popup, whose answer is either forwarded to OnListClickListener or opens the
 * report screen. Tapping the row opens the video or strategy screen, and in search mode the close
 * icon is hidden. A listener must be set with setListener beforehand; otherwise dislike choices
 * are silently dropped by the safe call. removeArticle lets the owner delete a row by art_id once
 * that callback has been handled.
 */
package com.torvelia.content.adapter

import android.app.Activity
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.content.R
import com.torvelia.content.widget.RecommendItemView
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.ReportInfo

class RecomAdater(private val searchArticle: Boolean = false) : JBaseAdapter<Article>(R.layout.item_list_recommend_group) {

    /**
     * Stays null until setListener is called.
     */
    private var listener: OnListClickListener? = null

    override fun convertItem(helper: JBaseViewHolder, article: Article) {

        helper.itemView
                .findViewById<RecommendItemView>(R.id.recommendItemView)
                .bindArticle(article)

        helper.itemView.findViewById<RecommendItemView>(R.id.recommendItemView)
                .findViewById<ImageView>(R.id.iv_close)
                .setOnClickListener { v ->

                    PopupUtils.showIgnorePopup(mContext as Activity,
                            helper.itemView.findViewById<RecommendItemView>(R.id.recommendItemView).findViewById(R.id.iv_close),
                            article?.nickname) { selected ->

                        when (selected) {
                            // 不喜欢/不再关注
                            0, -1 -> {
                                // Selections 0 and -1 are both forwarded with mode 1, the raw
                                // selection as option, and the article type, or 1 when type is
                                // null.
                                listener?.onOptionSelected(article.art_id!!, 1, selected, article?.type
                                        ?: 1)
                            }
                            // 举报
                            1 -> {
                                // The !! operators throw NullPointerException if art_id,
                                // headImgPath or nickname is null. The two empty strings and the
                                // trailing 4 are fixed for every article.
                                val reportInfo = ReportInfo(article?.art_id!!
                                        , ""
                                        , article?.headImgPath!!
                                        , article?.nickname!!
                                        , ""
                                        , 4)
                                ARouter.getInstance()
                                        .build("/old/activity/report")
                                        .withObject("object", reportInfo).navigation()
                            }
                        }

                    }
                }

        // Type 2 opens the video screen; any other type, including null, opens the strategy
        // screen.
        helper.itemView.findViewById<RecommendItemView>(R.id.recommendItemView).setOnClickListener {
            // 类型 2 为视频文章
            if (article?.type == 2) {
                ARouter.getInstance()
                        .build("/content/activity/video")
                        .withString("artId", article?.art_id)
                        .navigation()
            } else {
                ARouter.getInstance()
                        .build("/content/activity/strategy")
                        .withString("artId", article?.art_id)
                        .navigation()
            }
        }

        // 搜索文章列表去除关闭图标
        if (searchArticle) {
            helper.setGone(R.id.iv_close, false)
        }

    }

    fun getListener(): OnListClickListener? = listener
    fun setListener(l: OnListClickListener) {
        this.listener = l
    }

    // 删除文章
    fun removeArticle(dataId: String) {

        // Scans in list order and removes only the first row whose art_id equals dataId, then
        // stops. A null art_id never matches. notifyDataSetChanged runs whenever the list is
        // non-empty, even if nothing matched.
        if (data != null && data.size > 0) {
            for (i in 0 until data.size) {
                if ((data[i] as Article).art_id.equals(dataId)) {
                    remove(i)
                    break
                }
            }
            notifyDataSetChanged()
        }

    }

    /**
     * 关闭弹窗的点击监听
     */
    interface OnListClickListener {
        /**
         * From this adapter, mode is always 1 and option is the popup's 0 or -1.
         */
        fun onOptionSelected(artId: String, mode: Int, option: Int, type: Int)
    }

}
