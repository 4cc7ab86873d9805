package com.lormeno.util;

import android.content.Context;

/**
 * The notification campaigns of the remote config, as the raw JSON array text.
 */
public class NotiCache {

    private static final String FILE_NAME = "noti_cache.data";

    public static String readFromFile(Context context) {
        return FileCache.read(context, FILE_NAME);
    }

    public static void saveToFile(String text, Context context) {
        FileCache.write(context, FILE_NAME, text);
    }
}
