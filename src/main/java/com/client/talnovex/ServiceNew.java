/*
 * Lists businesses from a local database and routes a tap either into an IVR flow or into a call
 * screen that receives the business as JSON. The call screen opens only after a one-time consent
 * dialog per phone number. onCreate loads the visible businesses into the adapter and keeps the
 * hidden ones aside. The header image click then appends or removes those hidden entries on the
 * same adapter list. The static instance and s_act point at the latest created activity, so
 * stopActivity can finish it from static code and show_aler reads and writes its preferences
 * through s_act.
 */
package com.client.talnovex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.businesses.Business;
import com.client.talnovex.businesses.BusinessesBaseAdapter;
import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.ivr_v2.Start_Ivr;
import com.client.talnovex.logger.MyLog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ServiceNew extends TalnovexBaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView businesses_list_view;
    private ArrayList<Business> businesses;
    private ImageView toggle_img;
    private BusinessesBaseAdapter adapter;
    private BusinessesDbManager bdbM;
    private static ServiceNew instance;
    /**
     * Public static handle to the latest instance, overwritten by each onCreate; show_aler uses it
     * for its preference reads and writes.
     */
    public static TalnovexBaseActivity s_act;
    private boolean grant_permission;
    /**
     * Last tapped business, set in onItemClick; lunchActivity and the dialog's positive button
     * both read this field rather than a parameter.
     */
    private Business business;
    private TextView title,sub_title;
    /**
     * Businesses left out of the default list; onClick appends them to, and removes them from, the
     * adapter's own list.
     */
    private ArrayList <Business> hidden_businesses;
    /**
     * True while the hidden businesses are appended; it starts false to match the visible-only
     * contents set in onCreate.
     */
    private boolean  toggle_list=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar feature is requested before super.onCreate and setContentView, because
        // window features must be requested before content is added; the bar is then hidden.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            getSupportActionBar().hide();
        }

        super.onCreate(savedInstanceState);
        instance = this;
        s_act = this;
        writeABooleanSharedPreferences("show_service_badge", false);
        setContentView(R.layout.businesses_list);
        businesses = new ArrayList<Business>();
        hidden_businesses= new ArrayList<Business>();

        businesses_list_view = (ListView) findViewById(R.id.listbusinesses);
        businesses_list_view.setOnItemClickListener(this);
        businesses_list_view.setEmptyView(findViewById(R.id.empty_list_businesses));
        bdbM = new BusinessesDbManager(this);
        // Replaces the empty list created just above with the database's hidden entries.
        hidden_businesses= bdbM.getHiddenBusinessesArrayList();
        title= (TextView)findViewById(R.id.id_service_title);
        sub_title=(TextView) findViewById(R.id.id_service_sub_title);
        sub_title.setText(R.string.services_recommended);
        toggle_img=(ImageView) findViewById(R.id.id_service_show);
        toggle_img.setOnClickListener(this);
        // Only visible businesses go in at first; the hidden ones are appended on demand by
        // onClick.
        adapter = new BusinessesBaseAdapter(this, bdbM.getVisibleBusinessesArrayList());
        businesses_list_view.setAdapter(adapter);
        businesses_list_view.setVisibility(View.VISIBLE);
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/BebasNeue.ttf");
        title.setTypeface(type);
        if(bdbM.getBusinessesArrayList(true).size()<1){
            sub_title.setVisibility(View.GONE);
        }
        // The permission bottom sheet is inflated from its own layout and shown on every creation,
        // including recreation after a configuration change.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        // init the bottom sheet view
        View v = this.getLayoutInflater().inflate(R.layout.bottom_sheet_permission_dialog, null, false);

        // set the view from bottom sheet
        bottomSheetDialog.setContentView(v);
        bottomSheetDialog.show();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Analytics screen views are sent only for normal users, each time the screen returns to
        // the foreground.
        if (isNormalUser()) {
            Tracker t = TalnovexTraker.getTracker(this);
            t.setScreenName("Service list");
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }


    public BusinessesDbManager getBusinessesDbManager(){
        return bdbM;
    }

    /**
     * The onClick toggle keeps working on the adapter field, not on an adapter passed here.
     */
    public void setListAdapter(BusinessesBaseAdapter adapter){
        businesses_list_view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public ListView getListView(){
        return businesses_list_view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index,
                            long id) {

        // A business with a non-empty IVR list goes to the IVR flow with no consent check;
        // otherwise the consent check decides whether the call screen opens now.
        business = (Business) parent.getItemAtPosition(index);
        // Start IVR if available
        if (!business.getIvr_list().isEmpty()){
            Start_Ivr startIvr = new Start_Ivr(this);
            startIvr.start_ivr(business);
        }else{
            // show_aler returns true only when consent was already stored; when it has to show the
            // dialog it returns false, and the positive button launches the activity instead, so
            // either path launches once.
            if (show_aler(business)) {
                lunchActivity(business);
            }
        }
    }

    private void lunchActivity(Business business) {
        final Gson gson = new Gson();
        // The business travels as a Gson JSON string under class_obj, with this class's toString()
        // under classFrom.
        final Intent i = new Intent(this, TelecomFieldSuperclass.class);
        Bundle bundle = new Bundle();
        bundle.putString("class_obj", gson.toJson(this.business));
        bundle.putString("classFrom", ServiceNew.class.toString());
        i.putExtras(bundle);
        startActivity(i);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu on every prepare leaves this screen with no options items.
        menu.clear();
        return true;
    }

    public  boolean show_aler(final Business b) {
        grant_permission = false;
        // Consent is keyed by "permission" plus the phone number, so two businesses sharing a
        // number share one consent.
        grant_permission=s_act.readABooleanStringSharedPreferences("permission"+b.getPhone_number());
        if(grant_permission==false){
            // The dialog does not block: the method returns grant_permission before the user
            // answers.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(getString(R.string.startcall_telecom_permissions))
                    .setTitle(getString(R.string.attention))
                    .setPositiveButton(getString(R.string.agree),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                // Consent is stored before launching, so later taps on any
                                // business with this number skip the dialog.
                                s_act.writeABooleanSharedPreferences("permission" + b.getPhone_number(), true);
                                grant_permission=true;
                                lunchActivity(business);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
        return grant_permission;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.id_service_show){
            toggle_list = !toggle_list;
            if(toggle_list){
                // Hidden businesses are appended after the visible ones, which is why the list
                // then scrolls to the bottom.
                adapter.getBusinessesArrayList().addAll(hidden_businesses);
                adapter.notifyDataSetChanged();
                toggle_img.setImageResource(R.drawable.all_filled);
                sub_title.setText(R.string.services_all);
                scrollMyListViewToBottom();
            }else{
                // Removal matches Business objects by equality; the image and subtitle updates sit
                // inside the loop, so with an empty hidden list they stay unchanged.
                for (Business b : hidden_businesses) {
                    adapter.getBusinessesArrayList().remove(b);
                    adapter.notifyDataSetChanged();
                    toggle_img.setImageResource(R.drawable.all_empty);
                    sub_title.setText(R.string.services_recommended);
                }
            }
        }
    }

    private void scrollMyListViewToBottom() {
        // Posting delays setSelection until after the layout queued by notifyDataSetChanged, so
        // the last appended row is the one brought into view.
        businesses_list_view.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                businesses_list_view.setSelection(adapter.getCount() - 1);
            }
        });
    }

    public static void stopActivity() {
        // Finishes only the most recently created instance; if none was created, it only logs.
        if (instance != null) {
            MyLog.printLog(instance.getClass().getName(), "Stop previus activity" + instance.getIntent().toString());
            instance.finish();
        }else MyLog.printLog("Leaf Activity","Instance is null");
    }
}
