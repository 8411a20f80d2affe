/*
 * Shows the anthology entries of one article in a window three quarters as tall as the screen.
 * Pull-to-refresh is turned off and loading is on. The article id from the route is copied into
 * the query indicator that the refresh base class uses for its requests. The finish text view
 * closes the screen.
 */
package com.torvelia.content.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.R
import com.torvelia.content.adapter.AnthologyListAdapter
import com.torvelia.content.presenter.AnthologyListPresenter
import com.torvelia.content.view.IAnthologyListView
import com.torvelia.data.model.bean.AnthologyListQueryIndicator
import kotlinx.android.synthetic.main.activity_anthology_list.*
import kotlin.jvm.JvmField

@Route(path = "/content/activity/anthology_list")
@Adapter(AnthologyListAdapter::class)
@Presenter(AnthologyListPresenter::class)
class AnthologyListActivity : JBaseRefreshActivity<IAnthologyListView, AnthologyListPresenter>(),
    IAnthologyListView {

    @Autowired(name = "artId")
    @JvmField
    var articleId: String = ""

    /**
     * Every indicator lookup goes through the cast below, so the base class must supply an
     * AnthologyListQueryIndicator or a ClassCastException follows.
     */
    override fun getQueryIndicator(): QueryIndicator = anthologyIndicator

    val anthologyIndicator: AnthologyListQueryIndicator
        get() = super.getQueryIndicator() as AnthologyListQueryIndicator

    override fun initParams() {
        ARouter.getInstance().inject(this)
        // Injection comes first, otherwise the indicator would get the default empty id.
        anthologyIndicator.articleId = articleId
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_anthology_list
    }

    override fun isLoading(): Boolean {
        return true
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.anthology_list_finish_tv -> finish()
            else -> {
            }
        }
    }

    override fun initView() {
        // 窗口高度为屏幕高度的 3/4
        val params = window.attributes
        // For example, a 1920-pixel screen gives a window height of 1440 pixels, cut down to a
        // whole number.
        params.height = (ScreenUtils.getScreenHeight() * 0.75f).toInt()
        window.attributes = params
    }

    override fun bindListeners() {
        // The click is handled in onViewClick, which finishes only for this id.
        anthology_list_finish_tv.setOnClickListener(this)
    }

}
