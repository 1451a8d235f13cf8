package com.telrivan.maruey.epubtest;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.telrivan.maruey.R;
import com.telrivan.maruey.helper.MyDbHelper;

import java.io.File;

/**
 * The application, with the helpers every screen shares.
 */
public class MyApplication extends Application {

    /**
     * The app font that R.string.app_font names in the assets.
     */
    public static Typeface font(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.app_font));
    }

    /**
     * The app's settings: api_url, root_url, avatar_thumb and the force-update keys.
     */
    @SuppressWarnings("deprecation")
    public static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Opens the database once, so that its tables exist.
     */
    public static void checkDatabase(Context context) {
        new MyDbHelper(context).getWritableDatabase().close();
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String findDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
