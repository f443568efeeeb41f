package com.client.talnovex.ivr.leaf_activity;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.R;
import com.client.talnovex.connection.Receiver;
import com.client.talnovex.thread.CustomScroller;
import com.client.talnovex.util.ControllerTalking;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

/**
 * Call screen for the Bnl flow. It is built only when the stored start_call flag is true;
 * otherwise the activity finishes at once.
 */
public class BnlCall extends ChiamataSuperclass {

    protected TextView btn_name;
    protected TextView btn_date;
    protected TextView btn_card;
    protected TextView btn_cf;
    protected TextView btn_to_pad;

    protected BnlPad custom_pad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = new SharedPreferencesManagerImpl(getBaseContext()).getEncryptedSharedPreferences();

        // Read from encrypted preferences, defaulting to false when the key is absent.
        boolean start_call = preferences.getBoolean("start_call", false);
        if (start_call) {
            // ActionBar exists from API 11 on. Older devices get a plain layout with no custom
            // bar.
            if (Build.VERSION.SDK_INT >= 11) {
                setContentView(R.layout.chiamata_bnl_honey);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                final ActionBar acBar = getSupportActionBar();
                LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup customNav = (ViewGroup) li.inflate(R.layout.actionbar_chiamata, null);
                acBar.setCustomView(customNav, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                acBar.setDisplayShowCustomEnabled(true);
                acBar.setDisplayShowHomeEnabled(false);
                ColorDrawable colore = new ColorDrawable(getResources().getColor(R.color.blue_talnovex));
                acBar.setBackgroundDrawable(colore);
                SpannableString s_chiamata = new SpannableString(getResources().getString(R.string.app_name_talnovex));
                s_chiamata.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s_chiamata.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s_chiamata.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s_chiamata.length(), 0);
                s_chiamata.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, s_chiamata.length(), 0);
                s_chiamata.setSpan(new RelativeSizeSpan(1.1f), 0, s_chiamata.length(), 0);
                acBar.setTitle(s_chiamata);

            } else {
                setContentView(R.layout.chiamata_bnl);
            }

            // Superclass flags that this screen always sets to true.
            isPoste = true;
            operator_has_responded = true;

            // BnlPad is a shared singleton. Binding it to this activity makes its click handlers
            // act on the current screen.
            custom_pad = BnlPad.getInstance();
            custom_pad.setActivity(this);

            btn_send = findViewById(R.id.Button_Send_call);

            btn_send.setOnClickListener(this);

            btn_name = findViewById(R.id.Button_bnl_name);
            btn_date = findViewById(R.id.Button_bnl_date);
            btn_card = findViewById(R.id.Button_bnl_card);
            btn_cf = findViewById(R.id.Button_bnl_cf);
            btn_to_pad = findViewById(R.id.Button_poste_to_pad);

            btn_name.setOnClickListener(custom_pad);
            btn_date.setOnClickListener(custom_pad);
            btn_card.setOnClickListener(custom_pad);
            btn_cf.setOnClickListener(custom_pad);
            btn_to_pad.setOnClickListener(custom_pad);

            view_id = -1;

            // Stays false until the Receiver thread has started further down.
            must_delete_regist = false;

            mainLinearLayout = findViewById(R.id.Main_Linear_Layout_call);

            bottomLinearLayout = findViewById(R.id.Bottom_Linear_Layout_call);

            toggle_layout = findViewById(R.id.Toggle_layout);

            img_usr = findViewById(R.id.img_usr_call);

            contact_displayed = findViewById(R.id.contact_called_call);

            main_scroll_view = findViewById(R.id.Main_Scroll_View_call);

            scroller = new CustomScroller(main_scroll_view);

            img_stop_call = findViewById(R.id.img_stop_call_call);

            img_stop_call.setOnClickListener(this);

            // Must run before the Receiver is created, because it fills cookie from the intent
            // extras.
            get_bundleObj();

            Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/BebasNeue.ttf");
            contact_displayed.setTypeface(font);

            // Started only on the start_call path, using the cookie read above.
            reciver = new Receiver(getApplicationContext(), this, cookie);
            reciver.start();

            must_delete_regist = true;
            talking_stuatus = findViewById(R.id.txt_feed_from_call);

            // Registered only when start_call is true, together with must_delete_regist being set.
            ContextCompat.registerReceiver(this, MessageReceiver, new IntentFilter("com.client.talnovex.MESSAGE_RECIVE"), ContextCompat.RECEIVER_NOT_EXPORTED);

            // Requests the call id; setCallID later marks the call as active.
            this.getPosteCallId();
            controller_talking = new ControllerTalking(this);
        } else
            this.finish();
    }

    @Override
    public void setCallID(String id) {
        this.callId = id;
        inCall = true;
        setProgressBarIndeterminateVisibility(false);
        sendPrecMessage("Questa telefonata è effettuata tramite Voxlink");
        avoid_first_message = false;
    }

    @Override
    protected void get_bundleObj() {

        // A missing extra or a null bundle throws inside the try. The error is only printed, and
        // every field after it stays unset; for example, a missing cookie leaves all four unset.
        Bundle args = getIntent().getExtras();
        try {
            cookie = args.get("cookie").toString();
            contact_number = args.get("contact_number").toString();
            contact_name = args.get("contact_name").toString();
            String _contact_displayed = args.get("contact_displayed").toString();
            // Trims the display name to 16 characters; a 20-character name keeps only its first
            // 16.
            if (_contact_displayed.length() > 16)
                _contact_displayed = _contact_displayed.substring(0, 16);
            contact_displayed.setText(_contact_displayed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPrecMessage(String msg) {
        this.send_Poste_Prec_message(msg, "false");
    }

    /**
     * Replaces the pad with the text message input and shows the send button again.
     */
    public void switchToNormal() {
        toggle_layout.removeAllViews();
        LayoutInflater li;
        li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View send_message = li.inflate(R.layout.send_message, null);
        toggle_layout.addView(send_message);

        btn_tastierino = toggle_layout.findViewById(R.id.btn_tastierino);

        message = toggle_layout.findViewById(R.id.Edit_Message_call);
        message.setClickable(false);
        message.setOnClickListener(this);
        message.addTextChangedListener(this);

        // In keypad mode the field takes phone digits, limited to one character at a time.
        if (tastierino_mode) {
            btn_tastierino.setImageResource(R.drawable.tastierino);
            message.setInputType(InputType.TYPE_CLASS_PHONE);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(1);
            message.setFilters(FilterArray);
        }

        btn_send.setVisibility(View.VISIBLE);

        message.requestFocus();

        btn_tastierino.setOnClickListener(this);

        return;
    }

    /**
     * Replaces the message input with the bnl_pad layout. The keyboard is hidden first so it does
     * not cover the pad, and the send button is hidden while the pad is shown.
     */
    @Override
    public void switchToPostePad(View v) {
        hideKeybord(v);
        toggle_layout.removeAllViews();
        LayoutInflater li;
        li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View poste_pad_layout = li.inflate(R.layout.bnl_pad, null);
        toggle_layout.addView(poste_pad_layout);

        btn_send.setVisibility(View.INVISIBLE);

        // Looked up again because the inflated layout creates new views; the old references point
        // to views that were just removed.
        btn_name = (TextView) findViewById(R.id.Button_bnl_name);
        btn_date = (TextView) findViewById(R.id.Button_bnl_date);
        btn_card = (TextView) findViewById(R.id.Button_bnl_card);
        btn_cf = (TextView) findViewById(R.id.Button_bnl_cf);
        btn_to_pad = (TextView) findViewById(R.id.Button_poste_to_pad);

        btn_name.setOnClickListener(custom_pad);
        btn_date.setOnClickListener(custom_pad);
        btn_card.setOnClickListener(custom_pad);
        btn_cf.setOnClickListener(custom_pad);
        btn_to_pad.setOnClickListener(custom_pad);
    }

    /**
     * The view's window token is used to close the soft keyboard.
     */
    private void hideKeybord(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
