package com.lormeno.util;

import android.content.Context;

/**
 * The user's install channel, as UserVerifier reads and writes it.
 */
public class WalkinCache {

    private static final String FILE_NAME = "walkin_cache.data";

    public static String readFromFile(Context context) {
        return FileCache.read(context, FILE_NAME);
    }

    public static void saveToFile(String text, Context context) {
        FileCache.write(context, FILE_NAME, text);
    }
}
