/*
 * Callback telling the caller which dialog, by request code, was cancelled.
 */
package com.common.appframework.dialogs;

public interface ISimpleDialogCancelListener {
    void onCancelled(int requestCode);
}
