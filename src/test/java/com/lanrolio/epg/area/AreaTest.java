package com.lanrolio.epg.area;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.utils.EpgInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 17: the IP geo of the guide server maps to the filed province and city codes of the region asset. */
@RunWith(RobolectricTestRunner.class)
public class AreaTest extends AppTestSupport {
    private final AreaManager area = AreaManager.getInstance();

    @Before
    public void freshStart() {
        // EpgInfo lives as long as the process: a new one, as at the app's start, with no IP info yet.
        ReflectionHelpers.setStaticField(EpgInfo.class, "sInstance", null);
        area.loadAreaData();
    }

    @Test
    public void ipGeoGivesFiledProvinceAndCity() {
        EpgInfo.getInstance().init();
        waitFor(() -> "330000".equals(area.getProCode()));
        assertEquals("330100", area.getCityCode());
    }

    @Test
    public void withoutIpInfoTheDefaultGeoGivesBeijing() {
        assertEquals("110000", area.getProCode());
        assertEquals("110100", area.getCityCode());
    }

    @Test
    public void provincesKeepTheFileOrderEachWithItsOwnCities() {
        assertArrayEquals(new String[]{"北京市", "上海市", "浙江省", "湖南省", "江苏省", "广东省"}, area.getRegionArray());
        assertEquals("320000", area.getCodeByIndex(4));
        assertEquals(Arrays.asList("330100", "330200", "330300"), codes(area.getRegionMap().get("330000")));
        assertEquals(Arrays.asList("440100", "440300"), codes(area.getRegionMap().get("440000")));
    }

    private static List<String> codes(List<?> regions) {
        List<String> codes = new ArrayList<>();
        for (Object region : regions) {
            codes.add(((ProRegionEntity) region).getCode());
        }
        return codes;
    }
}
