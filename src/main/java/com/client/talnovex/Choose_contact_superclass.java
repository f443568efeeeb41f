/*
 * Lets the user pick who to call and what first message to send, then starts the call screen.
 * onCreate loads the encrypted preferences, builds the views and hands every click, text, focus,
 * long-click and touch event to listener objects that call back into this activity. The phone
 * book, saved models, services, last-call and call screens answer through onActivityResult, which
 * fills the number and message fields. start_call reads those fields, the text-or-voice mode and
 * the correct_prefix flag, records the call in the local database and opens ChiamataNew. A static
 * instance and a static DatabaseHelper let other classes reach the running activity.
 */
package com.client.talnovex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.audio.Streaming;
import com.client.talnovex.audio.WebClientStreamingAudio;
import com.client.talnovex.connection.ConnectionDetector;
import com.client.talnovex.country_util.CountryUserManager;
import com.client.talnovex.json.Credit;
import com.client.talnovex.listener.ChooseContactClickListener;
import com.client.talnovex.listener.ChooseContactEditTextOnlyTextWatcher;
import com.client.talnovex.listener.ChooseContactOnFocusChangeListener;
import com.client.talnovex.listener.ChooseContactOnLongClickListener;
import com.client.talnovex.listener.ChooseContactOnTouchListener;
import com.client.talnovex.listener.ChooseContactTextWatcher;
import com.client.talnovex.logger.Logger;
import com.client.talnovex.logger.MyLog;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.user_data.LoggedUserDataShManager;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.InviteAFriendData;
import com.client.talnovex.util.ListModelli;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.client.talnovex.util.Utilities;
import com.client.talnovex.widget.SpinnerCountryAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnItemSelectedListener so the country spinner reports each chosen position back here,
 * where it is kept for the next onResume.
 */
public class Choose_contact_superclass extends TalnovexBaseActivity implements AdapterView.OnItemSelectedListener{

	// button handler
	protected RelativeLayout ToggleFristMessageRelativeLauot;
	protected Button btn_access_text_mode,btn_access_voice_mode,btn_record_voice;
	protected ImageButton btn_access_contact,btn_access_service,btn_access_history;
   
	private RelativeLayout bottomCallRelativeLayout;

	private LinearLayout badge_layout;
	private BadgeView badge5;

	// edit text
	protected EditText selected_num,edit_message;
	
	protected ListView modeList;
	protected String cookie;

	protected ImageView btn_access_emergency;
	protected ImageButton btn_access_call,btn_models;
	protected TextView credit_button,feedbackTextVoice;

	/**
	 * Static, so getDatabaseHelper works without a reference to the activity; each onCreate
	 * replaces it with a helper built on the newest instance.
	 */
	protected static DatabaseHelper db;

	public enum ModeState {TEXT , VOICE};
	/**
	 * Chooses what start_call sends: TEXT needs a non-empty message, VOICE sends the VOICE flag
	 * and never blocks on an empty message.
	 */
	private ModeState firstMessageMode;
	private boolean setting_by_contact;

	Streaming streaming;

	protected String contact_name_selected,contact_num_selected;

	private Bundle bundleObj_tosend;

	// message type
	protected String message_type;

	private SharedPreferences preferences;

	/**
	 * Static, so the chosen model index is shared by every instance; onActivityResult sets it from
	 * the "indexfm" extra, defaulting to 0.
	 */
	protected static int index_of_first_message;
	/**
	 * Pick intent codes
	 */

	public final int PICK_MODEL_MESSAGE = 2;
	/**
	 * These request codes match the literal cases in onActivityResult: 1 phone book, 2 message
	 * model, 3 services, 4 call screen, 5 last calls.
	 */
	public final int PICK_CONTACT = 1;
	public final int START_CALL = 4;
	public final int PICK_SERVICES = 3;
	public final int PICK_FROM_LAST_CALL = 5;

	// bool that checks if starting mode is call mode 
	private boolean starting_mode_call;

	/**
	 * Starts true; SetCountryNotSupported clears it and start_call then does nothing at all, not
	 * even showing a toast.
	 */
	private boolean correct_prefix = true;

	/**
	 * Set by the long-click listener; setFeedbackOnClick shows its toast only while this is false.
	 */
	private boolean after_long_click = false;
	private WebClientStreamingAudio webSocket;
	
	protected String photo_path;
	
	private ChooseContactClickListener chooseContactClickListener;
	private ChooseContactTextWatcher chooseContactTextWatcher;
	private ChooseContactEditTextOnlyTextWatcher chooseContactEditTextOnlyTextWatcher;
	private ChooseContactOnFocusChangeListener chooseContactOnFocusChangeListener;
	private ChooseContactOnLongClickListener chooseContactOnLongClickListener;
	private ChooseContactOnTouchListener chooseContactOnTouchListener;
	
	private RelativeLayout MainRelativeLayout,chooseMainScroll,ChooseContactLinearCall;

	/**
	 * Spinner set Prefix 
	 */
	private int selected_prefix_country = -1;
	protected Spinner countrySpinner;

	private int REQUEST_PLACE_PICKER = 100;

	/**
	 * Static instance of class
	 */
	private static Choose_contact_superclass instance;
	private Intent explicitIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_contact_main);
		// Every preference in this class ("firstrun", "start_call", "chekFirstMessageDefault",
		// "COOKIE") is read from and written to this encrypted store.
		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();

		// Needs preferences, so it must stay after the line above.
		showTutorial();

		MyLog.printLog(getClass().getName(), "on start");

		// Kept for finischThisActivity, which finishes whichever instance was created most
		// recently.
		instance = this;

		// When the stored country accuracy is 0, CountryListConfirm opens on top of this activity
		// so the user can confirm the country.
		checkCountryAccuracy();

		
		badge_layout = (LinearLayout) findViewById(R.id.layout_service);

		ToggleFristMessageRelativeLauot  = (RelativeLayout) findViewById(R.id.Toggle_first_message_layout);  
		MainRelativeLayout = (RelativeLayout) findViewById(R.id.ChooseContactMain);
		chooseMainScroll = (RelativeLayout) findViewById(R.id.ChooseMainScroll);
		
		bottomCallRelativeLayout = (RelativeLayout) findViewById(R.id.BottomCallRelativeLayout);
		ChooseContactLinearCall = (RelativeLayout) findViewById(R.id.ChooseContactLinearCall);
		
		selected_num = (EditText) findViewById(R.id.scegli_contatto_edit);
		contact_name_selected = "";
		contact_num_selected = "";

		// db handler
		db = new DatabaseHelper(this);

		// Each listener gets this activity and calls its public methods, such as start_call or
		// SwitchToVoiceMode, from the events wired below.
		chooseContactClickListener = new ChooseContactClickListener(this);
		chooseContactTextWatcher = new ChooseContactTextWatcher(this);
		chooseContactOnLongClickListener = new ChooseContactOnLongClickListener(this);
		chooseContactOnTouchListener = new ChooseContactOnTouchListener(this);
		chooseContactEditTextOnlyTextWatcher = new ChooseContactEditTextOnlyTextWatcher(this);
		chooseContactOnFocusChangeListener = new ChooseContactOnFocusChangeListener(this);
		
		//All clicks events 
		btn_access_contact = (ImageButton) findViewById(R.id.Button_Rubrica);
		btn_access_service = (ImageButton) findViewById(R.id.Button_Numeri_Utili);
		btn_access_history= (ImageButton) findViewById(R.id.Button_Last_Call);
		
		btn_access_text_mode = (Button) findViewById(R.id.ButtonTextMode);
		btn_access_voice_mode = (Button) findViewById(R.id.ButtonVoiceMode);
		btn_access_call = (ImageButton) findViewById(R.id.Button_call_chose_conctact);
		btn_access_emergency = (ImageView) findViewById(R.id.Button_emergency);

		credit_button = (TextView) findViewById(R.id.id_credit_in_home);

		bottomCallRelativeLayout.setOnClickListener(chooseContactClickListener);
		ChooseContactLinearCall.setOnClickListener(chooseContactClickListener);
		btn_access_contact.setOnClickListener(chooseContactClickListener);
		btn_access_history.setOnClickListener(chooseContactClickListener);
		btn_access_service.setOnClickListener(chooseContactClickListener);
		btn_access_text_mode.setOnClickListener(chooseContactClickListener);
		btn_access_voice_mode.setOnClickListener(chooseContactClickListener);
		btn_access_emergency.setOnClickListener(chooseContactClickListener);
		credit_button.setOnClickListener(chooseContactClickListener);

		// Shows the last credit text that showMin saved under "CREDIT_AV", or "20min" if none was
		// saved yet.
		credit_button.setText(readAStringStringSharedPreferences(
				"CREDIT_AV", "20min"));

		btn_access_call.setOnClickListener(chooseContactClickListener);

		/* EVENT FOR CHANGE PREFIX */
		selected_num.addTextChangedListener(chooseContactTextWatcher);
		selected_num.setOnFocusChangeListener(chooseContactOnFocusChangeListener);

		MainRelativeLayout.setOnClickListener(chooseContactClickListener);
		chooseMainScroll.setOnClickListener(chooseContactClickListener);

		// set font
		btn_access_voice_mode.setTypeface(tf);
		btn_access_text_mode.setTypeface(tf);

		// Only fills the spinner here; the selection and its listener are applied in
		// initCountrySpinner on each resume.
		buildCountrySpinner();

		// initialization of text method for first message.
		firstMessageMode = ModeState.TEXT;

		setting_by_contact = false;
		contact_num_selected = "";
		// Must run after the mode buttons are found above, because it sets their backgrounds.
		InitMessageTexArea();       

		// The cookie comes from the launching intent; start_call_new later replaces it with the
		// one stored under "COOKIE".
		get_bundleObj();
		
		//Test InviteAFriend manager
		Log.d("TEST","E: "+InviteAFriendData.getInstance().toString());
		// Opens ChooseContactRestyle on top of this activity at the end of every onCreate.
		Intent inent = new Intent(this,ChooseContactRestyle.class);
		startActivity(inent);
	}


	private void showTutorial() {

		// "firstrun" defaults to true and is set to false and committed before the dialog opens,
		// so the tutorial appears only on the first launch.
		if(preferences.getBoolean("firstrun", true)) {
			preferences.edit().putBoolean("firstrun", false).commit();
			custom_dialog();
		}
	}


	private void custom_dialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.tutorial);
		ImageView ButtonOK = (ImageView) dialog.findViewById(R.id.imageClose);
		dialog.setCancelable(true);
		dialog.show();

		ButtonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	private void checkCountryAccuracy() {

		// An accuracy of 0 is the only value that opens the confirmation screen; any other value
		// leaves the flow unchanged.
		int accuracy = CountryUserManager.getCountryAccuracy(this);
		Log.d("test","accuracy "+accuracy);
		if(accuracy==0) {
			Intent i = new Intent(this,CountryListConfirm.class);
			startActivity(i);
		}		
	}
	


	/**
	 * Finishes the current instance of this activity.
	 */
	public static void finischThisActivity() {

		// Throws if no instance was ever created, since instance is assigned only in onCreate.
		instance.finish();
	}

	/**
	 * Set spinner with all country contained in resources array.
	 */	
	private void buildCountrySpinner() {

		// The adapter shows one row per entry of the country_cod array; SPINNER_COUNTRY_POSITION
		// maps a country to its row in this list.
		String [] tmp_list_country = getResources().getStringArray(R.array.country_cod);

		countrySpinner = (Spinner) findViewById(R.id.spinner_country);		 
		countrySpinner.setAdapter(new SpinnerCountryAdapter(this ,R.layout.country_spinner,tmp_list_country ));
	}

	/**
	 * Init spinner method and check what is the user country.
	 */
	private void initCountrySpinner() {

		// selected_prefix_country is -1 until the user or setSpinnerTo picks a row, so the user's
		// country is preselected only the first time; later resumes restore the last choice.
		if(selected_prefix_country ==-1 && countrySpinner!=null && getCountryUser()!=null) {

			String countryUser = getCountryUser();
			
			Log.d("PREFIX","User country: "+countryUser);
			Log.d("PREFIX","item: "+String.valueOf(CommonUtilities.SPINNER_COUNTRY_POSITION.get(countryUser)));
			countrySpinner.setSelection(CommonUtilities.SPINNER_COUNTRY_POSITION.get(countryUser).intValue());

		} else {
			countrySpinner.setSelection(selected_prefix_country);
		}
		// The listener is attached after the selection is set, and onItemSelected keeps
		// selected_prefix_country up to date from then on.
		countrySpinner.setOnItemSelectedListener(this);
	}

	
	/**
	 * Set the default country
	 */
	public void setDefaultCountry() {
		
		String countryUser = getCountryUser();
		Log.d("PREFIX","User country: "+countryUser);
		Log.d("PREFIX","item: "+String.valueOf(CommonUtilities.SPINNER_COUNTRY_POSITION.get(countryUser)));
		// Looks up the row for the user's country, e.g. a country mapped to 5 selects the sixth
		// entry of country_cod.
		countrySpinner.setSelection(CommonUtilities.SPINNER_COUNTRY_POSITION.get(countryUser).intValue());
	}

	@Override
	protected void onPause() {
		super.onPause();

	}


	@Override
	public void onBackPressed() {

		/**
		 * set parameter to true to say that the connection have to be 
		 * re-executed.
		 */
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(getString(R.string.quit_message))
		.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Utilities.DO_CONNECTION = true;
				// Setting DO_CONNECTION before the default back action asks for the connection to
				// be set up again; choosing "no" only closes the dialog.
				Choose_contact_superclass.super.onBackPressed();

			}

		}).setNegativeButton(getResources().getString(R.string.no), null)
		.show();
	}

	@Override
	protected void onResume() {
		Log.d("webocket","ON_RESUME");
		super.onResume();

		// Runs first so a pending log is sent each time the screen returns.
		send_custom_log();
		if(isNormalUser()) {
			Tracker tracker = TalnovexTraker.getTracker(this);
			tracker.setScreenName("Start a call");
		    tracker.send(new HitBuilders.AppViewBuilder().build());
		}

		// The service badge stays visible only while "show_service_badge" is true.
		boolean show = readABooleanStringSharedPreferences(
				"show_service_badge");

		if(!show)
			hideBadge();
		// Restores the country row before the number is cleared and the activity finishes.
		initCountrySpinner();		
		contact_num_selected = "";
		preferences.edit().putBoolean("start_call",true).commit();
		// Marks "start_call" as true in the preferences and then closes this activity, so each
		// resume ends by finishing it.
		finish();
	}


	private void send_custom_log() {
		// Sends only when a connection is available and "LOG_CAT" holds a non-empty value;
		// otherwise the log waits for a later resume.
		if(ConnectionDetector.getInstance(this).isConnectingToInternet()) {

			Log.d("dcall",readAStringStringSharedPreferences(
					"LOG_CAT", ""));

			if(!readAStringStringSharedPreferences(
					"LOG_CAT", "").equalsIgnoreCase("")) {
				Log.d("dcall","ENTROI IN IF");
				Logger.getInstace().sendLog(this);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each case handles one request code listed in the fields; results with other codes are
		// ignored.
		switch (requestCode) {


		/**
		 * Choosing contact by phone book
		 */
		case 1:


			if (resultCode == Activity.RESULT_OK) {
				// Get the URI that points to the selected contact
				Uri contactUri = data.getData();

				List<String> number_list = new ArrayList<String>();

				ContentResolver cr = getContentResolver();
				// The picked contact URI yields one row whose _ID selects every phone row of that
				// contact in the query below.
				Cursor c =  cr.query(contactUri, null, null, null, null);

				if (c.moveToFirst()) {

					String id =c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

					Cursor pCur = cr.query( 
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
							null,  
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = "+id, 
							null, 
							null); 

					// Collects each phone number of the contact; the display name is overwritten
					// on each row, so the last row's name is kept.
					while (pCur.moveToNext()) { 

						String phone = pCur.getString(
								pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 
						contact_name_selected = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

						// Whitespace is removed, e.g. "+39 333 123 4567" becomes "+393331234567".
						phone = phone.replaceAll("\\s","");

						number_list.add(phone);
						int type = pCur.getInt(
								pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

					}
					pCur.close();

				}
				// Set even when the contact has no number, and start_call clears it again.
				setting_by_contact = true;
				c.close();
				// Two or more numbers open a list dialog; the number is set only when the user
				// taps one, and dismissing the dialog leaves the fields unchanged.
				if(number_list.size()>1) {	
					final Dialog dialog;

					// Define a dialog window
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.choose_multi_contact));
					modeList = new ListView(this);
					ArrayAdapter<String> modeAdapter = 
							new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
									android.R.id.text1, number_list);
					modeList.setAdapter(modeAdapter);
					builder.setView(modeList);	
					dialog = builder.create();			
					dialog.show();					
					modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// Both the visible field and contact_num_selected get the tapped
							// number, because start_call prefers contact_num_selected over the
							// field.
							selected_num.setText((String) modeList.getItemAtPosition(position));
							contact_num_selected = (String) modeList.getItemAtPosition(position);
							dialog.dismiss();
						}
					});

				} else {
					// Exactly one number fills the field at once; an empty list only shows a
					// toast.
					if(!number_list.isEmpty()) {
						selected_num.setText(number_list.get(0));
						contact_num_selected = number_list.get(0);
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.choose_no_number), Toast.LENGTH_SHORT).show();
					}
				}
			}


			break;


		case 2:
			if (resultCode == Activity.RESULT_OK) {



				edit_message.setText("");
				// The raw "model" text is shown first and then replaced below by the model built
				// from the index and the user's name.
				edit_message.setText(data.getStringExtra("model"));
				index_of_first_message =data.getIntExtra("indexfm", 0);

				LoggedUserData dataUser = LoggedUserDataShManager.loadLoggeUserDataFromSh(this);

				String name = dataUser.getName()+" "+dataUser.getSurname();

				// The name passed is name plus a space plus surname from the stored user data,
				// e.g. "Anna" and "Rossi" give "Anna Rossi".
				edit_message.setText(ListModelli.getModel(index_of_first_message, name));
			}
			break;

		case 3:
			if (resultCode == Activity.RESULT_OK) {

				// Only the visible field is filled; contact_num_selected is not changed here.
				selected_num.setText(data.getStringExtra("service_number"));
				contact_name_selected = data.getStringExtra("service_name");
			}
			break;

		case 4:
			// Runs only when the call screen returns result 0; in text mode the number is cleared,
			// then a returned "number" extra refills it, and with no data the message is cleared.
			if(resultCode == 0){
				if(firstMessageMode == ModeState.TEXT ){					
					selected_num.setText("");
				}
				if(data!=null){
					selected_num.setText(data.getStringExtra("number"));
				}else{
					if(edit_message!=null){
						edit_message.setText("");
					}
				}                
			}


			break;
		case 5:

			if (resultCode == Activity.RESULT_OK) {

				// The last-call screen returns both the name and the number to show.
				contact_name_selected = data.getStringExtra("contact_name_selected");
				selected_num.setText(data.getStringExtra("selected_num"));
			}

			break;
		}
	}

	private void InitMessageTexArea(){
		edit_message = (EditText) findViewById(R.id.edit_first_message);
		// Resets the message to the saved default, so switching back from voice mode drops any
		// text typed earlier.
		edit_message.setText(preferences.getString("chekFirstMessageDefault", ""));

		btn_models =  (ImageButton) findViewById(R.id.Button_model);
		btn_models.setOnClickListener(chooseContactClickListener);

		edit_message.addTextChangedListener(chooseContactEditTextOnlyTextWatcher);

		// The screen_type resource picks phone or tablet drawables; the text button gets the
		// orange highlight as the active mode.
		if(getString(R.string.screen_type).equalsIgnoreCase("phone")){
			btn_access_text_mode.setBackgroundResource(R.drawable.orange_text_mode);
			btn_access_voice_mode.setBackgroundResource(R.drawable.blu_voice_mode);
		}
		else{
			btn_access_text_mode.setBackgroundResource(R.drawable.tab7_orange_text_mode);
			btn_access_voice_mode.setBackgroundResource(R.drawable.tab7_blu_voice_mode);
		}
	}

	/**
	 * Function for registering a new call in local db
	 */
	private void reg_call(String num, String contact_name) {

		// Every started call is stored with type "standard", whether it came from a contact, a
		// service or a typed number.
		db.AddCall(num, contact_name,"standard");
	}

	/**
	 * Get the bundle received from intent. 
	 * This Bundle contains cookie
	 */	
	private void get_bundleObj() {

		Bundle tmpBundle = getIntent().getExtras();
		try {
			// If the extras or the "cookie" key are missing, the exception is caught and cookie
			// stays as it was.
			cookie = tmpBundle.get("cookie").toString();
		} catch(Exception e) {

			e.printStackTrace();

		}		
	}

	/** 
	 * Redirect user to login's activity
	 */
	private void repeatLogin(){

		if (Build.VERSION.SDK_INT >= 11){
			explicitIntent = new Intent(this ,LoginAbstract.class);
		} else{
			explicitIntent = new Intent(this ,LoginAbstract.class);
		}
		startActivity(explicitIntent);
		finish();
	}

	/**
	 * Build dialog that shows no credit info for user
	 */
	private void showDialogNoCredit() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_dialog_no_credit);
		dialog.setTitle(getString(R.string.credit_attention));

		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText(getString(R.string.credit_no_credit_message));
		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The cookie is appended as a query parameter so the opened page gets the user's
				// session.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC+"/?cookie="+cookie));
				startActivity(browserIntent);
			}
		});
		dialog.show();

	}

	/**
	 * DIalog that pop up when no service available
	 */
	private void showDialogServiceNotAvailable(){

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_dialog_no_credit);
		dialog.setTitle(getString(R.string.credit_attention));

		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText(getString(R.string.str_service_not_available));
		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();		
	}
	
	
	/**
	 * Dialog that shows an error for an invalid number
	 */
	private void showDialogInvalidNumber() {
		
		new AlertDialog.Builder(this)
		.setTitle("")
		.setMessage(getString(R.string.invalid_number))
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setIcon(R.drawable.action_about).show();
		
	}

	private void hideBadge() {

		// badge5 exists only after showBadge, so hiding before that does nothing.
		if(badge5!=null)
			badge5.hide();
	}

	private void showBadge(){

		// Attaches a "New" badge to the services layout with zero margin.
		badge5 = new BadgeView(this, badge_layout);
		badge5.setText("New");
		badge5.setBadgeMargin(0, 0);
		badge5.setBadgeBackgroundColor(Color.parseColor("#DA6A5E"));
		badge5.setTextSize(14);
		badge5.show();
	}

	public void start_call_new(String message , boolean starting_mode_call, String contact_name, String phone_number,String message_type, String photo_path){

		// set the starting mode
		this.starting_mode_call = starting_mode_call;
		// Only switches to VOICE; passing false keeps whatever mode is active.
		if (starting_mode_call)
			firstMessageMode = ModeState.VOICE;

		edit_message.setText(message);
		// set the name and number of the contact
		contact_name_selected = contact_name;
		contact_num_selected  = phone_number;
		// set the type of the message
		this.message_type     = message_type;
		this.photo_path		  = photo_path;
		Log.d("Message_Type", "Message Type in choose _ contact _ sueprclass: "+message_type);
		// Replaces the intent cookie with the stored one before the call starts.
		cookie	= preferences.getString("COOKIE", null);
		// Resets the country spinner to its first row.
		countrySpinner.setSelection(0);
		start_call();
	}
	
	/**
	 * Click start call method simulates press on button call in ChooseContact superclass.
	 */
	public void start_call() {

		boolean verifica_scrittura = false;

		// A text message counts only if it is non-empty; voice mode always passes, e.g. TEXT with
		// "" shows the avoid_start_call toast.
		if (firstMessageMode == ModeState.TEXT && !edit_message.getText().toString().equalsIgnoreCase(""))  	
			verifica_scrittura = true;
		if(firstMessageMode == ModeState.VOICE){
			verifica_scrittura = true;
		}	    	
		// With an unsupported prefix neither the call nor the toast happens.
		if(correct_prefix)
		{
			if(verifica_scrittura){
				explicitIntent = new Intent(this ,ChiamataNew.class);
				bundleObj_tosend = new Bundle();

				if(firstMessageMode == ModeState.VOICE) {
					bundleObj_tosend.putBoolean("VOICE", true);	                					
					bundleObj_tosend.putString("message", edit_message.getText().toString());                	
				}else{
					bundleObj_tosend.putString("message", edit_message.getText().toString());
				}
				bundleObj_tosend.putString("contact_name", contact_name_selected);
				bundleObj_tosend.putString("message_type", message_type);

				// A number picked from contacts wins over the typed field; the field is used only
				// when contact_num_selected is empty.
				String number = contact_num_selected.equalsIgnoreCase("") ?
						selected_num.getText().toString() : contact_num_selected ;

				// Spaces are stripped again here because the field may hold typed text.
				number = number.replaceAll("\\s", "");
				Log.d("PROVACHIAMATA","numero: "+number);
				bundleObj_tosend.putString("contact_number", number );

				// Falls back to the number when no name is known, so the call screen always has
				// something to display.
				if(contact_name_selected!=null && !contact_name_selected.equalsIgnoreCase("")){
					bundleObj_tosend.putString("contact_displayed", contact_name_selected);	                	
				} else {
					bundleObj_tosend.putString("contact_displayed", number);
				}                		
				bundleObj_tosend.putString("cookie", cookie);

				explicitIntent.putExtras(bundleObj_tosend);
				setting_by_contact = false;
				// The call is saved in the local database before the call screen opens.
				reg_call(number,contact_name_selected);
				// START_CALL makes the call screen's result arrive in case 4 of onActivityResult.
				startActivityForResult(explicitIntent,START_CALL);

			}
			else{	
				Toast.makeText(getApplicationContext(), getString(R.string.avoid_start_call), Toast.LENGTH_LONG).show();
			}
		}
	}


	public void SwitchToTextMode(){

		// Re-inflating only on a real change keeps the typed message when the text button is
		// pressed again.
		if(firstMessageMode != ModeState.TEXT){

			ToggleFristMessageRelativeLauot.removeAllViews();
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The new message area replaces all child views, so InitMessageTexArea must find
			// edit_message again in it.
			View inflatedLayout= inflater.inflate(R.layout.choose_contact_first_message_area, null, false);
			ToggleFristMessageRelativeLauot.addView(inflatedLayout);
			InitMessageTexArea();
			firstMessageMode = ModeState.TEXT; 

			changeColorButtonCall();
		}
	}

	public void SwitchToVoiceMode(){

		if(firstMessageMode != ModeState.VOICE){
			ToggleFristMessageRelativeLauot.removeAllViews();

			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflatedLayout= inflater.inflate(R.layout.choose_contact_first_voice_area, null, false);

			ToggleFristMessageRelativeLauot.addView(inflatedLayout);

			firstMessageMode = ModeState.VOICE;
			// text for voice mode (record button and feed back text)
			feedbackTextVoice = (TextView) findViewById(R.id.feedback_audio_textview);
			btn_record_voice = (Button) findViewById(R.id.Button_record_voice);

			btn_record_voice.setOnLongClickListener(chooseContactOnLongClickListener);
			btn_record_voice.setOnTouchListener(chooseContactOnTouchListener);
			btn_record_voice.setOnClickListener(chooseContactClickListener);

			// Mirrors InitMessageTexArea with the colors swapped, so the voice button shows as the
			// active mode.
			if(getString(R.string.screen_type).equalsIgnoreCase("phone")){
				btn_access_text_mode.setBackgroundResource(R.drawable.blu_text_mode);
				btn_access_voice_mode.setBackgroundResource(R.drawable.orange_voice_mode);
			}
			else{
				btn_access_text_mode.setBackgroundResource(R.drawable.tab7_blu_text_mode);
				btn_access_voice_mode.setBackgroundResource(R.drawable.tab7_orange_voice_mode);
			}

			changeColorButtonCall();
		}

	}

	public void showMessageNoNetwork(){
		ConnectionDetector.messageDialog(this,
				getString(R.string.attention),
				getString(R.string.error_no_connection));		
	}

	public void SetTexMessageColorOrange(){	
		// Works only after SwitchToVoiceMode has assigned feedbackTextVoice.
		feedbackTextVoice.setBackgroundColor(getResources().getColor(R.color.orange_op_talnovex));
	}

	public void SetTextMessageColorNormal(){
		feedbackTextVoice.setBackgroundColor(Color.TRANSPARENT);
	}

	public void SetButtonVoicegeColorOrange(){
		btn_record_voice.setBackgroundColor(getResources().getColor(R.color.orange_op_talnovex));
	}

	public void SetButtonVoiceColorNormal(){
		btn_record_voice.setBackgroundColor(Color.TRANSPARENT);
	}

	public  void changeColorButtonCall(){}


	public String getCookie() {
		return cookie;
	}

	
	
	public EditText getSelectedNum(){
		return selected_num;
	}
	
	public String getEditMessageString(){
		return edit_message.getText().toString();
	}


	// toast method to display alert message for record /stop audio
	public void setFeedbackOnClick(float y_axis){

		// Skipped while a long click is in progress, so a long click used for recording shows no
		// tap toast.
		if(!isAfterLongClick()){

			LayoutInflater inflater = getLayoutInflater();
			View toastLayout = inflater.inflate(R.layout.custom_toast_recording,
					(ViewGroup) findViewById(R.id.toast_layout_root));


			Toast toast = new Toast(getApplicationContext());	   
			// The toast is placed at the given y offset from the top, centered horizontally.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL ,0, (int)y_axis );

			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(toastLayout);	    
			toast.show();	
		}
	}
	
	
	
	/**
	 * Show the number in red and mark the prefix as not supported
	 */
	public void SetCountryNotSupported(){
		selected_num.setTextColor(getResources().getColor(R.color.red_op_talnovex));
		// Red text and a false flag together block start_call until SetCountryIsSupported or
		// setIsValidPrefix sets the flag back.
		correct_prefix = false;
	}
	
	
	/**
	 * Show the number in blue and mark the prefix as supported
	 */
	public void SetCountryIsSupported(){
		selected_num.setTextColor(getResources().getColor(R.color.blu_talnovex));
		correct_prefix = true;
	}
	
	public void deselectCheckDefault() { }

	
	/**
	 * 
	 * @return the name of the selected contact
	 */
	public String getContactNameSelected() {
		return contact_name_selected;
	}

	public void setContactNameselected(String contact_name_selected) {
		this.contact_name_selected = contact_name_selected;
	}
	
	public static DatabaseHelper getDatabaseHelper() {
		return db;
	}

	public TextView getFeedbackTextVoice() {
		return feedbackTextVoice;
	}
	
	public void setAfter_long_click(boolean after_long_click) {
		this.after_long_click = after_long_click;
	}
	
	

	public boolean isAfterLongClick() {
		return after_long_click;
	}

	public void showMin(Credit credits) {
		// unlimited minutes show infinity, otherwise free plus premium minutes
		String text;
		int credit_available = 0;
		// write number of credit on buttons
		int has_unlimited_minutes = Integer.parseInt(credits.getUnlimited());
		if(has_unlimited_minutes == 1) {
			text ="\u221E min";
			credit_button.setText(text);
		} else{
			// Both strings must parse as integers, e.g. free "10" and premium "25" give "35min".
			credit_available = 	Integer.parseInt(credits.getFree_min()) + Integer.parseInt(credits.getPremium_min());	    	
			text = credit_available+"min";
			credit_button.setText(text);
		}

		// Saved so the next onCreate shows this value before new credit arrives.
		writeAStringSharedPreferences(
				"CREDIT_AV", text);
	}

	public void showErrMin(){
		String text;
		text = "";
		// Clears a separate credit info label, not credit_button.
		TextView text_credit = (TextView) findViewById(R.id.id_text_credit_info);
		text_credit.setText(text);
	}

	/**
	 * Sets whether the current prefix is valid.
	 * A call is not started without a valid prefix.
	 * @param correct_prefix
	 */
	public void setIsValidPrefix(boolean correct_prefix) {
		this.correct_prefix = correct_prefix;
	}
	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// Kept so initCountrySpinner restores this row on the next resume.
		selected_prefix_country = pos;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Set text field prefix in spinner in specific country.
	 * @param text
	 */
	public void setSpinnerTo(String text) {
		// Both the spinner and selected_prefix_country are set, so this choice survives the next
		// resume.
		countrySpinner.setSelection(CommonUtilities.SPINNER_COUNTRY_POSITION.get(text));
		selected_prefix_country = CommonUtilities.SPINNER_COUNTRY_POSITION.get(text);
	}
	
	public void setSpinnerEn() {
		// Selects the second row of the country list.
		countrySpinner.setSelection(1);
	}
}
