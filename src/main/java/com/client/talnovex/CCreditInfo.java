/*
 * Shows the user's remaining credit and free and pro minutes, and opens country-specific top-up
 * pages in a browser. Each onResume hides both result layouts and reads the session cookie stored
 * under COOKIE from encrypted preferences. When online it starts GetCreditInfo with that cookie
 * and this activity; when offline it shows a dialog that closes the screen. showDetails and
 * error_connection hide the progress bar and reveal either the info layout or the error layout.
 * The two purchase buttons also need the country code from getCountryUser and that cookie.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.connection.ConnectionDetector;
import com.client.talnovex.connection.GetCreditInfo;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class CCreditInfo extends TalnovexBaseActivity implements OnClickListener{

	/**
	 * Set to this in onCreate; the anonymous button listeners call getCountryUser through it.
	 */
	private CCreditInfo insatnce;
	private ProgressBar bar;
	private RelativeLayout main_info_layout, error_layout, subscription;
	
	private TextView txt_credit_info, txt_abb_info;
	/**
	 * descr_rates holds the HTML handed to RatesWebView and stays null until showDetails runs.
	 * currency is looked up by country once in onCreate.
	 */
	private String descr_rates, currency;

	/**
	 * Static, so it is shared by every instance and replaced whenever onCreate or onResume runs;
	 * the click listeners read the cookie from whichever instance was fetched last.
	 */
	private static SharedPreferences preferences;
	
	static Map<String, String> COUNTRY = new HashMap<String, String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_info);
		
		insatnce = this;
		
		bar = (ProgressBar)findViewById(R.id.progressBar);
		main_info_layout = (RelativeLayout)findViewById(R.id.layout_credit_info);

		bar.setVisibility(View.VISIBLE);
		
		error_layout = (RelativeLayout)findViewById(R.id.layout_credit_error);
		subscription = (RelativeLayout)findViewById(R.id.layout_credit_acc_info);
		
		final Button acquista = (Button) findViewById(R.id.dialogButtonOK);
		final Button acquista_credito = (Button) findViewById(R.id.dialogButtonOK2);
		
		txt_credit_info = (TextView)findViewById(R.id.id_tilte_credit_ric);
		txt_abb_info = (TextView)findViewById(R.id.id_tilte_abb);
		
		txt_credit_info.setOnClickListener(this);
		txt_abb_info.setOnClickListener(this);

		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		
		// Both branches look up the currency the same way, and only countries other than IT hide
		// the subscription layout. A code missing from CURRENCY_STRING leaves currency null, which
		// string concatenation in showDetails prints as the text null.
		if(getCountryUser().equalsIgnoreCase("IT")){
			//### italy
			currency = CommonUtilities.CURRENCY_STRING.get(getCountryUser());
		}else{
			//### rest of world
			subscription.setVisibility(View.INVISIBLE);
			currency = CommonUtilities.CURRENCY_STRING.get(getCountryUser());
		}


		acquista.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				
				// Only normal users are tracked here, while the bundle button below sends its hit
				// for every user.
				if(isNormalUser()){
					Tracker t = TalnovexTraker.getTracker(CCreditInfo.this);
					t.setScreenName("Credit - Top up");
					t.send(new HitBuilders.AppViewBuilder().build());
				}
				
				// An absent cookie becomes the empty string, so the URL then ends in ?cookie= with
				// no value.
				String cookie = preferences.getString("COOKIE", "");
				
				Intent inte = null;
				// Codes are matched exactly and case-sensitively against IT, GB, IE, US, FR, ES
				// and DE to pick the base URL. For IT this button uses the credit-specific top-up
				// address.
				if(insatnce.getCountryUser().equals("IT")){
					inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_CREDIT + "/?cookie=" + cookie));
				}
				else if (insatnce.getCountryUser().equals("GB")){
					inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_GB + "/?cookie=" + cookie));
				}
				else if (insatnce.getCountryUser().equals("IE")){
					inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_IE + "/?cookie=" + cookie));
				}
				else if (insatnce.getCountryUser().equals("US")){
					inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US + "/?cookie=" + cookie));
				}
				else if (insatnce.getCountryUser().equals("FR")){
					inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_FR + "/?cookie=" + cookie));
				}
				else if (insatnce.getCountryUser().equals("ES")){
					inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_ES + "/?cookie=" + cookie));
				}
				else if (insatnce.getCountryUser().equals("DE")){
					inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_DE + "/?cookie=" + cookie));
				}
				
				startActivity(inte);
		}});
		
		acquista_credito.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				
				
				Tracker t = TalnovexTraker.getTracker(CCreditInfo.this);
				t.setScreenName("Credit - Buy bundle");
				t.send(new HitBuilders.AppViewBuilder().build());
				
				String cookie = preferences.getString("COOKIE", "");
				
				Intent inte = null;
				// Same country mapping as the top-up button, except that IT goes to
				// SERVER_PEDIO_RIC instead of the credit-specific address.
				if(insatnce.getCountryUser().equals("IT")){
					inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC + "/?cookie=" + cookie));
					
				}
				else{
					if (insatnce.getCountryUser().equals("GB")){
						inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_GB + "/?cookie=" + cookie));
						
					}
					else{
						if (insatnce.getCountryUser().equals("IE")){
							inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_IE + "/?cookie=" + cookie));
						}
						else{
							if (insatnce.getCountryUser().equals("US")){
								inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_US + "/?cookie=" + cookie));
								
								}
							
							else{
								if (insatnce.getCountryUser().equals("FR")){
									inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_FR + "/?cookie=" + cookie));
									
									}
								
								else{
									if (insatnce.getCountryUser().equals("ES")){
										inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_ES + "/?cookie=" + cookie));
										
										}
									
									else{
										if (insatnce.getCountryUser().equals("DE")){
											inte = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtilities.SERVER_PEDIO_RIC_DE + "/?cookie=" + cookie));
											
											}
									}
								}
							}
							
						}
					}
				}

				
				startActivity(inte);
			}});

		
	}
	
	
	
	/**
	 * Credit is formatted with two decimals, so 3.5 becomes 3.50, or 3,50 under a comma-decimal
	 * default locale, followed by the currency. Minutes are rounded to whole numbers: 12.6 shows
	 * as 13 and 12.4 as 12. The rates HTML is kept so the rates title can open it later.
	 */
	public void showDetails(final float freemin, final float propmin, final float credit, String descr_rates){
		
		bar.setVisibility(View.GONE);

		main_info_layout.setVisibility(View.VISIBLE);
		
		String num = new DecimalFormat("0.00").format(credit);
		
		
		TextView txt_freemin = (TextView)findViewById(R.id.id_title_freemin);
		TextView txt_prominut = (TextView)findViewById(R.id.id_title_pro_min);
		TextView txt_credit = (TextView)findViewById(R.id.id_avil_credit);
		
		TextView txt_exp_free_min = (TextView)findViewById(R.id.id_exp_freemin);
		TextView txt_exp_prop_min = (TextView)findViewById(R.id.id_exp_pro_min);
		
		txt_credit.setText(getString(R.string.avail_credit)+ " " + num + " "+ currency); 
		txt_freemin.setText(getString(R.string.free_min_label) + " " + Math.round(freemin));
		txt_prominut.setText(getString(R.string.pro_min_label) + " " +  Math.round(propmin));
		txt_exp_free_min.setText(getString(R.string.sub_free_min));
		txt_exp_prop_min.setText(getString(R.string.sub_pro_min));

		
		this.descr_rates  = descr_rates;
		
		Log.d("TALNOVEX", "ho: " + this.descr_rates);
		
	}
	
	public void error_connection(){
		//### enabled the error layout that print some info
		bar.setVisibility(View.GONE);

		error_layout.setVisibility(View.VISIBLE);
		
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Because the menu is cleared each time it is prepared, the single refresh entry with id 0
		// is not added twice.
		menu.clear();
		String menu_str_update = getString(R.string.menu_update);
		menu.add(0, 0, 0,menu_str_update);

		return true;

	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		super.onOptionsItemSelected(item);
		int item_id = item.getItemId();


		switch(item_id){



		case 0:
			//UPDATE CREDIT INFO THIS CALLS THE ASYNC TASK
			Intent inte = this.getIntent();
			// Finishing and restarting with the same intent creates a fresh instance, whose
			// onResume hides the layouts and fetches the credit info again.
			finish();
			startActivity(inte);
		
			break;

		}


		// The method returns false even after it has handled the refresh entry.
		return false;

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(isNormalUser()){
			Tracker t = TalnovexTraker.getTracker(this);
			t.setScreenName("Credit");
			t.send(new HitBuilders.AppViewBuilder().build());
		}
		
		// Both layouts are hidden before each fetch, so a result or error from an earlier resume
		// is not left on screen.
		main_info_layout.setVisibility(View.INVISIBLE);
		error_layout.setVisibility(View.INVISIBLE);
		GetCreditInfo gt = new GetCreditInfo();
		
		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		
		String cookie = preferences.getString("COOKIE", "");
				
		if(ConnectionDetector.getInstance(getApplicationContext()).isConnectingToInternet()){
			// Runs GetCreditInfo with the cookie, this activity and the value 1 as its arguments.
			gt.execute(cookie, this, 1);
		}
		else{ // if there is no internet connection
			
			AlertDialog.Builder alert_no_internet = new AlertDialog.Builder(this);
			
			alert_no_internet.setTitle(getString(R.string.attention));
			alert_no_internet.setMessage(getString(R.string.error_no_connection));
			
			alert_no_internet.setNeutralButton("ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
					// Closing the dialog also finishes the activity, because without a connection
					// the screen has nothing to show.
					finish();
					
				}
			});
			
			AlertDialog dialog = alert_no_internet.create();
			dialog.show();
			
			bar.setVisibility(View.INVISIBLE);
			
		}

	}
	
	/**
	 * Shows an informational dialog whose positive button only dismisses it.
	 */
	private void show_credit_info(String title, String mess){
		new AlertDialog.Builder(this)
	    .setTitle(title)
	    .setMessage(mess)
	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        }
	     })
	    .setIcon(R.drawable.action_about)
	    .show();
	}

	@Override
	public void onClick(View v) {
		// Handles taps on the two title texts registered in onCreate. The rates title opens
		// RatesWebView with the stored HTML under the key html. The subscription title shows the
		// free and pro minute descriptions in a dialog.
		switch (v.getId()) {

		case R.id.id_tilte_credit_ric:
			// ##### this opens the rates description in a web view
			
			Bundle b = new Bundle();
			// This is still null if the title is tapped before showDetails has run.
			b.putString("html", this.descr_rates);
			Intent in_prices = new Intent(CCreditInfo.this, RatesWebView.class);
			in_prices.putExtras(b);
			startActivity(in_prices);
			
			break;
		case R.id.id_tilte_abb:
			
			String txt_abb = getString(R.string.free_min_descr) + "\n\n" + getString(R.string.pro_min_descr);
			show_credit_info(getString(R.string.info_abb), txt_abb);
			
			break;
		default:
			break;
		}

	}
	
	/**
	 * Returns a fixed rates string chosen by a case-insensitive country check, with one string for
	 * IT and another for every other country.
	 */
	public String formatting_rates(String rates){
		
		if(getCountryUser().equalsIgnoreCase("IT")){
			//### italy
			return getString(R.string.str_credit_rates_it);
		}else{
			//### rest of world
			return getString(R.string.str_credit_rates_gb);
		}
	}

}
