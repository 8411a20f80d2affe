/*
 * Shows favourited articles, building each row's view in code instead of inflating a layout. Each
 * style constant is registered as its own layout key, so getItemView receives the style and picks
 * the view: ArticleDisOrderNoImgView for the no-image style, and ArticleDisOrderVideoView for the
 * four image and video styles. Binding stores the article as the tag of the row's clickable layout
 * and makes the adapter its click listener. onTagClick casts its tag to an Article and opens the
 * video or strategy page with that article's art_id.
 */
package com.torvelia.content.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.JMultiItemAdapter
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.content.widget.special.ArticleDisOrderNoImgView
import com.torvelia.content.widget.special.ArticleDisOrderVideoView
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.content.search.SearchItemBean

class MyFavAdapter : JMultiItemAdapter<Article>() {

    init {
        // The style constant is passed both as the item type and as the layout id. This is why
        // getItemView matches on style constants rather than on real layout resources.
        addItemType(Article.STYLE_NO_IMG, Article.STYLE_NO_IMG)
        addItemType(Article.STYLE_BIG_IMG, Article.STYLE_BIG_IMG)
        addItemType(Article.STYLE_THREE_IMG, Article.STYLE_THREE_IMG)
        addItemType(Article.STYLE_ONE_IMG, Article.STYLE_ONE_IMG)
        addItemType(Article.STYLE_VIDEO, Article.STYLE_VIDEO)
    }

    override fun convertItem(helper: JBaseViewHolder, item: Article) {
        bindArticle(helper, item)
    }

    protected fun bindArticle(helper: JBaseViewHolder, item: Article) {
        // The casts below only hold because getItemView built the matching view class for the same
        // style value.
        when (item.itemType) {
            Article.STYLE_NO_IMG -> {
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain)
                    .setOnClickListener(this)
                (helper.itemView as ArticleDisOrderNoImgView).findViewById<LinearLayout>(R.id.layoutMain)
                    .tag = item
                (helper.itemView as ArticleDisOrderNoImgView)
                    .bindArticle(Article.STYLE_NO_IMG, item)
            }
            // All four styles share one view class. The real itemType is passed on so the view can
            // tell them apart.
            Article.STYLE_BIG_IMG, Article.STYLE_THREE_IMG, Article.STYLE_ONE_IMG, Article.STYLE_VIDEO -> {
                (helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(R.id.videoItemLayout)
                    .setOnClickListener(this)
                (helper.itemView as ArticleDisOrderVideoView).findViewById<LinearLayout>(R.id.videoItemLayout)
                    .tag = item
                (helper.itemView as ArticleDisOrderVideoView)
                    .bindArticle(item.itemType, item)

            }
        }

    }

    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        // 如果是视频类型 构建不一样的视图
        return when (layoutResId) {
            Article.STYLE_NO_IMG -> {
                ArticleDisOrderNoImgView(mContext)
            }
            Article.STYLE_ONE_IMG, Article.STYLE_BIG_IMG, Article.STYLE_THREE_IMG, Article.STYLE_VIDEO -> {
                ArticleDisOrderVideoView(mContext)
            }
            else -> {
                // Any id not registered above falls back to the base adapter's normal view
                // creation.
                super.getItemView(layoutResId, parent)
            }
        }
    }

    override fun onTagClick(tag: Any, position: Int) {
        super.onTagClick(tag, position)
        val itemArt = tag as Article
        // Only items equal to SearchItemBean's video constant go to the video page. Every other
        // style, including no-image, opens the strategy page.
        if (itemArt.itemType == SearchItemBean.STYLE_VIDEO) {
            navigateWithParams(
                "/content/activity/video",
                arrayOf("artId"),
                itemArt.art_id
            )
        } else {
            navigateWithParams(
                "/content/activity/strategy",
                arrayOf("artId"),
                itemArt.art_id
            )
        }
    }
}
