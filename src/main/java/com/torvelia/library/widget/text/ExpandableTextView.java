package com.torvelia.library.widget.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * TextView that shows at most maxLines lines of its text. When the text is longer, the last shown
 * line ends with "...全文"; tapping "全文" shows the whole text followed by "收起", and tapping that
 * collapses it again. The view handles those taps itself through clickable spans.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "...";
    private static final String EXPAND_TEXT = "全文";
    private static final String COLLAPSE_TEXT = " 收起";
    private static final int LINK_COLOR = 0xFF2F8FEF;

    private int layoutWidth;
    private int collapsedLines;
    private CharSequence originalText;
    private boolean expandable;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The width the text is laid out in, including padding. Must be set before setOriginalText,
     * which may run before the view is measured.
     */
    public void initWidth(int width) {
        layoutWidth = width;
    }

    /**
     * Shows text collapsed to the current maxLines when it is longer than that.
     */
    public void setOriginalText(CharSequence text) {
        originalText = text;
        expanded = false;
        collapsedLines = getMaxLines();
        int width = layoutWidth - getPaddingLeft() - getPaddingRight();
        StaticLayout layout = new StaticLayout(text, getPaint(), Math.max(width, 0), Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        expandable = collapsedLines > 0 && layout.getLineCount() > collapsedLines;
        if (!expandable) {
            setMovementMethod(null);
            setText(text);
            return;
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        showText(layout, width);
    }

    /**
     * True when the text is longer than maxLines, so the view collapses it and handles its own
     * taps.
     */
    public boolean isExpandable() {
        return expandable;
    }

    private void showText(Layout layout, int width) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (expanded) {
            setMaxLines(Integer.MAX_VALUE);
            builder.append(originalText);
            appendToggle(builder, COLLAPSE_TEXT);
        } else {
            setMaxLines(collapsedLines);
            // The last shown line is cut back until it has room for the ellipsis and the link.
            int lineStart = layout.getLineStart(collapsedLines - 1);
            int end = layout.getLineEnd(collapsedLines - 1);
            float suffixWidth = getPaint().measureText(ELLIPSIS + EXPAND_TEXT);
            while (end > lineStart && (originalText.charAt(end - 1) == '\n'
                    || getPaint().measureText(originalText, lineStart, end) + suffixWidth > width)) {
                end--;
            }
            builder.append(originalText, 0, end).append(ELLIPSIS);
            appendToggle(builder, EXPAND_TEXT);
        }
        setText(builder);
    }

    private void appendToggle(SpannableStringBuilder builder, String label) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                int width = layoutWidth - getPaddingLeft() - getPaddingRight();
                showText(new StaticLayout(originalText, getPaint(), Math.max(width, 0), Layout.Alignment.ALIGN_NORMAL,
                        getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()), width);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
