/*
 * Dialog click callback: confirm must be implemented, cancel defaults to doing nothing.
 */
package com.torvelia.base.window.dialog;

public abstract class IDialogClick {
    public void onCancel() {

    }

    public abstract void onConfirm();
}
