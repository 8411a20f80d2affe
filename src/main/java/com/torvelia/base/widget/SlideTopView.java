/*
 * Lets the user drag the whole layout vertically and dismisses its Activity when the drag goes far
 * enough. onInterceptTouchEvent takes the gesture from the children once the finger has moved more
 * than 150 raw pixels from where it went down. onTouchEvent then moves the view through
 * translationY and, on release, animates it back to 0 or off the top of the screen. lastY is
 * shared by both handlers, and animateTranslation finishes the Activity when its target is not 0.
 * setIsSlideFinish(false) passes every event to LinearLayout unchanged.
 */
package com.torvelia.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;

public class SlideTopView extends LinearLayout {

    private float lastY, currentY;
    private float downY;
    /**
     * Read once at construction; the dismiss threshold and the off-screen target are both derived
     * from it.
     */
    private int screenHeight;

    private AccelerateDecelerateInterpolator interpolator;
    private boolean slideEnabled = true;

    public SlideTopView(Context context) {
        super(context);
        init(context);
    }

    public SlideTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        screenHeight = ScreenUtils.getScreenHeight();
    }

    public void setIsSlideFinish(boolean isSlide) {
        this.slideEnabled = isSlide;
    }

    /*
    * 退出的前提是当前位移距离要足够大
    * */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slideEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        boolean handled = false;
        /*
        * DOWN事件的时候记录y,拖动滑动的距离超过一定值后消耗该事件。
        *
        * */
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // lastY is set here because a child may consume the DOWN, and then onTouchEvent
                // never sees it. After interception, the first MOVE shifts the view by the whole
                // distance from the down point, which keeps the view under the finger.
                lastY = event.getRawY();
                downY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the distance stable while the view itself is
                // translated.
                if (Math.abs(event.getRawY() - downY) > 150) {
                    return true;
                }
                break;
        }
        handled = super.onInterceptTouchEvent(event);
        return handled;
    }

    /*
    * 处理事件
    * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideEnabled) {
            return super.onTouchEvent(event);
        }
        boolean handled = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                currentY = event.getRawY();
                float translationY = getTranslationY();
                // Adds the finger's movement since the last event. Raw Y is used because
                // view-relative Y would change as the view moves.
                translationY += currentY - lastY;
                setTranslationY(translationY);
                lastY = currentY;
                break;

            case MotionEvent.ACTION_UP:
                float ty = getTranslationY();
                // 未达到退出条件的反弹回去
                if (Math.abs(ty) < screenHeight / 5) {
                    animateTranslation(ty, 0);
                } else {
                    // 滑动距离大于一定值后要finish掉该页面
                    animateTranslation(ty, -screenHeight);
                }

                break;
        }

        handled |= super.onTouchEvent(event);

        return handled;
    }

    /*
    *  目标位置不为0时，动画结束后finish
    * */
    private void animateTranslation(float from, final float to) {
        // Animates the translationY property by name over 100 ms with accelerate-decelerate
        // easing; the interpolator is created once and reused.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", from, to);
        if (interpolator == null) {
            interpolator = new AccelerateDecelerateInterpolator();
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(100);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the dismiss animation, whose target is -screenHeight, finishes the
                // Activity; the context is cast to Activity for this.
                if (0 != to) {
                    ((Activity) getContext()).finish();
                }

            }
        });
        animator.start();
    }
}
