/*
 * Shows a menu screen whose items depend on whether a login token is stored, plus the user's
 * email, a background-loaded avatar and the app version. onCreate reads preferences, opens the
 * local database, fills three parallel lists backing a RecyclerView adapter, and registers itself
 * as the click listener. Each click arrives in onPositiveViewClick, which matches the item text
 * and opens another activity, shows a confirmation dialog, fetches help content from the server,
 * or signs the user out. Sign-out erases downloaded books, caches, database rows and preferences
 * before restarting at the splash screen. The database helper opened in onCreate is closed again
 * in onPause.
 */
package com.telrivan.maruey.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.artifex.mupdflib.Helper;
import com.artifex.mupdflib.StorageUtils;
import com.telrivan.maruey.MySharedPreferences;
import com.telrivan.maruey.R;
import com.telrivan.maruey.adapter.MenuAdapter;
import com.telrivan.maruey.epubtest.MyApplication;
import com.telrivan.maruey.helper.MyDbHelper;
import com.telrivan.maruey.json.ErrorRequest;
import com.telrivan.maruey.rest.ApiClient;
import com.telrivan.maruey.rest.ApiInterface;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MenuActivity extends BaseActivity implements MenuAdapter.OnItemClickListener {
    ImageView imgLogo;
    Bundle m_bundle;
    TextView txttitle, txtversion;
    /**
     * Stored login token; an empty value (the default) means no user is signed in and selects the
     * guest menu.
     */
    String Token;
    /**
     * Reservation count from the launching intent, shown beside the "Reserving List" item; stays
     * null when no extras are passed.
     */
    String numberReserve;
    MySharedPreferences prefs;

    private ImageView icon_phofile;
    /**
     * Drawable ids, labels and badge texts are parallel lists read by the adapter; an entry at one
     * index in each list describes one row.
     */
    ArrayList<Integer> resId = new ArrayList<>();
    ArrayList<String> dataset = new ArrayList<>();
    ArrayList<String> numberset = new ArrayList<>();
    RecyclerView my_recycler_view;
    MenuAdapter adapter;

    private MyDbHelper mHelper;
    private SQLiteDatabase mDb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_menu);

        // Runs before any database use so that the helper opened just below finds the database
        // ready.
        MyApplication.checkDatabase(MenuActivity.this);
        prefs = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = prefs.getString("token", "");

        mHelper = new MyDbHelper(this);
        mDb = mHelper.getWritableDatabase();

        // Extras are optional; without them numberReserve stays null and the reservation badge
        // gets that null.
        this.m_bundle = getIntent().getExtras();
        if (this.m_bundle != null) {
            numberReserve = m_bundle.getString("numberReserve");
        }

        LinearLayout lin = findViewById(R.id.lin);
        // Tapping this layout just closes the menu and returns to the previous screen.
        lin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        icon_phofile = findViewById(R.id.icon_phofile);
        txttitle = findViewById(R.id.txttitle);
        txtversion = findViewById(R.id.txtVersion);
        imgLogo = findViewById(R.id.imgLogo);

        final Typeface custom_font = Typeface.createFromAsset(getApplication().getAssets(), "fonts/ThaiSansNeue-Bold.ttf");
        txtversion.setTypeface(custom_font);

        txttitle.setText(prefs.getString("email", ""));

        // Avatar URL from the app's preferences; an empty or bad URL makes the download throw,
        // which is caught, so the image is left blank.
        String url = MyApplication.prefs(this).getString("avatar_thumb", "");

        new DownloadImage().execute(url);

        my_recycler_view = findViewById(R.id.recycler_view);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is given the live lists, which are only filled afterward; the
        // notifyDataSetChanged call at the end of onCreate makes it draw them.
        adapter = new MenuAdapter(this, dataset, resId, numberset);
        adapter.setOnItemClickListener(this);
        my_recycler_view.setAdapter(adapter);

        txtversion.setText("Version " + MyApplication.getVersion(this));

        // Guest menu: three rows with icons and labels but no badge texts.
        if (Token.equals("")) {
            resId.add(R.drawable.ic_login_icon);
            resId.add(R.drawable.ic_website_icon);
            resId.add(R.drawable.ic_infomation);
            dataset.add("Login");
            dataset.add("Website");
            dataset.add("Help");
        } else {
            resId.add(R.drawable.ic_user);
            resId.add(R.drawable.ic_reserv_book);
            resId.add(R.drawable.ic_history_icon);
            resId.add(R.drawable.ic_logout_icon);

            // Badge texts line up with the rows by index: index 1 holds the reservation count for
            // "Reserving List", and every other badge is empty.
            numberset.add("");
            numberset.add(numberReserve);
            numberset.add("");
            numberset.add("");
            numberset.add("");

            // The first row shows the user's full name; with no stored names it is a single space.
            // Its text matches no label handled in onPositiveViewClick unless the name equals one
            // of them.
            dataset.add(prefs.getString("first_name", "") + " " + prefs.getString("last_name", ""));
            dataset.add("Reserving List");
            dataset.add("History");
            dataset.add("Logout");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the avatar off the main thread and sets it on the profile icon when done.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used; onCreate passes exactly one.
            String imageURL = urls[0];
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = new java.net.URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the download or decode fails, so the failure never reaches the UI thread
            // as an exception.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread; a null bitmap clears the icon.
            icon_phofile.setImageBitmap(result);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the helper and the database handle opened in onCreate.
        mHelper.close();
        mDb.close();
    }

    /**
     * Requests the help document for the given language and page name and, on success, opens
     * HelpActivity with the raw JSON and closes this menu. The request, scheduling and
     * subscription use fields inherited from BaseActivity.
     */
    public void FeedData(String lang, String id, String help) {
        showProgressDialog();

        // The network call runs on a new thread while results are delivered on the main thread, so
        // the callbacks below may touch views and show dialogs.
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class).getHelp(lang, help)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Every terminal path hides the progress dialog shown at the start, whether the
                // request errors or returns.
                hideProgressDialog();
                // Connectivity decides the message: no network gets the "check your internet"
                // text, otherwise the failure is blamed on the server.
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> value) {
                hideProgressDialog();
                if (value.code() == 200) {
                    // The body is re-serialized into a JsonObject so its status field can be read
                    // by the key stored in resources.
                    JsonObject json = gson.toJsonTree(value.body()).getAsJsonObject();
                    String status = json.get(getString(R.string.check_status)).getAsString();
                    // Any status other than the success value is parsed as an ErrorRequest and its
                    // message shown.
                    if (status.equals(getString(R.string.check_success))) {
                        Intent i = new Intent(activity, HelpActivity.class);
                        i.putExtra("Help", json.toString());
                        startActivity(i);
                        finish();
                    } else {
                        ErrorRequest error = gson.fromJson(json, ErrorRequest.class);
                        String message = error.getMsg();
                        showDialog(message, getString(R.string.app_ok));
                    }
                } else {
                    // A non-200 reply is reported with the same two messages as a request failure.
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    public void diageAskAdmin(String txt) {
        new MaterialDialog.Builder(this)
                .title("Ask Admin")
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(txt)
                .positiveText(R.string.app_yes)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The path is appended straight to the stored root URL with no separator
                        // added, so the stored root must end with one.
                        String root_url = MyApplication.prefs(activity).getString("root_url", "") + "ask-librarian";
                        openCustomTabs(root_url);
                    }
                })
                .build()
                .show();
    }

    public void diageDelete(String txt) {
        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(txt)
                .positiveText(R.string.app_ok)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Sign-out order: downloaded books and the covers, file and previews
                        // caches are deleted, then the local book and issue tables, then both
                        // preference stores. The splash screen then starts as a new task with the
                        // old stack cleared.
                        MyApplication.deleteRecursive(new File(Helper.getBookDirectoryAll()));
                        MyApplication.deleteRecursive(StorageUtils.getCacheSubDirectory(activity, "covers"));
                        MyApplication.deleteRecursive(StorageUtils.getCacheSubDirectory(activity, "file"));
                        MyApplication.deleteRecursive(StorageUtils.getCacheSubDirectory(activity, "previews"));

                        mHelper.DeleteAll();
                        mHelper.DeleteIsuse();

                        // Both stores are cleared: the app-wide preferences and the
                        // "my_user_prefs" store read in onCreate, which holds the token, so the
                        // next launch sees no login.
                        MyApplication.prefs(getApplication()).edit().clear().apply();
                        prefs.clear();
                        Intent intent = new Intent(getApplication(), SplashScreenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                })
                .build()
                .show();
    }

    /**
     * Matches the tapped row's text against fixed labels; a label matching no branch does nothing.
     * Labels that open list screens also finish this menu, while "Telrivan ISBN" leaves it on the
     * stack.
     */
    @Override
    public void onPositiveViewClick(String label) {
        if (label.equals("Reserving List")) {
            startActivity(new Intent(getApplication(), ReservingListActivity.class));
            finish();
        } else if (label.equals("Borrowing List")) {
            startActivity(new Intent(getApplication(), BorrowingListActivity.class));
            finish();
        } else if (label.equals("Ask Admin")) {
            diageAskAdmin("This will open an external web browser. Do you wish to continue?");
        } else if (label.equals("Help")) {
            // Help needs a server round trip, so it goes through FeedData and not straight to
            // HelpActivity.
            FeedData("android", MyApplication.findDeviceID(activity), "help");
        } else if (label.equals("Website")) {
            diageWeb("This will open an external web browser. Do you wish to continue? ");
        } else if (label.equals("Telrivan ISBN")) {
            startActivity(new Intent(getApplication(), SearchQRCodeActivity.class));
        } else if (label.equals("Book Status")) {
            startActivity(new Intent(getApplication(), BookStatusActivity.class));
            finish();
        } else if (label.equals("History")) {
            startActivity(new Intent(getApplication(), ReturnedListActivity.class));
            finish();
        } else if (label.equals("Logout")) {
            // Logout only asks here; the actual wipe happens in diageDelete's OK handler.
            diageDelete("Do you want to sign out now? Confirmation Please Select OK");
        } else if (label.equals("Login")) {
            // Login replaces the whole task, as in MainActivity's login prompt.
            Intent intent = new Intent(getApplication(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }

    public void diageWeb(String txt) {
        new MaterialDialog.Builder(this)
                .title("Go to Website")
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(txt)
                .positiveText(R.string.app_yes)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Opens the stored root URL as-is; when nothing is stored the URL is
                        // empty.
                        String root_url = MyApplication.prefs(activity).getString("root_url", "");
                        openCustomTabs(root_url);
                    }
                })
                .build()
                .show();
    }
}
