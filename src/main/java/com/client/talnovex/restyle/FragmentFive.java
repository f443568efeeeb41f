/*
 * Shows one credit page inside a pager hosted by CreditActivityNew: it reports whether an
 * unlimited-minutes option is active and when it expires, and it opens a purchase page in the
 * browser. newInstance must be called first, because it stores the arguments and the arrow state
 * that onCreateView later reads back. The logged user's data is read each time as JSON from
 * encrypted shared preferences, so that it can decide whether purchase is allowed and which
 * country URL to open. The purchase click checks the stored country accuracy first; if the check
 * fails, it starts CountryListConfirm instead of the browser.
 */
package com.client.talnovex.restyle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.client.talnovex.CountryListConfirm;
import com.client.talnovex.R;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;

public class FragmentFive extends Fragment implements View.OnClickListener {

    /**
     * Request code for the CountryListConfirm launch, so that a result can be told apart from
     * other activity results.
     */
    private static final int CONFIRM_COUNTRY_REQ_CODE = 101;
    /**
     * Filled from the "active" argument in onCreateView; it picks between the active and the
     * inactive look of both buttons.
     */
    boolean actived = false;
    String expiration;
    /**
     * These are static, so every instance shares them, and they hold the values of the most recent
     * newInstance call, not those of the fragment being shown.
     */
    private static int lVisibility;
    private static int rVisibility;
    static int curr_pos;
    /**
     * The arrow buttons are static as well; each onCreateView replaces them with the views of the
     * fragment being inflated.
     */
    static ImageButton larrow;
    static ImageButton rarrow;
    /**
     * Key under which the logged user data is stored as a JSON string.
     */
    public static final String LOGGED_USER_DATA_PREF = "logged_user_data_pref";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.restyle_fragment_fifth, container, false);
        // The keys read here must match the ones written in newInstance; this assumes the fragment
        // was built through newInstance, since otherwise the arguments would be null.
        Bundle args = getArguments();
        actived = args.getBoolean("active");
        expiration = args.getString("EXPIRATION");

        rarrow = (ImageButton) v.findViewById(R.id.rightArrow);
        rarrow.setOnClickListener(this);

        larrow = (ImageButton) v.findViewById(R.id.leftArrow);
        larrow.setOnClickListener(this);

        larrow.setVisibility(lVisibility);
        rarrow.setVisibility(rVisibility);

        ImageButton infoButton = (ImageButton) v.findViewById(R.id.infoButton);
        infoButton.setOnClickListener(this);

        // With the empty default (no stored data), Gson returns null, which is why loggedUserData
        // is checked for null further down.
        String jsonUserData = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, "");
        Gson gson = new Gson();
        LoggedUserData loggedUserData = gson.fromJson(jsonUserData, LoggedUserData.class);

        Button minutesButton = (Button) v.findViewById(R.id.minutesButton);
        Button purchaseButton = (Button) v.findViewById(R.id.purchaseButton);
        TextView expirationTextView = (TextView) v.findViewById(R.id.expirationTextView);
        expirationTextView.setTextColor(getResources().getColor(R.color.orange_talnovex));
        TextView unlimitedMinutesTextView = (TextView) v.findViewById(R.id.unlimitedMinutesTextView);

        minutesButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);

        if (expiration != null && !expiration.equals("")) { //li cambiamo sempre, anche se non e' attivo (stringa vuota la prima volta)
            expirationTextView.setText(getResources().getString(R.string.credit_expire) + " " + expiration);
            expirationTextView.setVisibility(View.VISIBLE);
        }

        unlimitedMinutesTextView.setText(getResources().getString(R.string.credit_unlimited_csl));

        // Active: the purchase button is disabled and turns green. Inactive: the minutes button is
        // greyed and the expiration label is hidden, even if it was filled above.
        if (actived) {
            minutesButton.setText(getResources().getString(R.string.credit_unlimited_active)); //cambio testo bottone
            purchaseButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.restyle_rounded_op_green_button));
            purchaseButton.setEnabled(false);
        } else {
            minutesButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.credit_oval_gray));
            minutesButton.setTextColor(getActivity().getResources().getColor(R.color.grey_talnovex));
            minutesButton.setText(getResources().getString(R.string.credit_unlimited_inactive)); //cambio testo bottone
            expirationTextView.setVisibility(View.INVISIBLE);
        }

        // A stored country of CN (in any letter case) disables purchase no matter whether the
        // option is active.
        if (loggedUserData != null && "CN".equalsIgnoreCase(loggedUserData.getCountry())) {
            purchaseButton.setEnabled(false);
            purchaseButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.restyle_rounded_op_green_button));
        }

        // setElevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            minutesButton.setElevation(15);
            purchaseButton.setElevation(15);
        }

        return v;

    }

    /**
     * Writes the static position and arrow visibilities before the fragment is created, so that
     * onCreateView sees them when it runs.
     */
    public static FragmentFive newInstance(String msg, boolean active, String exp, int lefVisibility, int rightVisibility, int pos) {
        curr_pos = pos;
        rVisibility = rightVisibility;
        lVisibility = lefVisibility;
        FragmentFive frag = new FragmentFive();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putBoolean("active", active);
        args.putString("EXPIRATION", exp);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.purchaseButton: {
                // If the stored accuracy passes, the browser opens directly; otherwise the user
                // confirms the country in CountryListConfirm first.
                if (checkCountryAccuracy())
                    openBrowserOnCrediPage();
                else {
                    Intent intent = new Intent(getActivity(), CountryListConfirm.class);
                    startActivityForResult(intent, CONFIRM_COUNTRY_REQ_CODE);
                }
            }
            break;
            case R.id.rightArrow: {
                // The pager moves one page relative to the stored position; for example, with
                // curr_pos 4 the right arrow goes to 5 and the left arrow to 3.
                Log.d("PAGER", "curr: " + curr_pos + " vado a: " + (curr_pos + 1));
                ((CreditActivityNew) getActivity()).pager.setCurrentItem(curr_pos + 1);
            }
            break;
            case R.id.leftArrow: {
                Log.d("PAGER", "curr: " + curr_pos + " vado a: " + (curr_pos - 1));
                ((CreditActivityNew) getActivity()).pager.setCurrentItem(curr_pos - 1);
            }
            break;

            case R.id.infoButton:
            // The info button and the minutes button open the same dialog, with expiration
            // formatted into the message; the close button only dismisses it.
            case R.id.minutesButton: {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.credit_unlimited_csl_title)).setMessage(
                        getString(R.string.credit_unlimited_csl_popup, expiration))
                        .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
            break;
        }
    }

    /**
     * Returns true only when the stored accuracy is strictly above 100: "150" gives true and "100"
     * gives false. A value that isn't numeric makes Integer.parseInt throw NumberFormatException.
     */
    private boolean checkCountryAccuracy() {
        String jsonUserData = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, "");
        Gson gson = new Gson();
        LoggedUserData loggedUserData = gson.fromJson(jsonUserData, LoggedUserData.class);
        int accuracy = Integer.parseInt(loggedUserData.getCountry_accuracy());
        Log.d("test", "accuracy " + accuracy);
        return (accuracy > 100);
    }

    /**
     * Builds a new SharedPreferencesManagerImpl on every call and reads from the encrypted
     * preferences, returning defValue when the key is missing.
     */
    public String readAStringStringSharedPreferences(String sharedPrefKey, String defValue) {
        SharedPreferencesManagerImpl authentcatorImpl = new SharedPreferencesManagerImpl(getActivity());
        SharedPreferences sharedPreferences = authentcatorImpl.getEncryptedSharedPreferences();
        return sharedPreferences.getString(sharedPrefKey, defValue);
    }

    //SE LA COUNTRY IN UserLoggedData E' CORRETTA (DIVERSA DA "_") RITORNA Q QUELLA
    //ALTRIMENTI RITORNA "IT"
    private String getCountryUser() {

        String jsonUserData = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, "");
        Gson gson = new Gson();
        LoggedUserData loggedUserData = gson.fromJson(jsonUserData, LoggedUserData.class);

        // Missing user data gives a null country as well, so it also falls back to "IT".
        String country = loggedUserData != null ? loggedUserData.getCountry() : null;
        if (country == null || country.equalsIgnoreCase("") || country.equalsIgnoreCase("_")) {
            return "IT";
        } else
            return country;
    }

    private void openBrowserOnCrediPage() {
        SharedPreferencesManagerImpl authentcatorImpl = new SharedPreferencesManagerImpl(getActivity());
        SharedPreferences sharedPreferences = authentcatorImpl.getEncryptedSharedPreferences();
        String mCookie = sharedPreferences.getString("COOKIE", "");
        // With no stored cookie this is empty, and the URL ends with "/?cookie=".
        String cookie = readAStringStringSharedPreferences("COOKIE", "");
        Intent browserIntent;

        // Each branch calls getCountryUser again, which re-reads and re-parses the preferences
        // every time. The comparison is case-sensitive, so a stored "gb" matches no branch and
        // opens the US page.
        if (getCountryUser().equals("IT")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("GB")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_GB + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("IE")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_IE + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("US")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("FR")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_FR + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("ES")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_ES + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("DE")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_DE + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("CA")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_CA + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("AU")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_AU + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("NZ")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_NZ + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("BR")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_BR + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("AT")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_AT + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("CH")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_CH + "/?cookie=" + cookie));
        } else if (getCountryUser().equals("HK")) {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_HK + "/?cookie=" + cookie));
        } else {
            //SE LA COUNTRY E' SCONOSCIUTA ALLORA COMUNQUE APRO .US
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US + "/?cookie=" + cookie));
        }


        // Hands the URL to whatever activity handles ACTION_VIEW, normally the browser.
        startActivity(browserIntent);
    }
}
