/*
 * Base activity shared by the login screens. A subclass first calls initSuperclass with itself,
 * then starts a password login, a refresh-token login or a set-new-password request through one of
 * the *_on_Ws methods, which keep the user, password or token and the type in fields. onLoginDone
 * turns the numeric result string and the parsed response into one of four outcomes: a dialog, a
 * provider step on the concrete subclass, a set-new-password retry, or loginSuccess. loginSuccess
 * lets the subclass save its credentials and stores the cookie and profile values in encrypted
 * preferences. perform_login then opens the contact screen and requests the businesses list, while
 * most error paths end by finishing the activity.
 */
package com.client.talnovex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.client.talnovex.analytics.SenderAnalyticManager;
import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.connection.LoginConnection;
import com.client.talnovex.connection.LoginConnectionSetNewPassword;
import com.client.talnovex.connection.OneSignalSender;
import com.client.talnovex.json.ParseLoginCookie;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.user_data.LoggedUserDataShManager;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.client.talnovex.util.Utilities;
import com.facebook.FacebookSdk;

public abstract class LoginAbstract extends TalnovexBaseActivity {
    /**
     * Result codes parsed from the string given to onLoginDone, where each value selects one
     * switch branch and 0 means success. A code missing from this list matches no case, so
     * onLoginDone does nothing more for it.
     */
    private static final int GOOGLELOGINERROR = -12;
    private static final int FACEBOOKLOGINERROR = -22;
    private static final int FAIL_LOGIN = -1;
    private static final int SUCCES_CODE = 0;
    private static final int CONFIRMATION_REQUIRED = -2;
    private static final int UNEX_ERROR = -5;
    private static final int EXPIRATION = -3;
    private static final int EXPIRED = -4;
    private static final int REQUESTGOOGLE = -11;
    private static final int REQUESTFACEBOOK = -21;
    private static final int IMEI_ERROR_LOGIN = -13;
    private static final int SET_NEW_UNKNOWN_PASS = -7;
    private static final int SET_NEW_KNOWN_PASS = -8;


    /**
     * Connection to WS for login.
     */
    private LoginConnection login_task;
    /**
     * Connection to WS for require an user a new password.
     */
    private LoginConnectionSetNewPassword login_set_new_pass_task;

    /**
     * Object of superclass. This object (cause of polymorphism) is an object of the subclass.
     */
    private LoginAbstract childactivity;

    /**
     * Listener for dialog cancellation.
     */
    private DialogCancListner dialog_canc_listner;
    /**
     * Shared preferences for data.
     */
    private SharedPreferences preferences;

    /**
     * String that contains login String's username.
     */
    private String str_user;
    /**
     * String that contains login String's password.
     */
    private String str_password;
    /**
     * String that contains login String's type.
     */
    private String str_type;
    /**
     * String that contains the user refresh token.
     */
    private String str_token;
    /**
     * User cookie for login.
     */
    private String cookie;
    /**
     * Name of default font for bold text.
     */
    public static final String DEFAULT_BOLD_FONT_FILENAME = "fonts/Roboto-Bold_0.ttf";

    /**
     * Name of default font for bold italic text.
     */
    public static final String DEFAULT_BOLD_ITALIC_FONT_FILENAME = "fonts/ROBOTO-CONDENSEDITALIC.TTF";

    /**
     * Name of default font for italic text.
     */
    public static final String DEFAULT_ITALIC_FONT_FILENAME = "fonts/Roboto-Light_0.ttf";

    private ProgressDialog dialog_login;

    Typeface font_normal;
    static Typeface font_bold;
    static Typeface font_italic;

    /**
     * Created anew by each login_on_Ws or auto_login_on_Ws call. The failure branches of
     * onLoginDone and perform_login use it, so they need one of those calls to have run first.
     */
    SenderAnalyticManager senderAnalyticManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate before their own setup, so the Facebook SDK is
        // initialised before any subclass layout or login request.
        FacebookSdk.sdkInitialize(getApplicationContext());
        getSupportActionBar().hide();
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        // Encrypted store that loginSuccess reads the refresh token back from and that setCookie
        // writes the cookie into.
        preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
    }

    /**
     * Initialize listeners and the reference to the subclass activity.
     * @param actLogin the object of activities that uses methods of LoginAbstract. Is a parameter because polymorphism.
     */
    protected void initSuperclass(LoginAbstract actLogin){
        // Must run before a result reaches loginSuccess, which calls childactivity.getClass() and
        // would throw on null. Calling it again, as subclasses do in onResume, just replaces both
        // objects.
        dialog_canc_listner = new DialogCancListner();
        childactivity = actLogin;
    }

    /**
     * Login is performed using user name and password.
     * @param name user's email
     * @param pass user's passowrd
     * @param type login's type
     * @param fd flag passed to the login connection
     */
    protected void login_on_Ws( String name, String pass, String type, boolean fd){
        // User, password and type are kept so that a SET_NEW_* result can resend them. str_user is
        // also used later for saved credentials, Utilities.username and the OneSignal login.
        str_user = name;
        str_password = pass;
        str_type = type;

        senderAnalyticManager = new SenderAnalyticManager(getApplicationContext());
        // The analytics method is the type with "Native" removed: "facebookNative" would become
        // "facebook", while "normal" stays "normal". A null type throws here.
        senderAnalyticManager.addParams("method", str_type.replace("Native", ""));
        Log.d("ANALYTICS_TAG", "LOGIN ABSTRACT_START_LOGIN: " + type);

        login_task = new LoginConnection();
        // Arguments are positional: context, name, password, type, flag and token. The token is
        // null for a password login, whereas auto_login_on_Ws passes null as the password and the
        // token last.
        login_task.execute(this, name, pass, type, fd, null);

    }

    /**
     * Login is performed using a refresh token.
     * @param name the user's email
     * @param googleToken the user's refresh token.
     * @param type login's type
     * @param c flag passed to the login connection
     */
    protected void auto_login_on_Ws(String name, String googleToken, String type, boolean c) {
        // str_password is left unchanged, so it keeps whatever an earlier password login stored,
        // or null if there was none.
        str_user = name;
        str_token = googleToken;
        str_type = type;

        senderAnalyticManager = new SenderAnalyticManager(getApplicationContext());
        senderAnalyticManager.addParams("method", str_type.replace("Native", ""));
        Log.d("ANALYTICS_TAG", "LOGIN ABSTRACT_START_LOGIN: " + type);

        Log.d("LOGIN_TAG", "user " + name + " type " + type);
        login_task = new LoginConnection();
        login_task.execute(this, name, null, type, c, googleToken);
    }

    /**
     * Asks the WS to set a new password for the user.
     * @param user_name is the user's email.
     * @param newPass is the user's new password.
     * @param type is login's type.
     */
    protected void login_set_new_pass_on_Ws( String user_name, String newPass, String type){
        // str_type is not updated, so the type from the preceding login call stays in place for
        // later use.
        str_user = user_name;
        str_password = newPass;
        login_set_new_pass_task = new LoginConnectionSetNewPassword();
        login_set_new_pass_task.execute(this, user_name, newPass, type);
    }

    /**
     * Completes a successful login by saving the level and refresh token, letting the subclass
     * save credentials, then saving the cookie, privacy flag, invite links, bonus values and a
     * LoggedUserData record before perform_login. A null space only logs.
     */
    public void loginSuccess(ParseLoginCookie space){
        if (space != null) {
            Log.d("DEV_TAG", "P: " + space.toString());
            Log.d("DEV_TAG", "P: " + space.isShould_upgrade());
            writeAStringSharedPreferences("s_user_level", space.getUser_level());
            Log.d("SEARCH_TOKEN ", "login ABASTRACT qui vado a salvarlo");
            // The refresh token is written before the subclass saveCred calls. LoginEmail and
            // ImeiLogin receive the same token again through their saveCred arguments.
            writeAStringSharedPreferences("s_refreshToken", space.getRefreshToken());
            // rf1, read through the inherited helper, and rf2, read directly from the encrypted
            // preferences, are compared only for the log line. Neither value changes the flow.
            String rf1 = readAStringStringSharedPreferences("s_refreshToken", "");

            // Rebuilt when null, so the direct read below cannot throw on a missing store.
            if (preferences == null)
                preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();

            String rf2 = preferences.getString("s_refreshToken", "");
            Log.d("SEARCH_TOKEN ", "rf2 equals rf1: " + TextUtils.equals(rf2, rf1));
            Log.d("LoginActivity", "On Login Done Success code " + childactivity.getClass().getName() + " " + childactivity.getClass().getSimpleName());

            Log.d("REFRESH_TOKEN", "VADO A SALVARE");
            // Each instanceof check is independent, so every matching saveCred runs.
            // GoogleNativeLogin gets the refresh token, and LoginEmail and ImeiLogin get str_user
            // as well.
            if (childactivity instanceof LoginGoogle) {
                ((LoginGoogle) childactivity).saveCred();
            }

            if (childactivity instanceof GoogleNativeLogin) {
               ((GoogleNativeLogin) childactivity).saveCred(space.getRefreshToken());
            }

            if (childactivity instanceof FacebookNativev4) {
                ((FacebookNativev4) childactivity).saveCred();
            }

            if (childactivity instanceof LoginFacebook) {
                ((LoginFacebook) childactivity).saveCred();
            }

            if (childactivity instanceof LoginEmail) {
                ((LoginEmail) childactivity).saveCred(str_user, space.getRefreshToken());
            }

            if (childactivity instanceof ImeiLogin) {
                ((ImeiLogin) childactivity).saveCred(str_user, space.getRefreshToken());
            }

            // A static field, so the logged user name is shared by any code reading
            // Utilities.username.
            Utilities.username=str_user;
            LoginNew.finishActivity();


            // setCookie fills the cookie field that doLogin puts in the next screen's extras and
            // that perform_login sends for the businesses list. It must therefore run before
            // perform_login.
            setCookie(space.getCookie());
            Log.d("TESTLOGIN","test: "+space.toString());
            writeABooleanSharedPreferences("must_accept_privacy_policy", space.isAccept_privacy_policy());

            writeAStringSharedPreferences("s_user_share_normal_link", space.getInvite_a_friend_link());
            writeAStringSharedPreferences("s_user_share_facebook_link", space.getFacebook_invite_a_friend_link());


            writeAStringSharedPreferences("s_user_registration_bonus_value", space.getRegistrationBonusValue());
            writeAStringSharedPreferences("s_user_share_top_up_bonus_value", space.getTopUpBonusValue());
            writeAStringSharedPreferences("s_user_share_max_bonus_value", space.getMaxBonusValue());

            // The constructor takes its values positionally: businesses db version, cookie,
            // country, country accuracy, name, surname, user level.
            LoggedUserData loggedUserData = new LoggedUserData(space.getBusinesses_db_version(),space.getCookie(),space.getCountry(),space.getCountry_accuracy(),space.getName(),space.getSurname(),space.getUser_level());
            LoggedUserDataShManager.updateLoggedUserDataSh(loggedUserData,LoginAbstract.this);
            Log.d("LOGIN","ok: "+LoggedUserDataShManager.loadLoggeUserDataFromSh(LoginAbstract.this).toString());
            perform_login(space.isIs_signup());

        }
        else
            Log.d("REQUEST_PARAM", "Very strange error 1.");
    }

    /**
     * Handles the result of a login request.
     * @param result is the result of server's response.
     * @param space is an object of ParseLoginCookie Object obtained by Server's response of WS.
     */
    public void onLoginDone(String result, final ParseLoginCookie space) {
        if (dialog_login != null) {
            dialog_login.dismiss();
            dialog_login.dismiss();
        }

        Log.d("REQUEST_PARAM", "On login done now. With p = " + Boolean.toString(space != null) + ". And result= "+ result);
        Log.d("TEST.TALNOVEX", "level " + readAStringStringSharedPreferences("s_user_level", "1"));

        // The log already parses result, so a null or non-numeric result throws
        // NumberFormatException here, before any branch runs.
        Log.d("LoginActivity", " RISULTATO: " + Integer.parseInt(result));
        switch (Integer.parseInt(result)) {
            // Only a LoginGoogle subclass continues the Google request. For any other subclass, or
            // a null space, nothing further happens.
            case REQUESTGOOGLE:

                if (space != null) {
                    if (childactivity instanceof LoginGoogle) {
                        ((LoginGoogle) childactivity).requestLoginOnGoogle(space);
                    }
                } else
                    Log.d("REQUEST_PARAM", "Very strange error 2.");
                break;
            // Only LoginFacebook continues, and its handler stores the new token and opens the web
            // view.
            case REQUESTFACEBOOK:
                if (space != null) {
                    if (childactivity instanceof LoginFacebook) {
                        ((LoginFacebook) childactivity).requestLoginOnFacebook(space);
                    }
                } else
                    Log.d("REQUEST_PARAM", "Very strange error 3.");
                break;
            // Unlike the other failures, no signup analytics are sent here; only the credential
            // error dialog is shown.
            case IMEI_ERROR_LOGIN:
                show_dialog_after_login(getString(R.string.error_login_credential));
                break;
            // A failed signup adds reason Other before sending the failure event. The credential
            // dialog is shown even when space is null.
            case FAIL_LOGIN:

                if (space != null) {
                    if (space.isIs_signup()) {
                        senderAnalyticManager.addParams("reason", "Other");
                        senderAnalyticManager.sendSignupFail();
                    }
                } else
                    Log.d("REQUEST_PARAM", "Very strange error 4.");
                show_dialog_after_login(getString(R.string.error_login_credential));
                break;
            // Instead of a dialog, a connection toast is shown and the activity finishes at once,
            // leaving the user no choice.
            case UNEX_ERROR:

                Log.d("REQUEST_PARAM", "I'm unexpected error.");

                if (space != null) {
                    if (space.isIs_signup()) {
                        if (space != null) {
                            senderAnalyticManager.addParams("reason", "Other");
                            senderAnalyticManager.sendSignupFail();
                        }
                    }
                } else
                    Log.d("REQUEST_PARAM", "Very strange error 8.");


                Toast.makeText(this, getString(R.string.error_no_connection), Toast.LENGTH_LONG).show();
                finish();
                break;
            case CONFIRMATION_REQUIRED:

                if (space != null) {
                    if (space.isIs_signup()) {
                        senderAnalyticManager.addParams("reason", "Other");
                        senderAnalyticManager.sendSignupFail();
                    }
                } else
                    Log.d("REQUEST_PARAM", "Very strange error 5.");

                String confirmation_string = getString(R.string.login_confirmation_required);
                show_dialog_after_login(confirmation_string);
                break;
            // An expiring version only suggests updating: the not-now button still completes
            // loginSuccess with this same space.
            case EXPIRATION:

                if (space != null) {
                    show_dialog_after_login_expiring_version(space);
                } else
                    Log.d("REQUEST_PARAM", "Very strange error 6.");


                break;
            // The expired dialog has only an update button, so this login can never complete from
            // here.
            case EXPIRED:

                if (space != null) {
                    if (space.isIs_signup()) {
                        senderAnalyticManager.addParams("reason", "Other");
                        senderAnalyticManager.sendSignupFail();
                    }
                } else
                    Log.d("REQUEST_PARAM", "Very strange error 7.");

                String error_string_expired = getString(R.string.error_login_just_deadline);
                show_dialog_after_login_expired_version(error_string_expired);
                break;
            // Even on success, should_upgrade routes through the expiring-version dialog, and
            // loginSuccess then runs only if the user picks not now.
            case SUCCES_CODE:
                if (space != null) {
                    if (!space.isShould_upgrade()) {
                        loginSuccess(space);
                    } else {
                        show_dialog_after_login_expiring_version(space);
                    }
                }
                else
                    Log.d("REQUEST_PARAM", "Very strange error 1.");

                break;
            // Both codes resend the remembered user, password and type as a set-new-password
            // request. After a token login, the password is whatever an earlier password login
            // left.
            case SET_NEW_UNKNOWN_PASS:
                login_set_new_pass_on_Ws(str_user, str_password, str_type);
                break;
            case SET_NEW_KNOWN_PASS:
                login_set_new_pass_on_Ws(str_user, str_password, str_type);
                break;
            // Provider errors from Google or Facebook behave like an unexpected error: a toast,
            // then finish.
            case GOOGLELOGINERROR:
                Toast.makeText(this, getString(R.string.error_no_connection), Toast.LENGTH_LONG).show();
                finish();
                break;
            case FACEBOOKLOGINERROR:
                Toast.makeText(this, getString(R.string.error_no_connection), Toast.LENGTH_LONG).show();
                finish();
                break;


        }
    }


    /**
     * Show a dialog when application is not last version, and an upgrade is suggested.
     *
     */
    private void show_dialog_after_login_expiring_version(final ParseLoginCookie space) {
        // The message gets an empty format argument. Update opens the store listing through the
        // market scheme and falls back to the store's web page when no activity handles it, then
        // finishes. Cancelling also finishes.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.attention))
                .setMessage(getString(R.string.error_login_near_deadline, ""))
                .setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.client.talnovex")));
                        } catch (ActivityNotFoundException anfe) {
                            //link if market is not installed.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.client.talnovex")));
                        }

                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loginSuccess(space);
                    }
                })
                .setOnCancelListener(dialog_canc_listner)
                .show();
    }


    /**
     *
     * Show a dialog when application is not last version, and login can't be executed.
     *
     */
    private void show_dialog_after_login_expired_version(String error_string) {

        Log.d("DEV_TAG", "OK SONO ARRIVATO QUA MI SA");
        if(dialog_login!=null)
            dialog_login.dismiss();
        // Unlike the expiring dialog, this one has no not-now button. Update also calls
        // LoginNew.finishActivity after finishing this screen.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.attention))
                .setMessage(error_string)
                .setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.client.talnovex")));
                        } catch (ActivityNotFoundException anfe) {
                            //link if market is not installed.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.client.talnovex")));
                        }
                        finish();
                        LoginNew.finishActivity();
                    }
                })
                .setOnCancelListener(dialog_canc_listner)
                .show();
    }

    /**
     * Show a dialog when application cannot perform the login.
     *
     */
    private void show_dialog_after_login(String message) {
        // Pressing OK and cancelling both end this activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.attention))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(dialog_canc_listner)
                .show();
    }

    /**
     * The single instance made in initSuperclass is set on all three dialogs, so cancelling any of
     * them finishes the activity.
     */
    private class DialogCancListner implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }

    }

    /**
     * The preferences field is replaced with a fresh encrypted instance. commit writes
     * synchronously, so the cookie is stored before doLogin and the businesses request run.
     */
    private void setCookie(String r){
        cookie = r;
        preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();

        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("COOKIE",cookie);
        edit.commit();

    }

    /**
     * Registers str_user with OneSignalSender and starts ChooseContactRestyle in a new task with
     * the cookie under the extra key cookie. It then calls the static finish helpers of
     * ScreenSlideActivity and Login and finishes itself.
     */
    public void doLogin(){


        Intent i= new Intent(this, ChooseContactRestyle.class);
        Bundle extras = new Bundle();
        OneSignalSender oneSignalHandler = new OneSignalSender();
        oneSignalHandler.login(this,str_user);
        extras.putString("cookie",cookie);
        i.putExtras(extras);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        ScreenSlideActivity.finish_activity();
        Login.finish_activity();
        finish();
    }

    /**
     * The signup success event is sent only for new registrations. doLogin runs before the
     * businesses list is requested with the cookie set earlier by setCookie.
     */
    private void perform_login(boolean is_signup) {
        Log.d("ALLORA_SIGN","is_Signup: "+is_signup);

        if (is_signup) {

            senderAnalyticManager.sendSignupSuccess();

        }

        doLogin();
        BusinessesDbManager dbManager = new BusinessesDbManager(LoginAbstract.this);
        dbManager.askForBusinessesListOrigin(cookie);


    }

    /**
     * Clearing on every preparation keeps the options menu empty on all login screens.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

    /**
     * Returns false whatever the superclass does, so no item is reported as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return false;
    }

    public void onClose(){
        finish();
    }

}
