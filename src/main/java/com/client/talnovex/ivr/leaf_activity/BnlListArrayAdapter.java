/*
 * Shows an array of strings as list rows built from the ivr_row layout, each label paired with its
 * one-based position as a counter.
 */
package com.client.talnovex.ivr.leaf_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.client.talnovex.R;

public class BnlListArrayAdapter extends ArrayAdapter<String>
{
	private final Context context;
	private final String[] values;

	public BnlListArrayAdapter(Context context, String[] values)
	{
		super(context, R.layout.ivr_row, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so no row view is
		// reused while scrolling.
		View rowView = inflater.inflate(R.layout.ivr_row, parent, false);
		TextView counterView = (TextView) rowView.findViewById(R.id.poste_list_row_counter);
		TextView textView = (TextView) rowView.findViewById(R.id.poste_list_label_row);
		textView.setText(values[position]);
		// The counter is one-based: position 0 shows "1", position 4 shows "5".
		counterView.setText(""+(position+1));
		return rowView;
	}
}
