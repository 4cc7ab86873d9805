/*
 * Drives the main screen through Robolectric with a generated WAV file as the microphone input. It
 * covers recording, playing and saving effects, the first-run guide, the upgrade and rating
 * prompts, leaving on a second back press, the banner and the permission flow. The microphone file
 * is written before each test and its path handed over through a system property, and the shadow
 * sound library is reset after each test. Most tests start from returningUser, which stores the
 * guide flag and grants the manifest's permissions before the activity is set up; the audio tests
 * build on recordFor and row.
 */
package com.syvavik.voicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lormeno.SSdkManager;
import com.lormeno.rate.RateDialog;
import com.lormeno.upgrade.AppUpgradeConfig;
import com.lormeno.upgrade.UpgradeDialog;
import com.syvavik.voicechanger.ui.DownloadActivity;
import com.syvavik.voicechanger.units.SoundLibUtils;
import com.syvavik.voicechanger.view.WaterRippleView;
import com.talrabex.StatReporter;
import com.talrabex.db.StatRecordDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import standin.ShadowSoundLibUtils;
import standin.Wav;

public class MainActivityTest extends AppTest {

    /**
     * Adapter position of the effect whose save produces a file ending in |Backwards.wav.
     */
    private static final int BACKWARDS_ROW = 16;

    /**
     * Cast to Application so the shadow can grant permissions and list broadcasts.
     */
    private final Application app = (Application) SSdkManager.getInstance().getContext();
    /**
     * The folder where the app writes ~tmp.wav and the saved effects.
     */
    private final File audio = new File(Environment.getExternalStorageDirectory(), "audio");
    private Wav microphone;

    @Before
    public void microphone() throws Exception {
        // Five seconds of mono audio at 16000 Hz, which is 80000 samples; values climb from 0 to
        // 1999 and start over, so a reordering or a gap shows in the samples.
        short[] samples = new short[16000 * 5];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (i % 2000);
        }
        microphone = new Wav(16000, 1, samples);
        File file = File.createTempFile("microphone", ".wav");
        // The file sits in the system temp folder; the sound library's shadow finds it through the
        // standin.microphone property.
        microphone.write(file);
        System.setProperty("standin.microphone", file.getPath());
    }

    @After
    public void noMicrophone() {
        // Clears the shadow sound library and both properties, so the next test starts with no
        // microphone or speaker.
        ShadowSoundLibUtils.reset();
        System.clearProperty("standin.microphone");
        System.clearProperty("standin.speaker");
    }

    /**
     * Grants what the manifest requests, as a user would: a permission it doesn't declare stays denied.
     */
    private void grantTheManifestsPermissions() throws Exception {
        // GET_PERMISSIONS fills requestedPermissions with the manifest's list, so only those get
        // granted.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * The main screen of a user who has been through the guide and granted the permissions.
     */
    private MainActivity returningUser() throws Exception {
        // With this flag stored, the guide page is skipped.
        app.getSharedPreferences("profile_setting", 0).edit().putBoolean("app_guide_tag", true).commit();
        grantTheManifestsPermissions();
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs the messages due within it,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MainActivity recordFor(long millis) throws Exception {
        MainActivity activity = returningUser();
        // The first click starts recording; waitFor returns once the sound library reports it has
        // started.
        activity.findViewById(R.id.record_view).performClick();
        waitFor(SoundLibUtils::isRecording);
        // A real sleep, since the microphone is read on another thread in real time.
        Thread.sleep(millis);
        activity.findViewById(R.id.record_view).performClick();
        assertFalse(SoundLibUtils.isRecording());
        // Lets the main thread finish handling the stop before the caller reads the file.
        idle(1000);
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Scrolling first makes the row bound; findViewHolderForAdapterPosition returns null for a
        // row that isn't laid out.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void recordThenStopWritesTheMicrophoneToTheTemporaryFile() throws Exception {
        MainActivity activity = recordFor(500);
        Wav recorded = Wav.read(new File(audio, "~tmp.wav"));
        // 500 ms at 16000 Hz is at least 8000 samples.
        assertTrue(recorded.durationMillis() >= 500);
        // The recording can be shorter or longer than the five-second source, so only the overlap
        // is compared, sample for sample from the start.
        int heard = Math.min(recorded.samples.length, microphone.samples.length);
        assertArrayEquals(Arrays.copyOf(microphone.samples, heard), Arrays.copyOf(recorded.samples, heard));
        assertEquals(activity.getString(R.string.record_start), ((android.widget.TextView) activity.findViewById(R.id.record_text)).getText().toString());
    }

    @Test
    public void savingBackwardsWritesAReversedCopyAndEverySecondSaveOpensTheDownloadScreen() throws Exception {
        MainActivity activity = recordFor(300);
        Wav recorded = Wav.read(new File(audio, "~tmp.wav"));

        row(activity, BACKWARDS_ROW).findViewById(R.id.save_icon).performClick();
        // The save first shows the download layout while the effect is produced.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_layout).getVisibility());
        // another effect played while the save waits doesn't change what is saved
        row(activity, 1).findViewById(R.id.play_icon).performClick();
        // 2.5 s of looper time lets the save's delayed steps run.
        idle(2500);
        waitFor(() -> audio.list((dir, name) -> name.endsWith("|Backwards.wav")).length == 1);
        File saved = audio.listFiles((dir, name) -> name.endsWith("|Backwards.wav"))[0];
        // A short pause so the file is completely written before it is read.
        Thread.sleep(200);
        short[] reversed = Wav.read(saved).samples;
        assertEquals(recorded.samples.length, reversed.length);
        for (int i = 0; i < reversed.length; i++) {
            // Example: with n samples, reversed[0] must equal recorded[n-1] and reversed[n-1] must
            // equal recorded[0].
            assertEquals(recorded.samples[recorded.samples.length - 1 - i], reversed[i]);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.download_layout).getVisibility());

        // The second save of the session starts DownloadActivity instead, with the effect's mode
        // and the saved path as extras.
        row(activity, BACKWARDS_ROW).findViewById(R.id.save_icon).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(SoundLibUtils.MODE_BACK, download.getIntExtra("sound", -1));
        assertTrue(download.getStringExtra("path").endsWith("|Backwards.wav"));
    }

    @Test
    public void playingAnEffectRunsTheRowsProgressToItsEnd() throws Exception {
        File speaker = File.createTempFile("speaker", ".wav");
        // The shadow writes played audio to this file.
        System.setProperty("standin.speaker", speaker.getPath());
        // A recording of 1.2 s gives the progress bar more than one tick.
        MainActivity activity = recordFor(1200);
        View squirrel = row(activity, 1);
        squirrel.findViewById(R.id.play_icon).performClick();
        idle(10);
        squirrel = row(activity, 1);
        // The row is looked up again, since the adapter may bind a new view after the click.
        assertEquals(View.VISIBLE, squirrel.findViewById(R.id.pb_progressbar_bar).getVisibility());
        assertEquals(R.drawable.process_pause, shadowOf(((ImageView) squirrel.findViewById(R.id.play_icon)).getDrawable()).getCreatedFromResId());

        // one tick a second, each the recording's share of the bar
        waitFor(() -> row(activity, 1).findViewById(R.id.pb_progressbar_bar).getVisibility() == View.GONE);
        assertEquals(R.drawable.icon_play, shadowOf(((ImageView) row(activity, 1).findViewById(R.id.play_icon)).getDrawable()).getCreatedFromResId());
        // A standard WAV header is 44 bytes, so a longer file holds played samples.
        waitFor(() -> speaker.length() > 44);
        File effect = File.createTempFile("squirrel", ".wav");
        // The same effect rendered straight to disk must match what reached the speaker; the test
        // expects 0 from transformToDisk.
        assertEquals(0, SoundLibUtils.transformToDisk(new File(audio, "~tmp.wav").getPath(), effect.getPath(), SoundLibUtils.MODE_HE));
        assertArrayEquals(Wav.read(effect).samples, Wav.read(speaker).samples);
    }

    @Test
    public void theGuidesContinueStoresTheTagAndAsksForThePermissions() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_page).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.page_finish).getVisibility());
        // The continue button is clicked only after 3.5 s of looper time.
        idle(3500);
        activity.findViewById(R.id.page_finish).performClick();
        idle(500);
        assertEquals(View.GONE, activity.findViewById(R.id.start_page).getVisibility());
        SharedPreferences profile = app.getSharedPreferences("profile_setting", 0);
        assertTrue(profile.getBoolean("app_guide_tag", false));
        // The requested permissions must match in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theRecordingStopsAtSixtySeconds() throws Exception {
        MainActivity activity = returningUser();
        activity.findViewById(R.id.record_view).performClick();
        waitFor(SoundLibUtils::isRecording);
        // Sends the handler's tick message once per pass instead of waiting real seconds; at most
        // 60 ticks are sent, fewer if recording ends early.
        for (int second = 0; second < 60 && SoundLibUtils.isRecording(); second++) {
            activity.recordTimeHandler.sendEmptyMessage(0x01);
            idle(0);
        }
        assertFalse(SoundLibUtils.isRecording());
        assertEquals(activity.getString(R.string.limit_60), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUpgradeDialogShowsForANewerVersionUpToItsDailyCount() throws Exception {
        // the host's clock, which the platform's "today" reads, starts at its own epoch: set it to now
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        MainActivity activity = returningUser();
        // Set after setup, so the resume during setup ran without this config; the explicit
        // onResume below is the one that can show the dialog.
        AppUpgradeConfig.setUpgradeConfig("1,99,2,0,com.example.upgraded");
        SharedPreferences profile = app.getSharedPreferences("profile_setting", 0);
        activity.onResume();
        // 3.1 s of looper time covers the dialog's delay after the resume.
        idle(3100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
        // The OK button opens the store page for the package named in the config.
        dialog.findViewById(com.lormeno.xdstarlibrary.R.id.book_dialog_ok_tv).performClick();
        assertEquals("market://details?id=com.example.upgraded&referrer=utm_source%3Dcom.example.sampleapp_upgrade%26utm_medium%3DHyperlink%26utm_campaign%3Dupgrade_flashlight",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // shown again after five minutes, but not more than twice a day
        for (int resume = 2; resume <= 3; resume++) {
            // Moves the last show time six minutes back, past the five-minute gap, so only the
            // daily count decides.
            profile.edit().putLong("upgrade_last_show_times", System.currentTimeMillis() - 6 * 60 * 1000L).commit();
            activity.onResume();
            idle(3100);
            // The second showing happens and the third is refused, leaving the count at 2.
            assertEquals(resume == 2, dialog.isShowing());
            dialog.dismiss();
        }
        assertEquals(2, profile.getInt("upgrade_already_show_count", 0));
    }

    @Test
    public void leavingWithinThreeSecondsOfTheResumeShowsNoUpgradeDialog() throws Exception {
        // Set before setup here, so the resume during setup starts the delayed check.
        AppUpgradeConfig.setUpgradeConfig("1,99,2,1,com.example.upgraded");
        MainActivity activity = returningUser();
        // Finishing within the delay must leave the pending dialog unshown.
        activity.finish();
        idle(3100);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }

    @Test
    public void aRippleViewMadeWithoutAnImageMeasuresAndDraws() {
        // Built from code alone, with no image set.
        WaterRippleView view = new WaterRippleView(app);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Lays out and draws at the measured size, showing that neither step fails without an
        // image.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        // two rings of 16 px on each side of the empty image
        assertEquals(64, view.getMeasuredWidth());
    }

    @Test
    public void backFromIdleToastsThenASecondBackFinishes() throws Exception {
        MainActivity activity = returningUser();
        // The first back press only shows the toast; the second one finishes.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_click_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppInstalledForMoreThanADayAsksForARatingOnBack() throws Exception {
        // An install time two days back makes the user old enough to be asked for a rating.
        app.getSharedPreferences("profile_setting", 0).edit()
                .putLong("app_init_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        MainActivity activity = returningUser();
        activity.onBackPressed();
        // The rate dialog is added as a fragment, so pending transactions run before the lookup.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("RateDialog"));
        // The back press that shows the rating dialog doesn't finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theBannerShowsAtTheBottomAndItsImpressionIsCounted() throws Exception {
        MainActivity activity = returningUser();
        // 100 ms of looper time lets the banner be added and its impression recorded.
        idle(100);
        android.view.ViewGroup banner = activity.findViewById(R.id.card_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // The first event record's data must hold the banner's impression with its unit id.
        assertTrue(StatRecordDao.getInstance(app).queryByProtocol(StatReporter.PROTOCOL_EVENT).get(0)
                .dataInfo.contains("||entrance_ad_show||admob_banner,ca-app-pub-3940256099942544/6300978111||"));
    }

    @Test
    public void aRecordTapThatAsksForPermissionsRecordsOnceTheyAreGranted() throws Exception {
        app.getSharedPreferences("profile_setting", 0).edit().putBoolean("app_guide_tag", true).commit();
        // No permissions are granted yet, so the record click asks for them instead of recording.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.record_view).performClick();
        assertFalse(SoundLibUtils.isRecording());
        // Granted in the shadow first, so permission checks made after the callback pass.
        grantTheManifestsPermissions();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every asked permission is
        // reported granted.
        int[] granted = new int[asked.length];
        // Request code 1 is the code the test expects the record click to have used.
        activity.onRequestPermissionsResult(1, asked, granted);
        waitFor(SoundLibUtils::isRecording);
    }
}
