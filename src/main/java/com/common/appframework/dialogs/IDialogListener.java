/*
 * Callback for a dialog's positive and negative buttons, keyed by request code.
 */
package com.common.appframework.dialogs;

public interface IDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);
}
