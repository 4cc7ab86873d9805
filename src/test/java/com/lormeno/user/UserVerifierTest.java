/*
 * Tests UserVerifier, which decides whether the user counts as verified from a channel stored
 * through WalkinCache and read by init, and from setUserType. Channel 1 and the organic type leave
 * the user unverified, while a stored channel 2 verifies. A paid type verifies and stores channel
 * 3.
 */
package com.lormeno.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lormeno.SSdkManager;
import com.lormeno.util.WalkinCache;
import com.syvavik.voicechanger.AppTest;

import org.junit.Test;

public class UserVerifierTest extends AppTest {

    private final Context context = SSdkManager.getInstance().getContext();

    @Test
    public void organicChannelAndUnknownTypeAreNotVerified() {
        assertFalse(UserVerifier.getInstance().isVerifiedUser());
        // A stored channel of 1 is read at init and leaves the user unverified.
        WalkinCache.saveToFile("1", context);
        UserVerifier.init(context);
        assertFalse(UserVerifier.getInstance().isVerifiedUser());
        UserVerifier.getInstance().setUserType("organic");
        assertFalse(UserVerifier.getInstance().isVerifiedUser());
    }

    @Test
    public void anyOtherStoredChannelIsVerified() {
        WalkinCache.saveToFile("2", context);
        UserVerifier.init(context);
        assertTrue(UserVerifier.getInstance().isVerifiedUser());
    }

    @Test
    public void paidUserTypeVerifiesAndStoresTheChannel() {
        // Setting a paid type verifies the user at once and writes channel 3 to the cache file.
        UserVerifier.getInstance().setUserType("AdWords");
        assertTrue(UserVerifier.getInstance().isVerifiedUser());
        assertEquals("3", WalkinCache.readFromFile(context));

        // the referrer receiver's reset does not undo a paid channel read at start
        UserVerifier.init(context);
        UserVerifier.getInstance().setVerifyUser(false);
        assertTrue(UserVerifier.getInstance().isVerifiedUser());
    }
}
