/*
 * Binds call-log entries to ListView rows showing name, date and time, a call-type icon and a
 * contact or business picture. _data is the list shown and is the caller's own list object.
 * arraylist is a snapshot taken at construction, which filter uses to rebuild _data by name.
 * getView inflates a row only when none is recycled and rebinds every field on each call.
 */
package com.client.talnovex.restyle.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.talnovex.R;
import com.client.talnovex.businesses.Business;
import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.businesses.ImageLoader;
import com.client.talnovex.restyle.RoundImage;
import com.client.talnovex.restyle.db.Call;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallsAdapter extends BaseAdapter {

    Context _c;
    ViewHolder v;
    RoundImage roundedImage;
    /**
     * This is the same list object the caller passed; filter clears and refills it in place.
     */
    public List<Call> _data;
    /**
     * Unfiltered snapshot; entries added to the caller's list after construction are not in it.
     */
    private ArrayList<Call> arraylist;

    static class ViewHolder {
        TextView name;
        TextView date;
        ImageView call_icon;
        ImageView imageView;
        CheckBox check;
    }

    public CallsAdapter(List<Call> data, Context c) {
        _data = data;
        _c = c;
        this.arraylist = new ArrayList<Call>();
        this.arraylist.addAll(_data);
    }

    public int getCount() {
        return _data.size();
    }

    public Object getItem(int arg0) {
        return _data.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            LayoutInflater vi2 = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = vi2.inflate(R.layout.restyle_item_list_recents, null);
            // Stores the layout's original call icon in the view's tag so reused rows can reset to
            // it before a type-specific icon is applied.
            vi.findViewById(R.id.call_img).setTag(((ImageView) vi.findViewById(R.id.call_img)).getDrawable());
            Log.e("Inside", "here--------------------------- In view1");
        } else {
            Log.e("Inside", "here--------------------------- In view2");
        }

        // Views are looked up again on every bind rather than cached in the row's tag.
        v = new ViewHolder();
        v.name = (TextView) vi.findViewById(R.id.name);
        v.date = (TextView) vi.findViewById(R.id.date);
        v.imageView = (SimpleDraweeView) vi.findViewById(R.id.pic);
        v.call_icon = (ImageView) vi.findViewById(R.id.call_img);

        // Guards against a position beyond the current list, leaving the row unbound.
        if (_data.size() > position) {

            Call call = (Call) _data.get(position);

            v.name.setText(call.getName());
            v.name.setTypeface(Typeface.createFromAsset(_c.getAssets(), "fonts/Roboto-Bold_0.ttf"));
            v.date.setText(call.getDate() + ", " + call.getTime());
            v.date.setTypeface(Typeface.createFromAsset(_c.getAssets(), "fonts/ROBOTO-CONDENSEDITALIC.TTF"));
            Log.d("CALL_LIST", "type: " + call.getType());

            // Green tint and the default icon go on first, then the overrides. "missed" is checked
            // last, so it wins over "incoming" and switches the tint to red.
            v.call_icon.setColorFilter(_c.getResources().getColor(R.color.green_talnovex));

            v.call_icon.setImageDrawable((Drawable) v.call_icon.getTag());
            if (call.getType().contains("incoming"))
                v.call_icon.setImageDrawable(_c.getResources().getDrawable(R.drawable.ic_call_received_black_18dp));

            if (call.getType().contains("missed")) {
                v.call_icon.setColorFilter(_c.getResources().getColor(R.color.red_talnovex));
                v.call_icon.setImageDrawable(_c.getResources().getDrawable(R.drawable.ic_call_missed_white_18dp));
            }

            try {

                if (call.getThumb() != null) {
                    v.imageView.setImageBitmap(call.getThumb());
                    roundedImage = new RoundImage(call.getThumb());
                    v.imageView.setImageDrawable(roundedImage);
                } else {
                    // With no thumbnail, business calls look up stored businesses whose
                    // denomination matches the call name ignoring case, and pass each match's
                    // image URL to ImageLoader.
                    BusinessesDbManager bdm = new BusinessesDbManager(_c);
                    if(call.getType().contains("businesses")){
                        for (Business b : bdm.getBusinessesArrayList(true)) {
                            if (b.getDenomination().equalsIgnoreCase(call.getName())) {
                                String imgUrl = b.getImg_url();
                                new ImageLoader(_c.getApplicationContext(), true).DisplayImage(
                                        imgUrl, v.imageView, _c);
                            }
                        }
                    }
                    // The contact placeholder is set after the business lookup on every
                    // thumbnail-less row.
                    v.imageView.setImageResource(R.drawable.restyle_icon_contact);
                }

            } catch (OutOfMemoryError e) {
                // If building the picture runs out of memory, the row falls back to the contact
                // placeholder instead of crashing.
                v.imageView.setImageDrawable(_c.getResources().getDrawable(
                        R.drawable.restyle_icon_contact));
                e.printStackTrace();
            }
            Log.e("Image Thumb", "--------------" + call.getThumb());
            // The row view carries its Call, so code holding the row can read it from the tag.
            vi.setTag(call);
        }

        return vi;
    }



    // Filter Class
	public void filter(String charText) {
		// Matching is a case-insensitive substring test on the name in the default locale; for
		// example, "ann" keeps "Joanna" but drops "Mark", and an empty string restores the whole
		// snapshot.
		charText = charText.toLowerCase(Locale.getDefault());
		_data.clear();
		if (charText.length() == 0) {
			_data.addAll(arraylist);
		} else {
			for (Call wp : arraylist) {
				if (wp.getName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					_data.add(wp);
				}
			}
		}
		
	}

}
