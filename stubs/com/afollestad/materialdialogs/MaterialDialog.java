/*
 * Stand-in for com.afollestad:material-dialogs (not to be had here: its dependencies are not
 * served): a plain AlertDialog made from the Builder calls the app makes, whose buttons call the
 * given callbacks and then close it.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The library's MaterialDialog builds its own layout on a plain Dialog; this one is an
 * AlertDialog, so tests can press its buttons and read its message with the AlertDialog and
 * Robolectric calls.
 */
public class MaterialDialog extends AlertDialog {

    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context, builder.theme);
        this.builder = builder;
        setTitle(builder.title);
        setMessage(builder.content);
        setCancelable(builder.cancelable);
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, callback(builder.onPositive, DialogAction.POSITIVE));
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, callback(builder.onNegative, DialogAction.NEGATIVE));
        }
    }

    private DialogInterface.OnClickListener callback(final SingleButtonCallback callback, final DialogAction which) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, which);
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The content takes the regular typeface, the buttons the medium one.
        if (builder.regularFont != null) {
            ((TextView) findViewById(android.R.id.message)).setTypeface(builder.regularFont);
        }
        // Only the buttons get the medium typeface here; the library also sets the title in it.
        if (builder.mediumFont != null) {
            for (int button : new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
                getButton(button).setTypeface(builder.mediumFont);
            }
        }
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private Typeface mediumFont, regularFont;
        private SingleButtonCallback onPositive, onNegative;
        private int theme;
        private boolean cancelable = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder typeface(Typeface medium, Typeface regular) {
            this.mediumFont = medium;
            this.regularFont = regular;
            return this;
        }

        public Builder theme(@NonNull Theme theme) {
            this.theme = theme.style;
            return this;
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(@NonNull CharSequence message) {
            this.positiveText = message;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(@NonNull CharSequence message) {
            this.negativeText = message;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
