package com.lormeno.util;

import android.content.Context;

/**
 * The full-screen ad policy's show counters, as JSON text.
 */
public class CacheStore {

    private static final String FILE_NAME = "ad_policy_cache.data";

    public static String read(Context context) {
        return FileCache.read(context, FILE_NAME);
    }

    public static void write(String text, Context context) {
        FileCache.write(context, FILE_NAME, text);
    }
}
