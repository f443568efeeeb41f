/*
 * Shows a dialog with a transparent window background and reads "name" and "number" from its
 * arguments in onCreate, so an arguments bundle must be set first. button1 uses this fragment as
 * its click listener.
 */
package com.client.talnovex.restyle;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.client.talnovex.R;

public class FragmentTutotial2 extends DialogFragment implements OnClickListener {
    private String name = "", number = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
        name = getArguments().getString("name");
        number = getArguments().getString("number");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.restyle_fragment_tutorial_2, container, false);

        // A color value of 0 is fully transparent, so only the layout's own drawing is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Button button1 = (Button) view.findViewById(R.id.button1);
        button1.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The switch has only a default case that breaks, so a click on button1 returns without
        // changing any state.
        switch (v.getId()) {

        default:

            break;
        }
    }
}
