/*
 * Wiki entries split into added and not-added lists for the edit screen.
 */
package com.torvelia.data.model.bean.content.wiki

import java.io.Serializable

/**
 * 百科模块编辑：已添加与未添加
 */
class WikiEditWrapper : Serializable {
    var customModulesChild: List<WikiBlockData>? = null
    var otherModulesChild: List<WikiBlockData>? = null
}
