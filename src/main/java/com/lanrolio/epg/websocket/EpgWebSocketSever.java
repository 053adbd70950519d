package com.lanrolio.epg.websocket;

import android.util.Log;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * @describe :WebSocket服务器
 */
public class EpgWebSocketSever extends WebSocketServer {

    public static final String TAG = "EpgWebSocketSever";
    private IEpgWebSocket iEpgWebSocket;

    public EpgWebSocketSever(int port) {
        super(new InetSocketAddress(port));
        // binds again while the closed connections of a stopped server still hold the port
        setReuseAddr(true);
    }

    public void setWebSocketAction(IEpgWebSocket iEpgWebSocket){
        this.iEpgWebSocket = iEpgWebSocket;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send("Welcome to the server!"); //This method sends a message to the new client
        broadcast( "new connection: " + handshake.getResourceDescriptor() ); //This method sends a message to all clients connected
        if (iEpgWebSocket!=null) iEpgWebSocket.onOpen(conn, handshake);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        broadcast( conn + " has left the room!" );
        if (iEpgWebSocket!=null) iEpgWebSocket.onClose(code, reason, remote);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        broadcast(message);
        if (iEpgWebSocket!=null) iEpgWebSocket.onMessage(message);
        Log.e(TAG,"接受字符串 -- "+message);
    }

    @Override
    public void onMessage( WebSocket conn, ByteBuffer message ) {
        super.onMessage(conn,message);
        broadcast( message.array() );
        Log.e(TAG,"接受字节byte -- "+message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
        // errors without a connection, such as a port already in use, are passed on too
        if (iEpgWebSocket!=null) iEpgWebSocket.onError(ex);
    }

    @Override
    public void onStart() {
        setConnectionLostTimeout(0);
        setConnectionLostTimeout(100);
    }
}
