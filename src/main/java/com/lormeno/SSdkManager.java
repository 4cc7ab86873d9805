package com.lormeno;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import okhttp3.OkHttpClient;

/**
 * Holds what the library parts share: the application context, the ad position ids, the product
 * type sent in the request head, the built-in default config, a main-thread handler and one
 * OkHttp client. The application hands these over once in init.
 */
public class SSdkManager {

    private static SSdkManager instance;
    private static Handler mainHandler;

    private Context context;
    private Integer[] ids = new Integer[0];
    private int[] extraIds = new int[0];
    private int type;
    private String decodedValue = "";
    private OkHttpClient httpClient;

    public static synchronized SSdkManager getInstance() {
        if (instance == null) {
            instance = new SSdkManager();
        }
        return instance;
    }

    /**
     * ids are all the ad positions the remote config describes; extraIds are the library's own
     * positions among them (AdPositions reads the first seven by index).
     */
    public void init(Context context, Integer[] ids, int[] extraIds, int type, String defaultConfig) {
        this.context = context.getApplicationContext();
        this.ids = ids;
        this.extraIds = extraIds;
        this.type = type;
        this.decodedValue = defaultConfig;
    }

    public Context getContext() {
        return context;
    }

    public Integer[] getIds() {
        return ids;
    }

    public int[] getExtraIds() {
        return extraIds;
    }

    public int getType() {
        return type;
    }

    /**
     * The built-in config JSON, applied when nothing better has been fetched.
     */
    public String getDecodedValue() {
        return decodedValue;
    }

    /**
     * Runs the task on the main thread, so views can be built from any thread.
     */
    public static void postToHandler(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public void postMainDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * The time the package was first installed, or 0 when it can't be read.
     */
    public long getInstallTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public long getDaysSinceInstall() {
        return (System.currentTimeMillis() - getInstallTime()) / DateUtils.DAY_IN_MILLIS;
    }

    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk");
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
