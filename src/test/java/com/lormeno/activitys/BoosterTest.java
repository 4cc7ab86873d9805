/*
 * Robolectric tests for the booster flow. OptimizeActivity and SaverActivity each finish on a
 * timer and hand off to ResultActivity with a tag extra. Given a tag, ResultActivity fills its
 * texts, then opens an interstitial whose show is counted in the cache store. The endsIn helper
 * advances the main looper's clock, checks that the activity is finishing and returns the intent
 * it started, so each case only has to state the delay it allows.
 */
package com.lormeno.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.lormeno.SSdkManager;
import com.lormeno.util.CacheStore;
import com.lormeno.xdstarlibrary.AdManager;
import com.lormeno.xdstarlibrary.R;
import com.syvavik.voicechanger.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class BoosterTest extends AppTest {

    /**
     * Idles the main looper for the given span of virtual time. If the activity has not finished
     * by then, the assertion fails before the started intent is read.
     */
    private static Intent endsIn(Activity activity, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachBoosterEndsInTheResultScreenWithItsTag() {
        // Optimize is given 2.5 s and the saver 5 s of virtual time, and each must end in
        // ResultActivity carrying its own tag.
        Intent optimized = endsIn(Robolectric.setupActivity(OptimizeActivity.class), 2500);
        assertEquals(ResultActivity.class.getName(), optimized.getComponent().getClassName());
        assertEquals(ResultActivity.OPTIMIZE_TAG, optimized.getStringExtra(ResultActivity.EXTRA_RESULT_TAG));

        Intent saved = endsIn(Robolectric.setupActivity(SaverActivity.class), 5000);
        assertEquals(ResultActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(ResultActivity.POWER_TAG, saved.getStringExtra(ResultActivity.EXTRA_RESULT_TAG));
    }

    @Test
    public void theResultShowsItsTagThenTheInterstitialAndRecordsTheShow() throws Exception {
        // Without a tag extra, the result screen finishes at once.
        assertTrue(Robolectric.setupActivity(ResultActivity.class).isFinishing());

        // The ad manager singleton is built from the application context before the result screen
        // starts.
        AdManager.getInstance(SSdkManager.getInstance().getContext());
        Intent intent = new Intent().putExtra(ResultActivity.EXTRA_RESULT_TAG, ResultActivity.OPTIMIZE_TAG);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertEquals("Optimized", ((TextView) result.findViewById(R.id.action_history)).getText().toString());
        assertEquals(result.getString(R.string.result_text_clean), ((TextView) result.findViewById(R.id.result_text)).getText().toString());

        // One second after setup, the interstitial's AdActivity has been started from the
        // application, and the show counter under the cache JSON key reads 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AdActivity.class.getName(), shadowOf(result.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, new JSONObject(CacheStore.read(result)).getInt("key_byte_show_day_frenquency"));
    }
}
