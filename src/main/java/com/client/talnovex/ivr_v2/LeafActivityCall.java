/*
 * Runs an IVR call screen that combines a chat list with a custom keypad stored in the CustomPad
 * singleton. onCreate reads the intent extras, starts the receivers, gets a call id or answers an
 * incoming call, builds the comment list, sends any initial DTMF and then shows the pad.
 * Toggle_layout holds either the pad (switchToPostePad) or the text chat bar (switchToNormal).
 * Each swap looks up its views again because the old ones have been removed. setCallID runs once
 * the call id is known: it starts streaming and sends first_message. sendPrecMessage, called from
 * the pad, sends a button's text and adds it to the chat.
 */
package com.client.talnovex.ivr_v2;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.R;
import com.client.talnovex.audio.Streaming;
import com.client.talnovex.businesses.ImageLoader;
import com.client.talnovex.connection.Receiver;
import com.client.talnovex.listener.CustomScrollListener;
import com.client.talnovex.restyle.adapters.CommentsAdapter;
import com.client.talnovex.restyle.db.OneComment;
import com.client.talnovex.restyle.waveview.WaveView;
import com.client.talnovex.util.ControllerTalking;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.util.ArrayList;

public class LeafActivityCall extends ChiamataSuperclass implements Animation.AnimationListener
{
	ActionBar actionBar;
	/**
	 * Filled by init_Ui_pad_fields; slots 4 and 5 are set only when the pad has more than four
	 * items.
	 */
	protected RelativeLayout[] fields = new RelativeLayout[6]; 
	protected TextView btn_to_pad;
	
	protected CustomPad custom_pad;
	/**
	 * Read from the "ivr_service_first_message" extra and sent to the service in setCallID.
	 */
	private String first_message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isPoste = true;
		isIVR = true;
		// The back reference has to be in place before the pad is shown, because every pad tap
		// calls back into this activity.
		custom_pad = CustomPad.getInstance();
		custom_pad.setActivity(this);
		
		setContentView(R.layout.restyle_activity_chiamata_with_custom_pad);
		

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // must not turn the screen off while on call

		Log.d("ANALYTICS_TAG_CALL", "On create Leafactivitycall");
		

		actionBar=getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));


		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View actionBarView = mInflater.inflate(R.layout.restyle_action_bar_chiamata, null);
		actionBar.setCustomView(actionBarView);
		
		actionBar.setDisplayHomeAsUpEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		actionBar.setHomeAsUpIndicator(R.drawable.restyle_ic_drawer);
		
		tv = (TextView) actionBarView.findViewById(R.id.name);
		TextView number = (TextView) actionBarView.findViewById(R.id.number);
		isTalking = (TextView) findViewById(R.id.isTalking);
		isTalkingLayout = (LinearLayout) findViewById(R.id.linearIsTalking);
		Log.d("BNL", isTalking.getText().toString() +"ok");
		
		send = (ImageButton) findViewById(R.id.send);
		audio = (ImageButton) findViewById(R.id.audio);
		noAudio = (ImageButton) findViewById(R.id.sendDisabled);
		alertMessage = (RelativeLayout) findViewById(R.id.relativeLayoutAlertMessage);
		alertMessageNoAudio = (RelativeLayout) findViewById(R.id.relativeLayoutAlertMessageAudioDisabled);
		form = (RelativeLayout) findViewById(R.id.form);
		closeCall = (ImageButton) actionBarView.findViewById(R.id.close_call);
		myChronometer = (Chronometer) actionBarView.findViewById(R.id.chronometer);

		numericKeypad = (ImageButton) findViewById(R.id.pad);
		numericKeypad.setOnClickListener(this);
		closeCall.setOnClickListener(this);
		audio.setOnClickListener(this);
		send.setOnClickListener(this);
		noAudio.setOnClickListener(this);
		form = (RelativeLayout) findViewById(R.id.form);

		// Must run before the Receiver is created, because it sets cookie, service_id, title and
		// streaming from the intent extras.
		get_bundleObj();

		String fontPath = "fonts/BebasNeue.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		
		
		reciver=new Receiver(getApplicationContext(), this, cookie);
		reciver.start();
		must_delete_regist=true;
		// RECEIVER_NOT_EXPORTED stops other apps from delivering this action to MessageReceiver.
		ContextCompat.registerReceiver(this, MessageReceiver, new IntentFilter("com.client.talnovex.MESSAGE_RECIVE"), ContextCompat.RECEIVER_NOT_EXPORTED);
		
		
		// An outgoing call requests its id. An incoming call gets a fixed id and goes straight to
		// the remote pick-up handling.
		if(!isAnIncomingCall)
			getCallId();
		else {
			
			callId="123456";
			avoid_first_message=false;
			onRemotePickUp();
		}
		
		controller_talking=new ControllerTalking(this);
		tv.setText(title);

		if(service_id.equals("8")) bnlIVR=true;

		number.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+"Roboto-Light_0.ttf"));
		tv.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+"Roboto-Bold_0.ttf"));
		
		actionBar.setCustomView(actionBarView);
		send_first_audio = true;
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		animFadeOutSlowly = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_slowly);
		animFadeOutAlertMessage = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_toast);
		animFadeIn.setAnimationListener(this);
		animFadeOut.setAnimationListener(this);
		animFadeOutSlowly.setAnimationListener(this);
		
		lv=(ListView) findViewById(R.id.listView1);
		lv=(ListView) findViewById(R.id.listView1);

		rvComments = (RecyclerView) findViewById(R.id.recyclerview);
		// Item changes are shown without animation.
		rvComments.setItemAnimator(null);
		comments = new ArrayList<OneComment>();
		recyclerAdapter = new CommentsAdapter(this, comments);
		rvComments.setAdapter(recyclerAdapter);
		
		LinearLayoutManager llm = new LinearLayoutManager(this);
		rvComments.setLayoutManager(llm);

		CustomScrollListener scrollListener = new CustomScrollListener(this);
		rvComments.setOnScrollListener(scrollListener);

		//listeners
		rvComments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Tapping a comment whose text contains "[" anywhere runs repeatFunction.
				String testo = ((TextView)view.findViewById(R.id.comment)).getText().toString();
				String isRetry = "[";
				int location = testo.indexOf(isRetry);
				boolean indexFound = testo.contains(isRetry);
				if(indexFound){
					repeatFunction();
				}

			}
		});

		// The dialog cannot be dismissed by tapping outside it, but the key listener below still
		// lets Back cancel it.
		rvComments.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {

				final Dialog myDialog = new Dialog(LeafActivityCall.this);
				myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				myDialog.setContentView(R.layout.dialog_copy_message);
				myDialog.setCancelable(false);

				Button confirm = (Button) myDialog.findViewById(R.id.button1);
				Button cancel = (Button) myDialog.findViewById(R.id.button3);
				confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						// the text comes from the long-pressed view, not from the dialog button
						clipboard.setText(((TextView)v.findViewById(R.id.comment)).getText());
						myDialog.dismiss();
					}
				});

				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						myDialog.dismiss();
					}
				});
				myDialog.show();
				myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.cancel();
							return true;
						}
						return false;
					}
				});
				return true;
			}
		});

		// When the list's bottom edge moves up, for example because the soft keyboard opens, it
		// scrolls to the last comment after 100 ms so the newest message stays visible.
		rvComments.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

				if (bottom < oldBottom) {
					rvComments.postDelayed(new Runnable() {
						@Override
						public void run() {

							rvComments.scrollToPosition(comments.size() - 1);

						}
					}, 100);
				}
			}
		});

		// A non-empty firstMessage is shown as the first comment, and the audio button is replaced
		// by its disabled version. Otherwise streaming is flagged to start at once.
		if(!firstMessage.equals("")){
			Log.d("FIRST_MESS_TAG", "firstM is not empty "+first_message );
			final OneComment comm = new OneComment(false, firstMessage, new String[]{""}, NO_CONFIDENCE, false, FIRST_MESSAGE);
			comments.add(comm);
			recyclerAdapter.notifyItemChanged(comments.size()-1);
			rvComments.scrollToPosition(comments.size() - 1);
			audio.setVisibility(View.INVISIBLE);
			noAudio.setVisibility(View.VISIBLE);
			send.setVisibility(View.INVISIBLE);
		}else {
			Log.d("FIRST_MESS_TAG", "firstM is clearly empty " );
			start_streaming_immediatily=true;
		}
		
		// Runs before the pad is drawn, so the initial DTMF goes out as soon as the screen is
		// created.
		check_send_first_dtmf();

		toggle_layout= (RelativeLayout) findViewById(R.id.Toggle_layout);
		// Shows the pad first; a null view means there is no keyboard to hide.
		switchToPostePad(null);

	}

	/**
	 * Only null is skipped; an empty string would still be sent.
	 */
	private void check_send_first_dtmf() {
		
		if(!(custom_pad.getDtmf_first()==null)){
			send_dtmf_to_businesses(custom_pad.getDtmf_first());
		}
		
	}

	/**
	 * Must run after a pad layout has been placed in toggle_layout, because the ids are looked up
	 * in the current view hierarchy. Each of the four lists must hold at least items_size entries,
	 * and items_size must not exceed six, the length of the fields array.
	 */
	private void init_Ui_pad_fields(){

		fields[0] = (RelativeLayout) findViewById(R.id.id_custom_pad_1);
		fields[1] = (RelativeLayout) findViewById(R.id.id_custom_pad_2);
		fields[2] = (RelativeLayout) findViewById(R.id.id_custom_pad_3);
		fields[3] = (RelativeLayout) findViewById(R.id.id_custom_pad_4);
		fields[0].setOnClickListener(custom_pad);
		fields[1].setOnClickListener(custom_pad);
		fields[2].setOnClickListener(custom_pad);
		fields[3].setOnClickListener(custom_pad);
		if(custom_pad.getItems_size() > 4 ){
			fields[4] = (RelativeLayout) findViewById(R.id.id_custom_pad_5);
			fields[5] = (RelativeLayout) findViewById(R.id.id_custom_pad_6);
			fields[4].setOnClickListener(custom_pad);
			fields[5].setOnClickListener(custom_pad);				
		}

		Log.d("BNL", "size: " +custom_pad.getItems_size()+  " fields l: "+ fields.length + " pad_fields: " +custom_pad.getFields_img().size() );
		// Each pad cell is expected to have a TextView as child 0 for the description and an
		// ImageView as child 1 for the image.
		for (int i = 0; i < custom_pad.getItems_size(); i++) {
			fields[i].setVisibility(View.VISIBLE);
			Log.d("TEST", "quando costruisco ho che: "+custom_pad.getFields_img().get(i).toString());
			Log.d("CPAD", "testo: "+custom_pad.getFields_description().get(i));
			((TextView) ((RelativeLayout) fields[i]).getChildAt(0)).setText(custom_pad.getFields_description().get(i));
			
			// The image string is first tried as the name of a drawable resource; getIdentifier
			// returns 0 when no resource has that name, and the string is then passed to
			// ImageLoader.
			int resourceId = this.getResources().getIdentifier(custom_pad.getFields_img().get(i), "drawable", this.getPackageName());
			
			
			if(resourceId!=0){
				Drawable drawable = this.getResources().getDrawable(resourceId);
				((ImageView) ((RelativeLayout) fields[i]).getChildAt(1)).setImageDrawable(drawable);
			}else{
				ImageLoader ilc = new ImageLoader(this, true);
				ilc.DisplayImage(custom_pad.getFields_img().get(i), (ImageView) ((RelativeLayout) fields[i]).getChildAt(1), getApplicationContext());
			}

			// A button of this type keeps its slot but is invisible, so it cannot be tapped.
			if(custom_pad.getFields_type().get(i).equalsIgnoreCase("dtmf_first")){
				fields[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Stores the start time in encrypted preferences (commit writes it synchronously), starts the
	 * streaming controller before connecting its socket, and then sends first_message.
	 * first_message must already be set by get_bundleObj.
	 */
	@Override
	public void setCallID(String istanceID){
		
		getApplicationContext();
		final SharedPreferences.Editor preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences().edit();
		preferences.putLong("CALL_BUSINESSES_TIME",  System.currentTimeMillis());
		preferences.commit();
		
		this.callId = istanceID;
		inCall=true;
		
		streaming.startController();
		
		streaming.connect_socket();
		
		inCall = true;
		
		setProgressBarIndeterminateVisibility(false);

		avoid_first_message = false;
		
		// A non-empty first message is added to the chat and sent, and audio input is swapped for
		// its disabled button.
		if(!first_message.equals("")){
			final OneComment comm = new OneComment(false, first_message, new String[]{""}, NO_CONFIDENCE, false, FIRST_MESSAGE);
			comments.add(comm);
			recyclerAdapter.notifyItemChanged(comments.size()-1);
			rvComments.scrollToPosition(comments.size() - 1);
			send_message(first_message);
			audio.setVisibility(View.INVISIBLE);
			noAudio.setVisibility(View.VISIBLE);
			send.setVisibility(View.INVISIBLE);
		}

		
	}
	
	@Override
	protected void get_bundleObj() {
		Log.d("BNL_STREMAIN", "allora passo da qui?");
		Bundle b = getIntent().getExtras();
		


		try {
			first_message = b.get("ivr_service_first_message").toString();
			
			Log.d("FIRST_MESSAGE", "LeafAct first_message: "+first_message);


			if(b.containsKey("ivr_node_id")&&b.get("ivr_node_id")!=null)
				id_node=b.get("ivr_node_id").toString();
			if(b.containsKey("ivr_service_id")&&b.get("ivr_service_id")!=null)
				service_id=b.get("ivr_service_id").toString();
			cookie = b.get("cookie").toString();
			contact_number=b.get("contact_number").toString();
			contact_name=b.get("contact_name").toString();
			contact_to_display=b.get("contact_displayed").toString();
			business_prefilled_fields = b.getStringArray("business_prefilled_fields");
			if(b.containsKey("ivr_custom_wait_message")&&b.get("ivr_custom_wait_message")!=null)
				custom_wait_message=b.get("ivr_custom_wait_message").toString();
			// Only the presence of the key matters; its value is never read.
			if(b.containsKey("isAservice")) isAservice=true;
			if(b.containsKey("ivr_title")) title=b.get("ivr_title").toString();
			streaming = new Streaming(cookie, this, waveView);
			
			Log.d("ANALYTICS_TAG_CALL", "In Leafactivitycall params name "+contact_name);
			
			callSenderAnalyticManager.addParams("service_name",title);
			callSenderAnalyticManager.addParams("node_name",id_node);
			callSenderAnalyticManager.addParams("contact_source","servicePage");
			callSenderAnalyticManager.addParams("call_id",callId);

		} catch (Exception e) {
			Log.d( "IVRTREETAG", "I'm catching LeafActCall this "+e.toString());
			e.printStackTrace();
		}
	}

	
	/**
	 * The text is sent even when it is empty, but only non-empty text is added to the chat list.
	 */
	public void sendPrecMessage(String txt_to_send) {
		
		send_Poste_Prec_message(txt_to_send, "false");		
		if(txt_to_send.length()>0){
			OneComment comm = new OneComment(false, txt_to_send, new String[]{""}, NO_CONFIDENCE, false, MESSAGE_TO_SEND);

			// insert at the incoming message position when one is set, otherwise append at the end
			if(incomingMessagePosition > 0) {
				comments.add(incomingMessagePosition, comm);
				recyclerAdapter.notifyItemInserted(incomingMessagePosition);
			} else
				comments.add(comm);
			
			// Refreshes and scrolls to the last item whichever branch added the comment.
			recyclerAdapter.notifyItemChanged(comments.size() - 1);
			rvComments.scrollToPosition(comments.size() - 1);
		}

		
	}
	
	/**
	 * Replaces the pad with the text chat bar and looks up every input view again, because the
	 * previous ones were removed along with the old content.
	 */
	public void switchToNormal(){
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		final View myChatBar = mInflater.inflate(R.layout.restyle_send_message, null);
		
		myChatBar.setPadding(0, 0,0,7);
		toggle_layout.removeAllViews();
		toggle_layout.addView(myChatBar);
		editText1 = (EditText)findViewById(R.id.editText1);
		send = (ImageButton) findViewById(R.id.send);
		audio = (ImageButton) findViewById(R.id.audio);
		noAudio = (ImageButton) findViewById(R.id.sendDisabled);
		numericKeypad = (ImageButton) findViewById(R.id.pad);
		form = (RelativeLayout) findViewById(R.id.form);

		numericKeypad.setOnClickListener(this);
		audio.setOnClickListener(this);
		send.setOnClickListener(this);
		noAudio.setOnClickListener(this);

		
		alertMessage = (RelativeLayout) findViewById(R.id.relativeLayoutAlertMessage);
		
		editText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// One character shows the send button; the typing notice starts from the second
				// character. With empty input the audio button shows only while
				// messagePlayedCounter is 0; otherwise the disabled button is shown.
				if(s.length() > 0){
					send.setVisibility(View.VISIBLE);
					audio.setVisibility(View.GONE);
					noAudio.setVisibility(View.GONE);
					if(s.length() > 1)
						controller_talking.istyping();
				} else {
					if(messagePlayedCounter == 0){
						send.setVisibility(View.INVISIBLE);
						audio.setVisibility(View.VISIBLE);
						noAudio.setVisibility(View.INVISIBLE);
					} else {
						send.setVisibility(View.INVISIBLE);
						audio.setVisibility(View.INVISIBLE);
						noAudio.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});

		waveView = (WaveView)findViewById(R.id.wave);
		waveView.setUp();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
		actionBar.setElevation(10);
        audio.setElevation(10);
        send.setElevation(10);
        numericKeypad.setElevation(10);
        isTalkingLayout.setElevation(5);
        editText1.setElevation(10);
        waveView.setElevation(10);
		}
		// Streaming is started with the first-audio flag cleared.
		send_first_audio = false;
		streamingManager(send_first_audio , true);
		
	}


	@Override
	public void switchToPostePad(View view){
		Log.d("BNL", "switchToPostePad IN normal");
		if(view != null)
			hideKeybord(view);
		toggle_layout.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View pad_custom;
		Log.d("BNL", "size custom pad: "+ custom_pad.getItems_size());
		if(custom_pad.getItems_size() <= 4 )
			pad_custom = mInflater.inflate(R.layout.custom_pad, null);
		else
			pad_custom = mInflater.inflate(R.layout.custom_pad6, null);

		toggle_layout.addView(pad_custom);

		init_Ui_pad_fields();

		btn_to_pad= (TextView) findViewById(R.id.Button_poste_to_pad);
		form = (RelativeLayout) findViewById(R.id.form);
		// The switch button's listener is the pad itself, so tapping it goes through
		// CustomPad.onClick to switchToNormal.
		btn_to_pad.setOnClickListener(this.custom_pad);

	}
	
	private void hideKeybord(View view) {
		InputMethodManager imm = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the window token of the view that triggered the switch.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}


	/**
	 * The fade animations register this activity as their listener in onCreate, but the three
	 * callbacks do nothing.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

	}


	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
}
