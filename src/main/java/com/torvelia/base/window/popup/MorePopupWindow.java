/*
 * Shows a vertical list of text items in a PopupWindow anchored to a view, with optional one-pixel
 * dividers between items. A Builder holds the anchor, a window alpha, and colour and touch
 * settings. build creates the window, setItems fills it, and show drops it below the anchor; for
 * an alpha under 1, show also passes that alpha to PopupUtils.setWindowAlpha for the anchor's
 * activity. Clicking an item records it as selected, recolours the list, dismisses the window and
 * reports the item. Dismissing by any route resets the activity window alpha to 1 and notifies any
 * PopupDismissListener.
 */
package com.torvelia.base.window.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

/**
 * 锚点下方弹出的文字选项列表（排序方式、筛选等）；点中的一项以选中色显示
 */
public class MorePopupWindow {

    public interface OnPopupItemClickListener {
        void onPopupItemClick(TextView item, int position);
    }

    public interface PopupDismissListener {
        void onDismiss();
    }

    private final Builder builder;
    private final PopupWindow popupWindow;
    private final LinearLayout itemLayout;
    private PopupDismissListener dismissListener;
    /**
     * This counts items only, not layout children. It starts at 0 and is kept across setItems
     * calls, so when a selected colour is set the first item is highlighted until another item is
     * clicked.
     */
    private int selectedPosition = 0;

    private MorePopupWindow(Builder builder) {
        this.builder = builder;
        // Every view is built from the anchor's context, so the Builder's anchor must be non-null.
        Context context = builder.anchor.getContext();
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        // backgroundRes is a colour resource id, and 0 means white.
        itemLayout.setBackgroundColor(builder.backgroundRes == 0 ? Color.WHITE : ContextCompat.getColor(context, builder.backgroundRes));
        popupWindow = new PopupWindow(itemLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Both values start at Integer.MIN_VALUE so that the first update always reaches the
            // platform.
            private int placedX = Integer.MIN_VALUE;
            private int placedY = Integer.MIN_VALUE;

            /**
             * The list is placed under its anchor again on every layout of the anchor's window, and
             * each placing, even where it already is, lets that window lay out again: a list already
             * in place stays, or a screen that asks for a layout on each of its layouts never idles.
             */
            @Override
            public void update(int x, int y, int width, int height, boolean force) {
                // Only a forced update that keeps the size (-1, -1) and lands on the last placed x
                // and y is dropped. Any move, resize or unforced call passes through.
                if (force && width == -1 && height == -1 && x == placedX && y == placedY) {
                    return;
                }
                placedX = x;
                placedY = y;
                super.update(x, y, width, height, force);
            }
        };
        popupWindow.setFocusable(builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(() -> {
            // The window dimmed for the popup comes back to full opacity.
            Activity activity = findActivity(context);
            // Resets only in the case where show dimmed the window, that is, for an alpha under 1.
            if (activity != null && builder.alpha < 1f) {
                PopupUtils.setWindowAlpha(activity, 1f);
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    public void setItems(List<String> items) {
        // Old items are removed first, so a null or empty list leaves the popup empty.
        itemLayout.removeAllViews();
        if (items == null) {
            return;
        }
        Context context = itemLayout.getContext();
        for (int i = 0; i < items.size(); i++) {
            // Dividers sit only between items: three items make five children (A, line, B, line,
            // C).
            if (i > 0 && builder.showDivider) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
                itemLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            final TextView item = new TextView(context);
            final int position = i;
            item.setText(items.get(i));
            item.setTextSize(14f);
            item.setGravity(Gravity.CENTER);
            int padding = ConvertUtils.dp2px(16f);
            item.setPadding(padding, 0, padding, 0);
            // Each item captures its own position. The selection is stored and the list recoloured
            // before the popup closes.
            item.setOnClickListener(v -> {
                selectedPosition = position;
                updateItemColors();
                popupWindow.dismiss();
                if (builder.itemClickListener != null) {
                    builder.itemClickListener.onPopupItemClick(item, position);
                }
            });
            itemLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(40f)));
        }
        // Recolours right after building so the current selectedPosition shows at once.
        updateItemColors();
    }

    private void updateItemColors() {
        Context context = itemLayout.getContext();
        int index = 0;
        // Only TextViews are counted and dividers are skipped, so with dividers on, item 1 is
        // child 2.
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            View child = itemLayout.getChildAt(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            // With no selected colour set, every item uses the normal colour. A colour id of 0
            // falls back to the fixed default colour.
            boolean selected = index == selectedPosition && builder.selectedTextColor != 0;
            int colorRes = selected ? builder.selectedTextColor : builder.normalTextColor;
            ((TextView) child).setTextColor(colorRes == 0 ? Color.parseColor("#FF333333") : ContextCompat.getColor(context, colorRes));
            index++;
        }
    }

    /**
     * Shows the list under the anchor, offset by x and y.
     */
    public void show(int gravity, int x, int y) {
        // The window is shown first and the activity dimmed after. x and y shift the list from its
        // drop-down position under the anchor.
        popupWindow.showAsDropDown(builder.anchor, x, y, gravity);
        Activity activity = findActivity(builder.anchor.getContext());
        if (activity != null && builder.alpha < 1f) {
            PopupUtils.setWindowAlpha(activity, builder.alpha);
        }
    }

    public void showAtLocation(int gravity, int x, int y) {
        // Places the list exactly as show does, below the anchor.
        show(gravity, x, y);
    }

    public void setPopupDismissListener(PopupDismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Returns null for a context with no Activity in its wrapper chain; in that case the window
     * alpha is left alone.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final View anchor;
        /**
         * Fixed at construction. Values of 1 or more leave the activity window untouched.
         */
        private final float alpha;
        private boolean showDivider = true;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        /**
         * The colour fields hold resource ids, and 0 means the built-in default.
         */
        private int normalTextColor;
        private int selectedTextColor;
        private int backgroundRes;
        private OnPopupItemClickListener itemClickListener;

        public Builder(View anchor, float alpha) {
            this.anchor = anchor;
            this.alpha = alpha;
        }

        public Builder setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
            return this;
        }

        public Builder setShowIcon(boolean showIcon) {
            return this;
        }

        public Builder setShowSelected(boolean showSelected) {
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setNormalTextColor(int colorRes) {
            this.normalTextColor = colorRes;
            return this;
        }

        /**
         * Sets the same field as setNormalTextColor.
         */
        public Builder setTextColor(int colorRes) {
            this.normalTextColor = colorRes;
            return this;
        }

        public Builder setSelectedTextColor(int colorRes) {
            this.selectedTextColor = colorRes;
            return this;
        }

        public Builder setBackground(int colorRes) {
            this.backgroundRes = colorRes;
            return this;
        }

        public Builder setOnPopupItemClickListener(OnPopupItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public MorePopupWindow build() {
            return new MorePopupWindow(this);
        }
    }
}
