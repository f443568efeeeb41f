/*
 * RecyclerView adapter for call-log rows, giving the same display as the ListView version but with
 * cached views and click callbacks. setData must run before binding: it sets the shown list, an
 * unfiltered snapshot used by filter, and the click and long-click listeners that each bind
 * attaches. onCreateViewHolder inflates a row and its ViewHolder caches the child views plus the
 * layout's default call icon. bind then fills in the name, date, call-type icon and picture and
 * installs the listeners.
 */
package com.client.talnovex.restyle.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class CallsAdapterRV extends RecyclerView.Adapter<CallsAdapterRV.ViewHolder> {

    private Context _c;
    private ViewHolder v;
    private RoundImage roundedImage;
    public List<Call> items;
    private ArrayList<Call> arraylist;
    private OnItemClickListener listener;
    private OnLongClickListener listenerLong;

    /**
     * Holds the child views of one row, looked up once when the row is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView date;
        private SimpleDraweeView imageView;
        private ImageView call_icon;
        private final Drawable defaultCallIcon;
        private RoundImage roundedImage;

        public ViewHolder(View itemView){
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.date = (TextView) itemView.findViewById(R.id.date);
            this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.pic);
            this.call_icon = (ImageView) itemView.findViewById(R.id.call_img);
            // Captured before any bind changes the icon, so each rebind can restore the layout's
            // original drawable.
            this.defaultCallIcon = this.call_icon.getDrawable();
        }

        /**
         * Rebinds every field because rows are reused; position and adapter are captured only to
         * pass to the long-click listener.
         */
        public void bind(final CallsAdapterRV adapter, final Call item, final int position, final OnItemClickListener listener, final OnLongClickListener listenerLong){

            final Context ctx = itemView.getContext();

            name.setText(item.getName());
            name.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Bold_0.ttf"));
            date.setText(item.getDate()+", "+item.getTime());
            date.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/ROBOTO-CONDENSEDITALIC.TTF"));
            Log.d("CALL_LIST", "type: " + item.getType() );

            // Resets tint and icon first, so a reused row does not keep a previous call's missed
            // or incoming look. "missed" is checked last, so it overrides "incoming".
            call_icon.setColorFilter(ctx.getResources().getColor(R.color.green_talnovex));
            call_icon.setImageDrawable(defaultCallIcon);

            if(item.getType().contains("incoming"))
                call_icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_call_received_black_18dp));

            if(item.getType().contains("missed")){
                call_icon.setColorFilter(ctx.getResources().getColor(R.color.red_talnovex));
                call_icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_call_missed_white_18dp));
            }

            Log.d("PhotoThumbnailTAG2", "item.getThumb is "+Boolean.toString(item.getThumb()!=null));

            try {
                if (item.getThumb() != null && !item.getThumb().equals("null")) {
                    Log.d("PhotoThumbnailTAG2", "In try " + item.getName() + " " );

                    // Builds a res-scheme URI pointing at the contact placeholder drawable and
                    // sets it before the thumbnail is applied.
                    Uri placeholderUri = new Uri.Builder().scheme("res")
                            .path(String.valueOf(R.drawable.restyle_icon_contact))
                            .build();
                    imageView.setImageURI(placeholderUri);

                    // Shows the thumbnail at once, then replaces it with a rounded version.
                    imageView.setImageBitmap(item.getThumb());
                    roundedImage = new RoundImage(item.getThumb());
                    imageView.setImageDrawable(roundedImage);

                    // Sets the image again on the main thread once the task completes
                    new AsyncTask<Object, Void, Bitmap>() {
                        // doInBackground does no loading: it only stores the holder passed to
                        // execute and returns null, so the Bitmap given to onPostExecute is always
                        // null and unused.
                        private ViewHolder vh;
                        RoundImage roundedImage;

                        @Override
                        protected Bitmap doInBackground(Object... args) {
                            vh = (ViewHolder) args[0];
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Bitmap b) {
                            super.onPostExecute(b);
                            Log.d("PhotoThumbnailTAG2", "In post execution" + item.getName() + " " );

                            // Reads the item captured at bind time, not vh, so it uses the Call
                            // that was bound when the task started.
                            imageView.setImageBitmap(item.getThumb());
                            roundedImage = new RoundImage(item.getThumb());
                            imageView.setImageDrawable(roundedImage);
                        }
                    }.execute(this);
                }
                else {
                    // With no thumbnail, business calls hand each matching business's image URL to
                    // ImageLoader, matching denomination to call name ignoring case. The contact
                    // placeholder is then set on every such row.
                    BusinessesDbManager bdm = new BusinessesDbManager(ctx);
                    if(item.getType().contains("businesses")){
                        for (Business b : bdm.getBusinessesArrayList(true)) {
                            if (b.getDenomination().equalsIgnoreCase(item.getName())) {
                                String imgUrl = b.getImg_url();
                                new ImageLoader(ctx.getApplicationContext(), true).DisplayImage(
                                        imgUrl, imageView, ctx);
                            }
                        }
                    }
                    imageView.setImageResource(R.drawable.restyle_icon_contact);
                }
            }
            catch(OutOfMemoryError e){
                // Running out of memory while building the picture falls back to the contact
                // placeholder.
                imageView.setImageDrawable(itemView.getContext().getResources().getDrawable(
                        R.drawable.restyle_icon_contact));
                e.printStackTrace();
            }

            Log.d("Image Thumb", "--------------"+item.getThumb());
            // Listeners are replaced on every bind, so a reused row reports the Call it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listenerLong.OnLongClick(item, position, adapter);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

    }

    /**
     * items keeps the caller's list object, which filter later clears and refills; arraylist is a
     * copy taken now and is the source that filter rebuilds from.
     */
    public void setData(List<Call> data, Context c, final OnItemClickListener listener, final OnLongClickListener listenerLong) {
        items = data;
        _c = c;
        arraylist = new ArrayList<Call>();
        arraylist.addAll(items);
        this.listener = listener;
        this.listenerLong = listenerLong;
    }

    public interface OnItemClickListener {
        void onItemClick(Call item);
    }

    /**
     * Gets the pressed Call, its bind-time position and this adapter.
     */
    public interface OnLongClickListener {
        void OnLongClick(Call item, int position, CallsAdapterRV user);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.restyle_item_list_recents, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            holder.bind(this, items.get(position), position, listener, listenerLong);
        }
    }

    @Override
    public int getItemCount() {
        // Reports no rows until setData has supplied a list.
        return items == null ? 0 : items.size();
    }

    // Filter Class
    public void filter(String charText) {
        // Does nothing before setData. Otherwise matching is a case-insensitive substring test on
        // names in the default locale; for example, "jo" keeps "John" and "Majo", and an empty
        // string restores every call from the snapshot.
        if (this.items != null) {
            Log.d("ITEMS_NULL", "Items not null." );
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(arraylist);
            } else {
                for (Call wp : arraylist) {
                    if (wp.getName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        items.add(wp);
                    }
                }
            }
        }
    }
}
