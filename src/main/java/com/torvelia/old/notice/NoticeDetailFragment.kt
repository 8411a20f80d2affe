/*
 * Shows one notice that arrives as a fragment argument. initData casts the serialized argument to
 * NoticeInfo and fills the title, date and content. It also makes the content tappable to open the
 * notice's target page, unless the notice is flagged as deleted.
 */
package com.torvelia.old.notice

import android.view.View
import android.widget.TextView
import com.torvelia.base.fragment.JExtendableFragment
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.data.model.bean.NoticeInfo
import com.torvelia.library.util.DateUtil
import com.torvelia.old.R

class NoticeDetailFragment : JExtendableFragment<INoticeDetailView, NoticeDetailPresenter>(), INoticeDetailView {
    override fun getLayoutId() = R.layout.fragment_notice_detail

    override fun onViewClick(v: View) {

    }

    override fun initView() {
    }

    override fun initData() {
        // Requires arguments set by the caller, as NoticeActivity.showDetail does. A fragment
        // created without arguments throws here.
        val info = arguments!!.getSerializable("object") as NoticeInfo

        val tvTitle = view!!.findViewById<TextView>(R.id.tv_detail_title)
        tvTitle.text = info.title

        // An empty time skips the date view rather than passing an empty string to toLong.
        if (info.time.isNotEmpty()) {
            val tvDate = view!!.findViewById<TextView>(R.id.tv_detail_date)
            tvDate.text = DateUtil.formatDate(info.time.toLong(), "yyyy-MM-dd HH:mm")
        }

        val tvContent = view!!.findViewById<TextView>(R.id.tv_detail_content)
        tvContent.text = info.content

        view!!.findViewById<TextView>(R.id.tv_detail_content).setOnClickListener {
            if (info.isDelete.not()) {
                BundleBuilder.create().goToTargetPager(context, info)
            }
        }
    }

}
