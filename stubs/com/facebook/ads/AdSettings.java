// Stand-in for Facebook Audience Network: the test devices (the stand-in serves every device).
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdSettings {

    private static final Set<String> TEST_DEVICES = new HashSet<String>();

    private AdSettings() {
    }

    public static synchronized void addTestDevice(String deviceHash) {
        TEST_DEVICES.add(deviceHash);
    }
}
