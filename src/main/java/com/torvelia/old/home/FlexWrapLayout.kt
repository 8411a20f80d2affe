/*
 * A FlexboxLayout that fills itself with views built by a ViewCreate callback, each at an equal
 * share of the screen width, showing at most maxLines times itemCount of them at first. In
 * bindData, views past that limit are built and kept in childViews. expandAll appends them and
 * collapse removes that many from the end. viewCreate and the spacing setters must be set before
 * bindData, because spacing is read only when layout params are applied.
 */
package com.torvelia.old.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.flexbox.FlexboxLayout

/**
 * UI
 * 1. 支持子view自适应宽度
 * 2. flex wrap
 * 3. 支持定义 最大行数、列数以及item之间的间距
 * 4. 支持折叠和展开
 *
 * 子view特点
 * 1. 自适应宽度
 * 2. 支持不同类型View展示
 *
 * 间距管理
 * 1. 支持自定义左、上、右间距值
 */
class FlexWrapLayout : FlexboxLayout {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * If already true when bindData runs, overflow views are added at once as well as being
     * cached.
     */
    private var expanded = false

    /**
     * Assigned only for a non-empty list, so an empty bind keeps the previous value.
     */
    var datas: List<Any>? = null

    var viewCreate: ViewCreate? = null

    /**
     * item 的左侧间距
     */
    private var itemLeftSpace = 0
    /**
     * item 的上方间距
     */
    private var itemTopSpace = 0
    /**
     * item 的右侧间距
     */
    private var itemRightSpace = 0

    // 每行item数量
    private var itemCount = 3

    /**
     * Read only by bindData, so changing it afterwards affects only the next bind.
     */
    var maxLines = 3


    fun setExpand(expand: Boolean) {
        this.expanded = expand
    }

    fun isExpand() = expanded

    /**
     * 绑定数据，[itemCount] 为每行item数量
     */
    fun bindData(dataList: List<Any>, itemCount: Int) {
        // clear data
        this@FlexWrapLayout.removeAllViews()
        this.childViews.clear()

        // An empty list leaves the layout with no children and no cached views.
        if (dataList.isNotEmpty()) {
            this.datas = dataList
            this.itemCount = itemCount

            with(dataList) {
                // 超出 maxLines * itemCount 的item先缓存，展开时再添加
                if (maxLines * itemCount < this.size) {
                    this.forEachIndexed { index, any ->
                        if (index < maxLines * itemCount) {
                            addItemView(index, any)
                        } else {
                            // 创建View&缓存
                            val viewCreated = viewCreate!!.createView(any)
                            viewCreated.layoutParams = applyLayoutParams(viewCreated)
                            childViews.add(viewCreated)
                            if (expanded) {
                                addView(viewCreated)
                            }
                        }
                    }
                } else {
                    this.forEachIndexed { index, any ->
                        addItemView(index, any)
                    }
                }
            }
        }
    }

    /**
     * 添加item
     */
    fun addItemView(index: Int, data: Any) {
        // With no viewCreate set, the item is skipped silently.
        if (viewCreate != null) {
            // 创建View
            val viewCreated = viewCreate!!.createView(data)
            // [viewCreated]设置对应的LayoutParams，主要用于限定宽度
            viewCreated.layoutParams = applyLayoutParams(viewCreated)
            this.addView(viewCreated, viewCreated.layoutParams)
        }
    }

    // 计算宽度：屏幕宽度减去左右padding
    private val maxWidth by lazy { ScreenUtils.getScreenWidth() - (paddingLeft + paddingRight) }

    /**
     * 应用效果
     * @param view
     */
    private fun applyLayoutParams(view: View): FlexboxLayout.LayoutParams {
        // 计算每个子View(item)的宽度

        var params = view.layoutParams

        // 设置宽度，按列数平分可用宽度，向下取整
        if (params == null) {
            // Fresh params are made only when the view has none; params that already exist must be
            // FlexboxLayout.LayoutParams for the cast below to succeed.
            params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // 设定外间距，
        with(params as FlexboxLayout.LayoutParams) {
            this.leftMargin = itemLeftSpace
            this.topMargin = itemTopSpace
            this.rightMargin = itemRightSpace
        }

        if (itemCount > 0) {
            // Example: maxWidth 1080, margins 10 and 10 (side width 20), itemCount 3 gives (1080 -
            // 20*4) / 3 = 333.33, truncated to 333. An itemCount of 0 or less leaves the width as
            // it was.
            params.width =
                    ((maxWidth - getItemSideWidth() * (itemCount + 1)) / (itemCount * 1f)).toInt()
        }
        return params as FlexboxLayout.LayoutParams
    }


    fun setItemLeftSpace(marginLeft: Int) {
        this.itemLeftSpace = marginLeft
    }

    fun setItemTopSpace(marginTop: Int) {
        this.itemTopSpace = marginTop
    }

    fun setItemRightSpace(marginRight: Int) {
        this.itemRightSpace = marginRight
    }

    fun setItemCount(itemCount: Int) {
        this.itemCount = itemCount
    }

    /**
     * ItemView 左右间距之和
     */
    fun getItemSideWidth(): Int = itemLeftSpace + itemRightSpace

    /**
     * view item都展示，不限制
     */
    fun expandAll() {
        // 标记为展开状态
        expanded = true

        // 展示其他view
        childViews.forEach {
            // Params are applied again so that the current spacing and itemCount take effect.
            it.layoutParams = applyLayoutParams(it)
            this.addView(it, this.childCount, it.layoutParams)
        }
    }

    /**
     * 折叠，如果child 发生变化，则会有问题
     */
    fun collapse() {
        // 标记为折叠状态
        expanded = false

        // 移除追加在末尾的view
        this.removeViews(this.childCount - this.childViews.size, this.childViews.size)
    }

    /**
     * Holds only the overflow views; it is cleared and refilled on every bindData.
     */
    private val childViews: MutableList<View> = mutableListOf()

    /**
     * Called once per item during bindData; the returned view is given the item margins and the
     * column width.
     */
    interface ViewCreate {
        fun createView(data: Any): View
    }
}
