/*
 * Builds the list of selectable countries from three parallel arrays and marks the one that
 * matches the user's stored country. getCountriesList reads the user code from the activity and
 * walks the code array. For each index it pairs the code, the localized name and the flag drawable
 * into a Country.
 */
package com.client.talnovex.country_util;

import android.util.Log;

import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.R;

import java.util.ArrayList;

public class CountryListManager {
    /**
     * Parallel to arr_images and country_name: entry i of each array describes the same country.
     * All three must keep the same order, and the other two must be at least as long as this one,
     * because the loop bound comes from this array.
     */
    private String[] coutnry_code=
            {"CN","HK","IT","GB","IE","FR","ES","US","DE","CA","AU","NZ","BR","AT","CH","PE"};


    private int[] arr_images=
            {R.drawable.cn,R.drawable.hk,R.drawable.it,R.drawable.gb ,R.drawable.ie,
                    R.drawable.fr,R.drawable.es,R.drawable.us,R.drawable.de, R.drawable.ca,
            R.drawable.au,R.drawable.nz,R.drawable.bz, R.drawable.at, R.drawable.ch, R.drawable.pe};
    private int[] country_name=
            {R.string.country_cn,R.string.country_hk,R.string.country_it,R.string.country_gb,
                    R.string.country_ie, R.string.country_fr,R.string.country_es,R.string.country_us,
                    R.string.country_de, R.string.country_ca, R.string.country_au, R.string.country_nz,
                    R.string.country_bz, R.string.country_at, R.string.country_ch, R.string.country_pe};
    private ArrayList<Country> countries =new ArrayList<Country>();

    public ArrayList<Country> getCountriesList(TalnovexBaseActivity ctx) {
        String country_user_code=ctx.getCountryUser();

        for(int i=0;i<coutnry_code.length;i++)
        {
            Log.d("CountryCode","CountryCode "+country_user_code+" country_code[i] "+coutnry_code[i]);
            // The match ignores case, so a stored "it" still selects "IT". Only the matching entry
            // is built with true; every other entry gets false.
            if(coutnry_code[i].equalsIgnoreCase(country_user_code))
            countries.add(new Country(coutnry_code[i], ctx.getResources().getString(country_name[i]), true,arr_images[i]));
            else
            countries.add(new Country(coutnry_code[i], ctx.getResources().getString(country_name[i]), false,arr_images[i]));
        }
        return countries;
    }
}
