/*
 * Counts send and receive failures separately; each add returns the new count and each reset sets
 * it to zero, and nothing here caps a count at its MAX limit.
 */
package com.client.talnovex.connection;

public class Connection_status {


    public static final int MAX_SENDER_FAIL = 10;
    public static final int MAX_RECEIVER_FAIL = 10;


    private int sender_fail;
    private int receiver_fail;


    public Connection_status(){
        receiver_fail = 0;
        sender_fail = 0;
    }



    public int add_receiver_fail(){
        receiver_fail++;

        return receiver_fail;
    }
    public int add_sender_fail(){
        sender_fail++;

        return sender_fail;
    }

    public void reset_receiver_fail(){

        receiver_fail = 0;
    }
    public void reset_sender_fail(){

        sender_fail = 0;
    }

}
