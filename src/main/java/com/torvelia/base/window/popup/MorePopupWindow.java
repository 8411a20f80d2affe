package com.torvelia.base.window.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

/**
 * 选项弹窗：锚定在一个 View 上，竖排列出 setItems 的文字，点击一项后回调其位置并关闭；
 * 关闭时恢复窗口透明度
 */
public class MorePopupWindow extends PopupWindow {

    public interface OnPopupItemClickListener {
        void onItemClick(TextView view, int position);
    }

    private final View anchor;
    private final LinearLayout container;
    private OnPopupItemClickListener listener;
    private int textColorRes;

    private MorePopupWindow(Builder builder) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        anchor = builder.anchor;
        Context context = anchor.getContext();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(builder.backgroundColorRes == 0 ? 0xFFFFFFFF : ContextCompat.getColor(context, builder.backgroundColorRes));
        setContentView(container);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(builder.outsideTouchable);
        setFocusable(builder.focusable);
        listener = builder.listener;
        textColorRes = builder.textColorRes;
        setOnDismissListener(() -> {
            if (context instanceof Activity) {
                PopupUtils.setWindowAlpha((Activity) context, 1f);
            }
        });
    }

    public void setItems(List<String> items) {
        container.removeAllViews();
        if (items == null) {
            return;
        }
        Context context = anchor.getContext();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final TextView textView = new TextView(context);
            textView.setText(items.get(i));
            textView.setTextSize(14f);
            int padding = ConvertUtils.dp2px(12f);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            if (textColorRes != 0) {
                textView.setTextColor(ContextCompat.getColor(context, textColorRes));
            }
            textView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(textView, position);
                }
                dismiss();
            });
            container.addView(textView);
        }
    }

    /**
     * 显示在锚点下方，x/y 为偏移
     */
    public void show(int gravity, int x, int y) {
        showAsDropDown(anchor, x, y, gravity);
    }

    public static class Builder {
        private final View anchor;
        private boolean outsideTouchable = true;
        private boolean focusable = true;
        private int backgroundColorRes;
        private int textColorRes;
        private OnPopupItemClickListener listener;

        public Builder(View anchor, float alpha) {
            this.anchor = anchor;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setBackgroundColor(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder setTextColor(int colorRes) {
            this.textColorRes = colorRes;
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
