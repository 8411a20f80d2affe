/*
 * Shows the featured modules as a list, each module drawn by its own custom view chosen from the
 * module's numeric type. The base adapter gets layout id 0 because onCreateDefViewHolder builds
 * every view in code. convertItem binds by checking the view's runtime class rather than the type,
 * so the view built for a type decides which bind call runs. The recent-hot module's "change"
 * click passes the module id, its data index and the clicked type to changeListener. The caller
 * fetches new items and hands them back through setHotList, which writes them into the entity and
 * rebinds that row.
 */
package com.torvelia.content.adapter

import android.view.ViewGroup
import android.support.v7.widget.RecyclerView

import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.content.widget.exssencechoice.ClassificationView
import com.torvelia.content.widget.exssencechoice.FourImageAndTextView
import com.torvelia.content.widget.exssencechoice.FourTextView
import com.torvelia.content.widget.exssencechoice.FourTwoStyleView
import com.torvelia.content.widget.exssencechoice.HorizontalSlideOneView
import com.torvelia.content.widget.exssencechoice.HorizontalSlideTwoView
import com.torvelia.content.widget.exssencechoice.IconNotRuleView
import com.torvelia.content.widget.exssencechoice.IconView
import com.torvelia.content.widget.exssencechoice.NearUpdateView
import com.torvelia.content.widget.exssencechoice.OneThreeStyleView
import com.torvelia.content.widget.exssencechoice.RecentHotItemView
import com.torvelia.content.widget.exssencechoice.RecentHotView
import com.torvelia.content.widget.exssencechoice.ThreeImageAndTextView
import com.torvelia.content.widget.exssencechoice.ThreeLevelMaskView
import com.torvelia.content.widget.exssencechoice.ThreeTextView
import com.torvelia.content.widget.exssencechoice.ThreeTwoStyleView
import com.torvelia.content.widget.exssencechoice.TowTowStyleView
import com.torvelia.content.widget.exssencechoice.TwoImageAndTextView
import com.torvelia.data.model.bean.GoodChooseEntity
import com.torvelia.data.model.bean.HotDiscussionBean

/**
 * 精选模块列表：每个模块按 type 显示为一种样式的控件
 */
class EssenceChooseAdapter : JBaseAdapter<GoodChooseEntity>(0) {

    /**
     * Optional listener: while it is null, change clicks on the recent-hot module are dropped.
     */
    private var changeListener: OnChangeListener? = null

    fun setOnChangeListener(listener: OnChangeListener) {
        changeListener = listener
    }

    /**
     * The entity's type is used directly as the view type, so it has to match the TYPE_ constants
     * below. For example, type 9 builds a RecentHotView.
     */
    override fun getDefItemViewType(position: Int): Int = data[position].type

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): JBaseViewHolder {
        val context = parent.context
        // A type outside 1..16, such as 0 or 17, falls through to TwoImageAndTextView.
        val view = when (viewType) {
            TYPE_THREE_LEVEL_MASK -> ThreeLevelMaskView(context)
            TYPE_THREE_TWO -> ThreeTwoStyleView(context)
            TYPE_TWO_TWO -> TowTowStyleView(context)
            TYPE_FOUR_TWO -> FourTwoStyleView(context)
            TYPE_ONE_THREE -> OneThreeStyleView(context)
            TYPE_SLIDE_ONE -> HorizontalSlideOneView(context)
            TYPE_SLIDE_TWO -> HorizontalSlideTwoView(context)
            TYPE_NEAR_UPDATE -> NearUpdateView(context)
            TYPE_RECENT_HOT -> RecentHotView(context)
            TYPE_ICON -> IconView(context)
            TYPE_ICON_NOT_RULE -> IconNotRuleView(context)
            TYPE_CLASSIFICATION -> ClassificationView(context)
            TYPE_FOUR_IMAGE_TEXT -> FourImageAndTextView(context)
            TYPE_FOUR_TEXT -> FourTextView(context)
            TYPE_THREE_IMAGE_TEXT -> ThreeImageAndTextView(context)
            TYPE_THREE_TEXT -> ThreeTextView(context)
            else -> TwoImageAndTextView(context)
        }
        // These views are created in code, not inflated against the parent, so they get
        // RecyclerView layout params: full width and wrap-content height.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return JBaseViewHolder(view)
    }

    override fun convertItem(helper: JBaseViewHolder, item: GoodChooseEntity) {
        val view = helper.itemView
        // Headers are subtracted so the value indexes `data`. With one header, adapter position 3
        // gives index 2, and setHotList adds the header count back when it notifies the row.
        val position = helper.adapterPosition - headerLayoutCount
        when (view) {
            is ThreeLevelMaskView -> view.bindThreeLevelMask(item.title, item.id, item.type, item.data)
            is ThreeTwoStyleView -> view.bindThreeTwoStyle(item.title, item.id, item.type, item.data)
            is TowTowStyleView -> view.bindTwoTwoStyle(item.title, item.id, item.type, item.data)
            is FourTwoStyleView -> view.bindData(item.title, item.id, item.type, item.data)
            is OneThreeStyleView -> view.bindData(item.title, item.id, item.type, item.data)
            is HorizontalSlideOneView -> view.bindData(item.title, item.id, item.type, item.data)
            is HorizontalSlideTwoView -> view.bindData(item.title, item.id, item.type, item.data)
            is NearUpdateView -> view.bindData(item.title, item.id, item.data)
            is RecentHotView -> view.bindRecentHot(item.title, item.id, item.hot_art, item.hot_anthology,
                    object : RecentHotItemView.OnChangeRecentHotClickListener {
                        // Captures the id and the index from bind time, so the listener later
                        // reports the module that was clicked.
                        override fun onChangeClicked(type: Int) {
                            changeListener?.onChange(item.id, position, type)
                        }
                    })
            is IconView -> view.bindData(item.title, item.id, item.type, item.data)
            is IconNotRuleView -> view.bindData(item.title, item.id, item.type, item.data)
            is ClassificationView -> view.showClassifications(item.cate_list ?: arrayListOf())
            is FourImageAndTextView -> view.bindData(item.title, item.id, item.type, item.data)
            is FourTextView -> view.bindData(item.title, item.id, item.type, item.data)
            is ThreeImageAndTextView -> view.bindThreeImageAndText(item.title, item.id, item.type, item.data)
            is ThreeTextView -> view.bindThreeText(item.title, item.id, item.type, item.data)
            is TwoImageAndTextView -> view.bindData(item.title, item.id, item.type, item.data)
        }
    }

    /**
     * 换一换的结果放回模块：index 1 为热门文章，其余为热门文集
     */
    fun setHotList(id: String, position: Int, index: Int, hotList: ArrayList<HotDiscussionBean>) {
        // An index outside `data` is ignored without error.
        val item = data.getOrNull(position) ?: return
        // The id check makes sure the row at that index is still the module that asked. If the
        // list has shifted since the click, the reply is dropped rather than put into another
        // module.
        if (item.id != id) return
        if (index == 1) item.hot_art = hotList else item.hot_anthology = hotList
        // The header count is added back to turn the data index into an adapter position.
        // Rebinding then passes the updated lists to bindRecentHot.
        notifyItemChanged(position + headerLayoutCount)
    }

    /**
     * Callers should answer by calling setHotList with the same id and position and with the type
     * they received as index.
     */
    interface OnChangeListener {
        fun onChange(id: String, position: Int, index: Int)
    }

    /**
     * These values are the module type numbers. Only TYPE_RECENT_HOT wires up a click callback.
     */
    companion object {
        const val TYPE_THREE_LEVEL_MASK = 1
        const val TYPE_THREE_TWO = 2
        const val TYPE_TWO_TWO = 3
        const val TYPE_FOUR_TWO = 4
        const val TYPE_ONE_THREE = 5
        const val TYPE_SLIDE_ONE = 6
        const val TYPE_SLIDE_TWO = 7
        const val TYPE_NEAR_UPDATE = 8
        const val TYPE_RECENT_HOT = 9
        const val TYPE_ICON = 10
        const val TYPE_ICON_NOT_RULE = 11
        const val TYPE_CLASSIFICATION = 12
        const val TYPE_FOUR_IMAGE_TEXT = 13
        const val TYPE_FOUR_TEXT = 14
        const val TYPE_THREE_IMAGE_TEXT = 15
        const val TYPE_THREE_TEXT = 16
    }
}
