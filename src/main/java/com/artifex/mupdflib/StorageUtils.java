package com.artifex.mupdflib;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /**
     * The named folder in the app's cache folder, made if missing.
     */
    public static File getCacheSubDirectory(Context context, String name) {
        File folder = new File(context.getCacheDir(), name);
        folder.mkdirs();
        return folder;
    }
}
