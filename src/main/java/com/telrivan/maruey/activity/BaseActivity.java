package com.telrivan.maruey.activity;

import android.app.Activity;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import retrofit2.Response;
import rx.Observable;
import rx.Subscription;

/**
 * Base of the screens that call the API: the pending call and its subscription, and the
 * progress and message dialogs shown around it.
 */
public class BaseActivity extends AppCompatActivity {
    protected Activity activity = this;
    protected Gson gson = new Gson();
    protected Observable<Response<Object>> responseObservable;
    protected Subscription subscription;
    protected MaterialDialog mDialog;

    public void showProgressDialog() {
        ProgressDialogBase.showProgressDialog(this);
    }

    public void hideProgressDialog() {
        ProgressDialogBase.hideProgressDialog();
    }

    public void showDialog(String text, String button) {
        ProgressDialogBase.showDialog(this, text, button);
    }

    public void openCustomTabs(String url) {
        new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url));
    }
}
