/*
 * Copies CardDetailActivity's intent extras into its fields. The "card_bean" JSON string is turned
 * into an AnthologyInfoBean through the SerializationService registered with ARouter, and
 * "is_author" is read as a boolean.
 */
package com.torvelia.content.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.data.model.bean.content.special.AnthologyInfoBean

/**
 * Fills the autowired fields of CardDetailActivity from its intent.
 */
class `CardDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // The service is looked up again on every inject call.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CardDetailActivity
        val service = serializationService
        // Without a service, info is left unchanged and only an error is logged, so
        // CardDetailActivity's info!! then throws.
        if (service != null) {
            substitute.info = service.parseObject<AnthologyInfoBean>(
                substitute.intent.getStringExtra("card_bean"),
                object : TypeWrapper<AnthologyInfoBean>() {}.getType()
            )
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'info' in class 'CardDetailActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
        // A missing extra keeps the field's current value, false by default.
        substitute.isAuthor = substitute.intent.getBooleanExtra("is_author", substitute.isAuthor)
    }
}
