/*
 * Sets up a paged list of users that matched a search keyword, shown with
 * SearchRelativeUserAdapter on a white, full-screen page. ARouter fills the keyword first, and
 * onBeforeInit then copies it into the shared search query together with the search type and game
 * id. The query object comes from the base refresh activity and must be a SearchQueryIndicator,
 * because both accessors cast it. An empty result shows a "nothing found" logo and text.
 */
package com.torvelia.content.activity

import android.graphics.Color
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.R
import com.torvelia.content.adapter.SearchRelativeUserAdapter
import com.torvelia.content.presenter.SearchRelativePresenter
import com.torvelia.content.view.ISearchRelativeView
import com.torvelia.data.model.bean.SearchQueryIndicator

/**
 *@desc   : 功能描述:搜索到的更多用户
 */
@Presenter(SearchRelativePresenter::class)
@Route(path = "/content/activity/search_more_user")
class SearchMoreUserActivity : JBaseRefreshActivity<ISearchRelativeView, SearchRelativePresenter>(), ISearchRelativeView {

    @Autowired(name = "search_key_word")
    @JvmField
    var searchKeyWord: String? = null

    /**
     * Returns the same object as getSearchIndicator, so the base class and this activity read and
     * write one shared query.
     */
    override fun getQueryIndicator(): QueryIndicator {
        return getSearchIndicator()
    }

    fun getSearchIndicator(): SearchQueryIndicator {
        // The `as` cast throws ClassCastException if the base class supplies any other
        // QueryIndicator subtype.
        return super.getQueryIndicator() as SearchQueryIndicator
    }

    override fun onBeforeInit() {
        // Injection has to run first: until it does, searchKeyWord is still null and would be
        // copied into the query as an empty keyword.
        ARouter.getInstance().inject(this)
        // 4 is the users search of SearchModel.searchRelative.
        getSearchIndicator().keyword = searchKeyWord ?: ""
        getSearchIndicator().search_type = 4
        // game_id is set to "0" as a string, not as a number.
        getSearchIndicator().game_id = "0"
    }

    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return SearchRelativeUserAdapter(true)
    }

    override fun onViewClick(v: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_relativeuser
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.ic_search_result_nothing)
        empty.setEmptyDesc("什么都没找到")
    }

    override fun getDefaultBackgroundColor(): Int {
        return Color.WHITE
    }

    override fun setRelativeState(isRelative: Boolean) {
    }
}
