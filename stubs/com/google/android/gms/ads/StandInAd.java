// Stand-in for the two ad SDKs: what their stand-in ads share. A load is answered on the main
// looper; without a unit id it fails, as the SDKs refuse such a request. The ad itself is a plain
// placeholder view.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class StandInAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAd() {
    }

    /**
     * Answers a load on the main looper: loaded when there is a unit id, failed otherwise.
     */
    public static void answer(final String unitId, final Runnable loaded, final Runnable failed) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                (unitId == null || unitId.isEmpty() ? failed : loaded).run();
            }
        });
    }

    /**
     * The placeholder that stands where the ad's creative would be.
     */
    public static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x45, 0x5A, 0x64));
        return view;
    }
}
