/*
 * Shows a refreshable list of related content for a search word and h_id taken from the route.
 * onBeforeInit injects both and writes them into the base class's query indicator. The rest sets
 * the layout, a white background, full-screen mode, and the empty-state logo and text.
 */
package com.torvelia.content.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.R
import com.torvelia.content.adapter.RelatedContentAdapter
import com.torvelia.content.presenter.RelatedContentPresenter
import com.torvelia.content.view.IRelatedContentView
import com.torvelia.data.model.bean.RelativeContentQueryIndicator

/**
 *@desc   : 功能描述:相关专题、课程
 */
@Adapter(RelatedContentAdapter::class)
@Presenter(RelatedContentPresenter::class)
@Route(path = "/content/activity/relatedcontent")
class RelatedContentActivity : JBaseRefreshActivity<IRelatedContentView, RelatedContentPresenter>(), IRelatedContentView {

    @Autowired(name = "word")
    @JvmField
    var word = ""

    @Autowired(name = "h_id")
    @JvmField
    var h_id = ""

    /**
     * Returns the base class's indicator unchanged, typed as RelativeContentQueryIndicator so that
     * keyword and h_id can be set on it.
     */
    override fun getQueryIndicator(): QueryIndicator {
        return getRelativeContentIndicator()
    }

    fun getRelativeContentIndicator(): RelativeContentQueryIndicator {
        return super.getQueryIndicator() as RelativeContentQueryIndicator
    }

    override fun onBeforeInit() {
        // Injection runs first so both fields hold the route values before they are copied.
        ARouter.getInstance().inject(this)
        // An empty value is sent as "0", as the related users page does.
        getRelativeContentIndicator().keyword = if (TextUtils.isEmpty(word)) "0" else word
        // A non-empty value passes through as it is, so h_id "12" stays "12".
        getRelativeContentIndicator().h_id = if (TextUtils.isEmpty(h_id)) "0" else h_id
    }

    override fun onViewClick(v: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_relativeuser
    }

    override fun hasToolBar() = true

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("这里空空如也")
    }

    override fun getDefaultBackgroundColor(): Int {
        return Color.WHITE
    }
}
