/*
 * Feeds account entries to a spinner. The closed spinner uses ArrayAdapter's stock single-line
 * view, while each open drop-down row shows the account name, a blank first line and the account
 * icon.
 */
package com.client.talnovex.restyle.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.talnovex.R;
import com.client.talnovex.restyle.ContactAdder;

import java.util.ArrayList;

public class AccountAdapter extends ArrayAdapter<ContactAdder.AccountData> {

	private ArrayList<ContactAdder.AccountData> accountData;
	private Context context;

	public AccountAdapter(Context context, ArrayList<ContactAdder.AccountData> accountData) {
		super(context, R.layout.restyle_simple_spinner_item, accountData);
		this.accountData = accountData;
		this.context = context;
		this.setDropDownViewResource(R.layout.restyle_account_entry);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Delegating keeps the closed spinner showing the item's toString text in
		// restyle_simple_spinner_item.
		return super.getView(position, convertView, parent);

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		View currentRow = convertView;
		if (currentRow == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated against the parent but not attached, so the spinner adds it itself;
			// recycled rows skip inflation and are only rebound.
			currentRow = inflater.inflate(R.layout.restyle_account_entry, parent, false);
		}
		TextView firstLine = (TextView) currentRow.findViewById(R.id.firstAccountLine);
		TextView secondLine = (TextView) currentRow.findViewById(R.id.secondAccountLine);
		ImageView imageView = (ImageView) currentRow.findViewById(R.id.accountIcon);
		ContactAdder.AccountData accountEntry = getItem(position);
		secondLine.setText(accountEntry.getName());
		firstLine.setText("");
		// Accounts without an icon fall back to the platform search icon, so the row still shows
		// an image.
		Drawable ic = accountEntry.getIcon();
		if (ic == null)
			ic = getContext().getResources().getDrawable(android.R.drawable.ic_menu_search);
		imageView.setImageDrawable(ic);
		return currentRow;

	}
}
