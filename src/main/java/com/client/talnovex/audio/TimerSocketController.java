package com.client.talnovex.audio;

import android.util.Log;

import java.util.TimerTask;

/**
 * questa classe controlla se il socket è ancora aperto o meno
 *
 */
public class TimerSocketController extends TimerTask {

	/**
	 * the socket class is used by the application
	 */
	WebClientStreamingAudio socketClass; // need to send message

	/**
	 * max time since the last server ping before the
	 * connection is considered lost
	 */
	private long max_delay_time = 15000;
	
	/**
	 * Between 8 and 15 s without a ping, fallback is started again on every run.
	 */
	private long time_to_go_in_fallback = 8000;
	
	private long time_start;
	
	public TimerSocketController(WebClientStreamingAudio socket) 
	{
		this.socketClass = socket;
		this.time_start = System.currentTimeMillis();
	}
	
	@Override
	public void run() 
	{
		// A value of Long.MAX_VALUE is treated as "no ping yet", and time is then counted from
		// construction.
		if (this.socketClass.getLast_ping_time() < Long.MAX_VALUE)
		{
			long control_time = System.currentTimeMillis()-this.socketClass.getLast_ping_time();
			
			if (control_time > this.time_to_go_in_fallback)
			{
				this.socketClass.startFallback("Dopo 8 secondi dall'avvio del socket il client non ha ancora ricevuto nessun ping");
			}
			
			// Past 15 s the connection is closed and this task cancelled, so it never runs again.
			if (control_time > this.max_delay_time)
			{
				this.socketClass.closeNoConnection();
				this.cancel();

			}else
			{
				Log.d("GetMessages", "Nel magioc mondo di android " + control_time + "<" + max_delay_time);
			}
		}else
		{
			long diff = System.currentTimeMillis()-this.time_start; /* Nei casi in cui non vengono restituiti ping dal server */
			if (diff > this.time_to_go_in_fallback)
			{
				if (diff > this.max_delay_time)
				{
					this.socketClass.closeNoConnection();
					this.cancel();
				}else 
					this.socketClass.startFallback("il client ha smesso di ricevere ping da più di 8 secondi");
			}
			// Past 15 s this repeats the close and cancel already done in the branch above within
			// the same run.
			if (diff > this.max_delay_time)
			{
				this.socketClass.closeNoConnection();
				this.cancel();
			}
		}
	}

}
