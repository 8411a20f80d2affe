/*
 * Exposes the cards and base elevation of a paged card list, by position.
 */
package com.torvelia.content.adapter

import android.support.v7.widget.CardView

interface CardAdapter {

    fun getBaseElevation(): Float

    fun getCardView(position:Int):CardView?

    fun getCount():Int

    companion object
}
