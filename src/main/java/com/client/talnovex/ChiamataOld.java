/*
 * Builds the older ScrollView call screen, or finishes when the encrypted "start_call" preference
 * is false. It binds the layout views with this activity as click and text-change listener, reads
 * the extras, and starts a Receiver thread with the cookie. It registers MessageReceiver without a
 * permission check, then requests a call id for outgoing calls or goes straight to pick-up for
 * incoming ones, and creates the ControllerTalking.
 */
package com.client.talnovex;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.client.talnovex.connection.Receiver;
import com.client.talnovex.thread.CustomScroller;
import com.client.talnovex.util.ControllerTalking;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

public class ChiamataOld extends ChiamataSuperclass {

	/**
	 * Static, so every instance shares it, and each onCreate assigns it again.
	 */
	private static SharedPreferences preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
		// The speakerphone is switched on before the start_call check, even when the activity then
		// finishes.
		am.setSpeakerphoneOn(true);
		
		preferences = new SharedPreferencesManagerImpl(getBaseContext()).getEncryptedSharedPreferences();

		if (preferences.getBoolean("start_call", false) == true) {

			// A window feature must be requested before setContentView, or Android throws an
			// exception.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			setContentView(R.layout.chiamata);

			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// must_delete_regist stays false until the Receiver has started and the flag is set
			// true below.
			view_id = -1;
			must_delete_regist = false;
			mainLinearLayout = (LinearLayout) findViewById(R.id.Main_Linear_Layout_call);
			root = (LinearLayout) findViewById(R.id.root_layout);
			bottomLinearLayout = (RelativeLayout) findViewById(R.id.Bottom_Linear_Layout_call);
			toggle_layout = (RelativeLayout) findViewById(R.id.Toggle_layout);
			img_usr = (ImageView) findViewById(R.id.img_usr_call);
			contact_displayed = (TextView) findViewById(R.id.contact_called_call);
			message = (EditText) findViewById(R.id.Edit_Message_call);
			main_scroll_view = (ScrollView) findViewById(R.id.Main_Scroll_View_call);
			scroller = new CustomScroller(main_scroll_view);

			message.setClickable(false);
			message.setOnClickListener(this);
			message.addTextChangedListener(this);

			btn_send = (ImageButton) findViewById(R.id.Button_Send_call);

			btn_send.setOnClickListener(this);

			img_stop_call = (ImageView) findViewById(R.id.img_stop_call_call);

			img_stop_call.setOnClickListener(this);

			// Must run before the Receiver is built, since that constructor reads cookie.
			get_bundleObj(); 

			Typeface font = Typeface.createFromAsset(getAssets(),
					"fonts/BebasNeue.ttf");

			contact_displayed.setTypeface(font);

			// The thread that will listen for incoming audio clips

			reciver = new Receiver(getApplicationContext(), this, cookie);
			// The listening thread starts before the call id is requested.
			reciver.start();

			must_delete_regist = true;

			talking_stuatus = (TextView) findViewById(R.id.txt_feed_from_call);

			// Build intent filter to filter messages

			IntentFilter filter = new IntentFilter(
					"com.client.talnovex.MESSAGE_RECIVE");

			// Registered without a RECORD_AUDIO check, unlike the permission-gated registration in
			// ChiamataNew.
			ContextCompat.registerReceiver(this, MessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
			
			// Same choice as ChiamataNew: getCallId for outgoing calls, a fixed id and direct
			// onRemotePickUp for incoming ones.
			if (!isAnIncomingCall) {
				getCallId();
			} else {
				callId = "123456"; // dummy value created to avoid problems
				avoid_first_message = false;
				onRemotePickUp();
			}

			btn_tastierino = (ImageButton) findViewById(R.id.btn_tastierino);
			btn_tastierino.setOnClickListener(this);

			controller_talking = new ControllerTalking(this); 

		} else {
			finish();
		}
	}

}
