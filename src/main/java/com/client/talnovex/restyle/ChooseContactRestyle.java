/*
 * Runs the home screen of a calling app: a three-tab pager of recent calls, contacts and services,
 * a navigation drawer, and an action bar with a minutes counter and a search field. A full-screen
 * numeric keypad dialog is used for dialing. On creation the activity reads encrypted preferences
 * and may open a privacy-policy screen whose result either confirms acceptance or logs the user
 * out. Each resume requests credit info, and showMin turns a Credit into the minutes label and
 * cached preference values. Search text, permission results and new-contact results go to
 * whichever tab fragment or dialog handles them. The keypad strips international prefixes as
 * digits are typed and keeps the chosen country in a static index that later keypad openings
 * reuse. On call it offers a stored service, the first-run tutorial or the contact details dialog.
 */
package com.client.talnovex.restyle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.client.talnovex.FacebookNativev4;
import com.client.talnovex.R;
import com.client.talnovex.ServiceNew;
import com.client.talnovex.StartActivity;
import com.client.talnovex.TelecomFieldSuperclass;
import com.client.talnovex.analytics.CallParamsUtil;
import com.client.talnovex.businesses.Business;
import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.connection.CompanyHttpRequest;
import com.client.talnovex.connection.LogoutConnection;
import com.client.talnovex.connection.OkHttpRequest;
import com.client.talnovex.connection.OnTaskCompletedTalnovex;
import com.client.talnovex.connection.OneSignalSender;
import com.client.talnovex.connection.RestyleGetCreditInfo;
import com.client.talnovex.fcm.FcmManager;
import com.client.talnovex.ivr_v2.Start_Ivr;
import com.client.talnovex.json.Credit;
import com.client.talnovex.restyle.adapters.CountryListArrayAdapter;
import com.client.talnovex.restyle.db.Country;
import com.client.talnovex.restyle.db.SelectUser;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.util.AndroidID;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.CompanyStatusSingleton;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.client.talnovex.util.Utilities;
import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Hosts the drawer callbacks, the company-info callback, the search listener and the click handler
 * for the keypad launcher, so several event sources all flow through this one activity.
 */
public class ChooseContactRestyle extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, OnTaskCompletedTalnovex, SearchView.OnQueryTextListener, View.OnClickListener {

	/**
	 * Holds the application context from onCreate, not the activity, so static code and the logout
	 * path can use it after the activity is finished.
	 */
	static Context context;
	/**
	 * Encrypted preferences, created in onCreate and re-created lazily by every read and write
	 * helper if still null.
	 */
	private SharedPreferences preferences;
	/**
	 * Request code for the privacy-policy screen; onActivityResult uses it to tell that result
	 * apart from request code 2 (add contact).
	 */
	private final int ACCEPT_NEW_PRIVACY_POLICY = 571;

	/*
	 * ADD CONTACT + MINUTES COUNT
	 */
	MenuItem addContact;
	/**
	 * Set only when onCreateOptionsMenu inflates the menu, so showMin and showErrMin check it for
	 * null before changing its title.
	 */
	MenuItem minutes;
	/*
	 * FRAGMENT MANAGEMENT VARIABLES
	 */
	static FragmentTutotial1 frag1;
	/**
	 * Static so the nested keypad fragment can assign it when it shows the contact details dialog.
	 */
	static FragmentContactDetails frag;
	private FragmentManager prev;
	/**
	 * Index into the parallel country arrays, shared by every keypad instance; -1 means no
	 * selection yet, and onCreateView then picks one from the user's country.
	 */
	static int spinnerPosition = -1;
	/**
	 * Contact list that the keypad's text watcher scans to put a name to the typed number; null or
	 * empty simply disables that lookup.
	 */
	public static ArrayList<SelectUser> selectUsers;
	/**
	 * Tab titles, filled from string resources in onCreate and read by HomeAdapter.getPageTitle.
	 */
	private static String recents = "";
	private static String contacts = "";
	private static String services = "";
	TabLayout indicator;
	FragmentPagerAdapter adapter;
	ViewPager pager;
	String minutesValue = "";
	String cookie;
	// Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private CharSequence mTitle;
	/*
	 * TABBED ACTIVITY
	 */
	private LinearLayout keyboard;


	/**
	 * Name and number of the contact just added from the keypad; startContactDetail uses the name
	 * only while the typed number still matches this number.
	 */
	public static String nameNewContact = "";
	public static String numberNewContact = "";



	/**
	 * Last created activity, set in onCreate; the static finish helper needs onCreate to have run
	 * or it throws a NullPointerException.
	 */
	private static ChooseContactRestyle instance;
	public static void finischChooseContactActivity(){
		instance.finish();
	}
	public static String getNameNewContact() {
		return nameNewContact;
	}
	public static void setNameNewContact(String nameNewContact) {
		ChooseContactRestyle.nameNewContact = nameNewContact;
	}
	public static String getNumberNewContact() {
		return numberNewContact;
	}
	/**
	 * Returns the shared list itself, so callers see later changes and can modify it.
	 */
	public static ArrayList<SelectUser> getListOfContacts() {
		return selectUsers;
	}
	/**
	 * Stores a copy, so later changes to the caller's list don't reach the keypad lookup; a null
	 * argument throws.
	 */
	public static void setListOfContacts(ArrayList<SelectUser> selectUsers) {
		ChooseContactRestyle.selectUsers = new ArrayList<>(selectUsers);
	}
	public FragmentManager getPrev() {
		return prev;
	}
	/**
	 * Order matters here: the fonts must be loaded before the keypad buttons use them, and the
	 * pager must exist before the tab listener or the start tab is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.restyle_activity_choose_contact);

		// Uses apply, which is asynchronous; the helper methods further down use commit instead.
		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("NEW_INCOMING_CALL", false);
		editor.apply();

		// The device id is placed in a shared singleton so other code can read it without a
		// Context.
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		AndroidID.getInstance().setAndroid_id(android_id);
		FacebookSdk.setAutoLogAppEventsEnabled(true);

		prev = getSupportFragmentManager();

		Bundle bundle = getIntent().getExtras();

		String privacyUrlEn = "https://www.vendor.example/privacy_en.html";
		String privacyUrlIt = "https://www.vendor.example/privacy_it.html";
		String privacyUrl;

		// Picks the Italian policy page only for the exact "it_IT" language value, ignoring case;
		// every other language gets the English page.
		if (CommonUtilities.language.equalsIgnoreCase("it_IT")) {
			privacyUrl = privacyUrlIt;
		} else {
			privacyUrl = privacyUrlEn;
		}
		// The privacy screen is started for a result; onActivityResult clears this flag whatever
		// the outcome, so it is shown once per time the flag is set.
		if (readABooleanStringSharedPreferences("must_accept_privacy_policy", false)) {
			Intent intent = new Intent(ChooseContactRestyle.this, TacWebView.class);
			intent.putExtra("TAC_LINK", privacyUrl);
			intent.putExtra("SERVICE_ID", -1);
			startActivityForResult(intent, ACCEPT_NEW_PRIVACY_POLICY);
		}

		// A "cookie" extra starts the company request. Its JSON arrives in onTaskCompletedTalnovex.
		if (bundle != null && bundle.get("cookie") != null ) {

			// Kept in a field because onResume, the credit request and the privacy-acceptance
			// request all reuse it; without the extra, onResume falls back to the stored "COOKIE"
			// value.
			cookie = bundle.get("cookie").toString();
			new CompanyHttpRequest(this, this, cookie).execute();
		}

		// The orange status bar is applied unless the stored server address equals one specific
		// value; the window flags need API 21 or later.
		if (!preferences.getString("pref_server_address", "").equalsIgnoreCase("https://app.vendor.example:443/core/ws/")) {
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS flag:
			if (Build.VERSION.SDK_INT >= 21) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

				window.setStatusBarColor(getResources().getColor(R.color.orange_talnovex));
			}

		}

		// Recorded before the rest of setup so the static finish helper can reach this activity.
		instance = this;

		recents = getResources().getString(R.string.home_latest_call_tab);
		contacts = getResources().getString(R.string.home_contacts_tab);
		services = getResources().getString(R.string.home_services_tab);

		// font_normal comes from the file named by the ITALIC constant and font_italic from the
		// BOLD_ITALIC one; the keypad buttons use font_italic through the static field.
		font_bold = Typeface.createFromAsset(getApplicationContext().getAssets(), DEFAULT_BOLD_FONT_FILENAME);
		font_normal = Typeface.createFromAsset(getApplicationContext().getAssets(), DEFAULT_ITALIC_FONT_FILENAME);
		font_italic = Typeface.createFromAsset(getApplicationContext().getAssets(), DEFAULT_BOLD_ITALIC_FONT_FILENAME);

		// Must come after the fonts above, because the title span names the bold font file.
		createActionBar();
		// The adapter hands out the three fragment fields created at construction and then swaps
		// in whatever instances the fragment manager really attaches.
		adapter = new HomeAdapter(getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		indicator = (TabLayout) findViewById(R.id.indicator);
		// Selecting a tab moves the pager to the same index; together with the page listener below
		// this keeps tabs and pages in step in both directions.
		indicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int page = tab.getPosition();
				switch (page) {
					case 0:
						pager.setCurrentItem(0);
						break;
					case 1:
						pager.setCurrentItem(1);
						break;
					case 2:
						pager.setCurrentItem(2);

				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

		});

		// Lets swipes on the pager update the selected tab; it is an empty subclass of the library
		// listener.
		pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(indicator) {
		});




		// Opens on recents (tab 0) when launched from a missed-call notification or after an
		// incoming call, and on contacts (tab 1) otherwise.
		Intent i = getIntent();
		if(i.hasExtra("from_missed_call_notification") && i.getBooleanExtra("from_missed_call_notification",false)){
			pager.setCurrentItem(0);
		}else{
			if(i.hasExtra(EXTRA_FROM_INCOMING_CALL) && i.getBooleanExtra(EXTRA_FROM_INCOMING_CALL,false)){
				pager.setCurrentItem(0);
			}else {
				pager.setCurrentItem(1);
			}


		}
		if (Build.VERSION.SDK_INT >= 21) {
			indicator.setElevation(10);
		}


		mTitle = getTitle();
		// Overwrites the static context with the application context each time the activity is
		// created.
		context = getApplicationContext();
		// Set up the drawer.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,(DrawerLayout) findViewById(R.id.drawer_layout));
		// Starts with the drawer closed; onResume and onBackPressed close it again as well.
		mNavigationDrawerFragment.close();

		ImageButton buttonCall = (ImageButton) findViewById(R.id.buttonToCall);
		// The whole container, not only the call button inside it, opens the keypad through
		// onClick.
		keyboard = (LinearLayout) findViewById(R.id.containerButtonToCall);
		keyboard.setOnClickListener(this);

		// On a fresh install neither flag is set, so only the popup flag is marked done here; the
		// Boolean overload of the string writer stores it as a boolean.
		boolean logged_tutorial_done = preferences.getBoolean(LOGGED_TUTORIAL_DONE, false);
		boolean popup_new_version_done = preferences.getBoolean(POPUP_NEW_VERSION_DONE, false);
		if(!logged_tutorial_done && !popup_new_version_done){
			writeAStringSharedPreferences(POPUP_NEW_VERSION_DONE, true);
		}
		// Keeps the soft keyboard hidden when the screen opens, since numbers are typed on the
		// in-app keypad.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Shows the new-version dialog except when the default locale text is "zh_CN" or contains "zh"
	 * or "CN"; for those locales nothing is shown.
	 */
	private void showDialog(){
		String language = Locale.getDefault().toString();

		if(language.equalsIgnoreCase("zh_CN") || language.contains("zh") || language.contains("CN")){

		}else {
			ViewDialog dialogNewVersion = new ViewDialog();
			dialogNewVersion.showDialog(ChooseContactRestyle.this, getResources().getString(R.string.popup_new_version_4_description));
		}
	}

	/**
	 * Sets the drawer icon, the blue background and a bold, italic, 1.2x title; elevation is
	 * cleared on API 21+ so the tab bar below looks attached.
	 */
	public void createActionBar(){

		actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.restyle_ic_drawer);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
		if (Build.VERSION.SDK_INT >= 21) {
			actionBar.setElevation(0);
		}

		// Each span covers the whole title, from 0 to its length.
		SpannableString s = new SpannableString(getResources().getString(R.string.app_name_talnovex));
		s.setSpan(new TypefaceSpan(DEFAULT_BOLD_FONT_FILENAME), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
		s.setSpan(new RelativeSizeSpan(1.2f), 0, s.length(), 0);
		actionBar.setTitle(s);


	}
	/**
	 * Only the keypad container is registered with this listener; it opens a new
	 * NumericKeypadFragment and passes this activity so the fragment can reach the fragment
	 * manager.
	 */
	@Override
	public void onClick(View arg0) {

		// Any other view id falls through and does nothing.
		switch(arg0.getId()){
			case R.id.containerButtonToCall:
				FragmentTransaction ft;
				ft = getSupportFragmentManager().beginTransaction();
				NumericKeypadFragment vv = new NumericKeypadFragment();
				vv.setAct(this);
				vv.show(ft, "txn_tag");
				break;
		}
	}


	/**
	 * Handles two requests: 2 from addContact shows the details dialog for the new contact, and
	 * the privacy code either confirms acceptance or logs the user out.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Filled only in the add-contact branch, with the "result" and "number" extras from the
		// contact adder.
		Bundle bundleRes = new Bundle();
		// Request 2 is started by addContact; a result other than RESULT_OK is ignored.
		if(requestCode == 2){
			if(resultCode == RESULT_OK){
				String result=data.getStringExtra("result");
				String number=data.getStringExtra("number");
				bundleRes.putString("name", result);
				bundleRes.putString("number", number);

				// The details dialog is shown through the support fragment manager saved in
				// onCreate.
				frag = new FragmentContactDetails();
				frag = new FragmentContactDetails();
				frag.setArguments(bundleRes);
				frag.show(prev, "dialog");
			}
		}else if(requestCode == ACCEPT_NEW_PRIVACY_POLICY){
			// Cleared first so the policy screen is not forced again on the next start, whether
			// the user accepted or not.
			writeABooleanSharedPreferences("must_accept_privacy_policy", false);
			Log.d("ChooseContactRestyle", "arriva request code: "+requestCode+ " resultCode: "+resultCode);

			// Result code 3 means acceptance here; it posts the session cookie to the
			// acceptPrivacyPolicy endpoint, and both callbacks only log.
			if(resultCode==3){
				// Sends a JSON body of the form {"cookie": <session cookie>}; a null cookie is
				// added as a JSON null.
				JsonObject usernameJson = new JsonObject();
				usernameJson.addProperty("cookie", cookie);

				// The body is sent as application/json.
				RequestBody userBody = RequestBody.create(MediaType.parse("application/json"), usernameJson.toString());
				Log.d("ChooseContactRestyle", "DOVREI INVIARE :"+userBody.toString());
				// The request runs asynchronously; the screen stays open while it is in flight.
				new OkHttpRequest().callPOST(StartActivity.USER_PROFILE_LINK+"acceptPrivacyPolicy", userBody, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Log.d("ChooseContactRestyle", "ERRORE "+e.toString());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						Log.d("ChooseContactRestyle", "response : "+response.toString());
						return;
					}
				});
			}else
			{
				// Any other result logs the user out completely before going back to the start
				// screen.
				if(preferences==null)
					preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();

				// Push registration is logged out first, while the static context is still set.
				OneSignalSender oneSigSender = new OneSignalSender();
				oneSigSender.logout(context);

				// read before the credentials are cleared, so the backend is told which session ends
				String refreshToken = preferences.getString("s_refreshToken", "");
				// Uses commit, so the cleared credentials are written before the logout request
				// and the restart below.
				preferences
						.edit()
						.putBoolean("s_remeber",false)
						.putString("s_username", null)
						.putString("s_password", null)
						.putString("s_refreshToken",null)
						.putString("s_google_token","")
						.putString("s_facebook_token", "")
						.putString("s_typelogin","none")
						.commit();
				// Written again after the logout commit, so the flag stays cleared after the
				// credential reset.
				writeABooleanSharedPreferences("must_accept_privacy_policy", false);

				// A Facebook logout failure is ignored so the rest of the logout still runs.
				try {
					FacebookNativev4.Logout(context);
				} catch (Exception e) {

				}
				// Setting "FIRST_USE_TAG" back to true (the FIRST_USE key) makes showMin show the
				// unlimited-credit popup again after the next login.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("logged_user_data_pref", "");
				editor.putBoolean("FIRST_USE_TAG", true);
				editor.apply();
				// Told about the refresh token read before the preferences were wiped.
				LogoutConnection logoutConnection = new LogoutConnection();
				logoutConnection.execute(getApplicationContext(), refreshToken);
				Log.d("CSL_TAG", "esco da log");
				// The activity finishes, then StartActivity is launched with CLEAR_TOP so a start
				// screen already in the stack is brought back and the activities above it are
				// cleared.
				finish();
				ChooseContactRestyle.finischChooseContactActivity();
				Intent intent = new Intent(getApplicationContext(), StartActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		}

		return;
	}


	/**
	 * Only logs the lifecycle step.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("STATE_INC", "onPause");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("STATE_INC", "onDestroy");
	}


	/**
	 * Each resume refreshes the push registration, shows pending notifications, closes the drawer
	 * and starts a credit request before calling super.onResume.
	 */
	@Override
	protected void onResume() {
		// Passes null to getRegId.
		FcmManager fcmManager = new FcmManager(getApplicationContext());
		fcmManager.getRegId(null);

		OneSignalSender oneSigSender = new OneSignalSender();
		oneSigSender.showNotificationAfterOpen(this);

		Bundle bundle = getIntent().getExtras();

		// Guarded because onResume can run while the drawer fragment lookup in onCreate has not
		// produced a fragment.
		if(mNavigationDrawerFragment!=null)
			mNavigationDrawerFragment.close();

		// Falls back to the cookie stored under "COOKIE" when the launch intent carried none; the
		// stored value can also be null.
		if(cookie == null)
			cookie = readAStringStringSharedPreferences("COOKIE", null);

		Log.d("CREDIT_INFO", "PASSO DA CREDT INFO IN RESTILE");
		// Runs on the thread pool executor so it doesn't queue behind other AsyncTasks on the
		// default serial executor.
		new RestyleGetCreditInfo(cookie, this, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		super.onResume();
	}

	/**
	 * Formats the remaining credit for the menu and caches it under "CREDIT_AV" (display text) and
	 * "CREDIT_AV_NUMBER" (number only). An unlimited plan shows "∞" followed by the minutes label.
	 * Otherwise free plus premium minutes are summed, so "30" and "15" give "45 " plus the label.
	 * Any number that fails to parse makes both values "--".
	 */
	public void showMin(Credit credit2) {
		String minLet = getString(R.string.credit_min);

		String creditAvValue;
		String creditAvValueNumber;

		try {
			Log.d("CSL_TAG", "My credit "+credit2.toString());

			// The one-time popup needs an unlimited value of exactly "1" and the type "CSL";
			// FIRST_USE is then set to false so the popup appears once per login.
			if (credit2.getUnlimited().equals("1")) {
				if (credit2.getUnlimitedType().equals("CSL")) {
					Boolean firstTime = readABooleanStringSharedPreferences(FIRST_USE, true);
					Log.d("CSL_TAG", "First use: "+firstTime);
					if (firstTime) {
						writeABooleanSharedPreferences(FIRST_USE, false);
						// Keeps only the part before the first space of the expiration value, that
						// is, the date without the time.
						String expiration_date = credit2.getUnlimited_expiration().split(" ")[0];


						// For "zh_HK", a "Y-M-D" date is rebuilt as Y, year word, M, month word,
						// D, day word; a date with fewer than three parts throws
						// ArrayIndexOutOfBoundsException here, which the NumberFormatException
						// catch does not handle.
						if( CommonUtilities.language.equalsIgnoreCase("zh_HK")){
							String d[] = expiration_date.split("-");
							expiration_date = d[0]+getResources().getString(R.string.year)+
									d[1]+getResources().getString(R.string.month)+
									d[2]+getResources().getString(R.string.day);
						}

						// The formatted date fills the placeholder of the popup text.
						String description = getResources().getString(R.string.credit_unlimited_csl_popup, expiration_date);

							// The close button's listener is empty; the dialog is dismissed by the
							// default button behaviour.
							new AlertDialog.Builder(this)
									.setTitle(getString(R.string.credit_unlimited_csl_title))
									.setMessage(description)
									.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									})
									.show();

					}
				}
			} else {
				Log.d("CSL_TAG", "Credit not 1 because "+credit2.toString());	}

			// A non-numeric unlimited value throws NumberFormatException here and ends in the "--"
			// branch.
			if (Integer.parseInt(credit2.getUnlimited()) == 1) {
				creditAvValue = "\u221E " + minLet;
				creditAvValueNumber = "\u221E";

				if(minutes != null)
					minutes.setTitle("\u221E " + minLet);
				// minutesValue is assigned only in this unlimited branch; a limited count reaches
				// a rebuilt menu through the "CREDIT_AV" preference instead.
				minutesValue = "\u221E " + minLet;

			} else {
				int min = 0;
				// An empty free-minutes string leaves the count at 0 and skips reading premium
				// minutes; an empty premium string with non-empty free minutes throws and gives
				// "--".
				if(!credit2.getFree_min().equals(""))
					min = Integer.parseInt(credit2.getFree_min()) + Integer.parseInt(credit2.getPremium_min());
				if(minutes != null)
					minutes.setTitle(min + " " + minLet);
				creditAvValue = min + " " + minLet;
				creditAvValueNumber = min+"";
			}


		} catch (NumberFormatException e) {
			creditAvValue = "--";
			creditAvValueNumber = "--";
		}

		// Stored even when the menu isn't built yet, so onCreateOptionsMenu can show the last
		// known value.
		writeAStringSharedPreferences("CREDIT_AV", creditAvValue);
		writeAStringSharedPreferences("CREDIT_AV_NUMBER", creditAvValueNumber);
	}

	/**
	 * Clears the minutes title when credit info is unavailable, keeping the item itself.
	 */
	public void showErrMin(){

		if (minutes != null) {
			minutes.setTitle("");
		}
	}
	/**
	 * Read by onCreateOptionsMenu, which attaches this activity as its query listener.
	 */
	private SearchView mSearchView;
	ActionBar actionBar;
	int mStatusCode;
	static Typeface font_bold;
	Typeface font_normal;
	static Typeface font_italic;
	/**
	 * Set when the user confirms quitting on back press.
	 */
	protected boolean exitBoolean;
	/**
	 * Created with the activity; HomeAdapter.instantiateItem replaces them with the instances the
	 * fragment manager actually attaches.
	 */
	FragmentRecents fragmentRecents = new FragmentRecents();
	FragmentContacts fragmentContacts = new FragmentContacts();
	FragmentServices fragmentServices = new FragmentServices();

	public static String EXTRA_FROM_INCOMING_CALL = "back_from_incoming_call";

	/**
	 * The menu is inflated only while the drawer is closed; with the drawer open only the
	 * superclass menu is kept and no credit request is made.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (!mNavigationDrawerFragment.isDrawerOpen()) {

			// addContact and minutes are set here, and the expand and collapse listeners below
			// depend on both being non-null.
			getMenuInflater().inflate(R.menu.restyle_main, menu);
			addContact = menu.findItem(R.id.add_contact);
			minutes = menu.findItem(R.id.minutes);
			// Title priority: the unlimited value from this session, then the cached "CREDIT_AV"
			// text, then empty.
			if (!minutesValue.equals("")) {
				minutes.setTitle(minutesValue);
			} else {
				if(!readAStringStringSharedPreferences("CREDIT_AV","").equals("")) {
					minutes.setTitle(readAStringStringSharedPreferences("CREDIT_AV", ""));
				}else {
					minutes.setTitle("");
				}

			}

			Log.d("CREDIT_INFO", "PASSO DA CREDT INFO IN RESTILE onCreateOptionsMenu");
			// A second credit request, besides the one in onResume, runs each time the menu is
			// rebuilt.
			new RestyleGetCreditInfo(cookie, this, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


			// Stores "start_call" as true each time the menu is built.
			writeABooleanSharedPreferences("start_call", true);

			MenuItem item = menu.findItem(R.id.action_search);

			final LinearLayout rectangle = (LinearLayout) findViewById(R.id.buttonBottom);

			// The search item's action view must be an appcompat SearchView, or this cast fails.
			mSearchView = (SearchView) MenuItemCompat.getActionView(item);
			mSearchView.setOnQueryTextListener(ChooseContactRestyle.this);
			// Expanding search hides the minutes item, the add button and the bottom button bar so
			// the search field has room; collapsing restores all three, and returning true allows
			// both changes.
			MenuItemCompat.setOnActionExpandListener(item,
					new MenuItemCompat.OnActionExpandListener() {
						@Override
						public boolean onMenuItemActionExpand(MenuItem item) {
							// Do something when expanded

							minutes.setVisible(false);
							addContact.setVisible(false);

							rectangle.setVisibility(View.GONE);
							return true;
						}

						@Override
						public boolean onMenuItemActionCollapse(MenuItem item) {
							// Do something when collapsed

							minutes.setVisible(true);
							addContact.setVisible(true);

							rectangle.setVisibility(View.VISIBLE);

							return true;
						}
					});
		}

		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Shows a short toast when a hardware keyboard is attached or removed; other configuration
	 * changes only reach the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Always passes the item on to the superclass after handling it here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

			// Needs READ_CONTACTS; without it the permission group is requested and
			// onRequestPermissionsResult opens the contact adder once it is granted.
			case R.id.add_contact:
				Log.d("ADD_CONTACT_TAG","CLICK add contact: ");
				// The log texts in both branches read opposite to the checks; go by the condition.
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
					// Permission is not granted
					// No explanation needed; request the permission
					ActivityCompat.requestPermissions(this,
							PERMISSIONS,
							PERMISSION_CONTACTS_ADD);
					Log.d("ADD_CONTACT_TAG","CLICK granted: ");
				}else {
					Log.d("ADD_CONTACT_TAG","CLICK not granted at all: ");

					addContact("");

				}


				break;
			// The minutes item opens the credit screen.
			case R.id.minutes:
				startActivity(new Intent(getApplicationContext(), CreditActivityNew.class));
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Opens the contact adder with the given number (empty from the menu) for request code 2;
	 * onActivityResult then shows the details dialog for the returned contact.
	 */
	public void addContact(String iOfLongClick) {
		Intent addContact = new Intent(getApplicationContext(), ContactAdder.class);
		addContact.putExtra("EXTRA_CALL_NUMBER", "" + iOfLongClick);
		addContact.putExtra("FROM_HOME_PAGE", true);
		startActivityForResult(addContact, 2);
	}
	/**
	 * Fixed three-page adapter: 0 recents, 1 contacts, 2 services, matching the POSITION
	 * constants.
	 */
	class HomeAdapter extends FragmentPagerAdapter {
		public HomeAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Any position outside 0 to 2 would return a new empty Fragment; getCount limits positions
		 * to those three.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment f = new Fragment();

			switch (position) {
				case 0:
					f = fragmentRecents;
					break;
				case 1:
					f = fragmentContacts;
					break;
				case 2:
					f = fragmentServices;
					break;
			}
			return f;
		}

		/**
		 * After the activity is recreated, the fragment manager returns the restored fragments
		 * rather than those from getItem; storing them back keeps search and permission forwarding
		 * pointed at the visible tabs.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object o = super.instantiateItem(container, position);
			switch (position) {
				case 0:
					fragmentRecents = (FragmentRecents) o;
					break;
				case 1:
					fragmentContacts = (FragmentContacts) o;
					break;
				case 2:
					fragmentServices = (FragmentServices) o;
					break;
			}
			return o;
		}

		/**
		 * Titles are upper-cased, and the modulo keeps any position inside the three titles.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			String[] z = new String[] { recents, contacts, services };
			return z[position %  z.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
	/**
	 * Simple modal dialog with a text and one button; it can't be cancelled by back or an outside
	 * tap, so only the button dismisses it.
	 */
	public class ViewDialog {

		/**
		 * The layout must contain text_dialog and btn_dialog, or the lookups return null and
		 * setText or setOnClickListener throws.
		 */
		public void showDialog(Activity activity, String msg){
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_new_version);
			TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
			text.setText(msg);

			Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();

		}
	}
	/**
	 * Back first closes an open drawer; otherwise a yes or no quit dialog is shown.
	 */
	@Override
	public void onBackPressed() {
		if (mNavigationDrawerFragment.isDrawerOpen())
			mNavigationDrawerFragment.close();
		else {
			// Yes sets exitBoolean, sets Utilities.DO_CONNECTION and closes every activity of this
			// task affinity; No only dismisses.
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.home_quit_message))
					.setPositiveButton(getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@SuppressWarnings("deprecation")
								public void onClick(DialogInterface dialog, int which) {
									exitBoolean=true;
									Utilities.DO_CONNECTION=true;
									finishAffinity();
								}

							}).setNegativeButton(getResources().getString(R.string.no), null).show();
		}
	}
		/** Menage oprtions when a navigation drawer item is chosen */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Drawer positions 0 to 4 open profile, settings, credit, promo code and an email draft;
		// other positions do nothing.
		switch (position) {
			case 0: //Profile item
				startActivity(new Intent(getApplicationContext(), AccountMenuActivity.class));
				break;
			case 1: //Settings
				startActivity(new Intent(getApplicationContext(), CallSettingsMenuActivity.class));
				break;

			case 2: //Booster
				startActivity(new Intent(getApplicationContext(), CreditActivityNew.class));
				break;
			case 3: //Promo
				startActivity(new Intent(getApplicationContext(), PromoCodeActivity.class));
				break;
			case 4: //Contact
				String emailContact = getResources().getString(R.string.info_email);
				// ACTION_SENDTO with a mailto URI lets only email apps handle the intent; the
				// subject is preset and the body empty.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_menu_contact_subject));
				emailIntent.putExtra(Intent.EXTRA_TEXT, "");
				emailIntent.setData(Uri.parse("mailto:" + emailContact));
				startActivity(emailIntent);
				break;

		}
	}
	/**
	 * Maps section numbers 1 to 3 to titles; any other number leaves mTitle unchanged.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
			case 1:
				mTitle = getString(R.string.title_section1);
				break;
			case 2:
				mTitle = getString(R.string.title_section2);
				break;
			case 3:
				mTitle = getString(R.string.title_section3);
				break;
		}
	}
	/**
	 * Fragment that reports its section number to the host on attach, so it must be created
	 * through newInstance and attached to this activity class.
	 */
	public static class PlaceholderFragment extends Fragment {

		private static final String ARG_SECTION_NUMBER = "section_number";
		public PlaceholderFragment() {

		}
		/**
		 * The section number travels in arguments, so it is still there after the fragment is
		 * recreated.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.restyle_fragment_main, container, false);
		}

		@Override
		public void onAttach(Activity activity) {
			// The cast in the next statement fails with ClassCastException for any other host.
			super.onAttach(activity);
			((ChooseContactRestyle) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
		}
	}

	/**
	 * Routes results by request code to whichever tab or action asked; READ_CONTACTS and
	 * RECORD_AUDIO are checked again with checkSelfPermission instead of reading grantResults.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
		Log.d("Permission_TAG2", "RequestCode ChooseContactRestyle Activity: "+Integer.toString(requestCode));

		// The superclass also forwards results to fragments that requested permissions themselves.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		//contatto
		switch (requestCode){
			// Code 900: contacts tab permission, forwarded only when READ_CONTACTS is now granted.
			case PERMISSION_CONTACTS: {
				Log.d("Permission_TAG3","Dentro permission contacts en choooose. ");

				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
					// Permission is granted
					Log.d("Permission_TAG3","Dentro permission read contact en ChooseContact. ");
					fragmentContacts.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}

				break;
			}
			// Code 907 comes from the add-contact menu item; when READ_CONTACTS is granted the
			// contact adder opens with an empty number.
			case PERMISSION_CONTACTS_ADD: {
				Log.d("Permission_TAG3","Dentro permission contycts add en choooose. ");

				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
					addContact("");
				}

				break;
			}
			// Camera results go to the services tab without a check, so that fragment must read
			// grantResults itself.
			case PERMISSION_CAMERA: {
				Log.d("Permission_TAG3","Dentro permission camera en choooose. ");

				fragmentServices.onRequestPermissionsResult(requestCode, permissions, grantResults);


				break;
			}
			// Audio results go to the tab with an open detail dialog: recents first, then
			// contacts; with neither open, nothing is forwarded.
			case PERMISSION_AUDIO: {
				Log.d("Permission_TAG3","Dentro permission audio en choooose. ");

				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
					if(fragmentRecents.getFrag()!=null)
						fragmentRecents.onRequestPermissionsResult(requestCode, permissions, grantResults);
					else if(fragmentContacts.getFragCD()!=null)
						fragmentContacts.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}

				break;
			}
			default:
				break;
		}
	}


	/**
	 * Request codes shared with the tab fragments; the values must match what those fragments pass
	 * to requestPermissions.
	 */
	private final int PERMISSION_CONTACTS = 900;
	private final int PERMISSION_CONTACTS_ADD = 907;
	private final int PERMISSION_CAMERA = 901;
	private final int PERMISSION_AUDIO = 902;
	/**
	 * The group requested from the add-contact menu item; only READ_CONTACTS is checked
	 * afterwards.
	 */
	private final String[] PERMISSIONS = { Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};

	/**
	 * Every keystroke filters all three tabs; returning false lets the SearchView keep its default
	 * handling.
	 */
	@Override
	public boolean onQueryTextChange(String query) {
		fragmentContacts.updateList(query);
		fragmentRecents.updateList(query);
		fragmentServices.updateList(query);
		return false;
	}

	/**
	 * Submitting runs the same filter as typing, and returning false keeps the default submit
	 * handling.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		fragmentContacts.updateList(query);
		fragmentRecents.updateList(query);
		fragmentServices.updateList(query);
		return false;
	}

	/**
	 * Receives the company JSON started by CompanyHttpRequest in onCreate and stores it, with the
	 * session cookie, in the shared singleton.
	 */
	@Override
	public void onTaskCompletedTalnovex(JSONObject json_company_info) {

		Log.d("COMPANY_TAG", "Boy, such a tag! "+json_company_info);
		CompanyStatusSingleton COMPANY_STATUS_SINGLETON = CompanyStatusSingleton.getInstance();
		COMPANY_STATUS_SINGLETON.setUser_cookie(cookie);
		COMPANY_STATUS_SINGLETON.setCompany_status(json_company_info);
	}



	/**
	 * Recursively sets the bold font on every TextView under v; a new Typeface is created per view
	 * and any exception is silently ignored.
	 */
	private void overrideFonts( final Context context, final View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			} else if (v instanceof TextView ) {
				((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), DEFAULT_BOLD_FONT_FILENAME));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each helper re-creates the preferences if still null and writes with commit, so the value is
	 * on disk before the method returns.
	 */
	public void writeAStringSharedPreferences(String record, String value) {
		if (preferences == null) {
			preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(record, value);
		editor.commit();
	}

	/**
	 * Despite its name this overload stores a boolean; a call with a boolean literal and no String
	 * overload match resolves here by boxing.
	 */
	public void writeAStringSharedPreferences(String record, Boolean value) {
		if (preferences == null) {
			preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(record, value);
		editor.commit();
	}

	/**
	 * Returns def_value when the key is missing.
	 */
	public String readAStringStringSharedPreferences(String record, String def_value) {
		if (preferences == null) {
			preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		}
		return preferences.getString(record, def_value);
	}

	/**
	 * Returns a boxed Boolean, so callers that unbox it rely on the default never being null.
	 */
	public Boolean readABooleanStringSharedPreferences(String record, Boolean def_value) {
		if (preferences == null) {
			preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		}
		return preferences.getBoolean(record, def_value);
	}

	/**
	 * Same as the Boolean overload of the string writer, but takes a primitive boolean.
	 */
	public void writeABooleanSharedPreferences(String record, boolean value) {
		if (preferences == null) {
			preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(record, value);
		editor.commit();
	}

	/**
	 * Preference keys shared with other classes; FIRST_USE is the same "FIRST_USE_TAG" key the
	 * logout path resets to true.
	 */
	public static final String POPUP_NEW_VERSION_DONE = "popup_new_version_done";
	private static final String FIRST_USE = "FIRST_USE_TAG";
	public static final String LOGGED_TUTORIAL_DONE = "logged_tutorial_done";
	/**
	 * Asset paths passed to Typeface.createFromAsset; a missing file throws at load time in
	 * onCreate.
	 */
	public static final String DEFAULT_BOLD_FONT_FILENAME = "fonts/Roboto-Bold_0.ttf";
	public static final String DEFAULT_ITALIC_FONT_FILENAME = "fonts/Roboto-Light_0.ttf";
	public static final String DEFAULT_BOLD_ITALIC_FONT_FILENAME = "fonts/ROBOTO-CONDENSEDITALIC.TTF";
	/**
	 * Tab indexes matching the order in HomeAdapter.
	 */
	private static final int RECENTS_POSITION = 0;
	private static final int CONTACTS_POSITION = 1;
	private static final int SERVICES_POSITION = 2;


	/**
	 * Full-screen dialer dialog. Typed digits go through a text watcher that strips a recognised
	 * international prefix and selects the matching country. A contact name is shown when the
	 * number matches a known phone. The call button ends in the service dialog, the tutorial or
	 * the contact details. Five parallel country collections (names with prefix, codes, native
	 * names, flags, Country objects) must stay aligned by index, because spinnerPosition indexes
	 * them all.
	 */
	public static class NumericKeypadFragment extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

		/**
		 * Shown when the typed number matches no contact and hidden when one is found; emptyLeft
		 * takes its place.
		 */
		ImageButton addContactKeyboard;

		EditText numberTextView;
		/**
		 * Set by the launching activity and replaced by getActivity() in onCreate; onClick uses it
		 * for the fragment manager.
		 */
		private FragmentActivity act;



		/**
		 * Snapshot of the field text taken by updateNumber.
		 */
		String number = "";
		ArrayList<SelectUser> listOfContact;
		/**
		 * Public constant key; this class never reads it.
		 */
		public static String RESULT_CONTRYCODE="countrycode";
		TextView nameOfContact;
		Context context;
		public String[] countryNameNation;
		/**
		 * Flag resources, filled by populateCountryList.
		 */
		private TypedArray imgs;

		/**
		 * Refreshed from the activity on every click before any dialog is shown with it.
		 */
		private FragmentManager prev;

		public void setAct(FragmentActivity act) {
			this.act = act;
		}

		public FragmentManager getPrev() {
			return prev;
		}

		/**
		 * Country objects of label, code and flag that back adapterPrefix and the country picker.
		 */
		private List<Country> countryList;


		/**
		 * Built once in onCreateView; setSpinnerPosition searches its items, and the country
		 * picker shows them.
		 */
		private ArrayAdapter<Country> adapterPrefix;

		TextView selectedCountry;
		ImageButton emptyLeft;
		TextView prefix;


		/**
		 * Labels of the form "native name (code)", kept index-aligned with countryOnlyCodes and
		 * imgsDrawables.
		 */
		public ArrayList<String> countrynamesAndPrefix;

		public void setCountrynamesAndPrefix(ArrayList<String> countrynamesAndPrefix) {
			this.countrynamesAndPrefix = countrynamesAndPrefix;
		}

		/**
		 * the country prefix (00)
		 */
		public String[] countryOnlyCodes;

		public void setCountryOnlyCodes(String[] countryOnlyCodes) {
			this.countryOnlyCodes = countryOnlyCodes;
		}
		/**
		 * the country country name in the country language
		 */
		public void setCountryNameNation(String[] countryNameNation) {
			this.countryNameNation = countryNameNation;
		}
		/**
		 * Flag drawables index-aligned with the code and label arrays.
		 */
		private ArrayList<Drawable> imgsDrawables;


		public void setImgsDrawables(
				ArrayList<Drawable> imgsDrawables) {
			this.imgsDrawables = imgsDrawables;
		}
		public void setCountryList(List<Country> countryList) {
			this.countryList = countryList;
		}

		private ImageView flag;

		private View root;

		/**
		 * Created in onCreate; the reader and startContactDetail re-create it if null.
		 */
		private SharedPreferences pref;

		public String readAStringStringSharedPreferences(String record, String def_value) {
			if (pref == null) {
				pref = new SharedPreferencesManagerImpl(getActivity()).getEncryptedSharedPreferences();
			}

			return pref.getString(record, def_value);
		}

		/**
		 * This method get the Country String code from LoggedUserDate
		 */
		private String getCountryUser(){
			// Returns the user's country code from the stored login data, falling back to "IT"
			// when the data or its country is null, empty or "_".
			Gson gson = new Gson();

			String userGsonInfo = readAStringStringSharedPreferences("logged_user_data_pref", "");
			// Gson returns null for the empty default string, which the null check below covers.
			LoggedUserData loggedUserData = gson.fromJson(userGsonInfo, LoggedUserData.class);

			String countryUser = loggedUserData != null ? loggedUserData.getCountry() : null;

			if(countryUser == null || countryUser.equalsIgnoreCase("")|| countryUser.equalsIgnoreCase("_") )
				return "IT";

			return countryUser;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(STYLE_NORMAL, R.style.MY_DIALOG);
			act=getActivity();
			context=getContext();
			// Clears the outer class's last added contact name, so a name from an earlier keypad
			// session isn't given to a new number.
			nameNewContact = "";
			// Needs a Context, so it is created here rather than at field initialisation.
			pref = new SharedPreferencesManagerImpl(context).getEncryptedSharedPreferences();
		}

		/**
		 * Stretches the dialog window to fill the screen; the null check covers the case where the
		 * fragment is not shown as a dialog.
		 */
		@Override
		public void onStart() {
			super.onStart();
			Dialog dialog = getDialog();
			if (dialog != null) {
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			}
		}

		/**
		 * Rebuilds all five parallel country collections from resources in resource order.
		 */
		private void populateCountryList() {

			Log.d("COUNTRY_DEFAULT_TAG", "Your country is:"+getCountryUser());
			// Fresh lists each call, so a reorder made by putOnTopCountryList on the old lists
			// does not carry over.
			countryList = new ArrayList<>();
			//for prefix
			countrynamesAndPrefix = new ArrayList<>();
			// Loop bound: the flag and name arrays must have at least as many entries as this code
			// array, or the lookups below go out of range.
			countryOnlyCodes = getResources().getStringArray(R.array.country_cod);

			//for the flag
			imgs = getResources().obtainTypedArray(R.array.country_flags);
			imgsDrawables = new ArrayList<>();


			//for the name of the country
			int arrayCountryCod = countryOnlyCodes.length;

			// Names in each country's own language, aligned by index with the codes.
			countryNameNation = getResources().getStringArray(R.array.country_arrays);


			// The same index i is used for all five collections, which keeps them aligned.
			for (int i = 0; i < arrayCountryCod; i++) {
				// getDrawable is called twice per index, so the flag list and the Country object
				// hold separate drawable instances.
				imgsDrawables.add(imgs.getDrawable(i));
				countrynamesAndPrefix.add(countryNameNation[i] + " (" + countryOnlyCodes[i] + ")");
				countryList.add(new Country(countrynamesAndPrefix.get(i),countryOnlyCodes[i],imgs.getDrawable(i)));
			}

		}

		/**
		 * Moves the user's own country to index 0 of every parallel collection, for the listed
		 * countries only; for any other country the resource order stays. It returns the label
		 * list.
		 */
		public ArrayList<String> configureCountryNamePrefix(List<Country> countryList, ArrayList<Drawable> imgsDrawables,
															ArrayList<String>countrynamesAndPrefix, String[] countryNameNation,
															String[] countryOnlyCodes){
			Log.d("Country_code_tag","Actual language "+getCountryUser());
			// Each branch calls getCountryUser again, which re-reads and re-parses the stored
			// login data.
			if(getCountryUser().equals("GB")) {
				putOnTopCountryList(countryList,imgsDrawables,countrynamesAndPrefix,
						countryNameNation,
						countryOnlyCodes, "+44");

			} else if(getCountryUser().equals("IE")){
				putOnTopCountryList(countryList, imgsDrawables, countrynamesAndPrefix,
						countryNameNation, countryOnlyCodes, "+353");

			} else if(getCountryUser().equals("US")){
				putOnTopCountryList(countryList, imgsDrawables, countrynamesAndPrefix,
						countryNameNation, countryOnlyCodes, "+1");

			} else if(getCountryUser().equals("FR")){
				putOnTopCountryList(countryList, imgsDrawables, countrynamesAndPrefix,
						countryNameNation, countryOnlyCodes, "+33");

			} else if(getCountryUser().equals("ES")){
				Log.d("Country_code_tag","I'm in Spain Ole! ");
				putOnTopCountryList(countryList,imgsDrawables,countrynamesAndPrefix,
						countryNameNation,
						countryOnlyCodes,"+34");

			} else if(getCountryUser().equals("DE")){
				putOnTopCountryList(countryList,imgsDrawables,countrynamesAndPrefix,
						countryNameNation,
						countryOnlyCodes,"+49");

			} else if(getCountryUser().equals("CA")){
				// CA searches for "+1", the same code as US, so both move the first "+1" entry in
				// the code array to the top.
				putOnTopCountryList(countryList,imgsDrawables,countrynamesAndPrefix,
						countryNameNation,
						countryOnlyCodes,"+1");

			} else if(getCountryUser().equals("AU")){
				putOnTopCountryList(countryList,imgsDrawables,countrynamesAndPrefix,
						countryNameNation,
						countryOnlyCodes,"+61");

			} else if(getCountryUser().equals("NZ")){
				putOnTopCountryList(countryList,imgsDrawables,countrynamesAndPrefix,
						countryNameNation,
						countryOnlyCodes,"+64");

			} else if(getCountryUser().equals("BR")){
				putOnTopCountryList(countryList,imgsDrawables,countrynamesAndPrefix,
						countryNameNation,
						countryOnlyCodes,"+55");

			} else if(getCountryUser().equals("AT")){
				putOnTopCountryList(countryList,imgsDrawables,countrynamesAndPrefix,
						countryNameNation,
						countryOnlyCodes,"+43");

			} else if(getCountryUser().equals("CH")){
				putOnTopCountryList(countryList,imgsDrawables,countrynamesAndPrefix,
						countryNameNation,
						countryOnlyCodes,"+41");

			} else if(getCountryUser().equals("PE")){
				putOnTopCountryList(countryList,imgsDrawables,countrynamesAndPrefix,
						countryNameNation,
						countryOnlyCodes,"+51");
			}

			// The same list object that was passed in, reordered in place when a swap happened.
			return countrynamesAndPrefix;
		}
		/**
		 * Swaps the first entry whose code equals MyCountryCode with index 0 in all five
		 * collections; when no code matches, nothing changes.
		 */
		public void putOnTopCountryList(List<Country> countryList, ArrayList<Drawable> imgsDrawables,
										ArrayList<String>countrynamesAndPrefix, String[] countryNameNation,
										String[] countryOnlyCodes, String MyCountryCode){
			String tmpCountry;

			Log.d("Country_code_tag","My code is: "+MyCountryCode+" but I'm only have this values: "+countrynamesAndPrefix.toString());

			// Stays -1 when no code matches, and that skips every swap.
			int indexMyCountry = -1;
			int position = 0;
			// Exact string match; with "+44" found at index k, element k and element 0 trade
			// places.
			for(String prefixCountryCode : countryOnlyCodes){
				if(prefixCountryCode.equals(MyCountryCode)) {
					indexMyCountry = position;
					break;
				}
				position++;
			}

			// All five swaps must happen together or labels, flags and codes stop lining up.
			if (indexMyCountry != -1) {

				Log.d("Country_code_tag", "Diferente de menosjuno. ");
				//cambio los nombres de los pises en text
				tmpCountry = countrynamesAndPrefix.get(indexMyCountry);
				// Moves the label at index 0 to the old position of the user's country.
				countrynamesAndPrefix.set(indexMyCountry, countrynamesAndPrefix.get(0));
				countrynamesAndPrefix.set(0, tmpCountry);
				setCountrynamesAndPrefix(countrynamesAndPrefix);
				//cambio las imagenes de las banderas

				Drawable image  =   imgsDrawables.get(indexMyCountry);
				// Flags are swapped the same way so index 0 shows the user's flag.
				imgsDrawables.set(indexMyCountry, imgsDrawables.get(0));
				imgsDrawables.set(0, image);
				setImgsDrawables(imgsDrawables);
				//cambio para Los objetos de country (code,name,image)

				Country country = countryList.get(indexMyCountry);

				// The Country objects that the adapter reads are swapped in the list passed in.
				countryList.set(indexMyCountry, countryList.get(0));
				countryList.set(0, country);
				Log.d("Country_code_tag_object", "despues del cambio la pos 0 es . " +countryList.get(0).getCode() +" --- "+ countryList.get(0).getName()+" --- "+ countryList.get(0).getFlag()+" --- " );
				Log.d("Country_code_tag_object", "despues del cambio la pos indexmycountry es . " +countryList.get(indexMyCountry).getName() +" --- "+ countryList.get(indexMyCountry).getCode()+" --- "+ countryList.get(indexMyCountry).getFlag()+" --- " );
				setCountryList(countryList);
				//cambio el nombre de la nacion
				tmpCountry = countryNameNation[indexMyCountry];
				// Arrays are swapped in place, so the caller's arrays change too.
				countryNameNation[indexMyCountry] = countryNameNation[0];
				countryNameNation[0] = tmpCountry;
				setCountryNameNation(countryNameNation);
				//cambio el countrycode
				tmpCountry = countryOnlyCodes[indexMyCountry];
				// The code array is swapped last; prefixDetector reads it through spinnerPosition.
				countryOnlyCodes[indexMyCountry] = countryOnlyCodes[0];
				countryOnlyCodes[0] = tmpCountry;
				setCountryOnlyCodes(countryOnlyCodes);
			}
		}

		/**
		 * Builds the keypad view, fills and reorders the country data, picks or restores the
		 * selected country, and wires every button to this fragment.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			// Keeps the system keyboard hidden, since digits come from the on-screen buttons.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			root = inflater.inflate(R.layout.restyle_fragment_keyboard, container,false);
			// Transparent window background so only the keypad layout is drawn.
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));



			//conteiner of the number
			View containerKeyboard = root.findViewById(R.id.callNumber);
			if (Build.VERSION.SDK_INT >= 21) {
				containerKeyboard.setElevation(10);
			}
			//conteiner of the buttons
			View containerButtons = root.findViewById(R.id.conteinerButtons);
			if (Build.VERSION.SDK_INT >= 21) {
				containerButtons.setElevation(15);
			}





			numberTextView = (EditText) root.findViewById(R.id.insertCallNumber);
			prefix = (TextView) root.findViewById(R.id.prefix);
			nameOfContact=(TextView) root.findViewById(R.id.nameOfContact);
			// Selectable text keeps the cursor usable for inserts and deletes without the soft
			// keyboard opening.
			numberTextView.setTextIsSelectable(true);

			flag=(ImageView) root.findViewById(R.id.flag);
			flag.setOnClickListener(this);
			selectedCountry = (TextView) root.findViewById(R.id.selectedCountry);
			selectedCountry.setOnClickListener(this);


			// Must run before configureCountryNamePrefix and before the adapter, which both read
			// the collections built here.
			populateCountryList();
			// Puts the user's country at index 0 before the adapter is built on countryList.
			countrynamesAndPrefix = configureCountryNamePrefix(countryList,imgsDrawables,
					countrynamesAndPrefix, countryNameNation,
					countryOnlyCodes);

			// setSpinnerPosition below searches this adapter, so it has to exist first; otherwise
			// it would set spinnerPosition to 0.
			adapterPrefix = new CountryListArrayAdapter(getActivity(), countryList);






			Log.d("SPINNER_CAP","ChooseContactRestyle country:"+getCountryUser());

			// Only the first keypad opening picks a country from the user's data; later openings
			// keep the static index from the last selection.
			if(spinnerPosition==-1) {
				// Looks up a prefix for the user's country and selects the first adapter entry
				// whose code contains it; with no match the index stays -1, and the array read
				// below would throw.
				setSpinnerPosition(CommonUtilities.PREFIX_COUNTRY_CODE.get(getCountryUser()));

				Log.d("SPINNER_CAP","ChooseContactRestyle country:"+getCountryUser()+" so spinner pos= "+spinnerPosition);
			}

			Log.d("SPINNER_CAP","ChooseContactRestyle: spinner start with "+spinnerPosition);
			// Shows the selected code and label, which must come from the same index.
			prefix.setText(countryOnlyCodes[spinnerPosition]);//asi funciona correctamene
			prefix.setOnClickListener(this);

			// Label and flag also follow the static index, so a reopened keypad shows the last
			// chosen country.
			selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));//asi funciona correctamene
			flag.setImageDrawable(imgsDrawables.get(spinnerPosition));





			// All ten digit buttons use the static font_italic loaded by the activity and share
			// this fragment's onClick.
			Button one = root.findViewById(R.id.one);
			one.setTypeface(font_italic);
			one.setOnClickListener(this);

			Button two = root.findViewById(R.id.two);
			two.setTypeface(font_italic);
			two.setOnClickListener(this);

			Button three = root.findViewById(R.id.three);
			three.setTypeface(font_italic);
			three.setOnClickListener(this);

			Button four = root.findViewById(R.id.four);
			four.setTypeface(font_italic);
			four.setOnClickListener(this);

			Button five = root.findViewById(R.id.five);
			five.setTypeface(font_italic);
			five.setOnClickListener(this);

			Button six = root.findViewById(R.id.six);
			six.setTypeface(font_italic);
			six.setOnClickListener(this);

			Button seven = root.findViewById(R.id.seven);
			seven.setTypeface(font_italic);
			seven.setOnClickListener(this);

			Button eight = root.findViewById(R.id.eight);
			eight.setTypeface(font_italic);
			eight.setOnClickListener(this);

			Button nine = root.findViewById(R.id.nine);
			nine.setTypeface(font_italic);
			nine.setOnClickListener(this);

			Button zero = root.findViewById(R.id.zero);
			zero.setTypeface(font_italic);
			zero.setOnClickListener(this);

			addContactKeyboard = (ImageButton) root.findViewById(R.id.addContact);
			addContactKeyboard.setOnClickListener(this);

			emptyLeft = (ImageButton) root.findViewById(R.id.emptyLeft);

			// The call button runs startContactDetail through onClick.
			Button callButton = root.findViewById(R.id.buttonCall);
			callButton.setOnClickListener(this);

			ImageButton deleteButton = root.findViewById(R.id.buttonDelete);
			deleteButton.setOnClickListener(this);
			// A long press on delete clears the whole number.
			deleteButton.setOnLongClickListener(this);

			// Added last, so the view setup above does not trigger the watcher.
			numberTextView.addTextChangedListener(textWatcher);

			return root;
		}

		/**
		 * Keeps the field free of international prefixes and puts a contact name to the number.
		 */
		private TextWatcher textWatcher = new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}
			// Every change first clears the shown name and shows the add button, so
			// afterTextChanged has to find the match again.
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// Clearing the label here is why the keypad's onActivityResult sets the contact
				// name only after setting the number.
				nameOfContact.setText("");
				addContactKeyboard.setVisibility(View.VISIBLE);
				emptyLeft.setVisibility(View.GONE);

				if(!numberTextView.getText().toString().equals("")){

				}

				// strip a recognised international prefix from the typed number
				String n = prefixDetector(numberTextView.getText().toString());

				// setText runs the watcher again; on that pass the text has no prefix, so nothing
				// more is replaced. For example "+39333" becomes "333", and "333" then only
				// refreshes the country views.
				if(!n.equals(numberTextView.getText().toString()))
					numberTextView.setText(n);
			}
			// Needs at least 3 characters and a non-empty contact list; each phone is stripped of
			// its prefix and compared for exact equality with the typed number.
			public void afterTextChanged(Editable s) {

				// Shadows the field of the same name; only this local text is compared.
				String number = numberTextView.getText().toString();
				// The scan does not stop at a match, so when several contacts match, the last one
				// in list order is shown.
				if(number.length()>=3&&selectUsers!=null&&selectUsers.size()>0) {
					for(int i = 0;i<selectUsers.size();i++) {
						if(selectUsers.get(i).getPhone()!=null)
							for(int j = 0;j<selectUsers.get(i).getPhone().size();j++) {
								// Stripped contact numbers are compared with the stripped typed
								// number, so "+39333..." in the address book matches "333..."
								// typed.
								if(prefixDetectorForContacts(selectUsers.get(i).getPhone().get(j)).equals(number)) {
									nameOfContact.setText(selectUsers.get(i).getName());
									addContactKeyboard.setVisibility(View.GONE);
									emptyLeft.setVisibility(View.VISIBLE);
								}
							}
					}
				}
			}

		};

		/**
		 * Strips a recognised international prefix from the typed number. As a side effect it
		 * moves the flag and the country selection to match. Each prefix is accepted in three
		 * forms: "+39", "0039" and, while a "+1" country is selected, "01139". For example, "+39333" becomes "333" and selects the
		 * entry whose code contains "+39". The only-"+1" branch also accepts "001", so any "+1..."
		 * input is treated as that prefix.
		 */
		public String prefixDetector(CharSequence test) {
			// Returns the input unchanged unless a listed prefix is found; each matching branch
			// also moves the flag and the selection through setSpinnerPosition.
			String toAdd = "" + test;

			Log.d("SPINNER_CAP","ChooseContactRestyle: prefixDetector "+spinnerPosition);
			// Needs countryOnlyCodes and spinnerPosition to be valid, which onCreateView ensures
			// before the watcher is attached.
			if (!countryOnlyCodes[spinnerPosition].startsWith("+1") && test.toString().startsWith("011")) {
				// outside the "+1" area a leading 011 is part of a domestic number: keep it and the selection
			}else if (test.toString().startsWith("01139") ||test.toString().startsWith("+39") || test.toString().startsWith("0039"))  {
				// Only the 01139 and 0039 alternatives are anchored to the start of the text.
				toAdd = test.toString().replaceAll("^01139|^0039|\\+39", "");

				flag.setImageDrawable(getResources().getDrawable(R.drawable.it));
				setSpinnerPosition("+39");
			}else if (test.toString().startsWith("01144") ||test.toString().startsWith("+44") || test.toString().startsWith("0044"))  {
				toAdd = test.toString().replaceAll("^01144|^0044|\\+44", "");
				flag.setImageDrawable(getResources().getDrawable(R.drawable.gb));
				setSpinnerPosition("+44");
			}else if (test.toString().startsWith("011353") ||test.toString().startsWith("+353") || test.toString().startsWith("00353"))  {
				toAdd = test.toString().replaceAll("^011353|^00353|\\+353", "");
				flag.setImageDrawable(getResources().getDrawable(R.drawable.ie));
				setSpinnerPosition("+353");
			}else if (test.toString().startsWith("01133") ||test.toString().startsWith("+33") || test.toString().startsWith("0033"))  {
				toAdd = test.toString().replaceAll("^01133|^0033|\\+33", "");
				flag.setImageDrawable(getResources().getDrawable(R.drawable.fr));
				setSpinnerPosition("+33");
			}else if (test.toString().startsWith("01161") ||test.toString().startsWith("+61") || test.toString().startsWith("0061"))  {
				toAdd = test.toString().replaceAll("^01161|^0061|\\+61", "");
				flag.setImageDrawable(getResources().getDrawable(R.drawable.au));
				setSpinnerPosition("+61");
			}else if (test.toString().startsWith("01164") ||test.toString().startsWith("+64") || test.toString().startsWith("0064"))  {
				toAdd = test.toString().replaceAll("^01164|^0064|\\+64", "");
				flag.setImageDrawable(getResources().getDrawable(R.drawable.nz));
				setSpinnerPosition("+64");
			}else if (test.toString().startsWith("01134") ||test.toString().startsWith("+34") || test.toString().startsWith("0034"))  {
				toAdd = test.toString().replaceAll("^01134|^0034|\\+34", "");
				flag.setImageDrawable(getResources().getDrawable(R.drawable.es));
				setSpinnerPosition("+34");
			}else if (test.toString().startsWith("+1") || test.toString().startsWith("001"))  {
				// Placed after the other two-digit prefixes, and it also catches "+1" followed by
				// any digits.
				toAdd = test.toString().replaceAll("^001|\\+1", "");
				flag.setImageDrawable(getResources().getDrawable(R.drawable.us));
				setSpinnerPosition("+1");
			}else if (test.toString().startsWith("01149") ||test.toString().startsWith("+49") || test.toString().startsWith("0049"))  {
				toAdd = test.toString().replaceAll("^01149|^0049|\\+49", "");
				flag.setImageDrawable(getResources().getDrawable(R.drawable.de));
				setSpinnerPosition("+49");
			}else if (test.toString().startsWith("01155") ||test.toString().startsWith("+55") || test.toString().startsWith("0055"))  {
				toAdd = test.toString().replaceAll("^01155|^0055|\\+55", "");

				flag.setImageDrawable(getResources().getDrawable(R.drawable.bz));
				setSpinnerPosition("+55");
			}else if (test.toString().startsWith("01186") ||test.toString().startsWith("+86") || test.toString().startsWith("0086"))  {
				toAdd = test.toString().replaceAll("^01186|^0086|\\+86", "");

				flag.setImageDrawable(getResources().getDrawable(R.drawable.cn));
				setSpinnerPosition("+86");
			}else if (test.toString().startsWith("011852") ||test.toString().startsWith("+852") || test.toString().startsWith("00852"))  {
				toAdd = test.toString().replaceAll("^011852|^00852|\\+852", "");

				flag.setImageDrawable(getResources().getDrawable(R.drawable.hk));
				setSpinnerPosition("+852");
			}else if (test.toString().startsWith("01143") ||test.toString().startsWith("+43") || test.toString().startsWith("0043"))  {
				toAdd = test.toString().replaceAll("^01143|^0043|\\+43", "");

				flag.setImageDrawable(getResources().getDrawable(R.drawable.at));
				// These two labels are set before the selection changes; setSpinnerPosition then
				// overwrites them with the new country.
				selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
				prefix.setText(countryOnlyCodes[spinnerPosition]);
				// The same order holds in the next branch: setSpinnerPosition writes the labels
				// last.
				setSpinnerPosition("+43");
			}else if (test.toString().startsWith("01141") ||test.toString().startsWith("+41") || test.toString().startsWith("0041"))  {
				toAdd = test.toString().replaceAll("^01141|^0041|\\+41", "");


				flag.setImageDrawable(getResources().getDrawable(R.drawable.ch));
				selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
				prefix.setText(countryOnlyCodes[spinnerPosition]);
				setSpinnerPosition("+41");
			}else if (test.toString().startsWith("01151") ||test.toString().startsWith("+51") || test.toString().startsWith("0051"))  {
				toAdd = test.toString().replaceAll("^01151|^0051|\\+51", "");

				flag.setImageDrawable(getResources().getDrawable(R.drawable.pe));
				setSpinnerPosition("+51");
			}else if (test.toString().matches("\\+\\d\\d.*") || test.toString().matches("00\\d\\d.*"))  {
				// unknown international prefix: keep the current selection
			}else{

				// No prefix: both branches only re-sync flag, label and code to the current index,
				// so manual country picks persist while typing.
				if(spinnerPosition!=0) {
					flag.setImageDrawable(imgsDrawables.get(spinnerPosition));
					selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
					prefix.setText(countryOnlyCodes[spinnerPosition]);
				}else {
					flag.setImageDrawable(imgsDrawables.get(0));
					selectedCountry.setText(countrynamesAndPrefix.get(0));
					prefix.setText(countryOnlyCodes[0]);
				}

			}

			Log.d("SPINNER_CAP","ChooseContactRestyle: prefixDetector "+spinnerPosition);
			return toAdd;
		}

		/**
		 * Same stripping rules as prefixDetector but without changing any view; used to compare
		 * stored numbers with typed ones. Its list adds +358 and has no +51 branch.
		 */
		public String prefixDetectorForContacts(CharSequence test) {
			String toAdd = "" + test;

			// For a null input no branch runs and the result is the concatenated text "null".
			if(test!=null){
				// Reads the current selection, so spinnerPosition must index countryOnlyCodes when
				// this is called.
				if (!countryOnlyCodes[spinnerPosition].startsWith("+1") && test.toString().startsWith("011")) {
					// outside the "+1" area a leading 011 is part of a domestic number
				}else if (test.toString().startsWith("01139") ||test.toString().startsWith("+39") || test.toString().startsWith("0039"))  {
					toAdd = test.toString().replaceAll("^01139|^0039|\\+39", "");
				}else if (test.toString().startsWith("01144") ||test.toString().startsWith("+44") || test.toString().startsWith("0044"))  {
					toAdd = test.toString().replaceAll("^01144|^0044|\\+44", "");
				}else if (test.toString().startsWith("011353") ||test.toString().startsWith("+353") || test.toString().startsWith("00353"))  {
					toAdd = test.toString().replaceAll("^011353|^00353|\\+353", "");
				}else if (test.toString().startsWith("01133") ||test.toString().startsWith("+33") || test.toString().startsWith("0033"))  {
					toAdd = test.toString().replaceAll("^01133|^0033|\\+33", "");
				}else if (test.toString().startsWith("01161") ||test.toString().startsWith("+61") || test.toString().startsWith("0061"))  {
					toAdd = test.toString().replaceAll("^01161|^0061|\\+61", "");
				}else if (test.toString().startsWith("01164") ||test.toString().startsWith("+64") || test.toString().startsWith("0064"))  {
					toAdd = test.toString().replaceAll("^01164|^0064|\\+64", "");
				}else if (test.toString().startsWith("01134") ||test.toString().startsWith("+34") || test.toString().startsWith("0034"))  {
					toAdd = test.toString().replaceAll("^01134|^0034|\\+34", "");
				}else if (test.toString().startsWith("+1") || test.toString().startsWith("001"))  {
					toAdd = test.toString().replaceAll("^001|\\+1", "");
				}else if (test.toString().startsWith("01149") ||test.toString().startsWith("+49") || test.toString().startsWith("0049"))  {
					toAdd = test.toString().replaceAll("^01149|^0049|\\+49", "");
				}else if (test.toString().startsWith("01155") ||test.toString().startsWith("+55") || test.toString().startsWith("0055"))  {
					toAdd = test.toString().replaceAll("^01155|^0055|\\+55", "");
				}else if (test.toString().startsWith("01186") ||test.toString().startsWith("+86") || test.toString().startsWith("0086"))  {
					toAdd = test.toString().replaceAll("^01186|^0086|\\+86", "");
				}else if (test.toString().startsWith("011852") ||test.toString().startsWith("+852") || test.toString().startsWith("00852"))  {
					toAdd = test.toString().replaceAll("^011852|^00852|\\+852", "");
				}else if (test.toString().startsWith("01143") ||test.toString().startsWith("+43") || test.toString().startsWith("0043"))  {
					toAdd = test.toString().replaceAll("^01143|^0043|\\+43", "");
				}else if (test.toString().startsWith("01141") ||test.toString().startsWith("+41") || test.toString().startsWith("0041"))  {
					toAdd = test.toString().replaceAll("^01141|^0041|\\+41", "");
				}else if (test.toString().startsWith("011358") ||test.toString().startsWith("+358") || test.toString().startsWith("00358")) {
					// Same three accepted forms as the others, for the +358 prefix.
					toAdd = test.toString().replaceAll("^011358|^00358|\\+358", "");
				}else if (test.toString().matches("\\+\\d\\d.*") || test.toString().matches("00\\d\\d.*"))  {
					// Both remaining cases return the text as is.
					toAdd = test.toString();
				}else{
					toAdd = test.toString();

				}
			}



			return toAdd;
		}
		/**
		 * Selects the first adapter entry whose code contains prefixValue, so adapter order
		 * decides ties. When nothing matches, the index is left as it was; the labels are then
		 * refreshed from it.
		 */
		public void setSpinnerPosition(String prefixValue) {
			// Before the adapter exists the index falls back to 0.
			if(adapterPrefix!=null){
				// Matching uses contains, not equals, so "+1" also matches any code that includes
				// "+1".
				for(int i = 0;i<adapterPrefix.getCount();i++) {
					if(adapterPrefix.getItem(i).getCode().contains(prefixValue)) {
						spinnerPosition = i;
						break;
					}
				}
			}else {
				spinnerPosition = 0;
			}

			// Labels are read with the new index, which must be inside the label and code arrays.
			selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
			prefix.setText(countryOnlyCodes[spinnerPosition]);
		}
		/**
		 * Edits the field at the cursor: a digit is inserted there and the cursor moves right; an
		 * empty argument deletes the character before the cursor. For example "1234" with the
		 * cursor at 2 becomes "12534" when adding "5", or "134" when deleting.
		 */
		public void updateNumber(String toAdd) {

			// Read before setText, which resets the cursor and may run the prefix watcher.
			int position = numberTextView.getSelectionStart();
			int length = numberTextView.getText().length();
			number = numberTextView.getText().toString();

			// A delete on an empty field falls through to the reset branch below.
			if(number!=null&&!number.equals("")&&toAdd.equals("")){
				//delete
				if(position==0&& !number.equals(""))
					numberTextView.setText("");
				else {
					// Removes the character at position-1 and puts the cursor where it was.
					numberTextView.setText(""+(numberTextView.getText().toString().subSequence(0, position-1))+numberTextView.getText().toString().subSequence(position,length));
					numberTextView.setSelection(position-1);
				}
			}else{
				//not delete
				if(number!=null&&!toAdd.equals("")){
					// setText runs the watcher, which may strip a prefix and shorten the text.
					numberTextView.setText(numberTextView.getText().toString().subSequence(0, position)+toAdd+numberTextView.getText().toString().subSequence(position,length));
					position++;
					String b = numberTextView.getText().toString();
					int d = numberTextView.getText().toString().length();
					// Guards against that shortening: when the text is now shorter than the new
					// cursor position, the cursor goes to the end. For example typing "9" after
					// "+3" gives "+39", which becomes empty, so the cursor goes to 0.
					if(d>=position){
						numberTextView.setSelection(position);
					}else{
						numberTextView.setSelection(numberTextView.getText().toString().length());
					}
				}else //reset
					numberTextView.setText("");
			}

		}

		/**
		 * Empties the field and the cached text; the returned string is always empty.
		 */
		public String cleanString() {
			numberTextView.setText("");
			number = "";
			return "";
		}

		/**
		 * Handles digits, delete, call, add-contact and the three views that open the country
		 * picker.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Refreshed on each click so the dialogs below are shown with the host's current
			// fragment manager.
			prev = act.getSupportFragmentManager();
			switch(id){
				case R.id.one:
					updateNumber("1");
					break;
				case R.id.two:
					updateNumber("2");
					break;
				case R.id.three:
					updateNumber("3");
					break;
				case R.id.four:
					updateNumber("4");
					break;
				case R.id.five:
					updateNumber("5");
					break;
				case R.id.six:
					updateNumber("6");
					break;
				case R.id.seven:
					updateNumber("7");
					break;
				case R.id.eight:
					updateNumber("8");
					break;
				case R.id.nine:
					updateNumber("9");
					break;
				case R.id.zero:
					updateNumber("0");
					break;
				// An empty string means delete one character before the cursor.
				case R.id.buttonDelete:
					updateNumber("");
					break;
				// Checks services first, then opens the tutorial or the details dialog.
				case R.id.buttonCall:
					startContactDetail();
					break;
				// Opens the contact adder from this fragment, so the result comes back to this
				// fragment's onActivityResult under CONTACT_REQUEST.
				case R.id.addContact:
					String call_new_contact = numberTextView.getText().toString();
					Intent addContact = new Intent(getActivity().getApplicationContext(), ContactAdder.class);
					// The saved number is the displayed prefix code followed by the typed digits,
					// for example "+39" and "333" give "+39333".
					String NumberToMaster = prefix.getText().toString()+call_new_contact;
					addContact.putExtra("EXTRA_CALL_NUMBER", "" + NumberToMaster);
					addContact.putExtra("FROM_HOME_PAGE", false);
					startActivityForResult(addContact, CONTACT_REQUEST);
					break;
				// Flag, label and prefix code all open the same single-choice country picker.
				case R.id.prefix:
				case R.id.flag:
				case R.id.selectedCountry:
					AlertDialog.Builder seltorDialog = new AlertDialog.Builder(getActivity());
					seltorDialog.setIcon(R.drawable.ic_language_white_24dp);
					seltorDialog.setTitle(getResources().getString(R.string.start_call_choose_countrycode));

					// Rebuilds the parallel collections in resource order and moves the user's
					// country to the top again; adapterPrefix was built in onCreateView and is not
					// rebuilt here.
					populateCountryList();
					countrynamesAndPrefix = configureCountryNamePrefix(countryList,imgsDrawables,
							countrynamesAndPrefix, countryNameNation,
							countryOnlyCodes);

					// The checked item comes from the app language, not from the current
					// spinnerPosition.
					int i = CommonUtilities.getPositionSelected(CommonUtilities.language);
					Log.d("Country_code_tag","The actual country brou choose Restylee "+countryList.toString());
					// A choice sets flag, label, code and the static index together, so later
					// keypad openings start with that country.
					seltorDialog.setSingleChoiceItems(adapterPrefix, i, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							flag.setImageDrawable(imgsDrawables.get(which));
							selectedCountry.setText(countrynamesAndPrefix.get(which));
							prefix.setText(countryOnlyCodes[which]);

							// Because the index is static, later keypad openings show this country
							// too.
							spinnerPosition = which;
							// Calls this fragment's own onResume directly, which here only runs
							// the superclass method.
							onResume();

							dialog.dismiss();
						}

					});
					seltorDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

					seltorDialog.show();

					break;

			}
		}


		/**
		 * Only calls the superclass method.
		 */
		@Override
		public void onResume() {
			super.onResume();
		}

		/**
		 * Opens the service call screen with the business as JSON under "class_obj" and the
		 * ServiceNew class name under "classFrom".
		 */
		private void lunchActivity(Business business){
			Gson gson = new Gson();
			Intent intentService = new Intent(context, TelecomFieldSuperclass.class);
			Bundle b = new Bundle();
			b.putString("class_obj", gson.toJson(business));
			b.putString("classFrom", ServiceNew.class.toString());

			intentService.putExtras(b);
			startActivity(intentService);

		}

		/**
		 * Returns true and shows the service dialog when the number matches a stored business; the
		 * prefixed form (for example "+39" plus "800...") is tried before the number as typed.
		 */
		private boolean isAServiceNumber(){
			Log.d("TEST_PREF","PREF: "+prefix.getText().toString());
			// The prefix label and the typed digits joined, compared ignoring case with each
			// stored phone number.
			String cd = prefix.getText().toString() + numberTextView.getText().toString();
			String nativeFormatPhoneNumber = numberTextView.getText().toString();

			// An empty field skips the database and returns false.
			if(numberTextView.getText().toString().length()>0){
				BusinessesDbManager db = new BusinessesDbManager(getActivity().getApplicationContext());

				//first we check if the number composed with the selected prefix is a service number
				ArrayList<Business> businessFavouritesArrayList = db.getBusinessesArrayList(true);
				// The first match sets the name label and stops the search.
				for(Business business : businessFavouritesArrayList){
					if(cd.equalsIgnoreCase(business.getPhone_number())){
						nameOfContact.setText(business.getDenomination());
						showDialogStartCallToServices(business);
						return true;
					}
				}
				//secondly we check the number as typed by user.
				businessFavouritesArrayList = db.getBusinessesArrayList(true);

				// Runs on a fresh copy of the same list; reached only when the prefixed form
				// matched nothing.
				for(Business business : businessFavouritesArrayList){
					if(nativeFormatPhoneNumber.equalsIgnoreCase(business.getPhone_number())){
						nameOfContact.setText(business.getDenomination());
						showDialogStartCallToServices(business);
						return true;
					}
				}



			}
			// False lets startContactDetail go on to the normal call flow.
			return false;
		}

		/**
		 * Asks before calling a service; OK starts the IVR flow when the business has IVR entries
		 * and the service screen otherwise.
		 */
		private void showDialogStartCallToServices(final Business business){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.startcall_service_free_number));
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// getIvr_list must not be null here, or isEmpty throws.
					if(!business.getIvr_list().isEmpty()){
						Start_Ivr ivr = new Start_Ivr(getActivity().getApplicationContext());
						ivr.start_ivr(business);

					}else{
						lunchActivity(business);
					}

					dialog.dismiss();
				}
			});
			builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		/**
		 * Order of steps: stored services first, then the contact name, then length validation,
		 * then the tutorial on first use or the details dialog after that.
		 */
		private void startContactDetail () {
			Bundle bundleRes = new Bundle();

			// A service match shows its own dialog, so the normal call flow stops here.
			if (isAServiceNumber()) {
				return;
			}
			// The stored new-contact number is stripped the same way as the field text, so the
			// name from the contact adder is used only while the typed number still matches it.
			String toCompare = prefixDetectorForContacts(getNumberNewContact());
			// Otherwise the name comes from the watcher's contact match, or the "unknown" string
			// when there is none.
			if(!getNameNewContact().equals("") && toCompare.equals(numberTextView.getText().toString()))
				bundleRes.putString("name", getNameNewContact());
			else{
				//exists in contact list?
				if(!nameOfContact.getText().toString().equals(""))
					bundleRes.putString("name", ""+nameOfContact.getText().toString());
				else
					bundleRes.putString("name", ""+getResources().getString(R.string.contact_unknown));
			}

			// The selected country index is passed so the next dialog knows which prefix to dial
			// with.
			bundleRes.putInt("spinner", spinnerPosition);
			// Numbers of two characters or fewer are rejected with a long toast.
			if(numberTextView.getText().toString().length()>2){


				// Marks the keypad as the source of this call for the analytics helper.
				CallParamsUtil.callSource = "dialpad";
				Log.d("ANALITICS_CONTACTSOURCE", "last seen DIALPAD");



				// Only the typed digits are passed; the prefix goes separately as the spinner
				// index.
				bundleRes.putString("number", ""+numberTextView.getText().toString());
				frag = new FragmentContactDetails();
				frag1 = new FragmentTutotial1();

				if(pref == null)
					pref = new SharedPreferencesManagerImpl(getActivity()).getEncryptedSharedPreferences();

				// Once the tutorial flag is set, the details dialog opens straight away.
				if(Boolean.valueOf(pref.getBoolean(LOGGED_TUTORIAL_DONE, false))){
					frag.setArguments(bundleRes);
					if(frag==null){
						Log.d("ContactDetailsTAG","null bro, the frag I mean");
					}else {
						Log.d("ContactDetailsTAG","You were wrong! On the frag I mean");
					}



					Log.d("ContactDetailsTAG","You were wrong! On the bundle I mean");


					Log.d("ContactDetailsTAG","onPause");
					// Shown in the host activity's fragment manager, taken from act on the click
					// that led here.
					frag.show(prev, DIALOG_TAG);
				}else{
					// First call: both flags are stored as done, so the tutorial appears only once
					// and the new-version popup is suppressed.
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean(LOGGED_TUTORIAL_DONE, true);
					editor.putBoolean(POPUP_NEW_VERSION_DONE, true);
					editor.apply();
					if(frag1==null){
						Log.d("ContactDetailsTAG","null bro, the frag1 I mean");
					}else {
						Log.d("ContactDetailsTAG","You were wrong! On the frag1 I mean");


					}

					Log.d("ContactDetailsTAG","You were wrong! On the bundle1 I mean");

					Log.d("ContactDetailsTAG","onPause");
					// The tutorial gets the same bundle as the details dialog would have.
					frag1.setArguments(bundleRes);
					frag1.show(prev, DIALOG_TAG);

				}

			}else{
				// Duration 1 is Toast.LENGTH_LONG.
				Toast.makeText(getActivity(), getResources().getString(R.string.call_invalid_number), 1).show();
			}

		}

		/**
		 * Returning false leaves the long press unconsumed, so the delete click also runs on
		 * release; on the now empty field that only resets it again.
		 */
		@Override
		public boolean onLongClick(View v) {
			int id = v.getId();
			switch(id){
				case R.id.buttonDelete:
					cleanString();
					break;

			}
			return false;
		}

		/**
		 * Tag for both the tutorial and the details dialog.
		 */
		private static final String DIALOG_TAG = "dialog";
		/**
		 * Request code for the contact adder started from the keypad; its results come back to
		 * this fragment.
		 */
		private final static int CONTACT_REQUEST = 1;

		/**
		 * Takes the saved contact from the adder, fills the field with its number, and records
		 * name and number in the outer static fields for startContactDetail.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			if(requestCode == CONTACT_REQUEST){
				if(resultCode == RESULT_OK){
					String result = data.getStringExtra("result");
					String number = data.getStringExtra("number");
					// Stores the name and number in the outer static fields, so a later call with
					// this exact number gets this name.
					ChooseContactRestyle.setNameNewContact(result);
					ChooseContactRestyle.numberNewContact = number;
					// setText runs the watcher, which strips any prefix and clears the name label,
					// so the name has to be set after this.
					numberTextView.setText("" + number);
					numberTextView.setSelection(numberTextView.getText().toString().length());
					// Set last, so the watcher triggered by setText above doesn't clear it.
					nameOfContact.setText(result);
				}
			}
		}
	}
}
