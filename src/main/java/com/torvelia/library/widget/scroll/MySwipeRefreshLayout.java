/*
 * A SwipeRefreshLayout that hands a move to its superclass's intercept check only for a mostly
 * vertical downward pull of at least 100 px while not refreshing. Every other move is left to the
 * children, and down and other actions still reach the superclass.
 */
package com.torvelia.library.widget.scroll;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private int downX = 0;
    private int downY = 0;
    public MySwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        switch (ev.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                downX = (int)ev.getRawX();
                downY = (int)ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int curX = (int)ev.getRawX();
                int curY = (int)ev.getRawY();
                int shiftY = curY-downY;
                // only a mostly vertical pull of at least 100px while not refreshing may be intercepted
                if(Math.abs(curX - downX)<=Math.abs(curY-downY) && !isRefreshing() && shiftY>=100){
                    return super.onInterceptTouchEvent(ev);
                }
                return false;

        }


        return super.onInterceptTouchEvent(ev);
    }
}
