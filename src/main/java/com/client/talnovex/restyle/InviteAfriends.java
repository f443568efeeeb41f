/*
 * Invite screen that shows the user's referral bonuses and lets them share an invite message.
 * onResume fills the description text from three stored bonus values. A press of the share button
 * rebuilds the share targets each time: every app that handles plain-text ACTION_SEND gets its own
 * explicit intent with a message chosen by its package name. These intents go into a chooser as
 * extra entries, on top of a mailto base intent. The analytics screen view is sent only for users
 * whose stored level is "1".
 */
package com.client.talnovex.restyle;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class InviteAfriends extends AppCompatActivity implements OnClickListener{

	/**
	 * Keys read from encrypted preferences; their string values fill the description text and the
	 * share messages.
	 */
	protected static final String PREF_USER_SHARE_TOP_UP_BONUS_VALUE = "s_user_share_top_up_bonus_value";
	protected static final String PREF_USER_SHARE_MAX_BONUS_VALUE = "s_user_share_max_bonus_value"; //quanto è il massimo in caso di condivisione

	public static final String PREF_USER_LEVEL = "s_user_level";
	protected static final String PREF_USER_SHARE_REGISTRATION_BONUS_VALUE = "s_user_registration_bonus_value"; // quanto è il bonus in caso di iscrizione
	protected static final String PREF_USER_SHARE_NORMAL_LINK = "s_user_share_normal_link";
	protected static final String PREF_USER_SHARE_FACEBOOK_LINK = "s_user_share_facebook_link"; //link per condivisione via Facebook
	ActionBar actionBar;
	Intent emailIntent;
	List<LabeledIntent> intentList;
	private Button btn_send;
	private TextView title, share_message_in_app;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_invite_afriends);
		SharedPreferences preferences = new SharedPreferencesManagerImpl(this).getEncryptedSharedPreferences();
		// A missing level defaults to "1", so users with no stored level are tracked like level-1
		// users.
		String s = preferences.getString(PREF_USER_LEVEL, "1");

		if(s.equalsIgnoreCase("1")){
			Tracker t = TalnovexTraker.getTracker(this);
			t.setScreenName("Promo Code");
			t.send(new HitBuilders.AppViewBuilder().build());
		}

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			actionBar.setElevation(10);
		}

		SpannableString ss = new SpannableString(getResources().getString(R.string.promo_code));
		ss.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
		ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss.length(), 0);
		ss.setSpan(new RelativeSizeSpan(1.1f), 0, ss.length(), 0);

		actionBar.setTitle(ss);

		title = (TextView)findViewById(R.id.textInvite);

		btn_send = (Button)findViewById(R.id.buttonShare);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.buttonShare:
			onShareClick();
			break;
		}
	}

	public void onShareClick(){
		buildShare();
		// The chooser's base intent is the mailto intent, so email apps appear through it;
		// buildShare must run first because it sets both emailIntent and intentList.
		Intent openInChooser = Intent.createChooser(emailIntent, getString(R.string.str_share_dialog_title));
		// The labeled per-app intents are added as extra chooser entries; toArray gets an array of
		// exactly the list's size.
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
		startActivity(openInChooser);
	}

	public void buildShare(){
		PackageManager pm = this.getPackageManager();

		// Each value defaults to an empty string, so a missing bonus or link leaves an empty
		// placeholder instead of failing.
		final String registration_bonus_value = readAStringStringSharedPreferences(PREF_USER_SHARE_REGISTRATION_BONUS_VALUE, "");
		final String link = readAStringStringSharedPreferences(PREF_USER_SHARE_NORMAL_LINK, "");
		final String link_fb = readAStringStringSharedPreferences(PREF_USER_SHARE_FACEBOOK_LINK, "");

		// The bonus value fills the string's format placeholder, and the link is appended after
		// one space. For example, a bonus "5" and link L give the formatted text followed by " L".
		final String tw_message = getString(R.string.str_share_message_twitter_to_share, new Object[]{registration_bonus_value}) + " " + link;
		final String message = getString(R.string.str_share_message_normal_to_share, new Object[]{registration_bonus_value}) + " " + link;

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		// Flags 0 means every activity that handles plain-text ACTION_SEND is listed.
		List<ResolveInfo> launchables = pm.queryIntentActivities(sendIntent, 0);

		intentList = new ArrayList<LabeledIntent>();

		for (int i = 0; i < launchables.size(); i++) {

			ResolveInfo app = launchables.get(i);

			String packageName = app.activityInfo.packageName;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// Each intent names an exact activity, so choosing its entry opens that app directly
			// with the text chosen below.
			intent.setComponent(new ComponentName(packageName, app.activityInfo.name));
			intent.setType("text/plain");
			Log.d("SHARE", packageName);
			// The matching is a substring test on the package name, checked in order. Twitter
			// packages get the Twitter message, and Facebook packages without "orca" in their name
			// get only the Facebook link. Packages containing "android.email" or "android.gm" are
			// skipped, and every other package gets the normal message.
			if (packageName.contains("twitter")) {
				intent.putExtra(Intent.EXTRA_TEXT, tw_message);
			} else if (packageName.contains("facebook") && !packageName.contains("orca")) {
				Log.d("URL", "url: "+link_fb);
				intent.putExtra(Intent.EXTRA_TEXT, link_fb);
			} else if (!packageName.contains("android.email") && !packageName.contains("android.gm")){
				intent.putExtra(Intent.EXTRA_TEXT, message);
			} else {
				// email apps are reached through the chooser's base intent
				continue;
			}

			// The entry uses the package name as its source package, with the app's own label and
			// icon.
			intentList.add(new LabeledIntent(intent, packageName, app.loadLabel(pm), app.icon));
		}

		// CONFIGURA IL MESSAGGIO EMAIL
		emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		// The email base intent carries the mail subject and the same normal message as the
		// generic apps.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_share_mail_subject));
		emailIntent.putExtra(Intent.EXTRA_TEXT, message);
	}

	public String readAStringStringSharedPreferences(String key, String default_value){
		// Every read creates a new manager and preferences instance, so onResume alone makes three
		// of them.
		SharedPreferences preferences = new SharedPreferencesManagerImpl(this).getEncryptedSharedPreferences();
		return preferences.getString(key, default_value);
	}

	@Override
	protected void onResume(){
		// Reading the values in onResume refreshes the description each time the screen comes back
		// to the front.
		final String registration_bonus_value = readAStringStringSharedPreferences(PREF_USER_SHARE_REGISTRATION_BONUS_VALUE, "");
		final String top_up_bonus_value = readAStringStringSharedPreferences(PREF_USER_SHARE_TOP_UP_BONUS_VALUE, "");
		final String max_bonus_value = readAStringStringSharedPreferences(PREF_USER_SHARE_MAX_BONUS_VALUE, "");

		// The three values fill share_description's placeholders in this order: registration
		// bonus, top-up bonus, then maximum bonus.
		title.setText(getString(R.string.share_description, new Object[]{registration_bonus_value, top_up_bonus_value, max_bonus_value}));
		super.onResume();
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
}
