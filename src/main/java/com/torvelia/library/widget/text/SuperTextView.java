package com.torvelia.library.widget.text;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * TextView drawn as a pill: its background is clipped to a rounded rectangle whose corner radius
 * is half its height, so a square one is a circle (a badge or dot). Below Lollipop it is a plain
 * TextView.
 */
public class SuperTextView extends AppCompatTextView {

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            Math.min(view.getWidth(), view.getHeight()) / 2f);
                }
            });
            setClipToOutline(true);
        }
    }
}
