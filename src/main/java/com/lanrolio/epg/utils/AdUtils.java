/*
 * Filters lists of ads in place by matching each ad's tag code against a list of tag strings. An
 * ad's delivery type decides whether a match keeps the ad or drops it.
 */
package com.lanrolio.epg.utils;

import android.text.TextUtils;

import com.lanrolio.epg.entity.BaseAd;

import java.util.Iterator;
import java.util.List;

public class AdUtils {

    /**
     * When the tag list is null or empty this returns early and removes nothing, not even null
     * ads. Otherwise every ad, including a null one, goes through validAdByTag.
     */
    public static <T extends BaseAd> void deleteInvalidData(List<T> ads, List<String> tagCodeList) {
        if (ads == null || ads.isEmpty() || tagCodeList == null || tagCodeList.isEmpty()) {
            return;
        }

        Iterator<T> iterator = ads.iterator();
        while (iterator.hasNext()) {
            T e = iterator.next();
            if (!validAdByTag(e, tagCodeList)) {
                iterator.remove();
            }
        }
    }

    /**
     * Always removes null entries, even when tagCodeList is null or empty. Other ads are then kept
     * or dropped by validAdByTag.
     */
    public static <T extends BaseAd> void deleteFilterInvalidData(List<T> ads, List<String> tagCodeList) {
        if (ads == null || ads.isEmpty()) {
            return;
        }

        Iterator<T> iterator = ads.iterator();
        while (iterator.hasNext()) {
            T e = iterator.next();
            if (e == null) {
                iterator.remove();
                continue;
            }
            if (!validAdByTag(e, tagCodeList)) {
                iterator.remove();
            }
        }
    }

    public static <T extends BaseAd> boolean validAdByTag(T ad, List<String> tagCodeList) {
        if (ad == null) {
            return false;//无效广告
        }
        if (tagCodeList == null || tagCodeList.isEmpty() || ad.getTagCode() == null || ad.getTagCode().isEmpty()) {//没有返回标签(说明没有置顶广告 和 屏蔽广告) 或者广告没有标签 都为有效对象
            return true;
        }

        boolean hasAdTag = false;//标示频道是否有该广告
        for (String tag : tagCodeList) {
            // Empty tags in the list are skipped, so they can never count as a match.
            if (!TextUtils.isEmpty(tag)) {
                if (ad.getTagCode().contains(tag)) {//是否有此标签
                    hasAdTag = true;
                    break;
                }
            }
        }

        // Example: with tags ["news"], a type 2 ad whose tag code contains "news" is dropped, and
        // a type 1 ad without it is dropped. Ads of any other delivery type are kept either way.
        if (ad.getDeliveryType() == 2 && hasAdTag) {//置底
            return false;//无效广告
        }
        if (ad.getDeliveryType() == 1 && !hasAdTag) {//置顶
            return false;//无效广告
        }
        return true;
    }
}
