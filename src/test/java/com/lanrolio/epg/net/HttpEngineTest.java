/*
 * The same channels Request is sent twice. First, with the default settings, execute must answer
 * 200. Then, after status_channels is set to 0 in apis.prefs, execute must return null and enqueue
 * must report an IOException through onFailure. Only the stored setting changes between the two
 * sends.
 */
package com.lanrolio.epg.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrolio.epg.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** A request whose tag the API settings forbid is not sent; the same request is sent otherwise. */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest extends AppTestSupport {

    @Test
    public void forbiddenTagIsNotSent() {
        Request request = APIManager.getInstance().getChannelsRequest();
        // try-with-resources closes the response, which releases its body and connection.
        try (Response response = HttpEngine.getInstance().execute(request)) {
            assertEquals(200, response.code());
        }
        // 0 under status_channels is the setting that turns this request's tag off.
        app().getSharedPreferences("apis.prefs", 0).edit().putInt("status_channels", 0).commit();
        assertNull(HttpEngine.getInstance().execute(request));
        AtomicReference<IOException> failure = new AtomicReference<>();
        HttpEngine.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure.set(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A response must be closed even though the test only waits for onFailure.
                response.close();
            }
        });
        // The test passes only when onFailure stores an exception; a call to onResponse leaves
        // failure null.
        waitFor(() -> failure.get() != null);
    }
}
