/*
 * Fills the activity's routed fields: sendData is parsed from the string extra "send_data" through
 * ARouter's SerializationService, and type is read from an int extra.
 */
package com.torvelia.base.activity

import android.util.Log

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.data.model.bean.comment.SendData

class `BaseCommentAndReplyCommitActvity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BaseCommentAndReplyCommitActvity
        // Without a registered SerializationService, sendData stays unchanged and only an error is
        // logged.
        if (null != serializationService) {
            substitute.sendData = serializationService!!.parseObject(substitute.intent.getStringExtra("send_data"), object : TypeWrapper<SendData>() {}.type)
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'sendData' in class 'BaseCommentAndReplyCommitActvity' , then you should implement 'SerializationService' to support object auto inject!")
        }
        // A missing extra keeps the current value, -1.
        substitute.type = substitute.intent.getIntExtra("type_pic_or_audio", substitute.type)
    }
}
