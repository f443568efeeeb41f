/*
 * Shows the locally stored businesses in a RecyclerView and lets the user switch between the
 * visible businesses and the visible plus hidden ones, or narrow the list by a search text.
 * Tapping a business with a non-empty IVR list starts the IVR after the camera permission is held;
 * otherwise a per-phone-number consent dialog precedes opening TelecomFieldSuperclass with the
 * business as JSON. initList builds the shared adapter and click handler, and setUserVisibleHint
 * looks up the activity's toggle and keyboard containers and wires them. The static alreadyInit
 * and reloadService flags decide whether initList rebuilds, and hidden_businesses is added to or
 * removed from the adapter's lists as the user toggles.
 */
package com.client.talnovex.restyle;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.R;
import com.client.talnovex.ServiceNew;
import com.client.talnovex.TelecomFieldSuperclass;
import com.client.talnovex.analytics.SenderAnalyticManager;
import com.client.talnovex.businesses.Business;
import com.client.talnovex.businesses.BusinessesBaseAdapter;
import com.client.talnovex.businesses.BusinessesBaseAdapterRV;
import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.ivr_v2.Start_Ivr;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.client.talnovex.restyle.db.ServiceTalnovex;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FragmentServices extends Fragment {


    /**
     * Only ever set to a new empty list in onCreateView.
     */
    private ArrayList<ServiceTalnovex> servicesTalnovex;
    private ArrayList<Business> businesses;

    /**
     * Visible businesses from BusinessesDbManager; a non-null value is one of the three conditions
     * that let initList skip rebuilding.
     */
    private @Nullable
    ArrayList<Business> businessArray;


    /**
     * Built only by initList and shared by the click handler, the search filter, the toggle
     * listeners and Clear, so any of them running before initList sees null.
     */
    private @NonNull
    BusinessesBaseAdapterRV adapterBusiness;
    /**
     * The business last tapped, kept so the permission result and the consent dialog can still
     * reach it after the click returns.
     */
    private Business business;
    private ImageView toggle_img;
    private TextView title;
    private TextView sub_title;
    private ProgressBar spin_kit;
    private SearchView search;

    private List<ServiceTalnovex> temp;
    /**
     * Static, so every instance shares it, and each onCreateView replaces it with a helper for
     * that view's context.
     */
    protected static DatabaseHelper db;
    private boolean grant_permission = false;
    private Cursor email;
    private ContentResolver resolver;


    /**
     * Businesses the database marks hidden; they are added to the adapter only while the
     * all-services mode is shown.
     */
    private @NonNull
    ArrayList<Business> hidden_businesses;
    private @NonNull
    RecyclerView RView;
    private @NonNull
    BusinessesDbManager bdbM;
    private Context context;


    private @Nullable
    TextView messageNoService;
    private @Nullable
    TextView messageSearchEmptyServices;

    /**
     * Request code passed with PERMISSIONS to the bottom sheet and matched again in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_CAMERA = 901;
    /**
     * Both permissions are passed in one request, but the result handler checks only CAMERA before
     * starting the IVR.
     */
    private final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Static, so it outlives a single fragment; a new instance still rebuilds because its
     * businessArray starts null.
     */
    private static boolean alreadyInit = false;

    private static ServiceNew instance;


    // variabili solo per il mio restyle
    @Nullable
    LinearLayout keyboard, recomandedServices, allServices;

    /**
     * Set in onResume and setUserVisibleHint; when true the toggle buttons are hidden and the
     * keyboard container shown.
     */
    boolean isListEmpty = false;
    /**
     * Flipped on each recommended-services click and read nowhere else here.
     */
    private boolean toggle_list = false;
    private long last_time_update = 0;

    private FragmentServices fragment_services;
    /**
     * Setting this to true makes the next initList rebuild even if the list was loaded before;
     * initList sets it back to false.
     */
    public static boolean reloadService = false;

    public Fragment getFragment_services() {
        return fragment_services;
    }

    public FragmentServices() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.restyle_fragment_tab_listener, container, false);

        Log.d("SERVICE_C", "passa da on Create");

        RView = (RecyclerView) view.findViewById(R.id.contacts_list);
        context = getActivity();

        bdbM = new BusinessesDbManager(getActivity());

        Log.d("SEARCH_SERVICES_TAG", "Init list 1");
        // Runs before RView's layout manager exists only on the first build; initList sets the
        // layout manager itself, so the list is ready when it returns.
        initList();

        // Stored so the click handler's bottom sheet can reach this fragment through
        // getFragment_services.
        fragment_services = this;


        if (RView != null) {
            // Reattaches the current adapter, which matters when initList returned early and RView
            // is a freshly inflated view.
            reinitList();
            Log.d("SERVICE_C", "passa da on Create View " + RView.getAdapter().getItemCount());
        }

        context = getActivity();
        db = new DatabaseHelper(context);
        bdbM = new BusinessesDbManager(context);

        messageNoService = view.findViewById(R.id.message_empty_list);
        messageSearchEmptyServices = view.findViewById(R.id.message_empty_list_recents);
        // The search-empty message always shows the services-empty text, whatever the query.
        messageSearchEmptyServices.setText(getResources().getString(R.string.home_services_empty));

        spin_kit = view.findViewById(R.id.spin_kit);

        servicesTalnovex = new ArrayList<ServiceTalnovex>();

        // Casting the host to ChooseContactRestyle throws if the fragment is hosted by any other
        // activity.
        resolver = ((ChooseContactRestyle) getActivity()).getContentResolver();

        search = new SearchView(getActivity());
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });


        return view;
    }

    /**
     * Reads the cookie from encrypted preferences and passes it with this fragment to the
     * manager's list request; a missing cookie is passed as null.
     */
    private void checkBusinessListVersion() {
        Log.d("SERVICE_C", "richiamo checkBusinessListVersion");

        BusinessesDbManager bdbm = new BusinessesDbManager(this.getActivity());

        SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(this.getActivity().getApplicationContext());
        SharedPreferences encrypt_shared_pref = sp.getEncryptedSharedPreferences();
        String cookie = encrypt_shared_pref.getString("COOKIE", null);
        bdbm.askForBusinessesList(cookie, this);
    }

    /**
     * Same as checkBusinessListVersion but through the manager's one-time request.
     */
    private void getBusinessListVersion() {

        BusinessesDbManager bdbm = new BusinessesDbManager(this.getActivity());

        SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(this.getActivity().getApplicationContext());
        SharedPreferences encrypt_shared_pref = sp.getEncryptedSharedPreferences();
        String cookie = encrypt_shared_pref.getString("COOKIE", null);
        bdbm.OneTimeaskForBusinessesList(cookie, this);
    }

    public void reinitList() {
        this.RView.setAdapter(adapterBusiness);
    }

    public void initList() {
        Log.d("LENTISSIMO", "size businesses: " + "alreadyInit " + alreadyInit + " FragmentRecents.reloadService : " + reloadService);

        if (businessArray != null) {
            Log.d("LENTISSIMO", "size businesses: " + businessArray.size());
        } else {
            Log.d("LENTISSIMO", "size businesses: è ADDIRITTURA NULL");
        }

        // For example, a second call with the list loaded, alreadyInit true and reloadService
        // false returns here at once, leaving the existing adapter and click handler in place.
        if (businessArray != null && alreadyInit && !reloadService) {
            Log.d("LENTISSIMO", "OK RETURN");
            return;
        }

        alreadyInit = true;
        reloadService = false;

        Log.d("LENTISSIMO", "OK RICARICO INIT");

        businessArray = new ArrayList<>();
        // Replaces the empty list made just above with the manager's visible list.
        businessArray = bdbM.getVisibleBusinessesArrayList();


        LinearLayoutManager rLayoutManager = new LinearLayoutManager(getContext());
        rLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.RView.setLayoutManager(rLayoutManager);
        // Fixed size is declared because the list's own size changes do not resize the
        // RecyclerView.
        this.RView.setHasFixedSize(true);

        adapterBusiness = new BusinessesBaseAdapterRV();

        hidden_businesses = new ArrayList<>();

        hidden_businesses = bdbM.getHiddenBusinessesArrayList();
        adapterBusiness.setDataRV(context, businessArray, new BusinessesBaseAdapterRV.OnItemClickListenerBus() {
            @Override
            public void onItemClickBus(Business item) {
                business = item;

                // A business with IVR entries goes to the IVR flow; one without goes to the
                // consent dialog and then the telecom activity.
                if (!business.getIvr_list().isEmpty()) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        Log.d("PermissionCancelTAG", " IM IN FRAGMENT SERVICES");

                        // The bottom sheet asks for PERMISSIONS with request code
                        // PERMISSION_CAMERA; its answer returns through
                        // onRequestPermissionsResult, which starts the IVR for the stored
                        // business.
                        new BottomSheetDialogCreator(getFragment_services(), getActivity(), getContext(), R.drawable.baseline_photo_camera_location_white_48, R.string.explanation_title_cam_permission, R.string.explanation_message_cam_permission, PERMISSIONS, PERMISSION_CAMERA);

                    } else {
                        new Start_Ivr(getActivity()).start_ivr(business);
                    }
                } else {
                    // show_aler returns true only if consent was already saved; on a first tap it
                    // opens the dialog, returns false and leaves launching to the dialog's agree
                    // button.
                    if (show_aler(business)) {
                        lunchActivity(business);
                    }

                }
            }
        });

        this.RView.setAdapter(adapterBusiness);
    }


    public BusinessesDbManager getBusinessesDbManager() {
        return this.bdbM;
    }

    public void setListAdapter(BusinessesBaseAdapterRV adapter) {
        this.RView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public RecyclerView getListView() {
        return this.RView;
    }

    /**
     * Filters the adapter by newText and shows the search-empty message when nothing matches; the
     * spinner is hidden only in that empty case.
     */
    public void updateList(String newText) {
        // A null check, since a search can arrive before initList has built the adapter.
        if (this.adapterBusiness != null) {
            Log.d("SEARCH_SERVICES_TAG", "The Update List length is " + adapterBusiness.getItemCount() + ", searching for " + newText);
            adapterBusiness.filter(newText);
            adapterBusiness.notifyDataSetChanged();

            if (adapterBusiness.getItemCount() > 0) {
                messageSearchEmptyServices.setVisibility(View.GONE);
            } else {
                spin_kit.setVisibility(View.GONE);
                messageSearchEmptyServices.setVisibility(View.VISIBLE);
            }
            Log.d("SEARCH_SERVICES_TAG", "The Update List AFTER length is " + adapterBusiness.getItemCount() + ", searching for " + newText);
        }


    }








    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {

        // Runs only after setUserVisibleHint has found the three containers and while the
        // activity's pager is on item 2, and resets the list to recommended mode.
        if(recomandedServices!=null && allServices!=null && keyboard!=null && ((ChooseContactRestyle) getActivity()).pager.getCurrentItem() == 2)
        {
            keyboard.setVisibility(View.GONE);
            recomandedServices.setVisibility(View.VISIBLE);
            allServices.setVisibility(View.GONE);

            // Removes each hidden business from the displayed list, undoing an all-services
            // expansion left from before the pause.
            for (Business b: hidden_businesses
                 ) {
                adapterBusiness.getBusinessesArrayList().remove(b);
                adapterBusiness.notifyDataSetChanged();
            }


        }

        businessArray = bdbM.getVisibleBusinessesArrayList();

        // A null list from the manager counts as empty, as does a list of size zero.
        isListEmpty =  businessArray == null || businessArray.size()==0;

        super.onResume();
    }




    long start = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Start time for the elapsed-milliseconds logs below.
        start = System.currentTimeMillis();

        // isVisible() is false until the fragment is added with its view shown, which keeps the
        // getActivity() and view lookups below from running too early.
        if (isVisible()) {
            Log.d("SERVICE_VISIBILITY", "questo servizio è visibile " + isVisibleToUser);
            if (isVisibleToUser) {
                // The analytics send runs on its own thread so the UI work below does not wait for
                // it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //call send list
                        new SenderAnalyticManager(getContext()).performSend("services_list");
                    }
                }).start();
            }

            Log.d("LENTISSIMO", "Init list 1 " + (System.currentTimeMillis() - start));

            initList();
            Log.d("LENTISSIMO", "Init list 2 " + (System.currentTimeMillis() - start));

            // A fresh manager replaces the one initList just used; the queries below use this one.
            bdbM = new BusinessesDbManager(getActivity());

            if (RView != null) {
                Log.d("LENTISSIMO", "Init list 2.1 " + (System.currentTimeMillis() - start));
                reinitList();
                Log.d("LENTISSIMO", "Init list 2.2 " + (System.currentTimeMillis() - start));

            }

            ArrayList<Business> businesses_tmp = new ArrayList<>();

            ArrayList<Business> businesesList = bdbM.getVisibleBusinessesArrayList();
            Log.d("LENTISSIMO", "Init list 3 " + (System.currentTimeMillis() - start));

            // setUp list dependecies
            keyboard = getActivity().findViewById(R.id.containerButtonToCall);
            keyboard.setVisibility(View.GONE);

            recomandedServices = getActivity().findViewById(R.id.containerServicesButton);
            allServices = getActivity().findViewById(R.id.containerAllServicesButton);

            recomandedServices.setVisibility(View.VISIBLE);
            allServices.setVisibility(View.GONE);



            Thread t = new Thread(new Clear());

            // run() executes Clear on the calling thread, so the hidden businesses are gone from
            // the list before the emptiness checks and listeners below.
            t.run();

            // Tested on a new query, not the adapter, so the no-service message follows the
            // database's visible businesses.
            if (businesesList.size() == 0) {
                Log.d("NO_SERV_TAG", "Service size is 0. Message visible");
                messageNoService.setVisibility(View.VISIBLE);
                isListEmpty = true;
                spin_kit.setVisibility(View.GONE);
            } else {

                Log.d("NO_SERV_TAG", "Service size is " + businesesList.size() + ". services visible " + businesesList.get(0).toString());

                messageNoService.setVisibility(View.GONE);
                messageSearchEmptyServices.setVisibility(View.GONE);

                isListEmpty = false;
            }

            recomandedServices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recomandedServices.setVisibility(View.GONE);
                    allServices.setVisibility(View.VISIBLE);

                    toggle_list = !toggle_list;

                    // Hidden businesses go into both the adapter's complete list and its displayed
                    // list; the all-services listener undoes both.
                    adapterBusiness.addDataToCompleteList(hidden_businesses);

                    adapterBusiness.getBusinessesArrayList().addAll(hidden_businesses);
                    adapterBusiness.notifyDataSetChanged();
                    Log.d("SEARCH_SERVICES_TAG", "The on click length " + adapterBusiness.getItemCount());
                }
            });

            allServices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recomandedServices.setVisibility(View.VISIBLE);
                    allServices.setVisibility(View.GONE);

                    adapterBusiness.removeDataToCompleteList(hidden_businesses);
                    // removeAll drops every matching entry, so the displayed list returns to the
                    // visible businesses only.
                    adapterBusiness.getBusinessesArrayList().removeAll(hidden_businesses);
                    adapterBusiness.notifyDataSetChanged();

                }
            });

            // When the tab is not shown or has no services, both toggle buttons are hidden and the
            // keyboard container is shown instead.
            if (!isVisibleToUser) {
                recomandedServices.setVisibility(View.GONE);
                allServices.setVisibility(View.GONE);
                keyboard.setVisibility(View.VISIBLE);


            } else if (isListEmpty) {
                recomandedServices.setVisibility(View.GONE);
                allServices.setVisibility(View.GONE);
                keyboard.setVisibility(View.VISIBLE);


            }


            // Reattached last so the RecyclerView shows the adapter after Clear and any toggle
            // changes.
            RView.setAdapter(adapterBusiness);



        }
    }

    /**
     * Logs each denomination in adapterBusiness's displayed list; the adapter argument is not
     * read.
     */
    public void printBusinessesArrayList(BusinessesBaseAdapter adapter){
        for (Business b: adapterBusiness.getBusinessesArrayList()) {
            Log.d("SERVICES", b.getDenomination());
        }
    }

    /**
     * Ensures the adapter exists, calling initList if it is null, then strips the hidden
     * businesses from the displayed list.
     */
    private class Clear implements Runnable {
        public void run() {
            if (adapterBusiness == null) {
                Log.d("SEARCH_SERVICES_TAG", "Init list 3");
                initList();
            }
                adapterBusiness.getBusinessesArrayList().removeAll(hidden_businesses);
                adapterBusiness.notifyDataSetChanged();
            }
    }


    /**
     * Starts the IVR for the last tapped business.
     */
    public void start_service() {
        Log.d("Permission_TAG3", "Start Service in Fragment. ");
        new Start_Ivr(getActivity()).start_ivr(business);
    }

    public boolean show_aler(Business b) {
        grant_permission = false;
        // The key is "permission" followed by the phone number, so consent is kept per number; a
        // number "123" uses key "permission123", and an unset key reads as false.
        grant_permission = readABooleanStringSharedPreferences("permission" + b.getPhone_number());
        if (!grant_permission) {
            new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(getString(R.string.startcall_telecom_permissions))
                    .setTitle(getString(R.string.attention))
                    .setPositiveButton(getString(R.string.agree),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Saves consent so later taps on the same number skip the
                                    // dialog; cancel saves nothing, so the dialog returns on the
                                    // next tap.
                                    writeABooleanSharedPreferences("permission" + b.getPhone_number(), true);
                                    grant_permission = true;
                                    lunchActivity(business);
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
        // Returns the value read before the dialog was shown, so a first tap always returns false
        // even if the user then agrees.
        return grant_permission;
    }

    private void lunchActivity(Business b) {
        // Creating a new Intent
        Gson gson = new Gson();
        Intent intent = new Intent(context, TelecomFieldSuperclass.class);

        Bundle bundle = new Bundle();
        // The JSON is built from the business field, not b; both callers pass that same field.
        bundle.putString("class_obj", gson.toJson(this.business));
        // Class.toString() adds a "class " prefix, so the extra reads "class
        // com.client.talnovex.ServiceNew".
        bundle.putString("classFrom", ServiceNew.class.toString());


        intent.putExtras(bundle);
        spin_kit.setVisibility(View.GONE);
        startActivity(intent);
    }


    public void writeABooleanSharedPreferences(String name, boolean val) {
        // commit() writes synchronously, so the consent is stored before the activity launches.
        SharedPreferences.Editor editor = new SharedPreferencesManagerImpl(getActivity()).getEncryptedSharedPreferences().edit();
        editor.putBoolean(name, val);
        editor.commit();
    }

    public boolean readABooleanStringSharedPreferences(String name) {
        //Create a Shared preference object to read the value from the SharedPreferences storage object
        SharedPreferences sharedpreferences = new SharedPreferencesManagerImpl(getActivity()).getEncryptedSharedPreferences();
        //Read the boolean value, defaulting to false
        return sharedpreferences.getBoolean(name, false);
    }


    /*
        Gestione dei Permessi
    */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                               String permissions[], int[] grantResults) {
        Log.d("Permission_TAG3", "RequestCode Fragment: " +Integer.toString(requestCode));
        Log.d("Permission_TAG3", "Business: " + business);


        // Only PERMISSION_CAMERA is handled; business is null-checked because it is set only by a
        // tap, and CAMERA is read again rather than taken from grantResults.
        switch (requestCode){
            case PERMISSION_CAMERA:
                if(business!=null && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    new Start_Ivr(getActivity()).start_ivr(business);
                }

                break;
        }
    }


    private void scrollMyListViewToBottom() {


    }


}
