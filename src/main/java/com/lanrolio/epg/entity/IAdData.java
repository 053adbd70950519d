/*
 * Keeps a list of AdDataObserver callbacks that subclasses can notify of ad data changes, tagging
 * each change as coming from cache or network.
 */
package com.lanrolio.epg.entity;

import androidx.annotation.IntDef;

import java.util.ArrayList;
import java.util.List;

public abstract class IAdData {

    protected List<AdDataObserver> mDataObservers;

    public void registerDataObserver(IAdData.AdDataObserver observer) {
        // The list is created on first registration. Registering the same observer twice adds it
        // twice, and each unregister removes one copy.
        if (mDataObservers == null) {
            mDataObservers = new ArrayList<>();
        }
        mDataObservers.add(observer);
    }

    public void unregisterDataObserver(IAdData.AdDataObserver observer) {
        if (mDataObservers != null) {
            mDataObservers.remove(observer);
        }
    }

    public interface AdDataObserver {
        int CACHE_TYPE = 0;
        int NET_TYPE = 1;

        /**
         * Lets lint restrict onChange's type argument to CACHE_TYPE or NET_TYPE.
         */
        @IntDef(value = {CACHE_TYPE, NET_TYPE})
        @interface LoadType {

        }

        //cacheAd 可能会空
        void onChange(@LoadType int type, Ad cacheAd);
    }
}
