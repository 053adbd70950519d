/*
 * Wraps one private SharedPreferences file. Getters return the caller's default when a key is
 * absent. Writes go through an editor and apply, so they reach memory at once and disk later.
 */
package com.lanrolio.epg.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file, named at construction.
 */
public class SPUtil {
    protected final SharedPreferences mSp;

    public SPUtil(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply returns before the disk write finishes; a read right after still sees the new
        // value.
        mSp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }
}
