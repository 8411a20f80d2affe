package com.torvelia.jihe.message.presenter

import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.FollowChangeEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.FansQueryIndicator
import com.torvelia.data.model.bean.message.FansEntity
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.message.model.FansModel
import com.torvelia.jihe.message.view.IFansView
import com.torvelia.network.bean.RootWrapper

class FansPresenter : JBaseRefreshPresenter<IFansView>() {

    private val fansQuery = FansQueryIndicator()
    /**
     * toggleFollow sets this before each follow request and sendRootData reads it. A type 4130
     * result before any toggle would hit an uninitialised property.
     */
    private lateinit var fansEntity: FansEntity
    override fun getQueryIndicator(): QueryIndicator = getFansQuery()

    fun getFansQuery() = fansQuery

    /**
     * 查询粉丝列表
     */
    override fun onQuery(query: QueryIndicator) {
        when (query) {
            //获取关注我的人
            is FansQueryIndicator -> {
                getFansModel().queryFans(query)
            }
        }
    }


    /**
     * 关注状态变更后更新关注数并发送关注事件
     */
    override fun sendRootData(type: Int, data: RootWrapper<out Any, out Any>) {
        super.sendRootData(type, data)
        if (type == 4130) {
            ifViewAttached {
                //更新当前userInfo 关注数
                val count = if (fansEntity.follow_status == "0") {
                    // follow_count is stored as a string. The !! calls throw if no user info or
                    // count is cached, and toInt throws on a non-numeric count.
                    UserInfoMgr.instance.getUserInfo()!!.follow_count!!.toInt() - 1
                } else {
                    UserInfoMgr.instance.getUserInfo()!!.follow_count!!.toInt() + 1
                }
                UserInfoMgr.instance.getUserInfoEditor().updateFollowCount(count.toString())
                //发送关注事件
                EventProxy.post(FollowChangeEvent(fansEntity.user_id,fansEntity.follow_status))
            }
        }
    }

    /**
     * Errors of any other type are dropped here, and super is not called.
     */
    override fun sendErrorData(type: Int, data: Throwable, arg: Any?) {
        when (type) {
            -16777216 -> {
                ifViewAttached { it.showFansEmpty() }
            }
            //关注
            4130 -> {
                ifViewAttached {
                    it.showFansList()
                }
            }

        }
    }

    /**
     * Every error detail is toasted whatever its type, including a null detail.
     */
    override fun sendErrorMessage(type: Int, detail: String?) {
        showToast(detail)
    }

    /**
     * 关注或取消关注
     */
    fun toggleFollow(fansEntity: FansEntity) {
        // This is stored so the result callback knows which user and status to apply. A second
        // toggle before the first result overwrites it.
        this.fansEntity = fansEntity
        UserModel(this).followUser(fansEntity.user_id, fansEntity.follow_status)
    }

    private fun getFansModel(): FansModel = getModel(FansModel::class.java)

}
