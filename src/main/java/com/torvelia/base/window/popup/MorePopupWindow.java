package com.torvelia.base.window.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvelia.base.util.ViewUtil;

import java.util.List;

/**
 * 选项弹窗：一列文字选项，点击后回调并关闭；关闭时恢复窗口亮度
 */
public class MorePopupWindow extends PopupWindow {

    public interface OnPopupItemClickListener {
        void onPopupItemClick(TextView view, int position);
    }

    private final View anchor;
    private final LinearLayout itemsLayout;
    private OnPopupItemClickListener listener;

    private MorePopupWindow(Builder builder) {
        super(new LinearLayout(builder.anchor.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        anchor = builder.anchor;
        listener = builder.listener;
        itemsLayout = (LinearLayout) getContentView();
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(builder.backgroundRes == 0 ? Color.WHITE : ContextCompat.getColor(anchor.getContext(), builder.backgroundRes));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setOnDismissListener(() -> {
            Activity activity = ViewUtil.INSTANCE.findActivity(anchor);
            PopupUtils.setWindowAlpha(activity, 1f);
        });
    }

    public void setItems(List<String> items) {
        itemsLayout.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, anchor.getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final TextView item = new TextView(anchor.getContext());
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(v -> {
                if (listener != null) listener.onPopupItemClick(item, position);
                dismiss();
            });
            itemsLayout.addView(item);
        }
    }

    /**
     * 显示在锚点所在窗口的 gravity 位置
     */
    public void showAtLocation(int gravity, int x, int y) {
        showAtLocation(anchor.getRootView(), gravity == 0 ? Gravity.CENTER : gravity, x, y);
    }

    public static class Builder {
        private final View anchor;
        private boolean focusable = true;
        private int backgroundRes;
        private OnPopupItemClickListener listener;

        public Builder(View anchor, float dimAlpha) {
            this.anchor = anchor;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setBackground(int colorRes) {
            this.backgroundRes = colorRes;
            return this;
        }

        public Builder setOnPopupItemClickListener(OnPopupItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public MorePopupWindow build() {
            return new MorePopupWindow(this);
        }
    }
}
