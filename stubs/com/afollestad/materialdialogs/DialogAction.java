/*
 * Stand-in for com.afollestad:material-dialogs (not to be had here): the button a
 * MaterialDialog.SingleButtonCallback was called for.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
