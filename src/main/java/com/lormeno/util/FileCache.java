package com.lormeno.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The cached main remote config (Base64 of its JSON), in one app-private text file. The static
 * read and write below also serve the other one-file caches of this package.
 */
public class FileCache {

    private static final String FILE_NAME = "config_cache.data";

    public static String readFromFile(Context context) {
        return read(context, FILE_NAME);
    }

    public static void saveToFile(String text, Context context) {
        write(context, FILE_NAME, text);
    }

    /**
     * The file's text, or "" when it doesn't exist or can't be read.
     */
    public static String read(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Replaces the file's text; null is written as "".
     */
    static void write(Context context, String fileName, String text) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.log("FileCache", "write " + fileName + " failed: " + e);
        }
    }
}
