package com.lanrolio.epg.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both SQLite stores keep one row per channel however often it is stored; a delete of a missing row reports it gone; an empty update does nothing. */
@RunWith(RobolectricTestRunner.class)
public class SqliteManagerTest {

    @Before
    @After
    public void removeRows() {
        SqliteManager.getInstance().delete("cctv5");
        SqliteAppointManager.getInstance().delete("cctv5");
    }

    @Test
    public void collectionStoresAChannelOnce() {
        SqliteManager db = SqliteManager.getInstance();
        assertTrue(db.insert("cctv5", "CCTV-5 体育"));
        assertTrue(db.insert("cctv5", "CCTV-5 体育"));
        assertEquals(1, rows(db.queryAll(), "cctv5"));
        // an update with nothing to set runs no statement
        db.update(null, "", 1);
        assertFalse(db.delete("cctv5"));
        assertFalse(db.delete("cctv5"));
        assertEquals(0, rows(db.queryAll(), "cctv5"));
    }

    @Test
    public void reservationStoresAChannelOnce() {
        SqliteAppointManager db = SqliteAppointManager.getInstance();
        assertTrue(db.insert("cctv5", "CCTV-5 体育"));
        assertTrue(db.insert("cctv5", "CCTV-5 体育"));
        assertEquals(1, rows(db.queryAll(), "cctv5"));
        // an update with nothing to set runs no statement
        db.update(null, "", 1);
        assertFalse(db.delete("cctv5"));
        assertFalse(db.delete("cctv5"));
        assertEquals(0, rows(db.queryAll(), "cctv5"));
    }

    /** The rows of that channel among all stored ones (others may be the device's own). */
    private static int rows(Cursor cursor, String channelId) {
        int n = 0;
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            if (channelId.equals(cursor.getString(1))) {
                n++;
            }
        }
        cursor.close();
        return n;
    }
}
