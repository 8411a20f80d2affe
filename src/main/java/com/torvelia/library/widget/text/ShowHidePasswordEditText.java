/*
 * Password field that puts a show/hide icon on the end side and draws a separate clear icon just
 * inside it. On ACTION_UP, a tap in the end-side zone flips passwordVisible, swaps the
 * transformation method and redraws the icon, and a tap inside the cached clear-icon bounds
 * empties the text. A text watcher refreshes both icons on every edit and shows the clear icon
 * only while there is text. The visibility flag is saved in a Bundle that wraps the superclass
 * state, and an optional listener is told about each toggle.
 */
package com.torvelia.library.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.torvelia.library.R;

/**
 * function：控制密码的显示与隐藏EditText
 **/
public class ShowHidePasswordEditText extends InputLayoutCompatEditText {
    private static final String TAG = ShowHidePasswordEditText.class.getSimpleName();

    /**
     * 密码显示接口
     */
    public interface PasswordVisibleListener {
        void toggle();
    }

    @DrawableRes
    private int showIconRes;
    @DrawableRes
    private int hideIconRes;
    /**
     * Field initializers in this class run only after the base constructor returns, that is, after
     * readCustomAttributes and setupView have already run, so the fields that those set have
     * no initializer.
     */
    private boolean passwordVisible = false;

    /**
     * Captured once in setupView; it decides which side holds the toggle icon and how the hit zone
     * is measured.
     */
    private boolean leftToRight;
    /**
     * Zero means no tint, and updateDrawables then sets the icon untinted.
     */
    private int tintColor;

    /**
     * The drawable last set on the end side, recorded by setCompoundDrawables; its bounds size the
     * toggle's hit zone and place the clear icon.
     */
    private Drawable endDrawable;

    private PasswordVisibleListener visibleListener;

    /**
     * Extra pixels added to the toggle hit zone beyond the icon width and the end padding.
     */
    private static final int defaultTouchSize = ConvertUtils.dp2px(10);
    private int touchTargetSize;

    public ShowHidePasswordEditText(Context context) {
        super(context);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    TypedArray obtainStyledAttributes2(AttributeSet attributeSet) {
        return getContext().obtainStyledAttributes(attributeSet, R.styleable.ShowHidePasswordEditText);
    }

    @Override
    int getAndroidHintIndex() {
        return R.styleable.ShowHidePasswordEditText_android_hint;
    }

    @Override
    int getParentHintIndex() {
        return R.styleable.ShowHidePasswordEditText_parent_hint;
    }


    @Override
    protected void applyDefaultIcons() {
        // Without an attribute set the constructor calls this instead of readCustomAttributes, so
        // tintColor stays 0 and clearIcon stays null, and onDraw then never draws a clear icon.
        showIconRes = R.drawable.ic_login_showpassword;
        hideIconRes = R.drawable.ic_login_hidepassword;
        touchTargetSize = defaultTouchSize;
    }

    @Override
    void setupView() {
        leftToRight = isLeftToRight();
        setMaxLines(1);
        setSingleLine(true);
        passwordVisible = false;
        // The field starts masked; passwordVisible is false both here and after the field
        // initializers run.
        applyPasswordMask();
        setSaveEnabled(true);

        // Text already present at construction gets its icons at once; otherwise they appear with
        // the first edit.
        if (!TextUtils.isEmpty(getText())) {
            updateDrawables(true);
        }

        // 添加文本监听
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text makes the clear icon visible and empty text hides it, while
                // the toggle icon is set in both cases.
                if (s.length() > 0) {
                    updateDrawables(true);
                } else {
                    updateDrawables(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // iconPaint has no field initializer, so this value survives the subclass field
        // initialization that follows the base constructor.
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }


    @Override
    void readCustomAttributes(TypedArray ta) {

        // Non-default Icons
        showIconRes = ta.getResourceId(
                R.styleable.ShowHidePasswordEditText_drawable_show,
                R.drawable.ic_login_hidepassword);
        hideIconRes = ta.getResourceId(
                R.styleable.ShowHidePasswordEditText_drawable_hide,
                R.drawable.ic_login_showpassword);

        // A missing tint_color yields 0, which updateDrawables treats as no tint.
        tintColor = ta.getColor(
                R.styleable.ShowHidePasswordEditText_tint_color,
                0);
        touchTargetSize = ta.getDimensionPixelSize(
                R.styleable.ShowHidePasswordEditText_additionalTouchTargetSize,
                defaultTouchSize);

        // The clear icon is kept as a Bitmap because onDraw draws it directly, so the attribute
        // drawable or the fallback is cast to BitmapDrawable to get it.
        Drawable drawable = ta.getDrawable(R.styleable.ShowHidePasswordEditText_drawable_clear);
        if (drawable == null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_circle_gray_delete);
            clearIcon = bitmapDrawable.getBitmap();
        } else {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            clearIcon = bitmapDrawable.getBitmap();
        }
    }


    @Override
    void onFocusChanged(View view, boolean focus) {
    }

    /*============================================================================*/
    /*
    /*  <显隐按钮>
     */
    /*============================================================================*/


    private boolean isLeftToRight() {
        // Before API 17 there is no layout direction, so the view counts as left-to-right.
        boolean isLeftToRight = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || (getResources().getConfiguration().getLayoutDirection() != View.LAYOUT_DIRECTION_RTL);
        return isLeftToRight;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Records only a non-null end-side drawable; passing null there leaves the earlier
        // endDrawable in place.
        if (leftToRight && right != null) {
            endDrawable = right;
        } else if (!leftToRight && left != null) {
            endDrawable = left;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }


    public void setTintColor(@ColorInt int tintColor) {
        this.tintColor = tintColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && endDrawable != null) {
            Rect r = endDrawable.getBounds();
            int x = (int) event.getX();
            int dc = r.width();
            int pr = leftToRight ? getPaddingRight() : getPaddingLeft();
            // Hit zone measured from the end edge: with a 48px icon, 24px end padding and 30px
            // extra, right is 102, so on a 1080px-wide view x of 978 or more toggles in LTR and x
            // of 102 or less toggles in RTL.
            int right = dc + pr + touchTargetSize;

            if (leftToRight && x >= (getWidth() - right) ||
                    (!leftToRight && x <= right)) {
                applyVisibilityToggle();
                // Turning the event into a cancel keeps the superclass from handling it as an
                // ordinary tap on the text.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }

            // 点击事件
            if (clearIconVisible && null != clearIconBounds && clearIconBounds.contains((int) event.getX(), (int) event.getY())) {
                //说明点击的是删除键的位置
                setText("");
                // clearIconBounds is set only once onDraw has drawn the icon, so a tap before that
                // first draw is not matched here.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }

        return super.onTouchEvent(event);
    }


    /**
     * 设置绘图资源
     */
    private void updateDrawables(boolean isShow) {
        // Entries are left, top, right and bottom; the toggle replaces the end-side entry for the
        // current direction and the other three are passed back unchanged.
        Drawable[] currentDrawables = getCompoundDrawables();
        Drawable start = currentDrawables[0];
        Drawable top = currentDrawables[1];
        Drawable end = currentDrawables[2];
        Drawable bottom = currentDrawables[3];

        Drawable d;
        // When the password is visible the hide icon is chosen, otherwise the show icon.
        if (passwordVisible)
            d = ContextCompat.getDrawable(getContext(), hideIconRes);
        else
            d = ContextCompat.getDrawable(getContext(), showIconRes);

        // Mutating first keeps the tint from reaching other drawables loaded from the same
        // resource.
        d.mutate();
        //noinspection ConstantConditions
        if (tintColor == 0) {
            if (leftToRight) {
                // setCompoundDrawablesWithIntrinsicBounds ends in the overridden
                // setCompoundDrawables, which updates endDrawable to this icon.
                setCompoundDrawablesWithIntrinsicBounds(start, top, d, bottom);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(d, top, end, bottom);
            }
        } else {
            Drawable wrappedDrawable = DrawableCompat.wrap(d);
            DrawableCompat.setTint(wrappedDrawable, tintColor);
            if (leftToRight) {
                setCompoundDrawablesWithIntrinsicBounds(start, top, wrappedDrawable, bottom);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(wrappedDrawable, top, end, bottom);
            }
        }

        // 显示清除按钮
        clearIconVisible = isShow && getText().toString().length() > 0;

        // Redraws so onDraw picks up the new clearIconVisible.
        invalidate();
    }

    /**
     * 以明文显示密码
     */
    public void hidePassword() {
        // Passing false hides the clear icon even when there is text, until the next edit shows it
        // again.
        passwordVisible = true;
        removePasswordMask();
        updateDrawables(false);
    }

    /**
     * 显示密码
     */
    private void removePasswordMask() {
        setTransformationMethod(null);
    }

    /**
     * Masks the password
     */
    private void applyPasswordMask() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    public void applyVisibilityToggle() {
        // The selection is read before the transformation method changes and put back afterwards,
        // so the cursor stays where it was.
        int pos1 = this.getSelectionStart();
        int pos2 = this.getSelectionEnd();

        if (passwordVisible) {
            applyPasswordMask();
        } else {
            removePasswordMask();
        }

        this.setSelection(pos1, pos2);
        // The flag flips only after the swap because the branch above reads the old value;
        // updateDrawables then picks the icon for the new state.
        passwordVisible = !passwordVisible;

        updateDrawables(true);

        if (visibleListener != null) {
            // The listener is told only after the icon has been refreshed.
            visibleListener.toggle();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        endDrawable = null;
        super.finalize();
    }
    /*============================================================================*/
    /*
    /*   </显隐按钮>
     */
    /*============================================================================*/

    /*============================================================================*/
    /*
    /*  <清除按钮>
     */
    /*============================================================================*/
    private Bitmap clearIcon;
    private Paint iconPaint;
    private Rect clearIconBounds;
    private boolean clearIconVisible = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clearIcon != null && clearIconVisible) {
            // The clear icon sits just left of the toggle hit zone: with right at 102 and a 40px
            // icon on a 1080px view, its left edge is at 938.
            int right = endDrawable.getBounds().width() + getPaddingRight() + touchTargetSize;
            int clearIconWidth = clearIcon.getWidth();
            int clearIconLeft = getWidth() - right - clearIconWidth;
            // Bounds are built on the first draw only and reused afterwards; they span the full
            // view height and reach 8dp left of the icon to widen the tap target.
            if (null == clearIconBounds) {
                clearIconBounds = new Rect();
                clearIconBounds.left = clearIconLeft - ConvertUtils.dp2px(8);
                clearIconBounds.right = clearIconBounds.left + ConvertUtils.dp2px(8) + clearIconWidth;
                clearIconBounds.top = 0;
                clearIconBounds.bottom = getHeight();
            }
            // Vertically centred: the top is (view height - icon height) / 2.
            canvas.drawBitmap(clearIcon, clearIconLeft, (getHeight() - clearIcon.getHeight()) / 2, iconPaint);
        }
    }

    /*============================================================================*/
    /*
    /*  </清除按钮>
     */
    /*============================================================================*/

    @DrawableRes
    public int getVisibilityIndicatorShow() {
        return showIconRes;
    }

    public void setVisibilityIndicatorShow(@DrawableRes int resId) {
        showIconRes = resId;
    }

    @DrawableRes
    public int getVisibilityIndicatorHide() {
        return hideIconRes;
    }

    public void setVisibilityIndicatorHide(@DrawableRes int resId) {
        hideIconRes = resId;
    }

    public int getAdditionalTouchTargetSizePixels() {
        return touchTargetSize;
    }

    public void setAdditionalTouchTargetSizePixels(int extraPixels) {
        this.touchTargetSize = extraPixels;
    }

    private static final String SUPER_STATE_KEY = "SUPER_STATE_KEY";
    private static final String IS_SHOWING_PASSWORD_STATE_KEY = "IS_SHOWING_PASSWORD_STATE_KEY";

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so onRestoreInstanceState can unwrap
        // it.
        bundle.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState());
        bundle.putBoolean(IS_SHOWING_PASSWORD_STATE_KEY, passwordVisible);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A missing flag reads as false, which leaves the mask applied in setupView.
            passwordVisible = bundle.getBoolean(IS_SHOWING_PASSWORD_STATE_KEY, false);
            if (passwordVisible) {
                removePasswordMask();
            }
            // Unwraps the nested superclass state so the superclass receives the same object it
            // saved.
            state = bundle.getParcelable(SUPER_STATE_KEY);
        }
        super.onRestoreInstanceState(state);
    }

    public void setToggleListener(PasswordVisibleListener listener) {
        this.visibleListener = listener;
    }
}
