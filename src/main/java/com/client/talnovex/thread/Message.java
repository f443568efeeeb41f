/*
 * Holder that Gson decodes each poll reply into: the JSON field "message" becomes a
 * Talnovex_Message, which GetMessages reads through getMessage.
 */
package com.client.talnovex.thread;

import com.talnovex.asr.Talnovex_Message;

public class Message {
    private Talnovex_Message message;

    public Message(){

    }

    public Message(Talnovex_Message message) {
        this.message = message;
    }

    public Talnovex_Message getMessage() {
        return message;
    }

    public void setMessage(Talnovex_Message message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Message{" +
                "message=" + message +
                '}';
    }
}
