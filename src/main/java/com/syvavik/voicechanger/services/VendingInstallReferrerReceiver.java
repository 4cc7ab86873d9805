/*
 * Handles the install referrer broadcast. It first forwards the same intent to the Adjust and
 * Google Analytics campaign receivers, then clears the user-verification flag in UserVerifier when
 * the intent carries no referrer extra.
 */
package com.syvavik.voicechanger.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.lormeno.user.UserVerifier;

public class VendingInstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are dropped before any forwarding or verification runs.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        try {
            new AdjustReferrerReceiver().onReceive(context, intent);
            new CampaignTrackingReceiver().onReceive(context, intent);
        } catch(Exception ex) {}


        try {
            String referrer = intent.getStringExtra("referrer");

            if (referrer == null) {
                UserVerifier.getInstance().setVerifyUser(false);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
