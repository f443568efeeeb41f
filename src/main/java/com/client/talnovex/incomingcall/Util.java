package com.client.talnovex.incomingcall;

public class Util {
    /**
     * Holds shared string constants; this one is the web socket message key name.
     */
    public final static String WEB_SOCKET_MESSAGE = "webSocketMessage";
}
