/*
 * Adapts a list of Aziende to a list view, one aziende_riga row per item, showing name, image,
 * address and number. The constructor keeps the list it is given without copying it. After that
 * list changes, the adapter must be notified before the view shows the change.
 */
package com.client.talnovex.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.talnovex.R;

import java.util.ArrayList;

public class AziendeBaseAdapter extends BaseAdapter {
    private Context _context;
    private ArrayList<Aziende> AziendeArrayList;
    private LayoutInflater mInflater;

    public AziendeBaseAdapter(Context context, ArrayList<Aziende> results)
    {
        AziendeArrayList = results;
        mInflater=LayoutInflater.from(context);
        _context = context;
    }

    public int getCount()
    {
        return AziendeArrayList.size();
    }

    public Object getItem(int position)
    {
        return AziendeArrayList.get(position);
    }

    public long getItemId(int position)
    {
        // Row ids are just positions, so an item's id changes when the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Only a new row is inflated and has its four child views looked up. Recycled rows reuse
        // the holder stored in their tag, which skips the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.aziende_riga, null);
            holder = new ViewHolder();
            holder.denominazione = (TextView) convertView.findViewById(R.id.id_azienda_den);
            holder.img = (ImageView) convertView.findViewById(R.id.az_image);
            holder.indirizzo = (TextView) convertView.findViewById(R.id.id_azienda_addr);
            holder.numero = (TextView) convertView.findViewById(R.id.id_azienda_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.denominazione.setText(AziendeArrayList.get(position).getDenominazione());
        // The Aziende image field holds a drawable resource name. getIdentifier returns 0 when no
        // drawable has that name.
        int id = _context.getResources().getIdentifier(AziendeArrayList.get(position).getImg() , "drawable",_context.getPackageName());
        holder.img.setImageResource(id);
        holder.indirizzo.setText(AziendeArrayList.get(position).getIndirizzo());
        holder.numero.setText(AziendeArrayList.get(position).getNumero());
        return convertView;
    }

    static class ViewHolder {
        TextView denominazione;
        ImageView img;
        TextView indirizzo;
        TextView numero;
    }
}
