/*
 * Static helpers that read this package's version, the network state and whether another app is
 * installed, each catching a missing package instead of throwing. Also opens this app's store
 * page, using the context held by SSdkManager.
 */
package com.lormeno.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lormeno.SSdkManager;

public class AppUtils {

    /**
     * The Facebook app; Audience Network ads are only requested where it is installed.
     */
    private static final String SOCIAL_APP_PACKAGE = "com.facebook.katana";

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and having no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSocialAppInstalled(Context context) {
        try {
            // Only whether the lookup succeeds matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(SOCIAL_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens this app's page in the Play Store app, or in the browser when there is no store.
     */
    public static void openPlayStore() {
        // SSdkManager.init must have run first, since the application context comes from there.
        Context context = SSdkManager.getInstance().getContext();
        String pkg = context.getPackageName();
        try {
            // NEW_TASK is required because the application context is not an activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the market scheme; the same page then opens over https
            // instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
