/*
 * Callbacks the WebSocket server reports to; close, message and error omit the connection that
 * caused them.
 */
package com.lanrolio.epg.websocket;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

/**
 * @describe :WebSocket监听
 */
interface IEpgWebSocket {

    void onOpen(WebSocket conn, ClientHandshake handshake);

    void onClose(int code, String reason, boolean remote);

    void onMessage(String message);

    void onError(Exception ex);

}
