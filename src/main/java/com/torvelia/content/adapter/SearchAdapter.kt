/*
 * Feeds the search result list with eight row types, each drawn by a view built in code rather
 * than inflated from XML. Each SearchItemBean style constant is registered as both the item type
 * and the layout id. getItemView receives that style and picks the view class, and convertItem
 * casts the row view back to the same class to bind it. Each row's main layout gets this adapter
 * as its click listener and the item as its tag. onTagClick then reads the item's type to choose a
 * route, forwarding word and hId for the related user and related content rows.
 */
package com.torvelia.content.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.JMultiItemAdapter
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.content.widget.special.ArticleDisOrderNoImgView
import com.torvelia.content.widget.special.ArticleDisOrderVideoView
import com.torvelia.content.widget.special.ArticleHeadView
import com.torvelia.data.model.bean.content.search.SearchItemBean

class SearchAdapter : JMultiItemAdapter<SearchItemBean>() {
    init {
        // The second argument goes where a layout resource id is expected. getItemView compares it
        // against the same style constants, so the two values must stay equal, or the row falls
        // through to super.getItemView.
        addItemType(SearchItemBean.STYLE_NO_IMG, SearchItemBean.STYLE_NO_IMG)
        addItemType(SearchItemBean.STYLE_BIG_IMG, SearchItemBean.STYLE_BIG_IMG)
        addItemType(SearchItemBean.STYLE_THREE_IMG, SearchItemBean.STYLE_THREE_IMG)
        addItemType(SearchItemBean.STYLE_ONE_IMG, SearchItemBean.STYLE_ONE_IMG)
        addItemType(SearchItemBean.STYLE_VIDEO, SearchItemBean.STYLE_VIDEO)
        addItemType(SearchItemBean.STYLE_RELATIVE_USER, SearchItemBean.STYLE_RELATIVE_USER)
        addItemType(SearchItemBean.STYLE_RELATIVE_CONTENT, SearchItemBean.STYLE_RELATIVE_CONTENT)
        addItemType(SearchItemBean.STYLE_RELATIVE_ARTICLE_HEAD, SearchItemBean.STYLE_RELATIVE_ARTICLE_HEAD)
    }

    /**
     * Copied onto each item as it is bound, so a change reaches rows already on screen only when
     * they are bound again.
     */
    var isNeedShowAuthor = false
    /**
     * hId and word are read only in onTagClick, where they are passed as the h_id and word
     * parameters of the related user and related content pages. Set them before those rows can be
     * clicked.
     */
    var hId = ""
    var word = ""

    override fun convertItem(helper: JBaseViewHolder, item: SearchItemBean) {
        item.isNeedShowAuthor = isNeedShowAuthor
        when (item.itemType) {
            // Each branch's cast must match the class getItemView built for the same style, or
            // binding throws ClassCastException. NO_IMG, BIG_IMG and THREE_IMG share
            // ArticleDisOrderNoImgView, which receives the style to tell them apart.
            SearchItemBean.STYLE_NO_IMG -> {
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain).setOnClickListener(this@SearchAdapter)
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain).tag = item
                (helper.itemView as ArticleDisOrderNoImgView).bindSearchItem(SearchItemBean.STYLE_NO_IMG, item)
            }
            SearchItemBean.STYLE_BIG_IMG -> {
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain).setOnClickListener(this@SearchAdapter)
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain).tag = item
                (helper.itemView as ArticleDisOrderNoImgView).bindSearchItem(SearchItemBean.STYLE_BIG_IMG, item)
            }
            SearchItemBean.STYLE_THREE_IMG -> {
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain).setOnClickListener(this@SearchAdapter)
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain).tag = item
                (helper.itemView as ArticleDisOrderNoImgView).bindSearchItem(SearchItemBean.STYLE_THREE_IMG, item)
            }
            // ONE_IMG rows are drawn by the video row view and bound with their own style.
            SearchItemBean.STYLE_ONE_IMG -> {
                (helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(R.id.videoItemLayout).setOnClickListener(this@SearchAdapter)
                (helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(R.id.videoItemLayout).tag = item
                (helper.itemView as ArticleDisOrderVideoView).bindSearchItem(SearchItemBean.STYLE_ONE_IMG, item)
            }
            SearchItemBean.STYLE_VIDEO -> {
                (helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(R.id.videoItemLayout).setOnClickListener(this@SearchAdapter)
                (helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(R.id.videoItemLayout).tag = item
                (helper.itemView as ArticleDisOrderVideoView).bindSearchItem(SearchItemBean.STYLE_VIDEO, item)
            }
            // The related user and related content rows bind the item's nested list (users or
            // contents), not the item itself.
            SearchItemBean.STYLE_RELATIVE_USER -> {
                (helper.itemView as RelativeUserItemView).findViewById<LinearLayout>(R.id.relativeUserMainLayout).setOnClickListener(this@SearchAdapter)
                (helper.itemView as RelativeUserItemView).findViewById<LinearLayout>(R.id.relativeUserMainLayout).tag = item
                (helper.itemView as RelativeUserItemView).bindData(item.users)
            }
            SearchItemBean.STYLE_RELATIVE_CONTENT -> {
                (helper.itemView as RelativeContentItemView).findViewById<LinearLayout>(R.id.relativeContentMainLayout).setOnClickListener(this@SearchAdapter)
                (helper.itemView as RelativeContentItemView).findViewById<LinearLayout>(R.id.relativeContentMainLayout).tag = item
                (helper.itemView as RelativeContentItemView).bindData(item.contents)
            }
            // The article head row still gets a click listener, but onTagClick does nothing for
            // its type.
            SearchItemBean.STYLE_RELATIVE_ARTICLE_HEAD -> {
                (helper.itemView as ArticleHeadView).findViewById<RelativeLayout>(R.id.relativeArticleLayout).setOnClickListener(this@SearchAdapter)
                (helper.itemView as ArticleHeadView).findViewById<RelativeLayout>(R.id.relativeArticleLayout).tag = item
                (helper.itemView as ArticleHeadView).showQueryType(item)
            }
        }
    }

    /**
     * layoutResId here carries the style value registered in init, not a real layout resource.
     * Only values outside the eight styles reach the base implementation.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        if (layoutResId == SearchItemBean.STYLE_NO_IMG || layoutResId == SearchItemBean.STYLE_BIG_IMG || layoutResId == SearchItemBean.STYLE_THREE_IMG) {
            return ArticleDisOrderNoImgView(mContext)
        } else {
            return when (layoutResId) {
                SearchItemBean.STYLE_ONE_IMG, SearchItemBean.STYLE_VIDEO -> ArticleDisOrderVideoView(mContext)
                SearchItemBean.STYLE_RELATIVE_USER -> RelativeUserItemView(mContext)
                SearchItemBean.STYLE_RELATIVE_CONTENT -> RelativeContentItemView(mContext)
                SearchItemBean.STYLE_RELATIVE_ARTICLE_HEAD -> ArticleHeadView(mContext)
                else -> super.getItemView(layoutResId, parent)
            }
        }
    }

    /**
     * The tag is cast without a check, so only SearchItemBean tags may reach this adapter's
     * listener. The base handler runs before the routing below.
     */
    override fun onTagClick(tag: Any, position: Int) {
        super.onTagClick(tag, position)
        val bean = tag as SearchItemBean
        if (bean.itemType == SearchItemBean.STYLE_RELATIVE_USER) {
            navigateWithParams("/user/activity/relateduser", arrayOf("word", "h_id"), word, hId)
        } else if (bean.itemType == SearchItemBean.STYLE_RELATIVE_CONTENT) {
            navigateWithParams("/content/activity/relatedcontent", arrayOf("word", "h_id"), word, hId)
        } else if (bean.itemType == SearchItemBean.STYLE_RELATIVE_ARTICLE_HEAD) {
            //文章头部不跳转
        } else {
            // This branch covers the five article styles. Only STYLE_VIDEO opens the video page.
            // For example, a STYLE_ONE_IMG row is drawn with the video view but opens the strategy
            // page with its art_id.
            if (bean.itemType == SearchItemBean.STYLE_VIDEO) {
                navigateWithParams("/content/activity/video", arrayOf("artId"), bean.art_id)
            } else {
                navigateWithParams("/content/activity/strategy", arrayOf("artId"), bean.art_id)
            }
        }
    }

}
