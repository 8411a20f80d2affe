/*
 * Binds each Article into a search-result row and highlights the current keywords in its title and
 * intro. It gives the first row a larger top padding. It places the tip label below either the
 * image or the subtitle, depending on whether the image is shown. New keywords apply only to rows
 * bound after they are set.
 */
package com.torvelia.old.search

import android.databinding.ViewDataBinding
import android.support.constraint.ConstraintLayout
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.highlightKeywords
import com.torvelia.base.adapter.JBindingAdapter
import com.torvelia.data.model.bean.Article
import com.torvelia.old.BR
import com.torvelia.old.R
import com.torvelia.old.databinding.ItemStrategySearchBinding

class StrategySearchAdapter : JBindingAdapter<Article>(R.layout.item_strategy_search) {
    override fun getLayoutResId(): Int {
        return BR.contentFlag
    }

    private var keywords: Array<String>? = null

    override fun onBind(binding: ViewDataBinding, item: Article, position: Int) {
        val viewModel = binding as ItemStrategySearchBinding
        viewModel.article = item
        // Applies the pending binding now, so it cannot later replace the highlighted text set
        // below and so the image visibility read below is current.
        viewModel.executePendingBindings()
        binding.tvTitle.text = highlightKeywords(item.title, keywords)
        binding.tvSubTitle.text = highlightKeywords(item.intro, keywords)
        with(binding.clItem) {
            // Example: row 0 gets 20dp of top padding and every other row gets 8dp, converted to
            // pixels; the other sides keep their values.
            setPadding(paddingLeft,
                ConvertUtils.dp2px((if (position == 0) 20 else 8).toFloat()),
                paddingRight,
                paddingBottom)
        }
        with(viewModel.tvStrategyTip.layoutParams as ConstraintLayout.LayoutParams) {
            // The tip is anchored under the image only when it is visible or invisible; a gone
            // image anchors it under the subtitle.
            if (viewModel.img.visibility != View.GONE) {
                topToBottom = R.id.img_
            } else {
                topToBottom = R.id.tv_subTitle
            }
        }
    }

    fun setSearchWord(searchWord: String) {
        // Wraps a single word as a one-element keyword array.
        this.keywords = arrayOf(searchWord)
    }

    fun setKeywords(keyword: Array<String>) {
        this.keywords = keyword
    }

}
