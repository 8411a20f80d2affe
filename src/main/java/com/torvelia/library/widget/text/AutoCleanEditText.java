/*
 * Adds a clear icon to an edit text, kept in the right compound-drawable slot and shown only while
 * the field has focus and holds text. readCustomAttributes takes a snapshot of the existing
 * compound drawables and loads the icon. After that, the text watcher from setupView and
 * onFocusChanged swap the right slot between the icon and null, sharing focus state through
 * hasFocus. A touch released over the icon empties the field and notifies an optional delete
 * listener. Focus and text events are also forwarded to listeners set through the public setters.
 */
package com.torvelia.library.widget.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvelia.library.R;

import java.util.concurrent.atomic.AtomicReferenceArray;

@SuppressLint("AppCompatCustomView")
public class AutoCleanEditText extends InputLayoutCompatEditText {
    /**
     * Slot indexes into the compound drawable snapshot, in the left, top, right, bottom order that
     * setCompoundDrawables takes.
     */
    final int indexLeft = 0;
    final int indexTop = 1;
    final int indexRight = 2;
    final int indexBottom = 3;
    /**
     * Last focus state seen by onFocusChanged; the text watcher reads it to decide whether to show
     * the icon.
     */
    private boolean hasFocus;
    private OnCustomFocusChangeListener focusChangeListener;
    private TextWatcher textChangeListener;
    private OnDeleteClickListener deleteClickListener;
    /**
     * Drawables present when readCustomAttributes ran. Every update reuses its left, top and
     * bottom entries and only chooses the right one. It is null until then, so the touch, text and
     * focus paths rely on that call having happened.
     */
    private AtomicReferenceArray<Drawable> compoundDrawables;
    private Drawable clearIcon;

    public AutoCleanEditText(Context context) {
        super(context);
    }

    public AutoCleanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Drawable drawableRight = getCompoundDrawables()[indexRight];
                // Hit test on the strip at the right edge: with a measured width of 600, icon
                // bounds 40 wide and right padding 20, any release at x 540 or more counts as a
                // tap on the icon.
                if (drawableRight != null && event.getX() >= (getMeasuredWidth() - drawableRight.getBounds().width() - getPaddingRight())) {
                    // Emptying the text also runs the watcher, which hides the icon because the
                    // length is zero; the reset below hides it directly as well.
                    setText("");
                    setCompoundDrawables(compoundDrawables.get(indexLeft), compoundDrawables.get(indexTop), null, compoundDrawables.get(indexBottom));
                    if (deleteClickListener != null) {
                        deleteClickListener.onDeleteClick();
                    }
                }
                break;

            default:
                break;
        }

        // The event is always passed on, so default touch handling still happens after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    TypedArray obtainStyledAttributes2(AttributeSet attrs) {
        return getResources().obtainAttributes(attrs, R.styleable.AutoCleanEditText);
    }

    @Override
    int getAndroidHintIndex() {
        return R.styleable.AutoCleanEditText_android_hint;
    }

    @Override
    int getParentHintIndex() {
        return R.styleable.AutoCleanEditText_parent_hint;
    }

    @Override
    void setupView() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.afterTextChanged(s);
                }
                // Non-empty text shows the icon only while focused, so text set on an unfocused
                // field leaves it hidden.
                if (getText().length() > 0 && hasFocus) {
                    setCompoundDrawables(compoundDrawables.get(indexLeft), compoundDrawables.get(indexTop), clearIcon, compoundDrawables.get(indexBottom));
                } else {
                    setCompoundDrawables(compoundDrawables.get(indexLeft), compoundDrawables.get(indexTop), null, compoundDrawables.get(indexBottom));
                }
            }
        });
    }

    @Override
    void readCustomAttributes(TypedArray ta) {
        // Falls back to the library's gray delete icon when no clear_icon attribute is given.
        int iconResId = ta.getResourceId(R.styleable.AutoCleanEditText_clear_icon, R.drawable.ic_circle_gray_delete);
        compoundDrawables = new AtomicReferenceArray<>(getCompoundDrawablesRelative());
        clearIcon = ContextCompat.getDrawable(getContext(), iconResId);
        if (!isInEditMode() && clearIcon != null) {
            // setCompoundDrawables draws a drawable within its bounds, and the touch test reads
            // their width, so the icon gets its minimum size here; in the layout editor this is
            // skipped.
            clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
        }
        // Starts with the right slot empty.
        setCompoundDrawables(compoundDrawables.get(indexLeft), compoundDrawables.get(indexTop), null, compoundDrawables.get(indexBottom));
    }

    @Override
    void onFocusChanged(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }

        this.hasFocus = hasFocus;
        if (hasFocus && getText().length() > 0) {
            setCompoundDrawables(compoundDrawables.get(indexLeft), compoundDrawables.get(indexTop), clearIcon, compoundDrawables.get(indexBottom));
        } else {
            setCompoundDrawables(compoundDrawables.get(indexLeft), compoundDrawables.get(indexTop), null, compoundDrawables.get(indexBottom));
        }
    }

    public void setOnCustomFocusChangeListener(OnCustomFocusChangeListener l) {
        this.focusChangeListener = l;
    }

    public void setOnCustomTextChangeListener(TextWatcher l) {
        this.textChangeListener = l;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }

    public interface OnCustomFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }
}
