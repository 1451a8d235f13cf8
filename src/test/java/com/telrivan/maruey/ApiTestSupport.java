package com.telrivan.maruey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.telrivan.maruey.epubtest.MyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Test helpers: the stub API server on a free loopback port, and waiting for replies.
 */
public final class ApiTestSupport {

    /** Starts the stub server and points the app's api_url setting at it. */
    public static ApiServer startServer() throws IOException {
        ApiServer server = ApiServer.start(0);
        setApiUrl(server.url());
        return server;
    }

    public static void setApiUrl(String url) {
        MyApplication.prefs(RuntimeEnvironment.getApplication()).edit().putString("api_url", url).commit();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The message of the latest dialog, once one with a message shows. */
    public static String waitForDialogMessage() throws InterruptedException {
        waitFor(() -> dialog() != null && dialog().isShowing() && shadowOf(dialog()).getMessage() != null
                && !"Loading....".contentEquals(shadowOf(dialog()).getMessage()));
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Presses a button of the latest dialog, as a user does. */
    public static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
