/*
 * Runs the audio side of a call over a websocket: the constructor picks a server URL from a
 * resource string, builds a WebClientStreamingAudio keyed by the Android ID and cookie, sets up
 * TLS for wss URLs, and connects. connect_socket then sends the cookie and sets connected, which
 * startStreamingEncoding requires before it sends "ON" and starts a thread that records 8000 Hz
 * 16-bit mono PCM, encodes it with CMG711, sends it and drives the wave level. The two stop
 * methods send "OFF" and release the recorder; stopStreamingOnClose also rebuilds the socket
 * through try_reconnect. Unrecoverable errors go through startFallback, which hands a reason to
 * the call object's HTTP receiver.
 */
package com.client.talnovex.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.R;
import com.client.talnovex.StartActivity;
import com.client.talnovex.json.StreamingMessage;
import com.client.talnovex.restyle.waveview.WaveView;
import com.client.talnovex.util.AndroidID;
import com.client.talnovex.util.CommonUtilities;
import com.google.gson.Gson;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.drafts.Draft_6455;

public class Streaming {

	/**
	 * Session cookie: passed to every new socket client, sent as the COOKIE message by
	 * connect_socket, and replaced by try_reconnect.
	 */
	private String cookie;
	/**
	 * Created only by the full constructor; onNewTextMessageFromServer hands it every text
	 * message.
	 */
	private ParseIncomingMessage parserIncomingMsg;
	
	/**
	 * questo oggetto mi serve per la callback
	 */
	private ChiamataSuperclass chiamata_superclass;

	/**
	 * porta del servizio di streaming
	 */
	private int streamingPort;
	
	/**
	 * quello che deve essere registrato
	 */
	private AudioRecord recorder;
	
	/**
	 * dimesione del pack inviato
 	 */
	public byte[] buffer;
	
	/**
	 * buffer compresso in uscita
	 */
	public byte[] outBuffer;
	
	/**
	 * 8000 Hertz, 16 bit, mono
	 */
	private int sampleRate = 8000;

	/**
	 * 8000 Hertz, 16 bit, mono
	 */
	private int channelConfig = AudioFormat.CHANNEL_IN_MONO;

	/**
	 * 8000 Hertz, 16 bit, mono
	 */
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Field initializers run in declaration order, so the three fields above are already set here;
	 * the recorder is later created with ten times this size.
	 */
	private int minBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

	/**
	 * questo mi dice se ciclare nell'istanza di AudioRecord per l'acquisizione
	 */
	private boolean do_record_;

	/**
	 * rappresenta lo stato dello streaming 
	 * posso spegnerlo momentaneamente e riaccenderlo
	 */
	private boolean is_state_streaming_on = false;

	/**
	 * permette di avviare un controlle di connessione
	 */
	private WebClientStreamingAudio web_socket;

	/**
	 * viene loggato il momento in cui l'ascolto è partito
	 */
	private long streaming_on_at;
	/**
	 * screen widget which represents the audio wave
	 */
	private WaveView wave;
	
	/**
	 * True only after connect_socket has sent the cookie without error; cleared on that failure
	 * and by stopStreamingOnClose. startStreamingEncoding refuses to record while it is false.
	 */
	private boolean connected = false;
	/**
	 * Session-level flag set by the constructor and try_reconnect and cleared by close and
	 * closeFromRemote; IsOpen reports it, while chekisOpen asks the socket itself.
	 */
	private boolean isOpen = false;
	
	/**
	 * Milliseconds streaming has been off, written by the recording thread; null until the first
	 * thread runs.
	 */
	private Long time_passed_from_start_req;
	
	/**
	 * Sets only the port; the socket, parser and call object stay null, so socket-based methods
	 * need the other constructor.
	 */
	public Streaming(int streamingPort) {
		this.streamingPort = streamingPort;
	}

	public Streaming(String cookie, final ChiamataSuperclass chiamata_superclass, WaveView wave) 
	{
		isOpen = true;
		this.wave = wave;
		this.chiamata_superclass = chiamata_superclass;
		this.cookie = cookie;
		parserIncomingMsg = new ParseIncomingMessage(this.chiamata_superclass, this);
		
		// The resource value chooses the base URL: "APP", "TEST" and "MOON" each map to their own
		// constant, and any other value falls to the DEV constant.
		StartActivity.DEBUG_TYPE_VALUE = this.chiamata_superclass.getResources().getString(R.string.type_value);
        if (StartActivity.DEBUG_TYPE_VALUE.equals("APP"))
        {
        	web_socket_call_value = CommonUtilities.WEB_SOCKET_CALL_PHONE_APP;
        }else  if (StartActivity.DEBUG_TYPE_VALUE.equals("TEST"))
        {
        	web_socket_call_value = CommonUtilities.WEB_SOCKET_CALL_PHONE_JERRY;
        } else
        if (StartActivity.DEBUG_TYPE_VALUE.equals("MOON"))
        {
        	web_socket_call_value = CommonUtilities.WEB_SOCKET_CALL_PHONE_MOON;
        }else
        {
        	web_socket_call_value = CommonUtilities.WEB_SOCKET_CALL_PHONE_DEV;
        }

	    try 
	    {
	    		// The URL is the chosen base followed by the device's Android ID; the client
	    		// receives this object so it can call back into it.
	    		web_socket = new WebClientStreamingAudio(new URI(web_socket_call_value + AndroidID.getInstance().getAndroid_id()), new Draft_6455(), this.cookie, this);
	    			if (web_socket_call_value.startsWith("wss"))
	    			{
	    				Log.d("WSSTEST_TAG","passo da qui");
	    				try
	    				{
	    					SSLContext sslContext;
		    				// API 21 and later request TLSv1.2, older ones plain "TLS"; null
		    				// arguments to init use the platform's default key managers, trust
		    				// managers and randomness. A failure here is only logged and the
		    				// connect below still runs.
		    				if (Build.VERSION.SDK_INT >= 21) 
		    				{
		    					sslContext = SSLContext.getInstance("TLSv1.2");
		    				} else 
		    				{
		    					sslContext = SSLContext.getInstance("TLS");
		    				}
		    				
		    				sslContext.init(null, null, null);
		    				SSLSocketFactory factory = sslContext.getSocketFactory();
		    				web_socket.setSocket(factory.createSocket());
		    				Log.d("WSSTEST_TAG","set socket done ");
	    				}catch(Exception e)
	    				{
	    					Log.d("WSSTEST_TAG","catch errore wws ");
	    	    			e.printStackTrace();
	    				}
	    			}else
	    			{
	    				Log.d("WSSTEST_TAG","nooo, vado nell else");
	    			}
	    		
			// Outgoing calls connect without waiting and start the timer later through
			// startController; incoming calls (cookie starting "inc") wait up to 6 seconds and
			// start the timer at once, or fall back if the connect fails.
			if(!this.chiamata_superclass.getCookie().startsWith("inc"))
			{		
				// se non è una chiamata in arrivo apro subito il socket senza attendere
				web_socket.connect();
				Log.d("WSSTEST_TAG","After connect");
			}else
			{
				Log.d("WSSTEST_TAG","passo da qui connet bolcking");
				boolean connected = web_socket.connectBlocking(6, TimeUnit.SECONDS);
				Log.d("WSSTEST_TAG","passo da qui connet bolcking exit");
				if (connected)
				{
					web_socket.startTimerSocketController();
				}else
				{
					/*I socket non si riescono a connettere*/
					startFallback("Cant connect socket on Streamin costruction in incoming call");	
				}
			}	
			
		} catch (Exception e) 
		{
			Log.d("WSSTEST_TAG","catch big exception ");
			
			// Only stack frames belonging to this class trigger a fallback, once for each such
			// frame; an exception with no such frame is only logged.
			String current_class = this.getClass().getName();
		    for (int m = 0; m < e.getStackTrace().length; m++) 
		    {
		        if (current_class.equalsIgnoreCase(e.getStackTrace()[m].getClassName())) 
		        {		 
		        	Log.d("WSSTEST_TAG","ex error for " + e.getStackTrace()[m].getFileName() + "; Class: "+ e.getStackTrace()[m].getClassName() + "; Method: "+ e.getStackTrace()[m].getMethodName() + " on line "+ e.getStackTrace()[m].getLineNumber()+ " error: " + e.getMessage());
						startFallback("Exeption in file: "+e.getStackTrace()[m].getFileName()+"; Class: "+e.getStackTrace()[m].getClassName()+"; Method: "+e.getStackTrace()[m].getMethodName()+" on line "+e.getStackTrace()[m].getLineNumber()+" error: "+e.getMessage());			
		        }
		    }		   
		}
		
		Log.d("WSSTEST_TAG","ricevo Connessione WebClientStreamingAudio");
	}
			
	public ChiamataSuperclass getChiamata_superclass() 
	{
		return this.chiamata_superclass;
	}
	
	/**
	 * Returns 0 until a recording thread has set the value.
	 */
	public Long getTime_passed_from_start_req() {
		if (this.time_passed_from_start_req!=null)
			return this.time_passed_from_start_req;
		return 0L;
	}
	
	public boolean getIs_state_streaming_on()
	{
		return this.is_state_streaming_on;
	}
	/**
	 * Both turning on and turning off restamp streaming_on_at.
	 */
	public void setIs_state_streaming_on(boolean value)
	{
		this.is_state_streaming_on = value;
		this.streaming_on_at = System.currentTimeMillis();
	}
	
	/**
	 * For incoming calls the constructor already started the timer after its blocking connect.
	 */
	public void startController() /*** faccio partire il controller se non è una chiamata in arrivo*/
	{
		if(!this.chiamata_superclass.getCookie().startsWith("inc"))
		{		
			this.web_socket.startTimerSocketController();
		}
	}

	private String web_socket_call_value;
	
	/**
	 * Discards the old client and builds a fresh one with the same URL and the new cookie,
	 * repeating the TLS setup; returns whether a blocking connect of up to 6 seconds succeeded.
	 * The timer is started even when that connect fails. A TLS setup error returns false without
	 * fallback, while other errors fall back once for each frame of this class.
	 */
	private boolean try_reconnect(String cookie)
	{
		isOpen = true;
		this.cookie = cookie; 
	
		Log.d("SERVER_PONG_changeNe", "try_reconnect start");
		this.web_socket.clear();
		this.web_socket = null;
		
		try 
		{
			this.web_socket = new WebClientStreamingAudio(new URI(web_socket_call_value + AndroidID.getInstance().getAndroid_id()), new Draft_6455(), this.cookie, this);
			if (web_socket_call_value.startsWith("wss"))
			{
				Log.d("SERVER_PONG_changeNe", "è in wss passa qua");
				try
				{
					SSLContext sslContext;
    				if (Build.VERSION.SDK_INT >= 21) 
    				{
    					sslContext = SSLContext.getInstance("TLSv1.2");
    				} else 
    				{
    					sslContext = SSLContext.getInstance("TLS");
    				}
    				
    				sslContext.init(null, null, null);
    				SSLSocketFactory factory = sslContext.getSocketFactory();
    				this.web_socket.setSocket(factory.createSocket());
				}catch(Exception e)
				{
	    			e.printStackTrace();
	    			return false;
				}
			}else
			{
				Log.d("WSSTEST","no vado nell else");
			}
			
    		Log.d("SERVER_PONG_changeNe", "try_reconnect connectBlocking");
			boolean connected = web_socket.connectBlocking(6, TimeUnit.SECONDS);
			this.web_socket.startTimerSocketController();
			Log.d("SERVER_PONG_changeNe", "try_reconnect connectBlocking end " + connected);
			return connected;

		} catch (Exception e) 
		{
			Log.d("SERVER_PONG_changeNe", "in ex: 1");
			
			String current_class = this.getClass().getName();
		    for (int m = 0; m < e.getStackTrace().length; m++) 
		    {		   
		    	Log.d("SERVER_PONG_changeNe", e.getStackTrace()[m].getFileName() + "; Class: "+ e.getStackTrace()[m].getClassName() + "; Method: "+ e.getStackTrace()[m].getMethodName() + " on line "+ e.getStackTrace()[m].getLineNumber()+ " error: " + e.getMessage());
		        if (current_class.equalsIgnoreCase(e.getStackTrace()[m].getClassName())) 
		        {
		        	Log.d("EXEPTION_TO_SEND", e.getStackTrace()[m].getFileName() + "; Class: "+ e.getStackTrace()[m].getClassName() + "; Method: "+ e.getStackTrace()[m].getMethodName() + " on line "+ e.getStackTrace()[m].getLineNumber()+ " error: " + e.getMessage());
						startFallback("Exeption in file: "+e.getStackTrace()[m].getFileName()+"; Class: "+e.getStackTrace()[m].getClassName()+"; Method: "+e.getStackTrace()[m].getMethodName()+" on line "+e.getStackTrace()[m].getLineNumber()+" error: "+e.getMessage());			
		        }
		    }
		    return false;
		}
	}
	
	public void connect_socket()
	{	
		// Runs during a call or for an incoming cookie; for outgoing calls the call ID must also
		// parse to a number above 0.
		if(ChiamataSuperclass.getIsInCall() || this.chiamata_superclass.getCookie().startsWith("inc"))
		{	
			if (Integer.parseInt(this.chiamata_superclass.getcallID())>0 || this.chiamata_superclass.getCookie().startsWith("inc")) // non provo a riconnettere lo streaming se la chiamata è chiusa
			{
			
				Gson g = new Gson();
				try
				{
					StreamingMessage sm = new StreamingMessage(StreamingMessage.MESSAGE_TYPE.COOKIE, this.cookie);
					this.web_socket.send(g.toJson(sm));
					this.connected = true;
					
				}catch(Exception e)
				{
					//failed on connect socket
					e.printStackTrace();
					String current_class2 = this.getClass().getName();
				    for (int m = 0; m < e.getStackTrace().length; m++) 
				    {		   
				        if (current_class2.equalsIgnoreCase(e.getStackTrace()[m].getClassName())) 
				        {
							startFallback("Exeption in file: "+e.getStackTrace()[m].getFileName()+"; Class: "+e.getStackTrace()[m].getClassName()+"; Method: "+e.getStackTrace()[m].getMethodName()+" on line "+e.getStackTrace()[m].getLineNumber()+" error: "+e.getMessage());			
				        }
				    }
				    this.connected = false;
				}
			}else{
				Log.d("SERVER_PONG", "SKIPPO connect_socket call is closed");
			}
		}else{
			Log.d("WebClientStreamingAudio", "connect socket skip not in call");
		}
	}
	
	/**
	 * If the socket is not ready, the call object is told to disable streaming instead of
	 * recording.
	 */
	public void startStreamingEncoding()
	{
		Log.d("BUG_TRACK", "start encoding");
		if (this.connected && this.web_socket.isOpen())
		{
			this.do_record_ = true;
			
			Gson g = new Gson();
			StreamingMessage sm = new StreamingMessage(StreamingMessage.MESSAGE_TYPE.STREAMING_STATE_CONTROL, "ON");
			web_socket.send(g.toJson(sm));
			
			Thread record_thread = new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

					// 256 bytes hold 128 16-bit samples, 16 ms of audio at 8000 Hz; outBuffer
					// holds half as many bytes.
					buffer = new byte[256];
		
					if (android.os.Build.VERSION.SDK_INT >= 11) 
					{
						recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate, channelConfig, audioFormat, minBufSize * 10);
					} else 
					{
						recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate, channelConfig, audioFormat, minBufSize * 10);
					}
					
					// Recording starts only if the recorder initialized; the loop below still
					// reads from it either way.
					if(recorder.getState() == AudioRecord.STATE_INITIALIZED) 
						recorder.startRecording();
					
					CMG711 g711Codec = new CMG711();
					outBuffer = new byte[128];
	
					// The loop ends when do_record_ is cleared, or once streaming has stayed off
					// for 5000 ms. The elapsed time is only updated while streaming is off and is
					// measured from the last moment streaming was on, or from thread start.
					Long start_stop_do_record_ = System.currentTimeMillis();
					time_passed_from_start_req = 0L;
					while(do_record_ && time_passed_from_start_req < 5000) 
					{
						if (is_state_streaming_on)
						{
							start_stop_do_record_ = System.currentTimeMillis();
							time_passed_from_start_req = 0L;
							// Audio is read only while the socket has heard from the server within
							// the last 5000 ms.
							if(web_socket.getDiffFromlastTimeStamp() < 5000)
							{
								int read = 0;
								boolean has_recorder = false;
								// Reading under this object's lock keeps the synchronized stop
								// methods from stopping, releasing and nulling the recorder in the
								// middle of a read.
								synchronized (Streaming.this)
								{
									if (recorder != null)
									{
										read = recorder.read(buffer, 0, buffer.length);
										has_recorder = true;
									}
								}
								if (has_recorder) 
								{
									g711Codec.encode(buffer, 0, read, outBuffer);
									
									try 
									{
										// A failed send is ignored and the loop goes on to the
										// next frame.
										web_socket.send(outBuffer);
									}catch(Exception e)
									{
										
									}
		
									//Convert bytes to samples here
									 int samples = buffer.length;
									 float sum = 0.0f;
									 int b2, b1;
									 float[] fbuffer = new float[samples / 2];
		
									 int k = 0;
									 for (int i = 0; i < samples; i +=2 ) {
		
									     b1 = buffer[i] & 0xff;
									     b2 = buffer[i+1] << 8;
		
									     float sample = ((float)(0 | b1 | b2)) / 32768.0f;
									     fbuffer[k++] = sample;
									 }
									 
									 // RMS of the frame, scaled by 20 and capped at 1: an RMS of
									 // 0.03 shows as 0.6, and 0.05 or more shows as full scale.
									 for (float f: fbuffer) { sum += f*f; }
									 float average = sum / fbuffer.length;
									 double amplitude = Math.sqrt(average);
									 float approx_ui_max = (float)amplitude*20;
									 if (approx_ui_max>1)
										 approx_ui_max = 1;
									 
									 chiamata_superclass.getWave().updateAmplitude(approx_ui_max, true);
									
								}
							}else
							{
								// nessun messaggio dal server da più di 5 secondi: chiudo e riconnetto
								Streaming.this.stopStreamingOnClose();
							}
						}else
						{
							// Elapsed off-time since streaming was last on; once it reaches 5000
							// the loop ends.
							time_passed_from_start_req = System.currentTimeMillis()-start_stop_do_record_;
							
						}
		
					}
					// True only when the loop ended because streaming stayed off for 5000 ms, not
					// because a stop method cleared do_record_.
					if (time_passed_from_start_req >= 5000)
					{
						Log.d("WebClientStreamingAudio", "STOP CONT IS OVER 1000");
						stopStreamingOnClose();
					}
				}
			});
			record_thread.start();
			
		}else{
			this.chiamata_superclass.disable_streaming_from_remote();
		}
	}

    /** Stops the recording and notifies the server that streaming is off */
    public synchronized void stopStreaming() 
    {
    	// "OFF" is sent only if the connection exists and is open; clearing do_record_ ends the
    	// recording loop at its next check, and the recorder is released under the same lock the
    	// thread's read takes.
    	this.web_socket.resetDiffFromlastTimeStamp();
    	Gson g = new Gson();
		StreamingMessage sm = new StreamingMessage(StreamingMessage.MESSAGE_TYPE.STREAMING_STATE_CONTROL, "OFF");
		
    	if (this.web_socket.getConnection()!= null)
    	{
    		if (this.web_socket.getConnection().isOpen())
    		{
    			this.web_socket.send(g.toJson(sm));
    		}
    	}
    	
    	this.do_record_ = false;
	
		if (this.recorder != null) 
		{
			this.recorder.stop();
			this.recorder.release();
		}
			this.recorder = null;
    }
    
    /**
     * Only marks the session closed and closes an open socket; the timer and recorder are left as
     * they are.
     */
    public void close()
    {
    	isOpen = false;
		Log.d("SERVER_PONG", "straming close invoked");
    	if (this.web_socket.getConnection() != null)
    	{
    		if (this.web_socket.getConnection().isOpen())
    		{
    			this.web_socket.close();
    			Log.d("WebClientStreamingAudio", "straming close sent");
    		}
    	}
    }

    /** Stops the recording, notifies the server and tries to reconnect the socket */
    public synchronized void stopStreamingOnClose() 
    {
    	// Same teardown as stopStreaming, plus clearing connected and asking the call object to
    	// disable streaming; because this method is synchronized and may wait up to 6 seconds to
    	// reconnect, the recording thread and other synchronized calls wait meanwhile.
    	this.web_socket.resetDiffFromlastTimeStamp();
    	this.connected = false;
    	Log.d("SERVER_PONG_changeNe", "stopStreamingOnClose");
    	this.chiamata_superclass.async_disable_streaming_from_remote();
    	Gson g = new Gson();
		StreamingMessage sm = new StreamingMessage(StreamingMessage.MESSAGE_TYPE.STREAMING_STATE_CONTROL, "OFF");
		
    	if (this.web_socket.getConnection()!= null)
    	{
    		if (this.web_socket.getConnection().isOpen())
    		{
    			this.web_socket.send(g.toJson(sm));
    		}
    	}
    	
    	this.do_record_ = false;
	
		if (this.recorder != null) 
		{
			this.recorder.stop();
			this.recorder.release();
		}
			this.recorder = null;
			
		// A successful reconnect resends the cookie but does not restart recording, which needs
		// another startStreamingEncoding call; a failed one falls back.
		if (this.try_reconnect(this.cookie))
			this.connect_socket();
		else
			startFallback("Error can not reconnect socket in stopStreamingOnClose android");
		
		Log.d("call_close", "stopStreamingOnClose");
    }
    
    public void play_audio(byte[] buffer_to_play)
    {
    }
    
	public void onNewTextMessageFromServer(String mess)
	{
		this.parserIncomingMsg.consumeMessage(mess);
	}

	public void sendAck(String ack)
	{
		// The string is sent as-is, without JSON wrapping.
		this.web_socket.send(ack);
	}
	
	public void onClose()
	{
		// Stops only the timer; isOpen is left unchanged.
		this.web_socket.stopTimerSocketController();
	}
	
	public void closeFromRemote()
	{
		isOpen = false;
		this.web_socket.stopTimerSocketController();
	    // Marks the session closed and stops the timer before the call object stops the call on
	    // its UI thread.
	    this.chiamata_superclass.stopOnUiThread(-9);
	}
	
	public void startFallback(String reason)
	{
		Log.d("WEBCLIENT", ">>>>>>>>>>>>>>> REASON: " + reason+" <<<<<<<<<<<<<<");
		this.web_socket.stopTimerSocketController();
		close();
		this.chiamata_superclass.startHttpReciver(reason);
	}
	
	public boolean IsOpen()
	{
		return isOpen;
	}
	
	public boolean chekisOpen()
	{
		if (this.web_socket != null)
		{
			return this.web_socket.isOpen();
		}
		
		return false;
	}

}
