/*
 * Keeps a SQLite table of appointed channels, each row an auto-numbered id with a channel id and
 * name. The table lives in a database file that is opened or created when the shared instance is
 * built. insert and delete both end by calling rawQuery, so their result tells whether the channel
 * id is present afterwards. queryAll hands back an open cursor listing the rows newest first.
 */
package com.lanrolio.epg.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanrolio.epg.utils.StringUtil;

import java.io.File;

public class SqliteAppointManager {
    private String mSqTablePath = "/data/data/com.lanrolio.epg/databases/";
    private String mTableName = "appoint_table";
    /**
     * Built eagerly when the class is initialised, so the database opens on first use of the
     * class.
     */
    private static SqliteAppointManager mInstance = new SqliteAppointManager();
    private SQLiteDatabase mDb;

    public static SqliteAppointManager getInstance() {
        return mInstance;
    }

    public SqliteAppointManager() {
        createDb();
    }

    private void createDb() {
        if (mDb == null) {
            File dir = new File(mSqTablePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mDb = SQLiteDatabase.openOrCreateDatabase(mSqTablePath + "appoint.db", null);
            // Because of "if not exists", reopening an existing file keeps its table and rows.
            String sql = String.format("create table if not exists %s (_id integer primary key autoincrement," +
                    "channel_id TEXT," +
                    "channel_name TEXT);", mTableName);

            if (mDb != null && mDb.isOpen()) {
                mDb.execSQL(sql);
            }
        }
    }

    /**
     * The insert is skipped when the id is already stored, so this method never adds a duplicate
     * id. For example, insert("7","News") twice adds one row, and both calls return true.
     * String.valueOf turns a null id or name into the text "null".
     */
    public boolean insert(String channel_id,String channel_name) {

        if (!rawQuery(channel_id)) {
            String sql = String.format("insert into %s (%s,%s) values (?,?);"
                    , mTableName, "channel_id","channel_name");
            if (mDb != null) {
                mDb.execSQL(sql, new Object[]{String.valueOf(channel_id), String.valueOf(channel_name)});
            }
        }

        return rawQuery(channel_id);
    }

    /**
     * Returns true when rows with this id remain after the delete, so false means the id is gone.
     */
    public boolean delete(String channel_id) {
        String sql = String.format("delete from %s where channel_id = ?", mTableName);
        if (mDb != null) {
            mDb.execSQL(sql, new Object[]{String.valueOf(channel_id)});
        }

        return rawQuery(channel_id);
    }

    public void update(String title, String date, int id) {
        String sql = null;
        Object[] args = new Object[0];
        // Builds the statement from whichever of title and date is non-blank, with the row id
        // always bound last to match the final placeholder.
        if (!StringUtil.isBlank(title) && !StringUtil.isBlank(date)) {
            sql = String.format("update %s set %s = ? , %s = ?  where _id = ?", mTableName, "title", "date");
            args = new Object[]{title, date, id};
        } else if (!StringUtil.isBlank(title)) {
            sql = String.format("update %s set %s = ?  where _id = ?", mTableName, "title");
            args = new Object[]{title, id};
        } else if (!StringUtil.isBlank(date)) {
            sql = String.format("update %s set %s = ?  where _id = ?", mTableName, "date");
            args = new Object[]{date, id};
        }

        // With both blank there is nothing to set.
        if (mDb != null && sql != null) {
            mDb.execSQL(sql, args);
        }
    }

    public boolean rawQuery(String channel_id) {
        boolean isContain = false;
        String sql = String.format("select * from %s where channel_id = ?", mTableName);
        Cursor c = mDb.rawQuery(sql, new String[]{String.valueOf(channel_id)});
        // Each matching row is logged before the row count decides the result.
        if (c != null && c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                Log.d("ABC", "id = " + c.getInt(0) + "--channel_id = " + c.getString(1) + "--channel_name = " + c.getString(2));
            }
        }

        if (c != null && c.getCount() > 0) {
            isContain = true;
        }
        if (c != null) {
            c.close();
        }
        return isContain;
    }

    /**
     * The cursor is moved to its first row and returned open, so the caller reads it and must
     * close it. It is null when no database handle exists.
     */
    public Cursor queryAll() {
        Cursor c = null;
        if (mDb != null) {
            c = mDb.query(mTableName, null, null, null, null, null, "_id desc");
            if (c != null) {
                c.moveToFirst();
            }
        }
        return c;
    }
}
