/*
 * Header view that inflates layout_topic_head into itself on construction and lays its children
 * out vertically. The JvmOverloads constructor lets it be created both from code and from XML.
 */
package com.torvelia.jihe.ucenter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import jihe.jwhd.com.ucenter.R

class MyTopicHeadView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrSet, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_topic_head, this)
        orientation = LinearLayout.VERTICAL
    }


}
