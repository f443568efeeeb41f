/*
 * Shows a list of Country items as rows of name and flag. Each row's two views are looked up once
 * and kept in a holder stored as the view's tag.
 */
package com.client.talnovex.restyle.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.talnovex.R;
import com.client.talnovex.restyle.db.Country;

import java.util.List;

public class CountryListArrayAdapter extends ArrayAdapter<Country> {
    private final Activity context;
    private final List<Country> list;

    static class ViewHolder {
        protected TextView name;
        protected ImageView flag;
    }

    /**
     * The list goes to ArrayAdapter for counting and is also kept here for binding, so both read
     * the same object.
     */
    public  CountryListArrayAdapter(Activity context, List<Country> list) {
        super(context, R.layout.restyle_item_spinner_dialog_prefix, list);
        this.context = context;
        this.list = list;
    }

    /**
     * A row is inflated, looked up and tagged only when no view is offered for reuse. An offered
     * view is expected to carry the holder that this method set on it earlier.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            view = inflator.inflate(R.layout.restyle_item_spinner_dialog_prefix, null);
            viewHolder = new CountryListArrayAdapter.ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.flag = (ImageView) view.findViewById(R.id.flag);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CountryListArrayAdapter.ViewHolder) view.getTag();
        }
        viewHolder.name.setText(list.get(position).getName());
        viewHolder.flag.setImageDrawable(list.get(position).getFlag());

        return view;
    }

}
