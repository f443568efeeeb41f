/*
 * Shows a searchable list of the strings passed in the "options" extra and returns the one the
 * user taps. onCreate styles the action bar, builds an ArrayAdapter over that array and hooks the
 * search box so each keystroke filters the adapter. onItemClick reads the tapped string from the
 * adapter, puts it under "Spinner_res" on the launching intent and finishes with RESULT_OK. The up
 * arrow goes through onBackPressed, which finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.client.talnovex.ivr_v2;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SpinnerSelect extends AppCompatActivity implements OnItemClickListener {
	String[] products;
	EditText inputSearch;
	ArrayAdapter<String> adapter;
	ArrayList<HashMap<String, String>> productList;
	private ListView lv;
	ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spinner_leaf_activity);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		ColorDrawable actionBarColor = new ColorDrawable(getResources().getColor(R.color.blue_talnovex));
		actionBar.setBackgroundDrawable(actionBarColor);

		// setElevation exists only from API 21, so older devices keep the default flat bar.
		if (Build.VERSION.SDK_INT>=21)
			actionBar.setElevation(10);

		SpannableString s = new SpannableString(getResources().getString(R.string.menu_account));
		s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
		s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);


		Bundle b=getIntent().getExtras();
		if(b.getStringArray("options")!=null)
			this.products=b.getStringArray("options");

		lv = (ListView) findViewById(R.id.list_view);
		inputSearch = (EditText) findViewById(R.id.inputSearch);

		// Each row is inflated from spinner_list_item_leaf_activity and the string goes into its
		// product_name TextView.
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_list_item_leaf_activity, R.id.product_name, products);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(this);
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
				// The adapter's own filter replaces its visible items with those matching cs, and
				// an empty cs brings back the full array, so positions seen by onItemClick refer
				// to the filtered list.
				adapter.getFilter().filter(cs);   
			}

			@Override
			public void afterTextChanged(Editable arg0) {}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reusing the launching intent sends its extras, including "options", back to the caller
		// along with the chosen string.
		Intent intent = getIntent();
		// getItem reads the filtered list, so position is the row as displayed, not its index in
		// the original array.
		intent.putExtra("Spinner_res", adapter.getItem(position));
		setResult(RESULT_OK, intent);
		setResult(RESULT_OK,intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();

		menuInflater.inflate(R.menu.restyle_account_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow enabled on the action bar in onCreate.
		if (item.getItemId() == android.R.id.home) {
			// app icon in action bar clicked; go home
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
