/*
 * Fills ReportActivity's two @Autowired fields from its launching intent, in the form ARouter's
 * inject call looks up by class name.
 */
package com.torvelia.old.comment

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.data.model.bean.ReportInfo

/**
 * 这是 Arouter 生成的注解处理类的一个例子
 */
class `ReportActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        // Looked up on every inject; when none is registered, info is left as it was and only an
        // error is logged.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ReportActivity
        if (this.serializationService != null) {
            // The "object" extra is read as JSON text, and the anonymous TypeWrapper subclass
            // carries ReportInfo's full type to the parser.
            substitute.info = serializationService!!.parseObject(
                    substitute.intent.getStringExtra(
                            "object"
                    ),
                    object :
                            TypeWrapper<ReportInfo>() {}.type
            )
        } else {
            Log.e(
                    "ARouter::",
                    "You want automatic inject the field 'info' in class 'ReportActivity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }
        // The field's current value serves as the default, so a missing extra leaves false.
        substitute.isPostsReport = substitute.intent.getBooleanExtra(
                "is_posts_report", substitute.isPostsReport
        )
    }
}
