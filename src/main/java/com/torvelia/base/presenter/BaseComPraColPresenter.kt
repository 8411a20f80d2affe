/*
 * Relays collection and praise state for one item to both the event bus and the attached view.
 * Each load method stores fromType and the ids in fields, then builds a new BaseComPraColModel
 * bound to this presenter. Results come in through sendObjectData: type 4167 carries a
 * CollectionEntity and type 4168 carries a Praise. Each result is tagged with whatever the fields
 * hold when it arrives, posted through EventProxy and then handed to the view. Subclasses can
 * override getPraiseType to label praise events.
 */
package com.torvelia.base.presenter

import android.content.Context
import android.text.TextUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.CollectEvent
import com.torvelia.base.event.bean.PraiseEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.model.BaseComPraColModel
import com.torvelia.base.view.IBaseComPraColView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise

/**
 * Remembers fromType, relationId and the reply id of the latest load so that results arriving
 * later in sendObjectData can be tagged and broadcast with them. Each load overwrites them, so
 * overlapping loads share the last values.
 */
open class BaseComPraColPresenter<V : IBaseComPraColView> : JBaseRefreshPresenter<V>() {

    private var relationId: String = ""
    private var invi_reply_id: String = ""
    var fromType: Int = 0
        private set

    override fun onQuery(query: QueryIndicator) {

    }

    /**
     * Nothing is sent when no user is logged in, and the caller is not told. Each call builds a
     * new model.
     */
    fun sendBehavior(behaviorTypeId: String, behaviorActionId: String, relationValue: String) {
        if (UserInfoMgr.instance.isLogin())
            BaseComPraColModel(this).sendBehavior(behaviorTypeId, behaviorActionId, relationValue)
    }

    /**
     * Only fromType and relationId are replaced here. invi_reply_id keeps the value from the last
     * loadReplyData, so a later praise result can still be tagged with that reply id.
     */
    fun loadCollectionData(context: Context, fromType: Int, relationId: String, pathId: Int) {
        this.fromType = fromType
        this.relationId = relationId
        BaseComPraColModel(this).apply {
            setShowLoading(true)
            attachContext(context)
            requestCollection(fromType, relationId, pathId)
        }
    }


    fun loadReplyData(context: Context, fromType: Int, relationId: String, invi_reply_id: String, pathId: Int) {
        this.fromType = fromType
        this.relationId = relationId
        this.invi_reply_id = invi_reply_id
        // Only fromType 0 and 2 send a request. Any other value, such as 1, still overwrites the
        // three fields but requests nothing.
        when (fromType) {
            0 -> BaseComPraColModel(this).apply {
                setShowLoading(true)
                attachContext(context)
                requestPostPraise(relationId, pathId)
            }
            2 -> BaseComPraColModel(this).apply {
                // a reply id means a sub-reply, which is sent without the loading indicator
                if (TextUtils.isEmpty(invi_reply_id)) {
                    setShowLoading(true)
                }
                attachContext(context)
                // pathId is passed as a string on this path, but requestPostPraise above takes it
                // as an Int.
                requestReplyPraise(relationId, invi_reply_id, pathId.toString())
            }
        }
    }

    override fun sendObjectData(type: Int, data: Any) {
        super.sendObjectData(type, data)
        when (type) {
            4167 -> {
                // The cast throws ClassCastException if type 4167 ever arrives with data of
                // another class.
                val obj = data as CollectionEntity
                EventProxy.post(CollectEvent(relationId, obj.collection_num, obj.is_collection, fromType))
                ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                    override fun run(o: V) {
                        o.onCollectResult(obj)
                    }
                })
            }
            4168 -> {
                val obj = data as Praise
                // For example, with invi_reply_id "" and relationId "p9" the id is "p9". With
                // invi_reply_id "r3" it is "r3". The view sees this id because it is written into
                // obj before the event is posted.
                val invi_reply_idLocal = if (!TextUtils.isEmpty(invi_reply_id)) invi_reply_id else relationId
                obj.id = invi_reply_idLocal
                EventProxy.post(PraiseEvent(invi_reply_idLocal, obj.point_praise, obj.is_point, fromType, getPraiseType()))
                ifViewAttached(object : MvpBasePresenter.ViewAction<V> {
                    override fun run(o: V) {
                        o.onPraiseResult(obj)
                    }
                })
            }
        }
    }

    /**
     * The default of -1 goes into every PraiseEvent unless a subclass overrides this.
     */
    open fun getPraiseType() = -1
}
