/*
 * Checks what the app's start does with the config answers from a local server that the class
 * starts once for all its tests. The fetched config ends up in file caches, ad and upgrade
 * settings, the country code and a notification setting. Each test waits through waitFor because
 * the fetch runs off the main thread and reports back through the main looper. Tests that repoint
 * the config host restore it to the shared server in a finally block, so later tests can still
 * reach it.
 */
package com.lormeno.xdstarlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.lormeno.SSdkManager;
import com.lormeno.action.DeepConfigManager;
import com.lormeno.config.ExtNotiConfig;
import com.lormeno.config.ProfileStore;
import com.lormeno.upgrade.AppUpgradeConfig;
import com.lormeno.util.ExtConfigCache;
import com.lormeno.util.FileCache;
import com.syvavik.voicechanger.AppTest;
import com.syvavik.voicechanger.StandIn;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Collections;

import standin.StandInServer;

/**
 * The application's start fetches the config from the stand-in server.
 */
public class ConfigManagerTest extends AppTest {

    /**
     * Shared by every test in the class and stopped only after the last one, so its request counts
     * add up across tests; tests compare a count before and after rather than an absolute number.
     */
    private static StandInServer server;
    private final Context context = SSdkManager.getInstance().getContext();

    @BeforeClass
    public static void startServer() throws Exception {
        // StandIn turns a value that names a file under the test resources into that file's path
        // and passes any other value, such as DE or 3, as it is.
        server = StandIn.start("config=main.json", "ext=ext.json", "country=DE", "deep=3");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    private String cachedConfig() {
        String cached = FileCache.readFromFile(context);
        // The cache holds Base64 text; an empty cache maps to an empty string instead of being
        // decoded.
        return cached.isEmpty() ? "" : new String(Base64.decode(cached, Base64.NO_WRAP));
    }

    @Test
    public void theStartFetchesCachesAndAppliesTheConfig() throws Exception {
        // This wait is the test's only synchronisation; the assertions below expect the rest of
        // the start to have finished by the time this setting is applied.
        waitFor(() -> ExtNotiConfig.getInstance(context).toConfigString().equals("[1,3,168,30,5]"));
        assertTrue(shadowOf((Application) context).getBroadcastIntents().stream()
                .anyMatch(intent -> "UpdateUI".equals(intent.getAction())));

        assertEquals("DE", ProfileStore.getInstance().getCountryCode());
        assertEquals("fb-native-1,admob-native-1,1", new JSONObject(cachedConfig()).getString("ad_position_1_config"));
        assertEquals("admob-native-1", AdConfig.getAdmobExpressAdId(1));
        assertEquals("full-unit-3", AdConfig.getAdmobFullId(3));
        assertEquals(false, AdConfig.isAdOpenByPosition(2));
        assertEquals(99, AppUpgradeConfig.getLatestVersionCode());
        assertEquals("com.example.upgraded", AppUpgradeConfig.getUpgradePackageName());
        assertEquals("1,3,24", new JSONObject(new String(Base64.decode(ExtConfigCache.readFromFile(context),
                Base64.NO_WRAP))).getString("unlock"));
        // A positive request time is what the next test relies on to see a later request skipped.
        assertTrue(ProfileStore.getInstance().getConfigRequestTime() > 0);
    }

    @Test
    public void aSecondRequestWithinADayAsksNothing() throws Exception {
        waitFor(() -> ProfileStore.getInstance().getConfigRequestTime() > 0);
        // Counted after the first fetch has stored its time, so any growth can only come from the
        // two calls below.
        int asked = server.requestCount("/json/");
        ConfigManager.getInstance(context).requestConfig(context);
        ConfigManager.getInstance(context).refreshConfig();
        // The sleep and the always-true waitFor give any request started by those calls time to
        // reach the server and let the main looper run once before the count is compared.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(asked, server.requestCount("/json/"));
    }

    @Test
    public void aFailedFetchKeepsTheCachedConfig() throws Exception {
        waitFor(() -> !ExtConfigCache.readFromFile(context).isEmpty());
        String cached = FileCache.readFromFile(context);
        // A request time of -1 makes the next requestConfig fetch again, past the within-a-day
        // check the previous test shows.
        ProfileStore.getInstance().setConfigRequestTime(-1);
        int asked = server.requestCount("/json/");
        // Only the config host is pointed at a closed port, so its request fails while the other
        // hosts still reach the server.
        StandIn.close("config.example");
        try {
            ConfigManager.getInstance(context).requestConfig(context);
            waitFor(() -> server.requestCount("/json/") > asked);
            Thread.sleep(500);
        } finally {
            // Restores the config host even if the wait times out, so later tests fetch from the
            // shared server.
            System.setProperty("host.config.example", server.getUrl());
        }
        assertEquals(cached, FileCache.readFromFile(context));
        // The failed fetch leaves both the cache and the request time unchanged, so a later
        // request tries again.
        assertEquals(-1, ProfileStore.getInstance().getConfigRequestTime());
        // a new start applies the cache before anything is fetched
        new ConfigManager(context);
        assertEquals("admob-native-1", AdConfig.getAdmobExpressAdId(1));
    }

    @Test
    public void configRequestsGoOnAfterAnswersThatAreNotRead() throws Exception {
        waitFor(() -> !ExtConfigCache.readFromFile(context).isEmpty());
        // A second server whose fail option names the common config path, answering that path in a
        // way the app doesn't read.
        StandInServer down = new StandInServer(Collections.singletonMap("fail", "/config_api/common"));
        System.setProperty("host.config.example", down.getUrl());
        try {
            for (int n = 1; n <= 3; n++) {
                ProfileStore.getInstance().setConfigRequestTime(-1);
                ConfigManager.getInstance(context).requestConfig(context);
                // Copied into an effectively final local so the lambda can capture this round's
                // expected count.
                int reached = n;
                // Each round must reach the server once more, showing that an unreadable answer
                // doesn't stop later requests.
                waitFor(() -> down.requestCount("/config_api/common") == reached);
            }
        } finally {
            down.stop();
            System.setProperty("host.config.example", server.getUrl());
        }
    }

    @Test
    public void theDeepConfigStoresItsResponseCode() throws Exception {
        // The cached value 3 is the one given to the server as deep=3.
        waitFor(() -> DeepConfigManager.getInstance(context).getCachedDeepValue() == 3);
    }
}
