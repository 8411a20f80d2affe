package com.torvelia.base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvelia.library.widget.tab.CustomPagerSlidingTabStrip;

/**
 * Tab strip whose tabs are the pages' titles, in a typeface that can be set.
 */
public class PagerSlidingTabStrip extends CustomPagerSlidingTabStrip {

    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param typeface null keeps the default typeface, in the given style
     */
    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        notifyDataSetChanged();
    }

    @Override
    protected TextView createTextTab(int position, CharSequence title, boolean selected) {
        TextView tab = super.createTextTab(position, title, selected);
        tab.setTypeface(tabTypeface, tabTypefaceStyle);
        return tab;
    }
}
