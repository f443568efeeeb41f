/*
 * Shows a single-choice list of voice genders, preselects one, and on confirm passes the chosen
 * gender code to GenderVoiceConnection. onCreate styles the action bar, then displayListView
 * builds the list and wires row taps, then ButtonClick wires the confirm button. The button
 * handler reads the voice_gender list that displayListView fills. Row taps flip the selected flags
 * on the shared Gender objects and refresh the adapter, which holds copies of the same references.
 * onPostExecute closes the screen on success or shows an error toast.
 */
package com.client.talnovex.restyle;

import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.R;
import com.client.talnovex.connection.GenderVoiceConnection;
import com.client.talnovex.country_util.Country;
import com.client.talnovex.restyle.adapters.Gender;
import com.client.talnovex.util.CommonUtilities;

import java.util.ArrayList;

public class VoiceGenderSelect extends TalnovexBaseActivity implements
		AdapterView.OnItemClickListener {

	MyCustomAdapter dataAdapter = null;
	/**
	 * Holds the entries shown; the adapter and the confirm handler both read the selected flags on
	 * these same Gender objects.
	 */
	ArrayList<Gender> voice_gender;
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_gender_select);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
			    .getColor(R.color.blue_talnovex)));
		if (Build.VERSION.SDK_INT >= 21) {
			actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
		}
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
			    .getColor(R.color.blue_talnovex)));
		if (Build.VERSION.SDK_INT >= 21) {
			actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
		}
		actionBar.setDisplayHomeAsUpEnabled(true);

		SpannableString s = new SpannableString(
				getResources().getString(R.string.app_name_talnovex));
		s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
		s.setSpan(new RelativeSizeSpan(1.20f), 0, s.length(), 0);

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(s);

		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
			    .getColor(R.color.blue_talnovex)));
		if(Build.VERSION.SDK_INT >= 21)
			actionBar.setElevation(10);

		// Generate list View from ArrayList
		displayListView();
		ButtonClick();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing the menu on every preparation leaves this screen with no options menu items.
		menu.clear();
		return true;
	}

	private void displayListView() {

		// -1 means no preset came with the intent. Bundle.getInt returns 0 when the key is absent,
		// so extras without a gender key preselect the female entry.
		int ind = -1;
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			ind = b.getInt("gender");
		}

		// The codes are what the confirm button passes to GenderVoiceConnection: "1" for the male
		// entry, "0" for the female one.
		Gender ita = new Gender("1",
				getResources().getString(R.string.voice_male), false);
		Gender eng = new Gender("0",
				getResources().getString(R.string.voice_female), false);
		if (ind != -1) {
			// Index 0 selects female and 1 selects male; any other value leaves both unselected
			// until the user taps a row.
			switch (ind) {
			case 0:
				eng.setSelected(true);
				break;
			case 1:
				ita.setSelected(true);
				break;
			}

		} else {

// Without a preset, English or Portuguese language codes, compared ignoring case, default to
// female and every other language to male; for example "en_US" picks female and "it" picks male.
String lang = CommonUtilities.language;
			if ( lang.equalsIgnoreCase("en") || lang.equalsIgnoreCase("en_GB") || lang.equalsIgnoreCase("en_US")  || lang.equalsIgnoreCase("pt_BR")|| lang.equalsIgnoreCase("pt"))
				eng.setSelected(true);
			else
				ita.setSelected(true);
		}
		voice_gender = new ArrayList<Gender>();
		voice_gender.add(ita);
		voice_gender.add(eng);
String lang = CommonUtilities.language;
			// For languages starting with yu or zh the list is cut to the female entry alone, and
			// it is forced selected whatever the earlier choice was.
			if(lang.startsWith("yu") || lang.startsWith("zh")){
				voice_gender.clear();

				eng.setSelected(true);
				voice_gender.add(eng);
		}
		dataAdapter = new MyCustomAdapter(this, R.layout.voice_info,
				voice_gender);
		listView = (ListView) findViewById(R.id.listView1);
		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);
		// Row taps, not the checkboxes, drive selection, because the adapter makes each checkbox
		// non-clickable.
		listView.setOnItemClickListener(this);
	}

	private void ButtonClick() {
		Button b = (Button) findViewById(R.id.id_btn_confirm);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Every selected entry starts its own GenderVoiceConnection; because onItemClick
				// keeps at most one entry selected, this sends at most one request, and none if
				// nothing is selected.
				for (int i = 0; i < voice_gender.size(); i++) {
					Gender gender = voice_gender.get(i);

					if (gender.isSelected()) {

						new GenderVoiceConnection().execute(VoiceGenderSelect.this,
								gender.getCode());
					}

				}
			}
		});

	}

	/**
	 * Renders each Gender as its name plus a checkbox that mirrors its selected flag.
	 */
	private class MyCustomAdapter extends ArrayAdapter<Gender> {

		private ArrayList<Gender> voice_gender_List;

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<Gender> voice_gender) {
			super(context, textViewResourceId, voice_gender);

			// The copy holds the same Gender references, so flag changes made through voice_gender
			// show up here on the next redraw.
			this.voice_gender_List = new ArrayList<Gender>();
			this.voice_gender_List.addAll(voice_gender);
		}

		private class ViewHolder {
			TextView code;
			CheckBox name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.voice_info, null);

				holder = new ViewHolder();

				holder.code = (TextView) convertView.findViewById(R.id.code);
				holder.name = (CheckBox) convertView
						.findViewById(R.id.checkBox1);
				convertView.setTag(holder);

				holder.name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						Country country = (Country) cb.getTag();

						country.setSelected(cb.isChecked());
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Gender gender = voice_gender_List.get(position);

			holder.code.setText(gender.getName());
			// A non-clickable checkbox lets the tap reach the list row, so onItemClick handles
			// selection.
			holder.name.setClickable(false);
			holder.name.setText("");

			holder.name.setChecked(gender.isSelected());
			holder.name.setTag(gender);

			return convertView;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int posizione, long id) {
		Log.d("COUNTRY_SELECTED", "SELEZIONO INDICE: " + posizione);

		Gender gender = voice_gender.get(posizione);

		Log.d("COUNTRY_SELECTED", "OVVERO: " + gender.getName() + " "
				+ gender.getCode());

		// Selects only the tapped row and clears the rest, giving radio-button behaviour; for
		// example, tapping position 1 in [male, female] leaves female alone selected.
		for (int i = 0; i < voice_gender.size(); i++) {
			if (posizione == i) {
				voice_gender.get(i).setSelected(true);
			} else
				voice_gender.get(i).setSelected(false);
		}

		dataAdapter.notifyDataSetChanged();
	}

	/**
	 * b is the outcome: true closes the activity, while false shows the confirm error toast and
	 * keeps the list open for another try.
	 */
	public void onPostExecute(boolean b, String result) {
		if (b) {
			finish();
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.country_confirm_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
