// Stand-in for the Adjust SDK's install-referrer receiver: it keeps the referrer it is handed.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE).edit()
                    .putString("install_referrer", referrer).apply();
        }
    }
}
