package com.client.talnovex.thread;

import android.view.View;
import android.widget.ScrollView;

/**
 * Keeps the legacy call screens' conversation scrolled to its newest line: run() posts a scroll to
 * the bottom of the ScrollView.
 */
public class CustomScroller implements Runnable {
	private ScrollView scrollView;

	public CustomScroller(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
}
