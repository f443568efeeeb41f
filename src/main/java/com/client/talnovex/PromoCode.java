/*
 * Lets the user submit a promo code. The send button opens a cancelable wait dialog, reads the
 * typed code and hands it, with this activity, to a new SendPromoCode. OnSendResult then closes
 * that dialog. It either confirms the code and moves on to CreditInfo, or shows an alert with the
 * matching error text. dialog_connection is shared by both methods, so OnSendResult depends on a
 * send having opened the dialog first.
 */
package com.client.talnovex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.connection.SendPromoCode;
import com.client.talnovex.json.PromoCodeResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class PromoCode extends TalnovexBaseActivity implements View.OnClickListener{

	private TextView title;
	private EditText promocode;
	private Button btn_send;
	private String str_promocde;

	private SendPromoCode sendpc;
	/**
	 * Created on each send and dismissed by OnSendResult, so it must be set before a result
	 * arrives.
	 */
	private ProgressDialog dialog_connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Screen views go to analytics only for users that isNormalUser accepts.
		if (isNormalUser()){
			// Get tracker.
			Tracker t = TalnovexTraker.getTracker(this);
			// Set screen name.
			t.setScreenName("Promo Code");
			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		}
		
		setContentView(R.layout.promo_code);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));

		title = (TextView) findViewById(R.id.id_page_title);
		title.setText(R.string.str_promocode_title);
		title.setTypeface(tf);
		
		promocode = (EditText) findViewById(R.id.promo_code_filed);
		btn_send  = (Button) findViewById(R.id.id_btn_promocode_send); 
		btn_send.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View arg0) 
	{
		switch (arg0.getId()) 
		{
		case R.id.id_btn_promocode_send:
			
			
			// Indeterminate and cancelable: cancelling closes the whole screen, not just the
			// dialog, so the user leaves without waiting for the answer.
			dialog_connection = ProgressDialog.show(this,
					getString(R.string.title_wait_service),
					getString(R.string.su_message_wait_send), true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog_connection.dismiss();
							finish();
						}
			});
			
			// The code is sent exactly as typed; an empty field still starts a request.
			str_promocde = promocode.getText().toString();
			
			sendpc = new SendPromoCode();
			sendpc.execute(this, str_promocde);
			
			break;

		default:
			break;
		}

	}

	/**
	 * A failed request (null) counts as -1. Otherwise the result must parse as an integer. 0 means
	 * success, and -1 to -5 each map to an error message. Any other value only closes the wait
	 * dialog.
	 */
	public void OnSendResult(PromoCodeResult resultPromo) {
		
		dialog_connection.dismiss();
		
		// Example: result text "-3" parses to -3 and shows str_promocode_reus; a non-numeric text
		// makes parseInt throw NumberFormatException.
		int _cod_result = resultPromo == null ? -1 : Integer.parseInt(resultPromo.getResult());
		
		switch (_cod_result){
		case 0:{
			Toast.makeText(this, getString(R.string.str_promocode_succ), Toast.LENGTH_LONG).show();
			// Finishing before starting CreditInfo takes this screen off the back stack, so back
			// from CreditInfo does not return to the code form.
			finish();
			Intent i = new Intent(this, CreditInfo.class);
			startActivity(i);
		}break;
		case -1:{
			showDialog(this.getString(R.string.str_promocode_err_un));
		}break;
		case -2:{
			showDialog(this.getString(R.string.str_promocode_wrong_code));
		}break;
		case -3:{	
			showDialog(this.getString(R.string.str_promocode_reus));
		}break;
		case -4:{
			showDialog(this.getString(R.string.str_promocode_not_auth));
		}break;
		case -5:{
			showDialog(this.getString(R.string.str_promocode_exp));
		}
		
		}
	}
	
	
	private void showDialog(String msg) {
		   // The wait dialog's cancel closed the screen: the answer has no window to show on.
		   if (isFinishing())
			   return;
		   final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				   PromoCode.this);
			alertDialogBuilder.setTitle(this.getString(R.string.str_promocode_tilte_msg));
			alertDialogBuilder.setMessage(msg);
			// Not cancelable, so only the close button dismisses the alert, and the form stays
			// open for another try.
			alertDialogBuilder.setCancelable(false).setPositiveButton(this.getString(R.string.str_promocode_close_msg), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			});
			
			alertDialogBuilder.show(); 
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		menu.clear();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Returning false after the base call reports the item as not handled here.
		return false;
	}

}
