package com.client.talnovex.facebookutil;

/**
 * The Facebook user read from the Graph /me request.
 */
public class User {
    public String name;
    public String email;
    public String facebookID;
    public String access_token;

    @Override
    public String toString() {
        return "User [name=" + name + ", email=" + email + ", facebookID=" + facebookID + "]";
    }
}
