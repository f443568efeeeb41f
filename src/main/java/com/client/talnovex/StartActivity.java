/*
 * Splash screen that runs once at launch: it ends the process on a rooted device, writes flags to
 * encrypted preferences, picks the profile link and server address from the build-type string
 * resource, and then hands off either to a saved login flow or to the introductory slides.
 * DEBUG_TYPE_VALUE and USER_PROFILE_LINK are static so other screens can read them after this
 * activity has finished, and both stay null until onCreate has run once. onStart and onStop
 * bracket the visible period with a Firebase App Indexing view action.
 */
package com.client.talnovex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.client.talnovex.analytics.SenderAnalyticManager;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.IsRooted;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.facebook.FacebookSdk;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;

import java.util.Iterator;
import java.util.Set;

public class StartActivity extends TalnovexBaseActivity {

	/**
	 * Set in onCreate so finish_activity can close this splash from elsewhere; it keeps the last
	 * created instance.
	 */
	private static StartActivity instance = null;
	/**
	 * Build type read from R.string.type_value and compared case-sensitively with APP, TEST and
	 * MOON.
	 */
	public static String DEBUG_TYPE_VALUE;

    SharedPreferencesManagerImpl sharedPreferencesManager;
	public SharedPreferences preferences;

	public static String USER_PROFILE_LINK;

	/**
	 * Returns null if no StartActivity.onCreate has set the value yet.
	 */
	public static String sendDEBUG_TYPE(){return DEBUG_TYPE_VALUE;}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Log.d("analytics_TAG", "just checking my analytics TAG: ");

		// On a rooted device the activity is finished and the process ends at once, so none of the
		// setup below runs.
		if (new IsRooted().isDeviceRooted()) {
			finish();
			System.exit(0);
		}

		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();

		// commit() writes synchronously, so the reset flag is stored before the read-back log
		// below and before any later screen starts.
		preferences.edit().putBoolean("load_contact_is_running", false).commit();

		//CHECK THAT encryption procedures is actually working
		Log.d("TESTTTTTTT encrypt sha", preferences.getBoolean("load_contact_is_running", true) + "");

		preferences.edit().putBoolean("logged_tutorial_done", true).commit();

		// Must be set before check_perform_update, which branches on this value with equals and
		// would throw a NullPointerException if it were still null.
		DEBUG_TYPE_VALUE = getResources().getString(R.string.type_value);

		// Only the APP build initialises the Facebook SDK; every other value, including TEST and
		// MOON, takes the development profile link.
		if(DEBUG_TYPE_VALUE.equals("APP")) {
			Log.d("DEBUG_TYPE_TAG", "IM APP version bro! "  + DEBUG_TYPE_VALUE);
			FacebookSdk.sdkInitialize(getApplicationContext());
			USER_PROFILE_LINK = CommonUtilities.USER_PROFILE_LINK_APP;
		}else {
			Log.d("DEBUG_TYPE_TAG", "IM DEV version bro! " + DEBUG_TYPE_VALUE);
			USER_PROFILE_LINK = CommonUtilities.USER_PROFILE_LINK_DEV;
		}

		// Status bar colouring needs API 21, so older devices keep the theme default.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.blue_talnovex_dark));
		}

		ActionBar actionbar = getSupportActionBar();
		actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.blue_talnovex)));
		if (Build.VERSION.SDK_INT >= 21) {
			Drawable d = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
			actionbar.setHomeAsUpIndicator(d);
		}
		actionbar.setDisplayHomeAsUpEnabled(true);

		actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.blue_talnovex)));
		if (Build.VERSION.SDK_INT >= 21) {
			Drawable d = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
			actionbar.setHomeAsUpIndicator(d);
		}
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		// Spans cover the whole title: bold, italic and 1.2 times the normal size.
		SpannableString text = new SpannableString(getResources().getString(R.string.app_name_talnovex));
		text.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan (new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
		text.setSpan (new StyleSpan(android.graphics.Typeface.ITALIC), 0, text.length(), 0);
		text.setSpan((new RelativeSizeSpan(1.2f)), 0, text.length(), 0);
		actionbar.setTitle(text);
		actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.blue_talnovex)));
		if (Build.VERSION.SDK_INT >= 21) {
			actionbar.setElevation(10);
		}



		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.keySet() != null) {
					Log.d("MyFirebaseIIDService", "INIT EXTRA");
					Set<String> keys = extras.keySet();
					Iterator<String> it = keys.iterator();
					while (it.hasNext()) {
						String key = it.next();
						extras.get(key);
					}
					Log.d("MyFirebaseIIDService", "END EXTRA");
				}
			}

		}else{
			Log.d("MyFirebaseIIDService", "NO EXTRA");
		}

		//store the current version and the server address for this build type
		check_perform_update();

		// Stored before autoLogin starts another activity, so finish_activity can already reach
		// this instance.
		instance = this;
		//checking autoLogin conditions through values registered in shared pref remember_me
		boolean parameters = autoLogin();


		// With no usable saved login the slides are shown; in both branches this splash finishes,
		// so Back does not return to it.
		if(!parameters) {
			startActivity(new Intent(StartActivity.this, ScreenSlideActivity.class));
			StartActivity.this.finish();
		}else{
			finish();
		}

		setLanguage();
		
			}

	/**
	 * Finishes the stored instance, or does nothing if no StartActivity has been created in this
	 * process.
	 */
	public static void finish_activity(){
		
		if(instance!=null) instance.finish();
	}

	// AUTOLOG
	private boolean autoLogin(){

		// Returns true only when remember-me is set and the saved login type matches one of four
		// types case-insensitively, and in that case the matching login activity has already been
		// started. Example: s_remeber true with s_typelogin "Google" opens GoogleNativeLogin and
		// returns true; "twitter", or remember-me false, returns false and onCreate shows the
		// slides.
		boolean to_return = false;
		// Rebuilt only if onCreate has not set it yet.
		if(preferences == null){ preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();}

		boolean success = preferences.getBoolean("s_remeber", false);
		String loginType = preferences.getString("s_typelogin", "none");

		Log.d("dai", success + " " + loginType);

		if (success && !loginType.equalsIgnoreCase("none")) {
			if (loginType.equalsIgnoreCase("normal")) {

				Intent i = new Intent(this, Login.class);

				startActivity(i);

				to_return = true;

			} else if (loginType.equalsIgnoreCase("google")) {
				Intent i = new Intent(this, GoogleNativeLogin.class);

				startActivity(i);

				to_return = true;

			} else if (loginType.equalsIgnoreCase("facebook")) {
				Intent i = new Intent(this, FacebookNativev4.class);

				startActivity(i);

				to_return = true;

			} else if (loginType.equalsIgnoreCase("ImeiSpecial")) {
				Intent i = new Intent(this, ImeiLogin.class);

				startActivity(i);

				to_return = true;
			}
		}
		return to_return;
	}

  private void check_perform_update(){
	  // The previously saved version is reported before it is overwritten, so a fresh install
	  // sends the default "0" and an upgrade sends the older version name.
	  String version = "0";
	  if(preferences == null){ preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();}

	  version  = preferences.getString("sh_version", "0");
	  SenderAnalyticManager send = new SenderAnalyticManager(getApplicationContext());
	  //report the previously stored version as first run to analytics
	  send.sendIsFirstRur(version);

	  PackageInfo pInfo = null;
	  try {
		  // Looks up this app's own package, whose version name becomes the new sh_version.
		  pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	  } catch (PackageManager.NameNotFoundException e) {
		  e.printStackTrace();
	  }
	  //save the current version name and the server address matching the build type
      String current	= pInfo.versionName;
	  preferences.edit().putString("sh_version", current).commit();

	  // The server address is rewritten on every launch: APP, TEST and MOON each map to their own
	  // endpoint and any other value takes a fourth one, so an edited pref_server_address is
	  // replaced on the next launch.
	  if(DEBUG_TYPE_VALUE.equals("APP"))
	  {
		  //cloud address
		  preferences.edit().putString("pref_server_address", "https://app.relay.example:443/core/ws/").commit();
	  }
      else if(DEBUG_TYPE_VALUE.equals("TEST")){
		  //cloud address TEST
		  preferences.edit().putString("pref_server_address", "https://test.relay.example:443/core/ws/").commit();
	  }else if(DEBUG_TYPE_VALUE.equals("MOON")){
		  //cloud address MOON
		  preferences.edit().putString("pref_server_address", "https://moon.relay.example:443/core/ws/").commit();
	  }else {
		  //fallback address
		  preferences.edit().putString("pref_server_address", "https://denver.relay.example:443/core/ws/").commit();
	  }
  }



	/**
	 * Called when Activity is visible to user
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// The same fixed document is indexed each time the activity becomes visible.
		Indexable articleToIndex =
				Indexables.noteDigitalDocumentBuilder()
						.setUrl("http://www.relay.example/en/home/")
						.setName("CallRelay")
						.setText("Phone calls for the deaf")
						.setImage("https://www.relay.example/wp-content/uploads/2018/05/cropped-logo250-2-1.png").build();

		FirebaseAppIndex.getInstance().update(articleToIndex);

		// Starts the view action; onStop ends one built from the same name and URI.
		FirebaseUserActions.getInstance().start(getAction());
	}

	/**
	 * Called when Activity is no longer visible to user
	 */
	@Override
	protected void onStop() {
		// Ended before super.onStop, mirroring the start made after super.onStart.
		FirebaseUserActions.getInstance().end(getAction());
		super.onStop();

	}



	/**
	 * Builds a new Action on each call; start and end still match because both use the same view
	 * name and app URI.
	 */
	public Action getAction() {
		// App Indexing view action: the view name of the Activity and its associated URL
		return Actions.newView("Start Page", "android-app://com.client.talnovex/http/host/path");
	}

}
