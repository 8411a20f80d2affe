/*
 * Message passed between H5 pages and native code: a method name and type, an image source,
 * optional parameters and an extra payload.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * H5 与原生之间的消息
 */
class WebData : Serializable {
    var method: String? = null  //share、snapshot、canRotate…
    var type: String? = null  //image、gif、metatag
    var src: String = ""  //图片地址
    var parameters: Parameters? = null
    var payload: ExtraDataPacket? = null

    class Parameters : Serializable {
        var webUrl: String? = null
        var title: String? = null
        var detail: String? = null
        var icon: String? = null
        var imageUrl: String? = null
        var top: String? = null  //截图起点
        /**
         * Nullable, so a missing height stays distinct from 0.
         */
        var height: Int? = null  //截图高度
    }
}
