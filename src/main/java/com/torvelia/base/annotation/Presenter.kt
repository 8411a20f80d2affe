package com.torvelia.base.annotation

import kotlin.reflect.KClass

/**
 * 页面使用的 Presenter，由 JDefaultContextGroupEvent 创建
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Presenter(val value: KClass<*>)
