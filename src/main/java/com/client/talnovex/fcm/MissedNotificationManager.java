/*
 * Logs each missed call to the database and rebuilds a single summary notification that covers
 * every missed call collected so far. The calls are kept newest first in a static list that lasts
 * as long as the process. The list is emptied when the "CLEAR_INCOMING_CALL" preference is set.
 * Each summary gives a count title and a comma-separated line of up to four distinct callers with
 * per-caller counts, plus an expanded text with times. It always posts under
 * IncomingCall.notifyID, so each summary replaces the previous one. Tapping it opens
 * ChooseContactRestyle.
 */
package com.client.talnovex.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.client.talnovex.IncomingCall;
import com.client.talnovex.R;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MissedNotificationManager {

    private Context context;
    private static ArrayList<Missed_call> missed_cllArrayList;
    private boolean is_from_businesses;


    public MissedNotificationManager(Context context) {
        this.context = context;
        this.is_from_businesses = false;
    }

    /**
     * Both branches log the call and then notify. They differ only in the stored type, chosen by
     * is_from_businesses, which the constructor sets to false.
     */
    public void writeShAndRegistrCall(String denomination, String phone, long time) {
        if (is_from_businesses) {
            reg_call(phone, denomination, "incoming_businesses_missed", time);
            Notify(denomination, time);
        } else {
            reg_call(phone, denomination, "incoming_standard_missed", time);
            Notify(denomination, time);
        }
    }

    private void reg_call(String phone, String denomination, String type, long time) {
        DatabaseHelper db = new DatabaseHelper(context);
        db.AddMissedCall(phone, denomination, type, time);
    }

    private void Notify(String contact_displayed, long time) {

        SharedPreferencesManagerImpl preferencesManager = new SharedPreferencesManagerImpl(context.getApplicationContext());
        SharedPreferences sp = preferencesManager.getEncryptedSharedPreferences();
        // The static list is shared by all instances and survives between notifications until the
        // clear flag is seen.
        if (missed_cllArrayList == null) {
            missed_cllArrayList = new ArrayList<>();
        }
        // The flag is consumed here: the list is cleared once, and the flag is then written back
        // as false. Later calls therefore keep accumulating.
        if (sp.getBoolean("CLEAR_INCOMING_CALL", false)) {
            missed_cllArrayList.clear();
        }

        sp.edit().putBoolean("CLEAR_INCOMING_CALL", false).commit();
        // The default locale and time zone are used. For example, 5 March at 14:07 becomes "05-03
        // 14:07".
        String lastIncomingCallDate = new SimpleDateFormat("dd-MM HH:mm").format(new Date(time));
        Missed_call missed_call = new Missed_call(contact_displayed, lastIncomingCallDate);
        // Inserting at index 0 keeps the list newest first. That order decides which callers make
        // the four shown and which time each one displays.
        missed_cllArrayList.add(0, missed_call);
        Intent resultIntent = new Intent(context, ChooseContactRestyle.class);
        resultIntent.putExtra("from_missed_call_notification", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent callIntent = PendingIntent.getActivity(context,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String notificationTitle = "";
        String notificationText = "";
        String bigText = "";
        // One missed call uses the singular title. Otherwise the plural format gets the total
        // count, duplicates included, e.g. "3".
        if (missed_cllArrayList.size() == 1) {
            notificationTitle = context.getString(R.string.call_clsed_by_remote_with_name);

        } else {
            notificationTitle = String.format(context.getString(R.string.incoming_call_notification_title_plural), Integer.toString(missed_cllArrayList.size()));
        }

        int position_more = 0;
        int counter_more = 0;

        // number of missed calls per caller
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Counts entries per name. For [Bob, Ann, Bob] this gives Bob=2 and Ann=1.
        for (Missed_call s : missed_cllArrayList) {
            if (!map.containsKey(s.denominaton)) {
                map.put(s.denominaton, 1);
            } else {
                map.put(s.denominaton, map.get(s.denominaton) + 1);
            }
        }


        // list up to four distinct callers, count the rest
        for (int rr = 0; rr < missed_cllArrayList.size(); rr++) {

            // A caller already present in the text is skipped, so each name appears once, with the
            // time of its newest entry. Presence is found by substring search on the text built so
            // far.
            if (!notificationText.contains(missed_cllArrayList.get(rr).denominaton)) {

                if (!notificationText.equals("")) {

                    // Once four names are in, no separator is added, so names that are only
                    // counted do not leave stray commas.
                    if (counter_more < 4) {
                        notificationText = notificationText + ", ";
                        bigText = bigText + "\n";
                    }
                }

                if (map.containsKey(missed_cllArrayList.get(rr).denominaton)) {

                    if (counter_more < 4) {
                        notificationText = notificationText + missed_cllArrayList.get(rr).denominaton;
                        bigText = bigText + missed_cllArrayList.get(rr).denominaton + " " + missed_cllArrayList.get(rr).time;
                        // A count is appended only for repeat callers. For [Bob, Ann, Bob] the
                        // text is "Bob (2), Ann", and the expanded text is "Bob <newest time> (2)"
                        // and "Ann <time>" on separate lines.
                        if (map.get(missed_cllArrayList.get(rr).denominaton) > 1) {
                            notificationText = notificationText + " (" + map.get(missed_cllArrayList.get(rr).denominaton) + ")";
                            bigText = bigText + " (" + map.get(missed_cllArrayList.get(rr).denominaton) + ")";
                        }
                        counter_more++;
                    } else {
                        // The fifth and later distinct callers are not shown, only counted.
                        position_more++;
                    }
                }
            }
        }
        // With six distinct callers, for example, the text ends in ", ..." and the expanded text
        // gets a last line "+ 2 ...".
        if (position_more > 0) {

            notificationText = notificationText + ", ...";
            bigText = bigText
                    + "\n+ " +
                    position_more +
                    " ...";
        }
        Log.d("NOT_STRING", "build_call_string " + bigText);
        Log.d("NOT_STRING", "contextText " + notificationText);
        Bitmap iconnX = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.call_missed_icon_notification);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(iconnX)
                .setSmallIcon(R.drawable.icona_app)
                .setColor(context.getResources().getColor(R.color.talnovex_grey))
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setDefaults(Notification.DEFAULT_LIGHTS
                        | Notification.DEFAULT_SOUND)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));

        NotificationManager mNotifyMgr =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder.setContentIntent(callIntent);
        mBuilder.setAutoCancel(true);
        // The fixed id makes this summary replace the earlier missed-call notification.
        // Auto-cancel removes it when tapped.
        mNotifyMgr.notify(IncomingCall.notifyID, mBuilder.build());
    }

    /**
     * One list entry: the displayed name and its already formatted time string.
     */
    private class Missed_call {

        public String denominaton;
        public String time;

        public Missed_call(String denominaton, String time) {
            this.denominaton = denominaton;
            this.time = time;
        }

        @Override
        public String toString() {

            return denominaton +" "+time;
        }
    }

}
