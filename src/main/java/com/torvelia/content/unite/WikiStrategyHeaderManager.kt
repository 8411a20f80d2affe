/*
 * Builds the scrollable header of a wiki or strategy home page from a WikiDataWrapper, turning
 * each article module into one block view stacked in the ly_wiki_type container. The header is
 * inflated once, and its top spacer is sized at construction. Each bindData call then clears the
 * container and rebuilds it. Grid and flow blocks are built in two steps: a builder appends a
 * wrapper holding placeholder cells, then bindChildren shows and fills one cell per child item and
 * binds the block's title row. bindBlockTitle stores each block's WikiBlockWrapper in the view
 * tag, which the popup menu and dealWithModuleEditEvent read back later to find and replace a
 * block in place.
 */
package com.torvelia.content.unite

import android.content.Context
import android.support.v7.widget.GridLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.FlexboxLayout.SHOW_DIVIDER_MIDDLE
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.Constants
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.loadImage
import com.torvelia.base.loadRoundImage
import com.torvelia.base.navigateWithParams
import com.torvelia.base.adapter.reuse.UniteArticleAdapter
import com.torvelia.base.event.bean.ModuleEditEvent
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.window.popup.MorePopupWindow
import com.torvelia.content.R
import com.torvelia.content.view.IWikiHomeNewView
import com.torvelia.data.model.bean.IBaseLink
import com.torvelia.data.model.bean.content.wiki.WikiBlockData
import com.torvelia.data.model.bean.content.wiki.WikiBlockWrapper
import com.torvelia.data.model.bean.content.wiki.WikiDataWrapper
import com.torvelia.vendor.UmengStatisticsMgr
import java.util.UUID

/**
 * Owns one inflated header and rebuilds its blocks on each bindData; fromWiki picks the "wiki" or
 * "strategy" value passed as the module parameter when navigating, and preHeight is the spacer
 * height in pixels.
 */
class WikiStrategyHeaderManager(
    val context: Context,
    private val interaction: IWikiHomeNewView,
    private val fromWiki: Boolean,
    private val preHeight: Int
) {
        
    /**
     * Inflated with no parent, so it is not attached here; the host obtains it through
     * getHeaderView and adds it to its own list.
     */
    private val headerView: ViewGroup =
        LayoutInflater.from(context).inflate(R.layout.fragment_wiki_strategy_header, null) as
                ViewGroup

    /**
     * Set only by bindData; the render methods read it, so they must not run before the first
     * bindData.
     */
    private lateinit var rootData: WikiDataWrapper

    init {
        // Runs after headerView is initialized because Kotlin runs property initializers and init
        // blocks in declaration order, and headerView is declared above.
        adjustHeadSpace()
    }

    /**
     * 展示数据
     *
     */
    fun bindData(rootData: WikiDataWrapper) {
        // Clearing the container first means repeated calls replace the previous blocks instead of
        // appending duplicates; the favorites block is rebuilt afterwards, so it stays after the
        // article modules.
        this.rootData = rootData
        getTypeLayout()
            .removeAllViews()

        renderModules()
        renderOtherModules()
    }

    /**
     * Article modules are appended in list order, so their order in the data is their order on
     * screen.
     */
    private fun renderModules() {
        val myArtModules = rootData.art_modules
        if (!myArtModules.isNullOrEmpty()) {
            for (wrapper in myArtModules) {
                // A module is skipped only when it has neither children nor articles. A module
                // with articles but no children still reaches renderBlock, where the grid and flow
                // builders draw nothing for it and type "8" draws its article list.
                if (wrapper.modules_child_list.isNullOrEmpty() && wrapper.art_list.isNullOrEmpty()) continue
                renderBlock(wrapper)
            }
        }

    }

    private fun renderBlock(wrapper: WikiBlockWrapper) {
        // Any type code not listed, including "0", adds no view. Every branch appends at most one
        // block at the end of the container, which dealWithModuleEditEvent relies on.
        when (wrapper.type) {
            "1" // 五张图片 + 名字
            -> create5ImageWithTextBlock(wrapper)
            "2" // icon + 功能名，紧凑排列
            -> createIconTextFlowBlock(wrapper)
            "3" // 两张纯图片
            -> create2ImageBlock(wrapper)
            "4" // 3张纯图片
            -> create3ImageBlock(wrapper)
            "5" // 4张纯图片
            -> create4ImageBlock(wrapper)
            "6" // 3只有文字块
            -> createOnlyText3Block(wrapper)
            "7" // 4只有文字块
            -> createOnlyText4Block(wrapper)
            "8" -> createListBlock(wrapper)
        }
    }

    private fun renderOtherModules() {
        val myOtherArts = rootData.other_modules
        // Requires other_modules to exist and to have at least one article before the favorites
        // title is built.
        if (myOtherArts != null && !rootData.other_modules?.art_list.isNullOrEmpty()) {
            // Drops a view carrying the favorites id if it is a direct child of the header, before
            // a new one is made with that id.
            headerView.removeView(headerView.findViewById<View>(R.id.wiki_favorite_title))
            val wrapper = LayoutInflater.from(context)
                .inflate(R.layout.item_wiki_block_type_list, headerView, false)
            // Bottom padding is zeroed because only the title row of this list layout is shown.
            wrapper.setPadding(wrapper.paddingLeft, wrapper.paddingTop, wrapper.paddingRight, 0)
            val recyclerFavorite = wrapper.findViewById<RecyclerView>(R.id.rcv_wiki_block)
            // The list itself is hidden, leaving just the title and the "more" controls of the
            // favorites module.
            recyclerFavorite.visibility = View.GONE
            // The fixed id lets setFavoriteTitleVisibility and the removal above find this block
            // later.
            wrapper.id = R.id.wiki_favorite_title
            bindBlockTitle(wrapper, myOtherArts)
            addBlockView(wrapper)
            // The condition above already required a non-empty article list, so this call resolves
            // to visible.
            setFavoriteTitleVisibility(!myOtherArts.art_list.isNullOrEmpty())
        }
    }

    private fun setFavoriteTitleVisibility(visibility: Boolean) {
        // The safe call makes this a no-op when no view with the favorites id exists.
        headerView.findViewById<View>(R.id.wiki_favorite_title)?.visibility = if (visibility) View.VISIBLE
        else View.GONE
    }

    fun getHeaderView(): ViewGroup {
        return headerView
    }

    private fun getTypeLayout(): ViewGroup {
        // The LinearLayout that holds every block; all builders append to it through addBlockView.
        return headerView.findViewById<LinearLayout>(R.id.ly_wiki_type)
    }

    fun adjustHeadSpace() {
        // preHeight is applied directly as pixels, with no dp conversion.
        val layoutParams = headerView.findViewById<View>(R.id.viewHeadSpace).layoutParams
        layoutParams.height = preHeight; //直接设置顶部间距。
        headerView.findViewById<View>(R.id.viewHeadSpace).layoutParams = layoutParams
    }

    /**
     * Inflates a grid block with n cells in the given number of columns, appends it to the
     * container, and returns the inner GridLayout for bindChildren to fill. The margins are in dp.
     */
    private fun createGridLayout(
        n: Int,
        columns: Int,
        vMargin: Int,
        hMargin: Int,
        layoutId: Int
    ): ViewGroup {
        val wrapper = LayoutInflater.from(context)
            .inflate(R.layout.item_wiki_block_type_grid, getTypeLayout(), false)
        val contentLayout = wrapper.findViewById<GridLayout>(R.id.gl_wiki_block)
        // Default margins are turned off so the only gaps are the ones set on each cell below.
        contentLayout.useDefaultMargins = false
        contentLayout.columnCount = columns
        for (index in 0 until n) {
            val item = LayoutInflater.from(context)
                .inflate(layoutId, contentLayout, false)
            val layoutParams = item.layoutParams as ViewGroup.MarginLayoutParams
            // Every cell except the first in each row gets a left gap. With 3 columns, cells 1, 2,
            // 4 and 5 get one, while cells 0 and 3 do not.
            if (index % columns != 0) {
                layoutParams.leftMargin = ConvertUtils.dp2px(hMargin.toFloat())
            }
            // Cells from the second row onward get a top gap, so the first row stays flush with
            // the title.
            if (index >= columns) {
                layoutParams.topMargin = ConvertUtils.dp2px(vMargin.toFloat())
            }
            // Total horizontal space not available to cells: the gaps between columns plus a fixed
            // 32 dp. For 4 columns with 8 dp gaps this is 3*8+32 = 56 dp.
            val actualHMargin = ConvertUtils.dp2px(
                ((columns - 1) * hMargin + 32).toFloat()
            )
            // Splits the remaining screen width evenly. At density 3 on a 1080 px screen, 56 dp is
            // 168 px, so each of 4 cells is (1080-168)/4 = 228 px wide.
            layoutParams.width = (ScreenUtils.getScreenWidth() - actualHMargin) / columns
            item.layoutParams = layoutParams
            // Cells start invisible rather than gone, so padding cells that bindChildren never
            // fills still take their grid space and keep the real cells at their computed width.
            item.visibility = View.INVISIBLE
            contentLayout.addView(item)
        }
        wrapper.id = UUID.randomUUID()
            .hashCode()
        addBlockView(wrapper)
        // The inner grid is returned, not the wrapper; bindChildren reaches the wrapper as the
        // grid's parent, so the grid must be a direct child of the view holding the title row.
        return contentLayout
    }

    private fun addBlockView(wrapper: View) {
        getTypeLayout().addView(wrapper)
    }

    /**
     * Builds a wrapping row-based flex block with itemCount cells for icon-and-name items, appends
     * it to the container, and returns the FlexboxLayout.
     */
    private fun createFlowLayout(itemCount: Int, layoutId: Int): ViewGroup {
        val wrapper = LayoutInflater.from(context)
            .inflate(R.layout.item_wiki_block_type_flow, getTypeLayout(), false)
        val contentLayout = wrapper.findViewById<FlexboxLayout>(R.id.fl_wiki_block)
        // Dividers are drawn only between items and between lines, and they supply the spacing,
        // since no margins are set on the cells.
        contentLayout.showDivider = SHOW_DIVIDER_MIDDLE
        contentLayout.flexDirection = FlexDirection.ROW
        contentLayout.flexWrap = FlexWrap.WRAP
        contentLayout.justifyContent = JustifyContent.FLEX_START
        contentLayout.dividerDrawableVertical = (context.getDrawableCompat(R.drawable.vdiv_flex_white_8))
        contentLayout.dividerDrawableHorizontal = (context.getDrawableCompat(R.drawable.hdiv_flex_white_8))
        for (i in 0 until itemCount) {
            // 添加时会自动加到flex上去
            LayoutInflater.from(context)
                .inflate(layoutId, contentLayout, true)
        }
        wrapper.id = (UUID.randomUUID()
            .hashCode())
        addBlockView(wrapper)
        return contentLayout
    }

    /**
     * Fills a block's title row, stores the module in the view tag, and wires either the pin/edit
     * popup (for types other than "0" and "8") or the "more" link (for "0" and "8").
     */
    private fun bindBlockTitle(
        blockItemView: View,
        wrapper: WikiBlockWrapper
    ) {
        blockItemView.findViewById<TextView>(R.id.tv_title).text = (wrapper.modules_title)
        // This tag is what dealWithModuleEditEvent casts for every child of the container, and
        // what the popup reads when clicked.
        blockItemView.tag = wrapper
        if (wrapper.type != "0" && wrapper.type != "8") {
            blockItemView.findViewById<ImageView>(R.id.iv_selection).visibility =
                (View.GONE)
            blockItemView.findViewById<ImageView>(R.id.iv_selection)
                .tag = (wrapper)
            blockItemView.findViewById<ImageView>(R.id.iv_selection)
                .setOnClickListener { v ->
                    val popupWindow = MorePopupWindow.Builder(v, 0.6f)
                        .setOnPopupItemClickListener(object : MorePopupWindow.OnPopupItemClickListener {
                            override fun onPopupItemClick(view: TextView, position: Int) {
                                // The module is read from the tag at click time, so a replaced tag
                                // is seen by an existing popup.
                                val itemWrapper = blockItemView.tag as WikiBlockWrapper
                                when (position) {
                                    // The first menu entry toggles pinning, based on the module's
                                    // current sticky state.
                                    0 -> // pin
                                    {
                                        if (itemWrapper.isItemStickyTop) onUnpinItem(blockItemView)
                                        else onPinItem(blockItemView)
                                    }

                                    1 -> // edit
                                    {
                                        // Opens the module edit screen with the module id, its
                                        // type and whether it came from the wiki or strategy side;
                                        // the result is expected back as a ModuleEditEvent.
                                        navigateWithParams("/content/activity/wiki_module_edit",
                                                                  arrayOf("m_id", "type", "module"),
                                                                  itemWrapper.modules_id,
                                                                  itemWrapper.type,
                                             if (fromWiki) "wiki" else "strategy"
                                                                 )
                                    }
                                }
                            }
                        })
                        .build()
                    // Menu entry order must match the positions handled above: the pin label from
                    // the data first, then the edit label.
                    popupWindow.setItems(listOf(wrapper.whetherTopDescribe, "编辑"))
                    // The y offset lifts the popup by a quarter of the menu icon's height relative
                    // to its anchor.
                    popupWindow.show(android.view.Gravity.NO_GRAVITY, 0, -(blockItemView.findViewById<ImageView>(R.id.iv_selection)
                                               .height / 4))

                }
        } else {
            // 文章资讯 不要更多
            if (wrapper.type == "8") {
                // Article list blocks hide the "more" link, while type "0" keeps it.
                blockItemView.findViewById<TextView>(R.id.tv_more).visibility =
                    (View.GONE)
            }
            blockItemView.findViewById<ImageView>(R.id.iv_title_sign).visibility =
                (View.VISIBLE)
            // Opens the full block page with the module id, its title and the wiki or strategy
            // marker.
            blockItemView.findViewById<TextView>(R.id.tv_more).setOnClickListener {
                navigateWithParams("/content/activity/wiki_block",
                                          arrayOf("m_id", "title", "module"),
                                          wrapper.modules_id, wrapper.modules_title,
                    if (fromWiki) "wiki" else "strategy"
                                         )
            }

            blockItemView
                .findViewById<LinearLayout>(R.id.ly_wiki_block_title).apply {
                    val layoutParams = this.layoutParams
                    // These title rows are fixed at 41 dp high with 6 dp top padding, unlike the
                    // menu style above.
                    layoutParams.height = ConvertUtils.dp2px(41f)
                    this.layoutParams = layoutParams
                    this.setPadding(
                        paddingLeft, ConvertUtils.dp2px(6f), paddingRight, paddingBottom
                    )
                }
        }
    }

    private fun onPinItem(blockItemView: View) {
    }

    private fun onUnpinItem(blockItemView: View) {
    }

    /**
     * Shows and fills one placeholder cell per child item through the given action, binds the
     * block title on the grid's parent, and makes each cell open its own target.
     */
    private fun bindChildren(
        contentLayout: ViewGroup, wrapper: WikiBlockWrapper,
        action: (WikiBlockData, View) -> Unit
    ) {
        // Every caller checks that modules_child_list is not empty first, and every builder
        // creates at least as many cells as there are children, so getChildAt below finds a cell
        // for each index.
        val childList = wrapper.modules_child_list!!
        bindBlockTitle(
            contentLayout.parent as View,
            wrapper
        )
        for (index in childList.indices) {
            val item = contentLayout.getChildAt(index)
            item.visibility = View.VISIBLE
            action(childList[index], item)
            // The lambda captures this loop's index, so each cell opens its own item. The item
            // must implement IBaseLink for the cast, and every click is also recorded as a
            // statistics event.
            item.setOnClickListener {
                BundleBuilder.create()
                    .goToTargetPager(context, childList[index] as IBaseLink)
                UmengStatisticsMgr.onWikiBlockChildClick()
            }
        }
    }

    /**
     * Replaces the block whose module id matches the event with a freshly rendered one, using the
     * edited child list parsed from the event's JSON, and keeps the block at its original
     * position.
     */
    fun dealWithModuleEditEvent(e: ModuleEditEvent) {
        for (i in 0 until getTypeLayout().childCount) {
            val child = getTypeLayout().getChildAt(i)
            // Each child of the container must carry a WikiBlockWrapper tag; every builder sets
            // one through bindBlockTitle.
            val childWrapper = child.tag as WikiBlockWrapper
            if (e.mid == childWrapper.modules_id) {
                childWrapper.modules_child_list =
                    Gson().fromJson(e.data, object : TypeToken<List<WikiBlockData>>() {}.type)
                // renderBlock appends the new block at the end. For blocks A, B, C with B edited
                // (i = 1), the container becomes A, B, C, B'. Moving the last view to index 1
                // gives A, B', B, C, and removing the old B leaves A, B', C.
                renderBlock(childWrapper)
                val last = getTypeLayout().getChildAt(getTypeLayout().childCount - 1)
                getTypeLayout().removeView(last)
                getTypeLayout().addView(last, i)
                getTypeLayout().removeView(child)
                // Only the first block with a matching id is replaced.
                break
            }
        }
    }

    /**
     * Builds an article list block showing up to three articles from art_list, appended to the
     * container.
     */
    private fun createListBlock(wrapper: WikiBlockWrapper) {
        val blockItemView = LayoutInflater.from(context)
            .inflate(R.layout.item_wiki_block_type_list, headerView, false)
        val recyclerBlock = blockItemView.findViewById<RecyclerView>(R.id.rcv_wiki_block)
        recyclerBlock.layoutManager = LinearLayoutManager(context)
        val mBlockAdapter = UniteArticleAdapter()
        mBlockAdapter.setExtraConfig(object : UniteArticleAdapter.ExtraConfig() {
            override fun shouldShowDivider(): Boolean {
                // Evaluated when the adapter asks, so the divider shows unless this block is the
                // last in the container at that moment; later blocks can change the answer.
                return getTypeLayout().indexOfChild(blockItemView) < getTypeLayout().childCount - 1
            }


            override fun shouldShowHeadImage(): Boolean {
                return true
            }

            override fun shouldReportSecond(): Boolean {
                return true
            }

        })
        recyclerBlock.adapter = mBlockAdapter
        blockItemView.id = UUID.randomUUID()
            .hashCode()
        addBlockView(blockItemView)
        val adapter = recyclerBlock.adapter as UniteArticleAdapter
        // Keeps at most the first three articles: 5 articles become items 0 to 2, 2 stay as they
        // are, and a null list passes null to the adapter. subList is a view backed by the
        // module's own list.
        val actualZixun = if (wrapper.art_list == null) null
        else wrapper.art_list!!.subList(0, (wrapper.art_list?.size ?: 0).coerceAtMost(3))
        adapter.setNewData(actualZixun)
        // The title is bound after the block is appended, so its tag and listeners are set on the
        // view already in the container.
        bindBlockTitle(blockItemView, wrapper)
    }

    private fun create3ImageBlock(wrapper: WikiBlockWrapper) {
        val childList = wrapper.modules_child_list
        if (!childList.isNullOrEmpty()) {
            bindChildren(
                createGridLayout(
                    childList.size.coerceAtLeast(3),
                    3, 8, 8, R.layout.item_wiki_block_3img
                ),
                wrapper
            ) { d: WikiBlockData, v: View ->
                v.findViewById<ImageView>(R.id.iv_game_cover_block3).loadRoundImage(
                    d.modules_child_icon,
                    radiusDP = 3f,
                    placeholderResId = R.mipmap.smallimg_defult_artical3
                )
                v.findViewById<TextView>(R.id.tv_name_block3).text = (d.modules_child_name)
                setNewHotBadge(d, v.findViewById(R.id.iv_wiki_block3_new), false)
            }
        }
    }

    private fun create4ImageBlock(wrapper: WikiBlockWrapper) {
        val childList = wrapper.modules_child_list
        if (!childList.isNullOrEmpty()) {
            bindChildren(
                createGridLayout(
                    childList.size.coerceAtLeast(4),
                    4, 8, 8, R.layout.item_wiki_block_4img
                ),
                wrapper
            ) { d: WikiBlockData, v: View ->
                v.findViewById<ImageView>(R.id.iv_game_cover_block4).loadRoundImage(
                    d.modules_child_icon,
                    radiusDP = 3f,
                    placeholderResId = R.mipmap.img_defult_imagetag3
                )
                v.findViewById<TextView>(R.id.tv_name_block4).text = (d.modules_child_name)
                setNewHotBadge(d, v.findViewById(R.id.iv_new_block4), false)
            }
        }
    }

    private fun create2ImageBlock(wrapper: WikiBlockWrapper) {
        val childList = wrapper.modules_child_list
        if (!childList.isNullOrEmpty()) {
            bindChildren(
                createGridLayout(
                    childList.size.coerceAtLeast(2),
                    2, 9, 9, R.layout.item_wiki_block_2img
                ),
                wrapper
            ) { d: WikiBlockData, v: View ->
                setNewHotBadge(d, v.findViewById(R.id.ic_wiki_block2_new), false)
                v.findViewById<ImageView>(R.id.iv_game_cover_block2).loadRoundImage(
                    d.modules_child_icon,
                    radiusDP = 3f,
                    placeholderResId = R.mipmap.smallimg_defult_artical1
                )
                v.findViewById<TextView>(R.id.tv_name_block2).text = (d.modules_child_name)
            }
        }
    }

    private fun create5ImageWithTextBlock(wrapper: WikiBlockWrapper) {
        val childList = wrapper.modules_child_list
        if (!childList.isNullOrEmpty()) {
            // Up to 4 children use 4 columns; more than 4 use 5. With 7 children, the grid has a
            // row of 5 and a row of 2. There are no padding cells, since n equals the list size.
            val columns = if (childList.size > 4) 5 else 4
            bindChildren(
                createGridLayout(
                    childList.size, columns, 20, 6,
                    R.layout.item_wiki_block_5img_with_text
                ),
                wrapper
            ) { d: WikiBlockData, v: View ->
                setNewHotBadge(d, v.findViewById(R.id.iv_tool_5img_new), false)
                v.findViewById<ImageView>(R.id.iv_tool_icon_5img)
                    .loadImage(
                        d.modules_child_icon,
                        placeholderResId = R.mipmap.img_defult_imagetag4,
                        imageType = Constants.IMAGE_TYPE_50_AND_50
                    )
                v.findViewById<TextView>(R.id.tv_tool_name_5img).text = (d.modules_child_name)
            }
        }
    }

    private fun createOnlyText3Block(wrapper: WikiBlockWrapper) {
        val childList = wrapper.modules_child_list
        if (!childList.isNullOrEmpty()) {
            bindChildren(
                createGridLayout(childList.size, 3, 8, 8, R.layout.item_wiki_block_only_text),
                wrapper
            ) { d: WikiBlockData, v: View ->
                v.findViewById<TextView>(R.id.tv_wiki_block_text).text = (d.modules_child_name)
                setNewHotBadge(d, v.findViewById(R.id.iv_wiki_block_new), false)
            }
        }
    }

    private fun createOnlyText4Block(wrapper: WikiBlockWrapper) {
        val childList = wrapper.modules_child_list
        if (!childList.isNullOrEmpty()) {
            bindChildren(
                createGridLayout(childList.size, 4, 8, 8, R.layout.item_wiki_block_only_text),
                wrapper
            ) { d: WikiBlockData, v: View ->
                v.findViewById<TextView>(R.id.tv_wiki_block_text).text = (d.modules_child_name)
                setNewHotBadge(d, v.findViewById(R.id.iv_wiki_block_new), false)
            }
        }
    }

    private fun createIconTextFlowBlock(wrapper: WikiBlockWrapper) {
        val childList = wrapper.modules_child_list
        if (!childList.isNullOrEmpty()) {
            bindChildren(
                createFlowLayout(childList.size, R.layout.item_wiki_block_flow_img_with_text),
                wrapper
            ) { d: WikiBlockData, v: View ->
                setNewHotBadge(d, v.findViewById(R.id.iv_tool_new), false)
                v.findViewById<ImageView>(R.id.iv_tool_icon)
                    .loadImage(
                        d.modules_child_icon,
                        placeholderResId = R.mipmap.img_defult_imagetag4,
                        imageType = Constants.IMAGE_TYPE_50_AND_50
                    )
                v.findViewById<TextView>(R.id.tv_tool_name).text = (d.modules_child_name)
            }
        }
    }

    /**
     * Shows a badge when the item is new or hot, and hides the view otherwise. isTool switches
     * between the tool and regular badge drawables.
     */
    fun setNewHotBadge(d: WikiBlockData, v: ImageView, isTool: Boolean) {
        if (d.is_new == 1 || d.is_hot == 1) {
            v.visibility = View.VISIBLE
            // "New" takes priority: an item flagged both new and hot shows the new badge.
            if (d.is_new == 1) {
                if (isTool) v.setImageResource(R.drawable.ic_newtool)
                else v.setImageResource(R.drawable.ic_new)
            } else {
                if (isTool) v.setImageResource(R.drawable.ic_populartools)
                else v.setImageResource(R.drawable.ic_hot_ccm)
            }
        } else v.visibility = View.GONE
    }

}
