/*
 * Builds the call screen variant that sets isTelecom and a styled action bar title, or finishes
 * when the encrypted "start_call" preference is false. It reads its extras through its own
 * get_bundleObj, which needs the message field and the contact label to exist first, then starts a
 * Receiver thread with the cookie and registers MessageReceiver. Every call gets its id through
 * getPosteCallId, with no incoming-call branch. When setCallID receives the id, it stores it,
 * marks the call active and hides the title-bar progress indicator.
 */
package com.client.talnovex;

import androidx.appcompat.app.ActionBar;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ChiamataTelecom extends ChiamataSuperclass {

	/**
	 * Read once in onCreate for the "start_call" flag.
	 */
	private SharedPreferences preferences; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = new SharedPreferencesManagerImpl(getBaseContext()).getEncryptedSharedPreferences();

		// A missing key reads as false and the activity finishes without a layout.
		if (preferences.getBoolean("start_call", false) == true) {

			setContentView(R.layout.chiamata_honey);

			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Action bar
			ActionBar actionBar = getSupportActionBar();
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View customActionBar = inflater.inflate(
					R.layout.actionbar_chiamata, null);

			// The custom action bar view is stretched to full width and height.
			actionBar.setCustomView(customActionBar, new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.blue_talnovex)));

			// Specify a SpannableString containing a TypefaceSpan
			// to use a specific font for the "actionbar" portion
			SpannableString s = new SpannableString(getResources().getString(
					R.string.app_name_talnovex));
			s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0,
					s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
					s.length(), 0);

			// Set italic
			s.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0,
					s.length(), 0);

			s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);
			// Update the action bar title
			actionBar.setTitle(s);

			bottomLinearLayout = (RelativeLayout) findViewById(R.id.Bottom_Linear_Layout_call);
			mainLinearLayout = (LinearLayout) findViewById(R.id.Main_Linear_Layout_call);
			toggle_layout = (RelativeLayout) findViewById(R.id.Toggle_layout);

			// Marks this screen as the isTelecom variant and not isPoste.
			isPoste = false;
			isTelecom = true;

			// message txt
			message = (EditText) findViewById(R.id.Edit_Message_call);

			message.setClickable(false);
			message.setOnClickListener(this);
			message.addTextChangedListener(this);

			btn_send = (ImageButton) findViewById(R.id.Button_Send_call);

			btn_send.setOnClickListener(this);

			view_id = -1;

			must_delete_regist = false;

			img_usr = (ImageView) findViewById(R.id.img_usr_call);
			contact_displayed = (TextView) findViewById(R.id.contact_called_call);

			main_scroll_view = (ScrollView) findViewById(R.id.Main_Scroll_View_call);

			btn_tastierino = (ImageButton) findViewById(R.id.btn_tastierino);
			btn_tastierino.setOnClickListener(this);

			scroller = new CustomScroller(main_scroll_view);

			img_stop_call = (ImageView) findViewById(R.id.img_stop_call_call);

			img_stop_call.setOnClickListener(this);

			// Placed after message and contact_displayed are bound, because the override below
			// writes into both.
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
			ContextCompat.registerReceiver(this, MessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

			// No incoming-call branch: every call gets its id through getPosteCallId.
			getPosteCallId();

			controller_talking = new ControllerTalking(this); 

		} else {
			finish();
		}
	}
	
	/**
	 * Stores the id, sets inCall, clears avoid_first_message and hides the indeterminate progress
	 * indicator.
	 */
	@Override
	public void setCallID(String id) {
		callId = id;
		inCall = true; 
		avoid_first_message = false;
		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected void get_bundleObj() {

		// Missing extras give null here.
		Bundle b = getIntent().getExtras();

		// save bundle datas in local variables
		try {

			cookie = b.get("cookie").toString();
			contact_number = b.get("contact_number").toString();
			contact_name = b.get("contact_name").toString();

			// limit the length of the label, that contain the contact name, to
			// 16 char
			String label = b.get("contact_displayed").toString();
			// A 20-character label keeps only its first 16 characters; 16 or fewer pass unchanged.
			if (label.length() > 16) {
				label = label.substring(0, 16);
			}
			contact_displayed.setText(label);

			// controlla se il messaggio è speciale
			if (b.get("message").toString().equalsIgnoreCase("###specialaudio###") == false) {
				// Only a message that is not "###specialaudio###", in any case, prefills the input
				// field and FirstTelecomMessage; with that marker both stay as they were.
				message.setText(b.get("message").toString());
				FirstTelecomMessage = b.get("message").toString();
			} 

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
