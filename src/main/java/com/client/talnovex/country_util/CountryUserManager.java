/*
 * Turns the country accuracy text stored in the logged user data into an int.
 */
package com.client.talnovex.country_util;

import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.user_data.LoggedUserDataShManager;

public class CountryUserManager {

    // reads the country accuracy from the stored user data, 0 when not set
    public static int getCountryAccuracy(TalnovexBaseActivity ctx)
    {
        LoggedUserData loggedUserData= LoggedUserDataShManager.loadLoggeUserDataFromSh(ctx);
        int occ=0;
        // Only an empty string maps to 0. Any other non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if(!loggedUserData.getCountry_accuracy().equals(""))
            occ= Integer.parseInt(loggedUserData.getCountry_accuracy());
        return occ;
    }

}
