/*
 * Lets the user pick and confirm their country from a list of all countries, each row showing a
 * flag, a name with its code, and a checkbox. Tapping a row marks that country as the only
 * selected one. The confirm button sends the selected code through ConfirmCountryConnection.
 * onPostExecute handles the outcome: on success it saves the country with accuracy "101" into the
 * stored user data and finishes with RESULT_OK; on failure it shows an error and stays open. The
 * activity and its adapter hold separate lists of the same Country objects, so the selected flags
 * are shared between them. Back is refused while the stored country accuracy is 0.
 */
package com.client.talnovex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.client.talnovex.connection.ConfirmCountryConnection;
import com.client.talnovex.country_util.Country;
import com.client.talnovex.country_util.CountryListManager;
import com.client.talnovex.country_util.CountryUserManager;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.user_data.LoggedUserDataShManager;

import java.util.ArrayList;

public class CountryListConfirm extends TalnovexBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Redrawn through notifyDataSetChanged after each selection change in onItemClick.
	 */
	MyCustomAdapter dataAdapter = null;
	ListView listView;
	/**
	 * Holds the same Country objects as the adapter's copy, so setSelected calls made here decide
	 * which checkbox the rows show as ticked.
	 */
	ArrayList<Country> countryList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.country_list_confirm);
		
		ActionBar actionBar=getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));

	   		
 
 		if (Build.VERSION.SDK_INT >= 21) {

 					// Swaps the up arrow for a white one on API 21 and later; older versions keep
 					// the default indicator.
 					actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
 				
 				}
 		
			actionBar.setDisplayHomeAsUpEnabled(true);
 
	       
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
	   		
			 
	  		if (Build.VERSION.SDK_INT >= 21) {

	  					actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
	  				}
	  			actionBar.setDisplayHomeAsUpEnabled(true);
	  			// Hides the app icon so only the up arrow and the title show.
	  			actionBar.setDisplayShowHomeEnabled(false);
	  			
	  			SpannableString s = new SpannableString(getResources().getString(R.string.app_name_talnovex));
	 		  s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(),
	 		          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// Update the action bar title with the TypefaceSpan instance
		  		s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,  s.length(), 0);
		  		s.setSpan(new StyleSpan(Typeface.ITALIC), 0,  s.length(), 0);
		  		s.setSpan(new RelativeSizeSpan(1.2f), 0, s.length(), 0);
		  		
				actionBar.setTitle(s);
	  			
				actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));

	  			

	        	if (Build.VERSION.SDK_INT >= 21) {

	        		// Elevation of 10 pixels, applied only on API 21 and later.
	        		actionBar.setElevation(10);

	      		}


	        displayListView();
	        ButtonClick();
	      }
	 
	 @Override
		public boolean onPrepareOptionsMenu(Menu menu) {

		    // Removes every item so this screen shows no options menu entries; returning true
		    // still lets the empty menu be prepared.
		    menu.clear();
		    return true;

		}
	 
	 
	 
	 private void displayListView(){
		 
		 CountryListManager clm=new CountryListManager();
		 //lista di tutte le country
		 countryList=new ArrayList<Country>();
		 
	  countryList = clm.getCountriesList(this);

		  
	  //create an ArrayAdapter from the country list
	   dataAdapter = new MyCustomAdapter(this,
	     R.layout.country_info, countryList);
	   listView = (ListView) findViewById(R.id.listView1);
	   // Assign adapter to ListView
	   listView.setAdapter(dataAdapter);
	   
	   // Row taps are handled by this activity's onItemClick, which drives the selection.
	   listView.setOnItemClickListener(this);

	
	 }
	 
	 /**
	  * Builds each row from the country_info layout. It reuses recycled rows through a ViewHolder
	  * stored in the row's tag.
	  */
	 private class MyCustomAdapter extends ArrayAdapter<Country> {
		 
	  private ArrayList<Country> countryList = new ArrayList<Country>();;

	 
	  public MyCustomAdapter(Context context, int textViewResourceId,
	    ArrayList<Country> countryList) {
	   super(context, textViewResourceId, countryList);
	   // addAll copies only the references, so selection changes made through the activity's list
	   // show up here, but adding or removing entries there later would not.
	   this.countryList.addAll(countryList);
	  
	  }
	 
	  /**
	   * Cached in the row's tag so a recycled row skips the findViewById lookups.
	   */
	  private class ViewHolder {
		  TextView code;
	   CheckBox name;
	   ImageView img;
	  }
	 
	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
		  
	   ViewHolder holder = null;
	   Log.v("ConvertView", String.valueOf(position));
	 
	   if (convertView == null) {
	    LayoutInflater vi = (LayoutInflater)getSystemService(
	      Context.LAYOUT_INFLATER_SERVICE);
	    convertView = vi.inflate(R.layout.country_info, null);
	 
	    holder = new ViewHolder();
	    holder.code = (TextView) convertView.findViewById(R.id.code);
	    holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);

	    holder.img =(ImageView) convertView.findViewById(R.id.flag);

	    convertView.setTag(holder);
	 
	    holder.name.setOnClickListener( new View.OnClickListener() {  
	     public void onClick(View v) {  
	      CheckBox cb = (CheckBox) v ;  
	      // The Country is read from the tag rather than captured, because getView retags the
	      // checkbox on every bind and a recycled row must act on the country it currently shows.
	      Country country = (Country) cb.getTag();  
	      
	      unselectAll(country);
	      country.setSelected(cb.isChecked());
	     }  
	    });  
	   } 
	   else {
	    holder = (ViewHolder) convertView.getTag();
	   }
	 
	   Country country = (Country) countryList.get(position);

	   // Rows read "name (CODE)", for example code "FR" gives "<name> (FR)", except code "HK",
	   // which is labelled "(CHINA-HK)" instead; the comparison ignores case.
	   if(country.getCode().equalsIgnoreCase("HK")){
		   holder.code.setText(country.getName() + " (CHINA-HK)");
	   }else{
		   holder.code.setText(country.getName() + " (" +  country.getCode() + ")");
	   }
	   
	   // The checkbox takes no clicks of its own, so taps fall through to the row and onItemClick;
	   // the box only mirrors country.isSelected().
	   holder.name.setClickable(false);
	   // The label comes from the code TextView, so the checkbox text is cleared.
	   holder.name.setText("");
	   holder.name.setChecked(country.isSelected());
	   // Retagged on every bind so the click listener above sees the country of the current
	   // position.
	   holder.name.setTag(country);

	   // getId_img is used as a drawable resource id for the flag.
	   holder.img.setImageDrawable(getResources().getDrawable(country.getId_img()));

	   return convertView;
	 
	  }

	  
	 
	 }
	 
	 private void unselectAll(Country c) {
		
	}

	private void ButtonClick(){

		Button b=(Button)findViewById(R.id.id_btn_confirm);

		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts one ConfirmCountryConnection per selected country; onItemClick leaves at
				// most one selected, so this sends one request or, with nothing selected, none at
				// all.
				for (int i = 0; i < countryList.size(); i++) {
					Country country = (Country) countryList.get(i);
					
					if(country.isSelected() == true){
						      
						ConfirmCountryConnection cct=new ConfirmCountryConnection();
						
						// Passes this activity along with the selected code;
						// onPostExecute(boolean, String) below handles the result for that
						// country.
						cct.execute(CountryListConfirm.this, country.getCode());
					}
				}
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		Log.d("COUNTRY_SELECTED", "SELEZIONO INDICE: " + position);
		Country cx = (Country) countryList.get(position);
		Log.d("COUNTRY_SELECTED", "OVVERO: " + cx.getName() + " " + cx.getCode() );

	   // only the tapped country stays selected
	   for (int i = 0; i < countryList.size(); i++) {
			// Sets the tapped position to selected and clears all others, so exactly one country
			// is selected after any tap.
			if(position == i){
				countryList.get(i).setSelected(true);
			}else{
				countryList.get(i).setSelected(false);
			}
	   }
	   // Without this the rows would keep showing the old checkbox states until they are rebound.
	   dataAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Async post execute handler
	 */
	public void onPostExecute(boolean result,String country) {

		//country confirmed ok
		if(result == true){

			// Loads the stored user data, changes the country and accuracy, then writes it back
			// through updateLoggedUserDataSh.
			LoggedUserData loggedUserData=LoggedUserDataShManager.loadLoggeUserDataFromSh(this);
			loggedUserData.setCountry(country);//prendo il country selected

			// Stored as the string "101"; CreditInfo.checkCountryAccuracy accepts only accuracies
			// above 100.
			loggedUserData.setCountry_accuracy("101");	
			
			//aggiorno la shPref
			LoggedUserDataShManager.updateLoggedUserDataSh(loggedUserData,this);
						
			Toast.makeText(this, getResources().getString(R.string.country_confirm_success), Toast.LENGTH_SHORT).show();
			Log.d("confirm_country", "passo da qui");
			
			// CreditInfo.onActivityResult opens the purchase page only when it receives RESULT_OK
			// for its request.
			setResult(RESULT_OK, new Intent());	//return the confirmation to the caller
			CountryListConfirm.this.finish(); //close the activity

			 
			
		} else {
			// On failure the activity stays open with its selection intact, so the user can press
			// confirm again.
			Log.d("confirm_country", "on post exec and result false");
			Toast.makeText(this, getResources().getString(R.string.country_confirm_error), Toast.LENGTH_SHORT).show();

		}
	}
	
	/**
	 * If user press back without select the country need to be notify will it happen
	 */
	@Override
	public void onBackPressed(){
		// Only an accuracy of exactly 0 blocks back, showing a toast and skipping
		// super.onBackPressed so the screen stays; any other value lets back proceed.
		int accuracy = CountryUserManager.getCountryAccuracy(CountryListConfirm.this);
		if (accuracy == 0) { //means user doesn't have selected the country yet
			Toast.makeText(CountryListConfirm.this, getString(R.string.str_confirm_data_on_back),Toast.LENGTH_LONG).show();
		}else{
			super.onBackPressed();
		}
	}
	
}
