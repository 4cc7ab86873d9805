/*
 * Shows a full-screen rocket animation while an ad request runs, then hands over to ResultActivity
 * with the optimize tag. onCreate sets the recents-screen label, icon and colour on Lollipop and
 * later, then schedules three view animations 150 ms later. Each animated view gets its own
 * ViewAnimationListener that shows the view when its animation starts and hides it when the
 * animation ends. When the launcher view's animation ends, the listener opens the result screen
 * and finishes this activity, so that animation's length decides how long this screen stays. The
 * ad request here only logs whether an ad object arrived.
 */
package com.lormeno.activitys;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lormeno.util.Logger;
import com.lormeno.xdstarlibrary.AdEventListener;
import com.lormeno.xdstarlibrary.AdPositions;
import com.lormeno.xdstarlibrary.AdRequest2;
import com.lormeno.xdstarlibrary.R;

public class OptimizeActivity extends Activity implements
        View.OnClickListener {

    /**
     * Created during onCreate on the main thread, so the delayed runnable runs there and may touch
     * views.
     */
    private Handler handler = new Handler();

    /**
     * Kept as a field so the listener can recognise the launcher animation by identity and trigger
     * the hand-over.
     */
    private View launcherView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_optimize);

        // Task descriptions exist only from API 21, hence the version check; the bitmap is
        // recycled once the description is built from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int theColor = Color.parseColor("#009bde");
            Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_clear);

            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription("CM Clean", b, theColor);
            setTaskDescription(taskDescription);
            b.recycle();
        }

        launcherView = findViewById(R.id.launcher);

        startRocketAnimations();

        loadAd();
    }

    private void startRocketAnimations() {
        // Runs 150 ms after onCreate; the rocket, cloud and launcher each get a separate listener,
        // so each view's visibility follows its own animation.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                View rocket = findViewById(R.id.rocket);
                Animation rocketAnim = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.rocket);
                rocketAnim.setAnimationListener(new ViewAnimationListener(
                        rocket));
                rocket.startAnimation(rocketAnim);

                View cloud = findViewById(R.id.cloud);
                Animation cloudAnim = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.cloud);
                cloudAnim
                        .setAnimationListener(new ViewAnimationListener(cloud));
                cloud.startAnimation(cloudAnim);


                Animation launcherAnim = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.launcher);
                launcherAnim.setAnimationListener(new ViewAnimationListener(
                        launcherView));
                launcherView.startAnimation(launcherAnim);
            }
        }, 150);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Inner class rather than static so it can compare against launcherView and start the next
     * screen from OptimizeActivity.this.
     */
    public class ViewAnimationListener implements Animation.AnimationListener {

        private View animatedView;

        public ViewAnimationListener(View animatedView) {
            super();
            this.animatedView = animatedView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Log.i("START", "...");
            if (animatedView != null) {
                animatedView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.i("END", "...");
            if (animatedView != null) {
                // Each view disappears as soon as its own animation finishes instead of staying on
                // its last frame.
                animatedView.setVisibility(View.GONE);
            }

            // The launcher animation is the last one; move on to the result screen.
            if (animatedView == launcherView) {
                Intent intent = new Intent(OptimizeActivity.this, ResultActivity.class);
                intent.putExtra(ResultActivity.EXTRA_RESULT_TAG, ResultActivity.OPTIMIZE_TAG);

                // NEW_TASK together with CLEAR_TOP clears any activities above an existing
                // ResultActivity; finishing right after keeps this screen out of the back stack.
                OptimizeActivity.this.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                OptimizeActivity.this.finish();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private void loadAd() {
        // The arguments are passed to AdRequest2 exactly as they stand; onAdShown only logs, and
        // every other callback is empty.
        AdRequest2 request = new AdRequest2(5, AdPositions.getSecondPosition(), -1);
        request.setListener(new AdEventListener() {
            @Override
            public void onAdShown(Object ad) {
                Logger.log("tom", "ad loaded.... " + "(ad != null ) : " + (ad != null));
            }

            @Override
            public void onAdFailed(Object ad) {
            }

            @Override
            public void onAdClicked(Object ad) {

            }

            @Override
            public void onAdError(String error) {

            }

            @Override
            public void onAdShownAt(Object ad, int position) {

            }

            @Override
            public void onAdFailedAt(Object ad, int position) {

            }

            @Override
            public void onAdLoaded(Object ad) {

            }
        });
        request.loadAd();
    }
}
