/*
 * Pull-to-refresh header for SmartRefreshLayout that draws a filled Bezier blob behind a centred
 * arrow icon and, when the hed_enableHorizontalDrag attribute is true, a second icon on the right
 * that the blob can be dragged over to. Vertical pulls arrive in onMoving, which rotates the
 * arrow, slides and fades in the right icon, and calls resolveGlobDrag. That method sizes the
 * blob, has resolveBezierQuadrant fill the four QuadPoint arcs, rebuilds mGlobPath and
 * invalidates, and dispatchDraw then paints the path beneath the children. onHorizontalDrag only
 * sets swipeOffsetX, which the next redraw turns into a stretch toward the other icon. Three
 * animators share the is-now flags: while either swipe animation runs, onMoving and
 * onHorizontalDrag ignore input, and a release can start an endless arrow spin that onFinish or
 * detaching cancels.
 */
package com.torvelia.base.indicator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.simple.SimpleComponent

class JRefreshHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {

    /**
     * 刷新箭头 以及 iconR 离开点赞图标 或者 ModuleMgr 图标  状态
     */
    enum class SELECTION {
        /**
         * mSelection starts as REFRESH, which means the blob sits on the arrow; RIGHT means it
         * sits on the right-hand icon, and the drag swipe's end handler toggles between the two.
         */
        REFRESH, RIGHT, LEFT
    }

    // 魔法数字
    private val bezierMagicNum = 0.55191505f

    // 第一次滑动的状态
    private var firstSwipeActionDown = true

    // 刷新箭头图标
    private val arrowImage: ImageView

    /**
     * initPaint sets the colour and fill style during init.
     */
    private val mGlobPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Rebuilt on every resolveGlobDrag call and emptied by reset, so after a reset dispatchDraw
     * paints nothing.
     */
    private val mGlobPath: Path = Path()

    /**
     * Blob centre: copied from one icon centre on each redraw, then shifted sideways while the
     * drag swipe animation runs.
     */
    private val mGlobCenter = PointF()
    /**
     * Icon centres in this view's coordinates, recomputed from layout positions by
     * resolveTwoIconCenter on every redraw; mModuleMgrCenter keeps its last value, initially
     * (0,0), when there is no right icon.
     */
    private val mRefreshCenter = PointF()
    private val mModuleMgrCenter = PointF()

    /**
     * 让 bezier 路径分为四个象限
     */
    private val quad1 = QuadPoint()
    /**
     * With quad1 above, these hold the four arcs in drawing order: quad1 top to right, quad2 right
     * to bottom, quad3 bottom to left, quad4 left to top; neighbouring arcs share end points.
     */
    private val quad2 = QuadPoint()
    private val quad3 = QuadPoint()
    private val quad4 = QuadPoint()

    /*外部配置*/
    private var mEnableHorizontalDrag: Boolean = false

    /**
     * 拖拽 或者 弹开动画的滑动参数
     */
    private var firstActionDownX: Int = 0
    /**
     * Horizontal stretch in pixels, twice the finger travel since firstActionDownX; positive
     * points toward the right icon, and both swipe animations shrink it to 0.
     */
    private var swipeOffsetX: Int = 0
    /**
     * Last pull fraction seen by onMoving, kept so the swipe animations can redraw the blob at the
     * same size while onMoving ignores input.
     */
    private var fakeMovePercent: Float = 0.toFloat()

    /**
     * Built without a target object, so each only produces a 0-to-1 fraction for the update
     * listeners set in initAnimators.
     */
    private val dragSwipeAnimation = ObjectAnimator.ofFloat(*floatArrayOf(0f, 1f))
    private val bounceSwipeAnimation = ObjectAnimator.ofFloat(*floatArrayOf(0f, 1f))
    private val refreshAnimation = ObjectAnimator.ofFloat(*floatArrayOf(0f, 1f))

    /**
     * True only while the user is dragging with a pull of at least 0.8 and horizontal drag
     * enabled; onHorizontalDrag does nothing otherwise.
     */
    private var canSwipeNow: Boolean = false
    /**
     * Set in each animator's onAnimationStart and cleared in onAnimationEnd; reset also clears the
     * two swipe flags.
     */
    private var isNowDragSwipeAnim: Boolean = false
    private var isNowBounceSwipeAnim: Boolean = false
    private var isNowRefreshAnim: Boolean = false

    private var isBounceStatusChanged: Boolean = false// swipe 动作状态 是否改变


    /**
     * Created only when mEnableHorizontalDrag is true at init. RIGHT is reached only through a
     * drag swipe, which needs a nonzero swipeOffsetX and therefore that flag, so the width read in
     * resolveGlobDrag for RIGHT finds this set.
     */
    private var moduleMgrImage: ImageView? = null
    private var mSelection = SELECTION.REFRESH

    /**
     * Order matters: the property initializers above run first, then resolveAttr must overwrite
     * mEnableHorizontalDrag before it decides whether to create the right icon. FixedBehind keeps
     * the header fixed behind the content as it slides.
     */
    init {

        resolveAttr(attrs)
        mSpinnerStyle = SpinnerStyle.FixedBehind
        minimumHeight = ConvertUtils.dp2px(100f)

        arrowImage = ImageView(context)
        arrowImage.setImageResource(R.mipmap.icon_zs_shuaxin)
        val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(arrowImage, params)

        if (mEnableHorizontalDrag) {
            moduleMgrImage = ImageView(context)
            moduleMgrImage!!.setImageResource(R.mipmap.icon_zs_guanli)
            val params2 = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params2.addRule(RelativeLayout.CENTER_VERTICAL)
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // Together with the -30dp translationX applied in onMoving at the start of a pull, the
            // icon first sits 60dp from the right edge and slides to 30dp as the pull grows.
            params2.rightMargin = ConvertUtils.dp2px(30f)
            addView(moduleMgrImage, params2)
        }

        initPaint(context!!)

        // Listeners must be attached here, once; the trigger methods only call start.
        initAnimators()
    }

    private fun initPaint(context: Context) {
        mGlobPaint.color = ContextCompat.getColor(context, R.color.yellow_fbc200)
        mGlobPaint.style = Paint.Style.FILL_AND_STROKE
    }

    private fun initAnimators() {
        dragSwipeAnimation.duration = 200
        dragSwipeAnimation.repeatCount = 0
        // swipeOffsetX is multiplied by (1 - fraction) each frame against its already reduced
        // value, so the stretch collapses faster than linearly: 100 at fractions 0.25 then 0.5
        // becomes 75, then 37. The fraction also slides the blob centre across.
        dragSwipeAnimation.addUpdateListener { valueAnimator ->
            val factor = valueAnimator.animatedFraction
            // 不断的偏移 swipeOffsetX
            swipeOffsetX = (swipeOffsetX * (1f - factor)).toInt()
            resolveGlobDrag(fakeMovePercent, factor)
        }
        dragSwipeAnimation.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator?) {
                isNowDragSwipeAnim = true
            }

            override fun onAnimationEnd(animation: Animator?) {
                isNowDragSwipeAnim = false
                // The flip happens only at the end, so during the animation mSelection still names
                // the side being left; selectWhichSide and onReleased depend on that.
                mSelection = if (mSelection == SELECTION.REFRESH)
                    SELECTION.RIGHT
                else
                    SELECTION.REFRESH
                // Makes the next horizontal drag take a fresh anchor in onHorizontalDrag.
                firstSwipeActionDown = true
            }
        })

        bounceSwipeAnimation.duration = 100
        bounceSwipeAnimation.repeatCount = 0
        bounceSwipeAnimation.addUpdateListener { valueAnimator ->
            val factor = valueAnimator.animatedFraction
            swipeOffsetX = ((1f - factor) * swipeOffsetX).toInt()
            // animFactor 0 keeps the blob centred on its current icon while the stretch decays.
            resolveGlobDrag(fakeMovePercent, 0f)
        }
        bounceSwipeAnimation.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator?) {
                isNowBounceSwipeAnim = true
            }

            override fun onAnimationEnd(animation: Animator?) {
                firstSwipeActionDown = true
                isNowBounceSwipeAnim = false
            }
        })

        // Rotates the arrow one full turn per second, decelerating within each turn, until
        // cancelled.
        refreshAnimation.duration = 1000
        refreshAnimation.repeatCount = ValueAnimator.INFINITE
        refreshAnimation.interpolator = DecelerateInterpolator()
        refreshAnimation.addUpdateListener { value ->
            val factor = value.animatedFraction
            arrowImage.rotation = 360 * factor
        }
        refreshAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                isNowRefreshAnim = true
            }

            override fun onAnimationEnd(animation: Animator?) {
                isNowRefreshAnim = false
            }

            // ValueAnimator.cancel calls onAnimationCancel and then onAnimationEnd, so a cancel
            // both zeroes the rotation and clears isNowRefreshAnim.
            override fun onAnimationCancel(animation: Animator?) {
                arrowImage.rotation = 0f
            }
        })
    }

    private fun resolveAttr(attrs: AttributeSet?) {
        // Defaults are no horizontal drag and a white background; the TypedArray is recycled after
        // both reads.
        val ta = context
                .obtainStyledAttributes(attrs, R.styleable.JRefreshHeader)
        mEnableHorizontalDrag = ta.getBoolean(R.styleable.JRefreshHeader_hed_enableHorizontalDrag, false)
        // 设置背景
        setBackgroundColor(ta.getColor(R.styleable.JRefreshHeader_hed_background, Color.WHITE))
        ta.recycle()
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        super.onReleased(refreshLayout, height, maxDragHeight)
        // RIGHT while the drag animation runs means the blob is heading back to the arrow, so that
        // release refreshes too.
        if (mSelection == SELECTION.RIGHT && isNowDragSwipeAnim) {
            // 触发刷新动画
            triggerRefreshAnimation()
        }
        // Released on the arrow side with no drag in progress: collapse any stretch and spin.
        // Released on the right icon, or while sliding toward it, no refresh animation starts.
        if (mSelection == SELECTION.REFRESH && !isNowDragSwipeAnim) {
            // 触发反弹动画
            triggerBounceSwipeAnimation()
            // 触发刷新动画
            triggerRefreshAnimation()
        }
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return mEnableHorizontalDrag
    }

    /**
     * The library reads the return value as the finish-animation duration in milliseconds; 0 asks
     * for none.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        refreshAnimation.cancel()
        return 0
    }

    /**
     * 用户当前选中的是哪边
     */
    fun selectWhichSide(): SELECTION? {
        // While the drag animation runs, mSelection has not flipped yet, so the side being moved
        // toward is returned instead; any other value gives null.
        return if (!isNowDragSwipeAnim)
            mSelection
        else if (mSelection == SELECTION.RIGHT)
            SELECTION.REFRESH
        else if (mSelection == SELECTION.REFRESH)
            SELECTION.RIGHT
        else
            null
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
        super.onHorizontalDrag(percentX, offsetX, offsetMax)
        if (canSwipeNow) {
            // The first call after canSwipeNow turns true anchors the drag at the current offsetX.
            if (firstSwipeActionDown) {
                firstSwipeActionDown = false
                firstActionDownX = offsetX
            }
            if (isNonSwipeAnimationNow) {
                // Example: anchor 100, offsetX 130 gives 60. On the arrow side a leftward drag
                // moves the anchor to the finger, so only rightward travel from there counts; on
                // the right side the reverse holds.
                swipeOffsetX = (offsetX - firstActionDownX) * 2
                if (swipeOffsetX < 0 && mSelection == SELECTION.REFRESH) {
                    firstActionDownX = offsetX
                }
                if (swipeOffsetX > 0 && mSelection == SELECTION.RIGHT) {
                    firstActionDownX = offsetX
                }
            }
        }

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        // 如果没有处于刷新动画中则开始执行下一行
        if (!isNonSwipeAnimationNow) return
        // During a spin the blob and arrow freeze, and the reset at offset 0 below is skipped too.
        if (isNowRefreshAnim) return
        fakeMovePercent = percent
        // 记录当前状态
        val currentCanSwipeStatus = canSwipeNow
        canSwipeNow = percent >= 0.8 && isDragging && mEnableHorizontalDrag
        // True only on the move event in which canSwipeNow flips.
        isBounceStatusChanged = currentCanSwipeStatus !== canSwipeNow
        if (!canSwipeNow && isBounceStatusChanged/* 确保只会触发一次 */) {
            // 触发反弹动画
            triggerBounceSwipeAnimation()
        }
        //刷新箭头的动画
        if (isDragging) {
            // Example: percent 0 gives -180 degrees, 0.4 gives factor 0.5 and -90, and from 0.8 on
            // the arrow rests at 0; the right icon's offset and alpha follow the same factor.
            val factor = 1.25f * percent
            val degree = 180//旋转角度
            arrowImage.rotation = -1 * degree * (1 - Math.min(1f, factor))
            if (moduleMgrImage != null) {
                moduleMgrImage!!.translationX = ConvertUtils.dp2px(-30f) * (1 - Math.min(1f, factor))
            }
            if (moduleMgrImage != null) {
                moduleMgrImage!!.translationY = ConvertUtils.dp2px(10f).toFloat() * (1 - Math.min(1f, factor))
            }
            if (moduleMgrImage != null) {
                moduleMgrImage!!.alpha = Math.min(1f, factor)
            }
        }
        resolveGlobDrag(percent, 0f)
        // Header fully closed: clear all swipe state so the next pull starts on the arrow side.
        if (offset == 0) {
            reset()
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Drawn before super so the blob lies under the icons.
        canvas?.drawPath(mGlobPath, mGlobPaint)
        super.dispatchDraw(canvas)
    }

    /**
     * 进行贝塞尔绘制操作
     *
     * @param vPercent  下拉开始点赞图标变大的操作
     * @param animFactor swipe delta 的百分比
     */
    private fun resolveGlobDrag(vPercent: Float, animFactor: Float) {
        // Maps pull 0.4..0.8 onto 0..1, so no blob below 0.4. Example: icon width 60px at pull 0.6
        // gives factor 0.5 and radius 60 * 0.7 / 2 = 21.
        val factor = Math.max(0f, Math.min(1f, (vPercent - 0.4f) * 2.5f))
        resolveTwoIconCenter()
        // 圆的半径，
        val radius = (if (mSelection === SELECTION.REFRESH)
            arrowImage.width
        else
            moduleMgrImage!!.width) * (1.4f * factor) / 2
        mGlobPath.reset()
        resolveBezierQuadrant(radius, animFactor)
        // start to draw the bezier
        with (mGlobPath) {
            // Traces top, right, bottom, left and back to top; each cubic uses the control point
            // beside its start point, then the one beside its end point.
            moveTo(quad1.axisY.x, quad1.axisY.y)
            cubicTo(quad1.axisYX.x, quad1.axisYX.y,
                    quad1.axisXY.x, quad1.axisXY.y,
                    quad1.axisX.x, quad1.axisX.y)
            cubicTo(quad2.axisXY.x, quad2.axisXY.y,
                    quad2.axisYX.x, quad2.axisYX.y,
                    quad2.axisY.x, quad2.axisY.y)
            cubicTo(quad3.axisYX.x, quad3.axisYX.y,
                    quad3.axisXY.x, quad3.axisXY.y,
                    quad3.axisX.x, quad3.axisX.y)
            cubicTo(quad4.axisXY.x, quad4.axisXY.y,
                    quad4.axisYX.x, quad4.axisYX.y,
                    quad4.axisY.x, quad4.axisY.y)
        }
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        refreshAnimation.cancel()
    }

    /**
     * Swipe animations never overlap: a trigger is ignored while either one runs.
     */
    private fun triggerDragSwipeAnimation() {
        if (isNonSwipeAnimationNow) {
            dragSwipeAnimation.start()
        }
    }

    private fun triggerBounceSwipeAnimation() {
        if (isNonSwipeAnimationNow) {
            bounceSwipeAnimation.start()
        }
    }

    private fun triggerRefreshAnimation() {
        if (!isNowRefreshAnim) {
            refreshAnimation.start()
        }
    }

    /**
     * 依据外圆的半径 和 当前的swipe切换状态 还有 当前的swipe delta offset 进行 bezier path
     *
     * @param radius 外圆的半径
     */
    private fun resolveBezierQuadrant(radius: Float, animFraction: Float) {
        // Stale points from the previous frame are cleared first.
        resetQuadrant()
        // Distance of each control point from its on-axis point along the tangent; with four such
        // cubics the path approximates a circle of the given radius.
        val magic = bezierMagicNum * radius
        // Screen distance between the two icon centres, positive when the right icon lies to the
        // right of the arrow.
        val deltaXMove = mModuleMgrCenter.x - mRefreshCenter.x
        var offset = 0f
        if (mSelection === SELECTION.REFRESH) {
            if (swipeOffsetX > 0) {
                // Example: deltaXMove 300, swipeOffsetX 150, radius 42 gives factor 0.5 and offset
                // 21. Once the swipe exceeds the distance between icons, factor passes 1 and the
                // drag animation starts.
                val factor = Math.abs(swipeOffsetX / deltaXMove)
                offset = radius * factor
                if (!isNowDragSwipeAnim
                        && factor > 1
                ) {
                    triggerDragSwipeAnimation()
                }
            }
            // Only the animation, not the finger, moves the centre; at fraction 1 it reaches the
            // other icon, where the flipped selection then places it.
            mGlobCenter.set(mRefreshCenter)
            if (isNowDragSwipeAnim) {// 越界拖拽动画
                mGlobCenter.x = mGlobCenter.x + deltaXMove * animFraction
            }
        }
        if (mSelection === SELECTION.RIGHT) {
            if (swipeOffsetX < 0) {
                val factor = Math.abs(swipeOffsetX / deltaXMove)
                offset = radius * factor
                if (!isNowDragSwipeAnim
                        && factor > 1
                ) {
                    triggerDragSwipeAnimation()
                }
            }
            mGlobCenter.set(mModuleMgrCenter)
            if (isNowDragSwipeAnim) {// 越界拖拽动画
                mGlobCenter.x = mGlobCenter.x - deltaXMove * animFraction
            }
        }
        // x,y
        quad4.axisY.x = mGlobCenter.x
        quad4.axisY.y = mGlobCenter.y - radius
        // x1,y
        quad4.axisYX.x = mGlobCenter.x - magic
        quad4.axisYX.y = quad4.axisY.y
        // x,y1
        quad4.axisXY.x = mGlobCenter.x - radius
        // Only the left side bulges on the right icon, and only the right side on the arrow, so
        // the blob stretches toward the other icon.
        if (mSelection === SELECTION.RIGHT) {
            quad4.axisXY.x = quad4.axisXY.x - offset
        }
        quad4.axisXY.y = mGlobCenter.y - magic
        // x,y2
        quad4.axisX.x = quad4.axisXY.x
        quad4.axisX.y = mGlobCenter.y
        // 象限3的第一个点的构造
        quad3.axisX.set(quad4.axisX)
        // x,y3
        quad3.axisXY.x = quad3.axisX.x
        quad3.axisXY.y = mGlobCenter.y + magic
        // x1,y
        quad3.axisYX.x = mGlobCenter.x - magic
        quad3.axisYX.y = mGlobCenter.y + radius
        // x,y
        quad3.axisY.x = mGlobCenter.x
        quad3.axisY.y = quad3.axisYX.y
        // 象限 2 的构建
        quad2.axisY.set(quad3.axisY)
        // x2,y
        quad2.axisYX.x = mGlobCenter.x + magic
        quad2.axisYX.y = quad2.axisY.y
        // x,y3
        quad2.axisXY.x = mGlobCenter.x + radius
        if (mSelection === SELECTION.REFRESH) {
            quad2.axisXY.x = quad2.axisXY.x + offset
        }
        quad2.axisXY.y = mGlobCenter.y + magic
        // x,y2
        quad2.axisX.x = quad2.axisXY.x
        quad2.axisX.y = mGlobCenter.y
        // 象限 1 的构建
        quad1.axisX.set(quad2.axisX)
        // x,y1
        quad1.axisXY.x = quad1.axisX.x
        quad1.axisXY.y = mGlobCenter.y - magic
        // x2,y
        quad1.axisYX.x = mGlobCenter.x + magic
        quad1.axisYX.y = mGlobCenter.y - radius
        // 收尾工作
        quad1.axisY.set(quad4.axisY)
    }

    /**
     * 两构图标的中心计算
     */
    private fun resolveTwoIconCenter() {
        // left and top are relative to this view, so the centres match the canvas used in
        // dispatchDraw.
        mRefreshCenter.x = arrowImage.left + arrowImage.width.toFloat() / 2
        mRefreshCenter.y = arrowImage.top + arrowImage.height.toFloat() / 2
        if (moduleMgrImage != null) {
            mModuleMgrCenter.x = moduleMgrImage!!.left + moduleMgrImage!!.width.toFloat() / 2
            mModuleMgrCenter.y = moduleMgrImage!!.top + moduleMgrImage!!.height.toFloat() / 2
        }
    }

    /**
     * 重置状态
     */
    private fun reset() {
        // Does not touch the refresh spin or canSwipeNow; onMoving recomputes canSwipeNow on its
        // next call.
        isNowBounceSwipeAnim = false
        isNowDragSwipeAnim = false
        mSelection = SELECTION.REFRESH
        mGlobPath.reset()
        swipeOffsetX = 0
        firstSwipeActionDown = true
        firstActionDownX = 0
        resetQuadrant()
    }

    /**
     * 重置象限的构成
     */
    private fun resetQuadrant() {
        quad1.reset()
        quad2.reset()
        quad3.reset()
        quad4.reset()
    }

    /**
     * axisY is the on-axis point at top or bottom, axisX the one at left or right; axisYX and
     * axisXY are the control points beside each.
     */
    inner class QuadPoint {
        val axisY = PointF()
        val axisX = PointF()
        val axisYX = PointF()
        val axisXY = PointF()

        fun reset() {
            axisX.set(0f, 0f)
            axisY.set(0f, 0f)
            axisYX.set(0f, 0f)
            axisXY.set(0f, 0f)
        }
    }

    /**
     * 是否没有处于任何 swipe 动画中
     *
     * @return true when neither the drag nor the bounce swipe animation is running
     */
    private val isNonSwipeAnimationNow: Boolean
        get() = !isNowDragSwipeAnim && !isNowBounceSwipeAnim

}
