/*
 * Renders one page of the credit pager for the generic unlimited plan, with an active or inactive
 * state, an optional expiration label and a purchase button. newInstance stores the active flag
 * and expiration in the arguments Bundle and the pager position and arrow visibilities in static
 * fields, and onCreateView reads both to build the page. Button clicks meet in onClick: info and
 * minutes show one dialog, the arrows move the host pager, and purchase checks the stored country
 * accuracy before opening a country-specific web page with the saved cookie or starting country
 * confirmation.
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

/**
 * Registered as the listener for all five buttons, so their clicks are told apart only by view id
 * in onClick.
 */
public class FragmentThird extends Fragment implements View.OnClickListener{

    /**
     * Static, so every FragmentThird shares one position and each newInstance call overwrites it;
     * the arrows go to this value plus or minus 1.
     */
    static int curr_pos;
    static ImageButton rarrow, larrow;
    /**
     * Preferences key holding the logged user as JSON, parsed by onCreateView,
     * checkCountryAccuracy and getCountryUser.
     */
    public static final String LOGGED_USER_DATA_PREF="logged_user_data_pref";

    /**
     * Identifies the country confirmation result among other activity results.
     */
    private static final int CONFIRM_COUNTRY_REQ_CODE = 101;
    String expiration;
    boolean actived = false;
    /**
     * Visibility constants for the arrows, shared by all instances like curr_pos and set by the
     * latest newInstance call.
     */
    private static int rVisibility, lVisibility;


    /**
     * No constructor is declared, so the framework uses the implicit public one and the data comes
     * only from the arguments set in newInstance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.restyle_fragment_third, container, false);

        Bundle bundle = this.getArguments();
        // Reads false when "active" is missing, which selects the inactive layout.
        actived = bundle.getBoolean("active");
        expiration = bundle.getString("EXPIRATION");

        rarrow = (ImageButton) v.findViewById(R.id.rightArrow);
        rarrow.setOnClickListener(this);

        larrow = (ImageButton) v.findViewById(R.id.leftArrow);
        larrow.setOnClickListener(this);

        // Unlike the Swisscom page, the arrows keep the static values from newInstance, so passing
        // View.GONE hides that arrow and View.VISIBLE shows it.
        larrow.setVisibility(lVisibility);
        rarrow.setVisibility(rVisibility);

        ImageButton infoButton = (ImageButton) v.findViewById(R.id.infoButton);
        infoButton.setOnClickListener(this);

        Button unlimitedButton = (Button) v.findViewById(R.id.minutesButton);
        Button purchaseButton = (Button) v.findViewById(R.id.purchaseButton);

        //setto il colore per label data di scadenza
        TextView expirationTextView = (TextView) v.findViewById(R.id.expirationTextView);
        expirationTextView.setTextColor(getResources().getColor(R.color.green_talnovex));

        TextView unlimitedMinutesTextView = (TextView) v.findViewById(R.id.unlimitedMinutesTextView);

        unlimitedButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);

        Gson gson = new Gson();
        // The parsed user can be null, and each later use checks for that.
        LoggedUserData userData = gson.fromJson(readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF,""),LoggedUserData.class);

        // A non-empty expiration is shown here; when the plan is inactive the branch below hides
        // it again because it runs afterwards.
        if (expiration!=null && !expiration.equals("")) {
            expirationTextView.setText(expiration);
            expirationTextView.setVisibility(View.VISIBLE);
        }

        // The heading comes from the string resource, not a fixed text.
        unlimitedMinutesTextView.setText(getResources().getString(R.string.credit_unlimited));

        // Active plan: the purchase button is disabled and restyled with the green drawable so its
        // click cannot fire.
        if (actived) {
            unlimitedButton.setText(getResources().getString(R.string.credit_unlimited_active));
            purchaseButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.restyle_rounded_op_green_button));
            purchaseButton.setEnabled(false);
        } else {
            // Inactive plan: the minutes button turns grey with the inactive label, and the
            // expiration label goes INVISIBLE whatever was set above.
            unlimitedButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.credit_oval_gray));
            unlimitedButton.setTextColor(getActivity().getResources().getColor(R.color.grey_talnovex));
            unlimitedButton.setText(getResources().getString(R.string.credit_unlimited_inactive));
            expirationTextView.setVisibility(View.INVISIBLE);
        }

        // Logs the stored country, or null when no user data could be parsed.
        Log.d("MY_COUNTRY_TAG", "mi pais: "+(userData != null ? userData.getCountry() : null));

        //Se il paese e' Cina blocco l'acquisto dal web
        if (userData != null && "CN".equalsIgnoreCase(userData.getCountry())){
            // Checked after the active branch, so a "CN" country in any case disables purchase
            // even for an inactive plan.
            purchaseButton.setEnabled(false);
            purchaseButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.restyle_rounded_op_green_button));
        }

        // Elevation needs API level 21 or later; below that the call is skipped.
        if (Build.VERSION.SDK_INT >= 21) {
            unlimitedButton.setElevation(15);
            purchaseButton.setElevation(15);
        }

        return v;
    }

    /**
     * Packs the flag, expiration and text into the arguments Bundle and writes curr_pos and both
     * visibilities to the static fields.
     */
    public static FragmentThird newInstance(String text, boolean actived, String expiration, int lVisibility, int rVisibility, int curr_pos) {

        FragmentThird f = new FragmentThird();

        f.curr_pos = curr_pos;
        f.rVisibility = rVisibility;
        f.lVisibility = lVisibility;

        Bundle b = new Bundle();
        b.putString("msg", text);
        b.putBoolean("active", actived);
        b.putString("EXPIRATION", expiration);

        // onCreateView depends on these arguments being in place before the fragment's view is
        // created.
        f.setArguments(b);

        return f;
    }

    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.infoButton:
            case R.id.minutesButton:
                // Both the info and the minutes button show this dialog; its close listener is
                // empty, so the button press only dismisses it.
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(getString(R.string.credit_unlimited))
                        .setMessage(getString(R.string.credit_unlimited_info))
                        .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            };
                        }).show();
                break;

            case R.id.leftArrow:

                // Casts the host to CreditActivityNew to reach its pager and steps back one item:
                // curr_pos 0 asks for item -1.
                Log.d("PAGER", "curr: "+curr_pos+" vado a: "+(curr_pos-1));


                ((CreditActivityNew)getActivity()).pager.setCurrentItem(curr_pos-1);
                break;

            case R.id.purchaseButton:
                // With accuracy above 100 the web page opens at once; otherwise CountryListConfirm
                // is started for a result tagged CONFIRM_COUNTRY_REQ_CODE.
                boolean accurate = checkCountryAccuracy();

                if(accurate)
                    openBrowserOnCrediPage();
                else{
                    Intent confirm = new Intent(getActivity(),CountryListConfirm.class);
                    startActivityForResult(confirm,CONFIRM_COUNTRY_REQ_CODE);
                }
                break;

            case R.id.rightArrow:

                // Steps the pager forward: curr_pos 1 moves to item 2.
                Log.d("PAGER", "curr: "+curr_pos+" vado a: "+(curr_pos+1));

                ((CreditActivityNew)getActivity()).pager.setCurrentItem(curr_pos+1);

                break;

            default:break;
        }

    }


    /**
     * Legge se l'accuratezza del paese dell'utente e' sopra 100
     */
    private boolean checkCountryAccuracy() {

        Gson gson = new Gson();
        LoggedUserData userData = gson.fromJson(readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF,""),LoggedUserData.class);

        // Parses the stored accuracy string; "101" passes and "100" fails the strict greater-than
        // test, and non-numeric text makes parseInt throw NumberFormatException.
        int accuracy = Integer.parseInt(userData.getCountry_accuracy());

        Log.d("test", "accuracy "+accuracy);
        return  (accuracy>100);

    }

    /**
     * Each call opens the encrypted preferences anew and returns the value under mKey, or defVal
     * when it is absent.
     */
    public String readAStringStringSharedPreferences( String mKey, String defVal ){
        SharedPreferences securePreferences = new SharedPreferencesManagerImpl(getActivity()).getEncryptedSharedPreferences();
        String readResult = securePreferences.getString( mKey, defVal);
        return readResult;
    }


    private String getCountryUser(){

        Gson gson = new Gson();
        LoggedUserData userData = gson.fromJson(readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF,""),LoggedUserData.class);
        String country_code_phone;

        // Null user data, a null or empty code, or "_" all become "IT"; other values come back
        // untouched, so "gb" stays lowercase.
        country_code_phone = userData != null ? userData.getCountry() : null;

        if(country_code_phone!=null && !country_code_phone.equalsIgnoreCase("") && !country_code_phone.equalsIgnoreCase("_")) {
        }else country_code_phone = "IT";

        // The returned code is compared with exact case in openBrowserOnCrediPage, so "gb" would
        // miss the "GB" branch and use the US URL.
        return country_code_phone;
    }


    private void openBrowserOnCrediPage() {

        SharedPreferences mSecurePreferences = new SharedPreferencesManagerImpl(getActivity()).getEncryptedSharedPreferences();
        mSecurePreferences.getString("COOKIE", "");
        // The cookie from the encrypted preferences is appended after "/?cookie=" to the selected
        // base URL.
        String RICAUTHCookie = mSecurePreferences.getString("COOKIE", "");

        Intent browserIntent;
        // getCountryUser is re-evaluated for each comparison; "IT" uses SERVER_PEDIO_RIC, the
        // listed codes their own constants, and anything else, such as "PT", the US one.
        if(getCountryUser().equals("IT"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("GB"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_GB+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("IE"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_IE+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("US"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("FR"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_FR+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("ES"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_ES+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("DE"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_DE+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("CA"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_CA+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("AU"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_AU+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("NZ"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_NZ+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("BR"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_BR+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("AT"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_AT+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("CH"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_CH+"/?cookie="+RICAUTHCookie));
        else if(getCountryUser().equals("HK"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_HK+"/?cookie="+RICAUTHCookie));
        else
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US+"/?cookie="+RICAUTHCookie));

        // Starts the ACTION_VIEW intent, so the page opens in whichever app handles the URL.
        startActivity(browserIntent);

    }


}
