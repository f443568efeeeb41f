/*
 * Feeds a ListView with businesses, building every row from scratch with the business name in
 * bold, its picture and one icon slot per permission. It keeps the caller's list as the displayed
 * list and a copy of it as the full set; filter empties the displayed list and refills it from
 * that copy by a case-insensitive name match.
 */
package com.client.talnovex.businesses;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.talnovex.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Locale;

public class BusinessesBaseAdapter extends BaseAdapter
{

    public static final String DEFAULT_ITALIC_FONT_FILENAME = "fonts/Roboto-Light_0.ttf";
    public static final String DEFAULT_BOLD_FONT_FILENAME = "fonts/Roboto-Bold_0.ttf";
    public static final String DEFAULT_BOLD_ITALIC_FONT_FILENAME = "fonts/ROBOTO-CONDENSEDITALIC.TTF";

    public ImageLoader imageLoader;
    private Context _context;
    private LayoutInflater mInflater;
    /**
     * Static, so all instances share these fonts; each constructor loads them again from the
     * assets.
     */
    static Typeface font_bold;
    static Typeface font_italic;
    Typeface font_normal;
    private ArrayList<Business> BusinessesArrayList;

    /**
     * Full set of businesses that filter rebuilds the displayed list from.
     */
    private ArrayList<Business> CompleteList = new ArrayList<Business>();

    public ArrayList<Business> getBusinessesArrayList() {
        return BusinessesArrayList;
    }

    public BusinessesBaseAdapter( Context context, ArrayList<Business> results )
    {
        // The copy is needed because results is kept by reference and filter clears it; the
        // caller's list therefore changes with every filter call.
        CompleteList.addAll(results);
        BusinessesArrayList = results;
        mInflater = LayoutInflater.from(context);
        _context=context;
        imageLoader=new ImageLoader (_context.getApplicationContext(),true);
        font_bold = Typeface.createFromAsset( _context.getAssets(), DEFAULT_BOLD_FONT_FILENAME);
        font_normal = Typeface.createFromAsset( _context.getAssets(), DEFAULT_ITALIC_FONT_FILENAME);
        font_italic = Typeface.createFromAsset(  _context.getAssets(), DEFAULT_BOLD_ITALIC_FONT_FILENAME);
    }

    @Override
    public int getCount()
    {
        return BusinessesArrayList.size();
    }

    @Override
    public Object getItem( int position )
    {
        return BusinessesArrayList.get( position );
    }

    @Override
    public long getItemId( int position )
    {

        // The row position serves as the id, so ids change when filtering reorders or removes
        // rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows whose id is -1 are not built; an empty view is returned in their place.
        if (BusinessesArrayList.get(position).getId() != -1) {
            Log.d("A_LIST", "DOPO " + BusinessesArrayList.get(position).getId());
            mInflater.inflate(R.layout.business_row, null);
            // A new row is inflated on every call and replaces convertView, so the holder tag is
            // rebuilt each time.
            convertView = mInflater.inflate(R.layout.restyle_item_list_service_talnovex, null);
            holder = new ViewHolder();

            holder.denomination = convertView.findViewById(R.id.name);
            holder.img = convertView.findViewById(R.id.pic);
            holder.img_url = BusinessesArrayList.get(position).getImg_url();

            convertView.setTag(holder);

            holder.img.setImageURI(holder.img_url);
            holder.denomination.setText(BusinessesArrayList.get(position).getDenomination());
            holder.denomination.setTypeface(font_bold);
            holder.phone_number = BusinessesArrayList.get(position).getPhone_number();
            holder.permission_layout = (LinearLayout) convertView.findViewById(R.id.id_permissions_area);
            // One ImageView per permission; only "ASK_PHONE_NUMBER", in any letter case, gets an
            // icon, and other permissions add an empty view.
            ImageView permissions_img_view[] = new ImageView[BusinessesArrayList.get(position).getPermissions().size()];
            holder.permission_layout.removeAllViews();
            for (int i = 0; i < permissions_img_view.length; i++) {
                permissions_img_view[i] = new ImageView(_context);
                permissions_img_view[i].setAdjustViewBounds(true);

                if (((String) BusinessesArrayList.get(position).getPermissions().get(i)).equalsIgnoreCase("ASK_PHONE_NUMBER")) {
                    permissions_img_view[i].setImageResource(R.drawable.permessi_call_blu);
                }

                holder.permission_layout.addView(permissions_img_view[i]);
            }
        } else {
            convertView = new View(_context);
        }

        return convertView;
    }

    public void filter(String charText) {
        // Both the query and each name are lowercased with the default locale, e.g. "PIZ" keeps
        // "Pizzeria Roma". An empty query restores the full set. The adapter is not notified here,
        // so the caller must refresh the list.
        charText = charText.toLowerCase(Locale.getDefault());
        BusinessesArrayList.clear();
        if (charText.length() == 0) {
            BusinessesArrayList.addAll(CompleteList);
        }
        else {
            for (Business vo : CompleteList) {
                if (vo.getDenomination().toLowerCase(Locale.getDefault()).contains(charText)) {
                    BusinessesArrayList.add(vo);
                }
            }
        }
    }

    /**
     * Stored as the row's tag; each getView call creates a new one.
     */
    class ViewHolder
    {
        TextView denomination;
        String img_url;
        SimpleDraweeView img;
        String phone_number;
        LinearLayout permission_layout;
    }

    public void updateImage() {
    }

}
