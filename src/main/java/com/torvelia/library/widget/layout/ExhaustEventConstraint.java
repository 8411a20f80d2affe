package com.torvelia.library.widget.layout;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ConstraintLayout that consumes every touch that reaches it, so touches never fall through to
 * the views behind it.
 */
public class ExhaustEventConstraint extends ConstraintLayout {

    public ExhaustEventConstraint(Context context) {
        super(context);
    }

    public ExhaustEventConstraint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
