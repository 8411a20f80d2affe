/*
 * Drives a user profile screen: a shared paging query holds the user and game ids, the user model
 * loads the profile with it, and results come back through sendRootData, sendObjectData and
 * sendErrorData, picked by integer codes. The first profile result caches the user info and the
 * game list. The follow, block, menu and sort calls all read that cache, so they need a finished
 * load first. Follow-type actions change the cached status and redraw at once, keeping the old
 * status so a success can adjust the own follow count and a failure can put the old status back.
 * Picked images are uploaded, and the returned URL is sent on as the new avatar.
 */
package com.torvelia.jihe.ucenter.presenter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.google.gson.JsonObject
import com.torvelia.base.activity.JBaseActivity
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.indicator.ProfileDetailQuery
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.showPopupAsDropDown
import com.torvelia.base.showPopupBelowAnchor
import com.torvelia.base.showToast
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.content.model.RecommendModel
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.data.model.bean.ucenter.UserCenterHomeData
import com.torvelia.data.model.bean.ucenter.UserInfo
import com.torvelia.data.model.bean.ucenter.UserProfileDetailInfo
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.model.FeedBackModel
import com.torvelia.jihe.ucenter.view.IUserProfileDetailView
import com.torvelia.network.bean.RootWrapper
import jihe.jwhd.com.ucenter.R
import java.io.File

class UserProfileDetailPresenter : CameraBasePresenter<IUserProfileDetailView>() {

    override fun getMaxBitmapSize(): Int {
        return 0
    }

    /**
     * Index into gameList of the game last picked in the sort menu. It is passed as the
     * preselected row and starts at the first game.
     */
    private var selectedGameIndex = 0

    private var gameList: List<GameInfo>? = null

    /**
     * Set only by the first profile result in sendRootData. Reading it earlier, through a follow
     * call, showBlockMenu or isUnfollowed, throws UninitializedPropertyAccessException.
     */
    private lateinit var cacheUserInfo: UserInfo

    /**
     * The status before the latest follow-type change. The 4130 result reads it to decide whether
     * to take one off the own follow count.
     */
    private var previousFollowStatus: String? = null



    /**
     * With getAspectRatioY this gives a width to height ratio of 1.44 to 1, handed to the camera
     * base class.
     */
    override fun getAspectRatioX(): Float {
        return 1.44f
    }

    override fun getAspectRatioY(): Float {
        return 1f
    }




    private fun getUserModel() = getModel(UserModel::class.java)

    /**
     * Lazy, so the presenter keeps a single query. The ids and paging state set through the
     * methods below carry over from one load to the next.
     */
    private val queryDelegate: ProfileDetailQuery by lazy {
        ProfileDetailQuery().apply {
            this.sizePerPage = 1000
        }
    }

    private fun getProfileQuery() = queryDelegate

    fun setQueryUserId(uid: String) {

            getProfileQuery().user_id = uid

    }

    fun setQueryGameId(gid: String) {
        getProfileQuery().game_id = gid
    }

    /**
     * Resets the query through refreshInit. The checkDataRefresh test in sendRootData depends on
     * this refresh state.
     */
    fun reloadProfile() {
        getProfileQuery().refreshInit()
    }

    /**
     * Loads with the user and game ids set beforehand, so the setters must run first. The result
     * arrives in sendRootData as code 4128.
     */
    fun loadProfileData(context: Context) {

        getUserModel().run {
            attachContext(context)
            setShowLoading(true)
            loadProfileDetail(getProfileQuery())
        }

    }

    override fun sendRootData(ware: Int, wrapper: RootWrapper<out Any, out Any>) {
        when (ware) {
            4128 -> {
                getProfileQuery().run {
                    // 首次加载获取数据
                    if (checkDataRefresh()) {
                        refreshOver()
                        wrapper.data.obj.let {
                            val detailInfo = it as UserProfileDetailInfo
                            // The result must carry a user, or this throws a NullPointerException.
                            cacheUserInfo = it.user!!
                            gameList = it.game_art_summary
                            ifViewAttached {
                                it.showProfileDetail(detailInfo)
                            }
                        }

                    }


                }
                // Runs for every 4128 result, even when checkDataRefresh is false, so later home
                // lists still reach the view. The list cast is unchecked.
                ifViewAttached {

                    it.showHomeData(wrapper.data.list as List<UserCenterHomeData>)
                }
                    }

            4130 -> {
                // By now follow_status already holds the new value set in followPeople and the
                // related calls. "1" adds one to the own follow count; leaving a previous "1"
                // subtracts one, so "10" becomes "11" after a follow and "9" after an unfollow.
                // Other changes keep the count.
                val follow: Int =
                    if (cacheUserInfo.follow_status == "1") UserInfoMgr.instance.getUserInfo()!!.follow_count!!.toInt()+1 else if (previousFollowStatus == "1") UserInfoMgr.instance.getUserInfo()!!.follow_count!!.toInt()-1 else UserInfoMgr.instance.getUserInfo()!!.follow_count!!.toInt()
                UserInfoMgr.instance.getUserInfoEditor().updateFollowCount(follow.toString())
                // Passes the user's uid and the new status to listeners on EventProxy. Both must
                // be non-null.
                EventProxy.post(FollowChangeEvent(cacheUserInfo.uid!!, cacheUserInfo.follow_status!!))
            }
            // Ends the view's loading state.
            4132 ->{
                ifViewAttached {
                    it.onLoadEnd()
                }
            }
        }
    }

    override fun sendObjectData(ware: Int, obj: Any) {
        when (ware) {
            4131 -> {
                showToast("修改成功")
            }
            -16776958 ->{

                // Upload result: obj must be a JsonObject with a string "url", or the cast or get
                // throws. The URL is then given to a new UserModel as the avatar.
                ifViewAttached {
                    it.onLoadStart()
                }
                ifViewAttached {
                    it.showToast((obj as JsonObject).get("url").asString)
                }

                UserModel(this).updateAvatar((obj as JsonObject).get("url").asString)


            }
        }
    }

    /**
     * A failed follow-type change sets the cached status back to the value in args and redraws,
     * undoing the change shown early. args must be a String.
     */
    override fun sendErrorData(ware: Int, ex: Throwable, args: Any?) {
        when (ware) {
            4130 -> {
                cacheUserInfo.follow_status = args as String
                ifViewAttached {
                    it.showUserInfo(cacheUserInfo)
                }
            }

        }
    }

    /**
     * Every error message is shown as a toast, whatever the code.
     */
    override fun sendErrorInfo(ware: Int, msg: String?) {
        showToast(msg)
    }

    /**
     * The status is changed and drawn before the server answers. The old value is sent along, and
     * null counts as "0". A failure is handled in sendErrorData.
     */
    fun followPeople(otherID: String) {
        runIfLoggedIn {
            // Stores the old status before it is overwritten below.
            val followStatus = cacheUserInfo.follow_status.also { previousFollowStatus = it }

            getUserModel().changeFollowStatus(otherID, "1", followStatus ?: "0")
            cacheUserInfo.follow_status = "1"
            ifViewAttached {
                it.showUserInfo(cacheUserInfo)
            }
        }
    }

    /**
     * Works like followPeople but sends "0". If the old status was "1", the 4130 result takes one
     * off the count.
     */
    fun unfollowPeople(otherID: String) {
        runIfLoggedIn {
            val followStatus = cacheUserInfo.follow_status.also { previousFollowStatus = it }
            getUserModel().changeFollowStatus(otherID, "0", followStatus ?: "0")
            cacheUserInfo.follow_status = "0"
            ifViewAttached {
                it.showUserInfo(cacheUserInfo)
            }
        }
    }

    /**
     * Sends "2". Blocking someone from "1" also takes one off: with status "2" and previous "1", a
     * count of 10 becomes 9.
     */
    fun blockPeople(otherID: String) {
        runIfLoggedIn {
            val followStatus = cacheUserInfo.follow_status.also { previousFollowStatus = it }
            getUserModel().changeFollowStatus(otherID, "2", followStatus ?: "0")
            cacheUserInfo.follow_status = "2"
            ifViewAttached {
                it.showUserInfo(cacheUserInfo)
            }
        }
    }

    /**
     * Sends "0", like unfollowPeople. If the old status was "2", the count stays as it is.
     */
    fun unblockPeople(otherID: String) {
        runIfLoggedIn {
            runIfLoggedIn {
                val followStatus = cacheUserInfo.follow_status.also { previousFollowStatus = it }
                getUserModel().changeFollowStatus(otherID, "0", followStatus ?: "0")
                cacheUserInfo.follow_status = "0"
                ifViewAttached {
                    it.showUserInfo(cacheUserInfo)
                }
            }
        }
    }

    /**
     * The menu has one option, whose label depends on whether the user is blocked. That state is
     * read once, when the menu is built. Choosing it unblocks at once, but blocking needs the
     * confirm dialog first.
     */
    fun showBlockMenu(otherID: String, activity: Activity, parent: View) {
        val isBlocked = ("2" == cacheUserInfo.follow_status)
        val optionCommand = arrayOf(
            (if (isBlocked) "取消" else "") + "拉黑"
        )
        val popupWindow = PopupUtils.showSelectionPopup(
            activity,
            optionCommand,
            object : PopupUtils.SelectionCallback {
                override fun onItemSelected(selectedOption: String?, position: Int) {
                    when (position) {
                        0 -> {
                            if (isBlocked) {
                                unblockPeople(otherID)
                            } else {
                                DialogUtils.showDialog(
                                    activity,
                                    DialogInfo("确定要加入黑名单吗？"),
                                    object : IDialogClick() {
                                        override fun onConfirm() {
                                            blockPeople(otherID)
                                        }
                                    })

                            }

                        }
                    }
                }

                override fun onSelectionDismissed() {
                    getPopupWindow()?.let {

                    }

                }
            })

        // Shows the popup, then stores it with setPopupWindow.
        showPopupAsDropDown(popupWindow, parent)
        setPopupWindow(popupWindow)

    }

    /**
     * The local file is shown right away while the upload runs. The URL replaces it in
     * sendObjectData.
     */
    override fun onImageReady(imageFile: File) {
        FeedBackModel(this).uploadImage(imageFile)
        ifViewAttached {
            it.showDialog()
        }
        ifViewAttached {
            it.showError(imageFile)
        }



    }

    /**
     * Does nothing when gameList is null or empty, which is the case before the first profile
     * load. The drop list may reach down to the content view's bottom: with content height 1800,
     * anchor top 400 and anchor height 100 it gets 1300.
     */
    fun showGameSortMenu(activity: JBaseActivity<*, *>, anchorView: View) {
        gameList?.let {
            if (it.isNotEmpty()) {
                anchorView.findViewById<ImageView>(R.id.iv_game_sort).animate()
                    .rotation(180f)
                    .setDuration(200) // 动画持续时间（毫秒）
                    .start()
                val optionCommand = arrayOfNulls<String>(it.size)
                val location = IntArray(2)
                anchorView.getLocationOnScreen(location)
                val yTop = location[1]
                val yBottom = yTop + anchorView.height
                val maxDropHeight = activity.getContentView().height - yBottom

                // Labels follow the order of gameList, so the chosen position indexes the same
                // game.
                for ((index, gameInfo) in it.withIndex()) {
                    optionCommand[index] = gameInfo.title
                }
                val popupWindow = PopupUtils.showDropDownSelection(
                    activity,
                    optionCommand,
                    selectedGameIndex,
                    maxDropHeight,
                    object : PopupUtils.SelectionCallback {
                        // Picking a game changes the query's game id and reloads through the same
                        // shared query, then shows that game.
                        override fun onItemSelected(selectedOption: String?, position: Int) {
                            selectedGameIndex = position
                            setQueryGameId(gameList!![position].game_id)
                            loadProfileData(activity)
                            ifViewAttached {
                                it.showGameInfo(gameList!![position])
                            }
                        }

                        // Turns the sort icon back to 0 degrees when the menu closes, undoing the
                        // 180 degree turn made on opening.
                        override fun onSelectionDismissed() {
                            anchorView.findViewById<ImageView>(R.id.iv_game_sort).animate()
                                .rotation(0f)
                                .setDuration(200) // 动画持续时间（毫秒）
                                .start()
                            getPopupWindow()?.let {

                            }
                        }
                    })
                showPopupBelowAnchor(popupWindow, anchorView)
            }
        }
    }
    /**
     * True only when the status is exactly "0". A null or "2" status gives false.
     */
    fun isUnfollowed():Boolean{
        return "0" == cacheUserInfo.follow_status
    }

    /**
     * Fetched through getModel on every access.
     */
    private val  recommendModel: RecommendModel
    get() = getModel(RecommendModel::class.java)

    private  var postId=""
    private var isPoint=0

    /**
     * is_point is converted with toInt before the request, so a non-numeric value throws
     * NumberFormatException and nothing is sent.
     */
    fun loadInviteReply(context: Context,invi_id :String,invi_reply_id:String,is_point:String) {
        postId = invi_id
        isPoint=is_point.toInt()

        recommendModel.run {
            attachContext(context)
            setShowLoading(true)
            praiseReply(invi_id,invi_reply_id,is_point)
        }
    }


}
