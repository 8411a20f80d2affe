/*
 * Shows one anthology (文集): a header describing it and, below, a paged list of its articles or
 * posts, with author-only edit and delete actions. initParams fills the route arguments and the
 * query indicator, setRecyclerAdapter inflates the header that later steps read, and showAnthology
 * fills that header and decides author rights once the presenter returns the anthology. Scrolling
 * drives a 0–1 fraction that fades in the title bar and tints its icons. Delete, praise and share
 * flows save a pending position, id or event in fields, and the next view callback from the
 * presenter or the event bus uses that saved state.
 */
package com.torvelia.content.activity

import android.animation.ArgbEvaluator
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.graphics.drawable.DrawableCompat
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.adapter.JMultiItemAdapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.DeletePostsEvent
import com.torvelia.base.event.bean.MyTopicEvent
import com.torvelia.base.event.bean.PraiseEvent
import com.torvelia.base.event.bean.ShareEvent
import com.torvelia.base.getColor
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.navigateWithParams
import com.torvelia.base.widget.RecyclerScrollHelper
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.content.R
import com.torvelia.content.adapter.ArticleUnSortAdapter
import com.torvelia.content.adapter.ArticleWithPostsAdapter
import com.torvelia.content.presenter.AnthologyPresenter
import com.torvelia.content.view.IAnthologyView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.AnthologyQueryIndicator
import com.torvelia.data.model.bean.MenuModel
import com.torvelia.data.model.bean.ShareInfo
import com.torvelia.data.model.bean.content.special.AnthologyInfoBean
import com.torvelia.data.model.bean.content.special.MyArticleCollectedDetail
import com.torvelia.data.model.bean.ucenter.TopicBean
import com.torvelia.library.util.StatusBarUtil
import com.torvelia.vendor.UmengVendorMgr
import kotlinx.android.synthetic.main.activity_anthology.*
import kotlinx.android.synthetic.main.adapter_header_anthology.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast
import org.jetbrains.anko.topPadding

/**
 * 文集详情页
 */
@Route(path = "/content/activity/anthology")
@Presenter(AnthologyPresenter::class)
class AnthologyActivity : JBaseRefreshActivity<IAnthologyView, AnthologyPresenter>(), IAnthologyView {


    /**
     * Filled by ARouter.inject in initParams. It picks which adapter createAdapter builds and is
     * passed on to the presenter.
     */
    @Autowired(name = "is_my_special_detail")
    @JvmField//跳转时需要
    var isMySpecialDetail: Boolean = false
    /**
     * Route argument. It keeps "1" unless the caller passes a value, and initParams sends "0" to
     * the indicator when the passed value is empty.
     */
    @Autowired(name = "course_id")
    @JvmField
    var course_id = "1"
    /**
     * Sort direction toggled by tvSpecialSort, where 0 is shown as 正序 and 1 as 倒序. It is copied
     * into the indicator's sort before the list reloads.
     */
    private var order = 0
    lateinit var headerView: View
    private val argbEvaluator= ArgbEvaluator()
    private val scrollHelper = RecyclerScrollHelper()
    /**
     * Set in showAnthology by comparing the logged-in uid with the anthology owner. It decides
     * whether ibOptions opens the edit/delete menu or the share popup.
     */
    private var isAuthor = false
    /**
     * Built in showAnthology and serialised to JSON when the author picks 编辑.
     */
    lateinit var topicBean: TopicBean
    lateinit var shareInfo: ShareInfo
    //删除文章时，保存下标，用于请求成功后删除
    private var deletePosition = -1
    /**
     * Course name kept for the search page route, which receives it as course_name.
     */
    private var articleName = ""
    /**
     * Share event held between presenter.share and the later updateShareCount callback.
     */
    private var shareEvent: ShareEvent? = null
    /**
     * Id of the item last praised or unpraised. An empty string means nothing is pending, and
     * onLoadMore clears it after one use.
     */
    private var postsId = ""
    /**
     * Adapter position of the last post tapped, or -1 when none. The share and post-deletion
     * handlers read it.
     */
    private var postsItemPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_anthology
    }

    /**
     * Calls super.getQueryIndicator, not the override below. Calling the override here would
     * recurse forever, because that override delegates back to this method.
     */
    fun getAnthologyIndicator()=super.getQueryIndicator() as AnthologyQueryIndicator

    override fun getQueryIndicator(): QueryIndicator = getAnthologyIndicator()

    /**
     * inject must come first so course_id and isMySpecialDetail hold the route values before they
     * are copied into the indicator and the presenter.
     */
    override fun initParams() {
        ARouter.getInstance().inject(this)
        getAnthologyIndicator().course_id = if(TextUtils.isEmpty(course_id)) "0" else course_id
        presenter.setMySpecialDetail(isMySpecialDetail)
    }

    /**
     * Sets the page-level load state and resets the title bar to its transparent starting look
     * before any scrolling.
     */
    fun showLoading() {
        brvahView.setLoadState(1)
        initTitleBar()
    }

    override fun showLoadingState() {
        brvahView.setLoadState(2)
    }

    override fun hideLoadingState() {
        if (getRecyclerAdapter().data != null && getRecyclerAdapter().data.size > deletePosition) {
            getRecyclerAdapter().remove(deletePosition)
        }
        deletePosition = -1
    }

    /**
     * Shows a deletion toast and posts a TYPE_DELETE MyTopicEvent so other subscribers can react,
     * then closes the page.
     */
    override fun showErrorState() {
        toast("删除成功")
        EventProxy.post(MyTopicEvent(MyTopicEvent.TYPE_DELETE))
        finish()
    }

    override fun showAnthology(obj: AnthologyInfoBean) {
        // Author rights come only from comparing the current user's uid with the anthology's
        // user_id. Both adapters and the options button follow this flag.
        isAuthor = UserInfoMgr.instance.uid == obj.user_id
        headerView.specialHeadView.bindAnthologyInfo(obj, isAuthor)
        // The fixed 1 and the field order follow the TopicBean constructor. The bean is only
        // passed on as JSON to the topic editor route.
        topicBean = TopicBean(
                course_id,
                obj.course_name,
                obj.course_icon,
                obj.art_count,
                obj.game_name,
                1, obj.nickname,
                obj.course_intro,
                obj.game_id)
        shareInfo=obj.share_info
        val recyclerAdapter = getRecyclerAdapter()
        if (recyclerAdapter is ArticleWithPostsAdapter) {
            recyclerAdapter.setAuthor(isAuthor)
        }
        if (recyclerAdapter is ArticleUnSortAdapter) {
            recyclerAdapter.setAuthor(isAuthor)
        }

        // Only the author sees the options button, though onViewClick still checks isAuthor again.
        if (isAuthor) {//作者
            ibOptions.visibility = View.VISIBLE
        } else {
            ibOptions.visibility = View.GONE
        }
        tvSpecialTitle.text = obj.course_name
        articleName = obj.course_name
        val type = obj.type
        // Type "1" (getTypeArticle) shows the header's article section and divider. Type "0"
        // (typeSpecial) changes nothing, and any other value is ignored too.
        when (type) {
            getTypeArticle() -> {
                headerView.articleLayout.visibility = View.VISIBLE
                headerView.line.visibility = View.VISIBLE
            }
            typeSpecial -> {
            }
        }

        brvahView.hideLoading()
    }

    /**
     * Both type codes are private vars exposed only through getters. sortType gives other code the
     * article type without a second literal.
     */
    companion object {
        private var typeArticle = "1"
        private var typeSpecial = "0"
        fun getTypeArticle(): String {
            return typeArticle
        }
        // 此类文集的文章按目录排序显示
        val sortType get() = typeArticle
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        with(empty) {
            empty.setEmptyLogo(R.drawable.img_nothing)
            empty.setEmptyDesc("这里空空如也")
        }
    }

    /**
     * showLoading is called here, so the title bar starts transparent before the first scroll
     * event.
     */
    override fun bindListeners() {
        super.bindListeners()
        showLoading()
        // Retry sets load state 1 again and re-runs the query with the same indicator, keeping the
        // current course_id and sort.
        brvahView.setOnFailedRetryClickListener {
            brvahView.setLoadState(1)
            presenter.onQuery(getAnthologyIndicator())
        }
        ibBack.setOnClickListener(this)
        ibOptions.setOnClickListener(this)
        ib_article_search.setOnClickListener(this)
        headerView.tvSpecialSort.setOnClickListener(this)
        getRecyclerView().addOnScrollListener(scrollHelper)
        scrollHelper.setMonitor(object : RecyclerScrollHelper.ScrollHelperMonitor() {
            override fun onScrollChanged(isUserScroll: Boolean, offset: Int) {

                // Fade distance is the bottom of the header profile's first child minus 24dp.
                // Example: a bottom of 424px with 24dp = 72px gives 352px, so a scroll offset of
                // 176 yields percent 0.5.
                val headerTotalHeight =
                        headerView.ly_head_profile.getChildAt(0).bottom - ConvertUtils.dp2px(24f)
                // Capping keeps percent at most 1. An offset of 500 against 352 becomes 352,
                // giving percent 1.0.
                val cappedOffset = minOf(offset, headerTotalHeight)
                val percent = cappedOffset.toFloat() / headerTotalHeight
                setTitleAlpha(percent)
                updateSearchIcons(percent)
            }
        })
    }


    //-----------------------------设置 title-----------------------------

    private fun initTitleBar() {
        // mutate() gives this drawable its own state, so the tint set while scrolling does not
        // change other users of the same back icon.
        ibBack.setImageDrawable(DrawableCompat.wrap(getDrawableCompat(R.drawable.ic_nav_back_white)!!).mutate())
        titleBarRLayout.setBackgroundResource(R.color.white)
        // Starts the white background fully transparent; setTitleAlpha raises its alpha as the
        // user scrolls.
        val background = titleBarRLayout.background.mutate()
        background.alpha = 0
        titleBarRLayout.background = background
        tvSpecialTitle.visibility = View.VISIBLE
        tvSpecialTitle.alpha = 0f
    }

    //-----------------------------设置 title 背景色-----------------------------
    private fun setTitleAlpha(percent: Float) {
        with(tvSpecialTitle) {
            this.alpha = percent
        }
        val background = titleBarRLayout.background.mutate()
        background.alpha = (255 * percent).toInt()
        titleBarRLayout.background = background
        DrawableCompat.setTintList(ibBack.drawable, ColorStateList.valueOf(argbEvaluator.evaluate(percent, Color.WHITE, getColor(this, R.color.black_333333)) as Int))
        StatusBarUtil.setDarkMode(this,percent>=1)

    }

    /**
     * Uses the same white-to-black_333333 blend as the back icon so all three title bar icons
     * change colour together. Each drawable is mutated before tinting.
     */
    private fun updateSearchIcons(alpha: Float) {
        DrawableCompat.setTintList(ib_article_search.drawable.mutate(), ColorStateList.valueOf(argbEvaluator.evaluate(alpha, Color.WHITE, getColor(this, R.color.black_333333)) as Int))
        DrawableCompat.setTintList(ibOptions.drawable.mutate(), ColorStateList.valueOf(argbEvaluator.evaluate(alpha, Color.WHITE, getColor(this, R.color.black_333333)) as Int))
    }

    override fun setRecyclerAdapter(adapter: BaseQuickAdapter<*, *>) {
        // headerView is lateinit and is read by bindListeners, showAnthology and
        // applyStatusBarHeight, so this must run before any of them.
        headerView = layoutInflater.inflate(R.layout.adapter_header_anthology, getContentView(), false)
        // Keeps the header visible when the list shows its empty view.
        adapter.setHeaderAndEmpty(true)
        adapter.addHeaderView(headerView)
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        // Called by the base class. The with-posts adapter supports posts, praise and sharing; the
        // other adapter supports only article deletion.
        return if (isMySpecialDetail) ArticleWithPostsAdapter() else ArticleUnSortAdapter()
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    /**
     * The work is posted to run after the content view's current pass. The header's top margin and
     * the title bar grow by the status bar height, and the bar's height is set to 44dp plus that
     * height.
     */
    override fun applyStatusBarHeight(statusBarHeight: Int) {
        getContentView().post {
            headerView.specialHeadView.setHeadTopMargin(statusBarHeight)
            with(titleBarRLayout) {
                setPadding(0, statusBarHeight + titleBarRLayout.topPadding, 0, 0)
                val params = layoutParams
                params.height = ConvertUtils.dp2px(44f) + statusBarHeight
                layoutParams = params
            }


        }
    }

    fun isToolbarEnabled(): Boolean {
        return false
    }

    override fun isLoading(): Boolean {
        return true
    }

    /**
     * Views are matched by identity. The sort label lives in the inflated headerView, so it is
     * compared through that reference.
     */
    override fun onViewClick(v: View) {
        when {
            v === ib_article_search -> {
                ARouter.getInstance().build("/content/activity/search_special_article")
                        .withString("course_id", course_id)
                        .withString("course_name", articleName)
                        .navigation()
            }
            v === ibBack -> finish()
            v === ibOptions -> {
                if (isAuthor) {
                    val menuList = mutableListOf<MenuModel>().apply {
                        add(MenuModel("编辑", R.drawable.ic_detail_edit))
                        add(MenuModel("删除", R.drawable.ic_detail_delete))
                    }
                    // Menu positions follow the list order above: 0 opens the topic editor with
                    // topicBean as JSON, and 1 asks for deletion confirmation.
                    PopupUtils.showRightMenu(this, menuList, ibOptions, ConvertUtils.dp2px(96f), object : DialogUtils.OnSelectClickListener {
                        override fun onSelect(position: Int) {
                            when (position) {
                                0 ->
                                    navigateWithParams("/ucenter/create/topic/activity", arrayOf("topic_bean"), if (null == topicBean) "" else Gson().toJson(topicBean))
                                1 ->  showDeleteDialog()
                            }
                        }

                    })
                }else{
                    // Non-authors get the share popup, built from the share_info received in
                    // showAnthology.
                    if (shareInfo != null) {
                        UmengVendorMgr.showSharePopup(this, shareInfo.share_icon,
                                shareInfo.share_title,
                                shareInfo.share_desc, shareInfo.share_url)
                    }
                }

            }
            v === headerView.tvSpecialSort -> {//排序
                // Flips between the two orders and swaps the arrow icon and label to match.
                if (order == 0) {
                    order = 1
                    headerView.tvSpecialSort.setCompoundDrawablesWithIntrinsicBounds(0,
                            0,
                            R.drawable.ic_descending,
                            0)
                    headerView.tvSpecialSort.text = "倒序"
                } else {
                    order = 0
                    headerView.tvSpecialSort.setCompoundDrawablesWithIntrinsicBounds(0,
                            0,
                            R.drawable.ic_ascending,
                            0)
                    headerView.tvSpecialSort.text = "正序"
                }
                // The new order is written to the indicator before showRefreshLoading so the
                // reload uses it. The list is then scrolled back to the top.
                getAnthologyIndicator().sort = order
                showRefreshLoading()
                scrollHelper.scrollBackToTop(getRecyclerView())
            }
        }
    }


    /**
     * The presenter's loadCourse request with this course_id is sent only after the user confirms
     * the dialog.
     */
    fun showDeleteDialog(){
        DialogUtils.showDialog(this,
                DialogInfo("是否删除文集？"), object : IDialogClick() { override fun onConfirm() {
            presenter.loadCourse(this@AnthologyActivity,course_id)
        }})
    }
    //--------------------------------  adapter 操作区( 删除、Item 点击 ) Start  --------------------------------
    override fun getRecyclerAdapter(): BaseQuickAdapter<*, *> {
        val recyclerAdapter = super.getRecyclerAdapter()
        if (recyclerAdapter is ArticleWithPostsAdapter) {

            recyclerAdapter.courseId = course_id

            //点击删除 item
            recyclerAdapter.setDeleteListener(object : ArticleWithPostsAdapter.OnDeleteClickListener {
                // position includes the header row. For example, a tap at adapter position 3 is
                // stored as data index 2 once the user confirms.
                override fun onDelete(position: Int, artIdOrPostsId: String, courseId: String, isPosts: Boolean) {
                    val title = if(isPosts) "帖子" else "文章"
                    DialogUtils.showDialog(this@AnthologyActivity, DialogInfo("是否删除该$title？"), object : IDialogClick() { override fun onConfirm() {
                        // 减去头部占用的一项
                        deletePosition = position - 1
                        // Posts and articles are removed through different presenter requests.
                        // Both use the courseId the adapter passes in.
                        if(isPosts){
                            presenter.loadPostInCourse(this@AnthologyActivity, courseId, artIdOrPostsId)
                        }else{
                            presenter.loadArticleInCourse(this@AnthologyActivity, courseId, artIdOrPostsId)
                        }

                    }})
                }
            })
            //item 点击
            recyclerAdapter.listClickListener = object : ArticleWithPostsAdapter.OnListClickListener {
                // Only the position is kept. onEventShare and updatePostsItem later read it to
                // find the tapped post.
                override fun onPostsClick(position: Int, postsId: String) {

                    postsItemPosition = position
                }

                // Stores the id so onLoadMore can flip that item's praise state. The last argument
                // is "1" to praise and "0" to cancel.
                override fun onPoint(data_id: String) {

                    postsId = data_id
                    //点赞
                    presenter.replyToInvitation(this@AnthologyActivity, data_id, "", "1")
                }

                override fun onCancelPoint(data_id: String) {
                    postsId = data_id
                    presenter.replyToInvitation(this@AnthologyActivity, data_id, "", "0")
                }

            }
        }

        if (recyclerAdapter is ArticleUnSortAdapter) {

            recyclerAdapter.courseId = course_id
            //点击删除 item
            recyclerAdapter.setOnDeleteClickListener(object : ArticleUnSortAdapter.OnDeleteClickListener {
                override fun onItemDelete(position: Int, artId: String, courseId: String) {

                    DialogUtils.showDialog(this@AnthologyActivity, DialogInfo("是否删除该文章？"), object : IDialogClick() { override fun onConfirm() {
                        // 减去头部占用的一项
                        deletePosition = position - 1
                        presenter.loadArticleInCourse(this@AnthologyActivity, courseId, artId)
                    }})
                }
            })
        }
        return recyclerAdapter
    }
    //--------------------------------  adapter 操作区( 删除、Item 点击 ) End  --------------------------------
    //--------------------------------  Event 事件区( 删除、点赞 ) Start  --------------------------------

    //---------------------------------- 文集编辑完成 操作 start ---------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMyTopicChange(event: MyTopicEvent) {

        if (event.type == MyTopicEvent.TYPE_EDIT) {
            presenter.loadFirstPage()
        }
    }
    //---------------------------------- 文集编辑完成 操作 end ---------------------------------

    //---------------------------------- 点赞事件 操作 start ---------------------------------

    //点赞、取消点赞时抛出
    @Subscribe(threadMode = ThreadMode.MAIN)//接收点赞的数据流
    fun onEventPraiseChange(event: PraiseEvent) {
        when (event.fromType) {
            2 -> {
                val recyclerData = getRecyclerAdapter()
                if (recyclerData is ArticleWithPostsAdapter) {
                    recyclerData.togglePraise(event.id)
                }
            }
        }
    }


    /**
     * Used here to apply a pending praise toggle. postsId is cleared afterwards so the same item
     * is not toggled twice.
     */
    override fun onLoadMore() {
        val recyclerAdapter = getRecyclerAdapter()
        if (recyclerAdapter is ArticleWithPostsAdapter) {
            if (!TextUtils.isEmpty(postsId)) {
                recyclerAdapter.togglePraise(postsId)
                postsId = ""
            }

        }
    }

    /**
     * Two cases. If the event comes from this presenter's page type, it already carries a position
     * and post data. If it is type 7 and a post was tapped, the event is filled from the item at
     * postsItemPosition. Either way the event is stored and presenter.share is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//接收分享事件
    open fun onEventShare(event: ShareEvent){

        if (event.sharePagerType==presenter.getPageType()) {
            val event_pos = event.postsItemPosition
            val event_inv_data = event.postsItemData

            if (event_pos != -1 && event_inv_data != null) {
                //保存事件对象，再其他回调函数时再做处理
                shareEvent=event
                //再做一次分享申请
                presenter.share(event_inv_data.invi_id)
            }

        } else if (event.sharePagerType==7 && postsItemPosition != -1){//分享点击帖子
            val postsItem = getRecyclerAdapter().getItem(postsItemPosition)
            if (postsItem is MyArticleCollectedDetail) {

                val invData = postsItem.inv_data
                event.postsItemPosition = postsItemPosition
                event.postsItemData = invData
                //保存事件对象，再其他回调函数时再做处理
                shareEvent=event
                //再做一次分享申请
                presenter.share(invData?.invi_id!!)
            }
        }

    }
    //再次分享成功接口返回，更改相关数量
    override fun updateShareCount() {

        if (null != shareEvent) {
            val position = shareEvent!!.postsItemPosition
            val invData = shareEvent!!.postsItemData
            if (invData != null) {
                invData.share_num = invData.share_num + 1
            }
            (getRecyclerAdapter() as JMultiItemAdapter<*>).refreshNotifyItemChanged(position)
        }
    }

    /**
     * With no tapped post (postsItemPosition -1), the list is scanned and the first item whose
     * invi_id matches is removed. The return ends the whole method, so at most one item goes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun updatePostsItem(event: DeletePostsEvent) {

        val recyclerAdapter = getRecyclerAdapter()
        if (recyclerAdapter is ArticleWithPostsAdapter) {
            val deletePostsId = event.deletePostsId


            //未点击条目
            if (postsItemPosition == -1) {
                val data = recyclerAdapter.data
                val count = data.size
                (0 until count).forEach {
                    val item = data[it]
                    val id = item?.inv_data?.invi_id
                    if(id == deletePostsId){
                        recyclerAdapter.remove(it)
                        return
                    }
                }
            } else {

                // With a tapped post, only that position is compared. It is removed and the saved
                // position is reset to -1 only when the ids match.
                val myArticleCollectedDetail = recyclerAdapter.getItem(postsItemPosition)
                if (myArticleCollectedDetail?.inv_data?.invi_id == deletePostsId) {
                    recyclerAdapter.remove(postsItemPosition)
                    postsItemPosition = -1
                }
            }

        }
    }
    //---------------------------------- 点赞事件 操作 end ---------------------------------
}
