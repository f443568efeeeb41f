/*
 * Lists the saved places and lets the user pick or delete one through a dialog. Picking returns
 * the text as the POSITION extra with RESULT_OK and closes the screen. Deleting removes the entry
 * through the manager, which also saves the change, and rebuilds the adapter from the updated
 * list.
 */
package com.client.talnovex.ivr.leaf_activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.R;

public class SamarcandaListPosition extends TalnovexBaseActivity
{
	private String itemValue;
	private int itemPosition;
	ListView listView;
	private SamarcandaListPositionMangaer manager;
	private ArrayAdapter<String> adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.business_samarcanda_list_position);
		
		manager = new SamarcandaListPositionMangaer(this);
		
		listView = (ListView) findViewById(R.id.list);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, manager.getList());

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				
				// Index and text are stored in fields because the dialog buttons read them later,
				// after this method has returned.
				itemPosition = position;
				itemValue = (String) listView.getItemAtPosition(position);
				
				new AlertDialog.Builder(SamarcandaListPosition.this).setTitle("Posizione Selezionata").setMessage("Scegliere un azione per la posizione selezionata...")
				.setPositiveButton("Usa questa posizione", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which){
						
						Intent returnIntent = new Intent();
						returnIntent.putExtra("POSITION",itemValue);
						setResult(RESULT_OK,returnIntent);     
						finish();
					}
				})
				.setNegativeButton("Elimina dai miei luoghi", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which){
						
						// Deletion is by index. The adapter was built from the manager's list in
						// the same order, so a row's position matches the list index.
						manager.delete(itemPosition);
						
						// A new adapter is built because the old one holds the array returned by
						// the earlier getList, which does not reflect the removal.
						adapter = new ArrayAdapter<String>(SamarcandaListPosition.this, android.R.layout.simple_list_item_1, android.R.id.text1, manager.getList());
						
						listView.setAdapter(adapter);
					}
				})		
				.setCancelable(true).show();
			}
		});
	}
}
