/*
 * Shows the recent-calls tab. It reads call rows from DatabaseHelper, matches them against device
 * contacts to attach photos, drops repeated name-and-type entries, and hands the result to a
 * CallsAdapterRV. onCreateView builds the views and opens the first cursors. Each onResume starts
 * a LoadContact task: its background step rebuilds the calls list in updateCallsList, and its
 * main-thread step installs a fresh adapter and sets the empty-list message. A tap opens a
 * contact-details dialog or a business flow, depending on the call type. A long press offers
 * deletion, or adding an unknown number as a contact. The list, both cursors and the adapter are
 * fields shared by these steps across the two threads.
 */
package com.client.talnovex.restyle;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.IncomingCall;
import com.client.talnovex.R;
import com.client.talnovex.ServiceNew;
import com.client.talnovex.TelecomFieldSuperclass;
import com.client.talnovex.analytics.CallParamsUtil;
import com.client.talnovex.businesses.Business;
import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.ivr_v2.Start_Ivr;
import com.client.talnovex.restyle.adapters.CallsAdapterRV;
import com.client.talnovex.restyle.db.Call;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.client.talnovex.restyle.db.SelectUser;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The host activity must be ChooseContactRestyle, because several methods cast getActivity() to
 * it. Any other host throws ClassCastException.
 */
public class FragmentRecents extends Fragment {
    Context context;
    /**
     * Request code that onRequestPermissionsResult matches to show the contacts-permission
     * explanation.
     */
    private final int PERMISSION_CONTACTS = 900;
    CallsAdapterRV adapter;
    ArrayList<Call> calls;
    /**
     * Static, so every instance shares the helper last created in onCreateView.
     */
    protected static DatabaseHelper db;
    /**
     * phones holds contact phone rows, used for photo lookup. callsCursor holds the stored call
     * rows. Both are closed and reopened by updateCallsList.
     */
    Cursor phones, email, callsCursor;
    private ProgressBar spin_kit;
    boolean isListEmpty = false;
    private TextView messageNoRecent;

    private Button permission_button;

    /**
     * The details dialog opened by the last tap on a standard call. onRequestPermissionsResult
     * calls it back once audio permission is granted.
     */
    private FragmentContactDetails frag;


    public FragmentContactDetails getFrag()
    {
        return this.frag;
    }


    final private int PERMISSION_CAMERA = 901;
    /**
     * When this code comes back granted, the audio call is started on frag. PERMISSION_CAMERA has
     * no case and falls through to default.
     */
    final private int PERMISSION_AUDIO = 902;

    RecyclerView recyclerView1;
    ContentResolver resolver;
    SearchView search;
    List<SelectUser> temp;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.restyle_fragment_tab_listener, container, false);
        // Uses the application context, so it outlives this fragment. It backs the database
        // helper, permission checks and toasts.
        context = ((ChooseContactRestyle)getActivity()).getApplicationContext();
        db = new DatabaseHelper(context);
        calls = new ArrayList<>();
        resolver = ((ChooseContactRestyle)getActivity()).getContentResolver();
        recyclerView1 = view.findViewById(R.id.contacts_list);
        permission_button = view.findViewById(R.id.request_contact_permission);
        messageNoRecent = view.findViewById(R.id.message_empty_list_recents);
        spin_kit = view.findViewById(R.id.spin_kit);

        adapter = new CallsAdapterRV();

        // Cursors
        callsCursor = db.getAllCall();
        Log.d("CallsAdapterRVTAG", "After get all ");
        // Contacts are queried only when READ_CONTACTS is already granted. Otherwise phones stays
        // null until a later load finds the permission.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        {
            Log.d("CallsAdapterRVTAG", "After get all i have permission ");
            phones = ((ChooseContactRestyle)getActivity()).getContentResolver().
                    query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        }

        // With no stored calls, the empty message replaces the spinner at once, without waiting
        // for the background load.
        if (callsCursor.getCount() == 0) {

            Log.d("CallsAdapterRVTAG", "Cursor zero? Why? ");
            messageNoRecent.setVisibility(View.VISIBLE);
            spin_kit.setVisibility(View.GONE);
            isListEmpty = true;
        }

        // getColumnName(1) expects the call cursor to have at least two columns.
        Log.d("CallsAdapterRVTAG","Call cursor names " + callsCursor.getColumnNames() + " y un valor es " + callsCursor.getColumnName(1).toString());

        // The query listener narrows the adapter on every keystroke. Returning false leaves the
        // default SearchView handling in place.
        search = new SearchView(getActivity());
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.filter(newText);
                return false;
            }
        });
        return view;
    }

    /**
     * Opens TelecomFieldSuperclass with the business serialised to JSON under "class_obj".
     * "classFrom" holds ServiceNew's class string, for example "class
     * com.client.talnovex.ServiceNew".
     */
    private void lunchActivity(Business business){

        Log.d("CallsAdapterRVTAG", "I'm lunching activity jajajaja ");

        Gson gson = new Gson();
        Intent intent = new Intent(context, TelecomFieldSuperclass.class);
        Bundle bundle = new Bundle();
        bundle.putString("class_obj", gson.toJson(business));
        bundle.putString("classFrom", ServiceNew.class.toString());
        intent.putExtras(bundle);
        // Started from the fragment, so the new activity sits on top of the host's task.
        startActivity(intent);

    }

    /**
     * Fills the adapter with data and wires tap and long-press handlers. If no adapter exists, one
     * is created first, so callers need not check. The listeners index the calls field by
     * position, so data is expected to be that same list.
     */
    public void setAdapterRV(ArrayList<Call> data, final Context context) {
        Log.d("CallsAdapterRVTAG", "In setData brou: with data size " + Integer.toString(data.size()));

        if (adapter == null) {
            adapter = new CallsAdapterRV();
        }
        adapter.setData(data, context, new CallsAdapterRV.OnItemClickListener() {
            @Override
            public void onItemClick(Call item) {

                // Tags the next call as coming from the recents tab before any branch runs.
                CallParamsUtil.callSource = "recent";
                Log.d("ANALITICS_CONTACTSOURCE", "last seen RECENT");

                // define a frag and transaction for dialog
                Bundle bundle = new Bundle();

                // Name equal to number marks a call with no contact, because updateCallsList swaps
                // the unknown label for the number. Those rows are given the localized
                // unknown-contact label.
                if (item.getName().equals(item.getNumber())) {
                    String UNKNOWN_CONTACT = getResources().getString(R.string.contact_unknown);
                    bundle.putString("name", UNKNOWN_CONTACT);
                }

                // The three standard types are compared ignoring case, so "Standard" also opens
                // the details dialog. Types outside both lists fall through and the tap does
                // nothing.
                if (item.getType().equalsIgnoreCase("standard") || (item.getType().equalsIgnoreCase("incoming_standard_missed")) || (item.getType().equalsIgnoreCase("incoming_standard"))) {
                    bundle.putString("name", item.getName());
                    bundle.putString("number", item.getNumber());
                    FragmentTransaction txn = ((ChooseContactRestyle) getActivity()).getSupportFragmentManager().beginTransaction();
                    frag = new FragmentContactDetails();
                    frag.setArguments(bundle);

                    // Stored in frag before it is shown, so the audio-permission result can reach
                    // the same dialog.
                    frag.show(txn, "txn_tag");
                } else if (item.getType().equalsIgnoreCase("businesses") || item.getType().equalsIgnoreCase("incoming_businesses") || item.getType().equalsIgnoreCase("incoming_businesses_missed")) {

                    BusinessesDbManager bdm = new BusinessesDbManager(getActivity().getApplicationContext());

                    // The loop does not stop at the first hit. Every business whose denomination
                    // matches the call name, ignoring case, is started.
                    for (Business business : bdm.getBusinessesArrayList(true)) {

                        Log.d("RECENTS_TIPE", "call_name: " + item.getName() + " denom: " + business.getDenomination() );

                        if (item.getName().equalsIgnoreCase(business.getDenomination())) {

                            Log.d("DB_CALL_TALNOVEX", "ARRIVATO : " + item.getName());

                            // A business with an IVR list goes through Start_Ivr. Otherwise its
                            // JSON is handed to TelecomFieldSuperclass by lunchActivity.
                            if (!business.getIvr_list().isEmpty()) {
                                new Start_Ivr(getActivity().getApplicationContext()).start_ivr(business);
                            } else {
                                lunchActivity(business);
                            }
                        }
                    }

                }
            }
        }, new CallsAdapterRV.OnLongClickListener() {
            @Override
            public void OnLongClick(Call call, final int pos, CallsAdapterRV adapter) {
                final Dialog myDialog = new Dialog(getActivity());
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.dialog_voice_call);
                // Not cancelable, so touching outside does nothing. The key listener added after
                // show still closes it on Back by calling cancel itself.
                myDialog.setCancelable(false);

                Log.d("LONG_CLICK_TAG", "The id to remove is  : " + pos);

                TextView option_headline = myDialog.findViewById(R.id.login_prompt_header);
                option_headline.setText(getResources().getString(R.string.choose));

                TextView option_description = myDialog.findViewById(R.id.login_prompt_text);
                option_description.setVisibility(View.GONE);

                Button option1 = myDialog.findViewById(R.id.button1);
                option1.setText(getResources().getString(R.string.delete).toUpperCase());

                Button option2 = myDialog.findViewById(R.id.button2);
                option2.setText(getResources().getString(R.string.contact_new).toUpperCase());
                // "New contact" is shown only for calls with no contact (name equals number) and
                // only when WRITE_CONTACTS is granted. Either check alone hides it.
                if (!call.getName().equals(call.getNumber()))
                {
                    option2.setVisibility(View.GONE);
                }
                Button option_cancel_button = myDialog.findViewById(R.id.button3);

                if(ActivityCompat.checkSelfPermission(FragmentRecents.this.context,Manifest.permission.WRITE_CONTACTS)!= PackageManager.PERMISSION_GRANTED)
                {
                    option2.setVisibility(View.GONE);

                }


                option1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getResources().getString(R.string.contact_remove_item))
                                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletes from the database by the number of the row at
                                        // pos, then removes that row from calls. The two must use
                                        // the same position before the list shrinks.
                                        db.deleteCall(calls.get(pos).getNumber());
                                        calls.remove(pos);
                                        // Removing the last row shows the empty message right
                                        // away, before the reload below finishes.
                                        if (calls.size() == 0) {
                                            isListEmpty = true;
                                            messageNoRecent.setVisibility(View.VISIBLE);
                                            spin_kit.setVisibility(View.GONE);
                                        }
                                        // Calling onResume starts a new LoadContact, so the list
                                        // is rebuilt from the database after the delete.
                                        onResume();
                                        adapter.notifyDataSetChanged();
                                    }
                                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.create();
                        builder.show();
                    }
                });
                option2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //launch contact adder
                        Intent intent = new Intent(FragmentRecents.this.context, ContactAdder.class);
                        // Concatenating with "" makes the extra a String even if getNumber returns
                        // something else. ContactAdder is started with request code 2.
                        intent.putExtra("EXTRA_CALL_NUMBER", "" + calls.get(pos).getNumber());
                        intent.putExtra("FROM_RECENT_CONTACTS", true);
                        startActivityForResult(intent, 2);
                        myDialog.dismiss();
                    }

                });

                option_cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });

                myDialog.show();
                myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        // Only Back is consumed. Other keys return false and reach the dialog's
                        // default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            arg0.cancel();
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

    }

    /**
     * Compares the stored date strings with String.compareTo. Order is therefore lexicographic,
     * and it matches time order only when the stored format sorts that way.
     */
    public class CustomComparator implements Comparator<Call> {
        @Override
        public int compare(Call lhs, Call rhs) {
            return lhs.getDate().compareTo(rhs.getDate());
        }
    }

    /**
     * Filters the current adapter and toggles the empty message by the filtered item count. If the
     * adapter is gone but calls remains, it rebuilds and attaches a new adapter before filtering.
     * With neither, it shows a generic error toast.
     */
    public void updateList(String searchQuery) {

        Log.d("CallsAdapterRVTAG", "update List, just list ");
        if (adapter != null) {
            adapter.filter(searchQuery);
            adapter.notifyDataSetChanged();
            messageNoRecent.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        } else if(calls != null){  //in case adapter gets lost but not list
            setAdapterRV(calls, context);
            recyclerView1.setAdapter(adapter);
            adapter.filter(searchQuery);
            adapter.notifyDataSetChanged();
        }else{

            Toast.makeText(context, getString(R.string.error_generic), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Runs on the LoadContact worker thread and rebuilds calls from a fresh database cursor. Each
     * call gets a contact photo where a contact display name matches, and only the first row per
     * name-or-number and type is kept. Without READ_CONTACTS it returns without touching calls, so
     * the previous list is shown again.
     */
    private void updateCallsList() {


        Log.d("CallsAdapterRVTAG","updateCallsList ");
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                    // A detached fragment has no activity, so getActivity() below would be null.
                    // The load stops here.
                    if (!isAdded())
                    {
                        return;
                    }
                    Log.d("CallsAdapterRVTAG","updateCallsList but is added");
            try {

                // a reload that no onStop came before (a delete) still holds the last contacts
                if (phones != null)
                    phones.close();
                // COLLATE NOCASE sorts names ignoring case, unlike the first query in
                // onCreateView.
                phones = ((ChooseContactRestyle)getActivity()).getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
                Log.d("CallsAdapterRVTAG","AFTER Phoness ");
                List<String> stringsList = new ArrayList<String>();
                // callsCursor here is still the cursor from the previous load or from
                // onCreateView. The empty check reflects that snapshot.
                if (callsCursor.getCount() == 0) {

                    Log.d("CallsAdapterRVTAG", "updateCallsList get count IS zerooo ");
                    // views change on the main thread only; this runs in the background
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageNoRecent.setVisibility(View.VISIBLE);
                            spin_kit.setVisibility(View.GONE);
                        }
                    });
                    // Set off the main thread, while the view changes above are posted to it.
                    isListEmpty = true;
                }

                // a new list: the adapter on screen keeps the old one until onPostExecute replaces it
                calls = new ArrayList<>();
                if (callsCursor != null) {
                    Log.e("count", "" + callsCursor.getCount());

                    if (callsCursor.getCount() == 0) {
                    }

                    Log.d("CallsAdapterRVTAG", "updateCallsList and then not null neither  " );
                    //move to first element
                    callsCursor.close();
                    // Reopening picks up rows added or deleted since the old cursor was created,
                    // such as a delete from the long-press dialog.
                    callsCursor = db.getAllCall();
                    callsCursor.moveToFirst();
                    Log.d("CallsAdapterRVTAG", "updateCallsList after another get all call " );
                    int count = 0;

                    //iterate among caller identities in the call list
                    while (!callsCursor.isAfterLast()) {

                        count += 1;
                        Log.d("CallsAdapterRVTAG", "updateCallsList inside while cycle number  " + Integer.toString(count));
                        Call item = new Call();
                        item.setNumber(callsCursor.getString(1));  // for instance (100)666000
                        item.setName(callsCursor.getString(2)); // for instance John
                        // Date, time and type come from columns 3 to 5. The duplicate check below
                        // reads columns 1, 2 and 5 again straight from the cursor.
                        item.setDate(callsCursor.getString(3));
                        item.setTime(callsCursor.getString(4));
                        item.setType(callsCursor.getString(5));
                        boolean canadd = true;
                        Log.d("CallsAdapterRVTAG","Before Phoness ");

                        // rewind so every call is matched against all contacts
                        phones.moveToPosition(-1);
                        while (phones.moveToNext()) {
                            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                            // Exact, case-sensitive match on display name. Every matching phone
                            // row is visited, so a contact with several numbers loads its photo
                            // once per row, and the last one sets the thumb.
                            if (name.equals(item.getName()))
                            {
                                Log.d("CallsAdapterRVTAG","NAME EQUAL " + name);

                                String photoUri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                                Log.d("CallsAdapterRVTAG","Before calling is empty this is the val " + photoUri);

                                if (photoUri != null)
                                {
                                    Log.d("CallsAdapterRVTAG","PHOTO IS " + photoUri);

                                    // Loads the full photo bitmap on this worker thread. An
                                    // IOException from it ends up in the catch below and stops the
                                    // loop.
                                    Bitmap bitmap = MediaStore.Images.Media.
                                           getBitmap(context.getContentResolver(),
                                                    Uri.parse(photoUri));

                                    item.setThumb(bitmap);

                                }

                            }
                        }

                        Log.d("CallsAdapterRVTAG", "call 1 name " + item.getName() + " number " + item.getNumber() + " and the quantity is " + Integer.toString(calls.size()));

                        Log.d("DB_CALL_TALNOVEX", "TYPE: " + item.getType());

                        // After this swap an unknown caller is named by its number. The duplicate
                        // check relies on that when it compares n against earlier names.
                        if (item.getName().equals(getResources().getString(R.string.contact_unknown))) {
                            item.setName(item.getNumber());
                        }

                        // Example: two rows with number 555, the unknown label and type standard.
                        // The first is added under the name 555. For the second, n (555) equals
                        // that name and the type matches, so canadd turns false and only one entry
                        // remains.
                        for (int i = 0; i < calls.size(); i++) {

                            String c;
                            String t;
                            String n;

                            c=callsCursor.getString(5);
                            t=callsCursor.getString(2);
                            n=callsCursor.getString(1);
                            if ((t.equals(calls.get(i).getName()) ||
                                    n.equals(calls.get(i).getName())) && c.equals(calls.get(i).getType()))
                            {
                                Log.d("CallsAdapterRVTAG","can add False ");
                                canadd = false;
                            }

                        }

                        // Rows keep the order returned by getAllCall. No sort is applied here.
                        if (canadd) {
                            Log.d("CallsAdapterRVTAG", "Adding to calls ");

                            calls.add(item);
                        }

                        stringsList.add(callsCursor.getString(1));

                        callsCursor.moveToNext();
                    }

                } else {
                    Log.e("Cursor close 1", "----------------");
                }
            } catch (Exception e)
            {
                Log.d("CallsAdapterRVTAG","YUJUJUY I catched an error " + e.getMessage());
            }
        } else {
            Log.d("CallsAdapterRVTAG", "NO PERMISSION BOYY ");
        }
    }

    /**
     * Closing here means the next updateCallsList finds phones non-null and closes it again before
     * re-querying.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (phones != null) {
            phones.close();
        }
    }


    @Override
    public void onResume() {

        // Starts a new AsyncTask on every resume, including the direct call after a delete. The
        // task object itself is not kept.
        LoadContact loadContact = new LoadContact();
        loadContact.execute();
        super.onResume();

    }


    /**
     * Becoming the visible tab marks services for reload and tags recents as the call source. With
     * a context it also sets CLEAR_INCOMING_CALL in encrypted preferences and cancels the
     * incoming-call notification by its shared ID.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("LENTISSIMO","on create view REcents: " + isVisibleToUser);

        if (isVisibleToUser) {
            FragmentServices.reloadService = true;
        }
        if (isVisibleToUser) {
            CallParamsUtil.callSource = "recent";
            Log.d("ANALITICS_CONTACTSOURCE", "last seen RECENT " + Boolean.toString(getContext() == null));
            if (getContext() != null) {

                SharedPreferencesManagerImpl sharedPrefMngr = new SharedPreferencesManagerImpl(getContext());
                sharedPrefMngr.getEncryptedSharedPreferences().edit().putBoolean("CLEAR_INCOMING_CALL", true).apply();
                NotificationManager notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(IncomingCall.getIncomingCallNotificationID());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("Permission_TAG3", "RequestCode in Fragment Contacts: " + Integer.toString(requestCode));
        switch (requestCode)
        {
            // Checks the current permission state rather than grantResults. If contacts are still
            // denied, the empty message turns into the permission explanation and the request
            // button appears.
            case PERMISSION_CONTACTS:
                Log.d("Permission_TAG3", "Inside permission contact: ");
                if (ActivityCompat.
                        checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    messageNoRecent.setVisibility(View.VISIBLE);
                    messageNoRecent.setText(R.string.explanation_request_contacts_permission);
                    permission_button.setVisibility(View.VISIBLE);
                    spin_kit.setVisibility(View.GONE);
                }
                break;

            case PERMISSION_AUDIO:

                Log.d("Permission_TAG3", "Inside permission contact: ");
                if (ActivityCompat.
                        checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                {
                        // getFrag() is the last dialog opened from a standard call. It is null if
                        // none was opened in this instance.
                        getFrag().makeAudioCall();
                }


                break;

            default:

                break;

        }
    }


    /**
     * doInBackground rebuilds calls off the main thread. onPostExecute then, on the main thread,
     * builds a new adapter, layout manager and binding, and sets the empty state.
     */
    class LoadContact extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // Load data from contact
        @Override
        protected Void doInBackground(Void... voids) {
            Log.d("CallsAdapterRVTAG", "do in background before update ");
            updateCallsList();
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            // A null list skips all view changes, so the spinner stays as it was.
            if (calls == null) {

                return;
            }
            // A new adapter each time, so handlers and data from the previous load are dropped.
            adapter = new CallsAdapterRV();
            recyclerView1.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView1.setLayoutManager(mLayoutManager);
            recyclerView1.setHasFixedSize(true);
            setAdapterRV(calls, context);

            Log.d("CallsAdapterRVTAG", "OnPostExecute calls value " + Integer.toString(calls.size()) + " not null: "  + Integer.toString( adapter.getItemCount() ));
            recyclerView1.setAdapter(adapter);
            spin_kit.setVisibility(View.GONE);

            // The empty state follows the raw database cursor, not calls.size(). With rows stored
            // but an empty calls list, such as when the contacts permission is missing, the
            // message stays hidden.
            if (callsCursor == null || callsCursor.getCount() == 0)
            {
                isListEmpty = true;
                messageNoRecent.setVisibility(View.VISIBLE);
                spin_kit.setVisibility(View.GONE);
            }
            else
            {
                isListEmpty = false;
                messageNoRecent.setVisibility(View.GONE);
                spin_kit.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
