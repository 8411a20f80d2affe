package com.torvelia.library.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager whose height follows the page on screen. The adapter registers each page view under
 * its position, and adjustHeight(position) sets the pager's height to that page's height.
 */
public class AutoFitHeightViewPager extends ViewPager {

    private final SparseArray<View> pageViews = new SparseArray<>();

    public AutoFitHeightViewPager(Context context) {
        super(context);
    }

    public AutoFitHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later view registered under the same position replaces the earlier one.
     */
    public void registerPageView(View view, int position) {
        pageViews.put(position, view);
    }

    /**
     * Measures the page registered under position at the pager's width and makes the pager that
     * tall. Does nothing when no page is registered there.
     */
    public void adjustHeight(int position) {
        View page = pageViews.get(position);
        if (page == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        page.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = page.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setLayoutParams(params);
    }
}
