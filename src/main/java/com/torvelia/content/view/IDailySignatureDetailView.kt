package com.torvelia.content.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.ucenter.DateEntity

/**
 * 名称：攻略方针的signature的view的接口
 *
 */
interface IDailySignatureDetailView :JBaseView {
    /**显示raider信息*/
    fun showRaider(raider: Raider)
    /**显示签到天数*/
    fun showSignatureDays(days:Int)
    /**显示签到日期*/
    fun showSignatureDates(dates:List<DateEntity>)
}
