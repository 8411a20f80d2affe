/*
 * An audio clip: its address, possibly null, and its length in seconds.
 */
package com.torvelia.data.model.bean.content

import java.io.Serializable

/**
 * 音频
 */
class AudioItem : Serializable {
    var url: String? = null
    var size: Int = 0  //时长（秒）
}
