// Stand-in for flexbox (com.google.android.flexbox): the only flexbox served here,
// com.google.android.flexbox:flexbox:3.0.0, is built on AndroidX (its FlexboxLayoutManager is an
// androidx RecyclerView.LayoutManager), not on the app's android.support RecyclerView.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Lays the adapter's items out as FlexboxLayout does its children: in rows, left to right, each
// item at its own measured size plus its margins, the rows packed at the top and each as tall as
// its tallest item. With FlexWrap.WRAP (the default here) an item that doesn't fit in what is left
// of the row starts a new one. The rows scroll vertically. A full layout measures every item to
// place the rows, which suits the short lists it is used for; only the items in view stay attached.
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int mFlexDirection = FlexDirection.ROW;
    private int mFlexWrap = FlexWrap.WRAP;
    private int mJustifyContent = JustifyContent.FLEX_START;

    // Each item's box, margins included, in content coordinates (before scrolling).
    private final List<Rect> mFrames = new ArrayList<>();
    private int mContentHeight;
    private int mScrollOffset;

    public FlexboxLayoutManager(Context context) {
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

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        mFrames.clear();
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            mContentHeight = 0;
            mScrollOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);

        // Measures each item; it goes back to the scrap, from which fill() takes it again.
        int available = getWidthMode() == View.MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            detachAndScrapView(view, recycler);
            if (mFlexWrap == FlexWrap.WRAP && left > getPaddingLeft()
                    && left - getPaddingLeft() + width > available) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            mFrames.add(new Rect(left, top, left + width, top + height));
            left += width;
            rowHeight = Math.max(rowHeight, height);
        }
        mContentHeight = top + rowHeight + getPaddingBottom();

        mScrollOffset = Math.max(0, Math.min(mScrollOffset, maxScrollOffset()));
        fill(recycler);
    }

    private int maxScrollOffset() {
        return Math.max(0, mContentHeight - getHeight());
    }

    // Without a height to fill (measured with an unspecified height), every item is laid out.
    private boolean inView(Rect frame) {
        if (getHeightMode() == View.MeasureSpec.UNSPECIFIED) {
            return true;
        }
        return frame.bottom - mScrollOffset > 0 && frame.top - mScrollOffset < getHeight();
    }

    // Recycles the attached items that have left the view and lays out those in view that are
    // not attached yet.
    private void fill(RecyclerView.Recycler recycler) {
        boolean[] attached = new boolean[mFrames.size()];
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position < 0 || position >= mFrames.size() || !inView(mFrames.get(position))) {
                removeAndRecycleView(child, recycler);
            } else {
                attached[position] = true;
            }
        }
        for (int i = 0; i < mFrames.size(); i++) {
            Rect frame = mFrames.get(i);
            if (attached[i] || !inView(frame)) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, frame.left, frame.top - mScrollOffset,
                    frame.right, frame.bottom - mScrollOffset);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(mScrollOffset + dy, maxScrollOffset()));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        offsetChildrenVertical(-consumed);
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mScrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return Math.max(mContentHeight, getHeight());
    }

    // An item's size and margins; nothing more of a flex item is used.
    public static class LayoutParams extends RecyclerView.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
