package com.lormeno.util;

import android.content.Context;

/**
 * The cached ext remote config (Base64 of its JSON, or "" when the server had none).
 */
public class ExtConfigCache {

    private static final String FILE_NAME = "ext_config_cache.data";

    public static String readFromFile(Context context) {
        return FileCache.read(context, FILE_NAME);
    }

    public static void saveToFile(String text, Context context) {
        FileCache.write(context, FILE_NAME, text);
    }
}
