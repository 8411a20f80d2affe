// Stand-in for PageIndicatorView (com.rd): com.romandanylyk:pageindicatorview is not served by the
// registries here.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

// Draws count dots in a row, the selected one filled white and the others faint. The selection
// follows the ViewPager named by the layout attribute piv_viewPager (found in the view tree once
// attached); the attribute has to be declared in the app's res for aapt to accept it.
public class PageIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private final int mViewPagerId;
    private int mCount;
    private int mSelection;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 8 * density;
        int viewPagerId = View.NO_ID;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("piv_viewPager".equals(attrs.getAttributeName(i))) {
                viewPagerId = attrs.getAttributeResourceValue(i, View.NO_ID);
            }
        }
        mViewPagerId = viewPagerId;
    }

    // Kotlin callers write "count = n", which needs the getter too.
    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
        if (mSelection >= count) mSelection = Math.max(0, count - 1);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View pager = mViewPagerId == View.NO_ID ? null : getRootView().findViewById(mViewPagerId);
        if (pager instanceof ViewPager) {
            ((ViewPager) pager).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mSelection = position;
                    invalidate();
                }
            });
            mSelection = ((ViewPager) pager).getCurrentItem();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing;
        float x = (getWidth() - rowWidth) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelection ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}
