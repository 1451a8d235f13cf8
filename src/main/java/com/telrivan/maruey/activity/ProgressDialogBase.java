/*
 * Keeps at most one progress dialog for the whole app in a static field: showing one first
 * dismisses any old one, and hiding clears the field. The message dialog is built fresh on each
 * call, with the app name as title and the app font.
 */
package com.telrivan.maruey.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.maruey.R;
import com.telrivan.maruey.epubtest.MyApplication;

/**
 * The one progress dialog shown while an API call runs, and the message dialog shown after it.
 */
public class ProgressDialogBase {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Activity activity) {
        // Clears any earlier dialog first, so two shows in a row leave just one dialog on screen.
        hideProgressDialog();
        // Indeterminate and not cancelable, so it stays up until hideProgressDialog is called.
        progressDialog = ProgressDialog.show(activity, null, "Loading....", true, false);
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void showDialog(Activity activity, String text, String button) {
        new MaterialDialog.Builder(activity)
                .title(R.string.app_name)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .theme(Theme.LIGHT)
                .content(text)
                .positiveText(button)
                .build()
                .show();
    }
}
