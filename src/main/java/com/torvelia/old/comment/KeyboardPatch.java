/*
 * Makes an activity's content area end above the soft keyboard by padding its bottom. enable()
 * sets the window to a hidden input state with adjust-resize. On API 19 and above it also
 * registers a global layout listener on the decor view. On each layout pass the listener compares
 * the content view's height with the bottom of the visible window frame. A nonzero difference
 * becomes bottom padding and reports the keyboard as open; a difference of zero clears the padding
 * and reports it as closed.
 */
package com.torvelia.old.comment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * 对于android:windowSoftInputMode="adjustResize"无效的修复方案
 */

public class KeyboardPatch {

    private Activity activity;
    private View decorView;
    private View contentView;

    public KeyboardPatch(Activity activity) {
        this.activity = activity;
        decorView = activity.getWindow().getDecorView();
        contentView = decorView.findViewById(android.R.id.content);
    }

    public void enable() {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Build.VERSION.SDK_INT >= 19) {
            // Removing the listener first keeps repeated enable() calls from registering it twice.
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * The listener is null unless assigned, and every callback checks it for null first.
     */
    private OnKeyBoardListener listener;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);

            //内容区域被键盘遮挡的高度
            int currentViewBottom = contentView.getHeight() - rect.bottom;

            if (currentViewBottom != 0) {
                // The padding is updated and open is reported only when the height changes, so
                // repeated layout passes with the same keyboard give no duplicate callbacks.
                if (contentView.getPaddingBottom() != currentViewBottom) {
                    contentView.setPadding(0, 0, 0, currentViewBottom);
                    //回调键盘
                    if (listener != null) {
                        listener.onKeyboardVisibilityChanged(true);
                    }
                }

            } else if (contentView.getPaddingBottom() != 0) {
                contentView.setPadding(0, 0, 0, 0);
                //回调键盘
                if (listener != null) {
                    listener.onKeyboardVisibilityChanged(false);
                }
            }
        }
    };

    public interface OnKeyBoardListener {
        void onKeyboardVisibilityChanged(boolean isOpen);
    }

}
