/*
 * A text view that shows the page_name of the CardDataBean passed to bindCardData and holds no
 * other state.
 */
package com.torvelia.library.widget.elementunit

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.torvelia.data.model.bean.elementunit.CardDataBean

/**
 * 角色卡片：显示卡片名称
 */
class RoleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun bindCardData(card: CardDataBean) {
        text = card.page_name
    }
}
