package com.client.talnovex.restyle.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.client.talnovex.R;
import com.client.talnovex.restyle.db.SelectUser;

import java.util.ArrayList;

/**
 * The rows of the legacy contact list: a contact's name and its numbers.
 */
public class SelectUserAdapter extends BaseAdapter {
	private ArrayList<SelectUser> users;
	private Context context;

	public SelectUserAdapter(ArrayList<SelectUser> users, Context context) {
		this.users = users;
		this.context = context;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.restyle_item_list_recents, parent, false);
		((TextView) row.findViewById(R.id.name)).setText(users.get(position).getName());
		((TextView) row.findViewById(R.id.date)).setText(android.text.TextUtils.join(", ", users.get(position).getPhone()));
		return row;
	}
}
