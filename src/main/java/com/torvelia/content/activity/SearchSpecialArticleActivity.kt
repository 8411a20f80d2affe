/*
 * Searches the articles of one anthology (course) by keyword and lists them with RecomAdater.
 * initParams puts the routed course id into the presenter's query. The keyword is written into the
 * same query only when the user submits the search field, and then showRefreshLoading is called.
 * Pull-to-refresh is turned off, so a new list comes only from a submitted search.
 */
package com.torvelia.content.activity

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.content.R
import com.torvelia.content.adapter.RecomAdater
import com.torvelia.content.presenter.SearchSpecialArticlePresenter
import kotlinx.android.synthetic.main.activity_search_special_article.*

/**
 * 文集内搜索文章
 */
@Route(path = "/content/activity/search_special_article")
@Presenter(SearchSpecialArticlePresenter::class)
class SearchSpecialArticleActivity : JBaseRefreshActivity<JBaseRefreshView, SearchSpecialArticlePresenter>() {

    @Autowired(name = "course_id")
    @JvmField
    var courseId = ""
    @Autowired(name = "course_name")
    @JvmField
    var courseName = ""

    override fun getLayoutId(): Int = R.layout.activity_search_special_article

    // The order matters: inject fills courseId, and only after that is it copied into the
    // presenter's query.
    override fun initParams() {
        ARouter.getInstance().inject(this)
        presenter.getQueryIndicator().course_id = courseId
    }

    override fun initView() {
        // courseName comes from the route, so the hint names the anthology being searched.
        et_search_special_article.hint = "搜索《$courseName》中的文章"
    }

    override fun bindListeners() {
        tv_search_special_cancel.setOnClickListener(this)
        // event is null for plain IME actions, so the key code is read with a safe call; this
        // handles both the keyboard's search key and a hardware Enter.
        et_search_special_article.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                // The keyword is trimmed and stored in the query before showRefreshLoading is
                // called.
                presenter.getQueryIndicator().keyword = et_search_special_article.text.toString().trim()
                showRefreshLoading()
            }
            // Returning true consumes every editor action, including those that are neither search
            // nor Enter.
            true
        }
    }

    override fun onViewClick(v: View) {
        if (v === tv_search_special_cancel) finish()
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> = RecomAdater(true)

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("没有找到相关文章")
    }

    // Both refresh switches return false, so refreshing is only started from the search field.
    override fun canRefresh() = false

    override fun isRefreshEnabled() = false
}
