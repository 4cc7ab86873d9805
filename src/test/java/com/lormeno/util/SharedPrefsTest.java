/*
 * Tests the SharedPrefs wrapper over the profile_setting preferences: defaults for missing keys,
 * typed puts and gets, and whether the values land in the application's own file.
 */
package com.lormeno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lormeno.SSdkManager;

import com.syvavik.voicechanger.AppTest;

import org.junit.Test;

public class SharedPrefsTest extends AppTest {

    @Test
    public void typedValuesRoundTripThroughTheApplicationsFile() {
        SharedPrefs prefs = SharedPrefs.getInstance("profile_setting");
        assertEquals("x", prefs.getString("s", "x"));
        // Without a default argument, a missing long reads -1 and a missing boolean reads false.
        assertEquals(-1L, prefs.getLong("l"));
        assertFalse(prefs.getBoolean("b"));

        // A null string is stored in a way that reads back as an empty string rather than the
        // default x.
        prefs.putString("s", null);
        prefs.putInt("i", 7);
        prefs.putBoolean("b", true);
        prefs.putLong("l", 42L);

        assertEquals("", prefs.getString("s", "x"));
        assertEquals(7, prefs.getInt("i", 0));
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(42L, prefs.getLong("l", 0L));
        // the file is the application's own
        assertEquals(7, SSdkManager.getInstance().getContext()
                .getSharedPreferences("profile_setting", Context.MODE_PRIVATE).getInt("i", 0));
    }
}
