/*
 * Builds and fills the header of an all-results search screen: one inflated layout holding six
 * RecyclerView sections (games, tools, users, articles, best content, posts), each given a layout
 * manager and adapter once at construction. The host takes the view from getHeaderView and calls
 * bind with a SearchAllHeaderInfo, which hides each section whose list is null or empty and hands
 * each non-null list to that section's adapter. The more-user label reports to a listener the host
 * registers. The show-more labels for articles and posts are handled here by switching tabs on
 * SearchActivity.
 */
package com.torvelia.content.unite

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.reuse.PostsItemAdapter
import com.torvelia.base.window.popup.MorePopupWindow
import com.torvelia.content.R
import com.torvelia.content.activity.SearchActivity
import com.torvelia.content.adapter.RecomAdater
import com.torvelia.content.adapter.SearchAllHeaderGameAdapter
import com.torvelia.content.adapter.SearchAllHeaderToolAdapter
import com.torvelia.content.adapter.SearchHeaderBestContentAdapter
import com.torvelia.content.adapter.SearchRelativeUserAdapter
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.ToolListItem
import com.torvelia.data.model.bean.content.search.SearchAllHeaderInfo
import com.torvelia.data.model.bean.ucenter.TopicBean
import com.torvelia.data.model.bean.ucenter.UserInfo

/**
 * Serves as its own click listener for the two show-more labels; isSingleGameSearch hides the
 * related-games section whatever the data holds.
 */
class SearchAllHeaderManager(private val context: Context, private val isSingleGameSearch: Boolean) :
    View.OnClickListener {

    /**
     * Inflated with no parent, so the root element's layout_* attributes are not applied until the
     * host attaches the view; every findViewById in this class searches this tree.
     */
    private val headerView: View = LayoutInflater.from(context)
            .inflate(R.layout.layout_search_all_header, null)
    private var popupWindow: MorePopupWindow? = null
    private var timeChangedListener: OnSelectTimeChangedListener? = null
    private var moreUserListener: OnClickSearchMoreUserListener? = null
    private lateinit var headerContentLabelView: View
    private val scaleFactor: Float = 0.6f

    /**
     * Runs after the property initializers above, so headerView already exists here; the adapter
     * casts in bind depend on the adapters installed by these calls.
     */
    init {
        initView()
    }

    fun setPopupWindow(window: MorePopupWindow?) {
        this.popupWindow = window
    }

    private fun initView() {
        initRelativeGameRv()
        initRelativeToolRv()
        initRelativeUserRv()
        initArticleRv()
        initBestContentRv()
        initPostsListRv()
        // Assigned here, before bind can run, because bind reads this lateinit view.
        headerContentLabelView = headerView.findViewById<LinearLayout>(R.id.search_all_header_content_label_layout)
        // The listener is read at click time, so setMoreUserListener may be called after
        // construction; if none is set, the click does nothing.
        headerView.findViewById<TextView>(R.id.tv_search_header_more_user).setOnClickListener {
            moreUserListener?.onMoreUserClick(it)
        }
        headerView.findViewById<TextView>(R.id.tv_search_show_more_article).setOnClickListener(this)
        headerView.findViewById<TextView>(R.id.tv_search_show_more_posts).setOnClickListener(this)
    }

    /**
     * Safe to call repeatedly: visibility is recomputed on each call, and a null list leaves its
     * adapter's old items in place but the section hidden. For example, five articles and two
     * posts show both sections and the article show-more label, but hide the posts show-more
     * label.
     */
    fun bind(headerInfo: SearchAllHeaderInfo) {
        val gameList = headerInfo.game_list
        val toolList = headerInfo.tool_list
        val res_user = headerInfo.res_user
        val relativeUserList = res_user?.data
        val articleList = headerInfo.articleList
        val bestContentList = headerInfo.bestContentList
        val postsList = headerInfo.postsList
        //显示或隐藏头部视图
        headerView.findViewById<LinearLayout>(R.id.layout_search_header_relative_game).visibility = if (gameList != null && gameList.isNotEmpty() && !isSingleGameSearch) View.VISIBLE else View.GONE
        headerView.findViewById<LinearLayout>(R.id.layout_search_header_relative_tool).visibility = if (toolList != null && toolList.isNotEmpty()) View.VISIBLE else View.GONE
        headerView.findViewById<LinearLayout>(R.id.layout_search_header_relative_user).visibility = if (relativeUserList != null && relativeUserList.isNotEmpty()) View.VISIBLE else View.GONE
        headerContentLabelView.visibility = if (articleList != null && articleList.isNotEmpty()) View.VISIBLE else View.GONE
        headerView.findViewById<LinearLayout>(R.id.layout_search_header_best_content).visibility = if (bestContentList != null && bestContentList.isNotEmpty()) View.VISIBLE else View.GONE
        headerView.findViewById<LinearLayout>(R.id.layout_search_header_posts_list).visibility = if (postsList != null && postsList.isNotEmpty()) View.VISIBLE else View.GONE

        setRelativeGames(gameList)
        setRelativeTools(toolList)
        setRelativeUsers(relativeUserList)
        setArticleList(articleList)
        setBestContentList(bestContentList)
        setPostsList(postsList)
        // Show-more labels appear only for lists of three or more, independent of the section
        // visibility set above.
        headerView.findViewById<TextView>(R.id.tv_search_show_more_article).visibility = if (hasMinimumItems(articleList)) View.VISIBLE else View.GONE
        headerView.findViewById<TextView>(R.id.tv_search_show_more_posts).visibility = if (hasMinimumItems(postsList)) View.VISIBLE else View.GONE
    }

    private fun setPostsList(postsList: List<InvDataEntity>?) {
        postsList?.let {
            // Unchecked cast that relies on the adapter installed in initPostsListRv; a different
            // adapter type on this RecyclerView would throw ClassCastException here.
            val rvAdapter = headerView.findViewById<RecyclerView>(R.id.rv_posts_list).adapter as BaseQuickAdapter<InvDataEntity, BaseViewHolder>
            rvAdapter.setNewData(it)
        }
    }

    private fun setBestContentList(bestContentList: List<TopicBean>?) {
        bestContentList?.let {
            val rvAdapter = headerView.findViewById<RecyclerView>(R.id.rv_best_content).adapter as BaseQuickAdapter<TopicBean, BaseViewHolder>
            rvAdapter.setNewData(it)
        }
    }

    private fun setArticleList(articleList: List<Article>?) {
        articleList?.let {
            val articleAdapter = headerView.findViewById<RecyclerView>(R.id.rv_article).adapter as BaseQuickAdapter<Article,BaseViewHolder>
            articleAdapter.setNewData(it)
        }
    }

    private fun setRelativeUsers(relativeUserList: List<UserInfo>?) {
        relativeUserList?.let {
            val rvAdapter = headerView.findViewById<RecyclerView>(R.id.rv_relative_user).adapter as BaseQuickAdapter<UserInfo,BaseViewHolder>
            rvAdapter.setNewData(it)
        }
    }

    private fun setRelativeTools(toolList: List<ToolListItem>?) {
        toolList?.let {
            val rvAdapter = headerView.findViewById<RecyclerView>(R.id.rv_relative_tool).adapter as BaseQuickAdapter<ToolListItem,BaseViewHolder>
            // Passes the original parameter rather than it; inside this let both refer to the same
            // non-null list.
            rvAdapter.setNewData(toolList)
        }
    }

    private fun setRelativeGames(gameList: List<GameInfo>?) {
        gameList?.let {
            // Games go through the concrete adapter's setGameList rather than setNewData, so this
            // cast names SearchAllHeaderGameAdapter directly.
            val gameAdapter = headerView.findViewById<RecyclerView>(R.id.rv_relative_game).adapter as SearchAllHeaderGameAdapter
            gameAdapter.setGameList(it)
        }
    }

    private fun initRelativeUserRv() {
        headerView.findViewById<RecyclerView>(R.id.rv_relative_user).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        headerView.findViewById<RecyclerView>(R.id.rv_relative_user).adapter =
                SearchRelativeUserAdapter(false)
    }

    private fun initRelativeToolRv() {
        headerView.findViewById<RecyclerView>(R.id.rv_relative_tool).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        headerView.findViewById<RecyclerView>(R.id.rv_relative_tool).adapter =
                SearchAllHeaderToolAdapter()
    }

    private fun initRelativeGameRv() {
        headerView.findViewById<RecyclerView>(R.id.rv_relative_game).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        headerView.findViewById<RecyclerView>(R.id.rv_relative_game).adapter =
                SearchAllHeaderGameAdapter()
    }

    private fun initPostsListRv() {
        // Vertical list (the LinearLayoutManager default), as for articles.
        headerView.findViewById<RecyclerView>(R.id.rv_posts_list).layoutManager = LinearLayoutManager(context)
        headerView.findViewById<RecyclerView>(R.id.rv_posts_list).adapter = PostsItemAdapter(false).apply {
            // Only child clicks on community_home_item_view navigate; they open the posts-detail
            // route with the item's invi_id as the posts_id_detail extra.
            setOnItemChildClickListener { adapter, view, position ->
                val entity = adapter.getItem(position) as InvDataEntity 
                when (view.id) {
                    R.id.community_home_item_view -> 
                        ARouter.getInstance()
                            .build("/community/postsdetail/activity")
                            .withString("posts_id_detail", entity.invi_id).navigation()
                }
            }
        }
    }

    private fun initArticleRv() {
        headerView.findViewById<RecyclerView>(R.id.rv_article).layoutManager = LinearLayoutManager(context)
        headerView.findViewById<RecyclerView>(R.id.rv_article).adapter = RecomAdater(true)
    }

    private fun initBestContentRv() {
        headerView.findViewById<RecyclerView>(R.id.rv_best_content).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        headerView.findViewById<RecyclerView>(R.id.rv_best_content).adapter =
                SearchHeaderBestContentAdapter()      
    }

    /**
     * The host must attach this view itself; the manager never adds it to a parent.
     */
    fun getHeaderView(): View {
        return headerView
    }

    /**
     * Only stores the listener; nothing in this class calls it.
     */
    fun setTimeChangedListener(mTimeChangedListener: OnSelectTimeChangedListener) {
        timeChangedListener = mTimeChangedListener
    }

    interface OnSelectTimeChangedListener {
    }

    fun setMoreUserListener(mClickSearchMoreUserListener: OnClickSearchMoreUserListener) {
        moreUserListener = mClickSearchMoreUserListener
    }

    /**
     * Implemented by the host to react to the more-user label; receives the clicked view.
     */
    interface OnClickSearchMoreUserListener {
        fun onMoreUserClick(view: View)
    }

    /**
     * True only for a non-null list with at least three items: two items give false, three give
     * true, and null gives false through the == true comparison.
     */
    private fun hasMinimumItems(socialList: List<Any>?): Boolean =
            socialList?.isNotEmpty() == true && socialList.size >= 3

    /**
     * A null view or an unmatched id falls through the when and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Passes tab index 6 for posts and 7 for articles; if the context is not a
            // SearchActivity the click is ignored.
            R.id.tv_search_show_more_posts -> if (context is SearchActivity) (context).selectTab(6)
            R.id.tv_search_show_more_article -> if (context is SearchActivity) (context).selectTab(7)
        }
    }
}
