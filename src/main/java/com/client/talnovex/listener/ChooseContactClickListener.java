/*
 * Handles taps on the contact-choosing screen: some buttons open other activities, some only hide
 * the soft keyboard, and the call button validates the number before calling. Before calling,
 * is_special_num looks the typed number up among stored businesses and records the match in a
 * shared field. show_aler_service_in_list and its dialog buttons then read that field and may pass
 * the business to lunchBusinessesActivity. So the lookup must run before the dialog is built.
 * Every action goes through the Choose_contact_superclass activity held since construction.
 */
package com.client.talnovex.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.client.talnovex.Choose_contact_superclass;
import com.client.talnovex.CreditNew;
import com.client.talnovex.CreditOld;
import com.client.talnovex.ListLastCallNew;
import com.client.talnovex.ListLastCallOld;
import com.client.talnovex.Modelli;
import com.client.talnovex.R;
import com.client.talnovex.ServiceNew;
import com.client.talnovex.TelecomFieldSuperclass;
import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.businesses.Business;
import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.connection.ConnectionDetector;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ChooseContactClickListener implements View.OnClickListener {
	/**
	 * Written by is_special_num on a match and read later by the dialog and its button callbacks;
	 * a search with no match leaves the value from any earlier match in place.
	 */
	private Business businesses_call_from_home;
	private Choose_contact_superclass choose_contact_superclass;
	private boolean grant_permission;


	public ChooseContactClickListener(
			Choose_contact_superclass choose_contact_superclass) {
		super();
		this.choose_contact_superclass = choose_contact_superclass;

	}
	/**
	 * Compares the selected number with each business from getBusinessesArrayList(true), ignoring
	 * case and requiring the whole string to match. The first match is stored and ends the loop;
	 * returning false leaves the field untouched.
	 */
	private boolean	is_special_num() 
	{
		BusinessesDbManager businesses_db_manager = new BusinessesDbManager(choose_contact_superclass);
		String num_to_call = choose_contact_superclass.getSelectedNum().getText().toString();
		ArrayList<Business> ab =  businesses_db_manager.getBusinessesArrayList(true);
		for (int i = 0; i<ab.size(); i++) {
			Business businsess_tmp = ab.get(i);
			if (businsess_tmp.getPhone_number().equalsIgnoreCase(num_to_call)) {
				businesses_call_from_home = businsess_tmp;
								
				return true;

			}
		}
		return false;
	}
	/**
	 * Serialises the business to JSON with Gson under class_obj and adds the caller's
	 * Class.toString() text, which starts with "class " followed by the full class name, under
	 * classFrom before starting TelecomFieldSuperclass.
	 */
	private void lunchBusinessesActivity(Business businesses_call_from_home) 
	{
		final Gson gson = new Gson();
		Intent intent = new Intent(choose_contact_superclass,TelecomFieldSuperclass.class);
		String class_obj_string = gson.toJson(businesses_call_from_home);
		Bundle b = new Bundle();
		b.putString("class_obj",class_obj_string);
		b.putString("classFrom",choose_contact_superclass.getClass().toString());
		intent.putExtras(b);
		choose_contact_superclass.startActivity(intent);
	}
	/**
	 * Reads a per-number flag from shared preferences under the key permission followed by the
	 * business phone number. When the flag is false the dialog also shows the message and an agree
	 * button; when it is true the dialog shows only the title and a go button. Either positive
	 * button stores true under the same key and opens the business screen, while cancel only
	 * closes the dialog.
	 */
	private void show_aler_service_in_list() 
	{

		grant_permission = false;
		String message = choose_contact_superclass.getString(R.string.startcall_service_free_number);
		String title = choose_contact_superclass.getString(R.string.agree);
		grant_permission = choose_contact_superclass.readABooleanStringSharedPreferences("permission"+ businesses_call_from_home.getPhone_number()) ;

		if (grant_permission == false)
		{
			message = choose_contact_superclass.getString(R.string.startcall_service_free_number);
			new  AlertDialog.Builder(choose_contact_superclass )
			.setMessage(message)
			.setTitle(choose_contact_superclass.getString(R.string.startcall_service_free_number))
			.setPositiveButton(title, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 

					choose_contact_superclass.writeABooleanSharedPreferences("permission"+businesses_call_from_home.getPhone_number(), true);
					grant_permission = true;
					lunchBusinessesActivity( businesses_call_from_home);

				}
			})
			.setNegativeButton(choose_contact_superclass.getString(R.string.cancel), null)
			.show();
		}
		else
		{
			title = choose_contact_superclass.getString(R.string.go);
			new  AlertDialog.Builder(choose_contact_superclass )
			.setTitle(choose_contact_superclass.getString(R.string.startcall_service_free_number))
			.setPositiveButton(title, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 

					choose_contact_superclass.writeABooleanSharedPreferences("permission"+businesses_call_from_home.getPhone_number(), true);
					grant_permission = true;
					lunchBusinessesActivity( businesses_call_from_home);

				}
			})
			.setNegativeButton(choose_contact_superclass.getString(R.string.cancel), null)
			.show();
		}




	}

	/**
	 * Dispatches on the tapped view's id; an id that has no case here reaches default and does
	 * nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_credit_in_home:
			Intent intent1 = null;
			// Chooses the newer or older credit screen by API level, with HONEYCOMB as the
			// dividing version; the last-call case below uses the same split.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				intent1 = new Intent(choose_contact_superclass,
						CreditNew.class);
			} else
				intent1 = new Intent(choose_contact_superclass,
						CreditOld.class);

			choose_contact_superclass.startActivity(intent1);
			break;
		case R.id.Button_Rubrica:
			Tracker tracker = TalnovexTraker.getTracker(choose_contact_superclass);
			// Only normal users send an analytics screen hit; the contact picker opens for every
			// user.
			if (choose_contact_superclass.isNormalUser() == true)
			{

				tracker.setScreenName("Address book");
				tracker.send(new HitBuilders.AppViewBuilder()
				.build());
			}
			// Opens the system contact picker. The result returns to the activity's
			// onActivityResult with request code 1, in the same way that last calls return with 5
			// and models with 2, so those codes must stay in step with the activity.
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			choose_contact_superclass.startActivityForResult(intent, 1);
			break;
		case R.id.Button_Numeri_Utili:


			Intent intent3 = new Intent(choose_contact_superclass,
					ServiceNew.class);

			choose_contact_superclass.startActivity(intent3);
			break;
		case R.id.Button_Last_Call:
			Intent intent2 = null;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				intent2 = new Intent(choose_contact_superclass,
						ListLastCallNew.class);
			} else
				intent2 = new Intent(choose_contact_superclass,
						ListLastCallOld.class);

			choose_contact_superclass.startActivityForResult(intent2, 5);
			break;
		case R.id.Button_model:
			Intent newFastIntent = new Intent(choose_contact_superclass,
					Modelli.class);
			choose_contact_superclass.startActivityForResult(newFastIntent, 2);
			break;
		case R.id.Button_call_chose_conctact:
			// The checks run in this order: an empty number shows a toast, no connection shows the
			// network message, a number found among businesses opens the dialog, and only
			// otherwise does start_call run.
			if (!choose_contact_superclass.getSelectedNum().getText().toString()
					.equalsIgnoreCase("")) {
				ConnectionDetector cd = ConnectionDetector
						.getInstance(choose_contact_superclass
								.getApplicationContext());
				if (cd.isConnectingToInternet()) {
					if (is_special_num() == true )
					{
						show_aler_service_in_list();
					}
					else
					{
						choose_contact_superclass.start_call();
					}
				} else {
					choose_contact_superclass.showMessageNoNetwork();
				}
			} else {

				Toast.makeText(
						choose_contact_superclass,
						choose_contact_superclass
						.getString(R.string.message_no_number),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ButtonVoiceMode:
			hideKeybord(view);
			choose_contact_superclass.SwitchToVoiceMode();
			break;
		case R.id.ButtonTextMode:
			hideKeybord(view);
			choose_contact_superclass.SwitchToTextMode();
			break;
		// Taps on these container views only dismiss the soft keyboard.
		case R.id.ChooseMainScroll:
			hideKeybord(view);
			break;
		case R.id.ChooseContactMain:
			hideKeybord(view);
			break;
		case R.id.ChooseContactLinearCall:
			hideKeybord(view);
			break;
		case R.id.BottomCallRelativeLayout:
			hideKeybord(view);
			break;
		default:
			break;
		}
	}
	/**
	 * Hides the keyboard using the tapped view's window token; the flag 0 asks for no special hide
	 * behaviour.
	 */
	private void hideKeybord(View view){
		InputMethodManager imm = (InputMethodManager)choose_contact_superclass.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
