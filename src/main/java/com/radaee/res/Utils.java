package com.radaee.res;

import android.content.Context;

import java.io.File;

public class Utils {
    /**
     * The app's main folder; set by initMainFolder.
     */
    public static String TELRIVAN_MAIN_PATH;

    /**
     * Makes the main folder under the app's files folder and keeps its path.
     */
    public static void initMainFolder(Context context) {
        File folder = new File(context.getFilesDir(), "telrivan");
        folder.mkdirs();
        TELRIVAN_MAIN_PATH = folder.getAbsolutePath();
    }
}
