// Host side, stand-in for Google's sign-in service (its account manager and token service can't be
// had): a Robolectric shadow of GoogleAuthUtil.getToken that hands out a token the backend stand-in
// issued for that account, so the backend can check it at the googleNative login. The account
// picker's answer is given by the run as the picker's activity result.
package com.client.talnovex.host;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleAuthUtil.class)
public class GoogleSignInStandIn {
    @Implementation
    public static String getToken(Context context, String accountName, String scope) throws Exception {
        return Backend.start().issueSignInToken("google", accountName);
    }
}
