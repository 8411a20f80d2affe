/*
 * Wraps PopupWindow for subclasses that collect settings through chained setters, build the window
 * in createPopup, then show it under an anchor or at a location. createPopup runs initAttributes
 * before the window exists, so subclass code can still change size, focus or animation there, and
 * runs initViews afterwards with the inflated content view. Showing can darken the owning activity
 * by adding a black drawable to its decor view's overlay. The drawable stays until onDismiss,
 * which this class registers as the window's dismiss listener, removes it.
 */
package com.torvelia.base.window.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * 弹窗基类：子类在构造时 setContentView，链式设置属性后 createPopup，再 showAsDropDown/showAtLocation。
 * T 为子类自身，setter 返回子类以便链式调用。
 */
public abstract class BasePopup<T extends BasePopup> implements PopupWindow.OnDismissListener {
    private PopupWindow popupWindow;
    private Context context;
    private View contentView;
    private View anchorView;
    /**
     * Sizes default to wrap content. setPopupWidth and setPopupHeight can pass an exact pixel size
     * or another layout param constant.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * 0 keeps the platform's default animation, because createPopup only applies a non-zero style.
     */
    private int animationStyle;
    private boolean focusAndOutsideEnable = true;
    private float dimValue;
    private ColorDrawable dimDrawable;

    /**
     * 在 createPopup 中、弹窗创建之前调用
     */
    protected abstract void initAttributes();

    /**
     * 弹窗创建之后调用，用于查找和绑定内容布局中的控件
     */
    protected abstract void initViews(View view, T popup);

    public T setContentView(Context context, int layoutId) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return self();
    }

    public T setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return self();
    }

    public T setPopupWidth(int width) {
        this.width = width;
        return self();
    }

    public T setPopupHeight(int height) {
        this.height = height;
        return self();
    }

    public T setPopupAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return self();
    }

    /**
     * Focusable and closed by a touch outside or the back key when true.
     */
    public T setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        return self();
    }

    /**
     * Dims the activity behind the popup while it shows: 0 leaves it as is, 1 is opaque black.
     */
    public T setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return self();
    }

    /**
     * Must run after setContentView and before either show method, because the PopupWindow exists
     * only from this point.
     */
    public T createPopup() {
        initAttributes();
        // The last argument makes the window focusable when focusAndOutsideEnable is true.
        popupWindow = new PopupWindow(contentView, width, height, focusAndOutsideEnable);
        // A background is needed for outside touches to close the popup on older platforms.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        popupWindow.setOnDismissListener(this);
        initViews(contentView, self());
        return self();
    }

    public void showAsDropDown(View anchor) {
        applyDim();
        popupWindow.showAsDropDown(anchor);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        applyDim();
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public View getContentView() {
        return contentView;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        clearDim();
    }

    private void applyDim() {
        Activity activity = findActivity(context);
        // Skips a zero or negative dim, a context with no activity, and a dim that is already
        // applied, so showing twice never stacks two layers.
        if (dimValue <= 0 || activity == null || dimDrawable != null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        dimDrawable = new ColorDrawable(Color.BLACK);
        // The bounds take the decor view's size at the moment the popup is shown.
        dimDrawable.setBounds(0, 0, decor.getWidth(), decor.getHeight());
        // Values above 1 are capped: 0.4 gives alpha 102, and 1.5 gives 255.
        dimDrawable.setAlpha((int) (255 * Math.min(dimValue, 1f)));
        ViewGroupOverlay overlay = decor.getOverlay();
        overlay.add(dimDrawable);
    }

    private void clearDim() {
        Activity activity = findActivity(context);
        // Returns without effect when no dim was applied, so dismissing an undimmed popup changes
        // nothing.
        if (dimDrawable == null || activity == null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        decor.getOverlay().remove(dimDrawable);
        dimDrawable = null;
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up. A context with no Activity in
        // its chain gives null, which turns dimming off.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // The cast holds as long as each subclass passes itself as T.
        return (T) this;
    }
}
