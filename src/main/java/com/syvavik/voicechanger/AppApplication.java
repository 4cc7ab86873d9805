/*
 * Starts the SDK, job scheduling, the image loader and the remote config requests when the process
 * starts. It also keeps the application context for static helpers. onCreate stores that context
 * first, so getAppContext and startMonitorService have it for code run during or after it. An
 * UpdateUI broadcast then triggers a check for a due notification. A missing or unreadable default
 * config asset gives the SDK an empty string.
 */
package com.syvavik.voicechanger;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evernote.android.job.JobManager;
import com.lormeno.SSdkManager;
import com.lormeno.action.DeepConfigManager;
import com.lormeno.appchange.ACService;
import com.lormeno.config.NotificationHelper;
import com.lormeno.xdstarlibrary.ConfigManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppApplication extends Application {

    /**
     * The app's ad positions (1 to 4: main banner, download, history, main interstitial) and the
     * library's own ones after them (lock screen, booster screens, ...).
     */
    private static final Integer[] AD_POSITIONS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    /**
     * The same values as the end of AD_POSITIONS, from 5 on.
     */
    private static final int[] LIBRARY_AD_POSITIONS = {5, 6, 7, 8, 9, 10, 11};
    /**
     * The product type the config server knows this app by.
     */
    private static final int PRODUCT_TYPE = 1;

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK init so static callers reached from the calls below already see a
        // context.
        appContext = this;
        SSdkManager.getInstance().init(this, AD_POSITIONS, LIBRARY_AD_POSITIONS, PRODUCT_TYPE,
                readAsset("default_config.json"));
        // android-job finds SyncJobCreator through its AddReceiver in the manifest
        JobManager.create(this);
        // each applied remote config may bring a notification campaign that is due
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main thread, since the receiver is registered without a handler.
                NotificationHelper.getInstance(context).tryShowNotification();
            }
        }, new IntentFilter("UpdateUI"));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The config requests start only after the UpdateUI receiver is registered.
        ConfigManager.getInstance(this).requestConfig(this);
        DeepConfigManager.getInstance(this).requestDeepConfig();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        SSdkManager.getInstance().postMainDelayed(runnable, delayMillis);
    }

    public static void startMonitorService() {
        ACService.startIfNotRunning(appContext);
    }

    /**
     * Reads the whole asset in 4 KB chunks and decodes it as UTF-8. Any IOException, such as a
     * missing asset, yields an empty string.
     */
    private String readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
