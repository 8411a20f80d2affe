package com.torvelia.data.model.bean.content.videodetail

import java.io.Serializable

/**
 * 专题页底部文字
 */
class FooterLineBean : Serializable
