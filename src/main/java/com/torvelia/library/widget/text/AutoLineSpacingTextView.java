package com.torvelia.library.widget.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView whose line spacing follows its text size: the space between lines is always a
 * fixed share of the text size.
 */
public class AutoLineSpacingTextView extends AppCompatTextView {

    private static final float SPACING_RATIO = 0.3f;

    public AutoLineSpacingTextView(Context context) {
        this(context, null);
    }

    public AutoLineSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLineSpacing();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        applyLineSpacing();
    }

    private void applyLineSpacing() {
        setLineSpacing(getTextSize() * SPACING_RATIO, 1f);
    }
}
