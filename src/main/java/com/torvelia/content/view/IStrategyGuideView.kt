/*
 * Strategy guide detail: the full detail contract plus a total guide count.
 */
package com.torvelia.content.view

interface IStrategyGuideView : IDetailBaseView {
    /**显示游戏攻略总数*/
    fun showGuideCount(guideCount:Int)
}
