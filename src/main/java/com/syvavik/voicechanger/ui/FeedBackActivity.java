/*
 * Shows a feedback form with four mutually exclusive category options and a free-text box, and
 * hands the result to an email app. onCreate binds the views, then setupListeners wires them.
 * Option clicks update both the check icons and the four selection flags. Text changes enable or
 * disable the send icon, and the keyboard's Send or Enter key reuses that icon's click. Sending
 * reads the flags and the text, appends device and build details, and starts a mailto
 * ACTION_SENDTO intent, closing the form only if that start succeeds.
 */
package com.syvavik.voicechanger.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lormeno.SSdkManager;
import com.lormeno.action.ActionManage;
import com.lormeno.user.UserVerifier;
import com.lormeno.util.AppUtils;
import com.syvavik.voicechanger.AppApplication;
import com.syvavik.voicechanger.R;
import com.talrabex.util.BuildInfoUtil;

import java.util.Locale;

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers holding a non-Activity context, such as the application
     * context, start this screen.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_menu_send)
    ImageView mSendView;
    @BindView(R.id.feedback_content)
    EditText mFeedbackEdit;

    @BindView(R.id.btn_crash_option)
    View mCrashView;
    @BindView(R.id.btn_crash_option_select)
    ImageView mCrashSelect;
    @BindView(R.id.btn_ads_option)
    View mAdsView;
    @BindView(R.id.btn_ads_option_select)
    ImageView mAdsSelect;
    @BindView(R.id.btn_suggest_option)
    View mSuggestView;
    @BindView(R.id.btn_suggest_option_select)
    ImageView mSuggestSelect;
    @BindView(R.id.btn_other_option)
    View mOtherView;
    @BindView(R.id.btn_other_option_select)
    ImageView mOtherSelect;

    /**
     * At most one of these four flags is true, because each option handler sets exactly one of
     * them and clears the other three. All stay false until an option is tapped, and then
     * sendFeedback leaves out the type line.
     */
    private boolean crashSelected = false;
    private boolean adsSelected = false;
    private boolean suggestSelected = false;
    private boolean otherSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Binding must follow setContentView so the ids resolve, and must precede setupListeners,
        // which dereferences every bound field.
        ButterKnife.bind(this);

        setupListeners();
    }

    private void setupListeners() {
        // Each option handler behaves like a radio button: it shows option_on on its own icon and
        // option_off on the other three, and mirrors that choice in the flags read by
        // sendFeedback.
        mCrashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCrashSelect.setImageResource(R.drawable.option_on);
                mAdsSelect.setImageResource(R.drawable.option_off);
                mSuggestSelect.setImageResource(R.drawable.option_off);
                mOtherSelect.setImageResource(R.drawable.option_off);

                crashSelected = true;
                adsSelected = false;
                suggestSelected = false;
                otherSelected = false;
            }
        });
        mAdsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCrashSelect.setImageResource(R.drawable.option_off);
                mAdsSelect.setImageResource(R.drawable.option_on);
                mSuggestSelect.setImageResource(R.drawable.option_off);
                mOtherSelect.setImageResource(R.drawable.option_off);

                crashSelected = false;
                adsSelected = true;
                suggestSelected = false;
                otherSelected = false;
            }
        });
        mSuggestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCrashSelect.setImageResource(R.drawable.option_off);
                mAdsSelect.setImageResource(R.drawable.option_off);
                mSuggestSelect.setImageResource(R.drawable.option_on);
                mOtherSelect.setImageResource(R.drawable.option_off);

                crashSelected = false;
                adsSelected = false;
                suggestSelected = true;
                otherSelected = false;
            }
        });
        mOtherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCrashSelect.setImageResource(R.drawable.option_off);
                mAdsSelect.setImageResource(R.drawable.option_off);
                mSuggestSelect.setImageResource(R.drawable.option_off);
                mOtherSelect.setImageResource(R.drawable.option_on);

                crashSelected = false;
                adsSelected = false;
                suggestSelected = false;
                otherSelected = true;
            }
        });

        mFeedbackEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For IME actions the KeyEvent is null, so it is checked before reading the key
                // code. Both Send and hardware Enter go through the same send-icon click handler,
                // while it is enabled.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (mSendView.isEnabled()) {
                        mSendView.performClick();
                    }
                    return true;
                }

                return false;
            }
        });
        mFeedbackEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables sending, including whitespace only; clearing the box
                // dims the icon to half alpha and disables it again.
                if (s != null && !s.toString().isEmpty()) {
                    mSendView.setAlpha(1.0f);
                    mSendView.setEnabled(true);
                } else {
                    mSendView.setAlpha(0.5f);
                    mSendView.setEnabled(false);
                }
            }
        });

        // The watcher reacts only to later edits, so the send icon starts dimmed and disabled to
        // match the empty box.
        mSendView.setAlpha(0.5f);
        mSendView.setEnabled(false);
        mSendView.setOnClickListener(this);

        mToolbar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar and the send icon register this listener, so any other id falls through
        // the switch and nothing happens.
        switch (v.getId()) {
            case R.id.toolbar:
                finish();
                break;
            case R.id.toolbar_menu_send:
                sendFeedback();
                break;
        }
    }

    private void sendFeedback() {
        try {
            // Built body, in order: an optional type line, the typed text, then language, model,
            // SDK level and a composite build number.
            StringBuffer msgBodyBuffer = new StringBuffer();
            // Only one flag can be set, so at most one label is appended; each label is followed
            // by a blank line.
            if (adsSelected || crashSelected || suggestSelected || otherSelected) {
                msgBodyBuffer.append("Feedback type : ");
                if (adsSelected) {
                    msgBodyBuffer.append(getText(R.string.feedback_type_ads) + "\n");
                    msgBodyBuffer.append("\n");
                }
                if (crashSelected) {
                    msgBodyBuffer.append(getText(R.string.feedback_type_crash) + "\n");
                    msgBodyBuffer.append("\n");
                }
                if (suggestSelected) {
                    msgBodyBuffer.append(getText(R.string.feedback_type_suggest) + "\n");
                    msgBodyBuffer.append("\n");
                }
                if (otherSelected) {
                    msgBodyBuffer.append(getText(R.string.feedback_type_other) + "\n");
                    msgBodyBuffer.append("\n");
                }
            }

            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(mFeedbackEdit.getWindowToken(), 0);

            // The action record is written only when there is typed text; the body below is built
            // either way, but the send icon can only be clicked while the text is non-empty.
            if (mFeedbackEdit.getText().toString() != null && !mFeedbackEdit.getText().toString().isEmpty()) {
                ActionManage.getInstance().insertOrUpdate(AppApplication.getAppContext(), ActionManage.OperationCode.guiderate_content.toString(),
                        ActionManage.OperationCode.guiderate_content, null, true, 5);

            }
            msgBodyBuffer.append("Feedback : " + mFeedbackEdit.getText().toString() + "\n").append("\n").append("\n");
            msgBodyBuffer.append("Language : " + Locale.getDefault().getLanguage() + "\n");
            msgBodyBuffer.append("Phone Model : " + Build.MODEL + "\n");
            msgBodyBuffer.append("System Version : " + Build.VERSION.SDK + "\n");
            // Build number = user letter + build code digits + two-digit install day count; for
            // example a verified user, build code "ab123" and 7 days give "A" + "123" + "07" =
            // "A12307".
            String userType = UserVerifier.getInstance().isVerifiedUser() ? "A" : "B";
            String installDayInfo = "" + SSdkManager.getInstance().getDaysSinceInstall();
            // Single digits get a leading zero ("7" becomes "07"), and counts of three or more
            // digits, such as 150, are capped to "99", so the suffix is always two characters.
            if (installDayInfo.length() == 1) {
                installDayInfo = "0" + installDayInfo;
            } else if (installDayInfo.length() > 2) {
                installDayInfo = "99";
            }
            // The regex strips only ASCII letters, so digits and any other characters in the build
            // code are kept.
            String buildVersion = userType + BuildInfoUtil.getBuildCode(this).replaceAll("[a-zA-Z]", "") + installDayInfo;
            msgBodyBuffer.append("Build No. : " + buildVersion + "\n");

            // ACTION_SENDTO with a mailto data URI limits the chooser to apps that handle email
            // addresses; the subject and body travel as extras.
            Intent data = new Intent(Intent.ACTION_SENDTO);

            //订阅人邮箱
            String urlBuffer = "mailto:" + "support@feedback.example";

            Uri uriBuffer = Uri.parse(urlBuffer);

            //邮件标题
            data.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.app_name)
                    + " v" + AppUtils.getVersionName(FeedBackActivity.this)
                    + " Feedback");

            //邮件内容
            data.putExtra(Intent.EXTRA_TEXT, msgBodyBuffer.toString());

            data.setData(uriBuffer);
            // If no app handles the intent, startActivity throws, finish is skipped, and the user
            // stays on the form with the text intact.
            startActivity(data);
            finish();

        } catch (Throwable e) {
            // Every failure in building or sending is only logged; no message is shown to the
            // user.
            e.printStackTrace();
        }
    }
}
