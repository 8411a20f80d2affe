/*
 * A picture-picker host exposes its selection limit, the selected paths and media items, and
 * callbacks that refresh the list after the selection changes.
 */
package com.torvelia.base.view

import com.luck.picture.lib.entity.LocalMedia

interface ISelectPicOperation {

    /**
     * 最大选择数量
     */
    val maxSelectCount: Int

    /**
     * 获取选择的图片path
     */
    val selectedPaths: ArrayList<String>

    /**
     * 获取已经选择的图片item
     */
    val selectedMedia: ArrayList<LocalMedia>

    /**
     * 刷新图片列表
     */
    fun refreshPicList()

    /**
     * 图片修改
     */
    fun notifyPicChanged()
}
