/*
 * Gives pages one view-setup hook, which JBaseActivity calls from onCreate.
 */
package com.torvelia.base.abs

interface IDefaultMaster {
    /**
     * 代替onCreate中的初始化方法，在所有绑定完成之后统一调用执行
     */
    fun initView()
}
