/*
 * Lists notices in a refreshable recycler view driven by NoticeReadTablePresenter. A tap on a row
 * hands the item to the host activity's showDetail and records the click with UmengStatisticsMgr.
 * It then asks the presenter to mark the item read only when hasBeenRead is false. An empty list
 * shows the logo and message set in setEmptyOperator.
 */
package com.torvelia.old.notice

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.data.model.bean.NoticeInfo
import com.torvelia.old.R
import com.torvelia.vendor.UmengStatisticsMgr

@Presenter(NoticeReadTablePresenter::class)
class NoticeReadTableFragment : JBaseRefreshFragment<INoticeReadTableView, NoticeReadTablePresenter>(),
        INoticeReadTableView {
    override fun onViewClick(v: View) {

    }

    override fun isRefreshEnabled() = super.isRefreshEnabled()

    override fun initData() {
        getContentView().setBackgroundResource(R.color.white)
    }

    override fun bindListeners() {
        getRecyclerAdapter().setOnItemClickListener { adapter, _, position ->
            val v = activity as INoticeView
            val item = adapter.getItem(position) as NoticeInfo
            v.showDetail(item)

            UmengStatisticsMgr.onNoticeClick(item.id)

            if (item.hasBeenRead().not()) {
                getPresenter().markRead(item)
            }
        }
    }

    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> = NoticeReadTableAdapter()
    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.run {
            setEmptyLogo(R.drawable.img_tz_wutongzhi)
            setEmptyDesc("暂时没有通知哦～")
        }
    }

}
