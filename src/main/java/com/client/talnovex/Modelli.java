/*
 * Lists message templates built around the logged-in user's full name and returns the chosen row's
 * position to the calling activity. The list is rebuilt on every resume, so a changed name appears
 * when the screen comes back. A tap returns RESULT_OK with the position; back returns
 * RESULT_CANCELED with an empty intent.
 */
package com.client.talnovex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.user_data.LoggedUserDataShManager;
import com.client.talnovex.util.ListModelli;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Modelli extends TalnovexBaseActivity implements OnItemClickListener
{
	private ListView list_modelli;
	private String nameUser;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modelli);
		//Cambio il colore dell action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));


		//inizializzo
		list_modelli = (ListView) findViewById(R.id.listmodelli);
		// gestione context menu
		registerForContextMenu(list_modelli);
		// The empty view is shown in place of the list while the adapter has no rows.
		list_modelli.setEmptyView(findViewById(R.id.empty_list_view));
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isNormalUser()) {
			Tracker mTracker = TalnovexTraker.getTracker(this);
			mTracker.setScreenName("Hint messages");
			mTracker.send(new HitBuilders.AppViewBuilder().build());
		}

		//carico nome user
		LoggedUserData data = LoggedUserDataShManager.loadLoggeUserDataFromSh(this);
		// Name and surname are joined with one space; for example, "Anna" and "Bianchi" give "Anna
		// Bianchi".
		nameUser = data.getName() + " " + data.getSurname();

		//prendo la lista dei modelli
		String[] ModelliSMS = ListModelli.getArray(nameUser);

		ArrayAdapter<String> adapter;

		// Each row uses the modelli_riga layout and puts one template into its textViewList text
		// view.
		adapter = new ArrayAdapter<String>(this, R.layout.modelli_riga,R.id.textViewList, ModelliSMS);
		list_modelli.setAdapter(adapter);
		list_modelli.setOnItemClickListener(this);
	}

	// ritorno alla classe main
	@Override
	public void onBackPressed() {
		// The result must be set before finish so the caller receives the cancel;
		// super.onBackPressed only finishes the screen again.
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id)
	{
		//definisco il risultato e finisco a main
		Intent i = new Intent();
		// The key is the concatenation "indexfm"; tapping the third row, position 2, returns
		// indexfm = 2.
		i.putExtra("index" + "fm", position);
		setResult(Activity.RESULT_OK, i);

		finish();
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
		// Clearing the menu and returning true shows an empty options menu.
		menu.clear();
		return true;
    }
}
