/*
 * Builds and opens a share sheet that invites contacts with the user's referral text, which is
 * read from stored preferences. onCreate records a screen view for normal users and wires up the
 * send button. Each click runs buildShare, which rebuilds the per-app intents and the mail intent,
 * and onShareClick then wraps them all in one chooser. Every plain-text share app found gets a
 * message picked by its package name. The screen's own explanation text is refilled in onResume
 * from the same stored bonus values.
 */
package com.client.talnovex;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.client.talnovex.analytics.TalnovexTraker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class InviteAFriend extends TalnovexBaseActivity implements
		View.OnClickListener {

	private Button btn_send;
	private TextView title;
	private TextView share_message_in_app;
	/**
	 * Base intent for the chooser; it is replaced on every buildShare call and read right
	 * afterwards by onShareClick.
	 */
	Intent emailIntent;
	/**
	 * Per-app share targets handed to the chooser as extra entries; the list is rebuilt from
	 * scratch on every buildShare call.
	 */
	List<LabeledIntent> intentList;



	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics screen hit is sent only when isNormalUser() returns true.
		if (isNormalUser()) {
			Tracker t = TalnovexTraker.getTracker(this);
			t.setScreenName("Promo Code");
			t.send(new HitBuilders.AppViewBuilder().build());

		}

		setContentView(R.layout.invite_a_friend);

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_bar));

		title = (TextView) findViewById(R.id.id_page_title);
		title.setText(R.string.str_share_title);
		title.setTypeface(tf);

		// Share Button
		btn_send = (Button) findViewById(R.id.id_btn_share_send);
		btn_send.setOnClickListener(this);
		


	}

	@Override
	public void onClick(final View v) {
		// Only the share button is registered with this listener, so any other view id is ignored.
		if (v.getId() == R.id.id_btn_share_send) {

			onShareClick();

		}

	}

	public void onShareClick() {
		// buildShare must run first, because it creates emailIntent and intentList, which are
		// still null before the first click.
		buildShare();
		// The mailto intent is the chooser's main target, so mail apps appear through it. The
		// labelled per-app intents are added next to them as initial intents.
		final Intent chooserIntent = Intent.createChooser(emailIntent,
				getString(R.string.str_share_dialog_title));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) intentList
				.toArray(new LabeledIntent[intentList.size()]));
		startActivity(chooserIntent);

	}

	public void buildShare() {

		final PackageManager pm = getPackageManager();

		// Every stored value defaults to an empty string, so a missing bonus or link yields a
		// message with a blank in its place rather than an error.
		final String bonus = readAStringStringSharedPreferences(
				"s_user_registration_bonus_value", "");
		// Each message is the formatted string, then a space, then the share link. message goes to
		// packages matching twitter, and message_ii goes to the rest and to the mail intent.
		final String message = getString(
				R.string.str_share_message_twitter_to_share, bonus)
				+ " "
				+ readAStringStringSharedPreferences("s_user_share_normal_link",
						"");
		final String message_ii = getString(
				R.string.str_share_message_normal_to_share, bonus)
				+ " "
				+ readAStringStringSharedPreferences("s_user_share_normal_link",
						"");
		final String facebook_url = readAStringStringSharedPreferences(
				"s_user_share_facebook_link", "");

		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// Lists every activity that accepts a plain-text ACTION_SEND; the loop below turns each
		// one into its own explicit intent.
		final List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent,
				0);

		intentList = new ArrayList<LabeledIntent>();
		for (int j = 0; j < resInfo.size(); j++) {
			final ResolveInfo ri = resInfo.get(j);
			final String packageName = ri.activityInfo.packageName;
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// Setting the exact component makes each chooser entry open that one activity
			// directly.
			intent.setComponent(new ComponentName(packageName,
					ri.activityInfo.name));
			intent.setType("text/plain");
			Log.d("SHARE", packageName);

			// Matching is on substrings of the package name, checked in order. For example, a
			// package named com.facebook.orca contains both facebook and orca, so it skips the
			// Facebook branch and gets message_ii. A name containing android.gm is left out of the
			// list.
			if (packageName.contains("twitter")) {
				intent.putExtra(Intent.EXTRA_TEXT, message);
			} else if (packageName.contains("facebook")
					&& !packageName.contains("orca")) {
				Log.d("URL", "url: " + facebook_url);
				// Facebook targets receive only the stored link, with no message text.
				intent.putExtra(Intent.EXTRA_TEXT, facebook_url);
			} else if ((packageName.contains("android.email"))
					|| (packageName.contains("android.gm"))) {
				// mail apps are reached through the chooser's mail intent
				continue;
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, message_ii);
			}
			// The label and icon come from the resolved activity, so each entry looks like the app
			// it opens.
			intentList.add(new LabeledIntent(intent, packageName, ri
					.loadLabel(pm), ri.icon));

		}

		// SENDTO with a bare mailto URI resolves only to mail apps. Those apps get the subject
		// string and the general message.
		emailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.str_share_mail_subject));

		emailIntent.putExtra(Intent.EXTRA_TEXT, message_ii);

	}

	@Override
	protected void onResume() {
		// The explanation is refilled on every resume, so changed bonus values show when the user
		// returns. Missing values appear as empty strings.
		final String str_share_message_bonus = readAStringStringSharedPreferences(
				"s_user_registration_bonus_value", "");
		final String str_share_message_bonus_min_credit = readAStringStringSharedPreferences(
				"s_user_share_top_up_bonus_value", "");
		final String str_share_message_bonus_max_credit = readAStringStringSharedPreferences(
				"s_user_share_max_bonus_value", "");

		share_message_in_app = (TextView) findViewById(R.id.share_message_in_app);
		share_message_in_app.setText(getString(R.string.str_share_message_in_app,
				str_share_message_bonus, str_share_message_bonus_min_credit, str_share_message_bonus_max_credit));
		
		super.onResume();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Clearing the menu and returning true leaves the options menu empty on this screen.
		menu.clear();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		super.onOptionsItemSelected(item);

		// The superclass result is discarded, and false is returned for every item.
		return false;
	}


	
}
