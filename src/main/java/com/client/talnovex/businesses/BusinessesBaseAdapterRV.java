/*
 * Feeds a RecyclerView with businesses and reports clicks through OnItemClickListenerBus.
 * setDataRV must be called before the adapter is used: it sets the displayed list, a separate full
 * set, the listener, the context and the fonts, and until then getItemCount reports zero. Each
 * ViewHolder finds its views once and bind fills them with an item's name, picture and permission
 * icons and sets the click handler. filter rebuilds the displayed list from the full set by a
 * case-insensitive name match.
 */
package com.client.talnovex.businesses;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Locale;

public class BusinessesBaseAdapterRV extends RecyclerView.Adapter<BusinessesBaseAdapterRV.ViewHolder> {

    public static final String DEFAULT_ITALIC_FONT_FILENAME = "fonts/Roboto-Light_0.ttf";
    public static final String DEFAULT_BOLD_FONT_FILENAME = "fonts/Roboto-Bold_0.ttf";
    public static final String DEFAULT_BOLD_ITALIC_FONT_FILENAME = "fonts/ROBOTO-CONDENSEDITALIC.TTF";

    public ImageLoader imageLoader;
    /**
     * Static so the static ViewHolder can read them in bind; they are only set once setDataRV
     * runs.
     */
    static Typeface font_bold;
    static Typeface font_italic;
    Typeface font_normal;
    private LayoutInflater mInflater;
    private Context _context;
    private ArrayList<Business> BusinessesArrayList;
    /**
     * Null until setDataRV, so addDataToCompleteList and removeDataToCompleteList throw
     * NullPointerException if called before it.
     */
    private ArrayList<Business> CompleteList ;

    private OnItemClickListenerBus listener;

    public interface OnItemClickListenerBus {
        void onItemClickBus(Business business_item);
    }

    @Override
    public int getItemCount() {
        if(BusinessesArrayList==null) return 0;
        return BusinessesArrayList.size();
    }

    public ArrayList<Business> getBusinessesArrayList() {
        return BusinessesArrayList;
    }

    public void addDataToCompleteList(ArrayList<Business> businesses){
        // Changes only the full set; the displayed list picks the new items up on the next filter
        // call.
        CompleteList.addAll(businesses);
    }
    public void removeDataToCompleteList(ArrayList<Business> businesses){
        // Matching depends on Business.equals; items not found are ignored.
        CompleteList.removeAll(businesses);
    }

    /**
     * Makes a fresh copy for the full set but keeps results by reference, so filter clears and
     * refills the caller's list.
     */
    public void setDataRV(Context context, ArrayList<Business> results, OnItemClickListenerBus list){
        CompleteList = new ArrayList<Business>();
        CompleteList.addAll(results);
        this.listener=list;
        BusinessesArrayList = results;
        mInflater = LayoutInflater.from(context);
        _context=context;
        imageLoader=new ImageLoader (_context.getApplicationContext(),true);
        font_bold = Typeface.createFromAsset( _context.getAssets(), DEFAULT_BOLD_FONT_FILENAME);
        font_normal = Typeface.createFromAsset( _context.getAssets(), DEFAULT_ITALIC_FONT_FILENAME);
        font_italic = Typeface.createFromAsset(  _context.getAssets(), DEFAULT_BOLD_ITALIC_FONT_FILENAME);

    }

    @Override
    public BusinessesBaseAdapterRV.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.restyle_item_list_service_talnovex, parent, false);

        // Create the recycler view holder
        ViewHolder holder = new ViewHolder(contactView);

        return holder;
    }

    @Override
    public void onBindViewHolder(BusinessesBaseAdapterRV.ViewHolder holder, int position) {
        if(holder!=null){
            holder.bind(BusinessesArrayList.get(position),_context, listener);
        }
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Filtering works as in the ListView adapter: an empty query restores the full set, e.g.
        // "roma" keeps "Pizzeria Roma". No change notification is sent here.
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

    static  class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView denomination;
        private String img_url;
        private SimpleDraweeView img;
        private LinearLayout permission_layout;
        private String phone_number;
        private ImageLoader imageLoader;

        public ViewHolder(View itemView) {
            super(itemView);
            permission_layout = (LinearLayout) itemView.findViewById(R.id.id_permissions_area);
            denomination = (TextView) itemView.findViewById(R.id.name);
            img = (SimpleDraweeView) itemView.findViewById(R.id.pic);
        }

        /**
         * The item, context and listener are passed in on each bind because the holder is static
         * and has no link to the adapter.
         */
        public void bind(Business item, Context contex, OnItemClickListenerBus listener){
            img_url = item.getImg_url();
            img.setImageURI(img_url);
            denomination.setText(item.getDenomination());
            denomination.setTypeface(font_bold);
            phone_number = item.getPhone_number();
            ImageView permissions_img_view[] = new ImageView[item.getPermissions().size()];
            // A recycled holder still holds the previous item's icons, so they are removed before
            // the new ones are added.
            permission_layout.removeAllViews();
            for (int i = 0; i < permissions_img_view.length; i++) {
                permissions_img_view[i] = new ImageView(contex);
                permissions_img_view[i].setAdjustViewBounds(true);
                if (((String) item.getPermissions().get(i)).equalsIgnoreCase("ASK_PHONE_NUMBER")) {
                    permissions_img_view[i].setImageResource(R.drawable.permessi_call_blu);
                }

                permission_layout.addView(permissions_img_view[i]);
            }

            // The listener is replaced on every bind so a click always reports the item currently
            // shown; a null listener throws on click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClickBus(item);
                }
            });
        }
    }

}
