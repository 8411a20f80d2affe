// Stand-in for WheelView (com.contrarywind): com.contrarywind:wheelview was published on JCenter only,
// which no registry here serves.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

// Shows the adapter's items as rows, the current one in the middle between two lines. Dragging
// moves the rows; on release the row nearest the middle becomes the current item. Non-cyclic
// wheels stop at the first and last item, cyclic ones wrap around.
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 7;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final float mRowHeight;
    private WheelAdapter mAdapter;
    private boolean mCyclic = true;
    private int mCurrentItem;
    private float mOffset;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRowHeight = 40 * density;
        mTextPaint.setTextSize(18 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFD5D5D5);
        mLinePaint.setStrokeWidth(density);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mOffset = 0;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = itemCount();
        if (count == 0) return 0;
        return mCyclic ? ((mCurrentItem % count) + count) % count : Math.max(0, Math.min(mCurrentItem, count - 1));
    }

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (VISIBLE_ROWS * mRowHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mRowHeight / 2, getWidth(), centerY - mRowHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mRowHeight / 2, getWidth(), centerY + mRowHeight / 2, mLinePaint);
        int count = itemCount();
        if (count == 0) return;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        int half = VISIBLE_ROWS / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = mCurrentItem + row;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + row * mRowHeight + mOffset;
            mTextPaint.setColor(row == 0 && mOffset == 0 ? Color.BLACK : Color.GRAY);
            Object item = mAdapter.getItem(index);
            canvas.drawText(item == null ? "" : item.toString(), getWidth() / 2f, y + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Whole rows dragged past the middle change the current item (down shows earlier items).
                while (mOffset >= mRowHeight / 2 && (mCyclic || mCurrentItem > 0)) {
                    mCurrentItem--;
                    mOffset -= mRowHeight;
                }
                while (mOffset <= -mRowHeight / 2 && (mCyclic || mCurrentItem < itemCount() - 1)) {
                    mCurrentItem++;
                    mOffset += mRowHeight;
                }
                invalidate();
                return true;
            // Release or cancel only snaps to the row nearest the middle, which the move loops
            // have already made current; the library also keeps scrolling with inertia after a
            // fling, which this stub never does.
            default:
                mOffset = 0;
                mCurrentItem = getCurrentItem();
                invalidate();
                return true;
        }
    }
}
