/*
 * Tests AdRequest2 against ad settings applied through ConfigManager. Each request names an ad
 * type and a position, reads the position's config and the ids for that type, and reports through
 * an AdEventListener. The shown field and the events list record what the listener heard, and the
 * tests wait on them. The cases cover a banner, a closed position, fallback from an unavailable
 * type, cached interstitials and their expiry, a daily cap on the first position, and weighted
 * type choice.
 */
package com.lormeno.xdstarlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lormeno.SSdkManager;
import com.syvavik.voicechanger.AppTest;
import com.talrabex.StatReporter;
import com.talrabex.db.StatRecordDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class AdRequestTest extends AppTest {

    private final Context context = SSdkManager.getInstance().getContext();
    /**
     * Listener callbacks are recorded in order of arrival, with onAdLoaded recorded as impression.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the last object passed to onAdShown; it is reset to null before a new request is
     * awaited.
     */
    private Object shown;

    @Before
    public void applyConfig() {
        AdManager.getInstance(context);
        // Positions 1, 3 and 7 end in 1 and behave as open, while position 4 ends in 0 and is
        // refused. Position 7 also names a native id. Only position 1 has a banner id, and
        // full-screen ids exist for positions 3, 4 and 7.
        new ConfigManager(context).applyAdConfig("{"
                + "\"ad_position_1_config\": \"-1,-1,1\","
                + "\"ad_position_3_config\": \"-1,-1,1\","
                + "\"ad_position_4_config\": \"-1,-1,0\","
                + "\"ad_position_7_config\": \"fb-native-7,-1,1\","
                + "\"admob_banner_ids\": \"1,banner-1\","
                + "\"admob_full_ids\": \"3,full-3;4,full-4;7,full-7\"}");
    }

    private AdRequest2 request(int type, int position, boolean cacheOnly) {
        AdRequest2 request = new AdRequest2(type, position, -1);
        request.cacheOnly = cacheOnly;
        request.setListener(new AdEventListener() {
            public void onAdShown(Object obj) {
                shown = obj;
                events.add("shown");
            }

            public void onAdShownAt(Object obj, int position) {
                events.add("shownAt" + position);
            }

            public void onAdError(String msg) {
                events.add(msg);
            }

            public void onAdClicked(Object obj) {
                events.add("clicked");
            }

            public void onAdLoaded(Object obj) {
                events.add("impression");
            }

            public void onAdFailed(Object obj) {
                events.add("failed");
            }

            public void onAdFailedAt(Object obj, int position) {
                events.add("failedAt");
            }
        });
        // loadAd starts the request, and results arrive later through the listener, which is why
        // each test waits.
        request.loadAd();
        return request;
    }

    @Test
    public void aBannerAtAConfiguredPositionReachesTheListener() throws Exception {
        // Type 10 at position 1 gives an AdView with the banner id, and the first event is
        // shownAt1.
        request(10, 1, true);
        waitFor(() -> shown != null);
        assertTrue(shown instanceof AdView);
        assertEquals("banner-1", ((AdView) shown).getAdUnitId());
        assertEquals("shownAt1", events.get(0));
    }

    @Test
    public void aClosedPositionEndsInAnError() throws Exception {
        // Position 4 is closed, so the request ends in the disabled-position error whatever its
        // type.
        request(3, 4, true);
        waitFor(() -> !events.isEmpty());
        assertEquals("ad pos disabeled.", events.get(0));
    }

    @Test
    public void aFailedTypeFallsBackToTheNextConfiguredOne() throws Exception {
        // no Facebook app here, so the FB native type gives way to the interstitial
        request(4, 7, false);
        waitFor(() -> shown != null);
        assertTrue(shown instanceof InterstitialAd);
        assertEquals("full-7", ((InterstitialAd) shown).getAdUnitId());

        shown = null;
        events.clear();
        // Position 3 has no banner id, so type 10 there has nothing left to try and ends with the
        // request-end error.
        request(10, 3, true);
        waitFor(() -> !events.isEmpty());
        assertEquals("ad type request end.", events.get(0));
    }

    @Test
    public void aCachedInterstitialIsServedUntilItExpiresAndItsShowIsCounted() throws Exception {
        request(3, 3, true);
        waitFor(() -> shown != null);
        Object first = shown;
        shown = null;
        // A second request at the same position returns the same cached interstitial object.
        request(3, 3, true);
        waitFor(() -> shown != null);
        assertSame(first, shown);

        // Resetting the cache time drops the cached entry, so the next request loads a new
        // interstitial.
        AdManager.getInstance(context).resetCacheTime(3, 3);
        assertEquals(null, AdManager.getInstance(context).getCachedAd(3));
        shown = null;
        request(3, 3, true);
        waitFor(() -> shown != null);
        assertNotSame(first, shown);

        ((InterstitialAd) shown).show();
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class,
                shadowOf((Application) context).getNextStartedActivity()).setup();
        screen.get().finish();
        assertTrue(events.contains("clicked"));
        assertFalse(((InterstitialAd) shown).isLoaded());
        assertTrue(StatRecordDao.getInstance(context).queryByProtocol(StatReporter.PROTOCOL_EVENT).get(0)
                .dataInfo.contains("||entrance_ad_show||admob_interstitial,full-3||"));
    }

    @Test
    public void theFirstPositionStopsAtItsDailyShowLimit() {
        // The first position and position 6 both get native ids, and the cap setting
        // admob_ad_times_max is given as 1,2.
        int first = AdPositions.getFirstPosition();
        new ConfigManager(context).applyAdConfig("{\"ad_position_" + first + "_config\": \"-1,native-1,1\","
                + "\"ad_position_6_config\": \"-1,native-6,1\", \"admob_ad_times_max\": \"1,2\"}");
        assertEquals("native-1", AdConfig.getAdmobExpressAdId(first));

        // Storing a shown count of 2 blocks the first position with an empty id, while position 6
        // keeps its id.
        context.getSharedPreferences("default_sharepreferences_file_name", 0).edit().putInt("admob_ad_times", 2).commit();
        assertEquals("", AdConfig.getAdmobExpressAdId(first));
        assertEquals("native-6", AdConfig.getAdmobExpressAdId(6));

        // a new day starts the count again
        context.getSharedPreferences("default_sharepreferences_file_name", 0).edit()
                .putLong("admob_ad_times_current_day", System.currentTimeMillis() / 86400000L - 1).commit();
        assertEquals("native-1", AdConfig.getAdmobExpressAdId(first));
    }

    @Test
    public void weightsReadEveryGivenPartAndConnWeightsEnd() {
        new ConfigManager(context).applyAdConfig("{\"ad_position_7_config\": \"fb-native-7,-1,1\","
                + "\"ads_weight_organic\": \"7,0|0|1|0\", \"conn_ad_weight_organic\": \"7,7*2\"}");
        // Only the third weight is non-zero, so the weighted pick for position 7 returns that
        // type's name.
        assertEquals("mopub", AdConfig.pickWeightedAdType(7));
        // The native id for position 7 is still read from its position config alongside the
        // weights.
        assertEquals("fb-native-7", AdConfig.getFbNativeAdId(7));
    }
}
