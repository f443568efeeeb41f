/*
 * Builds the chat-style call screen, or calls finish() when the encrypted "start_call" preference
 * is false. The screen binds its views with this activity as the click listener, and registers
 * MessageReceiver for MESSAGE_RECIVE broadcasts only when RECORD_AUDIO is granted. It then
 * requests or sets the call id and fills a RecyclerView from the shared comments list through a
 * CommentsAdapter. A TextWatcher on editText1 chooses which of the send, audio and disabled-audio
 * buttons shows, and in keypad mode turns each entry into a sent message at once. The last step
 * hands send_first_audio to the inherited streamingManager.
 */
package com.client.talnovex;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.listener.CustomScrollListener;
import com.client.talnovex.restyle.adapters.CommentsAdapter;
import com.client.talnovex.restyle.db.OneComment;
import com.client.talnovex.restyle.waveview.WaveView;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.ControllerTalking;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements AnimationListener only so the fade animations can register this activity; its three
 * callbacks do nothing.
 */
public class ChiamataNew extends ChiamataSuperclass implements
		Animation.AnimationListener {

	/**
	 * Set in onCreate; this class reads only the "start_call" flag from it.
	 */
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be read before the start_call check, which decides whether any UI is built at all.
		preferences = new SharedPreferencesManagerImpl(getBaseContext()).getEncryptedSharedPreferences();
		
		// Speakerphone is switched on before the start_call check, so it also happens on the path
		// that finishes at once.
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
		am.setSpeakerphoneOn(true);

		Log.d("STARRT_CALL","E QUI: "+preferences.getBoolean("start_call", false)); 

		// A missing key counts as false through the default, and the activity finishes without a
		// layout.
		if (preferences.getBoolean("start_call", false) == true) {

			setContentView(R.layout.restyle_activity_chiamata);

			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
					R.color.blue_talnovex)));

			LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The custom action bar holds the name, number, close button and chronometer, so those
			// four are looked up on v rather than on the activity layout.
			View v = inflator.inflate(R.layout.restyle_action_bar_chiamata, null);
			actionBar.setCustomView(v);

			tv = (TextView) v.findViewById(R.id.name);

			actionBar.setDisplayShowHomeEnabled(false);

			TextView tvContactNumber = (TextView) v
					.findViewById(R.id.number);

			isTalking = (TextView) findViewById(R.id.isTalking);
			isTalkingLayout = (LinearLayout) findViewById(R.id.linearIsTalking);
			send = (ImageButton) findViewById(R.id.send);
			noAudio = (ImageButton) findViewById(R.id.sendDisabled);
			audio = (ImageButton) findViewById(R.id.audio);
			closeCall = (ImageButton) v.findViewById(R.id.close_call);
			myChronometer = (Chronometer) v.findViewById(R.id.chronometer);

			numericKeypad = (ImageButton) findViewById(R.id.pad);
			numericKeypad.setOnClickListener(this);

			closeCall.setOnClickListener(this);
			audio.setOnClickListener(this);
			send.setOnClickListener(this);
			noAudio.setOnClickListener(this);

			incoming_message = (TextView) findViewById(R.id.incomingMessage);

			form = (RelativeLayout) findViewById(R.id.form);
			alertMessage = (RelativeLayout) findViewById(R.id.relativeLayoutAlertMessage);
			alertMessageNoAudio = (RelativeLayout) findViewById(R.id.relativeLayoutAlertMessageAudioDisabled);

			// Runs before the lines that read contact_name, contact_number, firstMessage and
			// isAnIncomingCall.
			get_bundleObj(); 

			Typeface.createFromAsset(getAssets(),
					"fonts/BebasNeue.ttf");

			// check permissions

			must_delete_regist = true;

			// Without the microphone permission no receiver is registered, so MessageReceiver gets
			// no MESSAGE_RECIVE broadcasts on this screen; RECEIVER_NOT_EXPORTED keeps broadcasts
			// from other apps out.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
				// Build intent filter to filter messages
				IntentFilter filter = new IntentFilter("com.client.talnovex.MESSAGE_RECIVE");
				ContextCompat.registerReceiver(this, MessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
			}

			// Outgoing calls ask for an id through getCallId; incoming ones set a fixed id, clear
			// avoid_first_message and go straight to onRemotePickUp.
			if (!isAnIncomingCall) {
				getCallId();
			} else {
				callId = "123456"; // dummy value created to avoid problems
				avoid_first_message = false;
				onRemotePickUp();
			}

			// The TextWatcher below calls istyping on this controller.
			controller_talking = new ControllerTalking(this);

			tv.setText(contact_name);
			tvContactNumber.setText(contact_number);

			Typeface fontGoodTime = Typeface.createFromAsset(getApplicationContext()
					.getAssets(), "fonts/Roboto-Light_0.ttf");
			Typeface fontGoodTimeBold = Typeface.createFromAsset(getApplicationContext()
					.getAssets(), "fonts/Roboto-Bold_0.ttf");

			tvContactNumber.setTypeface(fontGoodTime);

			tv.setTypeface(fontGoodTimeBold);

			// Attached again after the labels and fonts are set, and then custom display is
			// switched on with the default title hidden.
			actionBar.setCustomView(v);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);

			actionBar.setDisplayHomeAsUpEnabled(false);

			rvComments = (RecyclerView)findViewById(R.id.recyclerview);

			comments = new ArrayList<>();

			// The adapter and every listener below share the same comments list, so each insert
			// must be followed by the matching notify call.
			recyclerAdapter = new CommentsAdapter(ChiamataNew.this, comments);
			// With no item animator, inserts and changes appear without animation.
			rvComments.setItemAnimator(null);
			rvComments.setAdapter(recyclerAdapter);

			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setStackFromEnd(true); //to start view from bottom and keypad to get opened from bottom
			rvComments.setLayoutManager(layoutManager);

			CustomScrollListener scrollListener = new CustomScrollListener(ChiamataNew.this);
			// The scroll listener gets a reference to this activity.
			rvComments.setOnScrollListener(scrollListener);

			// On click repeat the message if it is marked with "["
			rvComments.setOnClickListener(new View.OnClickListener() {
				// The click is registered on the RecyclerView, so v is the list itself and the
				// lookup finds a view with id comment among its children.
				@Override
				public void onClick(View v) {

					TextView tvComment = (TextView) v.findViewById(R.id.comment);
					String tvCommentValue = tvComment.getText().toString();

					tvCommentValue.indexOf("[");

					// The bracket can be anywhere in the text; for example "Hello [2]" triggers
					// repeatFunction, while "Hello" does nothing.
					if (tvCommentValue.contains("[")){
						repeatFunction();
					}
				}
			});

			// Long press opens a copy dialog for the text of the comment view found under the
			// list.
			rvComments.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {

					// setCancelable(false) blocks outside taps and the default back handling, so
					// the key listener set below is what lets back close it.
					final Dialog myDialog = new Dialog(ChiamataNew.this);
					myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					myDialog.setContentView(R.layout.dialog_copy_message);
					myDialog.setCancelable(false);

					Button btnCopy = (Button) myDialog.findViewById(R.id.button1);
					Button btnCancel = (Button) myDialog.findViewById(R.id.button3);

					btnCopy.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							TextView tvComment = (TextView) v.findViewById(R.id.comment);

							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							// Copies the comment text to the system clipboard and closes the
							// dialog.
							clipboard.setText(tvComment.getText());

							myDialog.dismiss();

						}

					});

					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							myDialog.dismiss();
						}
					});

					myDialog.show();

					// Set after show(); it still applies to later key events and turns back into
					// cancel().
					myDialog.setOnKeyListener(
							new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface arg0, int keyCode,
													 KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										arg0.cancel();
										return true;
									}

									return false;
								}
							}
					);

					// Returning true means the long press does not also count as a click.
					return true; // indicate that we handled the event
				}
			});

			rvComments.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
										   int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// The bottom edge moving up, for example from 1800 to 1000 px when the soft
					// keyboard opens, scrolls to the last comment after 100 ms so the newest
					// message stays visible.
					if (bottom < oldBottom) {
						rvComments.postDelayed(new Runnable() {
							@Override
							public void run() {
								rvComments.scrollToPosition(comments.size()-1);
							}
						}, 100);
					}
				}
			});


			// A non-empty firstMessage is shown as a FIRST_MESSAGE entry and swaps audio for the
			// disabled-audio button with send hidden; an empty one sets
			// start_streaming_immediatily instead.
			if (!firstMessage.equals("")) {

				OneComment c = new OneComment(false, firstMessage, new String[]{""}, NO_CONFIDENCE, false, FIRST_MESSAGE);
				comments.add(c);
				recyclerAdapter.notifyItemChanged(comments.size()-1);
				rvComments.scrollToPosition(comments.size() - 1);

				audio.setVisibility(View.INVISIBLE);
				noAudio.setVisibility(View.VISIBLE);
				send.setVisibility(View.INVISIBLE);
			} else {
				start_streaming_immediatily = true;
			}

			// edittext
			editText1 = (EditText)findViewById(R.id.editText1);
			editText1.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Non-empty text: text mode switches the buttons to send, keypad mode sends
					// the text at once.
					if (s.length() > 0) {
						// While text mode holds any text, the keypad button is greyed and can't be
						// clicked.
						if(!tastierino_mode) {
							numericKeypad.setClickable(false);
							numericKeypad.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_grey_button));
						}

						// edit text mode
						if (tastierino_mode == false){
							send.setVisibility(View.VISIBLE);
							audio.setVisibility(View.GONE);
							noAudio.setVisibility(View.GONE);

							// istyping is sent only while messagePlayedCounter is 0.
							if (s.length() > 0 && messagePlayedCounter == 0) {
								controller_talking.istyping();
							}

						} else {
							// http_fallback_enable decides whether the disabled-audio or the live
							// audio button shows after a keypad entry.
							if(http_fallback_enable == true) {
								audio.setVisibility(View.GONE);
								noAudio.setVisibility(View.VISIBLE);
							} else {
								audio.setVisibility(View.VISIBLE);
								noAudio.setVisibility(View.GONE);
							}

							OneComment c = new OneComment(false, editText1.getText().toString(), new String[]{""}, NO_CONFIDENCE, false, MESSAGE_TO_SEND);

							// With a positive incomingMessagePosition the entry is inserted there
							// and the position moves to the last index; for example with 5
							// comments and position 3, the entry goes to index 3, size becomes 6
							// and position 5, so the next entry lands before the last item.
							if(incomingMessagePosition > 0) {
								comments.add(incomingMessagePosition, c);
								recyclerAdapter.notifyItemInserted(incomingMessagePosition);
								incomingMessagePosition = comments.size()-1;
							} else {
								comments.add(c);
								recyclerAdapter.notifyItemInserted(comments.size()-1);
							}

							rvComments.scrollToPosition(comments.size() - 1);



							message_to_send = editText1.getText().toString();
							send_message(message_to_send);

							// Clearing re-enters onTextChanged with empty text, and in keypad mode
							// that branch does nothing, so each keypress such as "5" becomes one
							// sent message "5" and the field is empty again.
							editText1.setText("");

						}

					} else {
						// Empty text in text mode makes the keypad button blue and clickable
						// again.
						if(!tastierino_mode) {
							numericKeypad.setClickable(true);
							numericKeypad.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_blue_button));
							// With no message played, send hides and audio or disabled-audio shows
							// by the fallback flag; otherwise only disabled-audio shows.
							if (messagePlayedCounter == 0) {

								send.setVisibility(View.INVISIBLE);

								if(http_fallback_enable == true) {
									audio.setVisibility(View.GONE);
									noAudio.setVisibility(View.VISIBLE);
								} else {
									audio.setVisibility(View.VISIBLE);
									noAudio.setVisibility(View.GONE);
								}
							} else {
								send.setVisibility(View.INVISIBLE);
								audio.setVisibility(View.INVISIBLE);
								noAudio.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {


				}
			});

			editText1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the field leaves keypad mode, so later typing goes through the
					// send-button path of the TextWatcher.
					tastierino_mode = false;

					editText1.requestFocus();

					InputMethodManager keyboard = (InputMethodManager)
							getSystemService(Context.INPUT_METHOD_SERVICE);

					// The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
					keyboard.showSoftInput(editText1, 1);

					numericKeypad.setImageDrawable(getResources().getDrawable(
							R.drawable.restyle_ic_dialpad_white_36dp));

					editText1.setInputType(InputType.TYPE_CLASS_TEXT);
					// setFilters replaces the whole filter array, so this 99-character limit also
					// replaces the 120 limit set below for Chinese locales.
					editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});

				}
			});

			editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// IME_NULL is the Enter key or a keyboard with no action; the event is
					// consumed even when the field is empty and nothing is sent.
					if (actionId == EditorInfo.IME_NULL) {

						if(!editText1.getText().toString().equals("")){
							sendMessage();
						}

						handled = true;
					}
					return handled;
				}
			});


			// Only the first three animations get this activity as listener; fade_out_toast gets
			// none.
			animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
			animFadeOutSlowly = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_slowly);
			animFadeOutAlertMessage = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_toast);

			animFadeIn.setAnimationListener(this);
			animFadeOut.setAnimationListener(this);
			animFadeOutSlowly.setAnimationListener(this);

			// Wave animation
			waveView = (WaveView) findViewById(R.id.wave);
			// Prepares the wave view before it gets its elevation below.
			waveView.setUp();

			// setElevation exists only from API 21, so older devices skip the shadows.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				actionBar.setElevation(10);
				closeCall.setElevation(15);
				audio.setElevation(10);
				send.setElevation(10);
				numericKeypad.setElevation(10);
				isTalkingLayout.setElevation(5);
				editText1.setElevation(10);
				waveView.setElevation(10);
			}

			//set filters for chinese language
			Log.d("TTS_TAG", "The language "+ CommonUtilities.language);
			// Raises the limit to 120 when the language setting is "zh_HK" in any case, or when
			// the default locale string contains "zh", "CN", "yu" or "HK"; for example zh_TW
			// matches on "zh".
			if(CommonUtilities.language.equalsIgnoreCase("zh_HK") || Locale.getDefault().toString().contains("zh") || Locale.getDefault().toString().contains("CN") || Locale.getDefault().toString().contains("yu") || Locale.getDefault().toString().contains("HK")) {
				editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
				Log.d("TTS_TAG", "Yes I'm very chinese filter added ");
			}

			//Require to prepare mic when the call is received
			streamingManager(send_first_audio, false);

		} else {
			// Without the start_call flag the activity closes with no layout, receiver or call id.
			finish();
		}
	}

	/**
	 * Empty callbacks: the fade animations need a listener, but this screen takes no action on
	 * start, end or repeat.
	 */
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
