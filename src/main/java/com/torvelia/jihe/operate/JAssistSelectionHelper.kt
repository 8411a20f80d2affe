/*
 * Builds and drives an assist picker inside a drawer. A presenter receives the assist list from
 * the server, reorders it by the locally saved helper-id order, and renders one tappable row per
 * assist. Tapping a row asks the presenter for that assist's stages. When they arrive, the helper
 * commits at once if there are no stages or a stage is already saved; otherwise it shows a stage
 * panel whose confirm button commits. Committing saves the assist, runs the callback and moves its
 * id to the front of the saved order. drawer and callback are lateinit and must be assigned before
 * any view work runs.
 */
package com.torvelia.jihe.operate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.torvelia.base.loadImage
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.showToast
import com.torvelia.base.view.JBaseView
import com.torvelia.data.manager.JAssistMgr
import com.torvelia.data.model.JGlobalModel
import com.torvelia.data.model.bean.AssistInfo
import com.torvelia.data.model.bean.AssistStageInfo
import com.torvelia.jihe.R
import com.torvelia.library.widget.drawer.AdvanceDrawerLayout
import com.torvelia.library.widget.image.ShapedImageView

class JAssistSelectionHelper {

    /**
     * Every view lookup goes through this layout; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var drawer:AdvanceDrawerLayout
    /**
     * Invoked by commitSelection after the assist is saved and before the id order is persisted.
     */
    private lateinit var callback:()->Unit
    private var presenter = AssistSelectionPresenter()
    /**
     * Set once rows are built; while true, showAssistList only refreshes assistList and leaves the
     * existing rows in place.
     */
    private var rendered = false
    /**
     * Chooses what a row tap does: false loads stages through the presenter, true moves the row to
     * the top and commits at once.
     */
    private var stageMode = false
    private var selectedAssist:AssistInfo? = null
    private var selectedStage:AssistStageInfo? = null

    private var assistList = ArrayList<AssistInfo>()

    /**
     * Helper ids in display order; seeded from the first list shown if still null, then rotated
     * and persisted by commitSelection.
     */
    private var helperIds:ArrayList<String>? = null

    private fun getContext(): Context {
        return drawer.context
    }

    /**
     * Shows the game-selection panel with only the failure view visible, hiding the list, the
     * loading view and the stage panel.
     */
    private fun showFailedLayout(){
        drawer.findViewById<LinearLayout>(R.id.ly_assist_select_stage).visibility = View.GONE
        drawer.findViewById<LinearLayout>(R.id.ly_assist_select_game).visibility = View.VISIBLE
        drawer.findViewById<ScrollView>(R.id.ly_assist_wrapper).visibility = View.GONE
        drawer.findViewById<LinearLayout>(R.id.ly_selection_failed).visibility = View.VISIBLE
        drawer.findViewById<LinearLayout>(R.id.ly_selection_loading).visibility = View.GONE
    }

    /**
     * Inner so its callbacks can reach the helper's views and state; results come back through
     * sendListData and sendErrorInfo keyed by the same action codes.
     */
    inner class AssistSelectionPresenter : JBasePresenter<JBaseView>(){

        fun selectAssist(h:AssistInfo){
            // A new model per tap, bound to this presenter so its results arrive here, with its
            // own loading display switched off.
            val model = JGlobalModel(this)
            model.attachContext(getContext())
            model.setShowLoading(false)
            model.loadAssistStages(h.helper_id)
        }

        override fun sendErrorInfo(action: Int, msg: String?) {
            when(action){
                // 助手列表
                -16776957->{
                    showFailedLayout()
                }
                // 助手阶段列表
                -16776956->{
                    showToast(msg)
                }
            }
        }

        override fun sendListData(action: Int, originOrderData: List<Any>) {
            when(action){
                -16776957->{
                    //此处执行过滤器
                    val orders = JAssistMgr.helperIdOrder()
                    // The saved order is applied only when it has as many ids as the server list.
                    // For example, saved [b,a] with server [a,b] gives orderIds [a,b], picks
                    // indexes 1 then 0, and shows [b,a].
                    if(orders !=null && orders.size == originOrderData.size){
                        val temp = ArrayList<AssistInfo>()
                        val orderIds= ArrayList<String>()
                        for(item in originOrderData as ArrayList<AssistInfo>){
                            orderIds.add(item.helper_id)
                        }
                        for(item in orders){
                            if(orderIds.contains(item)){
                                val index = orderIds.indexOf(item)
                                temp.add(originOrderData[index])
                            }else{//参数中的数据与服务器数据不一致，清空即可
                                // Any saved id missing from the server list discards the partial
                                // result, so the server order is used below.
                                temp.clear()
                                break
                            }
                        }
                        // This branch does not reset rendered, so rows that are already built stay
                        // as they are and only assistList and helperIds change.
                        if(temp.isNotEmpty()) {
                            showAssistList(temp)
                            helperIds = orders
                        }else{
                            // Replaces the stale saved order with the server's and forces the rows
                            // to be rebuilt.
                            JAssistMgr.saveHelperIdOrder(orderIds)
                            helperIds = orderIds
                            rendered = false
                            showAssistList(originOrderData as ArrayList<AssistInfo>)
                        }
                    }else{
                        // With no saved order, or one of a different size, the server order is
                        // shown as it is.
                        rendered = false
                        showAssistList(originOrderData as ArrayList<AssistInfo>)
                    }

                }
                -16776956 ->{
                    // Stage list for the assist chosen by the last row tap.
                    showStageList(originOrderData as List<AssistStageInfo>)
                }
            }
        }
    }

    fun showAssistList(data:List<AssistInfo>) {
        drawer.findViewById<LinearLayout>(R.id.ly_assist_select_stage).visibility = View.GONE
        drawer.findViewById<LinearLayout>(R.id.ly_assist_select_game).visibility = View.VISIBLE
        drawer.findViewById<ScrollView>(R.id.ly_assist_wrapper).visibility = View.VISIBLE
        drawer.findViewById<LinearLayout>(R.id.ly_selection_failed).visibility = View.GONE
        drawer.findViewById<LinearLayout>(R.id.ly_selection_loading).visibility = View.GONE
        // Seeds the order only once; a non-null helperIds set by sendListData or an earlier call
        // is kept.
        if(helperIds == null){
            helperIds = ArrayList<String>()
            data.forEach {
                helperIds?.add(it.helper_id)
            }
        }
        assistList.clear()
        assistList.addAll(data)
        if(!rendered) {
            renderAssistList(data)
        }
    }

    private fun renderAssistList(list:List<AssistInfo>){
        // Rebuilds from scratch so that repeated renders do not duplicate rows.
        listContainer.removeAllViews()
        list.forEach {item->
            val view = LayoutInflater.from(getContext()).inflate(com.lxx.qewerdfgd.R.layout.item_assist_selection,null)
            view.apply{
                val iv_assist_bg = findViewById<ShapedImageView>(R.id.iv_assist_bg)
                iv_assist_bg.loadImage(item.bg_icon,placeholderResId = com.torvelia.old.R.mipmap.img_defult_selectgame)
                val tv_assist_name=findViewById<TextView>(R.id.tv_assist_name)
                tv_assist_name.text=item.game_name
                // Highlights the row for the assist currently stored in JAssistMgr.
                if(item.helper_id == JAssistMgr.helperId){
                    this.isSelected = true
                }
                tag = item
                setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // Single selection: clear every row's selected state, then mark the tapped
                        // one.
                        val count = listContainer.childCount
                        for(i in 0 until count){
                            listContainer.getChildAt(i).isSelected = false
                        }
                        listContainer.indexOfChild(p0)
                        val assist = view.tag as AssistInfo
                        p0!!.isSelected = true
                        selectedAssist = assist
                        // The stage list for this assist arrives later in sendListData under
                        // -16776956.
                        if(!stageMode) {
                            presenter.selectAssist(assist)
                        }else{
                            listContainer.removeView(view)
                            listContainer.addView(view, 0)
                            commitSelection()
                        }

                    }
                })
                // Each row is 94dp high with an 8dp gap below, converted to pixels for the device.
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ConvertUtils.dp2px(94f))
                params.bottomMargin = ConvertUtils.dp2px(8f)
                listContainer.addView(view,params)
            }
        }
        rendered = true
    }

    /**
     * Looked up on every access rather than cached, so it always comes from the current drawer.
     */
    private val listContainer: ViewGroup
        get() = drawer.findViewById<LinearLayout>(R.id.ly_assist_container)

    private val stageContainer: ViewGroup
        get() = drawer.findViewById<LinearLayout>(R.id.ly_assist_stage_container)


    /**
     * Decides whether a stage choice is needed: no stages, or a stage already saved for this
     * assist, commits at once; otherwise the stage panel is built.
     */
    fun showStageList(data:List<AssistStageInfo>){
        if(data.isEmpty()){
            commitSelection()
        }else{
            // selectedAssist is set here, because in this code stage lists are requested only from
            // a row tap that assigned it first.
            val assistInfo = JAssistMgr.stageInfoOf(selectedAssist!!.helper_id)
            if(!StringUtils.isEmpty(assistInfo.game_stage_id)){
                selectedAssist?.stage_info = assistInfo
                commitSelection()
            }else {
                drawer.findViewById<LinearLayout>(R.id.ly_assist_select_stage).visibility = View.VISIBLE
                drawer.findViewById<LinearLayout>(R.id.ly_assist_select_game).visibility = View.GONE
                // Confirm starts disabled and is enabled only by tapping a stage row, even when a
                // row is preselected below.
                drawer.findViewById<TextView>(R.id.tv_assist_stage_confirm).isEnabled = false
                drawer.findViewById<TextView>(R.id.tv_assist_stage_confirm).isSelected = false
                // Cleared so that a stage left from a previous assist cannot be committed.
                selectedStage = null
                stageContainer.removeAllViews()
                data.forEachIndexed { index, item ->
                    val view = LayoutInflater.from(getContext())
                        .inflate(com.lxx.qewerdfgd.R.layout.item_assist_stage_selection, null)
                    view.apply {
                        val tv_stage_title = findViewById<TextView>(R.id.tv_stage_title)
                        tv_stage_title.text = item.title
                        val tv_stage_desc = findViewById<TextView>(R.id.tv_stage_desc)
                        tv_stage_desc.text = item.description
                        tag = item
                        // Marks the stage that JAssistMgr reports as current and records it in
                        // selectedStage.
                        if (item.game_stage_id == JAssistMgr.currentStageId()) {
                            this.isSelected = true
                            selectedStage = item
                        }
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                val count = stageContainer.childCount
                                for (i in 0 until count) {
                                    stageContainer.getChildAt(i).isSelected = false
                                }
                                val assist = p0!!.tag as AssistStageInfo
                                p0.isSelected = true
                                selectedStage = assist
                                drawer.findViewById<TextView>(R.id.tv_assist_stage_confirm).isEnabled = true
                            }
                        })
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ConvertUtils.dp2px(80f)
                        )
                        // Adds a 12dp top gap between rows, with none above the first.
                        if (index != 0) {
                            params.topMargin = ConvertUtils.dp2px(12f)
                        }
                        stageContainer.addView(view, params)
                    }

                }
                // Replaces any listener from an earlier call, so confirm always commits the assist
                // selected last.
                drawer.findViewById<TextView>(R.id.tv_assist_stage_confirm).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (selectedStage == null) {
                            showToast("请选择阶段")
                        } else {
                            // Attaches the chosen stage to the assist before commitSelection saves
                            // it.
                            selectedAssist?.stage_info = selectedStage!!
                            commitSelection()
                        }
                    }
                })
            }
        }
    }

    /**
     * Order matters here: the assist is saved before the callback runs, and the id order is
     * updated after it.
     */
    private fun commitSelection(){
        JAssistMgr.saveAssist(selectedAssist)
        callback.invoke()
        if(helperIds !=null) {
            // Moves the chosen id to the front: [a,b,c] with c chosen becomes [c,a,b]. An id not
            // in the list leaves the order unchanged, and the order is saved either way.
            val index = helperIds!!.indexOf(selectedAssist?.helper_id)
            if (index != -1) {
                //已存在相同的 helperId,移除原数据，并将该数据插入到首位
                val temp = helperIds!![index]
                helperIds!!.removeAt(index)
                helperIds!!.add(0, temp)
            }
            JAssistMgr.saveHelperIdOrder(helperIds!!)
        }
    }
}
