// Stand-in for an unserved library: called members only. The place picker is a
// map screen that can't be had here: the Intent it builds names no activity, and getPlace reads
// the place from the result's extras (place_name, place_address, place_lat, place_lng), which the
// host sets when it answers the request.
package com.rtchagas.pingplacepicker;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

public class PingPlacePicker {
    public static final String ACTION_PICK_PLACE = "com.rtchagas.pingplacepicker.PICK_PLACE";

    public static Place getPlace(Intent data) {
        if (data == null || !data.hasExtra("place_lat"))
            return null;
        return new Place(data.getStringExtra("place_name"), data.getStringExtra("place_address"),
                new LatLng(data.getDoubleExtra("place_lat", 0), data.getDoubleExtra("place_lng", 0)));
    }

    public static class IntentBuilder {
        public IntentBuilder setAndroidApiKey(String key) {
            return this;
        }

        public IntentBuilder setMapsApiKey(String key) {
            return this;
        }

        public Intent build(Activity activity) {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
