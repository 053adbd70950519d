package com.lanrolio.epg.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * SPUtil with string and string-set access. Sets are copied both ways, since the set
 * SharedPreferences returns must not be changed and a changed set put back would compare equal to
 * itself and not be saved.
 */
public class SPHelper extends SPUtil {

    public SPHelper(Context context, String name) {
        super(context, name);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    /**
     * A copy of the stored set, or null when none is stored.
     */
    public Set<String> getSet(String key) {
        Set<String> set = mSp.getStringSet(key, null);
        return set == null ? null : new HashSet<>(set);
    }

    public void putSet(String key, Set<String> value) {
        mSp.edit().putStringSet(key, new HashSet<>(value)).apply();
    }
}
