/*
 * Holds the texts and flags for the standard confirm/cancel dialog. DialogUtils reads it when
 * createDialog and bindDialogInfo fill the shared layout. By default the message and cancel button
 * are visible, the close icon is hidden and confirmation is not forced. Setters change these
 * values before the dialog is built.
 */
package com.torvelia.base.window.dialog;

import android.text.TextUtils;

public class DialogInfo {
    private String title = "";
    private CharSequence message = "";
    private String positiveText = "确定";
    private String negativeText = "取消";
    private boolean autoDismiss = true;
    private boolean showContent = true;
    private boolean showCancelButton = true;
    /**
     * A value of 0 means no image is set, and bindDialogInfo then keeps the layout's own image.
     */
    private int icon;
    /**
     * When true, the close icon is shown and createDialog stops outside touches from cancelling
     * the dialog.
     */
    private boolean closeable;

    public boolean getForceConfirm() {
        return forceConfirm;
    }

    public void setForceConfirm(boolean forceConfirm) {
        this.forceConfirm = forceConfirm;
    }

    /**
     * When true, createDialog blocks back-key and outside cancellation and hides the cancel
     * button.
     */
    private boolean forceConfirm = false;

    public DialogInfo() {
    }

    public DialogInfo(String title) {
        this.message = title;
    }

    /**
     * An empty or null title falls back to a fixed default text, so this never returns an empty
     * string.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "提示";
        } else {
            return title;
        }
    }

    public boolean getShowCancelButton() {
        return showCancelButton;
    }

    public void setShowCancelButton(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
    }

    public boolean getCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    /**
     * This is the only setter that returns this, so it is the only one that can be chained.
     */
    public DialogInfo setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public boolean getShowContent() {
        return showContent;
    }

    public int getIcon() {
        return icon;
    }

}
