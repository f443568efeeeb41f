/*
 * Stores the activity it receives, and takes no action on any click because its switch has only a
 * default branch.
 */
package com.client.talnovex.listener;

import android.view.View;

import com.client.talnovex.TalnovexBaseActivity;

public class ServiceNewClickListener implements View.OnClickListener {
	private TalnovexBaseActivity class_context;

	public ServiceNewClickListener(TalnovexBaseActivity class_context) {
		this.class_context = class_context;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		default:
			break;
		}

	}

}
