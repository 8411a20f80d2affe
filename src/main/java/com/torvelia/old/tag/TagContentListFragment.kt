/*
 * Page listing a tag's content; a tap opens the video or strategy page for that item's art_id.
 */
package com.torvelia.old.tag

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.data.model.bean.ContentListInfo

/**
 * 标签内容页的一页。页面第一次显示时取宿主的当前标签(宿主在页面成为当前页时设好)，之后只加载这个标签
 */
@Presenter(TagContentPresenter::class)
@Adapter(TagContentListAdapter::class)
class TagContentListFragment : JBaseRefreshFragment<ITagContentView, TagContentPresenter>(), ITagContentView {

    override fun onViewClick(v: View) {
    }

    // A page that is not yet shown waits for onFirstVisible.
    override fun canRefresh() = userVisibleHint

    override fun onRefreshData() {
        // The tag is taken from the hosting TagContentActivity only on the first refresh, so once
        // set it stays for this page.
        if (presenter.tagId == null) {
            presenter.tagId = (activity as TagContentActivity).currentTagId
        }
    }

    override fun onFirstVisible() {
        // A page shown for the first time with no tag yet starts its refresh indicator; a page
        // that already has a tag does nothing.
        if (presenter.tagId == null) {
            showRefreshLoading()
        }
    }

    override fun bindListeners() {
        getRecyclerAdapter().setOnItemClickListener { adapter, _, position ->
            val article = (adapter.getItem(position) as ContentListInfo).data ?: return@setOnItemClickListener
            // Type 2 is a video; every other type opens the strategy page.
            ARouter.getInstance()
                    .build(if (article.type == 2) "/content/activity/video" else "/content/activity/strategy")
                    .withString("artId", article.art_id)
                    .navigation()
        }
    }
}
