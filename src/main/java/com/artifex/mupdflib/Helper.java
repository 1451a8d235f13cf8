package com.artifex.mupdflib;

import com.radaee.res.Utils;

public class Helper {
    /**
     * The folder that holds every downloaded book, inside the main folder.
     */
    public static String getBookDirectoryAll() {
        return Utils.TELRIVAN_MAIN_PATH + "/pdf";
    }
}
