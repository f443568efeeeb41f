/*
 * Shows an animated splash image whose frame animation starts once the view is attached, and
 * closes itself as soon as it loses the foreground.
 */
package com.client.talnovex;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;


/**
 * Shows the animated splash screen.
 */
public class Splash extends Activity {

	/**Called when this activity is first created*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		ImageView img = (ImageView) findViewById(R.id.SplashImageView);
		final AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();

		Thread timer = new Thread(){
			public void run(){
				try{
					sleep(7000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		};
		timer.start();
		// Starting through post defers the animation until the view is attached to its window.
		img.post(new Runnable() {

	        public void run() {
	            frameAnimation.start();

	        }
	    });
	

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause removes the splash from the back stack.
		finish();
	}
}
