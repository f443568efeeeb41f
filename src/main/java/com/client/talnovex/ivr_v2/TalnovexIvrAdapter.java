/*
 * Adapts a list of IvrObj into rows holding a digit badge, a name and an info icon. getView reuses
 * rows through ViewHolder. The badge shows the item's number on the given colours, or, when the
 * item has a non-empty icon URL and SDK is above 15, a DownloadThread fetches the bitmap off the
 * UI thread and load_async_icon posts it back. The badge's tag holds the thread allowed to paint
 * it, so a recycled row drops a late download. The list is static, so the last constructed adapter
 * sets it for every instance and running download.
 */
package com.client.talnovex.ivr_v2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.client.talnovex.R;
import com.client.talnovex.businesses.ImageLoader;
import com.client.talnovex.ivr.IvrObj;

import java.util.ArrayList;

public class TalnovexIvrAdapter extends BaseAdapter{

	/**
	 * Written at the start of each getView and read in the same call.
	 */
	private int curr_position;
	private LayoutInflater mInflater;
	/**
	 * Static: a new adapter replaces the list that older adapters and in-flight DownloadThreads
	 * index into.
	 */
	private static ArrayList<IvrObj> curr_ivr_list;
	private Context c;
	private String back_color;
	private String text_color;

	public TalnovexIvrAdapter(Context c, ArrayList<IvrObj> ivr_list, String backc, String textc) {
		this.c = c;
		curr_ivr_list = ivr_list;
		mInflater = LayoutInflater.from(c);
		this.back_color=backc;
		this.text_color=textc;
	}
	
	@Override
	public int getCount() {
		return curr_ivr_list.size();
	}

	@Override
	public Object getItem(int position) {
		return curr_ivr_list.get(position);
	}
	
	public IvrObj getObject(int position){
		return curr_ivr_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.d("DigitsTAG","TalnovexIVR adapter ");
		this.curr_position=position;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ivr_row, null);
			holder = new ViewHolder();
			holder.digit = (TextView) convertView.findViewById(R.id.poste_list_row_counter);
		} else{
			Log.d("DigitsTAG","TalnovexIVR convertview is not null anymore ");
			holder = (ViewHolder) convertView.getTag();
		}

		// a late icon download of the row this view showed before finds its tag changed
		holder.digit.setTag(null);
		// A null icon shows the number as text on the parsed back and text colours.
		if(curr_ivr_list.get(curr_position).getIcon()==null){
			holder.digit.setText(curr_ivr_list.get(position).getNumber());
			holder.digit.setTextColor(Color.parseColor(text_color));
			Log.d("DigitsTAG","Digit "+curr_ivr_list.get(position).getNumber() );	
			holder.digit.setBackgroundColor(Color.parseColor(back_color));
		}else{
			Log.d("DigitsTAG","Digit in else "+curr_ivr_list.get(position).getNumber() );	

			// An empty icon URL, or SDK 15 and below, also falls back to the text badge.
			if(!curr_ivr_list.get(curr_position).getIcon().equals("") && android.os.Build.VERSION.SDK_INT > 15){
				Thread async_load=new DownloadThread(curr_position,holder.digit,c);
				// The tag is set before start so the UI-thread check in load_async_icon already
				// sees this thread as owner.
				holder.digit.setTag(async_load);
				async_load.start();
			}else{
				holder.digit.setText(curr_ivr_list.get(position).getNumber());
				holder.digit.setTextColor(Color.parseColor(text_color));
				holder.digit.setBackgroundColor(Color.parseColor(back_color));
			}
		}

		holder.position=position;
		holder.message = (TextView) convertView.findViewById(R.id.poste_list_label_row);
		holder.img=(ImageView) convertView.findViewById(R.id.ivr_info_image);

		// Made visible first because a recycled row may have been left INVISIBLE by an item
		// without info.
		holder.img.setVisibility(View.VISIBLE);
		if(curr_ivr_list.get(curr_position).getInfo()!=null && !curr_ivr_list.get(curr_position).getInfo().equals(""))
			holder.img.setOnClickListener(new View.OnClickListener() {
				// Copied when the listener is created, so later getView calls that move
				// curr_position don't change which text this dialog shows.
				String info=curr_ivr_list.get(curr_position).getInfo();
				@Override
				public void onClick(View arg0) {
					AlertDialog alertDialog = new AlertDialog.Builder(c).create();
					alertDialog.setTitle("Informativa");
					alertDialog.setMessage(this.info);
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int witch) {

						}
					});
					alertDialog.show();
				}
			});
		else
			holder.img.setVisibility(View.INVISIBLE);

		// Set on every bind, also for reused rows, so getTag on the next reuse returns this
		// holder.
		convertView.setTag(holder);
		holder.message.setText(curr_ivr_list.get(position).getName());

		return convertView;
	}

	/**
	 * Keeps only the list index and reads the icon URL from the static list when it runs.
	 */
	private class DownloadThread extends Thread {

		int th_curr_position;
		ImageLoader imageLoader;
		TextView curr_text_v;

		public DownloadThread(int position,TextView curr_text_v,Context ctx) {
			this.th_curr_position=position;
			this.curr_text_v=curr_text_v;
			this.imageLoader=new ImageLoader(ctx, true);	
			Log.d("IMG","ATTENZIONE IMG"+curr_ivr_list.get(position).getIcon());
		}
		@Override
		public void run() {
			// The fetch runs on this worker thread; the drawable is handed to load_async_icon,
			// which switches to the UI thread.
			BitmapDrawable icon = new BitmapDrawable(c.getResources(), imageLoader.customgetBitmap(curr_ivr_list.get(th_curr_position).getIcon(),c));
			load_async_icon(icon,this.curr_text_v);
		}
	}

	/**
	 * The context must be a TalnovexIvr activity or the cast throws; views may only be changed on
	 * the UI thread.
	 */
	public void load_async_icon(final BitmapDrawable icon,final TextView curr_text_v){
		// Called from DownloadThread.run, so this is the DownloadThread itself, the same object
		// stored as the badge's tag.
		final Thread owner = Thread.currentThread();
		((TalnovexIvr)c).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// If the row was rebound, its tag is null or another thread, and this stale icon
				// is dropped.
				if (curr_text_v.getTag() != owner) return;
				curr_text_v.setBackground(icon);
				// Clears the number so it isn't drawn over the icon.
				curr_text_v.setText("");
			}
		});
	}


	/**
	 * Stored as the row's tag; digit's own tag holds the download thread that owns the badge.
	 */
	static class ViewHolder {
		TextView digit;
		ImageView img;
		TextView message;
		int position;
	}

}
