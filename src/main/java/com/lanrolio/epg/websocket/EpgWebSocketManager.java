/*
 * Runs one WebSocket server on port 8887 behind a lazily created singleton; start builds the
 * server if needed and stop discards it. Server events go straight to the listener given to
 * setSocketAction if it was set before the server was built; otherwise they go to this manager,
 * which logs them and forwards them to the listener set at that moment.
 */
package com.lanrolio.epg.websocket;

import android.util.Log;

import java.io.IOException;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

public class EpgWebSocketManager implements IEpgWebSocket{

    private static EpgWebSocketManager instance = null;
    private EpgWebSocketSever mServer;
    private IEpgWebSocket iSocket;

    private EpgWebSocketManager() {
    }

    public static EpgWebSocketManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock keeps two racing first callers from each
            // creating an instance.
            synchronized(EpgWebSocketManager.class) {
                if (instance == null) {
                    instance = new EpgWebSocketManager();
                }
            }
        }
        return instance;
    }

    private void createServer(){
        if (mServer == null){
            mServer = new EpgWebSocketSever(8887);
            // The target is fixed here; a later setSocketAction reaches the server only when this
            // manager was chosen, or after stop and start.
            mServer.setWebSocketAction(iSocket == null ? this:iSocket);
        }
    }

    public void setSocketAction(IEpgWebSocket iSocket){
        this.iSocket = iSocket;
    }

    public void start(){
        createServer();
        if (mServer!=null) mServer.start();
    }

    public void stop(){
        if (mServer!=null){
            try {
                mServer.stop();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Clearing the field makes the next start build a new server.
            mServer = null;
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Log.d("ABC","打开连接 -- "+conn.getRemoteSocketAddress().getAddress().getHostAddress());
        if (iSocket!=null) iSocket.onOpen(conn, handshake);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d("ABC","关闭连接 -- "+reason);
        if (iSocket!=null) iSocket.onClose(code, reason, remote);
    }

    @Override
    public void onMessage(String message) {
        Log.d("ABC","得到信息 -- "+message);
        if (iSocket!=null) iSocket.onMessage(message);
    }

    @Override
    public void onError(Exception ex) {
        Log.d("ABC","错误信息 -- "+ex);
        if (iSocket!=null) iSocket.onError(ex);
    }
}
