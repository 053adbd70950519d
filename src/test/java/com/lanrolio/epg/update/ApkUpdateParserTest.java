package com.lanrolio.epg.update;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answers that offer no update: the "msg" of an up-to-date app, an error code, a body that is no JSON. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateParserTest {

    @Test
    public void answersWithoutAnOfferGiveNoUpdate() {
        ApkUpdateParser parser = new ApkUpdateParser();
        assertNull(parser.parse("{\"errcode\":0,\"actions\":[{\"data\":{\"msg\":\"已是最新版本\"}}]}"));
        assertNull(parser.parse("{\"errcode\":1,\"actions\":[{\"data\":{\"version\":\"1.1.6\",\"url\":\"http://127.0.0.1/a.apk\"}}]}"));
        assertNull(parser.parse("<html>502 Bad Gateway</html>"));
    }
}
