/*
 * Shows the user's free, premium and unlimited minute balances. Every onResume rebinds the views
 * and routes all taps to onClick. It sends an analytics screen view for normal users. When online
 * it starts GetCreditInfo with the stored cookie; offline it shows a dialog that closes the
 * screen. buildUI(Credit) fills the three areas and keeps the Credit in creditInfo, which the
 * balance taps read later. The buy buttons open a purchase page chosen by the user's country, with
 * the cookie in the query, once country accuracy is above 100. Otherwise they first launch
 * CountryListConfirm for a result and open the page only on RESULT_OK.
 */
package com.client.talnovex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.connection.ConnectionDetector;
import com.client.talnovex.connection.GetCreditInfo;
import com.client.talnovex.country_util.CountryUserManager;
import com.client.talnovex.json.Credit;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CreditInfo extends TalnovexBaseActivity implements View.OnClickListener{
	
	/**
	 * Encrypted preferences from SharedPreferencesManagerImpl; re-fetched in onResume and
	 * openBrowserOnCrediPage before the cookie is read.
	 */
	private SharedPreferences preferences;
	

	/**
	 * Maps the keys free, premium and unlimited to their areas; buildUI tests the same keys
	 * against Credit.getList() to set visibility.
	 */
	private HashMap<String,RelativeLayout> layouts;
	/**
	 * Set to this activity in onCreate and used in openBrowserOnCrediPage to read
	 * getCountryUser().
	 */
	private CreditInfo insatnce;
	/**
	 * These strings must match the entries in Credit.getList() for buildUI to show or hide the
	 * matching area.
	 */
	private final static String free="free";
	private final static String premium="premium";
	private final static String unlimited="unlimited";
	
	private RelativeLayout free_min_area;
	private TextView txt_free_min;
	
	private RelativeLayout premium_min_area;
	private TextView txt_premium_min;
	private TextView credit_exp;
	private TextView btn_buy_premium_min;
	
	
	private TextView unlimited_exp;
	private TextView btn_buy_unlimited_min;
	private RelativeLayout unlimited_min_area;
	private TextView txt_unlimited_min;

	/**
	 * Set only by buildUI; the premium and unlimited taps in onClick read its values.
	 */
	private Credit creditInfo;
	/**
	 * Request code matched in onActivityResult to recognise the return from CountryListConfirm.
	 */
	private static final int CONFIRM_COUNTRY_REQ_CODE = 101;

	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.credit_with_min);
		
		insatnce = this;
		this.layouts = new HashMap<String,RelativeLayout>();
		preferences=new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
			
		}
	
	@Override
	 public boolean onPrepareOptionsMenu(Menu menu) {

	    menu.clear();
	    // Item id 0 is the reload entry handled in onOptionsItemSelected.
	    menu.add(0, 0, 0, getString(R.string.menu_update));
	 
	    return true;

	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		super.onOptionsItemSelected(item);
		
		int id = item.getItemId();
		
		// reload the screen
		if (id == 0) {
				// Reloads by finishing and restarting with the same intent, so a fresh instance
				// runs onCreate and onResume and fetches the credit again.
				Intent intent = getIntent();
				finish();
				startActivity(intent); 
			} 
		

		return false;
    }
	
	
	@Override
	protected void onResume(){
		super.onResume();
	
		// Views are rebound on every resume; the put calls replace the same three keys each time,
		// so the map never grows.
		this.free_min_area = (RelativeLayout) findViewById(R.id.id_free_min_layout);
		this.premium_min_area = (RelativeLayout) findViewById(R.id.id_premium_min_layout);
		this.unlimited_min_area = (RelativeLayout) findViewById(R.id.id_unlimited_min_layout);
		
		this.layouts.put(free, free_min_area);
		this.layouts.put(premium, premium_min_area);
		this.layouts.put(unlimited, unlimited_min_area);
		
		this.txt_free_min = (TextView) findViewById(R.id.txt_free_min);	
		this.txt_premium_min = (TextView) findViewById(R.id.txt_premium_min);
		this.txt_unlimited_min = (TextView) findViewById(R.id.txt_unlimited_min);
		
		this.credit_exp = (TextView) findViewById(R.id.txt_exp_premium_min);
		this.unlimited_exp = (TextView) findViewById(R.id.txt_exp_unlimited_min);
		
		this.btn_buy_premium_min = (TextView) findViewById(R.id.txt_buy_premium_min);
		this.btn_buy_unlimited_min = (TextView) findViewById(R.id.txt_buy_unlimited_min);
		
		// All five views share this activity as listener, and onClick tells them apart by view id.
		this.txt_free_min.setOnClickListener(this);
		this.txt_premium_min.setOnClickListener(this);
		this.txt_unlimited_min.setOnClickListener(this);
		this.btn_buy_premium_min.setOnClickListener(this);
		this.btn_buy_unlimited_min.setOnClickListener(this);
		
		
		if(isNormalUser()){

			// GA Analytics
			Tracker mTracker = TalnovexTraker.getTracker(this);
			mTracker.setScreenName("Credit");
			mTracker.send(new HitBuilders.AppViewBuilder().build());
		}



		GetCreditInfo gc=new GetCreditInfo();


		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		//get the cookie
		String cookie=preferences.getString("COOKIE", "");
		
		if((ConnectionDetector.getInstance(getApplicationContext()).isConnectingToInternet())==true){
			// The credit fetch starts only when a connection is detected; its data reaches the
			// screen through buildUI.
			gc.execute(cookie, this,1);

		} else {

			// Offline, the dialog's only button dismisses it and finishes the activity, so the
			// screen is never left open without credit data.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.attention));
			alert.setMessage(getString(R.string.error_no_connection));
			alert.setNeutralButton("ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CreditInfo.this.finish();
				}
			});

			alert.create().show();
		}

		

	}
	
	/**
	 * Shows a message dialog with an info icon; every caller passes an empty title, and the
	 * positive button does nothing beyond closing the dialog.
	 */
	private void show_credit_info(String titolo,String mStr_info_credit){
		new AlertDialog.Builder(this)
	    .setTitle(titolo)
	    .setMessage(mStr_info_credit)

	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	
	        }
	     })

	    .setIcon(R.drawable.action_about)
	     .show();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.txt_free_min:
				show_credit_info("",getResources().getString(R.string.label_ontap_free_min));
				break;
			case R.id.txt_premium_min:
				
				// A premium balance of exactly "0" counts as inactive; any other value, even
				// non-numeric text, shows the active message.
				if(creditInfo.getPremium_min().equalsIgnoreCase("0")){
					show_credit_info("", getResources().getString(R.string.label_ontap_premium_inactive));
				}else{
					show_credit_info("", getResources().getString(R.string.label_ontap_premium_active));
				}
				break;
			case R.id.txt_unlimited_min:
				// Unlimited is inactive only for "0" here, while buildUI shows it as active only
				// for "1", so other values are treated differently in the two places.
				if(creditInfo.getUnlimited().equalsIgnoreCase("0")){
					show_credit_info("", getResources().getString(R.string.label_ontap_unlimited_inactive));
				}else{
					show_credit_info("", getResources().getString(R.string.label_ontap_unlimited_active));
				}
				break;
			// Both buy buttons fall through to the same country check and purchase page.
			case R.id.txt_buy_premium_min:
			case R.id.txt_buy_unlimited_min:
				//check for country accuracy
				if(checkCountryAccuracy()){
						openBrowserOnCrediPage();					
				}else{
					startActivityForResult(new Intent(this,CountryListConfirm.class), CONFIRM_COUNTRY_REQ_CODE); //request for confirming the country
				}
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.d("confirm_country", "passo da qui: " + requestCode + " " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or backed-out confirmation gives no RESULT_OK, so nothing opens.
		if(requestCode == CONFIRM_COUNTRY_REQ_CODE){
			if(resultCode == RESULT_OK){
				//invio all'utente il link per comprare minuti
				openBrowserOnCrediPage();
			}
		}
		
	}
	
	private void openBrowserOnCrediPage() {
		preferences=new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		preferences.getString("COOKIE", "");
		//get the cookie
		String cookie=preferences.getString("COOKIE", "");
		
		

		Intent i = null;
		
		Log.d("MY_COUNTRY_TAG", "My hongkong country is " + insatnce.getCountryUser());
		
		

		
		// The comparison is exact and case-sensitive. For example, "GB" gives SERVER_PEDIO_RIC_GB
		// + "/?cookie=" + cookie, while any code not listed, such as "BR", falls through to the US
		// page.
		if(insatnce.getCountryUser().equals("IT")){
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC+"/?cookie="+cookie));

		}else if(insatnce.getCountryUser().equals("GB")){
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_GB+"/?cookie="+cookie));

		}else if(insatnce.getCountryUser().equals("IE")){
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_IE+"/?cookie="+cookie));

		}else if(insatnce.getCountryUser().equals("US")){
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US+"/?cookie="+cookie));

		}else if(insatnce.getCountryUser().equals("FR")){
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_FR+"/?cookie="+cookie));

		}else if(insatnce.getCountryUser().equals("ES")){
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_ES+"/?cookie="+cookie));

		}else if(insatnce.getCountryUser().equals("DE")){
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_DE+"/?cookie="+cookie));

		}else if(insatnce.getCountryUser().equals("CA")){
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_CA+"/?cookie="+cookie));

		}else if(insatnce.getCountryUser().equals("AU")){
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_AU+"/?cookie="+cookie));

		}else if(insatnce.getCountryUser().equals("NZ")){
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_NZ+"/?cookie="+cookie));
			
		}else if(insatnce.getCountryUser().equals("HK")){
			Log.d("MY_COUNTRY_TAG", "Yess HongkyKong ");
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_HK+"/?cookie="+cookie));

			
		}else{
			//nel caso in cui si sia da un paese diverso fra quelli previsti indirizzo comunque nel sito mondiale
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US+"/?cookie="+cookie));
		}

		// The URL carries the session cookie as a query parameter for the purchase page.
		startActivity(i); 
		
	}
	
	
	
	/**
	 * The check is strict: 100 fails and 101, the value CountryListConfirm stores on success,
	 * passes.
	 */
	private boolean checkCountryAccuracy(){
		int accuracy = CountryUserManager.getCountryAccuracy(this);
		Log.d("test","accuracy "+accuracy);
		if(accuracy>100){
			return true;
		}else{
			return false;
		}

	}

		
	/**
	 * Visibility, minute counts, expiry labels and colours all come from the passed Credit, which
	 * is also kept for onClick.
	 */
	public void buildUI(Credit result) {
		
		this.creditInfo = result;
		Log.d("Credit", result.toString());
		
		//DEFINE LAYOUT VISIBILITY===========================================
		if(result.getList().contains(free)){
			this.layouts.get(free).setVisibility(View.VISIBLE);
		}
		
		if(result.getList().contains(premium)){
			this.layouts.get(premium).setVisibility(View.VISIBLE);
		}
		
		if(result.getList().contains(unlimited)==false){
			this.layouts.get(unlimited).setVisibility(View.GONE);
		}
		
		
		//DEFINE MINUTES VALUES =============================================
		this.txt_free_min.setText(result.getFree_min());
		this.txt_premium_min.setText(result.getPremium_min());
		
		// split(" ")[0] keeps the text before the first space, e.g. "yyyy-MM-dd hh:mm:ss" becomes
		// "yyyy-MM-dd"; a value with no space is kept whole.
		String exp_premium = result.getCredit_expiration().split(" ")[0];
		String exp_unlimited = result.getUnlimited_expiration().split(" ")[0];
		String mStrCreditExpDate = formatDate(exp_premium);
		String mStrUnlimitedExpDate = formatDate(exp_unlimited);
		
		this.credit_exp.setText(getResources().getString(R.string.label_premium_min_expiration) + " " + mStrCreditExpDate);
		this.unlimited_exp.setText(getResources().getString(R.string.label_unlimited_min_expiration) + " " +mStrUnlimitedExpDate);
		
		
		// With zero premium minutes the expiry turns INVISIBLE, keeping its space in the layout,
		// and the balance turns gray; otherwise it is visible and orange.
		if(result.getPremium_min().equalsIgnoreCase("0")){
			this.credit_exp.setVisibility(View.INVISIBLE);
			this.txt_premium_min.setTextColor(getResources().getColor(android.R.color.darker_gray)); 
			this.txt_premium_min.setBackgroundResource(R.drawable.credit_oval_gray);
		}else{
			this.credit_exp.setVisibility(View.VISIBLE);
			this.txt_premium_min.setTextColor(getResources().getColor(R.color.orange_talnovex));
			this.txt_premium_min.setBackgroundResource(R.drawable.credit_oval_orange);
		}
		
		// Only "1" shows Active in green with its expiry; any other value shows Inactive in gray
		// with the expiry hidden.
		if(result.getUnlimited().equalsIgnoreCase("1")){
			this.txt_unlimited_min.setText("Active");
			this.unlimited_exp.setVisibility(View.VISIBLE);
			this.txt_unlimited_min.setTextColor(getResources().getColor(R.color.green_talnovex));
			this.txt_unlimited_min.setBackgroundResource(R.drawable.credit_oval_green);
			
			
		}else{
			this.txt_unlimited_min.setText("Inactive");
			this.unlimited_exp.setVisibility(View.INVISIBLE);
			this.txt_unlimited_min.setTextColor(getResources().getColor(android.R.color.darker_gray));
			this.txt_unlimited_min.setBackgroundResource(R.drawable.credit_oval_gray);


		}
		
	}
	


	/**
	 * For language zh_HK the date is not parsed. The "-"-separated parts are joined with the year,
	 * month and day strings, so yyyy, MM and dd keep their leading zeros, and fewer than three
	 * parts would throw. Other languages parse yyyy-MM-dd and reformat as "dd MMMM yyyy" with
	 * month names from the default locale. A parse failure returns "".
	 */
	private String formatDate(String data) {
		// turns a yyyy-MM-dd date into the displayed expiration date
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		String newDateString = "";
		
		if(CommonUtilities.language.equalsIgnoreCase("zh_HK")){
			
				        String[] parts = data.split("-"); 
				       
				        
				        
				        newDateString = parts[0] + getResources().getString(R.string.year) + parts[1] + getResources().getString(R.string.month) + parts[2] + getResources().getString(R.string.day);
				    	Log.d("UNLIMITED_TAG", " the final exp date "+unlimited_exp);
				  
		}else{
			
			try {  
	        Date d = sdf.parse(data);  
	        // The same formatter is reused for output by switching its pattern after parsing.
	        sdf.applyPattern("dd MMMM yyyy");  
	        newDateString= sdf.format(d);
			} catch (ParseException e) {  
		            // unparseable date: leave it empty
			} 
		
		}			
		return newDateString;
	}


	
		
	

}
