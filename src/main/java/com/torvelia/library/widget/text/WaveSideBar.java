/*
 * Draws a vertically centred column of fixed-height labels and maps touch positions back to them.
 * selectedIndex points into indexItems, with -1 meaning none; adding or removing an item looks the
 * selected label up again afterwards so the highlight stays on the same text. A touch reports a
 * label to the listener only on entering a different row, whereas setSelectItem moves the
 * highlight silently.
 */
package com.torvelia.library.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index bar (for example 我, A, B, C ...). Touching or sliding over an item selects it
 * and reports it to the listener; the selected item is drawn on a filled circle.
 */
public class WaveSideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFFFAB300;

    private final List<String> indexItems = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both the row height and the bar's preferred width, so the selection circle fills one row
     * exactly.
     */
    private final int itemHeight = ConvertUtils.dp2px(18);
    private OnSelectIndexItemListener listener;
    private int selectedIndex = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ConvertUtils.sp2px(11));
        selectedPaint.setColor(SELECTED_COLOR);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all items and clears the selection.
     */
    public void setmIndexItems(List<String> items) {
        indexItems.clear();
        indexItems.addAll(items);
        selectedIndex = -1;
        requestLayout();
        invalidate();
    }

    /**
     * Marks item as selected without calling the listener. An item not in the bar clears the
     * selection.
     */
    public void setSelectItem(String item) {
        selectedIndex = indexItems.indexOf(item);
        invalidate();
    }

    public boolean hasIndexItem(String item) {
        return indexItems.contains(item);
    }

    /**
     * A single letter goes before the first letter that sorts after it, or to the end; any other
     * item (such as 我) goes to the top.
     */
    public void addIndexItem(String item) {
        // Non-letters go to index 0, so the newest one ends up first: adding 我 then # gives #, 我.
        int position = 0;
        if (isLetter(item)) {
            position = indexItems.size();
            for (int i = 0; i < indexItems.size(); i++) {
                String existing = indexItems.get(i);
                // Ordering is by character code, so uppercase sorts before lowercase; inserting C
                // into 我, A, B, D stops at D and gives 我, A, B, C, D.
                if (isLetter(existing) && existing.compareTo(item) > 0) {
                    position = i;
                    break;
                }
            }
        }
        // The selected label is read before the insert shifts positions, so a selected B stays
        // selected after A is inserted ahead of it.
        String selected = selectedIndex >= 0 ? indexItems.get(selectedIndex) : null;
        indexItems.add(position, item);
        selectedIndex = indexItems.indexOf(selected);
        requestLayout();
        invalidate();
    }

    public void removeIndexItem(String item) {
        String selected = selectedIndex >= 0 ? indexItems.get(selectedIndex) : null;
        indexItems.remove(item);
        // Removing the selected label itself leaves -1 unless an equal copy remains in the list.
        selectedIndex = indexItems.indexOf(selected);
        requestLayout();
        invalidate();
    }

    private static boolean isLetter(String item) {
        // The < 128 test limits this to ASCII letters, so a single 我 counts as a non-letter.
        return item != null && item.length() == 1 && Character.isLetter(item.charAt(0)) && item.charAt(0) < 128;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(itemHeight + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * indexItems.size() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * The items are stacked in the vertical centre of the view.
     */
    private float itemsTop() {
        // Negative when the view is shorter than the rows need, so the rows overflow both edges
        // equally.
        return (getHeight() - itemHeight * indexItems.size()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float top = itemsTop();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this puts the midpoint between ascent and descent on the row's
        // centre, centring the glyphs vertically.
        float baselineOffset = itemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < indexItems.size(); i++) {
            float itemTop = top + i * itemHeight;
            if (i == selectedIndex) {
                canvas.drawCircle(centerX, itemTop + itemHeight / 2f, itemHeight / 2f, selectedPaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(TEXT_COLOR);
            }
            canvas.drawText(indexItems.get(i), centerX, itemTop + baselineOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // floor keeps touches above the first row negative, where a plain cast would turn
                // -0.5 into 0; with top 100 and 18px rows, y 127 gives 27 / 18 = 1.5, so row 1.
                int index = (int) Math.floor((event.getY() - itemsTop()) / itemHeight);
                if (index >= 0 && index < indexItems.size() && index != selectedIndex) {
                    selectedIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onSelectIndexItem(indexItems.get(index));
                    }
                }
                // Claiming ACTION_DOWN is what keeps the following move events coming to this
                // view.
                return true;
            default:
                return true;
        }
    }
}
