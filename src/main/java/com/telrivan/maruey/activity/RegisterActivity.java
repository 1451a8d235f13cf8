/*
 * Runs the account registration screen. Its fields, and a gender spinner whose label is mapped to
 * "m" or "f", are checked when the register button is tapped, and the values are then sent to the
 * register endpoint. onItemSelected writes name_gender and onClick reads it, so the spinner's
 * choice carries over between the two callbacks. The request runs on a new thread and reports back
 * on the main thread. A success status opens a dialog whose OK button closes the screen. Any other
 * outcome shows a message dialog and leaves the form open for another try.
 */
package com.telrivan.maruey.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.maruey.R;
import com.telrivan.maruey.epubtest.MyApplication;
import com.telrivan.maruey.json.ErrorRequest;
import com.telrivan.maruey.rest.ApiClient;
import com.telrivan.maruey.rest.ApiInterface;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Spinner spItems_gender;
    List<String> listData = new ArrayList<>();
    ArrayAdapter arrayAdapter;
    /**
     * item_gender is the last spinner label picked and starts null; name_gender is the code sent
     * to the server and starts empty, so it fails validation until a gender is chosen.
     */
    String item_gender, name_gender = "";


    /**
     * Shows the progress dialog, then builds the request from the remaining values in the order
     * getRegister expects. It stores the stream and its subscription in the inherited
     * responseObservable and subscription fields.
     */
    public void FeedRegisterData(String platform, String plat, String user_email, String user_password,
                                 String user_name, String user_lats, String gender, String address, String phone, String company_name, String position) {

        showProgressDialog();
        // subscribeOn keeps the network call off the main thread; observeOn brings the callbacks
        // back to it, because the dialogs and toasts below touch views.
        responseObservable = ApiClient.getClient(this)
                .create(ApiInterface.class).getRegister(platform, user_email,
                        user_password, user_name, user_lats, gender, address, phone, company_name, position)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The progress dialog is hidden before any message, and the device's connectivity
                // at the moment of failure picks between the no-internet text and the server-error
                // text.
                hideProgressDialog();
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                hideProgressDialog();
                // Only HTTP 200 bodies are parsed; any other code gets the same connectivity-based
                // message as a thrown error.
                if (response.code() == 200) {
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();
                    String status = json.get(getString(R.string.check_status)).getAsString();
                    // The status string is compared with a resource string, so the server's
                    // success value must match R.string.check_success exactly.
                    if (status.equals(getString(R.string.check_success))) {
                        diageRegister("Registration almost complete.Please check your email to activate this account. Also check your junk mail or spam folder if you do not receive it.");
                        Toast.makeText(activity, R.string.check_success, Toast.LENGTH_SHORT).show();
                    } else {
                        // Any non-success status is read as an ErrorRequest, and its message text
                        // is what the user sees.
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
     * Builds a light-themed dialog that uses the app font for both title and content. Tapping OK
     * finishes the activity, so a user only leaves this screen after reading the confirmation.
     */
    public void diageRegister(String text) {
        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(text)
                .positiveText(R.string.app_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .build().show();
    }

    /**
     * Null or empty input returns false before the pattern runs; otherwise Android's built-in
     * email pattern must match the whole text.
     */
    public boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnRegister:
                EditText edtEmail = findViewById(R.id.edtEmail);
                EditText edtPass = findViewById(R.id.edtPass);
                EditText edtConfirmPass = findViewById(R.id.edtConfirmPass);
                EditText edtFirst = findViewById(R.id.edtFirst);
                EditText edtLast = findViewById(R.id.edtLast);
                EditText edtPhone = findViewById(R.id.edtPhone);
                EditText edtCompany_name = findViewById(R.id.edtCompany_name);
                EditText edtJob_position = findViewById(R.id.edtJob_position);
                EditText edtAddress = findViewById(R.id.edtAddress);
                String login_phone = edtPhone.getText().toString();
                String login_company_name = edtCompany_name.getText().toString();
                String login_job_position = edtJob_position.getText().toString();
                String login_address = edtAddress.getText().toString();

                // Each check below shows its own toast and none of them returns, so one tap can
                // queue several toasts; the combined test at the end decides whether anything is
                // sent.
                if (edtEmail.getText().toString().trim().equals("") || edtPass.getText().toString().trim().equals("")) {
                    Toast.makeText(this, R.string.error_input, Toast.LENGTH_SHORT).show();
                }
                // length() counts raw characters, spaces included, so "ab cd" (5) passes while
                // "abcd" (4) fails. The mismatch toast only appears once the length test passes.
                if (edtPass.length() < 5) {
                    Toast.makeText(this.activity, R.string.error_invalid_password, Toast.LENGTH_SHORT).show();
                } else if (!edtPass.getText().toString().equals(edtConfirmPass.getText().toString())) {
                    Toast.makeText(this.activity, R.string.error_notmatch_password, Toast.LENGTH_SHORT).show();
                }


                if (edtFirst.getText().toString().trim().equals("") || edtLast.getText().toString().trim().equals("")) {
                    Toast.makeText(this, R.string.error_input_name, Toast.LENGTH_SHORT).show();
                }
                // name_gender is empty unless Male or Female is picked, so leaving the spinner on
                // (or going back to) its "select" placeholder fails this check.
                if (name_gender.equals("")) {
                    Toast.makeText(this, R.string.error_input_gender, Toast.LENGTH_SHORT).show();
                }
                if (!edtEmail.getText().toString().trim().equals("") && !edtPass.getText().toString().trim().equals("")
                        && !edtFirst.getText().toString().trim().equals("") && !edtLast.getText().toString().trim().equals("")
                        && !name_gender.equals("") && edtPass.getText().toString().equals(edtConfirmPass.getText().toString())
                        && !(edtPass.length() < 5)) {
                    // Fields are sent untrimmed, so surrounding spaces in the email or names reach
                    // the server as typed.
                    FeedRegisterData("android", MyApplication.findDeviceID(this.activity),
                            edtEmail.getText().toString(), edtPass.getText().toString(), edtFirst.getText().toString(),
                            edtLast.getText().toString(), name_gender, login_address, login_phone, login_company_name, login_job_position);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // FLAG_SECURE blocks screenshots and screen recording of this window, which keeps the
        // typed password out of captures and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        findViewById(R.id.btnRegister).setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here sends nothing and drops whatever was typed.
                finish();
            }
        });


        spItems_gender = findViewById(R.id.spItems_gender);
        spItems_gender.setOnItemSelectedListener(this);

        // The placeholder at position 0 is what the spinner shows first. It maps to an empty
        // name_gender, so the user must pick a real option before the form can be sent.
        listData.add("select");
        listData.add("Male");
        listData.add("Female");
        // Separate layouts are used for the closed spinner row and for the dropdown rows.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.row_spinner,
                listData);
        adapter.setDropDownViewResource(R.layout.row_spinners_dropdown);
        spItems_gender.setAdapter(adapter);

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("spinner.getId() = " + parent.getId());
        // Branching on the parent's id lets this one listener serve more than one spinner. Only
        // the gender spinner has a case, so selections from any other spinner are ignored.
        switch (parent.getId()) {

            case R.id.spItems_gender:
                // The labels are matched as literal strings, so they must stay identical to the
                // "Male" and "Female" entries added in onCreate, or the choice falls through to an
                // empty gender.
                item_gender = parent.getItemAtPosition(position).toString();
                if (item_gender.equals("Male")) {
                    System.out.println("m");
                    name_gender = "m";
                } else if (item_gender.equals("Female")) {
                    System.out.println("f");
                    name_gender = "f";
                } else {
                    name_gender = "";
                }
                break;

        }


    }

    /**
     * name_gender keeps its previous value when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
