// Backend stand-in, the call's websocket (wss on 5228, the port the app's call URLs give): the
// client's COOKIE binds the socket to the caller's current call; the server pings about every 2 s
// (unless a run makes it fall silent, to force the HTTP fallback), answers STREAMING_STATE_CONTROL
// ON with {"result":"connected"}, and counts the binary G.711 frames and the PONGs it gets.
package com.client.talnovex.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;

class CallStream extends WebSocketServer {

    private final Backend backend;
    private final AtomicLong pings = new AtomicLong();

    CallStream(Backend backend, SSLContext tls) {
        super(new InetSocketAddress("127.0.0.1", 5228));
        this.backend = backend;
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(this::ping, 2, 2, TimeUnit.SECONDS);
    }

    private void ping() {
        for (WebSocket socket : getConnections()) {
            Backend.Call call = socket.getAttachment();
            if (socket.isOpen() && (call == null || !call.silent))
                socket.send("{\"ping\":" + pings.incrementAndGet() + "}");
        }
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String type = message.has("type") ? message.get("type").getAsString() : "";
        String value = message.has("value") ? message.get("value").getAsString() : "";
        Backend.Call call = socket.getAttachment();
        switch (type) {
            case "COOKIE":
                call = backend.activeCall(value);
                socket.setAttachment(call);
                if (call != null) {
                    call.socket = socket;
                    // what the party said before the socket was bound goes out on it now
                    for (String waiting; !call.httpFallback && (waiting = call.poll.poll()) != null; )
                        socket.send(waiting);
                }
                break;
            case "STREAMING_STATE_CONTROL":
                if (call != null) {
                    call.streaming = value.equals("ON");
                    if (call.streaming)
                        socket.send("{\"result\":\"connected\"}");
                }
                break;
            case "PONG":
                if (call != null)
                    call.pongs++;
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(WebSocket socket, ByteBuffer audio) {
        Backend.Call call = socket.getAttachment();
        if (call != null && call.streaming)
            call.audioFrames++;
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
    }

    @Override
    public void onStart() {
    }
}
