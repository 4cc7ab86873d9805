/*
 * Checks that an ad show and an ad click reported through EntranceStat become two event rows in
 * StatRecordDao, in report order.
 */
package com.talrabex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lormeno.SSdkManager;
import com.syvavik.voicechanger.AppTest;
import com.talrabex.StatReporter;
import com.talrabex.db.StatRecord;
import com.talrabex.db.StatRecordDao;

import org.junit.Test;

import java.util.List;

public class EntranceStatTest extends AppTest {

    @Test
    public void anAdShowLandsAsAStatRowWithItsEventName() {
        Context context = SSdkManager.getInstance().getContext();
        EntranceStat.getInstance(context).reportAdShow(2, "admob_interstitial", "unit-2");
        EntranceStat.getInstance(context).reportAdClick(2, "admob_interstitial", "unit-2");

        List<StatRecord> rows = StatRecordDao.getInstance(context).queryByProtocol(StatReporter.PROTOCOL_EVENT);
        assertEquals(2, rows.size());
        // A limit of -1 keeps trailing empty fields, so indexes stay fixed: 0 holds 101, 14 the 2
        // passed in, 16 the event name, 17 the two strings joined by a comma, 18 the package name.
        String[] show = rows.get(0).dataInfo.split("\\|\\|", -1);
        assertEquals("101", show[0]);
        assertEquals("2", show[14]);
        assertEquals("entrance_ad_show", show[16]);
        assertEquals("admob_interstitial,unit-2", show[17]);
        assertEquals("com.syvavik.voicechanger", show[18]);
        assertTrue(rows.get(1).dataInfo.contains("||entrance_ad_click||"));
    }
}
