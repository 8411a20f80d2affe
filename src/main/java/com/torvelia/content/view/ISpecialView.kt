/*
 * Special listing contract: showSpecial takes the author info and its item list together, with
 * separate calls for the empty state and for footer lines built from FooterLineBean.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.content.special.SpecialInfoBean
import com.torvelia.data.model.bean.content.special.SpecialItemBean
import com.torvelia.data.model.bean.content.videodetail.FooterLineBean

interface ISpecialView : JBaseView {
    /**显示文集列表*/
    fun showSpecial(author: SpecialInfoBean, list: ArrayList<SpecialItemBean>)

    /**显示列表为空*/
    fun showSpecialEmpty()
    /**显示脚部条项*/
    fun showFooterLines(footerLines: List<FooterLineBean>)
}
