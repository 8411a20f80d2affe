package com.torvelia.base.event.bean

import com.torvelia.data.model.bean.TagContentTagInfo

/**
 * 标签内容页数据加载完成
 */
class TagContentLoadDataEvent(val tagContentTagInfo: TagContentTagInfo?)
