package com.client.talnovex;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.analytics.SenderAnalyticManager;
import com.client.talnovex.audio.Streaming;
import com.client.talnovex.connection.CallPhone;
import com.client.talnovex.connection.Connection_status;
import com.client.talnovex.connection.Receiver;
import com.client.talnovex.restyle.adapters.CommentsAdapter;
import com.client.talnovex.restyle.db.OneComment;
import com.client.talnovex.restyle.waveview.WaveView;
import com.client.talnovex.thread.CustomScroller;
import com.client.talnovex.thread.GetMessages;
import com.client.talnovex.util.CallLogger;
import com.client.talnovex.util.ControllerTalking;
import com.client.talnovex.widget.RatingDialog;

import java.util.ArrayList;

/**
 * Base of the call screens. It reads the call's extras, asks the server for a call id
 * (startCallPhone.json through CallPhone), opens the streaming websocket once the id is known,
 * sends the user's messages (sendMessage.json) and DTMF, and shows what the relay sends back as
 * bubbles: interim words in the talking line, final ones as a bubble (with the alternatives when
 * the confidence is low). When the websocket falls silent the transcript is polled over HTTP
 * (GetMessages). stopActivity ends the call once: terminateCall.json, the streams closed, an
 * error message or the rating dialog, then the screen closes with resultCode 0 and the number.
 */
public abstract class ChiamataSuperclass extends TalnovexBaseActivity implements ChiamataInterface, View.OnClickListener, TextWatcher {

	protected static final int NO_CONFIDENCE = -1;
	protected static final int MESSAGE_TO_SEND = -2;
	protected static final int FINAL_MESSAGE = -3;
	protected static final int FIRST_MESSAGE_AFTER_STOP_WAIT = -4;
	protected static final int FIRST_MESSAGE = -5;
	protected static final int AUDIO_ON = -100;
	protected static final int AUDIO_OFF = -200;
	protected static final int AUDIO_INCOMING = -300;
	protected static final int DOTS = -400;
	protected static final int AUDIO_DISABLED = -500;

	/** Below this confidence a final message shows its alternatives (CommentsAdapter marks it too). */
	private static final double LOW_CONFIDENCE = 0.7;

	protected String cookie, contact_number, contact_name, contact_to_display, title, custom_wait_message, id_node,
			FirstTelecomMessage, message_to_send, message_type;
	protected String callId = "0";
	protected String firstMessage = "";
	protected String service_id = "";
	protected String[] business_prefilled_fields;

	protected boolean isAnIncomingCall, isAservice, isPoste, isTelecom, isIVR, bnlIVR, operator_has_responded,
			start_streaming_immediatily, send_first_audio, tastierino_mode, http_fallback_enable, must_delete_regist;
	protected boolean avoid_first_message = true;
	protected static boolean inCall = false;

	protected int messagePlayedCounter, incomingMessagePosition, view_id;

	protected Streaming streaming;
	protected Receiver reciver;
	protected ControllerTalking controller_talking;
	protected SenderAnalyticManager callSenderAnalyticManager;
	protected CustomScroller scroller;
	protected Connection_status connection_status = new Connection_status();
	protected CallLogger callLogger = new CallLogger();
	private GetMessages getMessages;
	private final ArrayList<String> pendingDtmf = new ArrayList<String>();
	private boolean stopped = false;

	/** Messages broadcast to the call ("message" extra) are shown as the other party's words. */
	protected BroadcastReceiver MessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			if (message != null)
				showFinalMesssage(message, 1, new String[0]);
		}
	};

	// views of the restyled call screens
	protected TextView tv, isTalking, incoming_message;
	protected LinearLayout isTalkingLayout;
	protected ImageButton send, noAudio, audio, closeCall, numericKeypad;
	protected Chronometer myChronometer;
	protected RelativeLayout form, alertMessage, alertMessageNoAudio;
	protected RecyclerView rvComments;
	protected ArrayList<OneComment> comments = new ArrayList<OneComment>();
	protected CommentsAdapter recyclerAdapter;
	protected EditText editText1;
	protected WaveView waveView;
	protected ListView lv;
	protected Animation animFadeIn, animFadeOut, animFadeOutSlowly, animFadeOutAlertMessage;

	// views of the legacy call screens
	protected LinearLayout mainLinearLayout, root;
	protected RelativeLayout bottomLinearLayout, toggle_layout;
	protected ImageView img_usr, img_stop_call;
	protected TextView contact_displayed, talking_stuatus;
	protected EditText message;
	protected ScrollView main_scroll_view;
	protected ImageButton btn_send, btn_tastierino;

	public static boolean getIsInCall() {
		return inCall;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callSenderAnalyticManager = new SenderAnalyticManager(getApplicationContext());
		callLogger.set_context(getApplicationContext());
	}

	/**
	 * Reads the call from the Intent and builds the streaming client (which opens its websocket).
	 */
	protected void get_bundleObj() {
		Bundle b = getIntent().getExtras();
		if (b == null)
			b = new Bundle();
		cookie = b.getString("cookie");
		contact_number = b.getString("contact_number");
		contact_name = b.getString("contact_name");
		contact_to_display = b.getString("contact_displayed");
		String first = b.getString("message");
		firstMessage = first == null || first.equals("###specialaudio###") ? "" : first;
		send_first_audio = b.getBoolean("VOICE", false);
		isAnIncomingCall = b.getBoolean("isAnIncomingCAll", false);
		isAservice = b.getBoolean("isAservice", false);
		if (b.getString("ivr_service_id") != null)
			service_id = b.getString("ivr_service_id");
		message_type = b.getString("message_type");
		streaming = new Streaming(cookie, this, waveView);
	}

	public void getCallId() {
		new CallPhone().execute(this, CallPhone.ActionMethod.CONNECT, cookie, contact_number, null, service_id, id_node, business_prefilled_fields);
	}

	public void getPosteCallId() {
		getCallId();
	}

	@Override
	public void setCallID(String call_id) {
		callId = call_id;
		inCall = true;
		callLogger.setInt_call(System.currentTimeMillis());
		streaming.startController();
		streaming.connect_socket();
		avoid_first_message = false;
		onRemotePickUp();
	}

	/**
	 * The call is up: the clock starts, the first message and any DTMF typed meanwhile go out.
	 */
	public void onRemotePickUp() {
		if (myChronometer != null) {
			myChronometer.setBase(SystemClock.elapsedRealtime());
			myChronometer.start();
		}
		if (!avoid_first_message && !firstMessage.equals(""))
			send_message(firstMessage);
		for (String dtmf : pendingDtmf)
			send_message(dtmf);
		pendingDtmf.clear();
		// a voice call without a first message speaks at once, now that the stream can open
		if (start_streaming_immediatily && send_first_audio && editText1 != null)
			streamingManager(true, false);
	}

	/**
	 * Voice mode shows the wave instead of the text field and starts the microphone stream; text
	 * mode does the reverse.
	 */
	public void streamingManager(boolean voice, boolean afterReinflate) {
		if (voice) {
			if (audio != null && !http_fallback_enable) {
				audio.setVisibility(View.VISIBLE);
				noAudio.setVisibility(View.GONE);
			}
			if (waveView != null) waveView.setVisibility(View.VISIBLE);
			if (editText1 != null) editText1.setVisibility(View.GONE);
			if (audio != null) audio.setImageResource(R.drawable.restyle_ic_mic_off_white_24dp);
			streaming.startStreamingEncoding();
		} else {
			if (waveView != null) waveView.setVisibility(View.GONE);
			if (editText1 != null) editText1.setVisibility(View.VISIBLE);
			if (audio != null) audio.setImageResource(R.drawable.restyle_ic_mic_white_24dp);
			if (!afterReinflate)
				streaming.stopStreaming();
		}
		send_first_audio = voice;
	}

	/** Screens with a service pad show it in place of the text field; the others have none. */
	public void switchToPostePad(View view) {
	}

	/** Sends what the user typed, shown first as the user's bubble. */
	public void sendMessage() {
		String text = editText1.getText().toString().trim();
		if (text.equals(""))
			return;
		addComment(new OneComment(false, text, new String[]{""}, NO_CONFIDENCE, false, MESSAGE_TO_SEND));
		send_message(text);
		editText1.setText("");
	}

	public void send_message(String message) {
		if (message == null || message.equals(""))
			return;
		new CallPhone().execute(this, CallPhone.ActionMethod.SEND, message, tv, cookie, callId, firstMessage);
	}

	public void send_Poste_Prec_message(String message, String isFirst) {
		send_message(message);
	}

	/** DTMF for a service; kept until the call has an id. */
	public void send_dtmf_to_businesses(String dtmf) {
		if (dtmf == null || dtmf.equals(""))
			return;
		if (avoid_first_message)
			pendingDtmf.add(dtmf);
		else
			send_message(dtmf);
	}

	/** Asks the other party to repeat. */
	public void repeatFunction() {
		callLogger.addCount_repeat_click();
		send_message("*r");
	}

	public void copyFunction(String text) {
		((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void setCanAutoScroll(boolean canAutoScroll) {
		this.canAutoScroll = canAutoScroll;
	}

	private boolean canAutoScroll = true;

	public void disable_feedback_button() {
	}

	// what Streaming and GetMessages ask of the call

	public String getCookie() {
		return cookie;
	}

	public String getcallID() {
		return callId;
	}

	public WaveView getWave() {
		return waveView;
	}

	public Streaming getStreamingWebSocket() {
		return streaming;
	}

	/** The server turned the voice stream off: back to text mode, mic disabled. */
	public void disable_streaming_from_remote() {
		if (audio != null) {
			audio.setVisibility(View.GONE);
			noAudio.setVisibility(View.VISIBLE);
		}
		if (waveView != null) waveView.setVisibility(View.GONE);
		if (editText1 != null) editText1.setVisibility(View.VISIBLE);
	}

	public void async_disable_streaming_from_remote() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				disable_streaming_from_remote();
			}
		});
	}

	/** The websocket is gone: the transcript comes by HTTP polling for the rest of the call. */
	public synchronized void startHttpReciver(String reason) {
		if (getMessages != null || stopped)
			return;
		http_fallback_enable = true;
		getMessages = new GetMessages(cookie, this, reason);
		new Thread(getMessages).start();
		async_disable_streaming_from_remote();
	}

	public void showStateMessage(final String state) {
		if (state.equalsIgnoreCase("#remotehangup"))
			stopOnUiThread(SUCCESS);
	}

	public void showIncomingMessage(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (incoming_message != null)
					incoming_message.setText(text);
				if (isTalkingLayout != null)
					isTalkingLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	public void runShowNewIsTalking() {
		showIncomingMessage("...");
	}

	public void showFinalMesssage(final String text, final double confidence, final String[] alternatives) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideTalking();
				addComment(remoteComment(text, confidence, alternatives));
			}
		});
	}

	/** A final message that corrects the last one the other party said. */
	public void runShowFinalMessageTwo(final String text, final double confidence, final String[] alternatives) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideTalking();
				for (int i = comments.size() - 1; i >= 0; i--) {
					if (comments.get(i).left) {
						comments.set(i, remoteComment(text, confidence, alternatives));
						if (recyclerAdapter != null)
							recyclerAdapter.notifyItemChanged(i);
						return;
					}
				}
				addComment(remoteComment(text, confidence, alternatives));
			}
		});
	}

	/** The adapter shows the alternatives, and the repeat mark, of a bubble below LOW_CONFIDENCE. */
	private OneComment remoteComment(String text, double confidence, String[] alternatives) {
		boolean low = confidence >= 0 && confidence < LOW_CONFIDENCE && alternatives != null && alternatives.length > 0;
		return new OneComment(true, text, alternatives == null ? new String[]{""} : alternatives, confidence, low, FINAL_MESSAGE);
	}

	private void hideTalking() {
		if (isTalkingLayout != null)
			isTalkingLayout.setVisibility(View.GONE);
		if (incoming_message != null)
			incoming_message.setText("");
	}

	protected void addComment(OneComment comment) {
		comments.add(comment);
		if (recyclerAdapter != null)
			recyclerAdapter.notifyItemInserted(comments.size() - 1);
		if (rvComments != null && canAutoScroll)
			rvComments.scrollToPosition(comments.size() - 1);
		// the legacy screens show the conversation as lines in their scroll view
		if (mainLinearLayout != null) {
			TextView line = new TextView(this);
			line.setText(comment.comment);
			line.setGravity(comment.left ? Gravity.START : Gravity.END);
			mainLinearLayout.addView(line);
			if (scroller != null && canAutoScroll)
				scroller.run();
		}
	}

	// ChiamataInterface

	@Override
	public void stopActivity(final int type_value) {
		synchronized (this) {
			if (stopped)
				return;
			stopped = true;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				endCall(type_value);
			}
		});
	}

	private void endCall(int type_value) {
		inCall = false;
		if (!callId.equals("0"))
			new CallPhone().execute(this, CallPhone.ActionMethod.TERMINATE, cookie, contact_number);
		if (streaming != null) {
			streaming.stopStreaming();
			streaming.close();
			streaming.onClose();
		}
		if (getMessages != null)
			getMessages.stop();
		if (reciver != null)
			reciver.stopExecution();
		if (myChronometer != null)
			myChronometer.stop();
		callLogger.setEnd_call(System.currentTimeMillis());
		callSenderAnalyticManager.addParams(SenderAnalyticManager.call_param_call_id, callId);
		callSenderAnalyticManager.addIntParams(SenderAnalyticManager.call_param_termination_reason, type_value);
		callSenderAnalyticManager.performSend(SenderAnalyticManager.EVENT_CALL);

		int error = errorMessage(type_value);
		if (error != 0) {
			new AlertDialog.Builder(this).setTitle(R.string.attention).setMessage(error).setCancelable(false)
					.setPositiveButton(R.string.close, (dialog, which) -> closeScreen()).show();
		} else if (messagePlayedCounter > 0) {
			new RatingDialog(this, "", new RatingDialog.ReadyListener() {
				@Override
				public void ready(String rating) {
					if (!rating.equals("")) {
						callLogger.setRating(rating.substring(0, rating.indexOf(':')));
						callLogger.setComment(rating.substring(rating.indexOf(':') + 1));
						callLogger.sendData();
					}
					closeScreen();
				}
			}).show();
		} else {
			closeScreen();
		}
	}

	private int errorMessage(int code) {
		switch (code) {
			case CRITICAL_ERROR: return R.string.call_error_critical;
			case INVALID_USER: return R.string.call_error_user;
			case INVALID_NUMBER: return R.string.call_invalid_number;
			case DISABLE_NUMBER: return R.string.call_error_disabled_number;
			case INVALID_COUNTRY: return R.string.call_error_country;
			case NO_CREDIT: return R.string.credit_no_credit_message;
			case MUST_CONFIRM_ACCOUNT: return R.string.call_error_confirm_account;
			case POSSIBLE_FRAUD_DETECTED: return R.string.call_error_fraud;
			case NO_NETWORK: return R.string.error_no_connection;
			case CLOSED_SERVICE: return R.string.call_error_closed_service;
			default: return 0;
		}
	}

	private void closeScreen() {
		Intent result = new Intent();
		result.putExtra("number", contact_number);
		setResult(0, result);
		finish();
	}

	@Override
	public void stopOnUiThread(final int value) {
		stopActivity(value);
	}

	@Override
	public void incrementCounter() {
		messagePlayedCounter++;
	}

	@Override
	public CustomScroller getScroller() {
		return scroller;
	}

	@Override
	public void writelog(String log_str) {
		Log.d("CALL_LOG", log_str);
	}

	@Override
	public Connection_status getConnection_status() {
		return connection_status;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_call || id == R.id.img_stop_call_call) {
			stopActivity(SUCCESS);
		} else if (id == R.id.audio) {
			streamingManager(!send_first_audio, false);
		} else if (id == R.id.sendDisabled) {
			if (alertMessageNoAudio != null) {
				alertMessageNoAudio.setVisibility(View.VISIBLE);
				if (animFadeOutAlertMessage != null)
					alertMessageNoAudio.startAnimation(animFadeOutAlertMessage);
			}
		} else if (id == R.id.send) {
			sendMessage();
		} else if (id == R.id.Button_Send_call) {
			send_message(message.getText().toString().trim());
			message.setText("");
		} else if (id == R.id.pad) {
			tastierino_mode = !tastierino_mode;
			editText1.setInputType(tastierino_mode ? android.text.InputType.TYPE_CLASS_PHONE : android.text.InputType.TYPE_CLASS_TEXT);
			numericKeypad.setImageResource(tastierino_mode ? R.drawable.ic_chat_white_36dp : R.drawable.restyle_ic_dialpad_white_36dp);
		}
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setTitle(R.string.attention).setMessage(R.string.call_question_terminate_call)
				.setPositiveButton(R.string.yes, (dialog, which) -> stopActivity(SUCCESS))
				.setNegativeButton(R.string.no, null).show();
	}

	@Override
	protected void onDestroy() {
		if (must_delete_regist) {
			try {
				unregisterReceiver(MessageReceiver);
			} catch (IllegalArgumentException notRegistered) {
				// registration is skipped without the microphone permission
			}
		}
		if (reciver != null)
			reciver.stopExecution();
		if (!stopped && inCall) {
			stopped = true;
			inCall = false;
			if (!callId.equals("0"))
				new CallPhone().execute(this, CallPhone.ActionMethod.TERMINATE, cookie, contact_number);
			if (streaming != null) {
				streaming.close();
				streaming.onClose();
			}
			if (getMessages != null)
				getMessages.stop();
		}
		super.onDestroy();
	}

	// TextWatcher of the legacy screens: typing notifies the other party.

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0 && controller_talking != null)
			controller_talking.istyping();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
