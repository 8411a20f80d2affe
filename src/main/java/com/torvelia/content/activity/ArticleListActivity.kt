/*
 * Shows an article list as a full-width window anchored to the bottom of the screen, with a sort
 * toggle, and loads it through the base refresh activity. In onBeforeInit, ARouter fills the artId
 * and course_id extras, and then course_id (or "0" when empty) and the sort order are copied into
 * the query indicator used for loading. The adapter receives the current article id and course id
 * when the base class asks for it. Tapping the sort label flips order between 0 and 1, stores it
 * in the indicator and refreshes, so the list reloads in the new order.
 */
package com.torvelia.content.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.content.R
import com.torvelia.content.adapter.ArticleListAdapter
import com.torvelia.content.presenter.ArticleListPresenter
import com.torvelia.content.view.IArticleListView
import com.torvelia.data.model.bean.ArticleListQueryIndicator
import com.torvelia.library.util.ApiUtil
import kotlinx.android.synthetic.main.activity_article_list.*

@Presenter(value = ArticleListPresenter::class)
@Route(path = "/content/activity/articlelist")
@Adapter(value = ArticleListAdapter::class)
class ArticleListActivity :
    JBaseRefreshActivity<IArticleListView, ArticleListPresenter>(),
    IArticleListView {

    // Set by ARouter injection from the "artId" extra and stays empty when the extra is absent;
    // @JvmField exposes a plain Java field for the injector to assign.
    @JvmField
    @Autowired(name = "artId")
    var currentArtId = ""

    @JvmField
    @Autowired(name = "course_id")
    var course_id = ""

    // 0: ascending, 1: descending
    private var order = 0

    // Casts the base indicator; a ClassCastException follows if the base class supplies any other
    // indicator type.
    override fun getQueryIndicator(): QueryIndicator = getArticleListIndicator()

    fun getArticleListIndicator() =
        super.getQueryIndicator() as ArticleListQueryIndicator

    override fun onViewClick(v: View) {
        // Tapping viewLine closes the window the same way as the close icon.
        if (v === ivClose || v === viewLine) {
            finish()
        } else if (v === tvSpecialSort) {
            // Example: order 0 becomes 1, and the label switches to the descending icon with "倒序";
            // the next tap restores 0 with the ascending icon and "正序".
            if (order == 0) {
                order = 1
                tvSpecialSort.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    R.drawable.ic_descending, 0
                )
                tvSpecialSort.text = "倒序"
            } else {
                order = 0
                tvSpecialSort.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    R.drawable.ic_ascending, 0
                )
                tvSpecialSort.text = "正序"
            }
            // The indicator is updated before the refresh starts, so the reload uses the new sort.
            getArticleListIndicator().sort = order
            showRefreshLoading()
        }
    }

    override fun getLayoutId() = R.layout.activity_article_list

    override fun onBeforeInit() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // Locks portrait only when ApiUtil.checkSdkLevel for Android O returns false.
        if (!ApiUtil.checkSdkLevel(Build.VERSION_CODES.O)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Injection must run before the next two lines; otherwise course_id is still "" and the
        // indicator always gets "0".
        ARouter.getInstance().inject(this@ArticleListActivity)
        getArticleListIndicator().course_id = if (TextUtils.isEmpty(course_id)) "0" else course_id
        getArticleListIndicator().sort = order
    }

    override fun initView() {
        window.setGravity(Gravity.BOTTOM)
        // The window wraps its content in height, and the list's minimum height (screen height
        // minus 139dp) keeps it from collapsing.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (global_refresh_view as RecyclerView).minimumHeight = ScreenUtils.getScreenHeight() -
                ConvertUtils.dp2px(139f)
        viewLine.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        tvSpecialSort.setOnClickListener(this)
    }

    override fun finish() {
        super.finish()
        // Replaces the exit transition with a slide-out-to-bottom animation after every finish.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("这里空空如也")
    }

    override fun getRecyclerAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return super.getRecyclerAdapter().apply {
            this as ArticleListAdapter
            // apply returns the base adapter itself; the cast inside only smart-casts it to set
            // the current article id and course id.
            this.currentArtId = this@ArticleListActivity.currentArtId
            this.courseId = course_id
        }
    }

    // Load more is disabled, so each refresh returns the whole list.
    override fun isLoadMoreEnabled() = false
}
