/*
 * The test runs a JDK HttpServer on a free loopback port and points HttpUrl's server domain at it.
 * load sets the status and body the handler will answer with, then runs a new ChannelLoader. The
 * five calls run in order: 200 with a proto, 304 with no body, 500, a body that is not protobuf,
 * and a proto carrying errCode 1.
 */
package com.lanrolio.epg.net.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.net.HttpUrl;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;

/** The channel categories come from the network or, on a 304, from the HTTP cache; a bad answer gives none. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoaderTest extends AppTestSupport {
    /**
     * volatile because the handler reads these on the server's threads while the test thread
     * writes them.
     */
    private volatile int mStatus;
    private volatile byte[] mBody;

    @Test
    public void cachedOn304AndNoneForABadAnswer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every answer carries the same ETag, so after the first 200 the client can
            // revalidate, and a 304 lets it serve the cached body.
            exchange.getResponseHeaders().set("ETag", "\"v1\"");
            // A length of -1 means no body at all, as a 304 needs; 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(mStatus, mBody.length == 0 ? -1 : mBody.length);
            exchange.getResponseBody().write(mBody);
            exchange.close();
        });
        server.start();
        try {
            HttpUrl.setServerDomain("http://127.0.0.1:" + server.getAddress().getPort());
            ChannelGroup.ChannelGroupProto proto = ChannelGroup.ChannelGroupProto.newBuilder()
                    .addData(ChannelGroup.Category.newBuilder().setName("央视频道").setType("cctv")).build();
            assertEquals("cctv", load(200, proto.toByteArray()).get(0).getType());
            // This passes only because the 200 before it filled the cache.
            assertEquals("cctv", load(304, new byte[0]).get(0).getType());
            assertNull(load(500, proto.toByteArray()));
            assertNull(load(200, "not protobuf".getBytes("UTF-8")));
            // Even a well-formed proto gives null when its errCode is 1.
            assertNull(load(200, proto.toBuilder().setErrCode(1).build().toByteArray()));
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** The categories ChannelLoader gives when the server answers so. */
    private List<ChannelGroup.Category> load(int status, byte[] body) {
        mStatus = status;
        mBody = body;
        return new ChannelLoader().start();
    }
}
