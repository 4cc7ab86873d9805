/*
 * Tests AppUpgradeConfig, which parses a comma-separated line of five fields: open flag, latest
 * version code, upgrade times, force flag and target package. Before any line is set, the version
 * code is -1 and the package is the app's own. A new version code resets the stored show count,
 * and a line with fewer fields is ignored. A non-numeric version throws NumberFormatException and
 * leaves the earlier values in place.
 */
package com.lormeno.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormeno.util.SharedPrefs;
import com.syvavik.voicechanger.AppTest;

import org.junit.Test;

public class AppUpgradeConfigTest extends AppTest {

    @Test
    public void readsTheFiveFieldsAndResetsCountsOnANewVersion() {
        assertEquals(-1, AppUpgradeConfig.getLatestVersionCode());
        assertEquals("com.syvavik.voicechanger", AppUpgradeConfig.getUpgradePackageName());

        AppUpgradeConfig.setUpgradeConfig("1,42,3,0,com.example.other");
        assertTrue(AppUpgradeConfig.isUpgradeOpen());
        assertFalse(AppUpgradeConfig.isUpgradeForce());
        assertEquals(42, AppUpgradeConfig.getLatestVersionCode());
        assertEquals(3, AppUpgradeConfig.getUpgradeTimes());
        assertEquals("com.example.other", AppUpgradeConfig.getUpgradePackageName());

        SharedPrefs prefs = SharedPrefs.getInstance("profile_setting");
        // With the same version 42 and other fields changed, the show count stays at 2; only
        // moving to 43 resets it to 0.
        prefs.putInt("upgrade_already_show_count", 2);
        AppUpgradeConfig.setUpgradeConfig("0,42,5,1,com.example.other");
        assertEquals(2, prefs.getInt("upgrade_already_show_count", -1));
        assertTrue(AppUpgradeConfig.isUpgradeForce());
        AppUpgradeConfig.setUpgradeConfig("1,43,5,1,com.example.other");
        assertEquals(0, prefs.getInt("upgrade_already_show_count", -1));
    }

    @Test
    public void aMalformedLineChangesNothing() {
        AppUpgradeConfig.setUpgradeConfig("1,42,3,0,com.example.other");
        // A four-field line and an empty line are both ignored, so the version stays 42.
        AppUpgradeConfig.setUpgradeConfig("1,50,3,0");
        AppUpgradeConfig.setUpgradeConfig("");
        assertEquals(42, AppUpgradeConfig.getLatestVersionCode());
        try {
            AppUpgradeConfig.setUpgradeConfig("1,x,3,0,com.example.other");
        } catch (NumberFormatException expected) {
            assertEquals(42, AppUpgradeConfig.getLatestVersionCode());
            return;
        }
        // This line is reached only when the non-numeric line threw nothing.
        throw new AssertionError("a non-numeric version must be refused");
    }
}
