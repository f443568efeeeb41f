/*
 * Runs one WebSocket connection for a streaming call and bridges it to a Streaming object. JSON
 * text messages either update the streaming state or, when they carry a positive ping, get a JSON
 * pong reply; other text goes to the Streaming object, and binary frames go to audio playback. A
 * TimerSocketController started by startTimerSocketController runs every 3 seconds and can read
 * the pong and ping timestamps kept here. The static streaming field is overwritten by each new
 * client, so onOpen compares it with this instance's own copy to tell whether a newer client has
 * taken over.
 */
package com.client.talnovex.audio;

import android.util.Log;

import com.client.talnovex.analytics.SenderAnalyticManager;
import com.client.talnovex.json.PingMessage;
import com.client.talnovex.json.StreamingMessage;
import com.google.gson.Gson;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Timer;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class WebClientStreamingAudio extends WebSocketClient {
    private static final String TAG = "WebClientStreamingAudio";

   
    /**
     * Shared by all instances and replaced by every four-argument constructor, so it refers to the
     * Streaming of the most recently built client; changeNetwork and the callbacks act on it.
     */
    private static Streaming streaming;
    /**
     * This client's own Streaming; onOpen compares it with the shared field to detect that a newer
     * client replaced this one.
     */
    private Streaming own_streaming;

    private Gson gson;
    private StateStremingStateMessage curr_message;
    private PingMessage pingMessage;
    private StreamingMessage streaming_message;
    /**
     * Long.MAX_VALUE means no pong has been accepted yet; getDiffFromlastTimeStamp then returns a
     * large negative number instead of an elapsed time.
     */
    private long last_time_stamp = Long.MAX_VALUE;
    private long last_ping_time = Long.MAX_VALUE;
    private Timer timer;
    private String cookie;
    /**
     * Refreshed after each text message from the current streaming state; while false, pong frames
     * leave last_time_stamp unchanged.
     */
    private boolean accept_pong=false;

    public WebClientStreamingAudio(URI u) {
        super(u);
    }

    public WebClientStreamingAudio(URI u, Draft d, String cookie, Streaming streaming) {

        // Passes no extra HTTP headers and a 2000 ms connect timeout to the library client.
        super(u, d, null , 2000);


        Log.d(TAG, "costruttore");
        this.cookie=cookie;
        this.streaming=streaming;
        this.own_streaming=streaming;
        gson = new Gson();


    }


    /**
     * Puts the client back to the state it has before any pong or ping: no timer and both
     * timestamps at the sentinel.
     */
    public void clear(){
        stopTimerSocketController();
        last_time_stamp = Long.MAX_VALUE;
        last_ping_time = Long.MAX_VALUE;
    }

    /***
     * Starts a timer that checks the socket state every 3 seconds
     */
    public void startTimerSocketController(){
        timer = new Timer();
        // The first check runs at once (delay 0), then every 3000 ms on the Timer's own thread.
        timer.schedule(new TimerSocketController(this), 0, 3000);
    }

    public void stopTimerSocketController(){
        if (timer != null) {
            timer.cancel();
            timer.purge();
            Log.d("SERVER_PONG", "passo da qui");
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TAG, "new connection opened");
        Log.d("SERVER_PONG", "ricevo on open");
        streaming_message = new StreamingMessage();
        // a socket that opens after its call was closed (or fell back to HTTP), or after another
        // call took its place, closes: its cookie would bind the user's next call to it
        if (own_streaming == streaming && streaming.IsOpen())
            streaming.connect_socket();
        else
            close();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

        Log.d("SERVER_PONG", "========THIS IS CLOSE========");
        Log.d(TAG, "closed with exit code " + code + " additional info: " + reason + " remote: " + remote);
        // Every close, whether local or remote, is reported to analytics with its code, reason and
        // remote flag.
        SenderAnalyticManager sam = new SenderAnalyticManager(streaming.getChiamata_superclass().getApplicationContext());
        sam.addParams("error_code", "closed with exit code " + code + " additional info: " + reason + " remote: " + remote);
        sam.performSendTalnovex("WebsocketErrorOnClose");
    }


    /**
     * Static, so it acts on the Streaming of the latest client; the one-second sleep blocks the
     * calling thread before streaming is stopped.
     */
    public static void changeNetwork(){
        if(streaming!=null && streaming.IsOpen()) {
            Log.d("SERVER_PONG_changeNe","IsOpen: TRUE RICONNETTO");
            Log.d("SERVER_PONG_changeNe","ricevuto: changeNetwork");
            try {
                //give the new network time to come up
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            streaming.stopStreamingOnClose();

        }else{
            Log.d("SERVER_PONG_changeNe","IsOpen: FALSE NON FACCIO NIENENTE");

        }
    }


    @Override
    public void onMessage(String message) {
        Log.d("STREAMING_MESSAGE", "json messgae: " + message);


        // The same text is parsed into both message shapes; which branches below run depends on
        // the values each shape exposes.
        curr_message = gson.fromJson(message, StateStremingStateMessage.class);
        pingMessage = gson.fromJson(message,PingMessage.class);

        if(curr_message.getResult()!=null) {
            Log.d("STREAMING_MESSAGE", "curr_message: " + curr_message.toString());
            // Streaming counts as on only when result equals "connected" in any letter case; any
            // other result turns it off.
            streaming.setIs_state_streaming_on(curr_message.getResult().equalsIgnoreCase("connected"));
        }

        if(pingMessage.getPing()>0){
            //answer a ping message from the server with a pong
            Log.d("SERVER_PONG", "È IL PING MESSAGE "+pingMessage.getPing()+" "+System.currentTimeMillis());
            last_ping_time=System.currentTimeMillis();
            // The pong echoes the ping value as text, e.g. a ping of 42 is answered with value
            // "42". streaming_message is created in onOpen, so it must have run first.
            streaming_message.setType(StreamingMessage.MESSAGE_TYPE.PONG);
            streaming_message.setValue(pingMessage.getPing()+"");
            send(gson.toJson(streaming_message));


        }else{
            streaming.onNewTextMessageFromServer(message);
        }

        accept_pong = streaming.getIs_state_streaming_on();
    }

    @Override
    public void onMessage(ByteBuffer message) {
        super.onMessage(message);
        // Hands over the buffer's whole backing array, not only the bytes between its position and
        // limit.
        streaming.play_audio(message.array());

    }

    @Override
    public void onError(Exception ex) {
        Log.d(TAG, "an error occured:" + ex);
    }


    //Websocket Pong Recieved from server
    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        super.onWebsocketPong(conn,f);

        // Only WebSocket-level pong frames update this timestamp; the JSON pong sent above is a
        // separate mechanism.
        if(accept_pong) last_time_stamp = System.currentTimeMillis();
    }


    public long getDiffFromlastTimeStamp (){
        // E.g. a pong accepted at 10000 ms and a call at 13500 ms returns 3500.
        return System.currentTimeMillis() - last_time_stamp;
    }

    public void resetDiffFromlastTimeStamp(){
        // Stops accepting pongs until the next text message turns it back on, and restores the
        // no-pong sentinel.
        accept_pong=false;
        last_time_stamp = Long.MAX_VALUE;
    }

    public long getLast_ping_time() {
        return last_ping_time;
    }

    @Override
    public void onWebsocketPing( WebSocket conn, Framedata f )
    {
        super.onWebsocketPing( conn, f );
        Log.d("STREAMING_MESSAGE_PING", "ON PING");
    }

    public void closeNoConnection() {
        streaming.closeFromRemote();
    }

    public void startFallback(String reason){
        streaming.startFallback(reason);
    }

}
