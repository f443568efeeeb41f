/*
 * Asks the user whether to send the device contacts to the web client and, on yes, runs
 * LoadContact while showing its progress. Progress arrives through DownloadReceiver as result code
 * 0, and the final boolean arrives through setResult, called from LoadContact.onPostExecute. Both
 * are ignored once isCancelled is set by the dialog's cancel button or by onDestroy. While the
 * task runs and the screen is paused, a notification mirrors the progress; onResume removes it.
 * Its tap intent reopens this activity with a RESULT extra, which onResume turns into the end
 * dialog. On no, a denial is sent through FileSender and the screen closes.
 */
package core.talnovex.contacts;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.client.talnovex.R;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

public class SendContactsToWebClientActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Preference key for the remember checkbox; written on both buttons, and true only when yes is
     * tapped with the box checked.
     */
    public static final String REMEMBER_CHOISE = "remember_get_contacts_choise";
    /**
     * Set on each yes tap and null before the first one, which onPause checks.
     */
    private LoadContact loadContact;

    private CheckBox chk_remember_phone;
    private Button btn_yes, btn_no;
    private ActionBar actionBar;
    NotificationManager mNotifyManager;
    /**
     * Non-null only after onPause saw the task running. Every notification update is guarded on
     * it, and the cancel paths reset it to null.
     */
    private NotificationCompat.Builder mBuilder;
    private ProgressDialog mProgressDialog;
    /**
     * Once true, setResult and DownloadReceiver stop touching the dialog and only remove the
     * notification; it is reset to false on each yes.
     */
    private boolean isCancelled = false;



    /**
     * One id for the whole flow, so each notify replaces the previous notification and cancel
     * removes it.
     */
    int notifyID = 1;
    /**
     * Builds a new horizontal dialog on each call. Back cannot dismiss it; only its cancel button
     * or the task's outcome can.
     */
    public void init_progress_dialog() {
        SharedPreferences sp = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
        Log.d("SyncTagFile", " Init the dialog");
        mProgressDialog = new ProgressDialog(SendContactsToWebClientActivity.this);
        mProgressDialog.setTitle(getResources().getString(R.string.sync_contact_title));
        mProgressDialog.setMessage(getString(R.string.sync_contact_in_progress));
        // Null hides the current/max counter text, leaving the bar and the percentage.
        mProgressDialog.setProgressNumberFormat(null);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared here because a cancelled task never reaches onPostExecute, which would
                // otherwise reset it.
                sp.edit().putBoolean(LoadContact.LOAD_CONTACT_IS_RUNNING,false).commit();
                // true lets cancel interrupt doInBackground; the task then ends in onCancelled.
                loadContact.cancel(true);
                Log.d("WEBCLIENT", "<====> QUI ELIMINO");
                // Set before the dialog is nulled, so later receiver or setResult calls skip the
                // dialog.
                isCancelled =true;
                NotificationManager managerCompat = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                managerCompat.cancel(notifyID);
                mBuilder = null;

                mProgressDialog.dismiss();
                mProgressDialog =null;

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
        // Action bar elevation is applied only from Lollipop up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(10);
        }


        setContentView(R.layout.send_contact_to_webclient);
        Window window = this.getWindow();
        // These flags let the prompt wake the device and appear over a locked screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        chk_remember_phone = findViewById(R.id.check_remeber_phone);

        new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences().getBoolean(REMEMBER_CHOISE, true);

        // The box always starts unchecked, whatever was stored before.
        chk_remember_phone.setChecked(false);
        chk_remember_phone.setOnClickListener(this);

        btn_yes = findViewById(R.id.button_yes);
        btn_no = findViewById(R.id.button_no);

        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        SharedPreferences sp = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
        switch (v.getId()) {
            case R.id.button_yes:
                KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // While the keyguard is still locked, the tap only drops the show-when-locked flag
                // and returns without starting a load.
                if (km != null && km.isKeyguardLocked()) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    break;
                }

                //load contact if btn yes I'm creating my progress dialog everytime I enter the isntance with loadcontact active

                Log.d("SyncTagFile", " If you see me and there is no messages before I'm creating a dialog without starting it ");
                // Reset so that callbacks from this new task are handled even if an earlier run
                // was cancelled.
                isCancelled =false;
                init_progress_dialog();

                mProgressDialog.show();
                sp.edit().putBoolean(REMEMBER_CHOISE, chk_remember_phone.isChecked()).commit();


                // Passing silent true and this activity makes LoadContact forward progress and the
                // result here. The Handler is created on the UI thread, so DownloadReceiver runs
                // on it.
                loadContact = new LoadContact(this, true, SendContactsToWebClientActivity.this, chk_remember_phone.isChecked(), new DownloadReceiver(new Handler()));
                loadContact.execute();

                SharedPreferences.Editor spe = sp.edit();
                spe.putBoolean(SendContactsToWebClientActivity.REMEMBER_CHOISE, chk_remember_phone.isChecked());
                spe.commit();
                break;
            case R.id.button_no:
                // The stored cookie, possibly null, goes to FileSender for the denial.
                String cookie = sp.getString("COOKIE", null);
                new FileSender(cookie, false, SendContactsToWebClientActivity.this).deniedRequest();
                SharedPreferences.Editor spe2 = sp.edit();
                // Refusing always stores false, so the choice is not remembered.
                spe2.putBoolean(SendContactsToWebClientActivity.REMEMBER_CHOISE, false);
                spe2.commit();

                finish();
                break;
        }
    }

    /**
     * Called on the UI thread by LoadContact.onPostExecute with the writer's outcome.
     */
    public void setResult(boolean bool) {
        //is cancelled check if internal activtiy services killed
        if (!isCancelled) {
            Log.d("WEBCLIENT", "get res: " + bool);
            //dismiss old dialog if still exist


            mProgressDialog.dismiss();

            // On success the end dialog is shown. If a notification exists, it switches to the
            // success text and gets a tap intent carrying RESULT true.
            if (bool) {
                showDialogEnd(getResources().getString(R.string.sync_contact_compleate_success));

                if(mBuilder != null) {
                    mBuilder.setContentText(getResources().getString(R.string.sync_contact_pop_up_compleate_success));
                    Intent resultIntent = new Intent(getApplicationContext(), SendContactsToWebClientActivity.class);
                    // REORDER_TO_FRONT brings an existing instance of this activity forward
                    // instead of starting another.
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    resultIntent.putExtra("RESULT", true);
                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(
                                    getApplicationContext(),
                                    0,
                                    resultIntent,
                                    0
                            );

                    mBuilder.setContentIntent(resultPendingIntent);

                    mNotifyManager.notify(notifyID, mBuilder.build());
                }

            } else {
                // On failure the notification, if any, gets the error text and RESULT false before
                // the error dialog is shown.
                if(mBuilder != null) {
                    mBuilder.setContentText(getResources().getString(R.string.sync_contact_compleate_error));
                    Intent resultIntent = new Intent(getApplicationContext(), SendContactsToWebClientActivity.class);
                    resultIntent.putExtra("RESULT", false);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(
                                    getApplicationContext(),
                                    0,
                                    resultIntent,
                                    0
                            );

                    mBuilder.setContentIntent(resultPendingIntent);

                    mNotifyManager.notify(notifyID, mBuilder.build());
                }
                    showDialogEnd(getResources().getString(R.string.sync_contact_compleate_error));



            }
        } else {
            // A cancelled run only clears the notification and its builder.
            NotificationManager managerCompat = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            managerCompat.cancel(notifyID);
            mBuilder = null;

        }
    }

    /**
     * Closing the end dialog finishes the activity.
     */
    private void showDialogEnd(String message) {
        new AlertDialog.Builder(SendContactsToWebClientActivity.this).setTitle(getResources().getString(R.string.sync_contact_title)).setMessage(message)
                .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    protected void onDestroy() {
        // the upload the user agreed to goes on; its result no longer reaches this screen
        isCancelled = true;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
        Log.d("ASYNCK", "======================================================> ON DESTROY");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow acts like back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Only a task still in RUNNING gets a notification; loads that have finished or never
        // started show none.
        if(loadContact != null){
            if(loadContact.getStatus() == AsyncTask.Status.RUNNING) {
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(SendContactsToWebClientActivity.this, "default");
                mBuilder.setContentTitle(getResources().getString(R.string.sync_contact_title))
                        .setContentText(getResources().getString(R.string.sync_contact_in_progress))
                        .setSmallIcon(R.drawable.icona_app)
                        .setAutoCancel(true);
                // The bar starts at 1 of 100 until the next progress callback updates it.
                mBuilder.setProgress(100, 1, false);
                mNotifyManager.notify(notifyID, mBuilder.build());
                Log.d("ASYNCK", "======================================================> IS RUNNING");
            }
        }

    }


    @Override
    protected void onResume() {

        super.onResume();
        // The screen is visible again, so the notification is removed. mBuilder stays set, so the
        // next progress update posts it again.
        NotificationManager managerCompat = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        managerCompat.cancel(notifyID);

        // This extra is set only by the PendingIntents built in setResult; the intent built at
        // progress 100 carries none.
        if(getIntent().hasExtra("RESULT")){
            if(getIntent().getBooleanExtra("RESULT", false)){
                showDialogEnd(getResources().getString(R.string.sync_contact_compleate_success));
            }else{
                showDialogEnd(getResources().getString(R.string.sync_contact_compleate_error));
            }
        }
    }

    /**
     * Receives the progress sent by LoadContact.onProgressUpdate on the thread of the Handler it
     * was built with.
     */
    private class DownloadReceiver extends ResultReceiver {
        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (!isCancelled) {
                // Only result code 0 is handled; other codes are ignored.
                switch (resultCode) {
                    //in result code progress
                    case 0:

                        // The value is set on the dialog bar, whose maximum is the default 100,
                        // and on the notification bar when one exists.
                        mProgressDialog.setIndeterminate(false);
                        int progress = resultData.getInt("progress");
                        Log.d("WEBCLIENT", "get res: " + resultCode + " "+ progress);
                        mProgressDialog.setProgress(progress);
                        if(mBuilder != null) {
                            mBuilder.setProgress(100, progress, false);
                            mNotifyManager.notify(notifyID, mBuilder.build());
                        }
                        // At 100 the dialog closes, and the notification drops its bar and shows
                        // the success text.
                        if(progress ==100){

                            mProgressDialog.dismiss();

                            if(mBuilder != null) {
                                // setProgress(0, 0, false) removes the progress bar from the
                                // notification.
                                mBuilder.setProgress(0, 0, false);
                                mBuilder.setContentText(getResources().getString(R.string.sync_contact_pop_up_compleate_success));
                                Intent resultIntent = new Intent(getApplicationContext(), SendContactsToWebClientActivity.class);
                                resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                PendingIntent resultPendingIntent =
                                        PendingIntent.getActivity(
                                                getApplicationContext(),
                                                0,
                                                resultIntent,
                                                0
                                        );

                                mBuilder.setContentIntent(resultPendingIntent);

                                mNotifyManager.notify(notifyID, mBuilder.build());
                            }
                        }
                        break;
                }
            }else{
                // After a cancel, any late progress only removes the notification.
                NotificationManager managerCompat = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                managerCompat.cancel(notifyID);
                mBuilder = null;
            }
        }
    }


}
