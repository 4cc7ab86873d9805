/*
 * Round trip through StatRecordDao: inserts three records, reads them back by protocol, deletes
 * one protocol's rows and checks that the other protocol's row remains.
 */
package com.talrabex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lormeno.SSdkManager;
import com.syvavik.voicechanger.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class StatRecordDaoTest extends AppTest {

    @Test
    public void insertQueryAndDeleteRoundTrip() throws Exception {
        Context context = SSdkManager.getInstance().getContext();
        StatRecordDao dao = StatRecordDao.getInstance(context);
        StatRecord stored = new StatRecord(101, "a||b", "t1");
        // The test expects this record, the only one with an id set, not to come back, leaving one
        // 101 row.
        stored.id = 5;
        dao.insertRecords(Arrays.asList(new StatRecord(101, "x||y", "t0"), stored, new StatRecord(19, "z", "t2")));

        List<StatRecord> records = dao.queryByProtocol(101);
        assertEquals(1, records.size());
        assertEquals("x||y", records.get(0).dataInfo);
        assertEquals("t0", records.get(0).dateTime);
        assertEquals(1, dao.queryByProtocol(19).size());
        assertEquals(true, context.getDatabasePath("xd_stat.db").exists());

        dao.deleteRecords(records);
        // With no matching row left, the query is expected to give null rather than an empty list.
        assertNull(dao.queryByProtocol(101));
        assertEquals(1, dao.queryByProtocol(19).size());
    }
}
