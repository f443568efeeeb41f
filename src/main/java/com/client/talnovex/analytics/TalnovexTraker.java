/*
 * Provides a Google Analytics Tracker for a fixed property id through a lazily created shared
 * instance.
 */
package com.client.talnovex.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class TalnovexTraker {

  private static final String PROPERTY_ID = "UA-00000000-0";
private static TalnovexTraker instance = null;
  
   private Tracker tracker = null;
   
        
    public TalnovexTraker(Context context){
        GoogleAnalytics analytics;
        analytics = GoogleAnalytics.getInstance(context);
    
        this.tracker = analytics.newTracker(PROPERTY_ID);
    }

    /**
     * Created on the first call with that call's context; later calls return the same instance and
     * ignore their context argument.
     */
    public static TalnovexTraker getInstance(Context context){
        if(instance==null){
            instance = new TalnovexTraker(context);
        }
        return instance;
    }
    
    /**
     * Get the shared tracker
     */
    public static Tracker getTracker(Context context ){
        return getInstance(context).tracker;
    }
}
