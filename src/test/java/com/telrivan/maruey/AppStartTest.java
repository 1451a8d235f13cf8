/*
 * Starts the app as the launcher would, against the stub API server, and checks the start in two
 * steps. The splash screen fetches settings, stores root_url and finishes while starting
 * MainActivity, which then shows ElibraryFragment first. Finally the main screen's view tree is
 * printed to standard output, one view per line, indented by depth.
 */
package com.telrivan.maruey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivan.maruey.activity.MainActivity;
import com.telrivan.maruey.activity.SplashScreenActivity;
import com.telrivan.maruey.epubtest.MyApplication;
import com.telrivan.maruey.fragment.ElibraryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * Starts the app as its launcher does and prints the screen it shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLoadsTheSettingsThenOpensMainWithItsFirstTab() throws Exception {
        ApiServer server = ApiTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Takes the launcher intent from the package manager, so the test follows the manifest
        // instead of naming the splash activity itself.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Splash finishes only after its settings reply; the server is stopped only then, and the
        // stored root_url is expected to match what the stub server returned.
        ApiTestSupport.waitFor(splash::isFinishing);
        server.stop();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("https://library.example.com/", MyApplication.prefs(app).getString("root_url", ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(ElibraryFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.contentContainer).getClass());
        print(main.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Views without an id (NO_ID is -1) print no name; others print their resource entry name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
