/*
 * Keeps an enclosing TextInputLayout's hint in step with this EditText's state. The constructor
 * reads two hint strings and the subclass's own attributes from XML, or without an attribute set
 * lets the subclass install defaults. It then installs a focus listener and calls setupView, so
 * every abstract hook runs inside this base constructor, before subclass field initializers.
 * Creating an input connection sets the layout's hint to the parent hint, and losing focus with
 * empty text sets it to the android hint.
 */
package com.torvelia.library.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * function：包含TextInputLayout的操作
 **/

public abstract class InputLayoutCompatEditText extends AppCompatEditText {

    /**
     * Stays empty when the attribute is absent, and is applied to the layout only when focus
     * leaves an empty field.
     */
    private String androidHint = "";
    private String parentHint = "";

    public InputLayoutCompatEditText(Context context) {
        this(context, null);
    }

    public InputLayoutCompatEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        if (attributeSet != null) {
            setupAttribute(attributeSet);
        } else {
            applyDefaultIcons();
        }

        // Both the subclass hook and the hint restore depend on this listener, so any later
        // setOnFocusChangeListener call from outside replaces both of them.
        setOnFocusChangeListener((view, hasFocus) -> {
            onFocusChanged(view, hasFocus);
            restoreHintOnFocusLost(hasFocus);
        });

        setupView();
    }

    private void setupAttribute(AttributeSet attributeSet) {
        // Indices come from the subclass so each subclass can use its own styleable; the array is
        // recycled only after every read, including readCustomAttributes, is done.
        TypedArray ta = obtainStyledAttributes2(attributeSet);
        String parentHint = ta.getString(getParentHintIndex());
        String androidHint = ta.getString(getAndroidHintIndex());

        if (parentHint != null) this.parentHint = parentHint;
        if (androidHint != null) this.androidHint = androidHint;

        readCustomAttributes(ta);
        ta.recycle();
    }

    /**
     * 获取属性集合
     */
    abstract TypedArray obtainStyledAttributes2(AttributeSet attributeSet);

    /**
     * 获取android属性
     */
    abstract int getAndroidHintIndex();

    /**
     * 获取ParentHint属性
     */
    abstract int getParentHintIndex();


    /**
     * 具体实现在子类中
     */
    protected void applyDefaultIcons() {
    }


    /**
     * 初始化View
     */
    abstract void setupView();

    /**
     * 读取自定义的属性
     */
    abstract void readCustomAttributes(TypedArray ta);

    /**
     * 焦点改变
     */
    abstract void onFocusChanged(View view, boolean focus);


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);

        // Skips the ancestor walk when no connection was made or no parent hint was given.
        if (inputConnection == null || TextUtils.isEmpty(parentHint))
            return inputConnection;

        ViewParent viewParent = getParent();

        // Walks up through ancestor views and stops at the first TextInputLayout; the loop ends
        // once a parent is not a View, as at the top of the hierarchy.
        while (viewParent instanceof View) {
            if (viewParent instanceof TextInputLayout) {
                // Reset the hint so the text input layout can calculate what it should do
                ((TextInputLayout) viewParent).setHint(parentHint);
                return inputConnection;
            }

            viewParent = viewParent.getParent();
        }

        return inputConnection;
    }


    /**
     * 失去焦点且内容为空时处理TextInputLayout的Hint
     */
    protected void restoreHintOnFocusLost(boolean hasFocus) {
        if (!hasFocus) {
            ViewParent viewParent = getParent();

            while (viewParent instanceof View) {
                if (viewParent instanceof TextInputLayout) {
                    // Only an empty field gets the hint back, so typed text keeps whatever hint
                    // the layout currently shows.
                    if (getText().toString().length() == 0) {
                        ((TextInputLayout) viewParent).setHint(androidHint);
                    }
                    return;
                }
                viewParent = viewParent.getParent();
            }
        }
    }

}
