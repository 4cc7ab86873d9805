/*
 * Writes Android info or debug log lines only when the SDK manager's context has the debuggable
 * application flag; otherwise each call does nothing.
 */
package com.lormeno.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.lormeno.SSdkManager;

/**
 * Logs only in debug builds: the debug flag is the application's debuggable flag.
 */
public class Logger {

    public static boolean isDebug() {
        Context context = SSdkManager.getInstance().getContext();
        // With no context yet, logging stays off.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }
}
