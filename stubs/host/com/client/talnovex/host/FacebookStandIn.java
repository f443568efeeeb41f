// Host side, stand-in for Facebook's login and Graph API (they can't be had): answer(...) gives the
// result that the SDK's login activity would return when the person signs in, with a token the backend
// stand-in issued for that e-mail; the shadow of GraphRequest.executeAsync answers /me for the
// tokens so handed out, with id, name and the e-mail (none for an account without one).
package com.client.talnovex.host;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(GraphRequest.class)
public class FacebookStandIn {
    private static final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();

    @RealObject
    private GraphRequest request;

    /**
     * The login activity's result for its request: the person (no e-mail if email is null) grants
     * the permissions asked for (the scope is comma-separated, so "a,b" asks for both).
     */
    public static Intent answer(Intent loginActivity, String name, String email) throws Exception {
        LoginClient.Request asked = loginActivity.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        List<String> granted = new ArrayList<>();
        for (String permission : asked.getPermissions())
            granted.addAll(Arrays.asList(permission.split(",")));
        String token = Backend.start().issueSignInToken("facebook", email == null ? "" : email);
        String id = Integer.toString(profiles.size() + 1000);
        profiles.put(token, new JSONObject().put("id", id).put("name", name).putOpt("email", email));
        Date later = new Date(System.currentTimeMillis() + 3600_000L);
        AccessToken accessToken = new AccessToken(token, asked.getApplicationId(), id, granted,
                Collections.<String>emptyList(), Collections.<String>emptyList(), AccessTokenSource.WEB_VIEW, later, new Date(), later);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(asked, accessToken));
    }

    @Implementation
    public GraphRequestAsyncTask executeAsync() {
        AccessToken token = request.getAccessToken();
        JSONObject profile = token == null ? null : profiles.get(token.getToken());
        GraphResponse response = "me".equals(request.getGraphPath()) && profile != null
                ? new GraphResponse(request, null, profile.toString(), profile)
                : new GraphResponse(request, null, new FacebookRequestError(400, "OAuthException", "not served by the stand-in"));
        if (request.getCallback() != null)
            new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(response));
        return new GraphRequestAsyncTask(request);
    }
}
