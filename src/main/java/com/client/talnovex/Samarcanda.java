/*
 * Collects a taxi booking (name, surname, pickup address and time) and hands it to SamarcandaCall
 * as a message. Name and surname are restored from shared preferences and saved back on each call.
 * The time starts at the current clock and is changed through a 24-hour TimePickerDialog. The
 * address can be filled from, or saved to, the SamarcandaListPosition list. Pressing call builds
 * the message and bundle, fills SamarcandaPad with the same fields, starts the call activity and
 * closes this one.
 */
package com.client.talnovex;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.client.talnovex.ivr.leaf_activity.SamarcandaCall;
import com.client.talnovex.ivr.leaf_activity.SamarcandaListPosition;
import com.client.talnovex.ivr.leaf_activity.SamarcandaListPositionMangaer;
import com.client.talnovex.ivr.leaf_activity.SamarcandaPad;

import java.util.Calendar;

public class Samarcanda extends TalnovexBaseActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, View.OnFocusChangeListener{

	private EditText time;
	private EditText address;
	private EditText name;
	private EditText surname;
	private Calendar cal;
	private ImageButton btn_start_call;
	private TimePickerDialog timePicker;
	private TextView save_list_position;
	private TextView list_position;
	private ImageView map_button;
	SamarcandaListPositionMangaer list;
	private static final String SAMARCANDA_NAME = "samarcanda_name";
	private static final String SAMARCANDA_SURNAME = "samarcanda_surname";
 	
 	/**
 	 * Request codes for onActivityResult; only REQUEST_PLACE_FROM_H brings back data that is used.
 	 */
 	private int REQUEST_PLACE_PICKER = 100;
 	private int REQUEST_PLACE_FROM_H = 101;
 	
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.business_samarcanda_main);
		
		time = (EditText) findViewById(R.id.txt_sm_hr);
		save_list_position = (TextView) findViewById(R.id.txt_id_save_place);
		cal = Calendar.getInstance();
    	// cal is read once here and onTimeSet never updates it, so the picker always opens at the
    	// time this screen was created, not at the last chosen one.
    	time.setText(this.setFormattedTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))); // start with the current time

		address = (EditText) findViewById(R.id.txt_sm_add);
		name = (EditText) findViewById(R.id.custom_field_name);
		// Empty when nothing was saved yet; startCall writes both values back on every call.
		name.setText(readAStringStringSharedPreferences(SAMARCANDA_NAME, ""));
		surname = (EditText) findViewById(R.id.custom_field_surname);
		surname.setText(readAStringStringSharedPreferences(SAMARCANDA_SURNAME, ""));
		map_button = (ImageView) findViewById(R.id.btn_sm_map);
		btn_start_call = (ImageButton) findViewById(R.id.Button_custom_call);
		map_button.setOnClickListener(this);
		list_position = (TextView) findViewById(R.id.txt_id_load_place);
		btn_start_call.setOnClickListener(this);
		save_list_position.setOnClickListener(this);
		 list_position.setOnClickListener(this);
		 time.setOnFocusChangeListener(this);
		 time.setOnClickListener(this);
       
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PLACE_PICKER) {
			
		}else if (requestCode == REQUEST_PLACE_FROM_H && resultCode == Activity.RESULT_OK && data != null){
			address.setText(data.getStringExtra("POSITION"));
			
		}
		
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_custom_call:{
			this.startCall();
		}break;
		case R.id.txt_id_load_place:{
				startActivityForResult(new Intent(this, SamarcandaListPosition.class), REQUEST_PLACE_FROM_H);
		}break;
		case R.id.txt_id_save_place:{
			// A new manager is made per save, and the address is stored as typed, even when empty.
			this.list = new SamarcandaListPositionMangaer(this);
			list.add(address.getText().toString());
			Toast.makeText(this, "Posizinoe salvata nei miei luoghi", Toast.LENGTH_SHORT).show();
			break;
		}
		// No break here: control falls into the default case, which only breaks.
		case R.id.txt_sm_hr:
			this.timePicker = new TimePickerDialog(this, this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
			timePicker.show();
			
		default:break;
		}
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		menu.clear();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		int id = item.getItemId();

		switch (id) {
		// Id 0 relaunches this screen by finishing it and restarting its own intent.
		case 0:{
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}break;
		case 1:{
			Choose_contact_superclass.finischThisActivity();
			logOutAndRevokeAccess();
		}break;
         
		}

		return false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
    	time.setText(this.setFormattedTime(hourOfDay, minute));
		
	}
	
	/**
	 * Pads hour and minute to two digits: (9, 5) gives "09:05", and (14, 30) gives "14:30".
	 */
	private String setFormattedTime(int h, int m){

    	String s_min;
    	String s_hour;
    	String s;
    	
    	String min = "" + m;
    	String hour = "" + h;
    	

    	if (h < 10){
    		s_hour = "0" + h;
    		
    	}else{
    		s_hour = hour;
    	}
    	
    	if (m < 10){
    		s_min = "0" + m;
    	}else{
    		s_min = min;
    	}

    	return (s = s_hour + ":" + s_min);
	}

	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.txt_sm_hr:
			// Opening on focus as well catches the first tap, which in touch mode only moves focus
			// to the field and fires no click.
			if (hasFocus) {
				this.timePicker = new TimePickerDialog(this, this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
				timePicker.show();
			}
			
			break;

		default:break;
		}
	}
	
	
	private void startCall() {
		// The message puts the surname first; the same "surname name" order goes to SamarcandaPad.
		final String text_message = "Salve sono " + this.surname.getText().toString() + " " +this.name.getText().toString() +
				". Vorrei prenotare un taxi in: " + address.getText().toString() +
				". Alle ore: " + time.getText().toString();
		
		// Saved before leaving so the next visit pre-fills the fields.
		writeAStringSharedPreferences(SAMARCANDA_NAME, this.name.getText().toString());
		writeAStringSharedPreferences(SAMARCANDA_SURNAME, this.surname.getText().toString());
		
		Intent t = null;
		
		if (Build.VERSION.SDK_INT >= 11){
			t = new Intent(this, SamarcandaCall.class);
		}else{
			t = new Intent(this, SamarcandaCall.class);
		}
		
		Bundle bundle = new Bundle();
		// Cookie and phone number come from shared preferences; an unset key puts an empty string
		// into the bundle.
		String cookie = this.readAStringStringSharedPreferences("COOKIE", "");
		String tel = this.readAStringStringSharedPreferences("pref_user_bnl_number", "");
		
		SamarcandaPad.getInstance().setFields(surname.getText().toString() + " " + name.getText().toString(), address.getText().toString(), time.getText().toString());
		bundle.putString("contact_number", tel);
		bundle.putString("contact_displayed", "SAMARCANDA");
		bundle.putString("contact_name", "SAMARCANDA");
		bundle.putString("message", text_message);
	    bundle.putString("cookie", cookie);
	    
	    
	    t.putExtras(bundle);
	    // Finishing after the start removes this form from the back stack.
	    startActivity(t);
	    finish();
	    
	}
	
}
