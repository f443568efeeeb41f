/*
 * Shows one page of a credit pager: the premium-minute balance, an optional expiration, and
 * buttons to read about premium minutes or to buy more. newInstance puts the arrow visibility and
 * page position in static fields, and the minutes and expiration in the argument bundle.
 * onCreateView reads both, plus the logged user JSON from encrypted preferences, to style the
 * page. Arrow taps move the host CreditActivityNew's pager. The purchase button either opens a
 * country-specific credit page in the browser, carrying the stored cookie, or first launches
 * CountryListConfirm. newInstance must run before the view is built, since the static fields are
 * shared by every instance.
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

public class FragmentSecond extends Fragment implements View.OnClickListener {

    /**
     * Static, so every page shares the position from the most recent newInstance call, and both
     * arrows step from that value.
     */
    static int curr_pos;
    static ImageButton rarrow;
    static ImageButton larrow;
    /**
     * Visibility codes for the arrows; newInstance writes them and onCreateView applies them.
     */
    private static int rVisibility;
    private static int lVisibility;
    /**
     * Request code sent with the CountryListConfirm launch in onClick.
     */
    private static final int CONFIRM_COUNTRY_REQ_CODE = 101;

    String minutes;
    String expiration;



    /**
     * Key under which the logged user is kept as JSON in the encrypted preferences.
     */
    public static final String LOGGED_USER_DATA_PREF = "logged_user_data_pref";


    /**
     * The framework recreates fragments through a public no-argument constructor, so data arrives
     * through newInstance and the argument bundle instead.
     */
    public FragmentSecond() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.restyle_fragment_second, container, false);

        rarrow = (ImageButton) view.findViewById(R.id.rightArrow);
        rarrow.setOnClickListener(this);
        larrow = (ImageButton) view.findViewById(R.id.leftArrow);
        larrow.setOnClickListener(this);


        // Applies the visibility from the last newInstance call, not from this instance's
        // arguments.
        larrow.setVisibility(lVisibility);
        rarrow.setVisibility(rVisibility);


        ImageButton infoButton = (ImageButton) view.findViewById(R.id.infoButton);
        infoButton.setOnClickListener(this);

        TextView premiumMinutesTextView = (TextView) view.findViewById(R.id.premiumMinutesTextView);
        TextView expirationTextView = (TextView) view.findViewById(R.id.expirationTextView);
        expirationTextView.setTextColor(getResources().getColor(R.color.orange_talnovex));


        Button buttonMinutes = (Button) view.findViewById(R.id.buttonMinutes);
        Button purchaseButton = (Button) view.findViewById(R.id.purchaseButton);

        buttonMinutes.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);

        // An empty stored value makes Gson return null, which the CN check below allows for.
        String loggedUserDataJson = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, "");
        Gson gson = new Gson();
        LoggedUserData loggedUserData = gson.fromJson(loggedUserDataJson, LoggedUserData.class);


        // These keys are the ones newInstance writes; for minutes "30" the button reads "30"
        // followed by the R.string.min text.
        Bundle bundle = getArguments();
        expiration = bundle.getString("EXPIRATION");
        minutes = bundle.getString("minutes");

        buttonMinutes.setText(minutes +  getResources().getString(R.string.min));

        // Expiration is shown only when non-empty; otherwise the view keeps the visibility set in
        // the layout.
        if(expiration != null && !expiration.equals("")) {
            expirationTextView.setText(expiration);
            expirationTextView.setVisibility(View.VISIBLE);
        }


        premiumMinutesTextView.setText(getResources().getString(R.string.credit_premium_min));


        // Compares the text rather than a number. "0" paints the minutes oval orange, while "15"
        // leaves it alone and styles the purchase button orange instead.
        if(minutes.equals("0")){
            buttonMinutes.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.credit_oval_orange ));
            buttonMinutes.setTextColor(getActivity().getResources().getColor(R.color.orange));
        }else{
            purchaseButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.restyle_rounded_op_orange_button ));
        }


        //PURCHASE DISABLED FOR CN USER
        if(loggedUserData != null && "CN".equalsIgnoreCase(loggedUserData.getCountry())){
            // Runs after the minutes styling, so a CN user always gets a disabled button with the
            // orange background, whatever the balance.
            purchaseButton.setEnabled(false);
            purchaseButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.restyle_rounded_op_orange_button ));
        }


        // setElevation only exists from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buttonMinutes.setElevation(15);
            purchaseButton.setElevation(15);
        }





        return view;
    }


    /**
     * The three ints go into static fields shared by all pages, not into the bundle. Only the
     * strings travel as arguments.
     */
    public static FragmentSecond newInstance(String text, String minutes, String expiration, int leftVisibility, int rightVisibility, int curr) {

        curr_pos = curr;
        rVisibility = rightVisibility;
        lVisibility = leftVisibility;

        FragmentSecond f2 = new FragmentSecond();
        Bundle b2 = new Bundle();
        b2.putString("msg", text);
        b2.putString("minutes", minutes);
        b2.putString("EXPIRATION", expiration);


        f2.setArguments(b2);

        return f2;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The host activity is cast to CreditActivityNew to reach its pager. Left and right
            // move one page from curr_pos.
            case R.id.leftArrow:
                ((CreditActivityNew)getActivity()).pager.setCurrentItem(curr_pos-1);
                break;
            case R.id.rightArrow:
                ((CreditActivityNew)getActivity()).pager.setCurrentItem(curr_pos+1);
                break;
            case R.id.purchaseButton:

                // An accuracy above 100 counts as confirmed and goes straight to the browser.
                // Otherwise the user confirms their country first.
                if(checkCountryAccuracy()){
                    // OPEN BROWSER
                    openBrowserOnCrediPage();
                }else{
                    // OPEN COUNTRY VIEW
                    Intent intent = new Intent(getActivity(), CountryListConfirm.class);
                    startActivityForResult(intent, CONFIRM_COUNTRY_REQ_CODE);
                }

                break;

            case R.id.buttonMinutes:
            // Both buttons show the same dialog. Its positive button has an empty listener, so
            // pressing it only closes the dialog.
            case R.id.infoButton:

                new AlertDialog.Builder(getActivity())

                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle((getString(R.string.credit_premium_min)))
                        .setMessage(getString(R.string.credit_premium_description_active))
                        .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

            break;
        }
    }

    /**
     * Reads the user again from preferences and parses the stored accuracy string. "150" gives
     * true, and "100" gives false because the test is strictly greater.
     */
    private boolean checkCountryAccuracy() {
        String loggedUserDataJson = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, "");
        Gson gson = new Gson();
        LoggedUserData loggedUserData = gson.fromJson(loggedUserDataJson, LoggedUserData.class);
        int country_accuracy = Integer.parseInt(loggedUserData.getCountry_accuracy());

        Log.d("test", "accuracy " + country_accuracy);

        return country_accuracy > 100;
    }

    // Metodo per recuperare una stringa dalle SharedPreferences cifrate
    public String readAStringStringSharedPreferences(String key, String defaultValue) {
        // A new manager is built on every call, and the default is returned when the key is
        // absent.
        return new SharedPreferencesManagerImpl(getActivity()).getEncryptedSharedPreferences().getString(key, defaultValue);
    }

    /**
     * Falls back to "IT" when there is no stored user, or when the country is null, empty or "_".
     */
    private String getCountryUser(){

        String loggedUserDataJson = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, "");
        Gson gson = new Gson();
        LoggedUserData loggedUserData = gson.fromJson(loggedUserDataJson, LoggedUserData.class);

        String country = loggedUserData != null ? loggedUserData.getCountry() : null;

        if(country == null || country.equalsIgnoreCase("") || country.equalsIgnoreCase("_")){
            country = "IT";
        }

        return country;

    }


    /**
     * Picks a base URL by the exact, case-sensitive country code and appends "/?cookie=" plus the
     * stored cookie. Every branch calls getCountryUser again, re-reading and re-parsing
     * preferences each time. A code missing from the list, or in lowercase such as "gb", falls
     * through to the US page.
     */
    private void openBrowserOnCrediPage() {

        Intent intent = null;

        SharedPreferences sharedPreferences = new SharedPreferencesManagerImpl(getActivity()).getEncryptedSharedPreferences();
        sharedPreferences.getString("COOKIE", "");
        // With no stored cookie the URL ends in "/?cookie=" with an empty value.
        String cookie = sharedPreferences.getString("COOKIE", "");

        //ITALY
        if(getCountryUser().equals("IT")){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC + "/?cookie=" + cookie));
        }else if(getCountryUser().equals("GB")){

            //UK
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_GB + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("IE")){

            //IRELAND
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_IE + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("US")){

            //US
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("FR")){

            //FR
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_FR + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("ES")){

            //ES
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_ES + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("DE")){

            //DE
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_DE + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("CA")){

            //CA
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_CA + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("AU")){

            //AU
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_AU + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("NZ")){

            //NZ
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_NZ + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("BR")){

            //BR
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_BR + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("AT")){

            //AT
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_AT + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("CH")){

            //CH
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_CH + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("PE")){

            //PE
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_PE + "/?cookie=" + cookie));

        }else if(getCountryUser().equals("HK")){

            //HK
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_HK + "/?cookie=" + cookie));

        }else{
            //ALL OTHER
           intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US + "/?cookie=" + cookie));

        }

        // The final else covers every other code, so intent is never null here.
        startActivity(intent);


    }

}
