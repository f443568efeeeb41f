/*
 * Runs a call screen whose bottom area toggles between a text message bar and a pad of preset
 * buttons (name, time, place). onCreate builds the screen only when the encrypted preference
 * start_call is true, and otherwise closes at once. When it does build, it reads the intent
 * extras, starts a Receiver with the cookie, registers a broadcast receiver and requests the call
 * id. When setCallID arrives, the message taken from the extras is sent. SamarcandaPad holds the
 * preset values and routes button taps back here through sendPrecMessage and switchToNormal.
 */
package com.client.talnovex.ivr.leaf_activity;

import android.annotation.SuppressLint;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.R;
import com.client.talnovex.connection.Receiver;
import com.client.talnovex.thread.CustomScroller;
import com.client.talnovex.util.ControllerTalking;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

public class SamarcandaCall extends ChiamataSuperclass
{
	/**
	 * These views are bound again each time the pad layout is inflated, because the previous views
	 * are removed from the screen.
	 */
	protected TextView btn_name, btn_date, btn_position, btn_to_pad;
	protected SamarcandaPad custom_pad;
	
	/**
	 * The "message" extra is kept here until the call id is known, and setCallID then sends it.
	 */
	private String first_message;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		SharedPreferences sp = (new SharedPreferencesManagerImpl(getBaseContext())).getEncryptedSharedPreferences();
		// The key defaults to false, so a missing entry sends control to finish() below.
		boolean started_by_service = sp.getBoolean("start_call", false);
		
		if(started_by_service)
		{
			// Both branches load the same layout; only the branch for API 11 and above also keeps
			// the screen on and styles the action bar.
			if (Build.VERSION.SDK_INT >= 11)
			{
				setContentView(R.layout.business_samarcanda_call_honey);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				ActionBar actionBar = getSupportActionBar();
				LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View customView = inflator.inflate(R.layout.actionbar_chiamata, null);
				ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.FILL_PARENT,
						ActionBar.LayoutParams.FILL_PARENT);
				actionBar.setCustomView(customView, layout);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
				SpannableString text = new SpannableString(getResources().getString(R.string.app_name_talnovex));
				text.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
				text.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), 0);
				text.setSpan(new RelativeSizeSpan(1.1f), 0, text.length(), 0);
				actionBar.setTitle(text);

			}
			else
				setContentView(R.layout.business_samarcanda_call_honey);
			
			this.isPoste = true;
			this.operator_has_responded = true;
			
			// The pad is a shared singleton, so pointing it at this activity redirects its button
			// taps here, replacing any activity set earlier.
			custom_pad = SamarcandaPad.getInstance();
			custom_pad.setActivity(this);
			btn_send = (ImageButton) findViewById(R.id.Button_Send_call);
			btn_send.setOnClickListener(this);
			btn_name = (TextView) findViewById(R.id.Button_samarcanda_name);
			btn_date = (TextView) findViewById(R.id.Button_samarcanda_time);
			btn_position = (TextView) findViewById(R.id.Button_samarcanda_place);
			btn_to_pad = (TextView) findViewById(R.id.Button_poste_to_pad);
			btn_name.setOnClickListener(custom_pad);
			btn_date.setOnClickListener(custom_pad);
			btn_position.setOnClickListener(custom_pad);
			btn_to_pad.setOnClickListener(custom_pad);
			
			this.view_id = -1;
			// must_delete_regist stays false until the Receiver below has been started.
			must_delete_regist = false;
			
			mainLinearLayout = (LinearLayout) findViewById(R.id.Main_Linear_Layout_call);
			bottomLinearLayout = (RelativeLayout) findViewById(R.id.Bottom_Linear_Layout_call);
			toggle_layout = (RelativeLayout) findViewById(R.id.Toggle_layout);
			img_usr = (ImageView) findViewById(R.id.img_usr_call);
			contact_displayed = (TextView) findViewById(R.id.contact_called_call);
			main_scroll_view = (ScrollView) findViewById(R.id.Main_Scroll_View_call);
			
			scroller = new CustomScroller(main_scroll_view);
			
			img_stop_call = (ImageView) findViewById(R.id.img_stop_call_call);
			img_stop_call.setOnClickListener(this);
			// contact_displayed must already be bound at this point, because get_bundleObj writes
			// the shortened name into it.
			get_bundleObj();

			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BebasNeue.ttf");
			contact_displayed.setTypeface(font);

			// The Receiver takes the cookie read by get_bundleObj, so the extras must be read
			// first.
			reciver = new Receiver(getApplicationContext(), this, cookie);
			reciver.start();
			must_delete_regist = true;
			talking_stuatus = (TextView) findViewById(R.id.txt_feed_from_call);
			// Broadcasts with this action go to MessageReceiver; RECEIVER_NOT_EXPORTED keeps out
			// broadcasts sent by other apps.
			ContextCompat.registerReceiver(this, this.MessageReceiver, new IntentFilter("com.client.talnovex.MESSAGE_RECIVE"), ContextCompat.RECEIVER_NOT_EXPORTED);
			
			this.getPosteCallId();
			controller_talking = new ControllerTalking(this);
		}
		else
		{
			finish();
		}
	}

	/**
	 * Receives the id of the established call, marks the call active, stops the progress spinner,
	 * sends the first message from the extras and clears avoid_first_message.
	 */
	@Override
	public void setCallID(String id_call)
	{	
		this.callId = id_call;
		this.inCall = true;
		setProgressBarIndeterminateVisibility(false);
		sendPrecMessage(first_message);
		avoid_first_message = false;
	}
	
	@Override
	protected void get_bundleObj()
	{
		// A missing key makes b.get return null and toString throw. The exception is caught and
		// printed, so the fields after it keep their previous values. For example, without
		// "message", first_message keeps whatever value it had.
		Bundle b = getIntent().getExtras();
		try
		{
			cookie = b.get("cookie").toString();
			contact_number = b.get("contact_number").toString();
			contact_name = b.get("contact_name").toString();
			first_message = b.get("message").toString();
			
			String displayed = b.get("contact_displayed").toString();
			String to_show = "";
			// The shown name is cut to 16 characters: "ABCDEFGHIJKLMNOPQ" (17 characters) is shown
			// as "ABCDEFGHIJKLMNOP".
			if (displayed.length() > 16)
				to_show = displayed.substring(0, 16);
			else
				to_show = displayed;
			contact_displayed.setText(to_show);

		} catch (Exception e)
		{
			
			e.printStackTrace();
		}
	}

	/**
	 * Sends a preset text through the superclass, always with "false" as the second argument;
	 * SamarcandaPad calls this for each value button.
	 */
	public void sendPrecMessage(String message)
	{
		send_Poste_Prec_message(message, "false");
	}
	
	/**
	 * Replaces the pad with the send_message bar. btn_tastierino and the message field are found
	 * again each time, because the old views were removed.
	 */
	public void switchToNormal()
	{
		toggle_layout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.send_message, null);
		toggle_layout.addView(v);
		btn_tastierino = (ImageButton) toggle_layout.findViewById(R.id.btn_tastierino);
		message = (EditText) toggle_layout.findViewById(R.id.Edit_Message_call);
		message.setClickable(false);
		message.setOnClickListener(this);
		message.addTextChangedListener(this);
		// In keypad mode the field takes phone-style input and accepts at most one character.
		if (tastierino_mode)
		{
			btn_tastierino.setImageResource(R.drawable.tastierino);
			message.setInputType(InputType.TYPE_CLASS_PHONE);
			InputFilter mEditFilter = new InputFilter.LengthFilter(1);
			message.setFilters(new InputFilter[] { mEditFilter });
		}

		// The send button, hidden while the pad is shown, becomes visible again.
		btn_send.setVisibility(View.VISIBLE);
		message.requestFocus();
		btn_tastierino.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void switchToPostePad(View v)
	{
		// The soft keyboard is closed through v's window token before the views are swapped.
		hideKeybord(v);
		toggle_layout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		view = inflater.inflate(R.layout.business_samarcada_pad, null);
		toggle_layout.addView(view);
		btn_send.setVisibility(View.INVISIBLE);
		// The lookup goes through the activity's view tree, which now holds the newly added pad.
		// The listeners must be attached again because these are new view objects.
		btn_name = (TextView) findViewById(R.id.Button_samarcanda_name);
		btn_date = (TextView) findViewById(R.id.Button_samarcanda_time);
		btn_position = (TextView) findViewById(R.id.Button_samarcanda_place);
		btn_to_pad = (TextView) findViewById(R.id.Button_poste_to_pad);
		btn_name.setOnClickListener(custom_pad);
		btn_date.setOnClickListener(custom_pad);
		btn_position.setOnClickListener(custom_pad);
		btn_to_pad.setOnClickListener(custom_pad);
	}
	
	private void hideKeybord(View v)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

}
