/*
 * Account screen that keeps all of the parent's behaviour and, after the parent's setup, styles
 * the action bar again.
 */
package com.client.talnovex;

import androidx.appcompat.app.ActionBar;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

public class AccountNew extends AccountSuperclass {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));

		SpannableString s = new SpannableString(getResources().getString(
				R.string.app_name_talnovex));
		// As in the parent, the spans cover the whole app name, making the title bold, italic and
		// 1.1 times its normal size on the blue bar.
		s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
		s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);
		bar.setTitle(s);

	}
}
