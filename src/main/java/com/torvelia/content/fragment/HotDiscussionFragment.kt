/*
 * Shows a two-column grid whose query is built from ARouter route arguments. initParams injects
 * type, id and data_type and copies them, together with the stored game id, into the
 * BlockMoreQuery. getQueryIndicator then hands that query to the base refresh fragment.
 */
package com.torvelia.content.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.BlockMoreQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.R
import com.torvelia.content.adapter.HotDiscussionAdapter
import com.torvelia.content.presenter.HotDiscussionPresenter
import com.torvelia.content.view.IHotDiscussionView

import kotlin.jvm.JvmField

@Route(path = "/content/fragment/hotdiscussion")
@Presenter(HotDiscussionPresenter::class)
@Adapter(HotDiscussionAdapter::class)
class HotDiscussionFragment : JBaseRefreshFragment<IHotDiscussionView, HotDiscussionPresenter>(),
        IHotDiscussionView {

    @JvmField
    @Autowired(name = "type")
    var type: Int = 1

    @JvmField
    @Autowired(name = "id")
    var id: String = "0"

    @JvmField
    @Autowired(name = "data_type")
    var data_type: Int = -1

    override fun getQueryIndicator(): QueryIndicator {
        return getBlockMoreQuery() as QueryIndicator
    }

    override fun initParams() {
        super.initParams()
        // Injection runs before the query is filled, so the route values rather than the defaults
        // are copied. The game id comes from SPUtils, not from the route.
        ARouter.getInstance().inject(this)
        getBlockMoreQuery().m_id = id
        getBlockMoreQuery().game_id = SPUtils.getInstance().getString("game_id")
        getBlockMoreQuery().m_type = type.toString()
        // A data_type of 0 or below, including the default -1, leaves the query's own data_type
        // untouched.
        if (data_type > 0) {
            getBlockMoreQuery().data_type = data_type.toString()
        }

    }

    fun getBlockMoreQuery(): BlockMoreQuery {
        return super.getQueryIndicator() as BlockMoreQuery
    }

    override fun initView() {
    }

    override fun onViewClick(v: View) {
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Lays rows out two per line. This throws if the fragment is detached, because
        // getActivity() is asserted non-null.
        return GridLayoutManager(getActivity()!!, 2)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hot_discussion
    }

}
