/*
 * Stand-in for com.afollestad:material-dialogs (not to be had here): the dialog's theme.
 */
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT(android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

    final int style;

    Theme(int style) {
        this.style = style;
    }
}
