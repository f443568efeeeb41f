/*
 * Walks the user through a five-page tutorial inside a dialog, using counter (0 to 4) as the
 * current page. The ok button moves one page forward and the back button one page back, and each
 * step changes view visibility, fades views in or out, and sets tutorialText to the string for the
 * new page. A press of ok on the last page closes the dialog. Unless name or number is "-1", it
 * then opens FragmentContactDetails with the same name, number and spinner values. The arguments
 * bundle must be set before onCreate runs, because it is read there.
 */
package com.client.talnovex.restyle;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.client.talnovex.R;

public class FragmentTutotial1 extends DialogFragment implements OnClickListener {
    Button ok, back;
    TextView textText, voiceText, tutorialText;
    ImageButton doubleMic, message, callWithTextButton, callWithVoiceButton;
    LinearLayout buttons, texts, orange;
    protected Animation animFadeIn, animFadeOut;
    /**
     * counter holds the current page index and only changes by one per click; spinnerPosition is
     * taken from the arguments and only passed on to the next dialog.
     */
    int counter = 0, spinnerPosition;
    private String name = "", number = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
        // getArguments() returns null when no bundle was set, so whoever creates this dialog must
        // supply one holding "name", "number" and "spinner".
        name = getArguments().getString("name");
        number = getArguments().getString("number");
        spinnerPosition = getArguments().getInt("spinner");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.restyle_fragment_tutotial1, container, false);

        // A ColorDrawable of 0 is fully transparent, so the window draws no background of its own
        // and only the inflated layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        animFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

        buttons = (LinearLayout) view.findViewById(R.id.buttonsContainer3);
        texts = (LinearLayout) view.findViewById(R.id.buttonsContainer2);
        doubleMic = (ImageButton) view.findViewById(R.id.doubleMic);
        message = (ImageButton) view.findViewById(R.id.message);
        ok = (Button) view.findViewById(R.id.okButton);
        back = (Button) view.findViewById(R.id.backButton);
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        back.setOnClickListener(this);
        callWithTextButton = (ImageButton) view.findViewById(R.id.buttonCallMessages);
        callWithVoiceButton = (ImageButton) view.findViewById(R.id.buttonCall);
        textText = (TextView) view.findViewById(R.id.textTextView);
        voiceText = (TextView) view.findViewById(R.id.voiceTextView);
        tutorialText = (TextView) view.findViewById(R.id.tutorialText);
        ok.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // New animation instances are loaded on every click, so each step attaches fresh Animation
        // objects instead of the ones the previous step gave to its views.
        animFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        switch (v.getId()) {
        case R.id.backButton:

            // Each back branch undoes the matching ok step and decrements counter; at counter 0 no
            // branch matches, so a back press there does nothing.
            if (counter == 1) {
                callWithTextButton.setAnimation(animFadeIn);
                textText.setAnimation(animFadeIn);
                callWithTextButton.setVisibility(View.VISIBLE);
                textText.setVisibility(View.VISIBLE);
                // Page 1 has no earlier page, so the back button is hidden again here.
                back.setVisibility(View.INVISIBLE);
                tutorialText.setText(getResources().getString(R.string.tutorial_page_1));
                tutorialText.setAnimation(animFadeIn);
                counter--;
            } else if (counter == 2) {
                callWithVoiceButton.setVisibility(View.VISIBLE);
                callWithVoiceButton.setAnimation(animFadeIn);
                callWithTextButton.setAnimation(animFadeOut);
                callWithTextButton.setVisibility(View.INVISIBLE);
                tutorialText.setText(getResources().getString(R.string.tutorial_page_2));
                tutorialText.setAnimation(animFadeIn);
                textText.setVisibility(View.INVISIBLE);
                textText.setAnimation(animFadeOut);
                voiceText.setVisibility(View.VISIBLE);
                voiceText.setAnimation(animFadeIn);
                counter--;
            } else if (counter == 3) {
                // Going from page 3 back to page 2 shows the two containers again and hides
                // doubleMic, which reverses the ok step taken at counter 2.
                buttons.setVisibility(View.VISIBLE);
                texts.setVisibility(View.VISIBLE);
                doubleMic.setVisibility(View.GONE);
                buttons.setAnimation(animFadeIn);
                texts.setAnimation(animFadeIn);
                tutorialText.setText(getResources().getString(R.string.tutorial_page_3));
                tutorialText.setAnimation(animFadeIn);
                ok.setText(getResources().getString(R.string.start_call_continue));
                counter--;
            } else if (counter == 4) {
                // Going from the last page back to page 3 brings back doubleMic and the continue
                // label that the counter-3 ok step replaced.
                doubleMic.setVisibility(View.VISIBLE);
                message.setVisibility(View.GONE);
                tutorialText.setText(getResources().getString(R.string.tutorial_page_4));
                tutorialText.setAnimation(animFadeIn);
                ok.setText(getResources().getString(R.string.start_call_continue));
                counter--;
            } 
            break;
        case R.id.okButton:
               // This check runs before the advance chain below. A press at counter 3 therefore
               // only moves to 4, and finishing takes one more press. At 4 none of the chain's
               // branches match, so dismissing is all that happens.
               if (counter == 4) {
                this.dismiss();
                // Null values get defaults, so the next dialog always receives non-null strings.
                // For example, a missing number is passed on as "000".
                if (name == null)
                    name = "";
                if (number == null)
                    number = "000";
                // A value of "-1" in either field means the dialog just closes without opening the
                // contact details dialog.
                if (!name.equals("-1") && !number.equals("-1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("number", number);
                    bundle.putInt("spinner", spinnerPosition);
                    // The next dialog is shown through the hosting activity's support fragment
                    // manager and gets the same three values this dialog received.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    DialogFragment newFragment = new FragmentContactDetails();
                    newFragment.setArguments(bundle);
                    newFragment.show(transaction, "txn_tag");
                }
            }
            // Each branch sets up the next page and increments counter. For example, a press at
            // counter 0 hides the text-call views, shows the back button, shows the page 2 text
            // and leaves counter at 1.
            if (counter == 3) {
                doubleMic.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                tutorialText.setText(getResources().getString(R.string.tutorial_page_5));
                tutorialText.setAnimation(animFadeIn);
                // On the last page the button gets the plain ok label in place of the continue
                // label.
                ok.setText(getResources().getString(R.string.ok));
                counter++;
            } else if (counter == 2) {
                buttons.setVisibility(View.GONE);
                texts.setVisibility(View.GONE);
                doubleMic.setVisibility(View.VISIBLE);
                buttons.setAnimation(animFadeOut);
                texts.setAnimation(animFadeOut);
                tutorialText.setText(getResources().getString(R.string.tutorial_page_4));
                tutorialText.setAnimation(animFadeIn);
                counter++;
            
            } else if (counter == 1) {
                callWithVoiceButton.setVisibility(View.INVISIBLE);
                callWithVoiceButton.setAnimation(animFadeOut);
                callWithTextButton.setAnimation(animFadeIn);
                callWithTextButton.setVisibility(View.VISIBLE);
                voiceText.setVisibility(View.INVISIBLE);
                voiceText.setAnimation(animFadeOut);
                textText.setVisibility(View.VISIBLE);
                textText.setAnimation(animFadeIn);
                tutorialText.setText(getResources().getString(R.string.tutorial_page_3));
                tutorialText.setAnimation(animFadeIn);
                counter++;
            }
            else if (counter == 0) {
                callWithTextButton.setAnimation(animFadeOut);
                textText.setAnimation(animFadeOut);
                callWithTextButton.setVisibility(View.INVISIBLE);
                textText.setVisibility(View.INVISIBLE);
                back.setVisibility(View.VISIBLE);
                tutorialText.setText(getResources().getString(R.string.tutorial_page_2));
                tutorialText.setAnimation(animFadeIn);
                counter++;
            }
            break;
        }
    }
}
