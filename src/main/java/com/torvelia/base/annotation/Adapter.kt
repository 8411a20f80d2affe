package com.torvelia.base.annotation

import kotlin.reflect.KClass

/**
 * 页面列表使用的 Adapter，由 JRefreshContextGroupEvent 创建
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Adapter(val value: KClass<*>)
