/*
 * Lays out a header, a RecyclerView content child and an optional footer vertically, and moves all
 * three together by scrolling this view's own scrollY between 0 and the overflow height. The
 * header scrolls away before the list moves, and the footer appears only after the list reaches
 * its end. The list reports drags and flings through the NestedScrollingParent callbacks:
 * onNestedPreScroll takes the share of each drag the parent needs, and onNestedScroll turns
 * leftover downward drag at scrollY 0 into extra height for the scale view inside the header. That
 * stretch is animated back when the gesture stops. Parent flings run on an OverScroller driven by
 * computeScroll, and NestedStateListener passes the list's unspent fling distance back to the
 * parent when the list stops at an edge.
 */
package com.torvelia.base.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.NestedScrollingParent
import android.support.v4.view.NestedScrollingParentHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.OverScroller
import com.torvelia.base.R
import com.orhanobut.logger.Logger
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 嵌套滚动父布局：头部随列表滚动，顶部继续下拉时拉伸头部中的缩放视图
 */
class RecyclerNestedParentView : LinearLayout, NestedScrollingParent {
    private val parentHelper: NestedScrollingParentHelper = NestedScrollingParentHelper(this)
    private var lastTouchY: Float = 0f
    private var scrollMonitor: NestedScrollMonitor? = null
    private var scaleMonitor: NestedScaleMonitor? = null
    /**
     * Extra pixels currently added to the scale view's original height; 0 means unstretched.
     */
    private var scaleHeight: Int = 0
    private var scaling: Boolean = false
    /**
     * -1 until getOriginScaleViewHeight first reads the scale view and caches its height as the
     * baseline.
     */
    private var originScaleViewHeight = -1
    private val scroller: OverScroller = OverScroller(context)
    /**
     * A single listener is reused for every fling; setFlingVelocity resets its counters before it
     * is attached again.
     */
    private val stateListener: NestedStateListener = NestedStateListener()
    /**
     * Base of the drag damping in onNestedScroll; with no stretch yet, a 40 px pull adds 10 px.
     */
    private val scaleFactor: Float = 4f
    private val scaleAnimator = ValueAnimator()

    private var scaleViewId: Int = 0
    private var activePointerId: Int = -1
    private var minFlingVelocity: Int = 0
    private var maxFlingVelocity: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        scaleViewId = R.id.fixed_nested_scale

        // When the shrink animation ends, the stretch is zeroed in both the view and the field and
        // scale mode is left, so later drags scroll again.
        scaleAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                applyScaleHeight(0)
                scaleHeight = 0
                exitScaleMode()
            }
        })
        // Each frame writes the intermediate extra height to the view without changing
        // scaleHeight.
        scaleAnimator.addUpdateListener { animator ->
            val value = animator?.animatedValue as Int
            applyScaleHeight(value)
        }
        scaleAnimator.setDuration(100)


        orientation = LinearLayout.VERTICAL
        // The styled attribute can replace the default scale view id, which is looked up inside
        // the header child.
        if (attr != null) {
            val ta = context.obtainStyledAttributes(attr, R.styleable.RecyclerNestedParentView)
            scaleViewId =
                    ta.getResourceId(R.styleable.RecyclerNestedParentView_scale_view_id, R.id.fixed_nested_scale)
            ta.recycle()
        }

        minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
        maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        parentHelper.onNestedScrollAccepted(child, target, axes)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean {
        // Accepts only when the axes are exactly vertical, so a request for both axes is refused.
        return axes == View.SCROLL_AXIS_VERTICAL
    }

    /**
     * Returning false lets the list fling itself; the listener watches that fling and, once the
     * list goes idle at an edge, continues it on the parent.
     */
    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        Logger.d("onNestedFling <target=${target.javaClass.simpleName}, velocityX=$velocityX, velocityY=$velocityY" +
                ", consumed=$consumed")
        stateListener.setFlingVelocity(velocityY)
        (target as RecyclerView).addOnScrollListener(stateListener)
        return false
    }

    override fun getNestedScrollAxes(): Int {
        return parentHelper.nestedScrollAxes
    }

    /**
     * Negative dy moves content down: the footer overflow past the header distance is given back
     * first while the list is at its bottom, then the header is pulled in while the list is at its
     * top. consumed[1] carries the running total, so with dy -30 and scrollY 10 past the header
     * distance on a list at both ends, the first step takes 10 and the second takes min(scrollY,
     * 20), for -30 in all.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        Logger.d("onNestedPreScroll <target=${target.javaClass.simpleName}, dx=$dx, dy=$dy>")
        target as RecyclerView
        // A new drag stops any parent fling still running, so the two don't both move scrollY.
        if (isFlinging()) {
            scroller.forceFinished(true)
        }
        if (isNegativeDelta(dy)) {
            if (scrollY > getMaxHeadScrollDistance() && isAtBottom(target)) {
                val dyd = min((scrollY - getMaxHeadScrollDistance()), abs(dy))
                scrollBy(0, -dyd)
                consumed[1] = -dyd
            }
            if (scrollY > 0 && isAtTop(target)) {
                val dyd = min(scrollY, abs(dy) + consumed[1])
                scrollBy(0, -dyd)
                consumed[1] = consumed[1] - dyd
            }
        } else {
            var left = 0
            // While stretched, upward drag shrinks the stretch first: with scaleHeight 20 and dy
            // 50 it drops to 0, leaves scale mode, consumes 20 and passes 30 on to the scrolls
            // below.
            if (isScaling()) {
                val old = scaleHeight
                scaleHeight -= dy
                if (scaleHeight <= 0) {
                    scaleHeight = 0
                    exitScaleMode()
                }
                left = abs(old - scaleHeight)
                applyScaleHeight(scaleHeight)

                consumed[1] = left
            }

            left = dy - left
            // Hides the header only while the list is at its top, capped at the header distance
            // still left.
            if (scrollY < getMaxHeadScrollDistance() && isAtTop(target) && !isScaling()) {
                val dyd = min(getMaxHeadScrollDistance() - scrollY, left)
                scrollBy(0, dyd)
                consumed[1] = consumed[1] + dyd
            }
            // Past the header, the footer is revealed only once the list is at its bottom, capped
            // at the total overflow.
            if (scrollY >= getMaxHeadScrollDistance() && scrollY < getMaxNestedScrollDistance() && isAtBottom(target) && !isScaling()) {
                val dyd = min(getMaxNestedScrollDistance() - scrollY, left)
                scrollBy(0, dyd)
                consumed[1] = consumed[1] + dyd
            }
        }
    }

    override fun computeScroll() {
        // Each frame moves to the scroller's current position and requests another frame until the
        // scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.currY)
            postInvalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseVelocityTracker()
    }

    private fun isFlinging(): Boolean {
        return !scroller.isFinished
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        Logger.d("onNestedScroll <target=${target.javaClass.simpleName}, dyConsumed=$dyConsumed, dyConsumed=$dxUnconsumed, dyUnconsumed=$dyUnconsumed" +
                ">")
        // Pulling down at scrollY 0 with drag left over stretches the scale view. The divisor
        // grows with the stretch, so with an original height of 200 a 40 px pull adds 10 px at no
        // stretch but only 5 px once the stretch reaches 200.
        if (isNegativeDelta(dyUnconsumed) && abs(dyUnconsumed) > 0 && scrollY == 0) {
            enterScaleMode()
            scaleHeight += (-dyUnconsumed / (scaleFactor + scaleHeight / getOriginScaleViewHeight().toFloat() * scaleFactor)).toInt()
            applyScaleHeight(scaleHeight)
        }
    }

    /**
     * Obtained on the first touch event, cleared after each gesture and recycled on detach.
     */
    private var velocityTracker: VelocityTracker? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                lastTouchY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)
                val activePointerIndex = event.findPointerIndex(activePointerId)

                // Positive when the finger moves up, which matches the list's scroll sign.
                val dy = lastTouchY - event.getY(activePointerIndex)

                val consumed = intArrayOf(0, 0)
                // The drag is replayed as a nested scroll from the content child: pre-scroll
                // first, then any remainder as unconsumed, so a downward pull at the top can still
                // stretch the scale view.
                onNestedPreScroll(getContentView(), 0, dy.toInt(), consumed)
                if (abs(consumed[1]) < abs(dy)) {
                    onNestedScroll(getContentView(), 0, 0, 0, (dy - consumed[1]).toInt())
                }
                lastTouchY = event.getY(activePointerIndex)
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // Velocity is in pixels per second, capped at the system maximum. It is negated
                // because the tracker reports positive speed for a downward finger, while scroll
                // deltas use the opposite sign.
                velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                val velocityY = velocityTracker?.getYVelocity() ?: 0.0f
                if (Math.abs(velocityY) > minFlingVelocity) {
                    onNestedPreFling(getContentView(), 0f, -velocityY)
                }

                // Any stretch is animated back when the finger lifts, whether or not a fling
                // started.
                animateScaleBack()

                clearVelocityTracker()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = event.findPointerIndex(activePointerId)

                // If the lifted finger was the tracked one, tracking moves to the other pointer
                // and lastTouchY is reset, so the next move doesn't jump.
                if (event.actionIndex == pointerIndex) {
                    val newIndex = if (pointerIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(newIndex)
                    lastTouchY = event.getY(event.findPointerIndex(activePointerId))

                }
            }
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true
    }

    /**
     * Returning true takes the fling away from the list, which always happens while stretched or
     * while the parent is already flinging.
     */
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        Logger.d("onNestedPreFling <target=${target.javaClass.simpleName}, velocityX=$velocityX, velocityY=$velocityY" +
                ">")
        var abort = false
        if (isScaling() || isFlinging()) {
            abort = true
        } else {
            target as RecyclerView
            // On an upward fling with the header partly shown and the list at its top, the parent
            // flings no further than the header end. The list keeps its own fling only if the
            // distance reaches 1.2 times the header distance; for example 500 px against a 300 px
            // header exceeds the 360 px limit.
            if (!isNegativeDelta(velocityY.toInt()) && scrollY < getMaxHeadScrollDistance() && isAtTop(target)) {
                val diff = getMaxHeadScrollDistance() - scrollY
                val flingDistance = getFlingDistance(velocityY)
                val tartY = if (flingDistance < diff) scrollY + flingDistance else getMaxHeadScrollDistance()
                scroller.fling(0, scrollY, 0, velocityY.toInt(), Int.MIN_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, tartY)
                postInvalidate()
                abort = flingDistance < getMaxHeadScrollDistance() * 1.2

            } else if (isNegativeDelta(velocityY.toInt()) && scrollY > getMaxHeadScrollDistance() && scrollY < getMaxNestedScrollDistance()
                    && isAtBottom(target)) {
                // On a downward fling while the footer shows and the list is at its bottom, the
                // parent flings back no further than the header end. It keeps the fling to itself
                // when the distance is under 1.2 times the footer height.
                val diff = scrollY - getMaxHeadScrollDistance()
                val flingDistance = abs(getFlingDistance(velocityY))
                val tartY = if (flingDistance < diff) scrollY - flingDistance else getMaxHeadScrollDistance()
                scroller.fling(0, scrollY, 0, velocityY.toInt(), Int.MIN_VALUE, Int.MAX_VALUE, tartY, Int.MAX_VALUE)
                postInvalidate()
                abort = flingDistance < getFootViewHeight() * 1.2

            }
        }

        return abort
    }

    // 通过反射取得OverScroller内部按速度计算出的Fling距离
    private fun getFlingDistance(velocityY: Float): Int {
        val mScrolLerY = OverScroller::class.java.getDeclaredField("mScrollerY")
        mScrolLerY.isAccessible = true
        val splineOverScroller = mScrolLerY.get(scroller)
        val method = splineOverScroller.javaClass.getDeclaredMethod("getSplineFlingDistance", Integer.TYPE)
        method.isAccessible = true
        val flingDistance = method.invoke(splineOverScroller, Integer.valueOf(velocityY.toInt())) as Double
        // The result carries the velocity's sign, so a negative velocity gives a negative
        // distance; callers that need a magnitude apply abs.
        return (flingDistance * Math.signum(velocityY.toDouble())).toInt()
    }

    override fun onStopNestedScroll(target: View) {
        Logger.d("onStopNestedScroll <target=${target.javaClass.simpleName}" + ">")
        parentHelper.onStopNestedScroll(target)
        // Ending the nested scroll also releases any stretch.
        animateScaleBack()
    }

    private fun isNegativeDelta(value: Int): Boolean {
        return value < 0
    }

    private fun isAtTop(rv: RecyclerView): Boolean {
        return !rv.canScrollVertically(-1)
    }

    private fun isAtBottom(rv: RecyclerView): Boolean {
        return !rv.canScrollVertically(1)
    }

    private fun isScaling(): Boolean {
        return scaling
    }

    private fun enterScaleMode() {
        scaling = true
    }

    private fun exitScaleMode() {
        scaling = false
    }

    private fun animateScaleBack() {
        // The running check stops a second stop or release from restarting the animation midway.
        if (isScaling() && !scaleAnimator.isRunning()) {
            scaleAnimator.setIntValues(scaleHeight, 0)
            scaleAnimator.start()
        }
    }

    /**
     * Sets the scale view to its original height plus the given extra. The monitor receives the
     * view's height from the last layout, because new layout params only apply on the next layout
     * pass, along with the extra.
     */
    private fun applyScaleHeight(scaleHeight: Int) {
        getScaleView()?.let {
            val lp = it.getLayoutParams()
            lp.height = getOriginScaleViewHeight() + scaleHeight
            it.layoutParams = lp
            scaleMonitor?.onScaleChanged(getScaleViewHeight(), scaleHeight)
        }
    }

    /**
     * Child order is fixed: 0 is the header, 1 the content and 2 the optional footer. A missing
     * header or footer counts as height 0.
     */
    private fun getHeaderView(): View? {
        return getChildAt(0)
    }

    private fun getHeaderHeight(): Int {
        return getHeaderView()?.height ?: 0
    }

    private fun getScaleViewHeight(): Int {
        return getScaleView()?.height ?: 0
    }

    private fun getScaleView(): View? {
        return getHeaderView()?.findViewById(scaleViewId)
    }

    private fun getContentViewHeight(): Int {
        return getContentView().height
    }

    private fun getContentView(): View {
        return getChildAt(1)
    }

    private fun getFootViewHeight(): Int {
        return getChildAt(2)?.height ?: 0
    }

    interface NestedScaleMonitor {
        fun onScaleChanged(scaleHeight: Int, delta: Int)
    }

    interface NestedScrollMonitor {
        fun onScrollOffsetChanged(delta: Int)
    }

    private fun getOriginScaleViewHeight(): Int {
        // The first height seen is kept as the baseline for all later stretches.
        if (originScaleViewHeight < 0) {
            originScaleViewHeight = getScaleViewHeight()
        }
        return originScaleViewHeight
    }

    private fun getMaxHeadScrollDistance(): Int {
        // Header scrolling is capped by the total overflow, so a short list can't push the header
        // past the end of the content.
        return if (getHeaderHeight() >= getMaxNestedScrollDistance()) getMaxNestedScrollDistance() else getHeaderHeight()
    }

    private fun getMaxNestedScrollDistance(): Int {
        // Total overflow of all three children beyond this view's height, floored at 0; for
        // example a 300 header, 900 content and 100 footer in a 1000 px view give 300.
        return maxOf(0, getContentViewHeight() + getHeaderHeight() + getFootViewHeight() - getHeight());
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The monitor receives the new absolute scrollY, not the change.
        scrollMonitor?.onScrollOffsetChanged(t)
    }

    fun setScaleMonitor(scaleMonitor: NestedScaleMonitor) {
        this.scaleMonitor = scaleMonitor
    }

    fun setScrollMonitor(scrollMonitor: NestedScrollMonitor) {
        this.scrollMonitor = scrollMonitor
    }

    private fun clearVelocityTracker() {
        velocityTracker?.clear()
    }

    private fun releaseVelocityTracker() {
        velocityTracker?.clear();
        velocityTracker?.recycle();
        velocityTracker = null;
    }


    /**
     * Measures how far the list travels during a fling. When the list goes idle at an edge and the
     * parent is not at its limit, it continues the fling on the parent with the share of distance
     * left.
     */
    inner class NestedStateListener : RecyclerView.OnScrollListener() {

        private var lastVelocityY: Float = 0f
        /**
         * Sum of the list's dy since the last setFlingVelocity; negative for downward flings.
         */
        private var exhaustDistance = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // 若滑动到顶部还有剩余速度 则继续Fling
                    if (isNegativeDelta(lastVelocityY.toInt()) && isAtTop(recyclerView) && scrollY > 0) {
                        // For example, a fling worth 1000 px of which the list used 600 leaves
                        // 400. The parent then flings at 0.4 of the old speed (never below 0.2)
                        // and moves back at most 400 px, never below 0.
                        val originDistance = abs(getFlingDistance(lastVelocityY))
                        val exhaust = max(0, (originDistance - abs(exhaustDistance)))
                        val newVelocityY = max(0.2f, exhaust.toFloat() / originDistance) * lastVelocityY
                        scroller.fling(0, scrollY, 0, newVelocityY.toInt(), Int.MIN_VALUE, Int.MAX_VALUE,
                                max(0, scrollY - exhaust), Int.MAX_VALUE)
                        postInvalidate()
                        Logger.d("onScrollStateChanged <target=${recyclerView.javaClass.simpleName}, " +
                                " velocityY=$lastVelocityY, flingDistance=$originDistance, mExhaustDistance=$exhaustDistance" +
                                ">")
                    }
                    //底部滑动时继续Fling
                    if (!isNegativeDelta(lastVelocityY.toInt()) && isAtBottom(recyclerView) && scrollY < getMaxNestedScrollDistance()) {
                        // Same continuation for an upward fling ending at the list's bottom, with
                        // the parent's end capped at the total overflow.
                        val originDistance = getFlingDistance(lastVelocityY)
                        val exhaust = max(0, (originDistance - exhaustDistance))
                        val newVelocityY = max(0.2f, exhaust.toFloat() / originDistance) * lastVelocityY
                        scroller.fling(0, scrollY, 0, newVelocityY.toInt(), Int.MIN_VALUE, Int.MAX_VALUE,
                                Int.MIN_VALUE, max(0, min(getMaxNestedScrollDistance(), exhaust + scrollY)))
                        postInvalidate()

                    }

                    // The listener detaches itself on any idle state, so it only serves the fling
                    // that attached it.
                    recyclerView.removeOnScrollListener(this)
                }
            }
        }

        fun setFlingVelocity(velocity: Float) {
            lastVelocityY = velocity
            exhaustDistance = 0
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            exhaustDistance = exhaustDistance + dy
        }
    }

    fun scrollToTop() {
        // Animates scrollY back to 0 over 100 ms through computeScroll.
        scroller.startScroll(0, scrollY, 0, -scrollY, 100)
        postInvalidate()
    }
}
