package com.torvelia.base.event.bean

import com.torvelia.data.model.bean.InvDataEntity
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享帖子，sharePagerType 为发起分享的页面类型
 */
class ShareEvent(
    val shareMedia: SHARE_MEDIA,
    var postsItemData: InvDataEntity?,
    var postsItemPosition: Int,
    val sharePagerType: Int
)
