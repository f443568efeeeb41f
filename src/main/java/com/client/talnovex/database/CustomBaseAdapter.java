/*
 * Adapts the stored call list to a list view using the last_call row layout. Each row shows the
 * number, date and time, plus two label fields whose content depends on whether the call has a
 * name. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.client.talnovex.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.client.talnovex.R;

import java.util.ArrayList;

public class CustomBaseAdapter extends BaseAdapter {


    private ArrayList<Call> callArrayList;
    private LayoutInflater mInflater;

    //constructor
    public CustomBaseAdapter(Context context, ArrayList<Call> results)
    {
        callArrayList = results;
        mInflater=LayoutInflater.from(context);
    }

    public int getCount()
    {
        return callArrayList.size();
    }

    public Object getItem(int position)
    {
        return callArrayList.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so it is not tied to the call's database id.
        return position;
    }

    public View getView(int position,View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.last_call, null);

            //inizializzo componenti
            holder = new ViewHolder();
            holder.numberCall = (TextView) convertView.findViewById(R.id.phone_number);
            holder.data = (TextView) convertView.findViewById(R.id.data);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.call_image = (ImageButton) convertView.findViewById(R.id.imageButton1);
            holder.campo1 = (TextView) convertView.findViewById(R.id.Campo1);
            holder.campo2 = (TextView) convertView.findViewById(R.id.Campo2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.numberCall.setText(callArrayList.get(position).getNumber());		//set number call
        holder.data.setText(callArrayList.get(position).getData());             //set data
        holder.time.setText(callArrayList.get(position).getTime());				//set time
        // "Senza nome" is the value OldDatabaseHelper.AddCall stores when the name is empty. A
        // named call shows its name above its number. A nameless call shows its number above the
        // localized no-name label.
        if(!callArrayList.get(position).getName().equalsIgnoreCase("Senza nome")){
            holder.campo1.setText(callArrayList.get(position).getName());		//set name if exists
            holder.campo2.setText(callArrayList.get(position).getNumber());		//set number
        }
       else {
            holder.campo1.setText(callArrayList.get(position).getNumber());     //set number
            // The inflater's context is used here because this adapter keeps no Context field of
            // its own.
            holder.campo2.setText(mInflater.getContext().getString(R.string.label_no_name));
        }
        return convertView;
    }

    /**
     * Holds a row's views, found once when the row is inflated and reused for every later binding.
     */
    static class ViewHolder
    {
         TextView numberCall;
         TextView data;
         TextView time;
         TextView campo1;
         TextView campo2;
         ImageButton call_image;
    }

}
