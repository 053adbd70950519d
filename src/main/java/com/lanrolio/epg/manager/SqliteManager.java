/*
 * Stores collected channels in a SQLite table in its own database file, each row an auto-numbered
 * id plus a channel id and name. The table is opened by the eagerly built shared instance. insert
 * avoids duplicates by checking first, and both insert and delete report afterwards whether the id
 * is present by ending with rawQuery. queryAll returns an open cursor with the newest rows first.
 */
package com.lanrolio.epg.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrolio.epg.utils.StringUtil;

import java.io.File;

public class SqliteManager {
    private String mSqTablePath = "/data/data/com.lanrolio.epg/databases/";
    private String mTableName = "collection_table";
    private static SqliteManager mInstance = new SqliteManager();
    private SQLiteDatabase mDb;

    public static SqliteManager getInstance() {
        return mInstance;
    }

    public SqliteManager() {
        createDb();
    }

    private void createDb() {
        if (mDb == null) {
            File dir = new File(mSqTablePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mDb = SQLiteDatabase.openOrCreateDatabase(mSqTablePath + "collection.db", null);
            // Because of "if not exists", the table statement can run on every construction
            // without touching stored rows.
            String sql = String.format("create table if not exists %s (_id integer primary key autoincrement," +
                    "channel_id TEXT," +
                    "channel_name TEXT);", mTableName);

            if (mDb != null && mDb.isOpen()) {
                mDb.execSQL(sql);
            }
        }
    }

    /**
     * Example: with an empty table, insert("3","Sports") finds no row, inserts it and returns
     * true; a second call skips the insert and still returns true. A null argument is stored as
     * the text "null".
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
     * A true result means the id is still present after the delete.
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
        // Any of title and date may be blank; only the non-blank ones are set, and the id is bound
        // last. When both are blank, nothing runs.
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
        if (c != null){
            c.moveToFirst();
        }
        // Only the row count matters; the cursor is closed before returning.
        if (c != null && c.getCount() > 0) {
            isContain = true;
        }
        if (c != null) {
            c.close();
        }
        return isContain;
    }

    /**
     * The caller owns the returned cursor, already on its first row, and must close it. It is null
     * when no database handle exists.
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
