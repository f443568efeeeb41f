/*
 * Dialog that collects a star rating and an optional note and reports the outcome through
 * ReadyListener. The host context must be a ChiamataSuperclass, because both the constructor and
 * the click handler cast it. OK sends "rating:note" and disables the host's feedback button, while
 * No and Back send an empty string. Analytics screen hits are sent only when the host reports a
 * normal user, and onCreate must run before any click because it assigns the views the listener
 * reads.
 */
package com.client.talnovex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.R;
import com.client.talnovex.analytics.TalnovexTraker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RatingDialog extends Dialog {

    EditText etName;
    EditText note;
    private String name;
    private ReadyListener readyListener;
    private Button buttonOK;
    private Context c;
    private ChiamataSuperclass super_class;
    RatingBar ratestar;

    public RatingDialog(Context context, String name, ReadyListener readyListener) {
        super(context);
        c=context;
        // Throws ClassCastException if the dialog is created from any context that is not a
        // ChiamataSuperclass.
        super_class = (ChiamataSuperclass) context;
        if (super_class.isNormalUser()) {
            Tracker t = TalnovexTraker.getTracker(context);
            t.setScreenName("Feedback view");
            t.send(new HitBuilders.AppViewBuilder().build());
        }
        this.name = name;
        this.readyListener = readyListener;
    }

    public interface ReadyListener {
        public void ready(String name);
    }

    private class Listener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch(v.getId())
            {
                case R.id.ButtonOk:
                    Log.d("TEST_FEED", "btn ok cliccato");
                    // Only an empty note is replaced, so a note made of spaces is sent as typed.
                    String note_sent="no comment";
                    if(!note.getText().toString().equalsIgnoreCase("")){
                        note_sent=note.getText().toString();
                    }
                    // A rating of 3.5 with note "good" gives "3.5:good", and with no note "3.5:no
                    // comment". The rating part has no colon, so the first colon always splits the
                    // two parts.
                    readyListener.ready(String.valueOf(ratestar.getRating())+":"+(note_sent));
                    // Only a confirmed rating disables the host's feedback button; No and Back
                    // leave it enabled.
                    super_class.disable_feedback_button();
                    dismiss();
                    break;
                case R.id.ButtonNo:
                    readyListener.ready("");
                    dismiss();
                    break;

                case R.id.ratingbar_voto:
                    if (((ChiamataSuperclass) c).isNormalUser()) {
                        Tracker t = TalnovexTraker.getTracker(c);
                        t.setScreenName("Feedback stars");
                        t.send(new HitBuilders.AppViewBuilder().build());
                    }
                    buttonOK.setBackgroundColor(0x0c0c0c);
            }
        }
    }

    //when in Dialog you press the BACK button, the readyListener receives an empty String
    @Override
    public void onBackPressed() {
        // The listener is told before the dialog closes, so it still receives a result even though
        // no button was pressed.
        readyListener.ready("");
        dismiss();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain ButtonOk, ButtonNo, ratingbar_voto and editText_note, otherwise
        // the lookups below return null and later clicks fail.
        setContentView(R.layout.prova);

        setTitle(getContext().getResources().getString(R.string.app_name_talnovex));
        buttonOK = (Button) findViewById(R.id.ButtonOk);
        buttonOK.setOnClickListener(new Listener());

        Button btnNo = (Button) findViewById(R.id.ButtonNo);
        btnNo.setOnClickListener(new Listener());
        ratestar = (RatingBar) findViewById(R.id.ratingbar_voto);
        note = (EditText) findViewById(R.id.editText_note);

    }
}
