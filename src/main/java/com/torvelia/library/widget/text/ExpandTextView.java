/*
 * Shows text that can collapse to a set number of lines and expand on click, with an animated
 * height change. On measure, layoutText splits the source text into per-line records with a
 * StaticLayout. It also works out the collapsed and expanded heights, the trimmed last line with
 * its ellipsis, and whether toggle icons show. onDraw paints the visible lines from those records.
 * onClick switches visibleLines and animates between the two heights through the viewHeight
 * property, whose setter stores currentHeight and requests a layout. The needsLayout flag, set by
 * setSourceText, makes onMeasure redo the line split once for each new text.
 */
package com.torvelia.library.widget.text;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torvelia.library.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandTextView extends AppCompatTextView implements View.OnClickListener {

    /**
     * Height that onMeasure applies on every pass after the first layout; the height animation
     * changes it frame by frame.
     */
    private int currentHeight;
    private int expandedHeight;
    private int collapsedHeight;
    private TextPaint textPaint;

    private String sourceText;
    private List<LineText> lineTexts = new ArrayList<>();
    /**
     * Number of line records drawn: collapsedLines when collapsed, the full line count when
     * expanded.
     */
    private int visibleLines;
    private int collapsedLines;
    /**
     * The showLines value as configured, kept so each new text is clamped against it rather than
     * against an earlier clamp.
     */
    private int maxCollapsedLines;

    private boolean showEllipsis = false;
    private boolean showIcon = false;
    private boolean needsLayout = true;
    private String ellipsisText;
    /**
     * Last collapsed line as drawn, trimmed to leave room for ellipsisText and the icon when
     * needed.
     */
    private String ellipsisLine;

    private int iconWidth;
    private int iconHeight;
    private int animDuration;
    private int iconPaddingLeft;

    private Drawable expandDrawable;
    private Drawable shrinkDrawable;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextView);
        // -1 means no limit. layoutText clamps it to the line count of each new text, starting
        // from the configured value kept in maxCollapsedLines.
        collapsedLines = typedArray.getInt(R.styleable.ExpandTextView_showLines, -1);
        maxCollapsedLines = collapsedLines;
        animDuration = typedArray.getInt(R.styleable.ExpandTextView_animDuration, 300);

        // Defaults are in pixels, so without attributes the icon is 14 by 14 px.
        iconWidth = typedArray.getDimensionPixelSize(R.styleable.ExpandTextView_drawableWidth, 14);
        iconHeight = typedArray.getDimensionPixelSize(R.styleable.ExpandTextView_drawableHeight, 14);

        expandDrawable = typedArray.getDrawable(R.styleable.ExpandTextView_expandDrawable);
        iconPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.ExpandTextView_drawablePaddingLeft, 0);

        expandDrawable = typedArray.getDrawable(R.styleable.ExpandTextView_expandDrawable);
        shrinkDrawable = typedArray.getDrawable(R.styleable.ExpandTextView_shrinkDrawable);
        ellipsisText = typedArray.getString(R.styleable.ExpandTextView_ellipsisText);
        if (TextUtils.isEmpty(ellipsisText)) {
            ellipsisText = "...";
        }
        typedArray.recycle();

        // Initial text comes from the XML text attribute; setSourceText replaces it later.
        sourceText = getText().toString();
        textPaint = getPaint();
    }

    public void setSourceText(String text) {
        // Null or empty text is ignored, keeping the previous text and layout.
        if (!TextUtils.isEmpty(text)) {
            sourceText = text;
            needsLayout = true;
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing extra is drawn until layoutText has produced line records.
        if (lineTexts.size() == 0) return;

        for (int i = 0; i < visibleLines; ++i) {
            LineText lb = lineTexts.get(i);
            // Every visible line except the last is drawn as is; the last one depends on the
            // collapsed or expanded state.
            if (i < visibleLines - 1) {
                canvas.drawText(lb.getText(), getPaddingLeft(), lb.getBaseline(), textPaint);
            } else if (visibleLines == collapsedLines && collapsedLines < lineTexts.size()) {
                if (showEllipsis) {
                    canvas.drawText(ellipsisLine, getPaddingLeft(), lb.getBaseline(), textPaint);
                }
                if (showIcon) {
                    int left = getWidth() - iconWidth - getPaddingRight()
                            - (int) textPaint.getTextSize() / 2;
                    int top = getHeight() - iconHeight - getPaddingBottom() - lb.getPaddingBottom();
                    Bitmap bm = scaleDrawableToBitmap(shrinkDrawable, iconWidth, iconHeight);
                    canvas.drawBitmap(bm, left, top, null);
                }
            } else if (visibleLines == lineTexts.size()) {
                canvas.drawText(lb.getText(), getPaddingLeft(), lb.getBaseline(), textPaint);
                if (showIcon) {
                    int left = getWidth() - (int) textPaint.getTextSize() / 2 - iconWidth - getPaddingRight();
                    int top = getHeight() - iconHeight - getPaddingBottom() - lb.getPaddingBottom();
                    Bitmap bm = scaleDrawableToBitmap(expandDrawable, iconWidth, iconHeight);
                    canvas.drawBitmap(bm, left, top, null);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The first pass after a text change lays out the lines and animates from 0 to the new
        // height. Later passes, including those requested by each animation frame, just force the
        // height to currentHeight.
        if (needsLayout && !TextUtils.isEmpty(sourceText)) {
            needsLayout = false;
            layoutText(sourceText, width);
            animateHeight(0, currentHeight);
        } else {
            setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(currentHeight,
                    MeasureSpec.EXACTLY));
        }
    }

    private synchronized void layoutText(String text, int viewWidth) {
        // Lines break at the content width, which is the view width minus horizontal padding, with
        // no extra line spacing.
        StaticLayout layout = new StaticLayout(text, textPaint,
                viewWidth - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, true);

        int lineCount = layout.getLineCount();
        // Clamps the limit to the actual line count: with showLines 3 and 5 lines the view
        // collapses to 3 lines; with 2 lines, or showLines -1, all lines stay visible.
        collapsedLines = (maxCollapsedLines == -1 || maxCollapsedLines > lineCount) ? lineCount
                : maxCollapsedLines;
        collapsedHeight = 0;
        expandedHeight = 0;
        int height = 0;
        List<LineText> texts = new ArrayList<>();
        for (int i = 0; i < lineCount; ++i) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            LineText lineBuilder = new LineText();
            lineBuilder.setPaddingTop(layout.getTopPadding());
            lineBuilder.setPaddingBottom(layout.getBottomPadding());
            lineBuilder.setStartIndex(start);
            // The end index is stored inclusive, one less than the layout's exclusive line end.
            lineBuilder.setEndIndex(end - 1);
            lineBuilder.setText(text.substring(start, end));
            lineBuilder.setTopOffset(layout.getLineTop(i));
            lineBuilder.setBottomOffset(layout.getLineBottom(i));
            // The baseline is shifted by the view's top padding because the layout has no padding
            // of its own.
            lineBuilder.setBaseline(layout.getLineBaseline(i) + getPaddingTop());
            lineBuilder.setWidth(layout.getLineWidth(i));
            lineBuilder.setHeight(lineBuilder.getBottomOffset() - lineBuilder.getTopOffset());
            texts.add(lineBuilder);
            if (i < collapsedLines) {
                collapsedHeight += lineBuilder.getHeight();
            }
            height += lineBuilder.getHeight();
        }
        collapsedHeight += getPaddingTop() + getPaddingBottom();
        expandedHeight += getPaddingTop() + getPaddingBottom();

        float suffixWidth = textPaint.measureText(ellipsisText);
        // Everything fits in the collapsed lines, so there is no icon or ellipsis, and the
        // expanded height is padding plus the full text height.
        if (collapsedLines >= lineCount) {
            showIcon = false;
            showEllipsis = false;
            expandedHeight += height;
        } else {
            // Icons show only when both the expand and shrink drawables are set.
            showIcon = expandDrawable != null && shrinkDrawable != null;
            float lineWidth = texts.get(collapsedLines - 1).getWidth();
            float measuredWidth = viewWidth - getPaddingLeft() - getPaddingRight();
            float reservedWidth = suffixWidth + (showIcon ? iconWidth + iconPaddingLeft : 0);
            String line = texts.get(collapsedLines - 1).getText();
            // If the last collapsed line leaves less free width than the ellipsis plus the icon,
            // characters are dropped from its end until the rest fits. Example: content width 300,
            // line width 290 and reserved width 30 leave only 10, so the line is cut until it is
            // at most 270 wide.
            if (measuredWidth - lineWidth < reservedWidth) {
                showEllipsis = true;
                int length = line.length();
                for (int i = length - 1; i > 0; --i) {
                    String subLine = line.substring(0, i);
                    float subWidth = textPaint.measureText(subLine);
                    if (measuredWidth - subWidth >= reservedWidth) {
                        ellipsisLine = subLine + ellipsisText;
                        break;
                    }
                }
            } else {
                ellipsisLine = line;
                showEllipsis = false;
            }

            line = texts.get(lineCount - 1).getText();
            // When the last full line has no room left for the icon, the expanded height gains one
            // icon height, so the icon drawn in the bottom corner sits below the text.
            boolean shrinkToNextLine = measuredWidth - textPaint.measureText(line) < reservedWidth;
            if (shrinkToNextLine) {
                expandedHeight += expandDrawable != null && showIcon ? height + iconHeight : height;
            } else {
                expandedHeight += height;
            }
        }

        // Starts collapsed unless all lines already fit.
        currentHeight = collapsedLines == lineCount ? expandedHeight : collapsedHeight;
        visibleLines = collapsedLines;
        lineTexts = texts;

        // Only a view with hidden text becomes clickable and toggles on click.
        if (currentHeight < expandedHeight) {
            setClickable(true);
            setOnClickListener(this);
        } else {
            setClickable(false);
        }
    }

    private void animateHeight(int start, int end) {
        // ObjectAnimator drives the viewHeight property through setViewHeight, so each frame
        // updates currentHeight and requests a layout.
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "viewHeight", start, end);
        anim.setDuration(animDuration);
        anim.start();
    }

    public static Bitmap scaleDrawableToBitmap(Drawable drawable, int width, int height) {
        // Renders the drawable at its intrinsic size, then scales the bitmap to the target size; a
        // 48 by 48 drawable scaled to 14 by 14 uses a factor of about 0.29 on both axes. The
        // drawable needs a positive intrinsic size, because Bitmap.createBitmap rejects zero or
        // negative dimensions.
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        Bitmap bitmap = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width / drawableWidth);
        float scaleHeight = ((float) height / drawableHeight);
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, drawableWidth, drawableHeight, matrix, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Non-opaque drawables need ARGB_8888 to keep alpha; opaque ones use RGB_565, which has no
        // alpha channel and takes half the memory.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Config.ARGB_8888 : Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Overwrites the drawable's own bounds with its intrinsic size before drawing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Nothing is hidden when the collapsed line count covers all lines, so clicks do nothing.
        if (collapsedLines == lineTexts.size()) {
            return;
        }
        // Toggles between the two states and animates between the stored heights; visibleLines
        // changes first, so onDraw shows the new state during the animation.
        if (visibleLines == collapsedLines) {
            visibleLines = lineTexts.size();
            animateHeight(collapsedHeight, expandedHeight);
        } else if (visibleLines == lineTexts.size()) {
            visibleLines = collapsedLines;
            animateHeight(expandedHeight, collapsedHeight);
        }
    }

    public int getViewHeight() {
        return currentHeight;
    }

    /**
     * Setter for the animated viewHeight property; requestLayout makes onMeasure apply the new
     * height.
     */
    public void setViewHeight(int height) {
        currentHeight = height;
        requestLayout();
    }
}
