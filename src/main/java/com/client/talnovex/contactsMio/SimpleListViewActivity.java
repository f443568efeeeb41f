/*
 * Shows the device's phone contacts as a list and opens a contact dialog when a row is tapped.
 * onCreate starts LoadContact, whose background step queries phone rows sorted by display name
 * without regard to case. It normalises each number and folds consecutive rows with the same name
 * into one SelectUser that holds several numbers. onPostExecute then binds the shared selectUsers
 * list to a SelectUserAdapter. A tap first asks the user to pick a number if the row has several.
 * It then opens FragmentContactDetails, or FragmentTutotial1 while LOGGED_TUTORIAL_DONE is false;
 * that first tap sets both flags in encrypted preferences.
 */
package com.client.talnovex.contactsMio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.client.talnovex.R;
import com.client.talnovex.restyle.FragmentContactDetails;
import com.client.talnovex.restyle.FragmentTutotial1;
import com.client.talnovex.restyle.adapters.SelectUserAdapter;
import com.client.talnovex.restyle.db.SelectUser;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.util.ArrayList;

public class SimpleListViewActivity extends FragmentActivity {
    /**
     * Filled by LoadContact in the background and read on the UI thread only after onPostExecute,
     * so list positions in the click handler index it directly.
     */
    ArrayList<SelectUser> selectUsers;
    private ListView listView;
    private SelectUserAdapter adapter;
    Cursor phones,email;

    /**
     * Boolean preference keys. The first decides whether a tap shows the tutorial, and both are
     * set to true on that first tap.
     */
    public static final String LOGGED_TUTORIAL_DONE = "logged_tutorial_done";
    public static final String POPUP_NEW_VERSION_DONE = "popup_new_version_done";


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restyle_fragment_tab_listener);
        listView = (ListView) findViewById(R.id.contacts_list);
        selectUsers = new ArrayList<SelectUser>();
        // The list must exist before the task starts, because doInBackground clears and fills it.
        new LoadContact().execute();
    }

    /**
     * Opens the encrypted preferences on each call and returns defaultValue when the key was never
     * written.
     */
    public Boolean readABooleanStringSharedPreferences(String stringID, Boolean defaultValue){
		SharedPreferencesManagerImpl sharepref = new SharedPreferencesManagerImpl(this.getApplicationContext());
		SharedPreferences sharedPref =sharepref.getEncryptedSharedPreferences();

        return sharedPref.getBoolean(stringID, defaultValue); // default value returned when the key is not present
    }

    public void writeABooleanSharedPreferences(String stringID, boolean value){
		SharedPreferencesManagerImpl sharepref = new SharedPreferencesManagerImpl(this.getApplicationContext());
		SharedPreferences sharedPref =sharepref.getEncryptedSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(stringID, value); // value is written in the key
        // commit writes synchronously, so the flag is stored before the fragment is shown and the
        // next tap reads true.
        editor.commit();
    }

    class LoadContact extends AsyncTask<Void, Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Sorting by display name with COLLATE NOCASE puts all rows with the same name
                // next to each other, which the merge below relies on.
                phones = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+
                                " COLLATE NOCASE ASC");

                // Clearing first means a repeated run rebuilds the list instead of appending to
                // it.
                selectUsers.clear();


                if (phones != null) {

                    Log.e("count", "" + phones.getCount());
                    phones.getCount();

                    while (phones.moveToNext()) {
                        // Each row holds one phone number, so a contact with several numbers
                        // yields several rows.
                        String contactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        ArrayList<String> phoneNumber = new ArrayList<String>();
                        phoneNumber.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        String photo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

                        Log.d("PhotoThumbnailTAG",""+photo);

                        // Normalisation keeps only digits and dots and re-adds a leading plus. For
                        // example, "+39 345-678 901" becomes "+39345678901" and "(02) 1234"
                        // becomes "021234".
                        if (phoneNumber.get(0) != null) {
                            phoneNumber.set(0,phoneNumber.get(0).replaceAll(" ", ""));
                            if(phoneNumber.get(0).startsWith("+")) {
                                String tmp ="+";
                                phoneNumber.set(0,phoneNumber.get(0).replaceAll("[^\\d.]", ""));
                                phoneNumber.set(0,(tmp+phoneNumber.get(0)));
                            }
                            else {
                                phoneNumber.set(0,phoneNumber.get(0).replaceAll("[^\\d.]", ""));
                            }
                        }

                        SelectUser selectUser = new SelectUser();

                        selectUser.setTumb_link(photo);
                        selectUser.setName(name);
                        selectUser.setPhone(phoneNumber);
                        selectUser.setEmail(contactId);
                        selectUser.setCheckedBox(false);

                        // consecutive entries with the same name are merged into one user with several numbers
                        if (selectUsers.size() > 0) {
                            if (selectUsers.get(selectUsers.size() - 1).getName() == null) {
                                selectUsers.add(selectUser);
                            } else {
                                // When the name matches the previous entry, the number joins that
                                // entry's list unless it is already there, so two rows with
                                // "+391234" under one name leave a single number. A different
                                // name, or a previous entry with a null name, starts a new entry.
                                if (!selectUsers.get(selectUsers.size() - 1).getName().equals(name)) {
                                    selectUsers.add(selectUser);
                                } else {
                                    if(selectUsers.get(selectUsers.size() - 1).phone != null) {
                                        if (!selectUsers.get(selectUsers.size() - 1).phone.contains(phoneNumber.get(0)))
                                            selectUsers.get(selectUsers.size() - 1).phone.add(phoneNumber.get(0));
                                    }
                                }
                            }
                        } else {
                            selectUsers.add(selectUser);
                        }


                    }
                } else {
                    Log.e("Cursor close 1", "----------------");
                }

                // The cursor is closed once every row has been read.
                if (phones != null) {
                    if(!phones.isClosed())
                        phones.close();
                }




            }catch(Exception e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter receives the same list object that the click handler indexes, which
            // keeps the positions aligned.
            adapter = new SelectUserAdapter(selectUsers, getApplicationContext());
            listView.setAdapter(adapter);
            listView.setScrollingCacheEnabled(false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {
                    SelectUser currentUser;
                    currentUser = selectUsers.get(position);
                    // With more than one number, the user picks one from a dialog, and the chosen
                    // item index selects from the same phone list that was shown.
                    if (selectUsers.get(position).phone.size() > 1) {
                        final CharSequence[] char_seq_nums = selectUsers.get(position).phone.toArray(new CharSequence[selectUsers.get(position).phone.size()]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(SimpleListViewActivity.this);
                        builder.setTitle(getResources().getString(R.string.contact_select_number));
                        builder.setItems(char_seq_nums, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int item) {
                                DialogFragment newFragment;
                                Bundle arguments = new Bundle();

                                arguments.putString("name", selectUsers.get(position).name);
                                arguments.putString("number", selectUsers.get(position).phone.get(item));


                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                                // Once LOGGED_TUTORIAL_DONE is true, every later tap opens
                                // FragmentContactDetails directly.
                                if (readABooleanStringSharedPreferences(LOGGED_TUTORIAL_DONE, false)){
                                    newFragment = new FragmentContactDetails();
                                    newFragment.setArguments(arguments);
                                    newFragment.show(fragmentTransaction, "txn_tag");
                                }
                                else {
                                    writeABooleanSharedPreferences(LOGGED_TUTORIAL_DONE, true); // once the user has seen the tutorial, the flag is put to true
                                    writeABooleanSharedPreferences(POPUP_NEW_VERSION_DONE, true);

                                    newFragment = new FragmentTutotial1();
                                    newFragment.setArguments(arguments);
                                    newFragment.show(fragmentTransaction, "txn_tag");
                                }

                                // The picker dialog is closed after the fragment has been shown.
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else // only one number available
                    {


                        DialogFragment newFragment;
                        Bundle arguments = new Bundle();

                        arguments.putString("name", selectUsers.get(position).name);
                        // Entries are created with one number in their phone list, so index 0
                        // exists here.
                        arguments.putString("number", selectUsers.get(position).phone.get(0));

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                        // This follows the same flow as the picker branch: the details dialog if
                        // the tutorial flag is set, otherwise the tutorial, with both flags
                        // written first.
                        if (readABooleanStringSharedPreferences(LOGGED_TUTORIAL_DONE, false)) {
                            newFragment = new FragmentContactDetails();
                            newFragment.setArguments(arguments);
                            newFragment.show(fragmentTransaction, "txn_tag");
                        }
                        else {

                            writeABooleanSharedPreferences(LOGGED_TUTORIAL_DONE, true); // once the user has seen the tutorial, the flag is put to true
                            writeABooleanSharedPreferences(POPUP_NEW_VERSION_DONE, true);

                            newFragment = new FragmentTutotial1();
                            newFragment.setArguments(arguments);
                            newFragment.show(fragmentTransaction, "txn_tag");
                        }

                    }

                }
            });
            listView.setFastScrollEnabled(true);
        }
    }
}
