/*
 * Shows an upgrade prompt whose OK button opens the store page for the configured package and
 * whose cancel button by default just closes it. Views are bound in onCreate through initViews,
 * which show() triggers, so callers show the dialog before changing texts or rebinding cancel.
 * bindCancelNotice makes cancel open a second, more insistent dialog. That dialog's cancel, bound
 * through bindCancelExit, finishes the activity and the activities below it in the task. The
 * target package comes from AppUpgradeConfig.getUpgradePackageName.
 */
package com.lormeno.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormeno.xdstarlibrary.R;

public class UpgradeDialog extends Dialog {

    /**
     * Keeps the context to start the store activity and to build the follow-up notice dialog.
     */
    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updateversion_dialog);
        this.initViews();
    }

    private Context context;
    public Activity activity = null;
    public TextView titleText;
    public TextView okButton;
    public TextView cancelButton;
    public TextView contentText;

    /**
     * These setters use views assigned in initViews, so calling them before show() has run
     * onCreate throws NullPointerException.
     */
    public void setTitleText(String txt){
        titleText.setText(txt);
    }
    public void setContent(String txt){
        contentText.setText(txt);
    }

    public void setCancelText(String txt){
        cancelButton.setText(txt);
    }
    public void setOkText(String txt){
        okButton.setText(txt);
    }

    /**
     * Replaces the default cancel listener: it dismisses, then calls finishAffinity, which closes
     * this activity and those below it in the same task.
     */
    public void bindCancelExit(final Activity  activity){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeDialog.this.dismiss();
                activity.finishAffinity();
            }
        });
    }

    public void bindCancelNotice(final Activity  activity){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeDialog.this.dismiss();
                // Reuses this class with the dialog4 style. It is shown before its texts are set
                // because show() runs onCreate, which creates the views the setters need.
                UpgradeDialog notice  = new UpgradeDialog(context, R.style.dialog4);
                notice.show();
                notice.setTitleText("Notice");
                notice.setContent("Updated is necessary to continue our Calculator");
                notice.setCancelText("Cancel and close");
                notice.setOkText("Update");
                notice.bindCancelExit(activity);
            }
        });
    }

    private void initViews() {


        titleText = (TextView) findViewById(R.id.book_dialog_title);
        contentText = (TextView) findViewById(R.id.book_dialog_context);
        // Default texts; the public setters overwrite them after show().
        titleText.setText("New Version");
        contentText.setText("Update to the latest version to get full function!");


        okButton = (TextView) findViewById(R.id.book_dialog_ok_tv);
        cancelButton = (TextView) findViewById(R.id.book_dialog_cancel_tv);
        okButton.setText("Update");
        cancelButton.setText("Later");

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String upgradePackageName = AppUpgradeConfig.getUpgradePackageName();

                // The market: scheme is handled by an installed store app. The referrer value is
                // URL-encoded so it travels as a single query parameter.
                String marketUrl = "market://details?id=" + upgradePackageName + "&referrer=utm_source%3Dcom.example.sampleapp_upgrade%26utm_medium%3DHyperlink%26utm_campaign%3Dupgrade_flashlight";

                String backupUrlPre = "https://play.google.com/store/apps/details?id=";
                String backupUrl = backupUrlPre + upgradePackageName + "&referrer=utm_source%3Dcom.example.sampleapp_upgrade%26utm_medium%3DHyperlink%26utm_campaign%3Dupgrade_flashlight";
                // If no activity handles market:, ActivityNotFoundException switches to the https
                // page. If that also has no handler, the exception leaves onClick.
                try {
                    UpgradeDialog.this.context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(marketUrl)));
                } catch (ActivityNotFoundException anfe) {
                    // no market app installed, fall back to the web store page
                    UpgradeDialog.this.context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(backupUrl)));
                }
                // Dismisses only after one of the store intents has been started.
                UpgradeDialog.this.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeDialog.this.dismiss();
            }
        });
    }

}
