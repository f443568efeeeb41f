/*
 * Shows the stored call history as a list and returns the chosen entry to the caller as an
 * activity result. onResume reloads all rows from the shared database helper into Call objects
 * behind a CustomBaseAdapter, so the list is rebuilt after any change. Tapping a row, or a view
 * inside it that calls myClickHandler, reads the name and number text from that row and finishes
 * with RESULT_OK. Long-pressing a row offers to save its number as a new contact or to delete it;
 * after a delete the list is reloaded.
 */
package com.client.talnovex;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.database.Call;
import com.client.talnovex.database.CustomBaseAdapter;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListLastCall extends TalnovexBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnFocusChangeListener {

	protected TextView last_call_lable;
	/**
	 * Obtained from a static accessor on Choose_contact_superclass in onCreate, and used by
	 * showLastCall and by the delete action.
	 */
	protected DatabaseHelper db;
	protected ListView list_last_call;
	/**
	 * Holds the last inflater used by onCreateContextMenu; it is reassigned every time a menu is
	 * built.
	 */
	protected MenuInflater inflater;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.last_call_activity);

		db = Choose_contact_superclass.getDatabaseHelper();
		last_call_lable = (TextView) findViewById(R.id.last_call_lable);
		final Typeface myTypeface = 
				Typeface.createFromAsset(getAssets(),"fonts/BebasNeue.ttf");
		last_call_lable.setTypeface(myTypeface);
		// The title label gets its own context menu, separate from the one on the list rows.
		registerForContextMenu(last_call_lable);

		list_last_call = (ListView) findViewById(R.id.listlastcall);
		registerForContextMenu(list_last_call);

		// When the adapter is empty, the ListView shows this view instead of rows.
		list_last_call.setEmptyView(findViewById(R.id.empty_list_view));
		list_last_call.setOnItemClickListener(this);

	}

	public void myClickHandler(final View v) {
		// The clicked view sits two levels inside the row, so climbing two parents reaches the
		// same row LinearLayout that onItemClick passes.
		pickContactFromListLastCall((LinearLayout) v.getParent().getParent());
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Inflate the menu
		if (v.getId() != R.id.last_call_lable) {
			inflater = getMenuInflater();
			inflater.inflate(R.menu.context_menu_list_call, menu);

		} else {
			inflater = getMenuInflater();
			inflater.inflate(R.menu.context_menu_all_call, menu);
		}
	}

	private void save_a_contact(final Call call) {
		final Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

		// Only the number is pre-filled; the contacts app that handles ACTION_INSERT lets the user
		// enter the rest.
		intent.putExtra(Insert.PHONE, call.getNumber());

		// Sends the Intent
		startActivity(intent);
	}

	private void showLastCall() {
		Call call;

		final ArrayList<Call> myCall = new ArrayList<Call>();
		final List<String> map = new ArrayList<String>();

		// Columns are read by position (0 id, 1 number, 2 name, 3 data, 4 time), so the query
		// behind getAllCall must keep that order.
		final Cursor mcall = db.getAllCall();

		// On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs and
		// the empty view set in onCreate is shown.
		mcall.moveToFirst();
		while (mcall.isAfterLast() == false) {

			call = new Call();
			call.setId(mcall.getInt(0));
			call.setNumber(mcall.getString(1));
			call.setName(mcall.getString(2));
			call.setData(mcall.getString(3));
			call.setTime(mcall.getString(4));
			myCall.add(call);
			map.add(mcall.getString(1));

			mcall.moveToNext();

		}

		// A new adapter is built on every call, replacing the previous list contents.
		list_last_call.setAdapter(new CustomBaseAdapter(this, myCall));

	}

	/**
	 * Impostare il numero selezionato come "Nominativo chiamato"
	 * 
	 * layout è il layout che contiene il numero che si vuole impostare come
	 * "Nominativo chiamato"
	 * 
	 */
	private void pickContactFromListLastCall(final LinearLayout layout) {
		String name, num;

		// The row's first child holds the text views read below.
		final LinearLayout holder = (LinearLayout) layout.getChildAt(0);

		// nel layout la prima casella contiene il nome, la seconda il numero
		name = ((TextView) holder.getChildAt(0)).getText().toString();

		// The pattern accepts an optional leading plus followed by any number of digits, and
		// matches() needs the whole string to fit. For example, +12345 and 12345 match, while
		// 123-45 and Home do not. An empty string also matches, because the digits are optional.
		final Pattern p = Pattern.compile("\\+?\\d*");
		final Matcher m1 = p.matcher(name);

		Intent intent;
		if (m1.matches()) { // se il nome contiene un numero, non ci sono
			// informazioni contatto
			intent = new Intent();
			intent.putExtra("contact_name_selected", "");
			intent.putExtra("selected_num", name);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// preleviamo il numero e controlliamo se è in formato corretto
			num = ((TextView) holder.getChildAt(1)).getText().toString();

			// A row named Home with number 12345 returns both values. With number 123-45 it
			// returns an empty name and Home as the selected number.
			final Matcher m2 = p.matcher(num);

			intent = new Intent();
			if (m2.matches()) {
				intent.putExtra("contact_name_selected", name);
				intent.putExtra("selected_num", num);
			} else {
				intent.putExtra("contact_name_selected", "");
				intent.putExtra("selected_num", name);
			}
			// Every path finishes with RESULT_OK, so the caller always receives both extras,
			// though either may be empty.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		pickContactFromListLastCall((LinearLayout) view);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Only the two row menu items are handled here; any other item id goes straight to the
		// superclass.
		AdapterView.AdapterContextMenuInfo info = null;
		Call call;
		switch (item.getItemId()) {
		case R.id.save_a_contact:
			try {
				// The menu info is cast to the adapter form to find the long-pressed row. If it is
				// some other kind, false is returned and nothing happens.
				info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			} catch (final ClassCastException e) {
				return false;
			}
			call = (Call) list_last_call.getItemAtPosition(info.position);
			save_a_contact(call);
			break;
		case R.id.delete_single_register:

			try {
				info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			} catch (final ClassCastException e) {
				return false;
			}
			call = (Call) list_last_call.getItemAtPosition(info.position);
			// The row is removed from the database and the list is rebuilt, so the deleted entry
			// disappears at once.
			db.DeleteCall(call.getId());
			showLastCall();

			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected void onResume() {
		// super.onResume runs first, then the history is reloaded, so rows added or deleted while
		// the screen was away are shown.
		super.onResume();
		if (isNormalUser()) {
			Tracker t = TalnovexTraker.getTracker(this);
			t.setScreenName("History");
			t.send(new HitBuilders.ScreenViewBuilder()
					.build());

		}
		showLastCall();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Clearing the menu and returning true keeps the options menu empty on this screen.
		menu.clear();
		return true;
	}

	@Override
	public void onClick(final View v) {

	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {

	}


}
