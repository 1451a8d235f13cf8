/*
 * Logs a user in. A tap on the login button checks that both fields are filled, then FeedLoginData
 * sends the email and password to the server with a progress dialog up. On a success status,
 * saveUser stores the user and restarts MainActivity. A failed status shows the server's message.
 * A network or HTTP failure shows one of two messages, depending on whether the device is online.
 * The register button opens RegisterActivity.
 */
package com.telrivan.maruey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.telrivan.maruey.MySharedPreferences;
import com.telrivan.maruey.R;
import com.telrivan.maruey.epubtest.MyApplication;
import com.telrivan.maruey.json.ErrorRequest;
import com.telrivan.maruey.rest.ApiClient;
import com.telrivan.maruey.rest.ApiInterface;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public void FeedLoginData(String platform, String user_email, String user_password) {

        // Shown before the call so it is up while the request runs; both onError and onNext hide
        // it before doing anything else.
        showProgressDialog();
        // The request runs on a new thread and its results come back on the main thread, where the
        // dialogs are shown.
        responseObservable = ApiClient.getClient(this)
                .create(ApiInterface.class).getLogin(platform, user_email, user_password)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // Tells a device with no connection apart from a server that could not be reached;
                // for example, a timeout with Wi-Fi on shows the server message.
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                // Only a 200 reply is read as JSON; any other HTTP code gets the same two-way
                // message as a failed call.
                if (response.code() == 200) {
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    // The status key, and the value it must equal, are both read from string
                    // resources.
                    String status = json.get(getString(R.string.check_status)).getAsString();
                    if (status.equals(getString(R.string.check_success))) {
                        saveUser(json.getAsJsonObject("result"));
                    } else {
                        // A non-success reply is parsed whole as an ErrorRequest to get the
                        // message shown to the user.
                        ErrorRequest error = gson.fromJson(json, ErrorRequest.class);
                        showDialog(error.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Keeps the user that the menu and the searches read (the token marks the user as logged in),
     * then opens MainActivity on the tab this screen was opened for, in a new task.
     */
    private void saveUser(JsonObject result) {
        // The four user fields go to the my_user_prefs store, where a non-empty token is what
        // MyShelfFragment checks; the avatar goes to the app's default settings instead.
        MySharedPreferences prefs = MySharedPreferences.getInstance(this, "my_user_prefs");
        for (String key : new String[]{"token", "email", "first_name", "last_name"}) {
            prefs.putString(key, result.get(key).getAsString());
        }
        MyApplication.prefs(this).edit().putString("avatar_thumb", result.get("avatar_thumb").getAsString()).apply();
        Intent intent = new Intent(getApplication(), MainActivity.class);
        // Clearing the task drops this screen and any MainActivity below it, so Back from the new
        // MainActivity does not come back here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes on the tab position this screen was started with, or 0 if it had none.
        intent.putExtra("Position", getIntent().getIntExtra("Position", 0));
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnLogin:
                EditText edtEmail = findViewById(R.id.edtEmail);
                EditText edtPass = findViewById(R.id.edtPass);
                // Trimmed values are checked so that fields holding only spaces count as empty,
                // but the untrimmed text is what gets sent.
                if (edtEmail.getText().toString().trim().equals("") || edtPass.getText().toString().trim().equals("")) {
                    Toast.makeText(this, R.string.error_input, Toast.LENGTH_SHORT).show();
                } else {
                    FeedLoginData("android", edtEmail.getText().toString(), edtPass.getText().toString());
                }
                break;
            case R.id.btnRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Both buttons share this activity's onClick, which picks the action by view id.
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
    }
}
