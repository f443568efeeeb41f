/*
 * Settings screen with a single switch that stores a boolean under INTERPRETER_BUTTON_ACTIVE in
 * encrypted shared preferences. The switch starts from the stored value, or false when none is
 * stored, and every later toggle writes the new state back. The action bar gets a colored
 * background, an up arrow that acts like back, and a bold italic title enlarged by 10%.
 */
package com.client.talnovex.restyle;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

public class InterpreterSettingActivity extends AppCompatActivity implements OnCheckedChangeListener {

    /**
     * Preference key holding whether the interpreter button is enabled; other classes can read it
     * through this public constant.
     */
    public static final String INTERPRETER_BUTTON_ACTIVE = "interpreter_button_active";
    private Switch aSwitch;
    private SharedPreferences preferences;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.contacts_settings_menu_activity);
        aSwitch = (Switch) findViewById(R.id.switch_contact_perm);
        aSwitch.setText(getResources().getString(R.string.interpreter_button_description));
        preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
        // The stored state is applied before the listener is attached further down, so setting the
        // initial value does not write it back.
        aSwitch.setChecked(preferences.getBoolean(INTERPRETER_BUTTON_ACTIVE, false));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        actionBar = getSupportActionBar();

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(10);
        }

        SpannableString s = new SpannableString(getResources().getString(R.string.interpreter_button_title));
        // Every span covers the whole title, from index 0 to its length, so the typeface, bold,
        // italic and 1.1x size all apply to every character.
        s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);

        actionBar.setTitle(s);

        // The listener is registered last, after setChecked, so only changes the user makes
        // trigger a preference write.
        aSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.restyle_change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar is handled like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

   

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d("SWITCH", "cambio a " + isChecked);
        switch (buttonView.getId()) {
        case R.id.switch_contact_perm:
            // commit() writes synchronously before returning; the id check means only the
            // switch_contact_perm view updates this key.
            preferences.edit().putBoolean(INTERPRETER_BUTTON_ACTIVE, isChecked).commit();

            break;
        }

    }

}
