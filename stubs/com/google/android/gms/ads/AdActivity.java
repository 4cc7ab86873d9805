// Stand-in for the ad SDKs' full-screen ad screen: a plain placeholder over the whole window. A
// tap is the ad's click, back or the close text closes it. Both interstitial stand-ins show
// themselves through it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AdActivity extends Activity {

    /**
     * What the shown ad reports.
     */
    public interface Callback {
        void onShown();

        void onClicked();

        void onClosed();
    }

    private static Callback pending;
    private Callback callback;

    public static void show(Context context, Callback callback) {
        pending = callback;
        context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pending;
        pending = null;
        TextView view = StandInAd.placeholder(this, "Ad\n\nclose with back");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClicked();
                }
            }
        });
        setContentView(view);
        if (callback != null) {
            callback.onShown();
        }
    }

    @Override
    public void finish() {
        super.finish();
        closed();
    }

    /**
     * Back may end the screen without finish(): the close is reported however it ends.
     */
    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            closed();
        }
        super.onDestroy();
    }

    private void closed() {
        if (callback != null) {
            callback.onClosed();
            callback = null;
        }
    }
}
