/*
 * Robolectric tests of the history screen. Each test writes silent WAV recordings with chosen
 * modification times into an audio folder on external storage, sets up HistoryActivity, and drives
 * its list rows, player panel and more-options panel by clicks or by taps on ripple buttons. The
 * tests check which files get rows and in what order, playback to the clip's end, deleting and
 * sharing, storing a ringtone through a test media-store provider, and that binding an ad row
 * twice leaves one AdChoices view. Files are written before the activity is set up, as the first
 * test shows by building a second activity after adding them.
 */
package com.syvavik.voicechanger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.syvavik.voicechanger.AppTest;
import com.syvavik.voicechanger.R;
import com.syvavik.voicechanger.view.HistoryListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Wav;

public class HistoryActivityTest extends AppTest {

    /**
     * Folder the tests write recordings into and expect HistoryActivity to list; it sits under
     * Robolectric's external storage directory and is created on first use by recording.
     */
    private final File audio = new File(Environment.getExternalStorageDirectory(), "audio");

    /**
     * Writes 8000 zero samples, which the playback test treats as a one-second clip, and stamps
     * the file with the given time in milliseconds; the later stamps go on the files the tests
     * expect nearer the top of the newest-first list.
     */
    private File recording(String name, long modified) throws Exception {
        audio.mkdirs();
        File file = new File(audio, name);
        new Wav(8000, 1, new short[8000]).write(file);
        file.setLastModified(modified);
        return file;
    }

    /**
     * getChildAt counts attached row views, not adapter positions, so row matches a position only
     * while the list shows from its first item, as in these short lists.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * A tap on a ripple button, with the frames its ripple draws until it reports completion.
     */
    private static void tapRipple(RippleView button) {
        // Both events share one timestamp and land at (5, 5) inside the button, so DOWN then UP
        // reads as a tap.
        long now = SystemClock.uptimeMillis();
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // Math.max keeps the bitmap at least 1 by 1, since createBitmap rejects a zero width or
        // height and the button may not have a laid-out size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, button.getWidth()), Math.max(1, button.getHeight()), Bitmap.Config.ARGB_8888));
        // Sixty draws with 20 ms idled after each give the ripple 1.2 s of frames and clock, so
        // the work it posts on completion has run before the caller checks the result.
        for (int i = 0; i < 60; i++) {
            button.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void listsSavedRecordingsNewestFirstWithoutTheTemporaryOne() throws Exception {
        // Built before any file exists, so the empty view must be showing.
        HistoryActivity empty = Robolectric.setupActivity(HistoryActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyview).getVisibility());

        recording("2026-01-01-10-00-00|Giant.wav", 1000000L);
        recording("2026-01-02-10-00-00|Backwards.wav", 2000000L);
        // A newer ~tmp.wav and a non-WAV file are written to show that neither gets a row, which
        // is why the count is 2.
        recording("~tmp.wav", 3000000L);
        new File(audio, "notes.txt").createNewFile();
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(View.GONE, activity.findViewById(R.id.emptyview).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // A file named 2026-01-02-10-00-00|Backwards.wav shows the part after the bar, minus .wav,
        // in name_text and the part before the bar in detail_text.
        assertEquals("Backwards", rowText(list, 0, R.id.name_text));
        assertEquals("2026-01-02-10-00-00", rowText(list, 0, R.id.detail_text));
        assertEquals("Giant", rowText(list, 1, R.id.name_text));
    }

    @Test
    public void aRowPlaysThroughThePlayerToItsEnd() throws Exception {
        recording("2026-01-01-10-00-00|Giant.wav", 1000000L);
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The row's play icon opens the player panel, which titles the clip with the whole file
        // name minus .wav, bar included, unlike the row.
        list.getChildAt(0).findViewById(R.id.play_icon).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_layout).getVisibility());
        assertEquals("2026-01-01-10-00-00|Giant", ((TextView) activity.findViewById(R.id.play_layout).findViewById(R.id.name_text)).getText().toString());
        // Idling runs the posted preparation; afterwards the loading bar is gone and the pause
        // icon shows that playback started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressBar).getVisibility());
        ImageView playButton = activity.findViewById(R.id.btn_play);
        assertEquals(R.drawable.icon_pause, shadowOf(playButton.getDrawable()).getCreatedFromResId());

        // the one-second clip ends and the player stops at its start; back closes the player
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(R.drawable.icon_sound_play, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        // With the player open, back only hides the player panel and leaves the activity running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.play_layout).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheFileAndItsRowWhileThePlayedFileStaysSelected() throws Exception {
        File older = recording("a|Giant.wav", 1000000L);
        File newer = recording("b|Helium.wav", 2000000L);
        ActivityController<HistoryActivity> screen = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Row 1 is the older file, a|Giant, which starts playing while row 0's more panel is
        // opened for the newer b|Helium.
        list.getChildAt(1).findViewById(R.id.play_icon).performClick();
        list.getChildAt(0).findViewById(R.id.save_icon).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.more_layout).getVisibility());

        // Delete acts on the file whose panel is open, not the played one: the newer file goes,
        // the older one stays, one row remains and the panel closes.
        tapRipple((RippleView) activity.findViewById(R.id.btn_del));
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.more_layout).getVisibility());

        // leaving and coming back prepares the played file again, and share shares it
        screen.pause().stop().restart().start().resume();
        // This button shares the played file; the started activity carries the send intent inside
        // EXTRA_INTENT, as a chooser intent does, and its stream is a file URI of the older
        // recording.
        activity.findViewById(R.id.btn_more).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file://" + older.getAbsolutePath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void ringtoneStoresTheFileAsTheDefaultRingtone() throws Exception {
        File file = recording("2026-01-01-10-00-00|Giant.wav", 1000000L);
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The provider is registered under the media authority, so MediaStore inserts and deletes
        // made by the ringtone job reach it.
        MediaStoreRows media = new MediaStoreRows();
        ShadowContentResolver.registerProviderInternal("media", media);
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED makes the write-settings check fail, so the first tap is expected to show
        // the PermissionDialog and store no row.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        list.getChildAt(0).findViewById(R.id.save_icon).performClick();
        tapRipple((RippleView) activity.findViewById(R.id.btn_ringtone));
        // without write-settings access the user is sent to grant it
        assertTrue(activity.getFragmentManager().findFragmentByTag("PermissionDialog") != null);
        assertTrue(media.rows.isEmpty());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Two taps with access granted must still leave one row; with this provider that only
        // holds if the job deletes the file's earlier row, by path, before inserting again.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(0).findViewById(R.id.save_icon).performClick();
            tapRipple((RippleView) activity.findViewById(R.id.btn_ringtone));
        }
        assertEquals(1, media.rows.size());
        ContentValues row = media.rows.get(0);
        assertEquals(file.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        // The title joins the part after the bar and the part before it with an underscore: Giant
        // + _ + 2026-01-01-10-00-00.
        assertEquals("Giant_2026-01-01-10-00-00", row.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals(true, row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The default ringtone must be the URI the provider returned for its last insert.
        assertEquals(media.lastUri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    /**
     * The system's media store, as far as the ringtone job uses it: rows by file path.
     */
    static class MediaStoreRows extends ContentProvider {
        /**
         * Inserted values in insert order; delete removes from here, so its size is the live row
         * count.
         */
        final List<ContentValues> rows = new ArrayList<>();
        Uri lastUri;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Ids are the list size after adding, so the first insert gives .../1, and an insert
            // after deleting that row gives 1 again.
            lastUri = ContentUris.withAppendedId(uri, rows.size());
            return lastUri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // The selection string is ignored; args[0] is taken as the file path and matched
            // against the DATA column of every row.
            rows.removeIf(row -> args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
            return before - rows.size();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Query, type and update serve nothing: a null cursor, a null type and zero rows
            // changed.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anAdRowBoundAgainShowsOneAdChoicesView() {
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        NativeAd ad = new NativeAd(activity, "native-1");
        // A proxy that returns null for every call gives a listener that ignores all events; every
        // listener method returns void, so null is a valid answer.
        ad.setAdListener((NativeAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NativeAdListener.class}, (proxy, method, args) -> null));
        // The adapter's only item is the unloaded ad, at position 0.
        HistoryListAdapter adapter = new HistoryListAdapter(new ArrayList<Object>(Arrays.asList(ad)));
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        // The same holder is bound twice, as RecyclerView does when it reuses a row; the adchoice
        // container must still hold exactly one child.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(1, ((android.view.ViewGroup) holder.getView(R.id.adchoice)).getChildCount());
    }
}
