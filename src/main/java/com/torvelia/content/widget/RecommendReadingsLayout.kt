/*
 * Shows a titled, non-scrolling list of recommended articles drawn by RCMDReadingsAdapter.
 * showArticles swaps the divider colour for the given style, tags each article with that style and
 * passes the list to the adapter, hiding the layout when there is nothing to show; setTitle sets
 * the heading and turns it white for the black style.
 */
package com.torvelia.content.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.torvelia.base.adapter.item_decoration.LineItemDecoration
import com.torvelia.content.R
import com.torvelia.content.adapter.RCMDReadingsAdapter
import com.torvelia.data.model.bean.Article
import kotlinx.android.synthetic.main.recomment_content.view.*
import org.jetbrains.anko.textColor

class RecommendReadingsLayout : LinearLayout {

    /**
     * Any other style value gets the black divider colour and leaves the title colour unchanged.
     */
    companion object {
        private const val TOPIC_STYLE_BLACK = 1
        private const val TOPIC_STYLE_WHITE = 2
    }

    /**
     * Kept so the next showArticles call can remove it; otherwise each call would add another
     * divider.
     */
    private var currentLineDecoration: LineItemDecoration? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.recomment_content, this, true)
        rvContentList.layoutManager = LinearLayoutManager(context)
        rvContentList.adapter =
            RCMDReadingsAdapter(
                context
            )
        // With nested scrolling and focus off, the list does not scroll or take focus on its own
        // inside a scrolling parent.
        rvContentList.isNestedScrollingEnabled = false
        rvContentList.isFocusable = false

    }

    fun showArticles(articles: List<Article>?, style: Int){
        currentLineDecoration?.let { rvContentList.removeItemDecoration(it) }
        val lineItemDecoration = LineItemDecoration()
        lineItemDecoration.setLineColor(if(style == TOPIC_STYLE_WHITE) ContextCompat.getColor(context,R.color.gray_efefef) else ContextCompat.getColor(context, R.color.gray_bfbfbf))
        rvContentList.addItemDecoration(lineItemDecoration)
        currentLineDecoration = lineItemDecoration
        // A null or empty list hides the layout but leaves the adapter's earlier items in place.
        if (articles.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            for (article in articles){
                // This writes the style into the caller's Article objects.
                article.detail_type = style
            }
            (rvContentList?.adapter as RCMDReadingsAdapter).setNewData(articles.toMutableList())
            visibility = View.VISIBLE
        }
    }

    fun setTitle(title: String, style: Int) {
        tvTitle?.text = title
        if(style == TOPIC_STYLE_BLACK){
            tvTitle?.textColor = ContextCompat.getColor(context,R.color.white)
        }
    }
}
