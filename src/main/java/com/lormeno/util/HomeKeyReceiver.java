package com.lormeno.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers itself for the system-dialogs-closing broadcast, which tells the home key, the recent
 * apps key and the lock (power) key apart by its "reason" extra, until unregister is called.
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    public interface Callback {
        void onRecentAppsPressed();

        void onLockPressed();

        void onHomePressed();
    }

    private final Context context;
    private final Callback callback;

    public HomeKeyReceiver(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            callback.onHomePressed();
        } else if ("recentapps".equals(reason)) {
            callback.onRecentAppsPressed();
        } else if ("lock".equals(reason)) {
            callback.onLockPressed();
        }
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }
}
