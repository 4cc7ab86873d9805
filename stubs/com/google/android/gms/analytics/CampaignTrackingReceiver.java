// Stand-in for Google Analytics' campaign receiver: it keeps the install referrer it is handed.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences("google_analytics_campaign", Context.MODE_PRIVATE).edit()
                    .putString("referrer", referrer).apply();
        }
    }
}
