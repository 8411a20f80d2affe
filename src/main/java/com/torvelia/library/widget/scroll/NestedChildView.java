/*
 * Lets a LinearLayout scroll its own content, measured at unbounded height, in response to
 * vertical drags while acting as a nested-scrolling child, so a parent can consume movement first.
 * Touches reach it through interception and onTouchEvent, or from outside through
 * handleTouchEventAlt. Both paths turn each move into a raw-Y delta for scrollByDelta and share
 * the scroll offset, limit and velocity state. scrollByDelta offers upward movement to the parent
 * before scrolling this view; for downward movement it unwinds this view's own scroll before
 * passing anything on. On up or cancel a fast enough last velocity is offered to the parent as a
 * pre-fling, and the nested scroll is stopped.
 */
package com.torvelia.library.widget.scroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.torvelia.library.R;

public class NestedChildView extends LinearLayout implements NestedScrollingChild {
    private NestedScrollingChildHelper mScrollingChildHelper;
    /**
     * Reused output array; index 1 holds the Y distance the parent consumed in a pre-scroll.
     */
    private int[] consumedScroll = new int[2];
    private int[] offsetInWindow = new int[2];
    /**
     * Zero at the top and negative as the content scrolls up; its negation is how far this view
     * has scrolled itself.
     */
    private int scrollOffset = 0;
    /**
     * Content height minus visible height, reset on each down or intercepted drag; for a view 800
     * px tall with 1200 px of content it is 400.
     */
    private int maxScrollDistance = 0;
    private int baseHeight = 0;
    private int maxFlingVelocity = 0;
    private int minFlingVelocity = 0;
    /**
     * Together with refreshSupported, lets a downward drag at the top go uncaptured.
     */
    private boolean childHidesHead = false;
    private boolean refreshSupported = false;
    private VelocityTracker mVelocityTracker = null;
    private InterceptChildDetector childDetector;
    private int mTouchSlop = 0;
    private boolean isDragging = false;
    /**
     * Local Y of the down, used only for the touch-slop check in interception.
     */
    private int lastY;
    private int velocityY = 0;
    /**
     * Set when a second pointer is seen, and cleared after one large jump in delta is skipped.
     */
    private boolean multiTouch = false;
    private int lastDeltaY = 0;
    private float lastRawY;

    /**
     * Separate copies for handleTouchEventAlt, so its deltas are measured from its own last event.
     */
    private float lastRawYAlt = 0;
    private int lastDeltaYAlt = 0;
    private boolean multiTouchAlt = false;

    public NestedChildView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NestedChildLayout);
            childHidesHead = ta.getBoolean(R.styleable.NestedChildLayout_is_child_hide_head, false);
            refreshSupported = ta.getBoolean(R.styleable.NestedChildLayout_is_refresh_support, false);
            ta.recycle();
        }
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Visible height from the normal measure pass, taken before the unbounded pass below
        // replaces the measured height.
        baseHeight = getMeasuredHeight();
        // measure again with unbounded height so the content may be taller than the view
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Reset on every call, so interception happens only on the move that passes the slop and
        // the other checks.
        isDragging = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(lastY - ev.getY()) >= mTouchSlop) {
                    // A downward drag with this view at its top is not captured when both flags
                    // are set, leaving it to the children.
                    if (ev.getY() - lastY > 0 && getScrollY() <= 0 && childHidesHead && refreshSupported) {
                        return result;
                    } else {
                        isDragging = true;
                    }
                }
                break;
            default:
                break;
        }

        if (isDragging) {
            // The intercepted down never reaches onTouchEvent, so the limit and baseline are set
            // here, and the first delta is measured from this move.
            maxScrollDistance = getMeasuredHeight() - baseHeight;
            lastRawY = ev.getRawY();
            startNestedScroll(View.SCROLL_AXIS_HORIZONTAL);
            result = true;
        } else {
            result = super.onInterceptTouchEvent(ev);
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Obtained lazily and recycled only when the view is detached.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                maxScrollDistance = getMeasuredHeight() - baseHeight;
                lastRawY = event.getRawY();
                startNestedScroll(View.SCROLL_AXIS_HORIZONTAL);
                break;

            case MotionEvent.ACTION_MOVE:

                if (event.getPointerCount() >= 2) {
                    multiTouch = true;
                }
                int newY = (int) event.getRawY();
                int deltaY = (int) (newY - lastRawY);

                lastRawY = newY;
                // With the multi-touch flag set, a delta more than 20 px larger than the last one
                // is skipped once: a last delta of 5 and a new delta of 40 gives 35, so no scroll.
                if (multiTouch && (Math.abs(deltaY) - Math.abs(lastDeltaY) > 20)) {
                    multiTouch = false;
                } else {
                    scrollByDelta(deltaY);
                }
                lastDeltaY = deltaY;
                mVelocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, capped at the system maximum fling
                // velocity.
                mVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // A zero reading keeps the previous velocity.
                if (mVelocityTracker.getYVelocity() != 0) {
                    velocityY = (int) mVelocityTracker.getYVelocity();
                }

                clearVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Only a velocity above the system minimum is offered to the parent as a
                // pre-fling; this view does not fling itself.
                if (Math.abs(velocityY) > minFlingVelocity) {
                    dispatchNestedPreFling(0, velocityY);
                }
                velocityY = 0;

                stopNestedScroll();
                break;
            default:
                break;
        }
        // Always true, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private void clearVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }

    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }


    /**
     * 配置子View滚动行为的方法
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }


    /**
     * 是否启用嵌套滚动
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    /**
     * 开始滚动事件
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return mScrollingChildHelper.startNestedScroll(axes);
    }


    /**
     * 停止滚动事件
     */
    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }

    /**
     * 判断是否存在嵌套滚动的父View
     */
    @Override
    public boolean hasNestedScrollingParent() {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * 分发预滚动事件
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }


    /**
     * 快速滑动事件
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * 预快速滑动事件
     */
    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The helper stops any nested scroll in progress before the tracker is recycled.
        mScrollingChildHelper.onDetachedFromWindow();
        releaseVelocityTracker();
    }

    /**
     * Upward moves (negative delta) go to the parent's pre-scroll first, and what is left scrolls
     * this view while it is short of maxScrollDistance: offset -100, delta -30 and the parent
     * consuming -10 leaves -20, scrolls 20 px and makes the offset -120.
     */
    private void scrollByDelta(int deltaY) {
        if (deltaY < 0) {
            if (dispatchNestedPreScroll(0, deltaY, consumedScroll, offsetInWindow)) {
                deltaY -= consumedScroll[1];
            }
            if (-scrollOffset < maxScrollDistance) {
                scrollBy(0, -deltaY);
                scrollOffset += deltaY;
            }

        } else {
            // A downward move first undoes this view's own scroll: offset -50 and delta 80 gives
            // 30, so it scrolls back 50 px to the top and sets 0; offset -50 and delta 20 gives
            // -30 and scrolls back 20 px.
            if (scrollOffset < 0) {
                int diff = scrollOffset;
                scrollOffset += deltaY;
                if (scrollOffset >= 0) {
                    scrollBy(0, diff);
                    scrollOffset = 0;
                } else {
                    scrollBy(0, -deltaY);
                }
            } else {
                // At the top the whole delta is offered to the parent, and what it consumes is not
                // read.
                dispatchNestedPreScroll(0, deltaY, consumedScroll, offsetInWindow);
            }
        }
    }


    /**
     * Only stored; the interface declares no methods.
     */
    public void setChildDetector(InterceptChildDetector childDetector) {
        this.childDetector = childDetector;
    }

    /**
     * handles a touch event forwarded from outside, with its own tracking state
     */
    public void handleTouchEventAlt(MotionEvent event){
        if(mVelocityTracker==null){
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Same steps as onTouchEvent, with its own last-position and multi-touch fields, while
        // scrollOffset, maxScrollDistance, velocityY and the tracker are shared with it.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                maxScrollDistance = getMeasuredHeight()-baseHeight;
                lastRawYAlt = event.getRawY();
                startNestedScroll(SCROLL_AXIS_HORIZONTAL);
                break;
            case MotionEvent.ACTION_MOVE:
                if(event.getPointerCount()>=2){
                    multiTouchAlt = true;
                }

                int newY = (int)event.getRawY();
                int deltaY = (int)(newY-lastRawYAlt);
                lastRawYAlt = newY;
                if(multiTouchAlt && (Math.abs(deltaY)-Math.abs(lastDeltaYAlt)>20)){
                    multiTouchAlt = false;
                }else{
                    scrollByDelta(deltaY);
                }

                lastDeltaYAlt = deltaY;
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000,maxFlingVelocity);
                if(mVelocityTracker.getYVelocity()!=0){
                    velocityY = (int)mVelocityTracker.getYVelocity();
                }
                clearVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(Math.abs(velocityY)>minFlingVelocity){
                    dispatchNestedPreFling(0,velocityY);
                }
                velocityY = 0;
                stopNestedScroll();
                break;
            default:
                break;
        }
    }
    public interface InterceptChildDetector{

    }
}
