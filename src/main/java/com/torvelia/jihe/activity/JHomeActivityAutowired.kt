/*
 * Fills JHomeActivity's routed fields from its intent: is_first_enter is read directly, and
 * advertise is parsed from a JSON string extra.
 */
package com.torvelia.jihe.activity

import android.util.Log

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.data.model.bean.host.AdInfo

/**
 * 此类由ARouter 生成 勿动
 */
class `JHomeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as JHomeActivity
        // The field's current value is the default when the extra is absent.
        substitute.isFirstEnter = substitute.intent.getBooleanExtra("is_first_enter", substitute.isFirstEnter)
        // With no SerializationService, advertise keeps its value and only an error is logged.
        if (null != serializationService) {
            substitute.advertise = serializationService?.parseObject<AdInfo>(substitute.intent.getStringExtra("advertise"), object : TypeWrapper<AdInfo>() {

            }.getType()) as AdInfo?
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'advertise' in class 'JHomeActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
