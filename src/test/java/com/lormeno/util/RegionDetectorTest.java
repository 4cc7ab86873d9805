/*
 * Tests RegionDetector, which picks a region from the SIM operator, then from the SIM country, and
 * otherwise from the device locale. A region found from the SIM is kept for later calls, while one
 * found from the locale is worked out again on each call. The telephony shadow and Robolectric's
 * resource qualifiers set the SIM and locale state.
 */
package com.lormeno.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lormeno.SSdkManager;
import com.syvavik.voicechanger.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

public class RegionDetectorTest extends AppTest {

    private final Context context = SSdkManager.getInstance().getContext();
    private final ShadowTelephonyManager telephony =
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

    /**
     * Turns a locale into a resource qualifier such as en-rSG and applies it to the runtime
     * configuration.
     */
    private void setLocale(Locale locale) {
        RuntimeEnvironment.setQualifiers(locale.getLanguage() + "-r" + locale.getCountry());
    }

    @Test
    public void withoutSimTheLocaleDecidesAndIsAskedAgain() {
        // Both SIM values are empty, so only the locale counts and a locale change is seen at
        // once.
        telephony.setSimOperator("");
        telephony.setSimCountryIso("");
        setLocale(new Locale("en", "SG"));
        assertTrue(RegionDetector.isSingapore());
        assertFalse(RegionDetector.isUs());
        setLocale(new Locale("en", "GB"));
        assertFalse(RegionDetector.isSingapore());
        assertTrue(RegionDetector.isUk());

        // the SIM wins over the locale, and its answer stays
        telephony.setSimOperator("310260");
        assertTrue(RegionDetector.isUs());
        assertFalse(RegionDetector.isHongKong());
        telephony.setSimOperator("45400");
        assertTrue(RegionDetector.isUs());
        assertFalse(RegionDetector.isHongKong());
    }

    @Test
    public void simCountryIsUsedWhenTheOperatorIsUnknown() {
        telephony.setSimOperator("");
        // The operator is empty but the SIM country is cn, and that overrules the US locale.
        telephony.setSimCountryIso("cn");
        setLocale(Locale.US);
        assertTrue(RegionDetector.isChina());
        assertFalse(RegionDetector.isSingapore());
    }
}
