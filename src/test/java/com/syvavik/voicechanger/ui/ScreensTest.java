/*
 * Robolectric tests of the download, feedback, privacy and about screens. Each builds its
 * activity, clicks through its views and checks the texts shown, the intents started, whether the
 * activity finishes, and side effects in the action log database and in ActivityManager's data
 * clearing.
 */
package com.syvavik.voicechanger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvavik.voicechanger.AppTest;
import com.syvavik.voicechanger.R;
import com.syvavik.voicechanger.units.SoundLibUtils;
import com.talrabex.bean.ActionBean;
import com.talrabex.db.ActionDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class ScreensTest extends AppTest {

    @Test
    public void theDownloadScreenFinishesWithTheSavedPath() {
        // The saved path and the sound mode arrive as intent extras; the header shows the sound's
        // name before any time passes.
        Intent intent = new Intent().putExtra("path", "/sdcard/audio/x|Backwards.wav").putExtra("sound", SoundLibUtils.MODE_BACK);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        assertEquals("Backwards", ((TextView) activity.findViewById(R.id.sound_name)).getText().toString());

        // Two seconds of looper time carry the screen to its finished scene, whose text quotes the
        // path from the intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView finished = activity.findViewById(R.id.scene_root).findViewById(R.id.success_text_view);
        assertEquals("Finished! Saved at /sdcard/audio/x|Backwards.wav", finished.getText().toString());
        // View history finishes this screen and starts HistoryActivity.
        activity.findViewById(R.id.btn_view_history).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackSendsAMailWithItsTypeAndText() {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        View send = activity.findViewById(R.id.toolbar_menu_send);
        // Send stays disabled until a feedback type is picked and text is typed.
        assertFalse(send.isEnabled());
        activity.findViewById(R.id.btn_suggest_option).performClick();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("More echo please");
        assertTrue(send.isEnabled());
        send.performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        // A SENDTO intent with a mailto URI; its body starts with the chosen type and carries the
        // typed text, and its subject names version v1.0, the same version the about screen shows.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@feedback.example", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Feedback type : A suggestion\n"));
        assertTrue(body, body.contains("Feedback : More echo please\n"));
        assertEquals("Voice Changer v1.0 Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(activity.isFinishing());
        // Sending also logs an action, read back as the first row with operation guiderate_content
        // and function id 5.
        List<ActionBean> actions = ActionDbHelper.getInstance(activity).queryAll();
        assertEquals("guiderate_content", actions.get(0).operation);
        assertEquals(5, actions.get(0).functionId);
    }

    @Test
    public void privacyConfirmationClearsTheAppData() {
        PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
        activity.findViewById(R.id.privacy_option).performClick();
        // Showing a DialogFragment commits its transaction asynchronously, so pending transactions
        // are run before findFragmentByTag can find it.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("PrivacyDialog");
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        // Cancel clears nothing and keeps the activity open.
        dialog.getDialog().findViewById(R.id.book_dialog_cancel_tv).performClick();
        assertFalse(shadowOf(manager).isApplicationUserDataCleared());
        assertFalse(activity.isFinishing());

        // The dialog is opened again and looked up anew, since cancel dismissed the first one.
        activity.findViewById(R.id.privacy_option).performClick();
        activity.getFragmentManager().executePendingTransactions();
        dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("PrivacyDialog");
        // Confirming clears the app's user data, as the ActivityManager shadow records, and
        // finishes the activity.
        dialog.getDialog().findViewById(R.id.book_dialog_ok_tv).performClick();
        assertTrue(shadowOf(manager).isApplicationUserDataCleared());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLinksAndPrivacySettings() {
        MenuAboutActivity activity = Robolectric.setupActivity(MenuAboutActivity.class);
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.versionName_setting_about)).getText().toString());
        activity.findViewById(R.id.privacy_layout).performClick();
        // Each click starts an activity whose data string is the link; getNextStartedActivity
        // takes them in click order.
        assertEquals(activity.getString(R.string.privacy_url), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.adchoice_layout).performClick();
        assertEquals("https://m.facebook.com/ads/ad_choices", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.privacysetting_layout).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // The flags must equal CLEAR_TOP with SINGLE_TOP exactly, so no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, privacy.getFlags());
    }
}
