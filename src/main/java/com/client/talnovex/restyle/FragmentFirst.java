package com.client.talnovex.restyle;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.client.talnovex.R;

/**
 * The credit page of the free minutes: how many are left and what they are. Nothing is bought
 * here; the arrows move to the neighbouring fare pages.
 */
public class FragmentFirst extends Fragment implements View.OnClickListener {

    private static int curr_pos;
    private static int rVisibility;
    private static int lVisibility;

    public static FragmentFirst newInstance(String text, String minutes, int leftVisibility, int rightVisibility, int curr) {
        curr_pos = curr;
        rVisibility = rightVisibility;
        lVisibility = leftVisibility;

        FragmentFirst f1 = new FragmentFirst();
        Bundle b1 = new Bundle();
        b1.putString("msg", text);
        b1.putString("minutes", minutes);
        f1.setArguments(b1);
        return f1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.restyle_fragment_first, container, false);
        ImageButton larrow = (ImageButton) view.findViewById(R.id.leftArrow);
        ImageButton rarrow = (ImageButton) view.findViewById(R.id.rightArrow);
        larrow.setOnClickListener(this);
        rarrow.setOnClickListener(this);
        larrow.setVisibility(lVisibility);
        rarrow.setVisibility(rVisibility);
        view.findViewById(R.id.infoButton).setOnClickListener(this);
        Button buttonMinutes = (Button) view.findViewById(R.id.buttonMinutes);
        buttonMinutes.setOnClickListener(this);
        buttonMinutes.setText(getArguments().getString("minutes") + getResources().getString(R.string.min));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftArrow:
                ((CreditActivityNew) getActivity()).pager.setCurrentItem(curr_pos - 1);
                break;
            case R.id.rightArrow:
                ((CreditActivityNew) getActivity()).pager.setCurrentItem(curr_pos + 1);
                break;
            case R.id.buttonMinutes:
            case R.id.infoButton:
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(getString(R.string.credit_free_min))
                        .setMessage(getString(R.string.credit_free_description))
                        .setPositiveButton(getResources().getString(R.string.close), null)
                        .show();
                break;
        }
    }
}
