package com.torvelia.base.event.bean

/**
 * 网络连接变化
 */
class NetworkType
