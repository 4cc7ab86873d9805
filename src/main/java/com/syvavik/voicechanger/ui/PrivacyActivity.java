/*
 * Shows the privacy settings screen with one option to stop data use and a done button. Tapping
 * the option opens a confirmation dialog: "Keep" only dismisses it, while "Delete data" wipes the
 * app's stored data and closes all activities of this task. Back and done both just finish the
 * screen.
 */
package com.syvavik.voicechanger.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormeno.rate.RateDialogBuilder;
import com.syvavik.voicechanger.R;

public class PrivacyActivity extends Activity implements View.OnClickListener {

    private RelativeLayout privacyOption;
    private ImageView doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initViews();
    }

    /**
     * Find view by id and init all listeners.
     */
    private void initViews() {
        privacyOption = (RelativeLayout) findViewById(R.id.privacy_option);
        doneButton = (ImageView) findViewById(R.id.toolbar_menu_done);
        privacyOption.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    public void onClick(View v) {
        if (v.equals(privacyOption)) {
            // The dialog is created on every tap, and the button handlers capture this instance so
            // they can dismiss it.
            final RateDialogBuilder dialog = RateDialogBuilder.newInstance();
            dialog.setTitle("").setMessage("Please attention to this: " +
                    "According to relevant regulations, we should delete your existing data if you are going to close it. And this app will NOT work properly.").
                    setNegativeButton("Keep", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }

                    }).setPositiveButton("Delete data", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Data is cleared first, then finishAffinity closes this activity and
                            // every activity below it in the task that shares its affinity.
                            clearAppData();
                            finishAffinity();
                            dialog.dismiss();
                        }
                    });
            // A cancelable dialog can also be closed with back or an outside tap, which has the
            // same effect as Keep.
            dialog.setCancelable(true);
            dialog.show(getFragmentManager(), "PrivacyDialog");
        } else if (v.equals(doneButton)) {
            finish();
        }
    }
    
    private void clearAppData() {
        try {
            // On API 19 and later the ActivityManager call wipes the data and stops the app's
            // process; older versions run the "pm clear" shell command for this package instead.
            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
            } else {
                String packageName = getApplicationContext().getPackageName();
                Runtime runtime = Runtime.getRuntime(); 
                runtime.exec("pm clear " + packageName);
            }
        } catch (Exception e) {
            // If clearing fails, the error is only logged; the activities are still closed by the
            // caller.
            e.printStackTrace();
        }
    }
}
