package com.telrivan.maruey;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrivan.maruey.epubtest.MyApplication;

/**
 * Tells its listener when the installed version is older than the required version held in the
 * app's settings, handing on the store URL from the same settings.
 */
public class ForceUpdateChecker {
    public static final String KEY_REQUIRED_VERSION = "force_update_required_version";
    public static final String KEY_STORE_URL = "force_update_store_url";

    private final Context context;
    private final OnUpdateNeededListener onUpdateNeededListener;

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    public ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public void check() {
        SharedPreferences prefs = MyApplication.prefs(context);
        String requiredVersion = prefs.getString(KEY_REQUIRED_VERSION, "");
        if (compareVersions(MyApplication.getVersion(context), requiredVersion) < 0) {
            String updateUrl = prefs.getString(KEY_STORE_URL, "market://details?id=" + context.getPackageName());
            onUpdateNeededListener.onUpdateNeeded(updateUrl);
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9"; a missing
     * part counts as 0.
     */
    static int compareVersions(String version, String other) {
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int result = Integer.compare(versionPart(a, i), versionPart(b, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
