// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): utilities.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

import com.google.android.exoplayer2.C;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        // This leaves out the app's version, which ExoPlayer's getUserAgent puts after the name.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.4";
    }

    public static int inferContentType(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase();
        if (name.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (name.endsWith(".ism") || name.endsWith(".isml") || name.endsWith(".ism/manifest")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
