package com.client.talnovex.logger;

import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.TalnovexBaseActivity;

public class Log_sender extends AsyncTask<Object, Void, String> {

	TalnovexBaseActivity activity;

	@Override
	protected String doInBackground(Object... params) {

		// The first parameter must be a TalnovexBaseActivity, or the cast throws.
		this.activity = (TalnovexBaseActivity) params[0];
		Log.d("dcall", "doinBac");
		sendData();
		return null;
	}

	private void sendData() {
	}

}
