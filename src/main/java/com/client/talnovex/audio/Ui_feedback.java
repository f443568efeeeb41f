/*
 * Runnable that sets the TextView with the given id to the "audio sent" string when the result
 * code is 0 and to "audio not sent" for any other code; it touches views, so Android requires it
 * to run on the UI thread.
 */
package com.client.talnovex.audio;

import android.widget.TextView;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.R;

public class Ui_feedback implements Runnable 
{
	private int tv_id;
	private ChiamataSuperclass chiamata_superclass;
	private int result;

	public Ui_feedback(int id_to_change, int id_verbose_to_set, ChiamataSuperclass chia) 
	{
		this.tv_id = id_to_change;
		this.result = id_verbose_to_set;
		this.chiamata_superclass = chia;
	}

	@Override
	public void run() 
	{
		if (this.result == 0)
		{
			TextView tv = (TextView) this.chiamata_superclass.findViewById(this.tv_id);
			tv.setText(this.chiamata_superclass.getString(R.string.call_audio_sent));
		}else
		{
			TextView tv = (TextView) this.chiamata_superclass.findViewById(this.tv_id);
			tv.setText(this.chiamata_superclass.getString(R.string.call_audio_not_sent));
		}
	}
}
