/*
 * Checks AdUtils' tag filtering on ads built by the helper at the end, each with a delivery type
 * and at most one tag code. The first test calls validAdByTag case by case against a fixed user
 * tag list. The second test runs the two in-place delete methods one after another on the same
 * list, so each step starts from what the previous one left.
 */
package com.lanrolio.epg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrolio.epg.entity.BaseAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** AdUtils' tag rules: directed ads need one of the user's tags, undirected ones must lack them. */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    @Test
    public void tagsDecideDirectedAndUndirectedAds() {
        // One blank and one real tag, so a type-1 ad passes only with "sport" and a type-2 ad
        // fails only with it.
        List<String> user = Arrays.asList("", "sport");
        assertTrue(AdUtils.validAdByTag(ad(1, "sport"), user));
        assertFalse(AdUtils.validAdByTag(ad(1, "news"), user));
        // A blank user tag matches nothing, even an ad tagged blank.
        assertFalse(AdUtils.validAdByTag(ad(1, ""), user));
        assertFalse(AdUtils.validAdByTag(ad(2, "sport"), user));
        assertTrue(AdUtils.validAdByTag(ad(2, "news"), user));
        // Unlike type 2, a type-3 ad is expected to pass even when it carries the user's tag.
        assertTrue(AdUtils.validAdByTag(ad(3, "sport"), user));
        // No tags on either side: every ad counts.
        assertTrue(AdUtils.validAdByTag(ad(1, null), user));
        // A null user tag list lets a type-1 ad through whatever its tag.
        assertTrue(AdUtils.validAdByTag(ad(1, "news"), null));
        // A null ad is rejected rather than causing an exception.
        assertFalse(AdUtils.validAdByTag(null, user));
    }

    @Test
    public void deleteKeepsAllWithoutUserTagsWhileFilterStillDropsNulls() {
        BaseAd directed = ad(1, "news");
        // Copied into an ArrayList because both delete methods remove in place, and a list from
        // Arrays.asList cannot shrink.
        List<BaseAd> ads = new ArrayList<>(Arrays.asList(directed, null, ad(2, "news")));
        // Without user tags deleteInvalidData keeps every entry, the null one included.
        AdUtils.deleteInvalidData(ads, null);
        assertEquals(3, ads.size());
        // The filter variant drops the null even with no user tags, leaving the two ads.
        AdUtils.deleteFilterInvalidData(ads, null);
        assertEquals(2, ads.size());
        // With "news" as user tag, the type-2 ad tagged "news" is removed and only the type-1 ad
        // remains.
        AdUtils.deleteInvalidData(ads, Collections.singletonList("news"));
        assertEquals(Collections.singletonList(directed), ads);
    }

    /**
     * A null tag leaves the tag list null rather than empty, which the null-tag case above relies
     * on.
     */
    private static BaseAd ad(int deliveryType, String tag) {
        BaseAd ad = new BaseAd();
        ad.setDeliveryType(deliveryType);
        ad.setTagCode(tag == null ? null : Collections.singletonList(tag));
        return ad;
    }
}
