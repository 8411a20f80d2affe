/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a Lottie animation. The layout calls
 * onStartAnimator when refreshing begins, which loads and plays the animation, and onFinish stops
 * it and shows a static icon. Every constructor inflates the layout and finds the icon view, so
 * ivRefreshIcon is set before any callback runs. Drag, release and state callbacks do nothing, so
 * the header only moves with the content.
 */
package com.torvelia.base.indicator;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.torvelia.base.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class JRefreshPointHeader extends LinearLayout implements RefreshHeader {

    /**
     * The only view the callbacks touch, switched between the Lottie animation and a static
     * drawable.
     */
    private LottieAnimationView ivRefreshIcon;

    public JRefreshPointHeader(Context context) {
        super(context);
        init(context);
    }

    public JRefreshPointHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JRefreshPointHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public JRefreshPointHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Inflates with this as parent and attaches, so the layout's views become children of this
     * LinearLayout.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_point_header, this);

        ivRefreshIcon = findViewById(R.id.iv_refresh_icon);

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        ivRefreshIcon.setAnimation(R.raw.refresh);
        // Lottie replays up to 100 times after the first run, so a very long refresh ends with the
        // animation stopped before onFinish.
        ivRefreshIcon.setRepeatCount(100);
        ivRefreshIcon.playAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returning 0 asks the refresh layout for no extra delay before closing the header; the
        // static icon replaces the animation at once.
        ivRefreshIcon.cancelAnimation();
        ivRefreshIcon.setImageResource(R.drawable.ic_shuaxin);
        return 0;
    }


    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        switch (newState) {
            case None:

                break;
            case PullDownToRefresh:
                break;
            case Refreshing:
                break;
            case ReleaseToRefresh:
                break;
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide in along with the content rather than stay fixed behind
        // it.
        return SpinnerStyle.Translate;
    }


    @Override
    public void setPrimaryColors(int... colors) {

    }
}
