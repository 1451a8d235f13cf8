/*
 * Hosts the app's four main sections behind a bottom tab bar, swapping a fresh fragment into the
 * content container on each tab selection, with the starting tab taken from an optional "Position"
 * extra. On creation it also prepares the reader's storage folder, starts the notification service
 * and runs a forced-update check that calls back into this activity to show a dialog. It also
 * requires a second Back press within two seconds to exit, and offers a login prompt dialog for
 * other code to call.
 */
package com.telrivan.maruey.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.maruey.ForceUpdateChecker;
import com.telrivan.maruey.R;
import com.telrivan.maruey.ServicePush.NotifyService;
import com.telrivan.maruey.epubtest.MyApplication;
import com.telrivan.maruey.fragment.ElibraryFragment;
import com.telrivan.maruey.fragment.MyShelfFragment;
import com.telrivan.maruey.fragment.NewsFragment;
import com.telrivan.maruey.fragment.PodcastFragment;
import com.radaee.res.Utils;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Implements the update listener so the checker started in onCreate can report back through
 * onUpdateNeeded.
 */
public class MainActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener {

    private static final String TAG = "MainActivity";
    /**
     * Set by the first Back press and cleared two seconds later; only a press made while it is
     * true closes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;

    private void redirectStore(String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        // NEW_TASK lets the store or browser open as its own task, apart from this activity's
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context sends every view this activity inflates through ViewPump's
        // inflation pipeline.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * On OK, opens LoginActivity as a fresh task; the clear flags drop every activity below it, so
     * Back cannot return here. Cancel only dismisses the dialog.
     */
    public void diageLogin(String txt) {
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
                        Intent intent = new Intent(getApplication(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("Position", 1);
                        startActivity(intent);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onBackPressed() {
        // Example: the first press at 0 ms sets the flag and shows the toast; a second press at
        // 1500 ms finishes the activity, but one at 2500 ms finds the flag already reset and
        // starts over.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press BACK again to exit the app.", Toast.LENGTH_SHORT).show();
        // The Handler binds to the main looper, so the reset runs on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_main);
        // Prepares the folder used by the PDF library before any section fragment can need it.
        Utils.initMainFolder(this);

        startService(new Intent(this, NotifyService.class));

        BottomBar bottomBar;
        // Extras are null when the activity starts without any, so the bar keeps its own default
        // tab; with extras but no "Position" key, getInt yields 0, the first tab.
        Bundle bundle = getIntent().getExtras();
        bottomBar = findViewById(R.id.bottomBar);
        if (bundle != null) {
            bottomBar.setDefaultTabPosition(bundle.getInt("Position"));

        }
        // BottomBar reports the current tab as soon as this listener is set, so the starting
        // fragment is placed here, not elsewhere. Each selection builds a new fragment and
        // replaces the old one, so a section's state is not kept across tab switches.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                if (tabId == R.id.tab_elibrary) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.contentContainer, new ElibraryFragment())
                            .commit();
                }
                if (tabId == R.id.tab_podcast) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new PodcastFragment()).commit();
                }
                if (tabId == R.id.tab_shelf) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new MyShelfFragment()).commit();
                }
                if (tabId == R.id.tab_news) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new NewsFragment()).commit();
                }
            }
        });

        // Reselecting the visible tab is deliberately a no-op.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {

            }
        });
        // The activity is both the context and the listener, so an update result comes back to
        // onUpdateNeeded below.
        new ForceUpdateChecker(this, this).check();
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // Not cancelable, so the user must pick: "Update" opens the given URL, "No, thanks" closes
        // this activity.
        new MaterialDialog.Builder(this)
                .title("New version available")
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content("Please, update app to new version to continue reposting.")
                .positiveText("Update")
                .negativeText("No, thanks")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        redirectStore(updateUrl);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        })
                .cancelable(false)
                .build()
                .show();
    }
}
