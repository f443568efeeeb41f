/*
 * Binds a list of SubmenuItem rows to the restyle_item_list_submenu layout, each row showing a
 * title, a value and an optional action icon with a separator. Defaults for the value font, icon
 * and tint are read from a freshly inflated row, and every getView call resets a recycled row to
 * them before it applies the item's own rules. filter narrows the shown list by value text,
 * searching a snapshot taken in the constructor, and then redraws.
 */
package com.client.talnovex.restyle.adapters;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.talnovex.R;
import com.client.talnovex.restyle.db.SubmenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubmenuItemsAdapter extends BaseAdapter {
    /**
     * This is the list passed to the constructor, kept by reference, and filter clears and refills
     * it, so the caller's list changes too.
     */
    public List<SubmenuItem> _data;
    Context _c;
    ViewHolder v;
    /**
     * Copy of the items at construction time, which is the source that filter searches; items
     * added to _data later are not in it.
     */
    private ArrayList<SubmenuItem> arraylist;
    /**
     * These three fields hold defaults read from a fresh layout and undo per-item changes when a
     * recycled row is reused.
     */
    private Typeface valueTypeface;
    private Drawable.ConstantState modifyIcon;
    private ColorFilter modifyTint;

    public SubmenuItemsAdapter(List<SubmenuItem> list, Context context) {
        this._data = list;
        this._c = context;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(_data);
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.restyle_item_list_submenu, null);
            valueTypeface = ((TextView) convertView.findViewById(R.id.value)).getTypeface();
            ImageView icon = (ImageView) convertView.findViewById(R.id.image_modify);
            modifyIcon = icon.getDrawable() == null ? null : icon.getDrawable().getConstantState();
            modifyTint = icon.getColorFilter();
            Log.e("Inside", "here--------------------------- In view1");
        } else
            Log.e("Inside", "here--------------------------- In view2");


        // Views are looked up again on each call and the holder is never stored as the tag, so it
        // only groups references for this one call.
        v = new ViewHolder();

        v.title = (TextView) convertView.findViewById(R.id.title);
        v.title.setTypeface(Typeface.createFromAsset(_c.getAssets(), "fonts/Roboto-Bold_0.ttf"));
        v.value = (TextView) convertView.findViewById(R.id.value);
        v.modify = (LinearLayout) convertView.findViewById(R.id.modify);
        v.separator = (View) convertView.findViewById(R.id.separator);
        v.imageView = (ImageView) convertView.findViewById(R.id.image_modify);
        // Everything an earlier item may have changed is reset first, since convertView can carry
        // a hidden title, a bold value or a swapped icon.
        v.title.setVisibility(View.VISIBLE);
        v.value.setTypeface(valueTypeface);
        v.modify.setVisibility(View.VISIBLE);
        // newDrawable gives each row its own drawable instance built from the shared state.
        v.imageView.setImageDrawable(modifyIcon == null ? null : modifyIcon.newDrawable());
        v.imageView.setColorFilter(modifyTint);

        SubmenuItem _entry = _data.get(position);

        v.title.setText(_entry.getTitle());
        // An empty title hides the title line and switches the value to the bold font.
        if (_entry.getTitle().equals("")) {
            v.title.setVisibility(View.GONE);
            v.value.setTypeface(Typeface.createFromAsset(_c.getAssets(), "fonts/Roboto-Bold_0.ttf"));
        }
        v.value.setText(_entry.getValue());


        // GONE shows a blue done icon with a separator, INVISIBLE hides the icon area and
        // separator, and VISIBLE keeps the default icon except at position 1, which gets a red
        // priority icon. Other values leave the defaults.
        switch (_entry.getVisibility()) {
            case View.GONE:
                v.imageView.setImageDrawable(_c.getResources().getDrawable(R.drawable.restyle_ic_done_black_24dp));
                v.imageView.setColorFilter(_c.getResources().getColor(R.color.blue));
                v.separator.setVisibility(View.VISIBLE);
                break;
            case View.INVISIBLE:
                v.modify.setVisibility(_entry.getVisibility());
                v.separator.setVisibility(_entry.getVisibility());
                break;
            case View.VISIBLE:
                v.separator.setVisibility(_entry.getVisibility());
                //priority-high
                if (position == 1) {
                    v.imageView.setImageDrawable(_c.getResources().getDrawable(R.drawable.ic_priority_high_black_24dp));
                    v.imageView.setColorFilter(_c.getResources().getColor(R.color.red_dark_talnovex));
                }
                break;
        }
        // isNo_image wins over the switch and removes the icon area and separator from the layout.
        if (_entry.isNo_image()) {
            v.modify.setVisibility(View.GONE);
            v.separator.setVisibility(View.GONE);
        }
        convertView.setTag(_entry);
        return convertView;
    }

    /**
     * Matching is a case-insensitive substring test on each value in the default locale, so "ab"
     * keeps "Cabin". An empty query restores every snapshot item, and charText must not be null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());

        _data.clear();
        if (charText.length() == 0) {
            _data.addAll(arraylist);
        } else {

            for (SubmenuItem sub : arraylist) {
                if (sub.getValue().toLowerCase(Locale.getDefault()).contains(charText)) {
                    _data.add(sub);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView title, value;
        LinearLayout modify;
        ImageView imageView;
        View separator;
    }
}
