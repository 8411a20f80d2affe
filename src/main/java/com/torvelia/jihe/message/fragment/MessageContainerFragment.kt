/*
 * Shows three message lists as ViewPager pages under a TabLayout, creating each page's fragment
 * from its route path. The page selected at start comes from a route extra. On every resume it
 * asks the presenter for the unread count, which comes back through updateRedPoint to be saved and
 * shown as a dot on the host's tab.
 */
package com.torvelia.jihe.message.fragment

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.fragment.JBaseFragment
import com.torvelia.base.navigateByPath
import com.torvelia.base.view.INewHomeOperation
import com.torvelia.data.model.bean.RedPointBean
import com.torvelia.jihe.message.R
import com.torvelia.jihe.message.presenter.MessageContainerPresenter
import com.torvelia.jihe.message.view.IMessageContainerView

import kotlin.jvm.JvmField

/**
 * 消息中心：聊天、评论、通知三个列表，打开时选中 message_home_tab_position 那一页
 */
@Route(path = "/message/fragment/message_container")
@Presenter(MessageContainerPresenter::class)
class MessageContainerFragment : JBaseFragment<IMessageContainerView, MessageContainerPresenter>(),
        IMessageContainerView {
    /**
     * Filled by inject in initParams; without the extra it stays 0, the first page.
     */
    @Autowired(name = "message_home_tab_position")
    @JvmField
    var messageTabPosition: Int = 0

    /**
     * Indexed by pager position, so its order must match the titles array, and that array must not
     * be longer than these three paths.
     */
    private val tabPaths = arrayOf("/message/fragment/chat_list", "/message/fragment/comment_list", "/message/fragment/notify_list")

    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_container
    }

    override fun initView() {
        val titles = resources.getStringArray(R.array.message_container_tabs)
        val pager = getContentView().findViewById<ViewPager>(R.id.vp_message_container)
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            // Chats, comment messages, then approval and new-fan messages.
            override fun getItem(position: Int): Fragment {
                return navigateByPath(tabPaths[position]) as Fragment
            }

            override fun getCount(): Int = titles.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        // setupWithViewPager takes the tab labels from getPageTitle.
        getContentView().findViewById<TabLayout>(R.id.tab_message_container).setupWithViewPager(pager)
        // Set after the adapter is attached; ViewPager clamps an out-of-range position to the
        // first or last page.
        pager.currentItem = messageTabPosition
    }

    override fun onResume() {
        super.onResume()
        presenter.requestUnreadCount()
    }

    /**
     * The unread count badges the home shell's message tab (bottom tab 2).
     */
    override fun updateRedPoint(redPoint: RedPointBean) {
        // The count is saved before the host is touched, so it is stored even when the host does
        // not implement INewHomeOperation, such as MessageCenterActivity, where the as? cast turns
        // the dot update into a no-op.
        SPUtils.getInstance().put("local_red_count", redPoint.notice_count)
        (activity as? INewHomeOperation)?.updateTabDot(2)
    }

    override fun onViewClick(v: View) {
    }
}
