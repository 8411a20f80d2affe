/*
 * Renders a sectioned list of game channel rows, each row holding a three-column grid of games,
 * and keeps that list in step with edit mode and follow changes. convertItem works out the headers
 * and spacers for each row from its neighbours and binds a nested GameChannelItemAdapter. For the
 * "我的频道" row it also creates and attaches a drag helper that reorders that row's groupList.
 * toggleEditMode removes the "趋于主流" row on entering edit mode and rebuilds it from the passed list
 * on leaving. updateFollowState adds or removes the "我的频道" row and files games into letter rows.
 * The query methods treat row 0 as the only place "我的频道" can sit.
 */
package com.torvelia.content.adapter

import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.view.View

import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.event.FollowGameEvent
import com.torvelia.data.model.bean.GameChannelEntity
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.library.util.StringExpandUtil

import java.util.ArrayList
import java.util.Collections

import kotlinx.android.synthetic.main.item_list_select_game.view.*

class GameChannelAdapter :
    JBaseAdapter<GameChannelEntity>(com.torvelia.content.R.layout.item_list_select_game) {
    // Read by the nested adapters on each bind and by the long-click check that starts a drag;
    // toggleEditMode flips it.
    private var editMode = false//是否是编辑模式
    // Only onMove sets this to true; callers must reset it through setOrderChanged after they have
    // saved the new order.
    private var orderChanged = false//顺序变了？
    // Rebuilt on every bind of the "我的频道" row, so its callback sees the item and holder of the
    // most recent such bind.
    private var mItemTouchHelper: ItemTouchHelper? = null

    /**
     * 是否是编辑模式
     */
    fun getEditMode(): Boolean {
        return editMode
    }

    fun getItemTouchHelper(): ItemTouchHelper ?{
        return mItemTouchHelper
    }

    /**
     * item被拖动了否
     */
    fun setOrderChanged(orderChanged: Boolean) {
        this.orderChanged = orderChanged
    }

    fun getOrderChanged(): Boolean {
        return orderChanged
    }

    // Decides which headers and spacers to show from this row and its neighbours, then binds the
    // game grid and the drag support for it.
    override fun convertItem(holder: JBaseViewHolder, item: GameChannelEntity) {
        // The same header rule is repeated in getCategoryAt; both must change together.
        var GAME_CATEGORY = item.game_category
        var next = getItem(holder.adapterPosition + 1) as? GameChannelEntity
        var previous = getItem(holder.adapterPosition - 1) as? GameChannelEntity
        // An unnamed row gets the "全部游戏" header when it is the first letter row after a named row,
        // or when it has no previous row. For rows [我的频道, 趋于主流, A, B], row A qualifies because B
        // is unnamed and 趋于主流 is not; row B does not because A is unnamed.
        if (TextUtils.isEmpty(item.game_category) && TextUtils.isEmpty(next?.game_category) && !TextUtils.isEmpty(
                previous?.game_category
            )
            || TextUtils.isEmpty(item.game_category) && previous == null
        ) {
            GAME_CATEGORY = "全部游戏"
        }
        holder.itemView.tvTitle.text = GAME_CATEGORY//大标题
        holder.itemView.tvTitle.visibility =
                if (!TextUtils.isEmpty(GAME_CATEGORY))
                    View.VISIBLE
                else
                    View.GONE//大标题
        holder.itemView.iv_adapter_hot_flag.visibility =
                if (("趋于主流" == item.game_category))
                    View.VISIBLE
                else
                    View.GONE//趋于主流
        holder.itemView.tvLetter.text = item.letter//首字母标识
        holder.itemView.tvLetter.visibility =
                if (!TextUtils.isEmpty(item.letter) && (item.groupList?.size ?: 0) > 0)
                    View.VISIBLE
                else
                    View.GONE//首字母标识
        holder.itemView.viewLine3.visibility =
                if (!TextUtils.isEmpty(item.letter))
                    View.GONE
                else
                    View.VISIBLE//首字母分隔线
        holder.itemView.groupList.visibility =
                if ((item.groupList?.size ?: 0) > 0)
                    View.VISIBLE
                else
                    View.GONE//频道班组
        holder.itemView.tv_space1.visibility =
                if (!TextUtils.isEmpty(GAME_CATEGORY) && !TextUtils.isEmpty(item.letter))
                    View.VISIBLE
                else
                    View.GONE//数据大标题和字母标题之间的虚拟空间
        //每个分组下面都有空间隔开
        holder.itemView.tv_space.visibility = if (holder.itemView.tvLetter.visibility == View.GONE && holder.itemView.viewLine3.visibility == View.GONE && holder.itemView.tvTitle.visibility == View.GONE) View.GONE else View.VISIBLE//所有标题的虚拟空间

        // The nested adapter is created once per recycled holder and refilled on later binds; its
        // edit mode is set before its data.
        if (holder.itemView.groupList.adapter == null) {
            holder.itemView.groupList.layoutManager = GridLayoutManager(mContext, 3)
            var gridAdapter = GameChannelItemAdapter()
            holder.itemView.groupList.adapter = gridAdapter
            gridAdapter.setEditMode(editMode)
            gridAdapter.setNewData(item.groupList)
            // Detaching with null drops the previous helper from the grid it was driving, so a
            // fresh one is built below for this bind.
            if (isMyChannel(item.game_category)) {
                mItemTouchHelper?.attachToRecyclerView(null)
                mItemTouchHelper = null
            }
        } else {
            (holder.itemView.groupList.adapter as GameChannelItemAdapter).setEditMode(editMode)
            (holder.itemView.groupList.adapter as GameChannelItemAdapter).setNewData(item.groupList)
            if (isMyChannel(item.game_category)) {
                mItemTouchHelper?.attachToRecyclerView(null)
                mItemTouchHelper = null
            }
        }

        // For other rows a missing helper is also built here, but it is only attached when the row
        // is "我的频道".
        if (mItemTouchHelper == null) {
            mItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
                override fun isLongPressDragEnabled(): Boolean {
                    // Dragging never starts on a plain long press; it only starts from the
                    // startDrag call in the long-click listener below.
                    return false
                }

                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    var layoutManager = recyclerView?.layoutManager
                    // Grids may drag in all four directions; other layouts only vertically. The
                    // swipe flags are 0, so swiping is off.
                    if (layoutManager is GridLayoutManager) {
                        // 拖拽的模式
                        var dragFlags =
                            ItemTouchHelper.Callback.makeMovementFlags(
                                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                                0
                            )
                        return dragFlags
                    } else {
                        var dragFlags =
                            ItemTouchHelper.Callback.makeMovementFlags(
                                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                                0
                            )
                        return dragFlags
                    }
                }


                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Moves the dragged game by adjacent swaps so that the games in between shift
                    // by one. For example, from 1 to 3 swaps (1,2) and then (2,3). The method
                    // returns true even when the row is not "我的频道".
                    if (isMyChannel(item.game_category)) {
                        val fromPosition = viewHolder?.adapterPosition!!
                        val toPosition = target?.adapterPosition!!
                        //交换数据位置
                        if (fromPosition < toPosition) {
                            for (i in fromPosition until toPosition) {
                                Collections.swap(item.groupList, i, i + 1)
                            }
                        } else {
                            for (i in fromPosition downTo toPosition + 1) {
                                Collections.swap(item.groupList, i, i - 1)
                            }
                        }
                        // Marks the order as changed so callers know the new order still has to be
                        // saved.
                        this@GameChannelAdapter.setOrderChanged(true)
                        //刷新adapter
                        (holder.itemView.groupList?.adapter as GameChannelItemAdapter).notifyItemMoved(
                            fromPosition,
                            toPosition
                        )
                    }
                    return true

                }

                // Left empty because the swipe flags are 0, so no swipe can reach it.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                }

                override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                    if (isMyChannel(item.game_category)) {
                        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                            if (viewHolder?.itemView != null) {
                                // Highlights the game while it is being dragged; clearView resets
                                // the background to 0 when the drag ends.
                                viewHolder.itemView.setBackgroundColor(Color.LTGRAY)
                            }
                        }
                        super.onSelectedChanged(viewHolder, actionState)
                    }
                }

                override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    if (isMyChannel(item.game_category)) {
                        if (viewHolder.itemView != null) {
                            viewHolder.itemView.setBackgroundColor(0)
                        }
                        super.clearView(recyclerView, viewHolder)
                    }

                }


            })
        }

        // Only the "我的频道" grid gets the drag helper, so games in other rows cannot be reordered.
        if (isMyChannel(item.game_category) && mItemTouchHelper != null) {
            mItemTouchHelper?.attachToRecyclerView(holder.itemView.groupList)
        }
        if (isMyChannel(item.game_category)) {
            (holder.itemView.groupList.adapter as GameChannelItemAdapter).setLongClickListener(object :
                GameChannelItemAdapter.OnItemLongClickListener {
                override fun onItemLongClick(helper: JBaseViewHolder) {
                    // Drag starts only in edit mode, because editMode is read at the moment of the
                    // long press.
                    if ("我的频道" == item.game_category && editMode) {
                        mItemTouchHelper?.startDrag(helper)
                    }
                }
            })
        }

    }

    /**
     * 是否是我的频道
     */
    fun isMyChannel(category: String): Boolean {
        // Category matching uses this exact literal everywhere, so a row is "我的频道" only if its
        // game_category equals it exactly.
        return "我的频道".equals(category)
    }

    /**
     * 切换编辑模式
     */
    fun toggleEditMode(
        ll: ArrayList<GameInfo>?
    ) {
        // The first refresh lets every row pick up the new mode; a second refresh follows once the
        // rows have changed.
        editMode = !editMode
        notifyDataSetChanged()
        if (editMode) {
            //进入编辑模式，删除“趋于主流”
            var hotIndex = -1
            //找到包含"趋于主流"的group位置
            var index = 0
            (data as MutableList<GameChannelEntity>?)?.forEach {
                // If several rows match, the last matching index wins and only that row is
                // removed.
                if ("趋于主流" == it.game_category) {
                    hotIndex = index
                }
                index++
            }
            if (data as MutableList<GameChannelEntity>? != null && (data as MutableList<GameChannelEntity>).size > hotIndex && hotIndex > -1) {
                (data as MutableList<GameChannelEntity>?)?.removeAt(hotIndex)
                notifyDataSetChanged()
            }
        } else {
            //完成编辑模式，增加“趋于主流”
            if (ll == null || ll.isEmpty()) return
            //如果默认数据为为空，就退出
            if (data as MutableList<GameChannelEntity>? == null || (data as MutableList<GameChannelEntity>).size <= 0)
                return
            //把倒出来的数据加到我的频道数据后面
            val hotEntity = GameChannelEntity()
            hotEntity.game_category = "趋于主流"
            hotEntity.groupList = ll

            // The rebuilt "趋于主流" row goes after a filled "我的频道" row. Otherwise it goes at index 0,
            // which is also the case when row 0 is an empty "我的频道" row.
            if (isMyChannelEmpty()) {
                (data as MutableList<GameChannelEntity>?)?.add(0, hotEntity)
            } else {
                (data as MutableList<GameChannelEntity>?)?.isEmpty()?.let {
                    if (it) return@let
                    (data as MutableList<GameChannelEntity>?)?.add(1, hotEntity)
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 更新数据
     */
    fun updateFollowState(info: GameInfo?, type: String) {
        // Does nothing when the list is empty or info is null, which also guards the data[0] reads
        // below.
        if (data as MutableList<GameChannelEntity>? != null && (data as MutableList<GameChannelEntity> ).size > 0 && info != null) {
            if (type.equals(FollowGameEvent.TYPE_FOLLOW.toString())) {
                //为爱游戏
                //如果原来有我的频道，就在我的频道后面加，没有就重新创建我的频道数据
                if ((data[0].groupList != null) && (data[0].game_category.equals(
                        "我的频道"
                    ))
                ) {
                    // The game is tagged as belonging to "我的频道" before it is added. It is added
                    // only if the list does not already contain it.
                    info.is_my = true
                    info.game_category = "我的频道"
                    if (data[0].groupList?.contains(info) == false) data[0].groupList?.add(
                        info
                    )
                } else {
                    val myGameEntity = GameChannelEntity()
                    val groupList = ArrayList<GameInfo>()
                    info.is_my = true
                    info.game_category = "我的频道"
                    groupList.add(info)
                    myGameEntity.game_category = "我的频道"
                    myGameEntity.groupList = groupList
                    (data as MutableList<GameChannelEntity>?)?.add(0, myGameEntity)
                }
                notifyDataSetChanged()
            }
            // On cancel, an empty "我的频道" row at the top is dropped first; the game is then filed
            // under its first letter.
            if (type.equals(FollowGameEvent.TYPE_CANCEL.toString())) {
                //取消爱游戏
                //如果我的频道已经是为空，就直接删除
                if (data[0].groupList != null && data[0].groupList?.size == 0 && data[0].game_category.equals(
                        "我的频道"
                    )
                ) {
                    (data as MutableList<GameChannelEntity>?)?.removeAt(0)
                    notifyDataSetChanged()
                }
                var index = 0
                var subIndex = -1
                var beforeIndex = -1
                (data as MutableList<GameChannelEntity>?)?.forEach {
                    // Every row whose letter equals the game's first letter gets the game, and
                    // subIndex records the last such row.
                    if (it?.letter == info.first_letter) {
                        subIndex = index
                        //找到对应的groupList
                        it.groupList?.add(info)
                        notifyItemChanged(subIndex)
                    } else if ("我的频道" == it.game_category || "趋于主流" == it.game_category
                        || info.first_letter.compareTo(it.letter ?: "") > 0
                    ) {
                        //新字母分组插在最后一个这样的位置之后
                        beforeIndex = index
                    }
                    index++
                }
                // A new letter row is created only when no row for that letter exists and some row
                // can precede it.
                if (subIndex < 0 && ((data as MutableList<GameChannelEntity>?)?.isEmpty() == false) && beforeIndex > -1) {
                    try {
                        val subEntity =
                            GameChannelEntity()
                        subEntity.letter = info.first_letter
                        subEntity.groupList = ArrayList()
                        subEntity.groupList?.add(info)
                        (data as MutableList<GameChannelEntity>?)?.add(beforeIndex + 1, subEntity)
                        notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    /**
     * 我的频道是否为空
     */
    fun isMyChannelEmpty(): Boolean {
        // Returns true when there are no rows, when row 0 is not "我的频道", or when that row's game
        // list is null or empty.
        if (data as MutableList<GameChannelEntity>? == null || (data as MutableList<GameChannelEntity>).size <= 0 ||
            (  (data as MutableList<GameChannelEntity>).size <= 0 || !data[0].game_category.equals("我的频道"))
        ) {
            return true
        } else if ((data as MutableList<GameChannelEntity>).size > 0 && data[0].game_category.equals("我的频道")) {
            if (data[0].groupList == null) return true
            else if (data[0].groupList != null && data[0].groupList?.size == 0) return true
        }
        return false
    }

    /**
     * 该字母对应的分组是否为空
     */
    fun hasLetterGroup(letter: String?): Boolean {
        if (data as MutableList<GameChannelEntity>? == null || (data as MutableList<GameChannelEntity>).isEmpty() || TextUtils.isEmpty(letter)) return false
        for (entity in (data as MutableList<GameChannelEntity>?)!!) {
            if (entity.letter == letter) {
                // Rows with this letter whose list has games are skipped. The method returns true
                // only for a row with a null or empty list.
                if (entity.groupList != null && (entity.groupList == null || entity.groupList?.size != 0))
                    continue
                return true
            }
        }
        return false
    }

    /**
     * 获取我的频道的id都是啥
     */
    fun getMyChannelIds(): String {
        // Returns an empty string unless row 0 is "我的频道" with at least one game.
        if (data as MutableList<GameChannelEntity>? == null || (data as MutableList<GameChannelEntity>).size <= 0 || data[0].groupList == null ||
            (data[0].groupList != null && (data[0].groupList?.size ?: 0) <= 0) ||
            (!data[0].game_category.equals("我的频道"))
        ) return ""
        else {
            var idList = ArrayList<String?>()
            data[0].groupList?.forEach {
                // Ids are taken in the current list order, so a drag reorder changes the order of
                // the joined string. A null id is added as null.
                idList.add(it?.game_id)
            }
            return StringExpandUtil.listToString(idList)
        }
    }

    /**
     * 获取title
     */
    fun getCategoryAt(position: Int): String {
        // Gives the header text convertItem would show for this position, using the same neighbour
        // rule. It falls back to an empty string when the row has no category.
        var GAME_CATEGORY = (getItem(position) as? GameChannelEntity)?.game_category ?: ""
        var next = getItem(position + 1) as? GameChannelEntity
        var previous = getItem(position - 1) as? GameChannelEntity
        if (TextUtils.isEmpty((getItem(position) as? GameChannelEntity)?.game_category) &&
            TextUtils.isEmpty(next?.game_category) &&
            !TextUtils.isEmpty(previous?.game_category)
            || TextUtils.isEmpty((getItem(position) as? GameChannelEntity)?.game_category) && previous == null
        ) {
            GAME_CATEGORY = "全部游戏"
        }
        return GAME_CATEGORY
    }
}
