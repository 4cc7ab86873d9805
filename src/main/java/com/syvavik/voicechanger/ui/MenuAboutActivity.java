/*
 * Shows the About screen with the app version and rows that open the privacy and user pages, an
 * ad-choices page and the privacy settings screen. initViews finds the views, registers this
 * activity as the click listener for the rows and the done button, and adds long-press and, in
 * debug builds only, tap-sequence handlers on the icon. onClick tells rows apart by comparing the
 * clicked view with the stored fields. Failures to start a browser or screen are swallowed, so the
 * tap does nothing.
 */
package com.syvavik.voicechanger.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormeno.user.UserVerifier;
import com.lormeno.util.AppUtils;
import com.lormeno.util.Logger;
import com.lormeno.xdstarlibrary.ConfigManager;
import com.syvavik.voicechanger.R;

public class MenuAboutActivity extends Activity implements View.OnClickListener {

    private RelativeLayout privacyLayout;
    private RelativeLayout userLayout;
    private RelativeLayout privacySettingLayout;
    private RelativeLayout adChoiceLayout;
    private TextView versionText;
    private ImageView doneButton;
    /**
     * 0 means no tap window is open; the next debug tap starts a new one.
     */
    private long lastClickTime = 0; // 上次点击的时间
    private int longClickCount, clickCount;
    private View aboutIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }

    private void initViews() {
        versionText = (TextView) findViewById(R.id.versionName_setting_about);
        versionText.setText("v" + AppUtils.getVersionName(getApplicationContext()));
        privacyLayout = (RelativeLayout) findViewById(R.id.privacy_layout);
        userLayout = (RelativeLayout) findViewById(R.id.user_layout);
        privacySettingLayout = (RelativeLayout) findViewById(R.id.privacysetting_layout);
        adChoiceLayout = (RelativeLayout) findViewById(R.id.adchoice_layout);
        doneButton = (ImageView) findViewById(R.id.toolbar_menu_done);
        aboutIcon = findViewById(R.id.icon_setting_about);
        // The tap counter is installed only when Logger reports a debug build, so release builds
        // ignore plain taps on the icon.
        if (Logger.isDebug()) {
            aboutIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lastClickTime == 0) {
                        lastClickTime = System.currentTimeMillis();
                    }
                    
                    long validInterval = 3000;
                    // The window is measured from its first tap, not the previous one, so all ten
                    // taps must land within 3000 ms of it. For example, ten taps from 0 s to 2.7 s
                    // trigger; a tap at 3.5 s resets the count and becomes tap 1 of a new window.
                    if (System.currentTimeMillis() - lastClickTime > validInterval) {
                        // 如果两次点击间隔超过三秒则重新计数
                        lastClickTime = System.currentTimeMillis();
                        clickCount = 0;
                    }
                    clickCount++;
                    // 连续点击10次以上时触发
                    if (clickCount >= 10) {
                        Toast.makeText(MenuAboutActivity.this, "Yes, I'm a man",Toast.LENGTH_SHORT).show();
                        UserVerifier.getInstance().markUserChecked();
                        ConfigManager.getInstance(MenuAboutActivity.this).loadCachedConfig();
                        lastClickTime = 0;
                        clickCount = 0;
                    }
                }
            });
        }


        privacySettingLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        adChoiceLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        aboutIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickCount++;
                if (longClickCount >= 3) {
                }
                Toast.makeText(MenuAboutActivity.this, R.string.app_name, Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so no ordinary click fires when the
                // finger lifts.
                return true;
            }
        });
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    public void onClick(View v) {
        // Object equality against the stored fields works here because each row and the button is
        // a single view instance found once in initViews.
        if (v.equals(privacyLayout)) {
            openUrl(getResources().getString(R.string.privacy_url));
        } else if (v.equals(userLayout)) {
        	openUrl(getResources().getString(R.string.user_url));
        }else if (v.equals(adChoiceLayout)) {
            openUrl("https://m.facebook.com/ads/ad_choices");
        }else if (v.equals(privacySettingLayout)) {
            try {
                Intent intent = new Intent(this, PrivacyActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing PrivacyActivity in this task to the
                // front instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (v.equals(doneButton)) {
            finish();
        }
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        // ACTION_VIEW lets the system pick a handler, usually a browser; if none exists,
        // startActivity throws and the catch below ignores it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }
}
