/*
 * Keeps one shared static list of P2PFileInfo entries, created empty at class load.
 */
package com.lanrolio.epg.sdk.cache;

import com.dsj.lan.p2pmanager.p2pentity.P2PFileInfo;

import java.util.ArrayList;
import java.util.List;

public class Cache {
    public static List<P2PFileInfo> selectedList;

    static {
        Cache.selectedList = new ArrayList<P2PFileInfo>();
    }
}
