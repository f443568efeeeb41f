/*
 * Screen for one telecom service: it rebuilds a Business from JSON passed in the launching intent,
 * shows its name, image and two-part description, and lets the user type a request number.
 * Pressing the call button saves that number per service in encrypted preferences, logs the call
 * in the shared database and starts ChiamataNew with the number, service and cookie in a bundle.
 * Back and the action-bar home button go to the activity whose class name arrived as classFrom.
 * The two preference helpers recreate the store if it is null.
 */
package com.client.talnovex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.analytics.SenderAnalyticManager;
import com.client.talnovex.businesses.Business;
import com.client.talnovex.businesses.ImageLoader;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

public class TelecomFieldSuperclass extends AppCompatActivity implements
		View.OnClickListener {

    /**
     * Key suffix: the saved number is stored under the service's phone number, then "_", then this
     * value, so each service remembers its own request number.
     */
    protected static final String PREF_USER_TELECOM_PHONE ="user_telecom_phone";
	/**
	 * Only the level "1" counts as a normal user, and a missing value defaults to "1".
	 */
	public static final String PREF_USER_LEVEL = "s_user_level";



    private ImageView image;
	private TextView title;
	private TextView  description;
	
	protected EditText req_number;
	protected ImageView btn_call_telecom;
	
	/**
	 * The two halves of the service description; second_desc is also the toast text when the
	 * number field is empty.
	 */
	private String first_desc, second_desc;

	private Business businesses;
	private String classFrom;
	private SharedPreferences preferences;

	// Database Helper
	protected static DatabaseHelper db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded before buildUi, which reads the saved number through it.
		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		// setting telecom field layout
		setContentView(R.layout.telecom_field);

		ActionBar actionbar = getSupportActionBar();
		if (Build.VERSION.SDK_INT >= 21) {
			Drawable d = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
		actionbar.setHomeAsUpIndicator(d);
		}
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		SpannableString text = new SpannableString(getResources().getString(R.string.app_name_talnovex));
		text.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0,text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan (new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
		text.setSpan (new StyleSpan(android.graphics.Typeface.ITALIC), 0, text.length(), 0);
		text.setSpan((new RelativeSizeSpan(1.2f)), 0, text.length(), 0);
		actionbar.setTitle(text);
		actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.blue_talnovex)));
		if (Build.VERSION.SDK_INT >= 21) {
			actionbar.setElevation(10);
		}

		// db is static, so each onCreate replaces the helper that every instance's reg_call writes
		// through.
		db = new DatabaseHelper(this);
		buildUi();
	}

	private void buildUi() {

		// Loader for the image of the service
		ImageLoader imgLoader = new ImageLoader(getApplicationContext(), true);
		Gson gson = new Gson();
		// Extras must carry class_obj, the Business as JSON, and classFrom, the fully qualified
		// class name that onBackPressed starts.
		Bundle passedData = getIntent().getExtras();
		String paramo = passedData.getString("class_obj");
		businesses = gson.fromJson(paramo, Business.class);
		classFrom = passedData.getString("classFrom");
		// Instance of the CalleeText Font (BebasNeue)
		Typeface taffeta = Typeface.createFromAsset(getAssets(),
				"fonts/BebasNeue.ttf");

		// Instance of TextView and XML variable association
        btn_call_telecom = (ImageView) findViewById(R.id.Button_telecom_call);

	    btn_call_telecom.setOnClickListener(this);
	    
        req_number = (EditText) findViewById(R.id.Request_telecom_number);
	    // Prefills the number last used for this service, or empty, and then moves the cursor to
	    // the end of that text.
	    req_number.setText(this.readAStringStringSharedPreferences(businesses.getPhone_number() + "_"+ PREF_USER_TELECOM_PHONE, ""));
	    req_number.setSelection(req_number.getText().length());
		// Tapping the field clears the hint; afterTextChanged restores the example hint whenever
		// the text becomes empty again.
		req_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				req_number.setHint("");
			}
		});
		req_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(req_number.getText().toString().equals("")){
					req_number.setHint("Es. 0612345678");
				}
			}
		});
	    
	    image = (ImageView) findViewById(R.id.imageView1);
	    title = (TextView) findViewById(R.id.textView1);

		description = (TextView) findViewById(R.id.textView2);
		title.setTypeface(taffeta);
        title.setText(businesses.getDenomination()); 
	    
        imgLoader.DisplayImage(businesses.getImg_url(), image,getApplicationContext());
	    
		String desc = businesses.getDescription();
		// The --m-- marker splits the description into two displayed lines; the marker has to be
		// present because parts[1] is read unconditionally, and any text after a second marker is
		// dropped.
		String[] parts = desc.split("--m--");
		first_desc = parts[0];
		second_desc = parts[1];		
	    description.setText(first_desc +"\n" + second_desc);

		//new statistics to track the number of time this page is viewed
		SenderAnalyticManager send = new SenderAnalyticManager(getApplicationContext());
		send.addParams("service_name", businesses.getDenomination());
		send.addParams("contact_source", "servicePage");
		send.performSend("service_call_page");
		
	}

	/**
	 * Records the call in the shared database under the businesses category.
	 */
	private void reg_call(String number, String name){
		db.AddCall(number, name, "businesses");
	}
	// Here we call the activity that will manage the making of the call, and
	// send the parameters to it
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.Button_telecom_call:
            //Check if something is inserted
            if(!req_number.getText().toString().equalsIgnoreCase("")){
                if (preferences == null) {
                    preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
                }
                // Start the ChiamataNew activity
                Intent intent = new Intent(this, ChiamataNew.class);
				String cookie = preferences.getString("COOKIE", "");

				// Creating a bundle to pass the data to the new activity
                Bundle bundle = new Bundle();
				// Saved before the call starts, so the next visit to this service prefills the
				// same number.
				writeAStringSharedPreferences(businesses.getPhone_number() + "_"+ PREF_USER_TELECOM_PHONE, req_number.getText().toString());
                //append an * in front of the telecoms request number to engage it to the action

                String mess = "*" + req_number.getText().toString().replaceAll("", " ");

                bundle.putString("message", mess);
                String telecom_num = businesses.getPhone_number();

				bundle.putBoolean("isAservice", true);
				bundle.putString("ivr_service_id", String.valueOf(businesses.getId()));


				Log.d("TELECOM_VIEW", "telecom_num: " + telecom_num + "  businesses.getDenomination(): " + businesses.getDenomination() + " ");
				//add it to language for service, Special Service is Italian
				CommonUtilities.languageForServices = "it_IT";

				// Adding the contact data to the parameters passed by bundle to the other activity
                bundle.putString("contact_number", telecom_num);
                bundle.putString("contact_name", businesses.getDenomination());
                bundle.putString("contact_displayed", businesses.getDenomination());
                bundle.putString("contact_number", telecom_num);
                // After we add the call to the db.
                reg_call(telecom_num, businesses.getDenomination());

                // Invio dei parametri
				bundle.putString("cookie", cookie);
                
                intent.putExtras(bundle);

				CommonUtilities.languageForServices = "it_IT";

				// start_call is set just before ChiamataNew starts.
				preferences.edit().putBoolean("start_call", true).commit();

                startActivity(intent);
                // A ServiceNew activity that is still recorded is finished, so it does not stay
                // behind the call screen.
                if (ServiceNew.s_act != null) {
                    ServiceNew.s_act.finish();
                }
            }else{
                Toast.makeText(this, second_desc, Toast.LENGTH_LONG).show();
            }
			break;
		default:
			break;
			
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Screen views are tracked only for normal users and are named after the service;
		// businesses was set in onCreate, so it is non-null here.
		if(isNormalUser())
		{
			Tracker t = TalnovexTraker.getTracker(this);
			t.setScreenName("Service " + businesses.getDenomination());
			t.send(new HitBuilders.AppViewBuilder().build());
		}

	}
	
    /**------- ANDROID NAVIGATION BAR ITEMS -----**/
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Limito a cancellare l'action bar, perchè non me ne faccio nulla per il
		// momento
		menu.clear();
		// The menu is cleared each time it is prepared, so the action bar shows no items.
		return true;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, and then the class named in classFrom is
		// started fresh; if that name cannot be loaded, only the stack trace is printed and the
		// user just leaves this screen.
		super.onBackPressed();
		String path = this.classFrom;
		try {
			Class<?> clazz = Class.forName(path);
			Intent intent = new Intent(this, clazz);
	        finish();
	    	startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Hides the soft keyboard, if a view has focus, before treating Up like Back.
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	// GET PREFERENCES TOOLS
	// ----------------------

	public String readAStringStringSharedPreferences(String preference,
			String defaultValue) {

		// The encrypted store is recreated when null, so this helper and the writer below work
		// even if the field was never set.
		if (this.preferences == null) {
			preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		}
		return preferences.getString(preference, defaultValue);
	}

	public boolean isNormalUser() {
		boolean isNormalUser;

		String level = this.readAStringStringSharedPreferences(PREF_USER_LEVEL,
				"1");

		// Compared case-insensitively; any other level, such as "2", gives false.
		isNormalUser = level.equalsIgnoreCase("1") ? true : false;

		return isNormalUser;
	}

	// SAVE PREFERENCES TOOLS
	public void writeAStringSharedPreferences(String preference, String value) {

		if (this.preferences == null) {
			preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		}

		// commit() writes synchronously and returns only after the value is stored.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(preference, value);
		editor.commit();
	}
}
