/*
 * A DrawerLayout with only the two standard constructors, adding no behaviour of its own, so it
 * acts exactly as DrawerLayout does.
 */
package com.torvelia.library.widget.drawer;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * DrawerLayout that hosts the assist picker drawer.
 */
public class AdvanceDrawerLayout extends DrawerLayout {

    public AdvanceDrawerLayout(Context context) {
        super(context);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
