/*
 * The launch screen. It asks the server for the android settings and copies every key of the
 * reply's result object into the default settings as strings. Then it opens MainActivity and
 * finishes. This happens whether the call succeeds, fails or returns a non-success status, so in
 * those other cases the app starts with whatever settings were stored before.
 */
package com.telrivan.maruey.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrivan.maruey.R;
import com.telrivan.maruey.epubtest.MyApplication;
import com.telrivan.maruey.rest.ApiClient;
import com.telrivan.maruey.rest.ApiInterface;

import java.util.Map;

import retrofit2.Response;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The launcher: loads the app's settings (root_url, the force-update keys) from the server into
 * the app's settings, then opens MainActivity and closes, also when the call fails.
 */
public class SplashScreenActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings call runs on a new thread and reports back on the main thread, where the
        // next activity is started.
        responseObservable = ApiClient.getClient(this)
                .create(ApiInterface.class).getSettings("android")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed call still moves on, so the app does not stay on this screen when the
                // network is down.
                openMain();
            }

            @Override
            public void onNext(Response<Object> response) {
                // Only a 200 reply with the success status writes settings; any other reply leaves
                // the stored ones as they are.
                if (response.code() == 200) {
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        SharedPreferences.Editor settings = MyApplication.prefs(activity).edit();
                        for (Map.Entry<String, JsonElement> setting : json.getAsJsonObject("result").entrySet()) {
                            // Each value is stored through getAsString, so a number in the reply
                            // is kept as its text; for example, 2 becomes "2".
                            settings.putString(setting.getKey(), setting.getValue().getAsString());
                        }
                        // A single apply for all keys, so the writes are saved together.
                        settings.apply();
                    }
                }
                openMain();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
