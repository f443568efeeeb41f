/*
 * Drives a Facebook login from a waiting screen and passes the resulting identity to the backend
 * login methods inherited from LoginAbstract. When no Facebook access token exists, onCreate shows
 * an animated progress ring, registers callbacks and clicks the LoginButton programmatically to
 * start the login flow. Results come back through onActivityResult into the shared
 * CallbackManager. A successful login, or an existing token found in onResume, leads to
 * getUserDataFromAccessToken, which reads id, name and email from the Graph "me" endpoint. The
 * backend auto-login is used when a refresh token is stored, otherwise the Facebook token is sent.
 * The cancel, error and back paths reset the saved remember flag and login type.
 */
package com.client.talnovex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.client.talnovex.facebookutil.PrefUtils;
import com.client.talnovex.facebookutil.User;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookNativev4 extends LoginAbstract implements DialogInterface.OnCancelListener,
    DialogInterface.OnClickListener {

    /**
     * Login type passed to both backend login calls.
     */
    private final static String TYPELOGIN = "facebookNative";
    /**
     * Receives activity results in onActivityResult and dispatches them to the callbacks
     * registered on the LoginButton and the LoginManager; it must exist before those
     * registrations.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private int cont = 0;
    User user;
    /**
     * Encrypted preferences holding the remember flag, login type, username and refresh token;
     * several callbacks reopen them before writing.
     */
    private SharedPreferences preferences;
    /**
     * Guards the backend login so that it runs only once per activity instance, even when
     * getUserDataFromAccessToken completes more than once, for example from both the login
     * callback and onResume.
     */
    boolean first_time = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);


        setContentView(R.layout.login_wait);

        SharedPreferencesManagerImpl manager = new SharedPreferencesManagerImpl(getApplicationContext());
        preferences = manager.getEncryptedSharedPreferences();

        CircleProgressbar circleProgressbar = (CircleProgressbar) findViewById(R.id.circularProgressbar);

        circleProgressbar.setForegroundProgressColor(getResources().getColor(R.color.blue_talnovex));

        circleProgressbar.setBackgroundProgressWidth(15);
        circleProgressbar.setForegroundProgressWidth(20);
        circleProgressbar.setRoundedCorner(true);
        circleProgressbar.setClockwise(false);
        // Animates the ring to 100 over 6000 ms; nothing here updates it later, so it only signals
        // waiting and does not track login progress.
        circleProgressbar.setProgressWithAnimation(100, 6000);

        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton)findViewById(R.id.login_button);


        // start the Facebook login only when no token is available yet
        if (AccessToken.getCurrentAccessToken() == null) {
            // When a token already exists this block is skipped, and onResume picks up the session
            // instead.
            loginButton.setReadPermissions(Arrays.asList("public_profile,email"));
            managelogin();

        }


    }



    private void registLoginManagerCallback() {
        // Registers on the global LoginManager, which also serves the login started by
        // logInWithReadPermissions when email is requested again. Cancel resets the remembered
        // login and closes the screen; success and error only log.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.v("LoginActivity", "LoginManager on Success: " + loginResult.toString());
            }

            @Override
            public void onCancel() {
                Log.v("LoginActivity", "on Cancel");
                SharedPreferencesManagerImpl manager = new SharedPreferencesManagerImpl(getApplicationContext());
                preferences = manager.getEncryptedSharedPreferences();
                // Setting s_remeber to false and s_typelogin to "none" is the shared reset used on
                // every abandoned path, marking that no Facebook login should be remembered.
                preferences.edit().putBoolean("s_remeber", false)
                        .putString("s_typelogin", "none").commit();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                Log.v("LoginActivity", "on Error: " + error.toString());
            }
        });
    }

    /**
     * Registers both callback sets on the shared CallbackManager, then starts the login by
     * performing a click on the button. Registration must come first so that the result reaches
     * the handlers.
     */
    private void managelogin() {
        // Callback registration
        registLoginManagerCallback();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Log.v("LoginActivity", "on success, " + loginResult.toString());


                    // After login, this request only checks that the email field is readable.
                    // getString throws when email is missing, so that case is just logged;
                    // otherwise getUserDataFromAccessToken fetches the full data with the now
                    // current token.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject response, GraphResponse response1) {
                            Log.v("LoginActivity", "On Success inside FB login " + response1.toString());
                            try {
                                Log.d("LoginActivity", "On Success inside TRY " + response.getString("email"));
                                FacebookNativev4.this.getUserDataFromAccessToken();
                            } catch (Exception e) {

                                Log.d("LoginActivity", "ex");
                            }
                        }
                    });
                    Bundle parameters = new Bundle();
                    // The Graph API returns only the requested fields, so id, name and email are
                    // listed explicitly.
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();


            }

            @Override
            public void onCancel() {
                Log.v("LoginActivity", "cancel");
                SharedPreferencesManagerImpl manager = new SharedPreferencesManagerImpl(getApplicationContext());
                preferences = manager.getEncryptedSharedPreferences();
                preferences.edit().putBoolean("s_remeber", false)
                        .putString("s_typelogin", "none").commit();
                finish();
            }

            @Override
            public void onError(FacebookException exception) {
                Log.v("LoginActivity", "err qui yeeee: " + exception.toString());
                // The error path also ends the Facebook session before resetting the stored login
                // type and returning to StartActivity.
                LoginManager.getInstance().logOut();
                SharedPreferencesManagerImpl manager = new SharedPreferencesManagerImpl(getApplicationContext());
                preferences = manager.getEncryptedSharedPreferences();
                preferences.edit().putBoolean("s_remeber", false)
                        .putString("s_typelogin", "none").commit();
                Intent intent = new Intent(getApplicationContext(),StartActivity.class);
                startActivity(intent);
                finish();
            }
        });
        loginButton.performClick();

        // The pressed look is shown while the login runs and is cleared in onResume once a token
        // exists.
        loginButton.setPressed(true);
        loginButton.invalidate();



    }

    /**
     * Fetches id, name and email for the current token asynchronously and, inside the Graph
     * callback, starts the backend login. It is reached from the login success callback and from
     * onResume.
     */
    public void getUserDataFromAccessToken(){

        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                // On a Graph error the session is logged out and this activity restarts with its
                // original intent; with no token, onCreate then begins a new login.
                if(response.getError()!= null) {
                    Log.d("LoginActivity", "RESP ERROR: "+response.getError().getErrorMessage());
                    LoginManager.getInstance().logOut();
                    // handle error
                    FacebookNativev4.this.finish();
                    FacebookNativev4.this.startActivity(FacebookNativev4.this.getIntent());
                }
                else {
                    FacebookNativev4.this.user = new User();

                    Log.d("LoginActivity", "Dentro getUserData " + response);
                    try {

                        // Email is required. If the user declined it, the permission is requested
                        // again; if it was granted but not returned, the activity logs out and
                        // restarts.
                        if (!AccessToken.getCurrentAccessToken().getDeclinedPermissions().contains("email")) {

                            if (object.has("email")) {
                                user.email = object.getString("email").toString();

                            } else {
                                LoginManager.getInstance().logOut();
                                // handle error
                                FacebookNativev4.this.finish();
                                FacebookNativev4.this.startActivity(FacebookNativev4.this.getIntent());
                                return;
                            }

                            if (object.has("id")) {
                                user.facebookID = object.getString("id").toString();

                            }
                            if (object.has("id")) {
                                user.name = object.getString("name").toString();
                            }
                            // The Facebook token is kept on user and sent to the backend when no
                            // refresh token is stored.
                            user.access_token = AccessToken.getCurrentAccessToken().getToken();
                            Log.d("LoginActivity", "ok now user is: "+user.toString());

                            Log.d("LoginActivity", "FIRST TIME " + Boolean.toString(first_time));

                            if (first_time) {

                                first_time = false;

                                boolean acceptedPrivacy = false;
                                // Privacy acceptance comes from the launching intent's
                                // privacy_policy_accepted extra and stays false when the extra is
                                // absent.
                                Bundle bundle = FacebookNativev4.this.getIntent().getExtras();
                                if(bundle!= null && bundle.containsKey("privacy_policy_accepted"))
                                    acceptedPrivacy = bundle.getBoolean("privacy_policy_accepted");

                                Log.d("PRIVACY_POLICY", "HO CHE : " + acceptedPrivacy);


                                String type = FacebookNativev4.this.preferences.getString("s_typelogin", "none");
                                String username = FacebookNativev4.this.preferences.getString("s_username", "none");
                                String old_refresh_token = FacebookNativev4.this.preferences.getString("s_refreshToken", "none");

                                Log.d("REFRESH_TOKEN","ora ho il referesh token");



                                // Any stored refresh token other than the "none" default selects
                                // backend re-authentication with it; otherwise the email and
                                // Facebook token go to a fresh backend login. Example:
                                // s_refreshToken was never saved, so it reads as "none" and
                                // login_on_Ws runs.
                                if(!"none".equals(old_refresh_token))
                                {

                                    if(bundle!= null && bundle.containsKey("privacy_policy_accepted"))
                                        acceptedPrivacy = bundle.getBoolean("privacy_policy_accepted");

                                    //request to backend for reauthenticate

                                    FacebookNativev4.this.auto_login_on_Ws(FacebookNativev4.this.user.email, old_refresh_token, TYPELOGIN, acceptedPrivacy);

                                } else {

                                    FacebookNativev4.this.login_on_Ws(FacebookNativev4.this.user.email, FacebookNativev4.this.user.access_token, TYPELOGIN, acceptedPrivacy);

                                }


                            }
                        } else {
                            Log.d("LoginActivity", "NON HO L'EMAIL LA RICHIEDO");
                            // Asks for email only; the result arrives through onActivityResult and
                            // the LoginManager callback registered on the next call.
                            LoginManager.getInstance().logInWithReadPermissions(FacebookNativev4.this,
                                    Arrays.asList("email"));


                            FacebookNativev4.this.registLoginManagerCallback();
                        }


                    } catch (Exception _e) {

                        // Any exception while reading the response or calling the backend is
                        // logged with its stack trace, and the screen closes.
                        StringWriter errors = new StringWriter();
                        _e.printStackTrace(new PrintWriter(errors));
                        Log.d("respLoginActivity", "ECCOLA L'EXEPTION " + errors.toString());

                        FacebookNativev4.this.finish();

                    }

                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();


    }

    @Override
    protected void  onResume() {
        super.onResume();

        // initSuperclass receives this activity on every resume, before the token check can lead
        // to the backend login calls.
        initSuperclass(FacebookNativev4.this);


        if (AccessToken.getCurrentAccessToken() != null) {

            loginButton.setPressed(false);
            loginButton.invalidate();
            Log.v("LoginActivity", "AccessToken not null, onResume: " + AccessToken.getCurrentAccessToken());
            // A token that has expired, or whose data access has expired, is discarded: the
            // session is logged out, the remembered login is reset and the app returns to
            // StartActivity.
            if ( AccessToken.getCurrentAccessToken().isExpired() || AccessToken.getCurrentAccessToken().isDataAccessExpired() ) {
                LoginManager.getInstance().logOut();
                SharedPreferencesManagerImpl manager = new SharedPreferencesManagerImpl(getApplicationContext());
                preferences = manager.getEncryptedSharedPreferences();
                preferences.edit().putBoolean("s_remeber", false)
                        .putString("s_typelogin", "none").commit();
                startActivity(new Intent(FacebookNativev4.this, StartActivity.class));
                finish();
            }
            else {
                Log.v("LoginActivity", "onResume: "+AccessToken.getCurrentAccessToken().isExpired() + " " +AccessToken.getCurrentAccessToken().isDataAccessExpired());
                getUserDataFromAccessToken();
            }
        } else {
            Log.v("LoginActivity", "onResume: access token null");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 0 is Activity.RESULT_CANCELED and finishes the screen; the result is still
        // forwarded to callbackManager so the Facebook callbacks see the cancellation.
        if(resultCode == 0){
            finish();
        }

        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Marks Facebook as the remembered login type, the opposite of the reset done on the cancel,
     * error and back paths.
     */
    public void saveCred() {
        Log.v("LoginActivity", "Save Cred");
        SharedPreferencesManagerImpl manager = new SharedPreferencesManagerImpl(getApplicationContext());
        preferences = manager.getEncryptedSharedPreferences();
        preferences.edit().putBoolean("s_remeber", true)
                .putString("s_typelogin", "facebook").commit();
    }

    public static void Logout(Context context) {
        // Clears the locally stored user through PrefUtils, then ends the Facebook session.
        PrefUtils.clearCurrentUser(context);
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back also forgets the remembered login, as the cancel paths do.
        SharedPreferencesManagerImpl manager = new SharedPreferencesManagerImpl(getApplicationContext());
        preferences = manager.getEncryptedSharedPreferences();
        preferences.edit().putBoolean("s_remeber", false)
                .putString("s_typelogin", "none").commit();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.v("LoginActivity", "onCancel");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.v("LoginActivity", "onClick "+dialog.toString()+ " " +which);
    }

}
