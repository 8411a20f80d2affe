/*
 * Shows a refreshable recommendation list with a discover header view at the top, built by
 * RecommendHomePresenter and drawn by RecomAdater. Choosing an option on an item stores its
 * invi_id, asks the presenter to act on it and records a behavior entry; refreshRecommendList then
 * removes that article. The header is refreshed in onResume and stopped in onDestroy.
 */
package com.torvelia.content.fragment

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.RecommentQuery
import com.torvelia.content.R
import com.torvelia.content.adapter.RecomAdater
import com.torvelia.content.presenter.RecommendHomePresenter
import com.torvelia.content.view.IRecommendHomeView
import com.torvelia.content.widget.RecommendHomeHeadView
import com.torvelia.data.model.bean.DiscoverEntity

@Route(path = "/content/fragment/recommend")
@Adapter(RecomAdater::class)
@Presenter(RecommendHomePresenter::class)
class RecommendHomeFragment : JBaseRefreshFragment<IRecommendHomeView, RecommendHomePresenter>(), IRecommendHomeView {
    /**
     * 置顶的头部发现view
     */
    private lateinit var recomHeadView: RecommendHomeHeadView

    /**
     * 存储待移除的动态id
     */
    private var pendingDataId = ""

    override fun getRecyclerAdapter(): BaseQuickAdapter<*, *> {
        return getRecomAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend_home;
    }

    override fun getQueryIndicator(): QueryIndicator {
        return getRecomQuery()
    }

    /**
     * Always returns false, so this fragment never reports its empty view as showing.
     */
    override fun isEmptyShowing(): Boolean {
        return false
    }

    /**
     * Creates the header only once and adds it through getRecomAdapter; setHeaderAndEmpty is
     * applied to the adapter passed in, and the base method is not called.
     */
    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        if (!this::recomHeadView.isInitialized) {
            recomHeadView = RecommendHomeHeadView(activity!!)
        }
        getRecomAdapter().addHeaderView(recomHeadView)
        adapter.setHeaderAndEmpty(true)
    }

    /**
     * Needs setRecyclerAdapter to have run first, because recomHeadView is lateinit.
     */
    override fun showDiscover(recom: DiscoverEntity) {
        recomHeadView.bindDiscover(recom)
    }


    fun getRecomAdapter(): RecomAdater {

        val adater = (super.getRecyclerAdapter() as RecomAdater)
        adater.setListener(object : RecomAdater.OnListClickListener {
            override fun onOptionSelected(invi_id: String, type: Int, result: Int, status: Int) {
                pendingDataId = invi_id
                presenter.loadRecommendByType(activity!!, invi_id, type)
                // Status 2 gives info type 4, and any other status gives 1; a result of -1 gives
                // data status 9, and any other result gives 10. For example, status 2 with result
                // 3 sends "4" and "10".
                val infoType = if (status == 2) 4 else 1

                val dataStatus = if (result == -1) 9 else 10
                presenter.sendBehaviorRecord(infoType.toString(), dataStatus.toString(), invi_id)
            }
        });

        return adater;
    }

    fun getRecomQuery(): RecommentQuery {
        return super.getQueryIndicator() as RecommentQuery
    }

    companion object {}

    /**
     * Removes the article stored by the last option selection and clears the id; an empty id means
     * nothing happens.
     */
    override fun refreshRecommendList() {
        if (!TextUtils.isEmpty(pendingDataId)) {
            val adapter = getRecomAdapter()
            adapter.removeArticle(pendingDataId)
            pendingDataId = ""
        }

    }

    override fun onViewClick(v: View) {

    }

    fun onLoadComplete() {
    }

    /**
     * The header is refreshed before the base onResume runs.
     */
    override fun onResume() {
        if (recomHeadView != null) {
            recomHeadView.refresh()
        }
        super.onResume()
    }

    /**
     * The header is stopped before the base onDestroy runs.
     */
    override fun onDestroy() {
        if (recomHeadView != null) {
            recomHeadView.stop()
        }
        super.onDestroy()

    }

}
