/*
 * Lists the WAV recordings in an audio folder on external storage, newest first, and lets the user
 * play, share or delete one, or make it the ringtone or notification sound. A RecyclerView shows
 * the files list. A play tap prepares an ExoPlayer on that file and opens a play panel. A save tap
 * opens an action panel whose buttons act on that row. The player is built in onResume and
 * released in onPause or onStop, depending on API level, and selectedIndex lets a rebuilt player
 * reload the last file. A per-day open counter in shared preferences decides when an interstitial
 * is loaded for the back key.
 */
package com.syvavik.voicechanger.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.lormeno.rate.RateDialogBuilder;
import com.lormeno.util.Logger;
import com.lormeno.util.SharedPrefs;
import com.lormeno.xdstarlibrary.AdConfig;
import com.lormeno.xdstarlibrary.AdEventListener;
import com.lormeno.xdstarlibrary.AdRequest2;
import com.syvavik.voicechanger.R;
import com.syvavik.voicechanger.ads.AdPolicy;
import com.syvavik.voicechanger.units.ItemClickSupport;
import com.syvavik.voicechanger.view.HistoryListAdapter;
import com.talrabex.analytics.EntranceStat;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The screen has three layers, which onBackPressed closes in order: the play panel (playLayout),
 * the action panel (moreLayout) and the list itself. initViews looks up playerView, playButton and
 * bandwidthMeter, and initPlayer needs all three, so initViews must run in onCreate before
 * onResume builds the player.
 */
public class HistoryActivity extends AppCompatActivity{

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HistoryListAdapter adapter;
    private View emptyView;
    ProgressBar loadingProgressBar;
    private View playLayout;

    private SimpleExoPlayerView playerView;

    private ImageView playButton;
    private TextView nameText;
    private DefaultTimeBar timeBar;
    private ImageView moreButton;

    private View moreLayout;
    private ImageView moreClose;
    private RippleView shareButton;
    private RippleView ringtoneButton;
    private RippleView notificationButton;
    private RippleView deleteButton;
    /**
     * Rows of the list, in the order listRecordings returns them. Entries are checked with
     * instanceof File before use. The list is passed to the adapter, and positions from the click
     * callbacks index into it.
     */
    private ArrayList<Object> files = new ArrayList<>();
    /**
     * Row of the file loaded into the player, or -1 when there is none. The play panel's more
     * button and initPlayer read it, and a delete moves it to the file's new row.
     */
    private int selectedIndex = -1;

    private ImageView playClose;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    /**
     * Shared by all instances of the activity. createDataSourceFactory passes it on only when its
     * flag is true; otherwise it passes null, so no meter is attached.
     */
    private static final DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Built in initViews. It is used as the transfer listener of dataSourceFactory and as the
     * meter of the adaptive track selection in initPlayer.
     */
    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;
    /**
     * The interstitial to show on back. It is typed as Object because onBackPressed handles both
     * an AdMob and an Audience Network ad. Null means none is held, and it is set back to null
     * when the ad is dismissed.
     */
    private Object interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder(); StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // Runs before onCreate bumps history_use_time, so the check sees the count as it stood
        // when this open began. Any ad it loads is only stored, for onBackPressed.
        showInterstitialIfDue();

        emptyView = findViewById(R.id.emptyview);
        // The empty-state view is shown when no recordings were found; tapping it just closes the
        // screen.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        playClose = (ImageView)findViewById(R.id.play_close);
        // Closing the play panel pauses playback but keeps the prepared file and selectedIndex, so
        // reopening the panel finds the same track.
        playClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player!=null&&player.getPlayWhenReady()){
                    player.setPlayWhenReady(false);
                }
                playLayout.setVisibility(View.GONE);
            }
        });

        // The adapter starts with no items and is filled after the click handlers are bound.
        // Paging is off because listRecordings returns the whole folder at once.
        adapter = new HistoryListAdapter(null);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setLoadMoreEnabled(false);
        // There are two row callbacks. onPlayClick loads the row's file into the player, and
        // onSaveClick opens the action panel and rebinds its four buttons to that row.
        ItemClickSupport.bind(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemChildClickListener() {
            @Override
            public void onPlayClick(RecyclerView recyclerView, int position, View v) {
                // position comes from the adapter and indexes files directly, so both must hold
                // the same rows in the same order.
                Object obj = files.get(position);
                File file;
                if (obj instanceof File){
                    file = (File)obj;
                    selectedIndex = position;
                    String basename = file.getName();
                    // Strips the extension for display, so voice_1.wav shows as voice_1. The dot>0
                    // test keeps a name whose only dot is its first character, such as .wav,
                    // whole.
                    int dot = basename.lastIndexOf(".");
                    String title;
                    if (dot>0){
                        title = file.getName().substring(0,dot);
                    }else {
                        title = file.getName();
                    }
                    nameText.setText(title);
                    String uri = file.getAbsolutePath();
                    MediaSource mediaSource = buildMediaSource(Uri.parse(uri), null);
                    // Preparing a new source replaces whatever was loaded, so tapping another row
                    // switches tracks.
                    player.prepare(mediaSource);
                    // If playback was already running, only the source changes and the panel is
                    // left as it is; otherwise playback starts and the panel is shown.
                    if (player==null||!player.getPlayWhenReady()){
                        player.setPlayWhenReady(true);
                        playLayout.setVisibility(View.VISIBLE);
                    }
                    // This listener is replaced on every play tap. It reads selectedIndex at click
                    // time, so it shares whatever was last played, not the row that created it, and
                    // nothing once that file was deleted.
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            Object obj = selectedIndex == -1 ? null : files.get(selectedIndex);
                            File file;
                            if (obj instanceof File){
                                file = (File)obj;
                                if (file.exists()){
                                    intent.setType("application/wav");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                                    intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                                    startActivity(Intent.createChooser(intent, "Share File"));
                                }
                            }
                        }
                    });
                }
            }

            // Each tap rebinds all four panel buttons, so they act on the row whose save icon was
            // tapped last. position is captured as final at tap time and looked up in files again
            // when a button completes.
            @Override
            public void onSaveClick(RecyclerView recyclerView, final int position, View v) {
                moreLayout.setVisibility(View.VISIBLE);
                shareButton.setRippleDuration(90); //SimpleRipple Animation Duration in Milliseconds
                shareButton.setRippleColor(R.color.welcome_bg_yellow);
                // The listener fires when the ripple animation ends, not on touch down, which is
                // why each button hides the panel itself.
                shareButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                    @Override
                    public void onComplete(RippleView rippleView) {
                        // If a delete has shrunk the list so that position is past its end, the
                        // IndexOutOfBoundsException is swallowed like any other error here. By
                        // then the panel has already closed, and nothing is shared.
                        try {
                            moreLayout.setVisibility(View.GONE);
                            // This is the same share intent as the play panel's more button, but
                            // for the captured row. A file deleted since the list was built fails
                            // the exists check and is skipped.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            Object obj = files.get(position);
                            File file;
                            if (obj instanceof File){
                                file = (File)obj;
                                if (file.exists()){
                                    intent.setType("application/wav");
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                                    intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                                    startActivity(Intent.createChooser(intent, "Share File"));
                                }
                            }
                        } catch (Exception e){}
                    }
                });

                ringtoneButton.setRippleDuration(90); //SimpleRipple Animation Duration in Milliseconds
                ringtoneButton.setRippleColor(R.color.welcome_bg_yellow);
                ringtoneButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        try {
                            moreLayout.setVisibility(View.GONE);
                            Object obj = files.get(position);
                            File file;
                            if (obj instanceof File){
                                file = (File)obj;
                                // Setting a ringtone is tried only on API 23 and later, where
                                // Settings.System.canWrite exists. On older versions the tap just
                                // closes the panel.
                                if (file.exists()&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                    // Without the WRITE_SETTINGS grant, nothing is written;
                                    // showPermissionDialog points the user to the system screen
                                    // instead.
                                    if (Settings.System.canWrite(HistoryActivity.this)) {
                                        // The path goes through a file URI and back, so
                                        // ringtoneFile names the same file as file.
                                        String path = Uri.fromFile(file).getPath();
                                        File ringtoneFile = new File(path);
                                        if (path != null) {
                                            String basename = file.getName();
                                            int dot = basename.lastIndexOf(".");
                                            String title;
                                            if (dot>0){
                                                title = file.getName().substring(0,dot);
                                            }else {
                                                title = file.getName();
                                            }
                                            // A name of the form a|b becomes the MediaStore title
                                            // b_a. The pipe is escaped because split takes a
                                            // regex. A name with no pipe, or with two or more such
                                            // as a|b|c, keeps its base name.
                                            String[] parts = title.split("\\|");
                                            if (parts!=null&&parts.length==2){
                                                title = parts[1] + "_" + parts[0];
                                            }

                                            // The row marks the file as a ringtone, notification
                                            // and alarm sound and not as music, with the app name
                                            // as artist, so the system sound pickers can list it.
                                            ContentValues values = new ContentValues();
                                            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                            values.put(MediaStore.MediaColumns.TITLE, title);
                                            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
                                            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
                                            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                                            // Any existing MediaStore row for this path is deleted
                                            // before the insert. Setting the same file twice
                                            // therefore leaves one row, and insert returns a fresh
                                            // content URI.
                                            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                            getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                                            Uri newUri = getContentResolver().insert(contentUri, values);

                                            try {
                                                // The content URI, not the file path, becomes the
                                                // default ringtone. This write is the step that
                                                // needs the WRITE_SETTINGS grant.
                                                RingtoneManager.setActualDefaultRingtoneUri(HistoryActivity.this, RingtoneManager.TYPE_RINGTONE,
                                                        newUri);
                                                Toast.makeText(HistoryActivity.this, "Set " + title + " as Ringtone", Toast.LENGTH_SHORT).show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        showPermissionDialog(
                                                "We need you grant permission to set Ringtone, please turn it on in the Settings.");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                notificationButton.setRippleDuration(90); //SimpleRipple Animation Duration in Milliseconds
                notificationButton.setRippleColor(R.color.welcome_bg_yellow);
                // Takes the same steps as the ringtone button and writes an identical MediaStore
                // row, but the new URI becomes the default notification sound.
                notificationButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // Unlike the ringtone button, any failure here, including from
                        // setActualDefaultRingtoneUri, is swallowed without a log.
                        try {
                            moreLayout.setVisibility(View.GONE);
                            Object obj = files.get(position);
                            File file;
                            if (obj instanceof File){
                                file = (File)obj;
                                if (file.exists()&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                    if (Settings.System.canWrite(HistoryActivity.this)) {
                                        String path = Uri.fromFile(file).getPath();
                                        File ringtoneFile = new File(path);
                                        if (path != null) {
                                            String basename = file.getName();
                                            int dot = basename.lastIndexOf(".");
                                            String title;
                                            if (dot>0){
                                                title = file.getName().substring(0,dot);
                                            }else {
                                                title = file.getName();
                                            }
                                            String[] parts = title.split("\\|");
                                            if (parts!=null&&parts.length==2){
                                                title = parts[1] + "_" + parts[0];
                                            }

                                            ContentValues values = new ContentValues();
                                            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                            values.put(MediaStore.MediaColumns.TITLE, title);
                                            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
                                            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
                                            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                                            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                            getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                                            Uri newUri = getContentResolver().insert(contentUri, values);

                                            RingtoneManager.setActualDefaultRingtoneUri(HistoryActivity.this, RingtoneManager.TYPE_NOTIFICATION,
                                                    newUri);
                                            Toast.makeText(HistoryActivity.this, "Set " + title + " as Notification alarm", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        showPermissionDialog(
                                                "We need you grant permission to set Notification alarm, please turn it on in the Settings.");
                                    }
                                }
                            }
                        } catch (Exception e){}

                    }
                });

                deleteButton.setRippleDuration(90); //SimpleRipple Animation Duration in Milliseconds
                deleteButton.setRippleColor(R.color.welcome_bg_yellow);
                // Deletes the captured row's file from disk, then refreshes the list and the
                // selection.
                deleteButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        try {
                            moreLayout.setVisibility(View.GONE);
                            Object obj = files.get(position);
                            File file;
                            if (obj instanceof File){
                                file = (File)obj;
                                if (file.exists()){
                                    String basename = file.getName();
                                    int dot = basename.lastIndexOf(".");
                                    String title;
                                    if (dot>0){
                                        title = file.getName().substring(0,dot);
                                    }else {
                                        title = file.getName();
                                    }
                                    // For the toast, a name a|b shows only b, which differs from
                                    // the b_a used as the ringtone title.
                                    String[] parts = title.split("\\|");
                                    if (parts!=null&&parts.length==2){
                                        title = parts[1];
                                    }
                                    // After a delete, the list is rebuilt from disk instead of
                                    // dropping one entry, so its order and contents match
                                    // listRecordings. selectedIndex follows the played file to
                                    // its new row, or is cleared when that file was deleted.
                                    boolean deleted = file.delete();
                                    // If delete returns false, nothing changes: the row stays and
                                    // no toast appears. Example: with rows [A, B, C] and C playing
                                    // at index 2, deleting A rebuilds [B, C] and selectedIndex
                                    // becomes 1.
                                    if (deleted) {
                                        Object played = selectedIndex == -1 ? null : files.get(selectedIndex);
                                        files.clear();
                                        List<File> recordings = listRecordings();
                                        if (recordings!=null) {
                                            files.addAll(recordings);
                                        }
                                        // File.equals compares paths, so the new File objects from
                                        // listRecordings still match the one held before the
                                        // rebuild. indexOf(null) gives -1 when nothing was
                                        // selected.
                                        selectedIndex = files.indexOf(played);
                                        adapter.notifyDataSetChanged();
                                        Toast.makeText(HistoryActivity.this, "Deleted " + title, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e){}

                    }
                });
            }
        });

        // Fills the list from disk for the first time. When listRecordings returns null because
        // the folder can't be listed, files stays empty.
        files.clear();
        List<File> recordings = listRecordings();
        if (recordings!=null&&recordings.size()>0){
            files.addAll(recordings);
        }
        adapter.clearItems();
        adapter.setItems(files);
        adapter.refresh();

        initViews();
        // setupGestures uses playerView and timeBar, which initViews looks up, so the two calls
        // can't swap order.
        setupGestures();

        // The empty view shows when the listing found no WAV files or failed.
        if (files!=null&&files.size()==0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        SharedPreferences preferences = new SharedPrefs("cal_setting").getPreferences();
        // An open reads the count that showInterstitialIfDue just checked and stores it plus one.
        // The first open of a day sees 1 and writes 2, the second sees 2, and the third sees 3 and
        // loads an ad.
        long preUse = preferences.getInt("history_use_time", 0);
        preferences.edit().putInt("history_use_time", (int)(preUse+1)).apply();
        preferences.edit().putInt("history_use_time", (int)(preUse+1)).commit();
    }

    /**
     * On API 23 and below, the player is rebuilt on every resume, paired with the release in
     * onPause. Above that it is built only when onStop has released it, so it survives the screen
     * being partly covered.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On newer APIs the player lives until the activity is no longer visible. Releasing it
        // here nulls player, so the next onResume builds a new one.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back removes one layer at a time. An open play panel is paused and closed first, then an
     * open action panel is closed. Only then does the screen exit, after any loaded interstitial.
     */
    @Override
    public void onBackPressed() {
        if (playLayout!=null&&playLayout.getVisibility()==View.VISIBLE){
            if (player!=null&&player.getPlayWhenReady()){
                player.setPlayWhenReady(false);
            }
            playLayout.setVisibility(View.GONE);
            return;
        }

        if (moreLayout!=null&&moreLayout.getVisibility()==View.VISIBLE){
            moreLayout.setVisibility(View.GONE);
            return;
        }

        // An interstitial is shown only if it has finished loading; otherwise the screen finishes
        // at once. Once an ad is shown, finish waits for the ad's close or click callback.
        if (interstitialAd!=null) {
            if (interstitialAd instanceof InterstitialAd) {
                InterstitialAd admobAd = (InterstitialAd)interstitialAd;

                if (admobAd.isLoaded()) {
                    // The listener is set just before show, so closing or clicking the ad finishes
                    // this screen and opening it is counted.
                    admobAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            interstitialAd = null;
                            finish();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();

                            // recordAdShown bumps today's history_show_time before the show is
                            // reported.
                            recordAdShown();
                            String id = AdConfig.getAdmobFullId(3);
                            EntranceStat.getInstance(getApplicationContext())
                                    .reportAdShow(3, "admob_interstitial", id);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            finish();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }
                    });

                    ((InterstitialAd) interstitialAd).show();
                    return;
                }
            } else if (interstitialAd instanceof com.facebook.ads.InterstitialAd) {
                com.facebook.ads.InterstitialAd fbAd = (com.facebook.ads.InterstitialAd)interstitialAd;

                if (fbAd.isAdLoaded()) {
                    fbAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Logger.log("alex", "fbfull......onError");
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Logger.log("alex", "fbfull......onAdLoaded");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            Logger.log("alex", "fbfull......onAdClicked");
                            finish();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Logger.log("alex", "fbfull......onLoggingImpression");
                            recordAdShown();

                            String id = AdConfig.getFbFullId(3);
                            EntranceStat.getInstance(getApplicationContext())
                                    .reportAdShow(3, "fb_interstitial", id);
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Logger.log("alex", "fbfull......onInterstitialDisplayed");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Logger.log("alex", "fbfull......onInterstitialDismissed");
                            interstitialAd = null;
                            finish();
                        }
                    });

                    fbAd.show();
                    return;
                }
            }
        }

        finish();
    }

    /**
     * Gives a view click the same effect as the back key, including closing open panels and
     * showing a loaded interstitial.
     */
    public void onClickBack(View v) {
        onBackPressed();
    }

    /**
     * Returns the WAV files, ending in .wav or .WAV, in an audio folder at the root of external
     * storage, newest first, skipping any name that contains tmp. It returns null when the folder
     * is missing or unreadable, since listFiles then gives null, or on any exception, so callers
     * must check for null.
     */
    private List<File> listRecordings() {
        try {
            String path=Environment.getExternalStorageDirectory().getAbsolutePath();
            File f = new File(path+"/audio/");
            if (f!=null) {
                File[] files = f.listFiles(new FileFilter() {
                    public boolean accept(File path) {
                        if (path.getPath().endsWith(".wav") || path.getPath().endsWith(".WAV")) {
                            if (path.getName().contains("tmp")){
                                return false;
                            }

                            return true;
                        }
                        return false;
                    }
                });

                if (files!=null) {
                    // newest first
                    Arrays.sort(files, new Comparator() {
                        public int compare(Object o1, Object o2) {

                            return compareFiles((File) o1, (File) o2);
                        }

                        public int compareFiles(File file1, File file2) {

                            // Sorts by last-modified time, newest first. A file stamped 2000 ms
                            // sorts before one at 1000 ms because k is 1000, which returns -1.
                            // Using the sign of the long difference, not an int cast of it, keeps
                            // large gaps from being truncated.
                            long k = file1.lastModified() - file2.lastModified();
                            if (k > 0) {
                                return -1;
                            } else if (k == 0) {
                                return 0;

                            } else {
                                return 1;

                            }


                        }

                        public boolean equals(Object obj) {
                            return true;
                        }

                    });
                    // Arrays.asList gives a fixed-size list backed by the sorted array, and
                    // callers copy it into files with addAll.
                    return Arrays.asList(files);
                }
            }
        }catch (Exception e){}

        return null;
    }

    /**
     * Frees the player and nulls the reference, so onResume and the null checks elsewhere see that
     * no player exists. selectedIndex is kept, so initPlayer can reload the same file.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Looks up the play panel and action panel views and builds the data source factory used for
     * playback. dataSourceFactory reports transfers to bandwidthMeter, which initPlayer later
     * gives to the track selection.
     */
    private void initViews(){
        playLayout = findViewById(R.id.play_layout);
        playerView = (SimpleExoPlayerView)findViewById(R.id.player_view);

        bandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"),
                (TransferListener) bandwidthMeter);

        loadingProgressBar = (ProgressBar)findViewById(R.id.loadingProgressBar);
        playButton = (ImageView)findViewById(R.id.btn_play);
        moreButton = (ImageView)findViewById(R.id.btn_more);
        nameText = (TextView)findViewById(R.id.name_text);
        timeBar = (DefaultTimeBar)findViewById(R.id.exo_progress);

        // This toggle holds only until initPlayer sets its own listener on the same button.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player!=null&&player.getPlayWhenReady()){
                    player.setPlayWhenReady(false);
                }else {
                    player.setPlayWhenReady(true);
                }
            }
        });

        moreLayout = findViewById(R.id.more_layout);
        moreClose = (ImageView)findViewById(R.id.more_close);
        shareButton = (RippleView)findViewById(R.id.btn_share);
        ringtoneButton = (RippleView)findViewById(R.id.btn_ringtone);
        notificationButton = (RippleView)findViewById(R.id.btn_notification);
        deleteButton = (RippleView)findViewById(R.id.btn_del);

        moreClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a new player on each call; onResume calls it only before any player exists or after
     * releasePlayer. The player is attached to playerView and starts paused. If a row was selected
     * earlier, that file is prepared again, so the panel resumes on it from the start.
     */
    private void initPlayer() {
        playerView.requestFocus();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        player.setPlayWhenReady(false);


        playerView.setPlayer(player);

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                } else {
                    player.setPlayWhenReady(true);
                }
            }
        });

        // The selected entry must be a File that still exists, so a file removed outside the app
        // is not prepared.
        if (selectedIndex!=-1&&files!=null &&files.size()>0&&files.get(selectedIndex) != null) {
            Object object = files.get(selectedIndex);
            if (object instanceof File){
                File musicFile = (File)object;
                if (musicFile.exists()) {
                    MediaSource localMusic = buildMediaSource(
                            Uri.parse(musicFile.getAbsolutePath()), null);
                    player.prepare(localMusic);
                }
            }
        }

        // A negative timeout keeps the controller visible instead of hiding it after a delay.
        playerView.setControllerShowTimeoutMs(-1);

        // Each new player gets a fresh listener, which drives the spinner and the play icon.
        player.addListener(new PlayerEventListener());
    }

    private final class PlayerEventListener implements ExoPlayer.EventListener {

        public PlayerEventListener() {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        /**
         * IDLE and BUFFERING show the spinner. READY hides it and sets the icon from
         * playWhenReady. ENDED hides it and rewinds through resetPlayer. The other callbacks of
         * this listener are empty.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                    showLoading(true);
                    break;
                case ExoPlayer.STATE_ENDED:
                    showLoading(false);
                    resetPlayer();
                    break;
                case ExoPlayer.STATE_IDLE:
                    showLoading(true);
                    break;
                case ExoPlayer.STATE_READY:
                    showLoading(false);
                    updatePlayButton(playWhenReady);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters prevParameters) {
        }

    }

    /**
     * Taps on the player view toggle playback through a GestureDetector. onSingleTapConfirmed
     * waits out the double-tap window, so a tap acts a little after the finger lifts.
     */
    private void setupGestures() {
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (player!=null&&player.getPlayWhenReady()){
                    player.setPlayWhenReady(false);
                }else {
                    player.setPlayWhenReady(true);
                }
                return true;
            }
        });
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch, so the player view's own touch handling,
                // including showing and hiding its controller, never runs.
                return true;
            }
        });

        timeBar.setListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {

            }



            @Override
            public void onScrubMove(TimeBar timeBar, long position) {

            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                // Releasing the scrubber seeks to the chosen position in milliseconds and always
                // resumes playback, even if it was paused.
                player.seekTo(position);
                player.setPlayWhenReady(true);
            }
        });
    }

    /**
     * Picks a source type from the extension, or from the URI's last path segment when the
     * extension is null or empty. voice_1.wav gives TYPE_OTHER, read by an ExtractorMediaSource
     * through dataSourceFactory. .mpd, .m3u8 and .ism paths get DASH, HLS and SmoothStreaming
     * sources, and any other type throws IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri, String extension) {
        int type = Util.inferContentType(!TextUtils.isEmpty(extension) ? "." + extension
                : uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource(uri, createDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(dataSourceFactory), null, null);
            case C.TYPE_DASH:
                return new DashMediaSource(uri, createDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(dataSourceFactory), null, null);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, dataSourceFactory, null, null);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        null, null);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * With false, which both calls here pass, no bandwidth meter is attached to the DASH and
     * SmoothStreaming manifest loaders.
     */
    private DataSource.Factory createDataSourceFactory(boolean preferExtensionDecoders) {
        return createMeteredDataSourceFactory(preferExtensionDecoders ? defaultBandwidthMeter : null);
    }

    /**
     * Wraps an HTTP factory in a DefaultDataSourceFactory, so the result also serves file, asset
     * and content URIs. bandwidthMeter may be null.
     */
    DataSource.Factory createMeteredDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(getApplicationContext(), bandwidthMeter,
                createHttpDataSourceFactory(bandwidthMeter));
    }

    HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(getApplicationContext(), "ExoVideoView"),
                bandwidthMeter);
    }

    /**
     * Shows the pause icon while playWhenReady is true and the play icon otherwise. It is called
     * only from the READY state.
     */
    private void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.icon_pause);
        } else {
            playButton.setImageResource(R.drawable.icon_sound_play);
        }
    }

    private void showLoading(boolean showLoading) {
        if (showLoading) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called when playback ends. It rewinds to the default position and pauses, so the next tap on
     * play replays from the start without preparing again.
     */
    private void resetPlayer() {
        playButton.setVisibility(View.VISIBLE);
        player.seekToDefaultPosition();
        player.setPlayWhenReady(false);
    }

    /**
     * Restarts the day's counters on the first open of a new UTC day. On every third open of the
     * day, if AdPolicy allows ads, it asks AdRequest2 to load an interstitial. Nothing is shown
     * here; the listener only stores an ad for onBackPressed.
     */
    private void showInterstitialIfDue() {
        // This gives whole days since the epoch in UTC, so the counters roll over at UTC midnight,
        // not local midnight. For example, 1,700,000,000,000 ms / 86,400,000 gives day 19675.
        long day = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;

        SharedPreferences preferences = new SharedPrefs("cal_setting").getPreferences();
        long date = preferences.getLong("history_day", 0);
        // history_use_time restarts at 1 rather than 0, so this open counts as the first, and
        // history_show_time is zeroed. A stored day of 0, the default, always counts as older.
        if (date<day) {
            preferences.edit().putLong("history_day", day).apply();
            preferences.edit().putInt("history_show_time", 0).apply();
            preferences.edit().putInt("history_use_time", 1).apply();

            preferences.edit().putLong("history_day", day).commit();
            preferences.edit().putInt("history_show_time", 0).commit();
            preferences.edit().putInt("history_use_time", 1).commit();
        }
        int timeShowedPerday = preferences.getInt("history_show_time", 0);
        int timeUsed = preferences.getInt("history_use_time", 1);

        Logger.log("alex", "timeShowed : "+timeShowedPerday);
        Logger.log("alex", "timeUsed : "+timeUsed);

        // Counts 3, 6 and 9 pass, while 1, 2, 4 and 5 do not. timeUsed>0 shuts out 0, which
        // recordAdShown can write on a rollover and which 0%3 would otherwise let through.
        if (timeUsed>0&&timeUsed%3==0) {
            if (AdPolicy.canShowAds()) {
                AdRequest2 loader = new AdRequest2(3, 3, -1);
                loader.cacheOnly = true;
                loader.setListener(new AdEventListener() {
                    @Override
                    public void onAdShown(Object ad) {
                        // Only an AdMob InterstitialAd is kept; any other object passed here is
                        // ignored.
                        if (ad != null && ad instanceof InterstitialAd) {
                            interstitialAd = ad;
                        }
                    }

                    @Override
                    public void onAdFailed(Object ad) {

                    }

                    @Override
                    public void onAdLoaded(Object ad) {

                    }

                    @Override
                    public void onAdClicked(Object unit) {

                    }

                    @Override
                    public void onAdError(String error) {

                    }

                    @Override
                    public void onAdShownAt(Object unit, int position) {

                    }

                    @Override
                    public void onAdFailedAt(Object unit, int position) {

                    }
                });
                loader.loadAd();
            }
        }
    }

    /**
     * Adds one to today's history_show_time after an interstitial opens. If the day has rolled
     * over since this screen opened, it first restarts the counters, with history_use_time set to
     * 0 here, not the 1 set in showInterstitialIfDue.
     */
    private void recordAdShown() {
        long day = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;

        SharedPreferences preferences = new SharedPrefs("cal_setting").getPreferences();
        long date = preferences.getLong("history_day", 0);

        if (date<day) {
            preferences.edit().putLong("history_day", day).apply();
            preferences.edit().putInt("history_show_time", 0).apply();
            preferences.edit().putInt("history_use_time", 0).apply();

            preferences.edit().putLong("history_day", day).commit();
            preferences.edit().putInt("history_show_time", 0).commit();
            preferences.edit().putInt("history_use_time", 0).commit();
        }
        int timeShowedPerday = preferences.getInt("history_show_time", 0);

        preferences.edit().putInt("history_show_time", timeShowedPerday + 1).apply();
        preferences.edit().putInt("history_show_time", timeShowedPerday + 1).commit();
    }

    /**
     * Explains why WRITE_SETTINGS is needed and offers the system screen where the user can grant
     * it. The ringtone and notification buttons call it when Settings.System.canWrite is false.
     */
    public void showPermissionDialog(String msg) {
        final RateDialogBuilder dialog = RateDialogBuilder.newInstance();
        dialog.setTitle("Permission grant")
                .setMessage(msg)
                .setPositiveButton("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The package: URI opens the grant screen for this app rather than the
                        // general list of apps.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(true);
        dialog.show(getFragmentManager(), "PermissionDialog");
    }
}
