/*
 * Lets ARouter serialize objects passed with withObject, such as the send_data draft in
 * PostsDetailActivity. It turns them to and from JSON with a single shared Gson instance.
 */
package com.torvelia.jihe

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * 路由传对象（withObject / @Autowired）用 Gson 序列化
 */
@Route(path = "/service/json")
class JsonServiceImpl : SerializationService {
    private val gson = Gson()

    override fun init(context: Context?) {
    }

    override fun object2Json(instance: Any?): String = gson.toJson(instance)

    override fun <T : Any?> json2Object(input: String?, clazz: Class<T>?): T = gson.fromJson(input, clazz)

    /**
     * Takes a Type rather than a Class, so generic targets such as lists can be rebuilt.
     */
    override fun <T : Any?> parseObject(input: String?, clazz: Type?): T = gson.fromJson(input, clazz)
}
