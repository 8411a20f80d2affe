/*
 * Drives card emphasis while a ViewPager is dragged. On each scroll callback it works out which
 * card is leaving and which is arriving, then sets their elevation, and optionally their scale,
 * from the scroll offset. It registers itself as the pager's page-change listener at construction.
 * It reads base elevation, card count and card views from the CardAdapter. Comparing the new
 * offset with lastPositionOffset tells the swipe direction.
 */
package com.torvelia.content.adapter

import android.support.v4.view.ViewPager
import android.view.View

class ShadowTransformer(viewPager: ViewPager, adapter: CardAdapter) : ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private var lastPositionOffset: Float? = 0.0f
    private var scaleEnabled: Boolean? = false;
    private var mViewPager: ViewPager? = null
    private var cardAdapter: CardAdapter? = null

    init {
        mViewPager = viewPager
        //添加监听器
        mViewPager?.addOnPageChangeListener(this)
        cardAdapter = adapter
    }

    override fun transformPage(page: View, position: Float) {

    }

    /**
     * 滑动过程中并一直抬手时
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val realPosition: Int
        val nextPosition: Int
        val baseElevation = cardAdapter?.getBaseElevation()
        val realCurrentPositionOffset: Float
        // A falling offset means the swipe is running back toward position. In that case the card
        // at position + 1 is the one fading, and the offset is flipped to 1 - positionOffset.
        realPosition = if (lastPositionOffset!! > positionOffset) {
            nextPosition = position
            realCurrentPositionOffset = 1 - positionOffset
            position + 1
        } else {
            nextPosition = position + 1
            realCurrentPositionOffset = positionOffset
            position
        }

        var count = cardAdapter!!.getCount()
        // Returns early, without updating lastPositionOffset, when either index is past the last
        // card.
        if (nextPosition > count - 1 || realPosition > count - 1) {
            return
        }

        val currentCard = cardAdapter?.getCardView(realPosition)
        //放大
        if (currentCard != null) {
            if (scaleEnabled == true) {
                currentCard!!.scaleX = (1+0.1 * (1 - realCurrentPositionOffset)).toFloat()
                currentCard!!.scaleY = (1+0.1 * (1 - realCurrentPositionOffset)).toFloat()
            }
            // For example, a base elevation of 2 and an offset of 0.25 give the current card 2 +
            // 2·7·0.75 = 12.5 and the next card 5.5. With scaling on, their scales become 1.075
            // and 1.025.
            currentCard!!.cardElevation = (baseElevation!! + baseElevation * 7 * ( 1 - realCurrentPositionOffset))
        }

        val nextCard = cardAdapter?.getCardView(nextPosition)
        //缩小
        if (nextCard != null) {
            if (scaleEnabled == true) {
                nextCard.scaleX = (1+0.1 * (realCurrentPositionOffset)).toFloat()
                nextCard.scaleY = (1+0.1 * (realCurrentPositionOffset)).toFloat()
            }
            nextCard.cardElevation = (baseElevation!!+ baseElevation!! * 7 * realCurrentPositionOffset)
        }
        lastPositionOffset = positionOffset
    }

    /**
     * 页面被选中的时候
     */
    override fun onPageSelected(position: Int) {
    }

    /**
     * 滑动状态改变的时候
     */
    override fun onPageScrollStateChanged(state: Int) {
    }
}
