/*
 * Builds the country spinner rows, each showing a prefix string and a flag image. Both the closed
 * view and the drop-down rows go through getCustomView, which inflates a new row on every call and
 * ignores convertView. The flag is taken from the same position as the string, so the strings
 * array must follow the order of the image arrays. The string resource screen_type decides the
 * set: the small flags for "phone", otherwise the tablet flags, falling back to the small set
 * where no tablet flag exists.
 */
package com.client.talnovex.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.talnovex.R;

public class SpinnerCountryAdapter extends ArrayAdapter<String> {

    /**
     * Thirteen flags indexed by spinner position; a position of 13 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] arr_images={R.drawable.fi,R.drawable.it,R.drawable.gb,R.drawable.ie,R.drawable.fr,R.drawable.es,R.drawable.us,R.drawable.de,R.drawable.ca,R.drawable.au,R.drawable.nz,R.drawable.bz,R.drawable.pe};
    /**
     * Twelve entries with no thirteenth flag, which is why the tablet branch needs a fallback.
     */
    private int[] arr_images_tab7={R.drawable.tab7_fi,R.drawable.tab_it,R.drawable.tab_gb,R.drawable.tab7_ie,R.drawable.tab7_fr,R.drawable.tab7_es,R.drawable.tab7_usa,R.drawable.tab7_de,R.drawable.tab7_ca,R.drawable.tab7_au,R.drawable.tab7_nz,R.drawable.tab7_bz};
    private Context c;
    private String[] strings;

    public SpinnerCountryAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        c = context;
        strings = objects;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        Log.d("ERRORE","string: "+strings.length
        +" pos: "+ position);
        Log.d("ERRORE","STRING: "+strings.toString());
        LayoutInflater inflater = (LayoutInflater) c.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // A fresh row is inflated every time without reusing the recycled view, which costs one
        // inflation per displayed row.
        View layout = inflater.inflate(R.layout.country_spinner, parent, false);
        TextView prefix_country = (TextView) layout.findViewById(R.id.prefix_country);

        prefix_country.setText(strings[position]);

        ImageView imageIv = (ImageView) layout.findViewById(R.id.image);

        // phone layouts use the small flags, tablets the larger ones
        if(c.getString(R.string.screen_type).equalsIgnoreCase("phone")) {
            imageIv.setImageResource(arr_images[position]);
        }
        else {
            // Position 12 on a tablet fails 12 < 12, so arr_images[12] is shown instead of a
            // tablet flag.
            imageIv.setImageResource(position < arr_images_tab7.length ? arr_images_tab7[position] : arr_images[position]);
        }

        return layout;
    }

}
