/*
 * Wiki home data: the module list plus one separate news module.
 */
package com.torvelia.data.model.bean.content.wiki

import java.io.Serializable

/**
 * 百科首页
 */
class WikiDataWrapper : Serializable {
    var art_modules: List<WikiBlockWrapper>? = null  //模块
    var other_modules: WikiBlockWrapper? = null  //文章资讯
}
