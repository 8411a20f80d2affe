/*
 * Copies ChatActivity's route extras receive_user_id and nickname into its fields, using an empty
 * string when an extra is missing.
 */
package com.torvelia.jihe.message.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class ChatActivityARouterAutowired : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException unless the target is a ChatActivity.
        val substitute = target as ChatActivity
        substitute.receiveUserId = substitute.intent.getStringExtra("receive_user_id")?: ""
        substitute.nickName = substitute.intent.getStringExtra("nickname")?: ""
    }
}
