/*
 * Covers two things on the main screen: the exit dialog on Back and the WebSocket server it runs
 * on port 8887. Both tests wait until the port accepts a plain TCP connection before acting, since
 * the server starts after the screen does. The exit test checks that cancel keeps the activity and
 * that confirm finishes it and closes the port. The socket test connects a java_websocket client
 * to the /tv path and checks the welcome, the connection broadcast and the echo of a sent message.
 */
package com.lanrolio.epg.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.dialog.exit.ExitDialogFragment;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Jobs 14 and 15: the exit dialog on Back, and the LAN WebSocket server the main screen runs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void backAsksFirstAndConfirmClosesAndStopsTheServer() {
        MainActivity main = startMain();
        // The server comes up after the screen starts, so the test polls the port before pressing
        // Back.
        waitFor(() -> accepts(8887));
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(exitDialog(main).getDialog().isShowing());
        // RIGHT moves to the button that dismisses the dialog without exiting.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(exitDialog(main));
        assertFalse(main.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        // On a second Back, OK on the default button confirms the exit.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(main.isFinishing());
        // Once the activity finishes, the port refuses connections.
        assertFalse(accepts(8887));
    }

    @Test
    public void webSocketClientGetsWelcomeAndBroadcast() throws Exception {
        startMain();
        waitFor(() -> accepts(8887));
        // Messages arrive on the client's own thread, so a blocking queue passes them to the test
        // thread. Each poll waits at most five seconds.
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        WebSocketClient client = new WebSocketClient(new URI("ws://127.0.0.1:8887/tv")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                received.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        assertTrue(client.connectBlocking());
        // The server greets the new client first, then broadcasts the connection with its resource
        // path.
        assertEquals("Welcome to the server!", received.poll(5, TimeUnit.SECONDS));
        assertEquals("new connection: /tv", received.poll(5, TimeUnit.SECONDS));
        client.send("hello");
        // A sent message comes back to the sender.
        assertEquals("hello", received.poll(5, TimeUnit.SECONDS));
        client.closeBlocking();
    }

    private static ExitDialogFragment exitDialog(MainActivity main) {
        return (ExitDialogFragment) main.getSupportFragmentManager().findFragmentByTag(ExitDialogFragment.TAG);
    }

    /**
     * Opens and at once closes a TCP connection; a refusal or any other IOException counts as not
     * accepting.
     */
    private static boolean accepts(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
