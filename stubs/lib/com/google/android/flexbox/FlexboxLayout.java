// Stand-in for flexbox (com.google.android.flexbox): the only flexbox served here,
// com.google.android.flexbox:flexbox:3.0.0, is built on AndroidX, not on the app's android.support.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

// Lays its children out in rows, left to right, each child keeping its own measured size plus its
// margins and the rows packed at the top. With FlexWrap.WRAP a child that doesn't fit in what is
// left of the row starts a new one; with FlexWrap.NOWRAP (the default) all stay in one row. A row
// is as tall as its tallest child; the layout is as tall as its rows. With SHOW_DIVIDER_MIDDLE the
// vertical divider's width is put between the children of a row, and the horizontal divider's
// height between the rows, and both are drawn there.
public class FlexboxLayout extends ViewGroup {

    public static final int SHOW_DIVIDER_NONE = 0;
    public static final int SHOW_DIVIDER_MIDDLE = 2;

    private int mFlexDirection = FlexDirection.ROW;
    private int mFlexWrap = FlexWrap.NOWRAP;
    private int mJustifyContent = JustifyContent.FLEX_START;
    private int mShowDivider = SHOW_DIVIDER_NONE;
    private Drawable mDividerDrawableVertical;
    private Drawable mDividerDrawableHorizontal;

    // The rows found by the last measure: each is {index of its first child, index past its last
    // child, top, height}, the top counted from the layout's top edge.
    private final List<int[]> mRows = new ArrayList<>();

    public FlexboxLayout(Context context) {
        this(context, null);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Of the library's layout attributes only app:flexWrap is read, the one the app's layouts give
    // (declared in the app's res for aapt to accept it).
    public FlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("flexWrap".equals(attrs.getAttributeName(i))) {
                mFlexWrap = attrs.getAttributeIntValue(i, FlexWrap.NOWRAP);
            }
        }
    }

    public int getFlexDirection() {
        return mFlexDirection;
    }

    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
        requestLayout();
    }

    public int getFlexWrap() {
        return mFlexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    public int getJustifyContent() {
        return mJustifyContent;
    }

    public void setJustifyContent(int justifyContent) {
        mJustifyContent = justifyContent;
        requestLayout();
    }

    public int getShowDivider() {
        return mShowDivider;
    }

    public void setShowDivider(int showDivider) {
        mShowDivider = showDivider;
        requestLayout();
    }

    public Drawable getDividerDrawableVertical() {
        return mDividerDrawableVertical;
    }

    // Drawn between the children of a row; its intrinsic width spaces them.
    public void setDividerDrawableVertical(Drawable divider) {
        mDividerDrawableVertical = divider;
        setWillNotDraw(mDividerDrawableVertical == null && mDividerDrawableHorizontal == null);
        requestLayout();
    }

    public Drawable getDividerDrawableHorizontal() {
        return mDividerDrawableHorizontal;
    }

    // Drawn between the rows; its intrinsic height spaces them.
    public void setDividerDrawableHorizontal(Drawable divider) {
        mDividerDrawableHorizontal = divider;
        setWillNotDraw(mDividerDrawableVertical == null && mDividerDrawableHorizontal == null);
        requestLayout();
    }

    private int dividerWidth() {
        if ((mShowDivider & SHOW_DIVIDER_MIDDLE) == 0 || mDividerDrawableVertical == null) {
            return 0;
        }
        return Math.max(0, mDividerDrawableVertical.getIntrinsicWidth());
    }

    private int dividerHeight() {
        if ((mShowDivider & SHOW_DIVIDER_MIDDLE) == 0 || mDividerDrawableHorizontal == null) {
            return 0;
        }
        return Math.max(0, mDividerDrawableHorizontal.getIntrinsicHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // With no width given, the row never fills, as with NOWRAP.
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        int dividerWidth = dividerWidth();
        int dividerHeight = dividerHeight();

        mRows.clear();
        int rowStart = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int rowItems = 0;
        int top = getPaddingTop();
        int widest = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (mFlexWrap == FlexWrap.WRAP && rowItems > 0
                    && rowWidth + dividerWidth + width > available) {
                mRows.add(new int[]{rowStart, i, top, rowHeight});
                widest = Math.max(widest, rowWidth);
                top += rowHeight + dividerHeight;
                rowStart = i;
                rowWidth = 0;
                rowHeight = 0;
                rowItems = 0;
            }
            rowWidth += (rowItems > 0 ? dividerWidth : 0) + width;
            rowHeight = Math.max(rowHeight, height);
            rowItems++;
        }
        int contentHeight = 0;
        if (rowItems > 0) {
            mRows.add(new int[]{rowStart, count, top, rowHeight});
            widest = Math.max(widest, rowWidth);
            contentHeight = top + rowHeight - getPaddingTop();
        }
        setMeasuredDimension(
                resolveSize(Math.max(widest + horizontalPadding, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(contentHeight + verticalPadding, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int dividerWidth = dividerWidth();
        for (int[] row : mRows) {
            int left = getPaddingLeft();
            boolean first = true;
            for (int i = row[0]; i < row[1]; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (!first) {
                    left += dividerWidth;
                }
                first = false;
                int childLeft = left + lp.leftMargin;
                int childTop = row[2] + lp.topMargin;
                child.layout(childLeft, childTop,
                        childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dividerWidth = dividerWidth();
        int dividerHeight = dividerHeight();
        for (int r = 0; r < mRows.size(); r++) {
            int[] row = mRows.get(r);
            if (dividerWidth > 0) {
                View previous = null;
                for (int i = row[0]; i < row[1]; i++) {
                    View child = getChildAt(i);
                    if (child == null || child.getVisibility() == GONE) {
                        continue;
                    }
                    if (previous != null) {
                        int left = previous.getRight() + ((LayoutParams) previous.getLayoutParams()).rightMargin;
                        mDividerDrawableVertical.setBounds(left, row[2], left + dividerWidth, row[2] + row[3]);
                        mDividerDrawableVertical.draw(canvas);
                    }
                    previous = child;
                }
            }
            if (dividerHeight > 0 && r > 0) {
                int bottom = row[2];
                mDividerDrawableHorizontal.setBounds(getPaddingLeft(), bottom - dividerHeight,
                        getWidth() - getPaddingRight(), bottom);
                mDividerDrawableHorizontal.draw(canvas);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    // A child's size and margins; nothing more of a flex item is used.
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        // Keeps the margins when the source has them (e.g. a MarginLayoutParams passed to addView).
        LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }
    }
}
