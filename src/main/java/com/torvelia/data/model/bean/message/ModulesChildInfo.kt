/*
 * The tool a message belongs to: its id, optional share info, and link params that start non-null.
 */
package com.torvelia.data.model.bean.message

import com.torvelia.data.model.bean.RelationParams
import com.torvelia.data.model.bean.ShareInfo

import java.io.Serializable

/**
 * 消息所属的工具
 */
class ModulesChildInfo : Serializable {
    var modules_child_id: String = ""
    var share_info: ShareInfo? = null
    var relation_param: RelationParams = RelationParams()
}
