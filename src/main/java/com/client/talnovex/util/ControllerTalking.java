/*
 * Limits how often "is typing" notices are sent for a call screen. istyping sends one through
 * IsWriting only when more than DELAY_TIME ms have passed since the last recorded send, and
 * resetTimer clears that record so the next keystroke sends at once.
 */
package com.client.talnovex.util;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.connection.IsWriting;

public class ControllerTalking {

    private long time_last_send;

    private ChiamataSuperclass activity_chiamata;

    //minimum time in milliseconds between two "is typing" notifications
    private static final long DELAY_TIME = 4000;
    private long this_time;

    public ControllerTalking(ChiamataSuperclass activity_chiamata) {
        this.activity_chiamata = activity_chiamata;
        time_last_send = 0;
    }

    public void resetTimer(){
        time_last_send = 0;
    }

    public void istyping() {
        this_time = System.currentTimeMillis();
        // The gap must be strictly greater than 4000. After a send at 10000 ms, a call at 14000 is
        // skipped and one at 14001 sends.
        if (this_time - time_last_send > DELAY_TIME){
            notify_talking();
            // This has to come after notify_talking, which zeroes time_last_send. In the other
            // order every keystroke would send.
            time_last_send = this_time;
        }
    }

    public void notify_talking() {
        //send to server message is talking
        new IsWriting().execute(activity_chiamata);
        // A direct call from outside istyping leaves the timer at zero, so the next istyping call
        // sends immediately.
        time_last_send = 0;
    }
}
