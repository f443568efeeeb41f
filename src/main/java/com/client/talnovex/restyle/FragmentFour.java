/*
 * Shows one page of a credit pager for an unlimited fare and reacts to its buttons. onCreateView
 * reads the arguments packed by newInstance and the stored status and number from encrypted shared
 * preferences, then sets the buttons' text, colours and visibility from that status. onClick sends
 * every button through one switch: the arrows move the host activity's pager, the info and minutes
 * buttons show a message for the current status, purchase opens one of two dialogs, and verify
 * runs verificationDialog. verificationDialog picks between a mobile-data lookup through
 * RestyleIp2msisdn and manual entry in SendYourNumberActivity. The remaining helpers read the
 * logged user's JSON from preferences to pick a country and build a browser intent.
 */
package com.client.talnovex.restyle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.client.talnovex.R;
import com.client.talnovex.connection.RestyleIp2msisdn;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;

/**
 * One listener serves every clickable view on the page; onClick tells them apart by view id.
 */
public class FragmentFour extends Fragment implements View.OnClickListener {
    /**
     * Request code for every launch of SendYourNumberActivity; all three launch sites share it.
     */
    private static final int VERIFICATION_ACTIVITY_CODE = 110;

    /**
     * Static, so all instances share it, and each onCreateView replaces it with its own left
     * arrow.
     */
    static ImageButton larrow;
    String expiration;
    /**
     * Static page index set by newInstance, and the arrows compute their target from it. Because
     * it is class-wide, every instance uses the value from the most recent newInstance call.
     */
    static int curr_pos;
    private String msisdn;
    /**
     * Visibility constant for the right arrow, stored by newInstance and applied in onCreateView.
     * Like curr_pos it is class-wide.
     */
    private static int rVisibility;
    private static int lVisibility;
    private final int PERMISSION_SMS = 515;
    /**
     * Kept in a field so the cancel listener and the delayed mobile-data check can both dismiss
     * the same progress dialog.
     */
    private ProgressDialog dialog_connection;
    /**
     * Number read from preferences; it is shown only when the argument number is empty.
     */
    private String msisdn_shared;
    /**
     * Stored status, "" when none is saved. It decides the layout in onCreateView and the dialog
     * text and purchase flow in onClick.
     */
    private String tim_status;
    /**
     * Set to this in onCreateView, so it stays null until the view has been created.
     */
    private Fragment fragment_four;
    /**
     * The Wi-Fi choice dialog from verificationDialog, kept so the second button and
     * onRequestPermissionsResult can dismiss it. It is null until that dialog has been built.
     */
    private Dialog actualDialog;
    /**
     * Taken from the "active" argument. When true it takes priority over any stored status in
     * onCreateView.
     */
    boolean actived = false;
    static ImageButton rarrow;
    /**
     * Preference key for the status string that drives the page.
     */
    public static final String PREFS_TIM_STATUS = "TimStatus";
    public static final String MSISDN = "msisdn";
    /**
     * Preference key that holds the logged user as a JSON string, parsed with Gson by the country
     * helpers.
     */
    public static final String LOGGED_USER_DATA_PREF = "logged_user_data_pref";

    /**
     * The static arrow and position fields are set before the fragment exists, and the remaining
     * values travel in the argument bundle under the keys that onCreateView reads back.
     */
    public static FragmentFour newInstance(String text, boolean enabled, String expiration, String msisdn, int lVisibility, int rVisibility, int currentPos) {
        curr_pos=currentPos;
        FragmentFour.rVisibility=rVisibility;
        FragmentFour.lVisibility=lVisibility;
        FragmentFour f = new FragmentFour();
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        bundle.putBoolean("active", enabled);
        bundle.putString("EXPIRATION", expiration);
        bundle.putString("msisdn", msisdn);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Returns this fragment once onCreateView has run, otherwise null.
     */
    public Fragment getFragment_four() {
        return fragment_four;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.restyle_fragment_four, container, false);

        // Assumes the fragment was built with newInstance. Without those arguments the bundle is
        // null and the reads below fail.
        Bundle bundle = getArguments();
        actived = bundle.getBoolean("active");
        expiration = bundle.getString("EXPIRATION");
        msisdn = bundle.getString("msisdn");
        rarrow = (ImageButton) v.findViewById(R.id.rightArrow);
        rarrow.setOnClickListener(this);

        larrow = (ImageButton) v.findViewById(R.id.leftArrow);
        larrow.setOnClickListener(this);

        // These refer to the static fields, so the visibility comes from the most recent
        // newInstance call, not necessarily the one that built this fragment.
        larrow.setVisibility(this.lVisibility);
        rarrow.setVisibility(this.rVisibility);

        ImageButton infoButton = (ImageButton) v.findViewById(R.id.infoButton);
        infoButton.setOnClickListener(this);

        fragment_four = this;

        Button minutes = (Button) v.findViewById(R.id.minutesButton);
        Button purchase = (Button) v.findViewById(R.id.purchaseButton);
        Button verifyButton = (Button) v.findViewById(R.id.verifyButton);
        TextView expirationTextView = (TextView) v.findViewById(R.id.expirationTextView);
        TextView verifiedNumberTextView = (TextView) v.findViewById(R.id.verifiedNumber);
        expirationTextView.setTextColor(getResources().getColor(R.color.blue_tim));
        verifiedNumberTextView.setTextColor(getResources().getColor(R.color.blue_tim));
        TextView timUnlimited = (TextView) v.findViewById(R.id.timUnlimitedTextView);
        minutes.setOnClickListener(this);
        purchase.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        // Preferences are read again on every view creation, so a recreated page reflects the
        // latest stored status.
        SharedPreferencesManagerImpl sharedPreferencesManagerImpl = new SharedPreferencesManagerImpl(getContext());
        SharedPreferences sharedPreferences = sharedPreferencesManagerImpl.getEncryptedSharedPreferences();
        tim_status=sharedPreferences.getString(PREFS_TIM_STATUS, "");
        msisdn_shared = sharedPreferences.getString(MSISDN, "");
        msisdn_shared = sharedPreferences.getString(MSISDN, "");

        // The argument number wins. The stored number is used only when the argument is empty and
        // no status is stored. For example, with an empty argument, a stored number and status
        // "ACTIVE", the label keeps its layout default.
        if (!msisdn.equals("")) {
            verifiedNumberTextView.setVisibility(View.VISIBLE);
            verifiedNumberTextView.setText(getString(R.string.tim_associated_phone_number)+" " + msisdn);
        } else if (!msisdn_shared.equals("") && tim_status.equals("")) {
            verifiedNumberTextView.setVisibility(View.VISIBLE);
            verifiedNumberTextView.setText(getString(R.string.tim_associated_phone_number)+" " +msisdn_shared);
        }

        // Shown only for a non-null, non-empty value. Every branch below except the actived one
        // hides it again, so the date stays visible only when actived is true.
        if (expiration!=null && !expiration.equals(""))
        {
            expirationTextView.setText(expiration);
            expirationTextView.setVisibility(View.VISIBLE);
        }

        timUnlimited.setText(getResources().getString(R.string.tim_fare_name));

        // actived overrides any stored status. Otherwise the outcome is: purchase and verify both
        // stay visible only for "" or "DISABLED". "WAIT_FOR_TALNOVEX_ON" keeps purchase and hides
        // verify. The in-activation states and every other status, including "ACTIVE" and the
        // CANT_ values, hide both.
        if (actived) {
            // Only the text changes here. The purchase background is still set even though the
            // button is hidden on the next line.
            minutes.setText(getResources().getString(R.string.credit_unlimited_active));
            purchase.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.restyle_rounded_op_blue_tim_button));
            purchase.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);
        } else if (tim_status.equals("DISABLED") || tim_status.equals("")) {
            // No stored status is treated like "DISABLED". Purchase stays visible but with the
            // grey drawable, and the expiration date is hidden.
            minutes.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.credit_oval_gray));
            minutes.setTextColor(getActivity().getResources().getColor(R.color.grey_talnovex));
            minutes.setText(getResources().getString(R.string.credit_unlimited_inactive));
            expirationTextView.setVisibility(View.GONE);
            purchase.setBackground(getResources().getDrawable(R.drawable.restyle_round_grey_tim_button));
        }
        else if (tim_status.equals("WATING_FOR_ACTIVATION") || tim_status.equals("IN_ACTIVATION_OR_IN_RENW")) {
            minutes.setText(getString(R.string.in_activation));
            expirationTextView.setVisibility(View.GONE);
            minutes.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.credit_ova_yellow));
            minutes.setTextColor(getActivity().getResources().getColor(R.color.yellow));
            purchase.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);
        }
        else if (tim_status.equals("WAIT_FOR_TALNOVEX_ON")) {
            verifyButton.setVisibility(View.GONE);
            minutes.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.credit_oval_gray));
            minutes.setTextColor(getActivity().getResources().getColor(R.color.grey_talnovex));
            minutes.setText(getResources().getString(R.string.credit_unlimited_inactive));
            expirationTextView.setVisibility(View.GONE);

        } else {
            minutes.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.credit_oval_gray));
            minutes.setTextColor(getActivity().getResources().getColor(R.color.grey_talnovex));
            minutes.setText(getResources().getString(R.string.credit_unlimited_inactive));
            expirationTextView.setVisibility(View.GONE);
            purchase.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);
        }



        // setElevation exists only from API 21, so older devices skip the shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            minutes.setElevation(15);
            purchase.setElevation(15);
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftArrow:
                Log.d("PAGER", "curr: " + curr_pos + " vado a: " + (curr_pos - 1));
                ((CreditActivityNew) getActivity()).pager.setCurrentItem(curr_pos - 1);
                break;
            case R.id.rightArrow:
                Log.d("PAGER", "curr: " + curr_pos + " vado a: " + (curr_pos + 1));
                ((CreditActivityNew) getActivity()).pager.setCurrentItem(curr_pos + 1);
                break;
            case R.id.infoButton:
            case R.id.minutesButton:

                // The checks below use distinct strings, so at most one matches. Any other status,
                // for example an unknown server value, leaves the dialog with an empty message.
                // The text depends only on tim_status, not on actived.
                String message="";

                if (tim_status.equals("ACTIVE")) {
                    message = getString(R.string.tim_active);
                }
                if (tim_status.equals("DISABLED") || tim_status.equals("")) {
                    message = getString(R.string.tim_unlimited_description);
                }
                if (tim_status.equals("CANT_ACTIVATE_OR_RENW")) {
                    message = getString(R.string.tim_cant_activate_or_renw);
                }
                if (tim_status.equals("CANT_ACTIVATE_OR_RENW_NO_CREDIT")) {
                    message = getString(R.string.tim_cant_activate_or_renw_no_credit);
                }
                if (tim_status.equals("IN_ACTIVATION_OR_IN_RENW")) {
                    message = getString(R.string.tim_in_activation_or_in_renw);
                }
                if (tim_status.equals("IN_ACTIVATION_OR_IN_RENW_NO_CREDIT")) {
                    message = getString(R.string.tim_in_activation_or_in_renw_no_credit);
                }
                if (tim_status.equals("WAIT_FOR_TALNOVEX_ON")) {
                    message=getString(R.string.tim_wait_for_talnovex_on);
                }
                if (tim_status.equals("WATING_FOR_ACTIVATION")) {
                    message=getString(R.string.tim_waiting_for_activation);
                }

                // The close listener is empty because AlertDialog dismisses itself when a button
                // is pressed.
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(getString(R.string.tim_fare_name))
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }

                        })
                        .show();

                break;
            case R.id.purchaseButton:
                // Same test as the second layout branch. Because purchase is visible only for "",
                // "DISABLED" and "WAIT_FOR_TALNOVEX_ON" (when not actived), the else branch is
                // reached from "WAIT_FOR_TALNOVEX_ON".
                if (tim_status.equals("") || tim_status.equals("DISABLED")) {
                    final Dialog myDialog = new Dialog(getActivity());
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.setContentView(R.layout.restyle_dialog_two_buttons);
                    // Non-cancelable blocks touches outside the dialog. The key listener below
                    // still closes it on Back by calling cancel() directly.
                    myDialog.setCancelable(false);
                    Button button1 = (Button) myDialog.findViewById(R.id.button1);
                    Button button2 = (Button) myDialog.findViewById(R.id.button2);
                    TextView header = myDialog.findViewById(R.id.header);
                    TextView description = myDialog.findViewById(R.id.description);

                    header.setText(getString(R.string.tim_popup_preverify_button));
                    description.setText(getString(R.string.tim_popop_preverify_description));
                    button1.setText(getResources().getString(R.string.tim_verify_button));
                    button1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The verification dialog is opened before this one is dismissed, so
                            // there is no gap between the two on screen.
                            verificationDialog();

                            myDialog.dismiss();
                        }
                    });
                    button2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //CLOSE DIALOG
                            myDialog.dismiss();
                        }
                    });

                    // The key listener is attached after show(); it still applies to every later
                    // key event.
                    myDialog.show();

                    myDialog.setOnKeyListener(new Dialog.OnKeyListener() {


                        @Override
                        public boolean onKey(android.content.DialogInterface arg0, int keyCode, android.view.KeyEvent event) {
                            // onKey receives both the down and up events; the first Back event
                            // cancels the dialog and is consumed.
                            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                                arg0.cancel();
                                return true;
                            }
                            return false;

                        }
                    });


                } else {
                    final Dialog myDialog = new Dialog(getActivity());
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.setContentView(R.layout.restyle_dialog_tim_fare_conditions);
                    myDialog.setCancelable(false);
                    Button button = (Button) myDialog.findViewById(R.id.buttonPurchase);
                    TextView linkTextViewOne = (TextView) myDialog.findViewById(R.id.link1);
                    // OR-ing in the underline flag keeps the view's existing paint flags.
                    linkTextViewOne.setPaintFlags(linkTextViewOne.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    TextView linkTextViewTwo = (TextView) myDialog.findViewById(R.id.link2);
                    linkTextViewTwo.setPaintFlags(linkTextViewTwo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                    // Both link views only close the dialog; neither opens anything.
                    linkTextViewOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myDialog.dismiss();
                        }
                    });
                    linkTextViewTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myDialog.dismiss();
                        }
                    });

                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the messaging app with a draft to a fixed number and the
                            // prefilled body "TALNOVEX ON". The user still has to send it.
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + "4881885"));
                            sendIntent.putExtra("sms_body", "TALNOVEX ON");
                            startActivity(sendIntent);

                            myDialog.dismiss();
                        }
                    });


                    myDialog.show();

                    myDialog.setOnKeyListener(new Dialog.OnKeyListener() {


                        @Override
                        public boolean onKey(android.content.DialogInterface arg0, int keyCode, android.view.KeyEvent event) {
                            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                                arg0.cancel();
                                return true;
                            }
                            return false;

                        }
                    });

                }

                break;

            case R.id.verifyButton:
                // The verify button skips the pre-verify dialog and goes straight into the same
                // flow as its first button.
                verificationDialog();
                break;
            default:
                break;
        }
    }

    /**
     * A missing SIM goes straight to manual entry. With a SIM and Wi-Fi on, a choice dialog offers
     * a mobile-data check or manual entry. With Wi-Fi off, the RestyleIp2msisdn task starts at
     * once.
     */
    private void verificationDialog() {
        SharedPreferencesManagerImpl sharedPreferencesManagerImpl = new SharedPreferencesManagerImpl(getActivity());
        final SharedPreferences sharedPreferences = sharedPreferencesManagerImpl.getEncryptedSharedPreferences();

        TelephonyManager mTelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Every SIM state other than absent, including unknown or not ready, takes the automatic
        // path.
        if (mTelephonyMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {

            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(getContext().WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                final Dialog myDialog = new Dialog(getActivity());
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.restyle_dialog_two_buttons);
                myDialog.setCancelable(false);
                // Stored so that code outside this method can dismiss the choice dialog.
                actualDialog = myDialog;
                Button button = (Button) myDialog.findViewById(R.id.button1);
                Button button2 = (Button) myDialog.findViewById(R.id.button2);
                TextView header = myDialog.findViewById(R.id.header);
                TextView description = myDialog.findViewById(R.id.description);
                header.setText(getString(R.string.tim_wifi));
                description.setText(getString(R.string.tim_popup_wifi_description));

                button.setText(getString(R.string.tim_popup_wifi_button));
                button2.setText(getString(R.string.tim_popup_wifi_button_otp));

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(getContext().WIFI_SERVICE);
                        // Wi-Fi is turned off first so that the lookup below runs over the mobile
                        // connection.
                        wifiManager.setWifiEnabled(false);

                        // Indeterminate and cancelable; cancelling only dismisses it, and the
                        // delayed check still runs.
                        dialog_connection = ProgressDialog.show(getActivity(), getString(R.string.wait),
                                getString(R.string.tim_verify_with_cellular_wait), true,
                                true, new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog_connection.dismiss();
                                    }
                                });

                        // give the mobile connection time to come up after Wi-Fi is turned off; the
                        // check waits in the main thread's queue, so the wait dialog shows meanwhile
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Three seconds later the fragment may be detached and
                                // getActivity() null, so the check is dropped.
                                if (!isAdded())
                                    return;

                                ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(getContext().CONNECTIVITY_SERVICE);
                                NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                                // The lookup runs only when a mobile connection is up after the
                                // wait.
                                if (mMobile.isConnected()) {
                                    RestyleIp2msisdn task = new RestyleIp2msisdn();
                                    // Passes the stored "COOKIE" value (empty if absent), the
                                    // activity and 0.
                                    task.execute(sharedPreferences.getString("COOKIE", ""), getActivity(), 0);
                                    dialog_connection.dismiss();

                                } else {

                                    // When no mobile connection came up, the user sees a generic
                                    // error and Wi-Fi is turned back on.
                                    android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(getActivity());
                                    b.setTitle("");
                                    b.setMessage(getResources().getString(R.string.tim_message_generic_error));
                                    b.setCancelable(false);

                                    b.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    b.show();

                                    dialog_connection.dismiss();
                                    wifiManager.setWifiEnabled(true);
                                }

                                // The choice dialog is closed only after the check, so it stays
                                // under the progress dialog during the wait.
                                myDialog.dismiss();
                            }
                        }, 3000);
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Manual entry: the user types the number in SendYourNumberActivity
                        // instead of using mobile data.
                        Intent msisdnActivity = new Intent(getActivity().getApplicationContext(),SendYourNumberActivity.class);
                        startActivityForResult(msisdnActivity,VERIFICATION_ACTIVITY_CODE);

                        // Here actualDialog is the same dialog as myDialog.
                        actualDialog.dismiss();
                    }
                });

                myDialog.show();

                myDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(android.content.DialogInterface arg0, int keyCode, android.view.KeyEvent event) {
                        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                            arg0.cancel();
                            return true;
                        }
                        return false;
                    }
                });

            } else {
                //wifi is disable
                final ProgressDialog dialog = ProgressDialog.show(getContext(), "Loading", "Please wait...", true);
                RestyleIp2msisdn task = new RestyleIp2msisdn();
                task.execute(sharedPreferences.getString("COOKIE", ""), getActivity(), 0);
                dialog.dismiss();
            }

        } else {

            // Without a SIM no mobile-data lookup is possible, so only manual entry is offered.
            Intent msisdnActivity = new Intent(getActivity().getApplicationContext(),SendYourNumberActivity.class);
            startActivityForResult(msisdnActivity,VERIFICATION_ACTIVITY_CODE);
        }
    }

    /**
     * Needs a stored LoggedUserData whose country_accuracy parses as an int. It returns true only
     * above 100, so "150" gives true and "100" gives false.
     */
    private boolean checkCountryAccuracy() {
        String user_logged_json = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, "");
        Gson gson = new Gson();
        LoggedUserData loggedUserData = gson.fromJson(user_logged_json, LoggedUserData.class);
        int accuracy = Integer.parseInt(loggedUserData.getCountry_accuracy());
        Log.d("test", "accuracy " + accuracy);
        if (accuracy > 100)
            return true;
        else return false;
    }

    /**
     * Reads any string key from the encrypted preferences, returning defaultValue when the key is
     * missing.
     */
    public String readAStringStringSharedPreferences(String what, String defaultValue) {

        SharedPreferencesManagerImpl sharedPreferencesManagerImpl = new SharedPreferencesManagerImpl(getActivity());
        SharedPreferences sharedPreferences = sharedPreferencesManagerImpl.getEncryptedSharedPreferences();
        return sharedPreferences.getString(what, defaultValue);

    }

    /**
     * Returns "IT" when no user JSON is stored, when the country is null or empty, or when it is
     * "_". Any other value is returned unchanged, including its case.
     */
    private String getCountryUser() {

        String userload_string = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, "");
        Gson gson = new Gson();
        LoggedUserData loggeduserdata = gson.fromJson(userload_string, LoggedUserData.class);
        String country = loggeduserdata != null ? loggeduserdata.getCountry() : null;
        if (country == null || country.equalsIgnoreCase("") || country.equalsIgnoreCase("_")) {
            country = "IT";
        }

        return country;

    }

    /**
     * Ignores requestCode and the grant results: any result opens manual entry. It dismisses
     * actualDialog, so verificationDialog must have built it first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent msisdnActivity = new Intent(getActivity().getApplicationContext(),SendYourNumberActivity.class);
        startActivityForResult(msisdnActivity,VERIFICATION_ACTIVITY_CODE);
        actualDialog.dismiss();
    }

    /**
     * Picks a base address by country and appends the stored cookie as a query parameter without
     * encoding it. Missing user data resolves to "IT" through getCountryUser.
     */
    private void openBrowserOnCrediPage() {
        SharedPreferencesManagerImpl sharedPreferencesManagerImpl = new SharedPreferencesManagerImpl(getActivity());
        SharedPreferences sharedPreferences = sharedPreferencesManagerImpl.getEncryptedSharedPreferences();
        sharedPreferences.getString("COOKIE", "");

        Intent browserIntent;
        String cookie = sharedPreferences.getString("COOKIE", "");
        // getCountryUser re-reads and re-parses the preferences on each comparison. Matching is
        // case-sensitive, so "gb" fails every test and falls to the final branch.
        if (getCountryUser().equals("IT"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC + "/?cookie=" + cookie));
        else if (getCountryUser().equals("GB"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_GB + "/?cookie=" + cookie));
        else if (getCountryUser().equals("IE"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_IE + "/?cookie=" + cookie));
        else if (getCountryUser().equals("US"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US + "/?cookie=" + cookie));
        else if (getCountryUser().equals("FR"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_FR + "/?cookie=" + cookie));
        else if (getCountryUser().equals("ES"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_ES + "/?cookie=" + cookie));
        else if (getCountryUser().equals("DE"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_DE + "/?cookie=" + cookie));
        else if (getCountryUser().equals("CA"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_CA + "/?cookie=" + cookie));
        else if (getCountryUser().equals("AU"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_AU + "/?cookie=" + cookie));
        else if (getCountryUser().equals("NZ"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_NZ + "/?cookie=" + cookie));
        else if (getCountryUser().equals("BR"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_BR + "/?cookie=" + cookie));
        else if (getCountryUser().equals("AT"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_AT + "/?cookie=" + cookie));
        else if (getCountryUser().equals("CH"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_CH + "/?cookie=" + cookie));
        else if (getCountryUser().equals("HK"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_HK + "/?cookie=" + cookie));
        else {
            // Any country not listed above, such as "JP" or a lowercase code, opens the US page.
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US + "/?cookie=" + cookie));
        }

        // Hands the intent to whatever app handles ACTION_VIEW for the address, usually a browser.
        startActivity(browserIntent);
    }

}
