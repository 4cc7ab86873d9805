/*
 * Runs the power-saver progress screen: a dot animation goes from 0 to 100 over three seconds,
 * then the result screen opens with the power tag. onCreate brands the recents entry on Lollipop
 * and later, sets up MovingDotView and its listener, starts the animator 500 ms later and requests
 * an ad in parallel. When the listener reports progress 1.0, it waits another 1200 ms, starts
 * ResultActivity and finishes itself, so the screen lasts about 500 + 3000 + 1200 = 4700 ms.
 */
package com.lormeno.activitys;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.WindowManager;

import com.brioal.movingview.listener.OnProgressChangeListener;
import com.brioal.movingview.view.MovingDotView;
import com.lormeno.util.Logger;
import com.lormeno.xdstarlibrary.AdEventListener;
import com.lormeno.xdstarlibrary.AdPositions;
import com.lormeno.xdstarlibrary.AdRequest2;
import com.lormeno.xdstarlibrary.R;

public class SaverActivity extends Activity {
    /**
     * Configured in onCreate and started from a delayed runnable, so the field has to outlive
     * onCreate.
     */
    private MovingDotView movingDotView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_saver);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // colorPrimary is resolved from the current theme, and typedValue.data is used as the
            // task colour.
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = SaverActivity.this.getTheme();
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            int intColor = typedValue.data;

            Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_battery);
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription("Power Saver", b, intColor);
            setTaskDescription(taskDescription);
            b.recycle();
        }

        movingDotView = (MovingDotView) findViewById(R.id.main_movingView);
        // Start value, target and duration are all set before startAnimator runs in the delayed
        // runnable below.
        movingDotView.setProgress(0);
        movingDotView.setToProgress(100);
        movingDotView.setAnimatorDuration(3000L);
        movingDotView.setChangeListener(new OnProgressChangeListener() {
            @Override
            public void onProgressChange(float progress) {
                // Once the progress animation completes, open the result screen shortly after.
                if (progress == 1.0f) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent(SaverActivity.this, ResultActivity.class);
                            intent.putExtra(ResultActivity.EXTRA_RESULT_TAG, ResultActivity.POWER_TAG);

                            // Same flags as the optimize flow; finishing keeps the progress screen
                            // off the back stack.
                            SaverActivity.this.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            SaverActivity.this.finish();
                        }
                    }, 1200);
                }
            }
        });

        // The animation starts half a second in, after the progress listener above is already
        // attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                movingDotView.startAnimator();
            }
        }, 500);

        loadAd();
    }

    private void loadAd() {
        // Uses the same request arguments as the other screens; onAdShown only logs whether an ad
        // arrived, and every other callback is empty.
        AdRequest2 request = new AdRequest2(5, AdPositions.getSecondPosition(), -1);
        request.setListener(new AdEventListener() {

            @Override
            public void onAdShown(Object ad) {
                Logger.log("tom", "ad loaded.... " + "(ad != null ) : " + (ad != null));
            }

            @Override
            public void onAdClicked(Object ad) {

            }

            @Override
            public void onAdError(String error) {

            }

            @Override
            public void onAdLoaded(Object ad) {

            }

            @Override
            public void onAdShownAt(Object ad, int position) {

            }

            @Override
            public void onAdFailed(Object ad) {

            }

            @Override
            public void onAdFailedAt(Object ad, int position) {

            }
        });
        request.loadAd();
    }
}
