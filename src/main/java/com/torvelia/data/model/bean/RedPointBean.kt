package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 消息红点
 */
class RedPointBean : Serializable
