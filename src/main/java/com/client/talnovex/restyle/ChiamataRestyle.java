/*
 * Runs a conversation screen for a call. Contact name and number come from intent extras and are
 * shown in a custom action-bar view. A list backed by DiscussArrayAdapter starts with the first
 * message from the extras and gets a new entry each time the user sends text, after emoji are
 * stripped out. The audio button switches between a wave view and a text box, and the text watcher
 * swaps the send and audio buttons depending on whether the box is empty. Leaving through the back
 * key needs confirmation, while the close button leaves at once.
 */
package com.client.talnovex.restyle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.restyle.adapters.DiscussArrayAdapter;
import com.client.talnovex.restyle.db.OneComment;
import com.client.talnovex.restyle.waveview.WaveView;
import com.client.talnovex.util.CommonUtilities;
import com.vdurmont.emoji.EmojiParser;

import java.util.Random;

public class ChiamataRestyle extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener{

    private DiscussArrayAdapter adapter;

    WaveView waveView;
    private ImageButton audio;
    Animation animFadeIn, animFadeOut;
    /**
     * True while isTalking is hidden, so the next pad tap shows it.
     */
    boolean padVisible = true;
    /**
     * Holds the mode the next streamingManager call will apply, not the current mode, because that
     * method flips it after each switch.
     */
    boolean boolStreaming = true;
    private TextView isTalking;


    private ListView lv;

    private EditText editText1;
    private static Random random;

    /**
     * Negative codes passed as the last argument of OneComment to tag the kind of message;
     * NO_CONFIDENCE fills the confidence argument.
     */
    protected int FIRST_MESSAGE_AFTER_STOP_WAIT = -4;
    protected int FIRST_MESSAGE = -5;
    protected int FINAL_MESSAGE = -3;
    protected int MESSAGE_TO_SEND = -2;
    protected int NO_CONFIDENCE = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restyle_activity_chiamata);

        random = new Random();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));

        // LOAD ANIMATIONS
        animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        animFadeIn.setAnimationListener(this);
        animFadeOut.setAnimationListener(this);

        waveView = (WaveView) findViewById(R.id.wave);
        waveView.setUp();


        String phone_number ="";
        String call_name="";
        String first_message="";
        Bundle extra = getIntent().getExtras();
        // Without extras, the name, number and first message stay empty and voice mode stays on;
        // if extras exist but lack EXTRA_CALL_VOICE, getBoolean returns false and the screen opens
        // in text mode.
        if (extra != null) {
            phone_number = extra.getString("EXTRA_CALL_NUMBER");
            call_name = extra.getString("EXTRA_CALL_NAME");
            first_message = extra.getString("EXTRA_CALL_FIRST_MESSAGE");
            boolStreaming = extra.getBoolean("EXTRA_CALL_VOICE");
        }

        LayoutInflater inflator = LayoutInflater.from(this);
        // Inflated with no parent because setCustomView below supplies its layout params.
        View v = inflator.inflate(R.layout.restyle_action_bar_chiamata, null);

        TextView name = (TextView) v.findViewById(R.id.name);
        TextView number = (TextView) v.findViewById(R.id.number);
        isTalking = (TextView) findViewById(R.id.isTalking);
        ImageButton send = (ImageButton)findViewById(R.id.send);
        audio = (ImageButton)findViewById(R.id.audio);

        ImageButton close = (ImageButton) v.findViewById(R.id.close_call);
        ImageButton pad = (ImageButton) findViewById(R.id.pad);
        pad.setOnClickListener(this);
        close.setOnClickListener(this);
        audio.setOnClickListener(this);
        send.setOnClickListener(this);

        name.setText(call_name);
        number.setText(phone_number);
        number.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Light_0.ttf"));
        name.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Bold_0.ttf"));

        actionBar.setCustomView(v, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //assign the view to the actionbar
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayHomeAsUpEnabled(false);

        lv = (ListView) findViewById(R.id.listView1);
        adapter = new DiscussArrayAdapter(getApplicationContext(), R.layout.restyle_item_list_discuss);

        lv.setAdapter(adapter);
        // New messages scroll the list to the bottom only if it was already showing the last item.
        lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        // Seeds the conversation with the first message from the extras, tagged FIRST_MESSAGE.
        OneComment commentView = new OneComment(false, first_message, new String[]{""}, NO_CONFIDENCE, false, FIRST_MESSAGE);

        adapter.add(commentView);

        editText1 = (EditText) findViewById(R.id.editText1);
        // === TextWatcher
        TextWatcher tw = new TextWatcher() {
            public void afterTextChanged(Editable s) { }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            // A non-empty box shows send and hides audio; clearing it restores the audio button.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    send.setVisibility(View.VISIBLE);
                    audio.setVisibility(View.GONE);
                } else {
                    send.setVisibility(View.INVISIBLE);
                    audio.setVisibility(View.VISIBLE);
                }
            }
        };
        editText1.addTextChangedListener(tw);


        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            actionBar.setElevation(10);
            close.setElevation(15);
            audio.setElevation(10);
            send.setElevation(10);
            pad.setElevation(10);
            isTalking.setElevation(5);
            editText1.setElevation(10);
            waveView.setElevation(10);
        }

        // Applies the starting mode; this call also flips boolStreaming so the audio button's
        // first tap switches to the other mode.
        streamingManager(boolStreaming);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_call:
                // Calls the superclass directly to skip the confirmation dialog in onBackPressed.
                super.onBackPressed();
                break;

            case R.id.pad:
                // The flag flips in both branches, so taps alternate between fading isTalking in
                // and out.
                if (padVisible) {
                    isTalking.setVisibility(View.VISIBLE);
                    isTalking.startAnimation(animFadeIn);
                    padVisible = !padVisible;
                } else {
                    isTalking.setVisibility(View.GONE);
                    isTalking.startAnimation(animFadeOut);
                    padVisible = !padVisible;
                }
                break;
            case R.id.audio:
                streamingManager(boolStreaming);
                break;
            case R.id.send:
                // Looks up the same view already held in editText1.
                EditText editText = (EditText)findViewById(R.id.editText1);
                String editTextString = editText.getText().toString();
                Log.d("EMOJI_TAG", "Original text " + editTextString);
                Log.d("EMOJI_TAG", "Chinese or cantonese language " + CommonUtilities.language);
                // Emoji are stripped with emoji-java's EmojiParser; a message made only of emoji
                // is still added, as an empty string.
                editTextString = EmojiParser.removeAllEmojis(editTextString);
                Log.d("EMOJI_TAG", "The brandly new text " + editTextString);
                adapter.add(new OneComment(false, editTextString, new String[]{""},
                        NO_CONFIDENCE, false, MESSAGE_TO_SEND));
                // Clearing the box fires the text watcher, which hides send and brings back the
                // audio button.
                editText.setText("");
                break;
        }
    }

    private void streamingManager(boolean currentStreaming) {
        // Example: if the extras set voice to true, this shows the wave view and flips the flag to
        // false; the next audio tap passes false and shows the text box, flipping it back to true.
        if (currentStreaming){
            // Hide the soft keyboard
            View view = this.getCurrentFocus();
            // The keyboard can only be hidden if some view holds focus to supply a window token.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            audio.setImageDrawable(getResources().getDrawable(R.drawable.restyle_ic_mic_off_white_24dp));
            waveView.setVisibility(View.VISIBLE);

            editText1.setVisibility(View.GONE);

            boolStreaming = !boolStreaming;
        } else{
            audio.setImageDrawable(getResources().getDrawable(R.drawable.restyle_ic_mic_white_24dp));

            editText1.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.GONE);

            boolStreaming = !boolStreaming;
        }
    }

    /**
     * Unused listener callbacks; visibility is set before each fade starts, so nothing is needed
     * when it ends.
     */
    @Override
    public void onAnimationEnd(Animation anim) {

    }

    @Override
    public void onAnimationRepeat(Animation anim) {

    }

    @Override
    public void onAnimationStart(Animation anim) {

    }

    /**
     * The back key only asks for confirmation; the activity actually leaves through exit() when
     * the user confirms.
     */
    @Override
    public void onBackPressed() {

        // Confirm exit..
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.attention))
                .setMessage(getResources().getString(R.string.call_question_terminate_call))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes through exit() because calling onBackPressed here would open the
                        // confirmation dialog again.
                        ChiamataRestyle.this.exit();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Runs the superclass back handling, which onBackPressed replaces with the confirmation
     * dialog.
     */
    public void exit(){
        super.onBackPressed();
    }
}
