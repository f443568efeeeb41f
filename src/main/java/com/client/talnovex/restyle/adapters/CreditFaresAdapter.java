/*
 * Feeds a list of Fare items to a list view, one row per fare with name, expiration, a minutes
 * button, a description and an optional logo. The constructor copies the list into arraylist and
 * loads the two asset typefaces used for the name and the expiration. Each getView call inflates a
 * new row, fills it from the fare at that position and tags the row with that fare.
 */
package com.client.talnovex.restyle.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.talnovex.R;
import com.client.talnovex.restyle.db.Fare;

import java.util.ArrayList;
import java.util.List;

public class CreditFaresAdapter extends BaseAdapter {

    Context _c;
    /**
     * _data backs the count and getView. arraylist is a copy taken in the constructor, so later
     * additions to or removals from _data don't reach it.
     */
    public List<Fare> _data;
    private ArrayList<Fare> arraylist;
    /**
     * Overwritten on every getView call, so it holds only the holder of the last row built.
     */
    ViewHolder viewHolder;
    Typeface t_name, t_number;


    static class ViewHolder{
        TextView title, expiration, description;
        Button buttonView;
        ImageView icon;
        int position;
    }
    /**
     * c is kept for the adapter's whole life, since getView uses it to inflate rows and read
     * strings.
     */
    public CreditFaresAdapter(List<Fare>d, Context c) {
        _data = d;
        _c = c;

        arraylist = new ArrayList<Fare>();
        arraylist.addAll(_data);
        t_name = Typeface.createFromAsset(_c.getAssets(),"fonts/Roboto-Bold_0.ttf");
        t_number = Typeface.createFromAsset(_c.getAssets(),"fonts/ROBOTO-CONDENSEDITALIC.TTF");

    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int i) {
        return _data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.restyle_item_list_credit_fares, null);
            }
            // The row returned is this newly inflated rowView, and every view below is looked up
            // in it.
            LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = (View) inflater.inflate(R.layout.restyle_item_list_credit_fares, null);

            viewHolder = new ViewHolder();

        viewHolder.title =  rowView.findViewById(R.id.fare_name);
        viewHolder.expiration =  rowView.findViewById(R.id.fare_expiration);
        viewHolder.buttonView =  rowView.findViewById(R.id.fare_button);
        // The button is made neither focusable nor clickable so that taps go to the list row
        // instead.
        viewHolder.buttonView.setFocusable(false);
        viewHolder.buttonView.setClickable(false);
        viewHolder.icon = rowView.findViewById(R.id.tim_logo_image);
        viewHolder.description =  rowView.findViewById(R.id.fare_description);

            // A position past the end of _data gets the row back with nothing filled in.
            if (_data.size()>position) {
                Fare fare = _data.get(position);
                if (!fare.getName().equals(_c.getString(R.string.tim_fare_name))) {
                    viewHolder.title.setText(fare.getName());
                }else{
                    viewHolder.title.setText(_c.getString(R.string.tim_fare_name));
                }

                viewHolder.title.setTextColor(fare.getTextColor());
                viewHolder.expiration.setText(fare.getExpiration());
                viewHolder.buttonView.setText(fare.getMinutes());
                // Minutes text of up to three characters, such as "120", is raised to 18sp; longer
                // or null text keeps the layout's size.
                if(fare.getMinutes()!= null && fare.getMinutes().length()<4) {
                    viewHolder.buttonView.setTextSize(18);
                }
                viewHolder.description.setText(fare.getDescription());

                viewHolder.buttonView.setBackgroundResource(fare.getColor());
                viewHolder.buttonView.setTextColor(fare.getButtonTextColor());

                // The logo is shown only when the fare asks for it.
                if (fare.getLogoIsVisible()) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.icon.setVisibility(View.GONE);
                }
                viewHolder.title.setTypeface(t_name);

                viewHolder.expiration.setTypeface(t_number);

                // Tagging the row with its fare lets the fare be read back from the view.
                rowView.setTag(fare);
            }
        return rowView;
    }
}
