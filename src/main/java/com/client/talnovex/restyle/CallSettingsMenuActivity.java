/*
 * Settings menu that lists call options in a ListView and opens a dialog, fragment, system screen
 * or activity for the tapped row. onResume rebuilds the whole row list each time it runs, taking
 * the language label from languageSelected, the call mode subtitle from the CALL_MODE preference,
 * and the user level from getUserLevel. The click listener acts on row positions, so its cases
 * depend on the order in which onResume adds the rows. The language and call-mode dialogs call
 * onResume directly after a change, so the list shows the new subtitle at once. onCreate picks a
 * default language for CommonUtilities before the first list build.
 */
package com.client.talnovex.restyle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.client.talnovex.R;
import com.client.talnovex.restyle.adapters.SubmenuItemsAdapter;
import com.client.talnovex.restyle.db.SubmenuItem;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallSettingsMenuActivity extends AppCompatActivity {

	ActionBar actionBar;

	public static final String PREF_USER_LEVEL = "s_user_level";
	private ListView itemListView;

	SubmenuItemsAdapter adapter;

	String languageSelected = "";
	public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1025;

	/**
	 * Opens the encrypted preferences on each call and returns the stored string, or default_value
	 * when the key is absent.
	 */
	public String readAStringStringSharedPreferences(String name,String default_value){
		SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(this);
		SharedPreferences preferences = sp.getEncryptedSharedPreferences();
		return preferences.getString(name, default_value);
	}

	/**
	 * The level is read and parsed twice, once for the log and once for the result; a missing
	 * level counts as 1, and a non-numeric value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int getUserLevel() {
		Log.d("TEST",
				"LIV: "
						+ Integer.parseInt(readAStringStringSharedPreferences(PREF_USER_LEVEL, "1")));
		return Integer
				.parseInt(readAStringStringSharedPreferences(PREF_USER_LEVEL, "1"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restyle_activity_call_settings);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
		if (Build.VERSION.SDK_INT >= 21) {
			actionBar.setElevation(10);
		}
		final SpannableString s = new SpannableString(
				(String) getResources().getString(R.string.settings));
		s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0,
				s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
		s.setSpan(new RelativeSizeSpan((float) 1.1), 0, s.length(), 0);
		actionBar.setTitle(s);

		// pick a default language if none is set yet
		if (CommonUtilities.language == "") {
			// The length check guards subSequence(0, 5) against short locales such as "en". A
			// locale like "fr_CA" is used only if CommonUtilities supports it as written;
			// otherwise its language code "fr" is looked up in BASE_LANGUAGE, and "en_US" is the
			// final fallback.
			if (Locale.getDefault().toString().length() >= 5 && CommonUtilities
					.supported_language_contains(Locale.getDefault()
							.toString().subSequence(0, 5).toString())) {
				CommonUtilities.language = Locale.getDefault().toString()
						.subSequence(0, 5).toString();
			} else {
				if (CommonUtilities.BASE_LANGUAGE.containsKey(Locale
						.getDefault().getLanguage())) {
					CommonUtilities.language = CommonUtilities.BASE_LANGUAGE
							.get(Locale.getDefault().getLanguage());
				} else {
					CommonUtilities.language = "en_US";
				}
			}

		}
		// The global language code is turned into a string resource id, so the label follows the
		// app's resources.
		languageSelected = getResources().getString(
				CommonUtilities.getLanguage(CommonUtilities.language));

		itemListView = (ListView) findViewById(R.id.call_setting_items);

		itemListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				Log.d("Sound_activation_TAG", "The great value combo is "
						+ position);
				// Positions follow the add order in onResume: 0 language, 1 tutorial, 2 favorite
				// messages, 3 incoming messages, 4 ringtone, 5 call mode and 6 overlay; 7 exists
				// only for level-10 users.
				switch (position) {
				case 0:
					 {
						AlertDialog.Builder builderSingle = new AlertDialog.Builder(
								CallSettingsMenuActivity.this);
						builderSingle.setIcon(R.drawable.ic_language_white_24dp);
						builderSingle.setTitle(getResources().getString(
								R.string.language_choose));

						final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
								CallSettingsMenuActivity.this,
								android.R.layout.select_dialog_singlechoice);
						// The index of each entry is what setLanguage receives and what
						// getPositionSelected must return, so this order has to match their
						// mapping.
						arrayAdapter.add(getResources().getString(
								R.string.language_it));
						arrayAdapter.add(getResources().getString(
								R.string.language_en));
						arrayAdapter.add(getResources().getString(
								R.string.language_fr));
						arrayAdapter.add(getResources().getString(
								R.string.language_es));
						arrayAdapter.add(getResources().getString(
								R.string.language_de));
						arrayAdapter.add(getResources().getString(
								R.string.language_pt));
						arrayAdapter.add(getResources().getString(
								R.string.language_zh));
						arrayAdapter.add(getResources().getString(
								R.string.language_yu));

						builderSingle
								.setSingleChoiceItems(arrayAdapter,
										CommonUtilities
												.getPositionSelected(CommonUtilities.language),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Only the label is kept here; the code itself is
												// stored by setLanguage, and onResume then rebuilds
												// the rows with the new subtitle.
												languageSelected = (String) arrayAdapter
														.getItem(which);
												CommonUtilities
														.setLanguage(which);
												dialog.dismiss();
												onResume();
												dialog.dismiss();
											}
										});

						builderSingle.setNegativeButton(getResources()
								.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builderSingle.show();
					}
					break;
				case 1:
				{
					// The tutorial fragment gets "-1" for both name and number in its arguments.
					Bundle name = new Bundle();
					name.putString("name", "-1");
					name.putString("number", "-1");
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					FragmentTutotial1 tutorialFragment = new FragmentTutotial1();
					tutorialFragment.setArguments(name);
					tutorialFragment.show(ft, "txn_tag");
				}

					break;
				case 2:
					{
						Intent selectLevelIntent = new Intent(getApplicationContext(),FavoriteMessagesActivity.class);
						startActivity(selectLevelIntent);
					}
					break;
					// customization of incoming messages
				case 3:
					{
						Intent selectIncomingMessageIntent = new Intent(getApplicationContext(),IncrementalMessagesMenuActivity.class);
						startActivity(selectIncomingMessageIntent);
					}
					break;
					// Sound activation menu
				case 4:
					{
						Log.d("Sound_activation_TAG","Sound act activity playing now some beautiful music.");
						Intent selectIncomingMessageIntent = new Intent(getApplicationContext(),SoundActivationMenuActivity.class);
						startActivity(selectIncomingMessageIntent);
					}
					break;
					// Call Mode
				case 5:
				{
					AlertDialog.Builder builderSingle = new AlertDialog.Builder(CallSettingsMenuActivity.this);
					builderSingle.setIcon(R.drawable.ic_chat_white_36dp);
					builderSingle.setTitle(getResources().getString(R.string.settings_incoming_call_answer_mode_description));

					final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(CallSettingsMenuActivity.this,android.R.layout.select_dialog_singlechoice);
					arrayAdapter.add(getResources().getString(R.string.choose_label_button_text));
					arrayAdapter.add(getResources().getString(R.string.choose_label_button_voice));
					int position_to_save = 0;
					SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(getApplicationContext());
					final SharedPreferences preferences= sp.getEncryptedSharedPreferences();
					// Preselects row 1 only when the stored mode is "voice"; a missing value
					// defaults to "text", which is row 0.
					if(preferences.getString("CALL_MODE", "text").equalsIgnoreCase("voice"))
						position_to_save = 1;

					builderSingle.setSingleChoiceItems(arrayAdapter,position_to_save,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							Log.d("NEW_API", "NEW_MODE :"+which);
							// Row 0 stores "text" and any other row stores "voice"; commit writes
							// synchronously, so the onResume that follows reads the new mode.
							String new_mode = "text";
							if(which !=0)
								new_mode = "voice";
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("CALL_MODE", new_mode);
							editor.commit();
							dialog.dismiss();
							onResume();
							dialog.dismiss();
						}
					});
					builderSingle.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
					builderSingle.show();
				}
					break;
				case 6:
					// Below API 23 this row does nothing, since the overlay permission screen is
					// opened only from 23 on.
					if(Build.VERSION.SDK_INT>=23){
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + getApplicationContext().getPackageName()));
						startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
					}
					break;
				case 7:
				{
					Intent selectLevelIntent = new Intent(getApplicationContext(),InterpreterSettingActivity.class);
					startActivity(selectLevelIntent);
				}
					break;
				case 8:
				{
					Intent selectIncomingMessageIntent = new Intent(getApplicationContext(),ContactsSettingsMenuActivity.class);
					startActivity(selectIncomingMessageIntent);
				}
					break;
				default:
					break;
				}

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the action bar shows only the up arrow.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			this.onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {

		SubmenuItem choose_language = new SubmenuItem(getResources().getString(
				R.string.language_call), languageSelected, 0);

		SubmenuItem customize_answering_call = new SubmenuItem("",
				getResources().getString(R.string.start_call_tutorial), 8, true);

		SubmenuItem favorite_messages = new SubmenuItem("", getResources()
				.getString(R.string.favorite_message), 8, true);

		SubmenuItem settings_incoming_message_title = new SubmenuItem("",
				getResources()
						.getString(R.string.menu_settings_incoming_messages), 8,
				true);

		SubmenuItem settings_ringtone_title = new SubmenuItem("", getResources()
				.getString(R.string.ringtone_title), 8, true);

		// "voice", compared without case, selects the voice label; any other stored value shows
		// the text label.
		String call_mode_list_subtitle = readAStringStringSharedPreferences("CALL_MODE", "text");
		String subtitle = getResources().getString(R.string.choose_label_button_text);
		if(call_mode_list_subtitle.equalsIgnoreCase("voice"))
			subtitle = getResources().getString(R.string.choose_label_button_voice);


		SubmenuItem customize_call_mode = new SubmenuItem(
				getResources().getString(R.string.settings_incoming_call_answer_mode), subtitle,0);



		SubmenuItem customize_answering_call_window_overlay = new SubmenuItem("",
				getResources().getString(R.string.window_overlay_title), 0, true);



		SubmenuItem customize_answering_call_interpreter = new SubmenuItem("",
				getResources().getString(R.string.interpreter_button_title), 8, true);


		// The add order fixes the positions that the click listener switches on.
		List<SubmenuItem> list_items = new ArrayList<SubmenuItem>();
		list_items.add(choose_language);
		list_items.add(customize_answering_call);
		list_items.add(favorite_messages);
		list_items.add(settings_incoming_message_title);
		list_items.add(settings_ringtone_title);
		list_items.add(customize_call_mode);

		list_items.add(customize_answering_call_window_overlay);

		// The interpreter row is added only when the parsed level is exactly 10, as the last row
		// at position 7.
		if(getUserLevel()==10)
			list_items.add(customize_answering_call_interpreter);



		// A new adapter is set on each resume, replacing the previous rows rather than updating
		// them.
		adapter = new SubmenuItemsAdapter(list_items,getApplicationContext());
		itemListView.setAdapter(adapter);

		super.onResume();
	}

}
