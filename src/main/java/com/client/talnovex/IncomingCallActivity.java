/*
 * Shows an active call screen, but only when the encrypted preference start_call is true;
 * otherwise the activity finishes at once. onCreate sets up the action bar with the contact name
 * and number, a hang-up button and a running chronometer. It starts a Receiver and a broadcast
 * receiver for message intents. It then either requests a call id for an outgoing call or treats
 * an incoming call as already picked up. Messages appear as OneComment rows in a bottom-anchored
 * RecyclerView fed by the shared comments list. The view fields and helpers used here but not
 * declared, such as send_message, streamingManager and repeatFunction, are inherited from
 * ChiamataSuperclass.
 */
package com.client.talnovex;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.connection.Receiver;
import com.client.talnovex.listener.CustomScrollListener;
import com.client.talnovex.logger.MyLog;
import com.client.talnovex.restyle.adapters.CommentsAdapter;
import com.client.talnovex.restyle.db.OneComment;
import com.client.talnovex.restyle.waveview.WaveView;
import com.client.talnovex.util.ControllerTalking;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.util.ArrayList;

public class IncomingCallActivity extends ChiamataSuperclass implements Animation.AnimationListener {

    private static ChiamataSuperclass instance;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLog.printLog(getClass().getName(),"-------- Start on Create");
        if (savedInstanceState!=null)
            MyLog.printLog(getClass().getName(),"savedInstanceState IS NOT NULL");
        else
            MyLog.printLog(getClass().getName(),"savedInstanceState is null");
        super.onCreate(savedInstanceState);

        // The preferences come from encrypted shared preferences, and their start_call flag
        // decides below whether the call screen is built at all.
        preferences=new SharedPreferencesManagerImpl(getBaseContext()).getEncryptedSharedPreferences();

        AudioManager audioManager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Speakerphone is switched on before the start_call check, so it is also turned on when
        // the activity then finishes without a layout.
        audioManager.setSpeakerphoneOn(true);

        Log.d("START_CALL","start_call is: "+preferences.getBoolean("start_call",false));

        // When start_call is absent or false, the else branch only logs and finishes, building no
        // view.
        if (preferences.getBoolean("start_call",false)) {

            setContentView(R.layout.restyle_activity_chiamata);
            // Together with the window flags below, this lets the call screen appear over the lock
            // screen, dismiss the keyguard, wake the display and keep it on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //no auto lock screen
            final Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            ActionBar ab = getSupportActionBar();
            ColorDrawable x = new ColorDrawable(getResources().getColor(R.color.blue_talnovex));
            ab.setBackgroundDrawable(x);

            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The action bar gets its own inflated layout, and the name, number, hang-up button
            // and chronometer are looked up inside that view, not in the activity layout.
            View customView = inflater.inflate(R.layout.restyle_action_bar_chiamata, null);
            ab.setCustomView(customView);
            ab.setDisplayShowHomeEnabled(false);

            tv = (TextView) customView
                    .findViewById(R.id.name);
            TextView tv2 = (TextView) customView
                    .findViewById(R.id.number);
            //custom layout
            isTalking=(TextView) findViewById(R.id.isTalking);
            // These views come from the activity layout set above, unlike tv, tv2, closeCall and
            // myChronometer, which live in the action bar view.
            isTalkingLayout=(LinearLayout) findViewById(R.id.linearIsTalking);;
            send=(ImageButton) findViewById(R.id.send);
            audio=(ImageButton) findViewById(R.id.audio);
            noAudio=(ImageButton) findViewById(R.id.sendDisabled);
            alertMessage=(RelativeLayout) findViewById(R.id.relativeLayoutAlertMessage);
            alertMessageNoAudio=(RelativeLayout) findViewById(R.id.relativeLayoutAlertMessageAudioDisabled);
            form=(RelativeLayout) findViewById(R.id.form);

            closeCall=(ImageButton)customView.findViewById(R.id.close_call);
            myChronometer = (Chronometer)customView.findViewById(R.id.chronometer);
            // Basing the chronometer on elapsedRealtime at this moment makes it count from 00:00
            // for the call duration, unaffected by wall clock changes.
            myChronometer.setBase(SystemClock.elapsedRealtime());
            myChronometer.start();

            //TODO KEYPAD
            numericKeypad = (ImageButton) findViewById(R.id.pad);
            // The activity itself listens to the keypad, hang-up, audio, disabled-audio and send
            // buttons, so their taps are handled by its inherited onClick.
            numericKeypad.setOnClickListener(this);

            closeCall.setOnClickListener(this);
            audio.setOnClickListener(this);
            noAudio.setOnClickListener(this);
            send.setOnClickListener(this);
            incoming_message = (TextView) findViewById(R.id.incomingMessage);

            //get user settings
            get_bundleObj();

            Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/BebasNeue.ttf");

            /**
             * ACCENSIONE RECEIVER
             */
            reciver = new Receiver(getApplicationContext(), this, cookie);
            // The Receiver is built with cookie, which is read only after get_bundleObj has run
            // above, and it is started straight away.
            reciver.start();

            /**
             * ACCENSIONE MESSAGERECEIER
             */
            must_delete_regist = true;
            // MessageReceiver is registered as not exported, so only broadcasts with this action
            // sent from within the app reach it; must_delete_regist is set just before this
            // registration.
            ContextCompat.registerReceiver(this, MessageReceiver, new IntentFilter("com.client.talnovex.MESSAGE_RECIVE"), ContextCompat.RECEIVER_NOT_EXPORTED);

            //se è una chiamata in entrata oppure no
            if (!isAnIncomingCall)
                getCallId();
            else
            {
                //HACK callId fittizio
                callId = "123456";
                // An incoming call skips the getCallId request, gets the fixed call id above and
                // goes straight to onRemotePickUp as if the remote side had already answered.
                avoid_first_message = false;
                onRemotePickUp();
            }

            /**
             * INIT CONTROLLER TALKING
             */
            controller_talking = new ControllerTalking(this);

            /** Get customview_font from assets for Action Bar **/

            tv.setText(contact_name);
            // contact_name and contact_number are shown here in the two action bar labels, each
            // with its own Roboto font loaded from assets.
            tv2.setText(contact_number);
            tv2.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),
                    "fonts/Roboto-Light_0.ttf"));
            tv.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),
                    "fonts/Roboto-Bold_0.ttf"));

            /** Set custom view on action bar **/
            ab.setCustomView(customView);
            // Showing the custom view while hiding the title and the home button leaves only the
            // custom call layout in the action bar.
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

            // setta indietro

            ab.setDisplayHomeAsUpEnabled(false);

            /**
             * ______________________________________________IMPOSTAZIONE LAYOUT_______________________________________________
             */

            rvComments = findViewById(R.id.recyclerview);
            // comments is the one list shared by the adapter, the layout listener and the text
            // watcher; each new row is appended to it and then addressed by index comments.size()
            // - 1.
            comments = new ArrayList<OneComment>();
            recyclerAdapter = new CommentsAdapter(IncomingCallActivity.this, comments);
            // With a null item animator, rows appear and change without animation.
            rvComments.setItemAnimator(null);
            rvComments.setAdapter(recyclerAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            // se voglio che mi faccia vedere l'ultimo e che mi faccia vedere i messaggi dal basso
            linearLayoutManager.setStackFromEnd(true);

            // Stack-from-end makes the list fill from the bottom, so the newest message stays next
            // to the input field.
            rvComments.setLayoutManager(linearLayoutManager);

            // A View keeps only one click listener and one long-click listener, so the pair set
            // further down replaces these two.
            rvComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getApplicationContext(), "prova1", Toast.LENGTH_LONG).show();
                }
            });

            rvComments.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(getApplicationContext(), "prova2", Toast.LENGTH_LONG).show();
                    return false;
                }
            });

            CustomScrollListener listener = new CustomScrollListener(this);
            rvComments.setOnScrollListener(listener);

            rvComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here view is the RecyclerView itself, so findViewById returns the first
                    // descendant with id comment; only a text containing [ calls repeatFunction.
                    String comment = ((TextView) view.findViewById(R.id.comment)).getText().toString();
                    int index = comment.indexOf("[");
                    if (comment.contains("[")) {
                        repeatFunction();
                    }
                }
            });

            rvComments.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    final Dialog myDialog = new Dialog(IncomingCallActivity.this);
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.setContentView(R.layout.dialog_copy_message);
                    // A non-cancelable dialog ignores outside touches and the default back
                    // handling, which is why the key listener below cancels it on BACK itself.
                    myDialog.setCancelable(false);

                    Button dialogButton1 = (Button) myDialog.findViewById(R.id.button1);
                    Button dialogButton2 = (Button) myDialog.findViewById(R.id.button3);

                    dialogButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // The copied text comes from the same first comment view found inside
                            // the RecyclerView, and the dialog closes after copying.
                            clipboard.setText(((TextView) view.findViewById(R.id.comment)).getText());
                            myDialog.dismiss();
                        }
                    });
                    dialogButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myDialog.dismiss();
                        }
                    });
                    myDialog.show();
                    myDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.cancel();
                                return true;
                            }
                            return false;
                        }
                    });
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });

            // mantiene aggiornato il layout
            rvComments.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                    // A shrinking bottom edge, for example from 1800 to 1100 px when the soft
                    // keyboard opens, schedules a scroll to the last row 100 ms later, after the
                    // new layout has been applied.
                    if (b < oldb) {
                        rvComments.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rvComments.scrollToPosition(comments.size() - 1);
                            }
                        }, 100);
                    }
                }
            });

            //IMPLEMENTAZIONE DEL PRIMO MESSAGEGGIO
            if (!firstMessage.equals("")) {
                // A non-empty firstMessage becomes the first row with type FIRST_MESSAGE; an empty
                // one instead sets start_streaming_immediatily.
                OneComment oneComment = new OneComment(false, firstMessage, new String[]{""}, NO_CONFIDENCE, false, FIRST_MESSAGE);
                comments.add(oneComment);
                recyclerAdapter.notifyItemChanged(comments.size() - 1);
                rvComments.scrollToPosition(comments.size() - 1);
            } else
                start_streaming_immediatily = true;

            /**
             * INIZIALIZZAZIONE DELLA EDITTEXT
             */
            editText1=(EditText) findViewById(R.id.editText1);
            // Each text change switches the button row between send, audio and disabled audio, and
            // in keypad mode turns the typed text into a sent message.
            editText1.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {}

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if(s.length() >0)
                    {
                        if(!tastierino_mode)
                        {
                            send.setVisibility(View.VISIBLE);
                            audio.setVisibility(View.INVISIBLE);
                            noAudio.setVisibility(View.GONE);
                            // istyping is reported only from the second character on, and only
                            // while messagePlayedCounter is 0.
                            if(s.length() > 1 && messagePlayedCounter == 0)
                                controller_talking.istyping();
                        }
                        else
                        {
                            // In keypad mode each keystroke is sent at once: typing 5 adds a
                            // MESSAGE_TO_SEND row "5", calls send_message("5") and then clears the
                            // field.
                            send.setVisibility(View.INVISIBLE);
                            audio.setVisibility(View.VISIBLE);
                            noAudio.setVisibility(View.GONE);
                            String testo=editText1.getText().toString();
                            OneComment oneComment=new OneComment(false,testo,new String[]{""},NO_CONFIDENCE,false,MESSAGE_TO_SEND);
                            comments.add(oneComment);
                            recyclerAdapter.notifyItemChanged(comments.size()-1);
                            rvComments.scrollToPosition(comments.size()-1);
                            message_to_send=editText1.getText().toString();
                            //invio il messaggio
                            send_message(message_to_send);
                            //svuoto l'edittext
                            editText1.setText("");
                        }

                    }
                    else
                    {
                        // Clearing the field runs this watcher again with length 0; in keypad mode
                        // that pass changes nothing, so the buttons set by the keystroke stay as
                        // they are.
                        if(!tastierino_mode)
                        {
                            // With an empty field, the audio button shows only while
                            // messagePlayedCounter is 0; otherwise the disabled-audio button takes
                            // its place.
                            if(messagePlayedCounter == 0)
                            {
                                send.setVisibility(View.INVISIBLE);
                                audio.setVisibility(View.VISIBLE);
                                noAudio.setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                send.setVisibility(View.INVISIBLE);
                                audio.setVisibility(View.INVISIBLE);
                                noAudio.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }
            });


            editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // IME_NULL is the action id reported for the Enter key. Non-empty text goes
                    // through sendMessage, and the event is consumed even when the field is empty.
                    if (actionId == EditorInfo.IME_NULL) {
                        if(!editText1.getText().toString().equals(""))
                            sendMessage();
                        handled = true;
                    }
                    return handled;
                }
            });

            //antmazione
            animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            animFadeOutSlowly = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_slowly);
            animFadeOutAlertMessage = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_toast);

            // Only these three fade animations report to this activity, and its listener callbacks
            // are empty; the alert fade has no listener.
            animFadeIn.setAnimationListener(this);
            animFadeOut.setAnimationListener(this);
            animFadeOutSlowly.setAnimationListener(this);

            // TODO vedere l'onresum se serve
            waveView = (WaveView) findViewById(R.id.wave);
            waveView.setUp();

            // setElevation exists from API 21 on, so older devices keep a flat layout; the hang-up
            // button gets the highest value, 15, to sit above the rest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //ALZO DI UN LIVELLO

                ab.setElevation(10f);
                closeCall.setElevation(15f);
                audio.setElevation(10f);
                send.setElevation(10f);
                numericKeypad.setElevation(10f);
                isTalkingLayout.setElevation(5f);
                editText1.setElevation(10f);
                waveView.setElevation(10f);

            }
            // Streaming is started only after every view, the adapter and controller_talking
            // exist, using send_first_audio.
            streamingManager(send_first_audio,false);

        }
        else
        {
            MyLog.printLog(getClass().getName(),"INCREDIBILE SONO USCITO QUI");
            finish();
        }
        MyLog.printLog(getClass().getName(),"-------- End on Create");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SoundActivation_TAG", "On resume now. Sound act.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each animation callback is empty, so the start, repeat or end of a fade triggers no work in
     * this class.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

}
