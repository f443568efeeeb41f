/*
 * Adapts a list of Node<IvrObject> into rows with a digit badge and a message, showing only each
 * node's own data, not its children. Badge colours are parsed once when a row is inflated, and
 * recycled rows keep them. The list is static, so the last constructed adapter sets it for all
 * instances. getObjectId and getObject give callers the index or data of a tapped position.
 */
package com.client.talnovex.ivrs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.client.talnovex.R;

import java.util.List;

public class TalnovexIvrAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * Static: each new adapter replaces the list every existing instance reads.
	 */
	private static List<Node<IvrObject>> curr_ivr_list;
	private String back_color;
	private String text_color;

	public TalnovexIvrAdapter(Context context, List<Node<IvrObject>> ivr_list, String backc, String textc) {
		curr_ivr_list = ivr_list;
		mInflater = LayoutInflater.from(context);
		back_color=backc;
		text_color=textc;
	}
	
	@Override
	public int getCount() {
		return curr_ivr_list.size();
	}

	@Override
	public Object getItem(int position) {
		return curr_ivr_list.get(position);
	}
	
	public int getObjectId(int position){
		return curr_ivr_list.get(position).getData().getIndex();
	}

	public IvrObject getObject(int position){
		return curr_ivr_list.get(position).getData();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ivr_row, null);
			holder = new ViewHolder();
			holder.digit = (TextView) convertView
					.findViewById(R.id.poste_list_row_counter);
			// Color.parseColor throws IllegalArgumentException for a string it can't parse, such
			// as a colour without its leading '#'.
			holder.digit.setTextColor(Color.parseColor(text_color));
			holder.digit.setBackgroundColor(Color.parseColor(back_color));
			holder.message = (TextView) convertView
					.findViewById(R.id.poste_list_label_row);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.digit.setText(curr_ivr_list.get(position).getData().getDigit());
		holder.message.setText(curr_ivr_list.get(position).getData().getMessage());	
		// action and index are kept on the holder for each bind; getView itself doesn't read them.
		holder.action=curr_ivr_list.get(position).getData().getAction();
		holder.index=curr_ivr_list.get(position).getData().getIndex();
		return convertView;
	}

	static class ViewHolder {
		TextView digit;
		TextView message;
		int index;
		String action;
	}

}
