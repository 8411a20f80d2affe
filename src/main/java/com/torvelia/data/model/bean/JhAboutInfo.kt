package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 关于
 */
class JhAboutInfo : Serializable
