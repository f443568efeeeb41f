/*
 * Builds and runs a dynamic call form for one service node: the launching intent carries a JSON
 * list of field descriptions, which is parsed with Gson into rows of inputs inside a scrolling
 * form. Each row is prefilled from encrypted shared preferences under the key
 * title-plus-field-name, and some rows are also registered with the shared CustomPad so their
 * values can be handed to the calling screen. Pickers for place, time, date and option lists write
 * back into the row whose index was recorded when the picker was opened. The call button turns
 * green only when every required row is filled, and pressing it persists the form, fills the pad's
 * value list, optionally asks for a PIN, and starts LeafActivityCall. Opening hours from the
 * intent can replace the whole form with a closed message.
 */
package com.client.talnovex.ivr_v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.R;
import com.client.talnovex.analytics.SenderAnalyticManager;
import com.client.talnovex.businesses.ImageLoader;
import com.client.talnovex.ivr.ArrayListVisualObj;
import com.client.talnovex.ivr.VisualObj;
import com.client.talnovex.logger.MyLog;
import com.client.talnovex.restyle.SwisscomChoice;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.Gson;
import com.rtchagas.pingplacepicker.PingPlacePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

/**
 * Screen that hosts the form; it serves as its own click, focus, time-set and date-set listener,
 * and the static instance lets other screens finish it and lets the time picker call back into it.
 */
public class LeafActivity extends AppCompatActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Call-log helper; it is recreated on every call that reg_call records.
     */
    protected static DatabaseHelper db;
    /**
     * Field type names matched, ignoring case in most places, against each VisualObj's type to
     * choose input mode, picker and whether the row feeds the pad.
     */
    public static final String TYPE_COORDINATE = "coordinate";
    public static final String TYPE_LOCATION = "location";
    public static final String TYPE_NUMBER = "number";
    public static final String TYPE_TIME = "time";
    public static final String TYPE_PHONE_NUMBER = "phone_number";
    public static final String TYPE_PHONE_NUMBER_TO_CALL = "phone_number_to_call";
    public static final String TYPE_DTMF_FIRST = "dtmf_first";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_CF = "cf";
    public static final String TYPE_ENABLED = "enabled";
    public static final String TYPE_OPTIONS = "options";
    /**
     * Preference key holding the user level as a decimal string; getUserLevel parses it,
     * defaulting to "1".
     */
    public static final String PREF_USER_LEVEL = "s_user_level";
    /**
     * Both of these are declared but the form code matches the literal "options" directly.
     */
    private static final String TYPE_CALL_LANGUAGE = "call_language";
    private static final String TYPE_CALL_OPTIONS = "options";
    public static final String TYPE_PIN = "pin";
    public static final String TYPE_BNL_PIN = "bnl_pin";
    /**
     * Suffix of the per-title key that remembers whether the save-data checkbox was ticked, for
     * example "Title-ui_save_data".
     */
    public static final String UI_SAVE_DATA = "ui_save_data";

    private String language = "";
    private ImageButton btn_call, btn_interpreter_call;
    private TextView service_not_available;
    private String[] open;
    /**
     * Request codes distinguishing place picker results from option list results in
     * onActivityResult; start_call uses 4 for the call screen.
     */
    private int REQUEST_PLACE_PICKER = 100;
    private int REQUEST_SPINNER = 101;
    /**
     * Set from the intent; when true the interpreter button is shown and routed to onClick.
     */
    private boolean show_interpr;
    private String id_node;
    private String first_message = "";
    /**
     * These three lists run parallel to fields: entry i of each belongs to field i, including
     * fields whose row is never added to the form, so an index taken from fields is valid in all
     * of them.
     */
    private ArrayList<EditText> edit_fields;
    private ArrayListVisualObj fields;
    private LinearLayout fields_list;
    private int fields_size;
    private ArrayList<ImageView> images;
    private ArrayList<TextView> titles;
    private AutofitTextView tv_title, tv_sub_title;
    private TextView tv_tac, mandatory_message;
    private ImageView logo, tv_tdp;
    private String tac_link;
    private String tdp_link;

    /**
     * Every field value in field order, rebuilt on each start_call and sent as
     * business_prefilled_fields.
     */
    private String[] string_to_send;
    private String service_id;
    private String title;
    private String sub_title;
    private String url_img;
    private String number_to_call;
    private String[] close;
    private SharedPreferences preferences;
    static Typeface font_bold;
    Typeface font_normal;
    static Typeface font_italic;
    public static final String DEFAULT_BOLD_FONT_FILENAME = "fonts/Roboto-Bold_0.ttf";
    public static final String DEFAULT_BOLD_ITALIC_FONT_FILENAME = "fonts/ROBOTO-CONDENSEDITALIC.TTF";
    public static final String DEFAULT_ITALIC_FONT_FILENAME = "fonts/Roboto-Light_0.ttf";


    private RelativeLayout bottom_layout;
    private SimpleDateFormat dateFormatter;
    /**
     * Calendar taken in buildUi only when a time field is built; the time listener is attached to
     * that same field, so it is never read before being set.
     */
    private Calendar cal;
    /**
     * Row indexes recorded by CustomClickListner just before a picker opens, so the matching
     * callback knows which EditText to fill.
     */
    private int index_location;
    private int index_spinner;
    private TimePickerDialog time_picker;
    private int index_time;
    private int index_date;
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Starts true and becomes false if any field is savable; show_save_data_if_needed then
     * overrides the checkbox with the stored preference.
     */
    private boolean automatic_set_save_to;
    private CheckBox ui_save_data;
    private String custom_wait_message = "";
    /**
     * Index of the coordinate field, or -1 when the form has none; the place picker result fills
     * it alongside the location row.
     */
    private int index_coordinate = -1;
    /**
     * Pad shared with the calling screen; buildUi fills its description, icon and type lists, and
     * the call button fills its value list and DTMF prefix.
     */
    private CustomPad custom_pad;
    /**
     * Index of the dtmf_first field, or -1; that field's value goes to the pad's DTMF slot instead
     * of its value list.
     */
    private int dtmf_firts_index = -1;

    /**
     * Startup order matters: getBundle must run first because the UI builders read the fields it
     * parses, build_bottom_layout needs fields for the save checkbox, and check_is_open runs last
     * because on a closed service it hides the bottom layout and clears the rows already built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The latest created screen is kept statically so stopActivity can finish it and the time
        // picker can report to it.
        instance = this;
        setContentView(R.layout.ivr_leaf_activity);
        // Every read and write helper below goes through this encrypted preferences object, so it
        // must exist before getBundle and the builders use them.
        preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
        /*TO NORMALIZE THE NOTIFICATION BAR*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_talnovex_dark)); //must be the dark blue
        }

        //This codes initializes the action bar with a custom title and drawable
        final ActionBar ab = getSupportActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ab.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        }
        ab.setDisplayHomeAsUpEnabled(true); //To allow backward navigation between screens.
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ab.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        }
        ab.setDisplayHomeAsUpEnabled(true); //To allow backward navigation between screens.
        ab.setDisplayShowHomeEnabled(false);

        //Font for the top bar
        SpannableString s1 = new SpannableString(getResources().getString(R.string.app_name_talnovex));
        // The title is styled as bold, italic and 1.2 times larger across its whole length.
        s1.setSpan(new TypefaceSpan(DEFAULT_BOLD_FONT_FILENAME), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new StyleSpan(Typeface.BOLD), 0, s1.length(), 0);
        s1.setSpan(new StyleSpan(Typeface.ITALIC), 0, s1.length(), 0);
        s1.setSpan(new RelativeSizeSpan(1.2f), 0, s1.length(), 0);
        ab.setTitle(s1);

        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ab.setElevation(10);
        }

        // Full weekday and date pattern used for date fields, both for today's prefill and for
        // picked dates; it follows the device locale.
        dateFormatter = new SimpleDateFormat("EEEE, d MMMM yyyy");

        btn_call = (ImageButton) findViewById(R.id.id_ivr_btn_call);
        btn_interpreter_call = (ImageButton) findViewById(R.id.id_ivr_interpreter_btn_call);
        service_not_available = (TextView) findViewById(R.id.id_ivr_not_available);
        service_not_available.setVisibility(View.INVISIBLE);
        fields_list = (LinearLayout) findViewById(R.id.form_layout);
        btn_call.setOnClickListener(this);
        // btn_interpreter_call is looked up above because getBundle may make it visible and attach
        // a listener.
        getBundle();
        build_TopBar();
        buildUi();
        build_bottom_layout();
        // An analytics event named service_call_page is sent with the service title on every
        // creation.
        check_is_open();

        SenderAnalyticManager senderAnalyticManager = new SenderAnalyticManager(getApplicationContext());
        senderAnalyticManager.addParams("service_name", title);
        senderAnalyticManager.performSend("service_call_page");
        // buildUi may have prefilled this row from preferences, so it is cleared after the form is
        // built.
        if(index_coordinate != -1){//the coordinate field starts empty, it is filled from the place picker
            edit_fields.get(index_coordinate).setText("");
        }
    }

    /**
     * Needs fields parsed, since the save checkbox default depends on them.
     */
    private void build_bottom_layout() {
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        show_save_data_if_needed();
        show_link_in_bottom_header_layout();
     }

    /**
     * Each link is shown only when its value is non-null, non-empty and not the literal text
     * "null"; otherwise the view is removed from its parent rather than just hidden.
     */
    private void show_link_in_bottom_header_layout() {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.ivr_header);
        tv_tac = (TextView) findViewById(R.id.tac);
        tv_tdp = (ImageView) findViewById(R.id.tdp);
        if((tdp_link!= null) && !tdp_link.equals("") && !tdp_link.equals("null")) tv_tdp.setVisibility(View.VISIBLE);
        else header.removeView(tv_tdp);
        if((tac_link!= null) && !tac_link.equals("") && !tac_link.equals("null")) tv_tac.setVisibility(View.VISIBLE);
        else bottom_layout.removeView(tv_tac);
    }

    /**
     * Shows the save-data checkbox. The loop marks it unchecked if any field is savable, but the
     * stored choice for this title, defaulting to true, is set last and decides what the box
     * shows.
     */
    private void show_save_data_if_needed() {
        automatic_set_save_to = true;
        ui_save_data = (CheckBox) findViewById(R.id.checkBox1);
        ui_save_data.setVisibility(View.VISIBLE);
        for(int i = 0; i < fields.size(); i++){
            if(!fields.get(i).isNo_save()){
                automatic_set_save_to = false;
            }
        }
        ui_save_data.setChecked(automatic_set_save_to);
        // Key example: a title of "Help" gives "Help-ui_save_data".
        ui_save_data.setChecked(readABooleanSharedPreferences(title + "-" +UI_SAVE_DATA, true));
    }

    /**
     * Fills the header from the intent values; a node id of "1" hides the title, and a null node
     * id leaves the title view as the layout defined it.
     */
    private void build_TopBar() {
        tv_title = (AutofitTextView) findViewById(R.id.ivr_title_lable);
        tv_sub_title = (AutofitTextView) findViewById(R.id.ivr_sub_title_lable);
        logo = (ImageView) findViewById(R.id.ivr_logo);
        ImageLoader imLoader = new ImageLoader(getApplicationContext(), true);
        imLoader.DisplayImage(url_img, logo, getApplicationContext());
        Log.d("CSL_TAG", "my id is " + id_node + " - " + service_id);
        if (id_node != null) {
            if (id_node.equals("1"))
                tv_title.setVisibility(View.GONE);
            else
                tv_title.setText(title);
        }
        tv_sub_title.setText(sub_title);
        tv_sub_title.setLines(1);
        Log.d("TEST", "controllo al volo " + getUserLevel());
        // Users at level 6 or above get a contact button that lets them replace the number to
        // call.
        if (getUserLevel() >= 6) {
            show_btn_num();
        }
    }

    /**
     * Loads any number override saved by show_num for this title, falling back to the intent
     * number, and exposes the contact image as a button.
     */
    private void show_btn_num() {
        number_to_call = readAStringStringSharedPreferences(title+"-"+TYPE_PHONE_NUMBER_TO_CALL, number_to_call);
        ImageView im_view = (ImageView) findViewById(R.id.ivr_img_contact);
        im_view.setVisibility(View.INVISIBLE);
        if (getUserLevel() >= 6) {
            // Giving the image the id hundred routes its clicks to show_num through the shared
            // onClick switch.
            im_view.setId(R.id.hundred);
            im_view.setVisibility(View.VISIBLE);
            im_view.setOnClickListener(this);
        }
    }

    /**
     * Reads the launching extras. ivr_fields, ivr_service_id, ivr_title, ivr_sub_title, ivr_img
     * and ivr_phone_number are read with toString, so each must be present or a
     * NullPointerException is thrown; the other extras are optional.
     */
    private void getBundle() {
        Bundle bundle = this.getIntent().getExtras();
        // The wait message, language, node id and PIN-related data are passed on unchanged to the
        // call screen by start_call.
        custom_wait_message = bundle.getString("ivr_custom_wait_message");
        Log.d("CUSTOM_WAIT_MESSAGE", "custom wait l1: " + custom_wait_message);
        language = bundle.getString("ivr_language");
        Log.d("IVR_L", "lang: "+language);
        show_interpr = bundle.getBoolean("ivr_show_interpreter");
        if (show_interpr) {
            btn_interpreter_call.setVisibility(View.VISIBLE);
            btn_interpreter_call.setOnClickListener(this);
        }
        id_node = bundle.getString("ivr_node_id");
        Log.d("ID_NODE", "id node bnl: " + id_node);
        if (bundle.getStringArray("ivr_open_orario") != null)
            open = bundle.getStringArray("ivr_open_orario");
        if (bundle.getStringArray("ivr_close_orario") != null)
            close = bundle.getStringArray("ivr_close_orario");

        // Kept as raw JSON text here and parsed at the end of this method.
        String json = bundle.get("ivr_fields").toString();
        if(bundle.getString("ivr_service_first_message") != null) first_message = bundle.getString("ivr_service_first_message");
        else{
            Log.d("FIRST_MESS_TAG", "My bundle is null: ");
        }
        service_id = bundle.get("ivr_service_id").toString();
        title = bundle.get("ivr_title").toString();
        sub_title = bundle.get("ivr_sub_title").toString();
        url_img = bundle.get("ivr_img").toString();
        number_to_call = bundle.get("ivr_phone_number").toString();
        if (bundle.get("ivr_node_tdp") != null)
            tdp_link = bundle.get("ivr_node_tdp").toString();
        // When a terms link is present the current time is recorded under CALL_BUSINESSES_TIME,
        // committed at once.
        if (bundle.get("ivr_node_tac") != null){
            tac_link = bundle.get("ivr_node_tac").toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("CALL_BUSINESSES_TIME", System.currentTimeMillis());
            editor.commit();
        }

        Gson gson = new Gson();
        Log.d("LeafActivityTAG", "The Gson 467: " + json);
        // Gson maps the JSON array onto ArrayListVisualObj, giving one VisualObj per form row in
        // the order they appear.
        fields = gson.fromJson(json, ArrayListVisualObj.class);
        Log.d("BNL87", "dentro3456: " + fields.size() + " and the soul: " + fields.toString());
    }

    /**
     * Builds one inflated row per field and registers pad-visible fields with CustomPad. Rows are
     * added to the visible list only if they feed the pad, are dtmf_first, or are marked
     * not_in_pad; phone_number_to_call and bnl_pin rows still get EditTexts but stay off screen.
     */
    private void buildUi() {
        Log.d("LeafActivityTAG", "fields: " + fields.toString());
        mandatory_message = (TextView) findViewById(R.id.mandatory_message);
        mandatory_message.setVisibility(View.INVISIBLE);

        // Two service ids show a fixed note above the form about which fields are needed; other
        // ids leave it hidden.
        if(service_id.equalsIgnoreCase("63")){
            mandatory_message.setText("* Campi richiesti solo ai clienti Servizio Elettrico Nazionale");
            mandatory_message.setVisibility(View.VISIBLE);
        } else if(service_id.equalsIgnoreCase("65")) {
            mandatory_message.setText("* Campi richiesti solo ai clienti Enel Energia");
            mandatory_message.setVisibility(View.VISIBLE);
        }
        // The three lists are sized to the field count and then filled in order, so list index
        // equals field index.
        fields_size = fields.size();
        images = new ArrayList<>(fields_size);
        edit_fields = new ArrayList<>(fields_size);
        titles = new ArrayList<>(fields_size);
        custom_pad = CustomPad.getInstance();
        // Pad size starts as the field count minus one for each special type present, and drops by
        // one more for each not_in_pad field in the loop. Example: 6 fields with one dtmf_first
        // and one not_in_pad give 6 − 1 − 1 = 4.
        custom_pad.setItems_size(fields.size() - item_to_be_removed());
        custom_pad.resetArray();
        custom_pad.setDtmf_first("");
        for (int i = 0; i < fields.size(); i++) {
            String type;

            View inflatedView = getLayoutInflater().inflate(R.layout.ivr_list_activity_field, null);
            View line_email = inflatedView.findViewById(R.id.line_email);
            ImageView fields_action_img = (ImageView) inflatedView.findViewById(R.id.fields_action_img);
            // Hides the separator on the last row and on the row at the pad-size boundary.
            // Example: 5 fields with two special types hide it on rows 4 and 3.
            if(i == fields.size()-1 || i == fields.size() - item_to_be_removed()) line_email.setVisibility(View.INVISIBLE);
            images.add(i, (ImageView) inflatedView.findViewById(R.id.fields_img));
            edit_fields.add(i, (EditText) inflatedView.findViewById(R.id.fields_edit_text));
            titles.add(i, (TextView) inflatedView.findViewById(R.id.fields_title));

            type = fields.get(i).getType();
            Log.d("LeafActivityTAG", "type: " + type);
            titles.get(i).setText(fields.get(i).getName().toString());

            //The icon is a drawable name; if no such drawable exists it is loaded as an image URL
            int id = getResources().getIdentifier(fields.get(i).getIcon_form(), "drawable", getPackageName());
            if (id != 0) {
                images.get(i).setImageResource(id);
            } else {
                ImageLoader imLoader = new ImageLoader(this, true);
                imLoader.DisplayImage(fields.get(i).getIcon_form(), images.get(i), getApplicationContext());
            }

            if(fields.get(i).isDisabled()) {
                Log.d("ENABLE_TAG", "Not editable " + fields.get(i).getName());
                edit_fields.get(i).setEnabled(false);
            }

            // Pad-visible rows are fields that are not not_in_pad and not phone_number_to_call,
            // dtmf_first or bnl_pin; their name, icon and type are added to the pad's parallel
            // lists.
            if(!fields.get(i).isNot_in_pad() && !type.equalsIgnoreCase(TYPE_PHONE_NUMBER_TO_CALL) && !type.equalsIgnoreCase(TYPE_DTMF_FIRST) && !type.equalsIgnoreCase(TYPE_BNL_PIN)){
                Log.d("BNL_PIN", custom_pad.getFields_description().size() + " " + i);
                // Inserting at i would throw when earlier fields were skipped, so the position is
                // capped at the list size. Example: if row 1 was skipped and i is 3, the lists
                // have 2 entries and the insert goes at 2.
                int how_many = i;
                if(custom_pad.getFields_description().size()<i){
                    how_many = custom_pad.getFields_description().size();
                }
                custom_pad.getFields_description().add(how_many, fields.get(i).getName());
                custom_pad.getFields_img().add(how_many, fields.get(i).getIcon_form());
                custom_pad.getFields_type().add(how_many, type);
                fields_list.addView(inflatedView);
            }
            // The dtmf_first row is shown in the form but kept out of the pad lists; its index is
            // remembered for the call button.
            if(type.equalsIgnoreCase(TYPE_DTMF_FIRST)){
                fields_list.addView(inflatedView);
                dtmf_firts_index = i;
            }
            if(type.equalsIgnoreCase(TYPE_COORDINATE)){
                index_coordinate = i;
            }
            // not_in_pad rows are shown but reduce the pad size by one.
            if(fields.get(i).isNot_in_pad()){
                custom_pad.setItems_size(custom_pad.getItems_size() - 1);
                fields_list.addView(inflatedView);
            }

            Log.d("INFORMATIVA", "LEGGO: " + title+"-"+fields.get(i).getName() + " " + readAStringStringSharedPreferences(title+"-"+fields.get(i).getName(), ""));
            // Prefill uses the key title-plus-name that save_data writes, defaulting to empty
            // text; date and time rows are overwritten further down with the current moment.
            edit_fields.get(i).setText(readAStringStringSharedPreferences(title+"-"+fields.get(i).getName(), ""));
            // For service 8, a dtmf_first row named Numero cliente takes its value from the
            // separate store written by save_data.
            if(service_id.equals("8") && fields.get(i).getName().equals("Numero cliente") && fields.get(i).getType().equals(TYPE_DTMF_FIRST)){
                edit_fields.get(i).setText(TalnovexBaseActivity.readBnlPinPreferences(getApplicationContext()));
            }
            edit_fields.get(i).setOnFocusChangeListener(this);
            // Every keystroke rechecks the required fields and recolours the call button green or
            // grey.
            edit_fields.get(i).addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(all_required_chk())btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_green_button));
                    else btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_grey_button));
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                public void afterTextChanged(Editable s) {
                }
            });
            // Input modes per type: number and dtmf_first get a numeric keyboard, phone_number a
            // phone pad; unknown types fall through to plain text.
            if (type.equalsIgnoreCase(TYPE_NUMBER)) {
                edit_fields.get(i).setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (type.equalsIgnoreCase(TYPE_DTMF_FIRST)) {
                edit_fields.get(i).setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (type.equalsIgnoreCase(TYPE_PHONE_NUMBER)) {
                edit_fields.get(i).setInputType(InputType.TYPE_CLASS_PHONE);
            }else if (type.equalsIgnoreCase(TYPE_COORDINATE)) {
                edit_fields.get(i).setInputType(InputType.TYPE_CLASS_TEXT);
                edit_fields.get(i).setClickable(true);
                edit_fields.get(i).setFocusableInTouchMode(false);
                Log.d("COORDINATE_TAG", "Onclick setting in coordinate");
                edit_fields.get(i).setOnClickListener(new CustomClickListner(i, type, this));
            } else if (type.equalsIgnoreCase(TYPE_ENABLED)) {
                edit_fields.get(i).setEnabled(false);
            } else if(type.equalsIgnoreCase(TYPE_CF)){
                edit_fields.get(i).setInputType(InputType.TYPE_CLASS_TEXT);
                // The cf type is limited to 16 characters.
                edit_fields.get(i).setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            } else if(type.equalsIgnoreCase(TYPE_PIN)){
                Log.d("BNL", "sono una password");
                edit_fields.get(i).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if (type.equalsIgnoreCase(TYPE_TEXT)) {
                edit_fields.get(i).setInputType(InputType.TYPE_CLASS_TEXT);
            } else if(type.equalsIgnoreCase(TYPE_LOCATION)){
                    fields_action_img.setVisibility(View.VISIBLE);
                    fields_action_img.setOnClickListener(new CustomClickListner(i, type, this));
            } else if(type.equalsIgnoreCase(TYPE_TIME)){
                fields_action_img.setVisibility(View.VISIBLE);

                // A time row starts with the current time, formatted by setFormattedTime, for
                // example 9:05 becomes "09:05"; its icon opens the time picker.
                cal = Calendar.getInstance();
                edit_fields.get(i).setText(setFormattedTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
                fields_action_img.setOnClickListener(new CustomClickListner(i, type, this));
            }else if(type.equalsIgnoreCase(TYPE_DATE)){
                fields_action_img.setVisibility(View.VISIBLE);
                fields_action_img.setVisibility(View.VISIBLE);
                // A date row starts at today in dateFormatter's pattern; the dialog below opens at
                // today's date too.
                Calendar newCalendar = Calendar.getInstance();
                Calendar newDate = Calendar.getInstance();
                edit_fields.get(i).setText(dateFormatter.format(newDate.getTime()));
                fields_action_img.setOnClickListener(new CustomClickListner(i, type, this));
                // One dialog object is shared by all date rows: it is recreated for each date
                // field, so the last one built is kept, and index_date tells the listener which
                // row to fill.
                fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        edit_fields.get(index_date).setText(dateFormatter.format(newDate.getTime()));
                        if(all_required_chk())btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_green_button));
                        else btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_grey_button));
                    }

                },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            }else if(type.equalsIgnoreCase("options")){
                // Option rows cannot be typed into; tapping the text or the icon opens
                // SpinnerSelect with this field's option list.
                fields_action_img.setVisibility(View.VISIBLE);

                edit_fields.get(i).setFocusableInTouchMode(false);
                edit_fields.get(i).setOnClickListener(new CustomClickListner(i, type, this));
                fields_action_img.setOnClickListener(new CustomClickListner(i, type, this));
            } else {
                edit_fields.get(i).setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // Recoloured after each row; all_required_chk only checks rows already built, so the
            // final colour reflects the whole form.
            if(all_required_chk())btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_green_button));
            else btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_grey_button));
        }
        Log.d("LeafActivityTAG", "the custom pad is: "+ custom_pad.toString());
    }

    /**
     * Persists or clears form values according to the checkbox. Date, time and location rows are
     * never written because they are regenerated or picked each time; keys are title-plus-name,
     * matching the prefill in buildUi.
     */
    private void save_data() {
        for(int i=0;i< fields.size();i++) {
            // The flag is rewritten on every loop pass with the same value, so the stored choice
            // always matches the checkbox.
            if (ui_save_data.isChecked()) {
                writeABooleanSharedPreferences(title + "-" + UI_SAVE_DATA, true);
                // Types here are compared with exact case, unlike the case-insensitive checks
                // elsewhere.
                if(!fields.get(i).getType().equals(TYPE_DATE) && !fields.get(i).getType().equals(TYPE_TIME) && !fields.get(i).getType().equals(TYPE_LOCATION)) {
                    Log.d("BNL", "SALVO2" + title + "-" + fields.get(i).getName());
                    writeAStringSharedPreferences(title + "-" + fields.get(i).getName(), edit_fields.get(i).getText().toString());
                }
                // For service 8 the Numero cliente value is also mirrored into the store that
                // buildUi reads for that row.
                if (service_id.equals("8") && (fields.get(i).getName().equalsIgnoreCase("Numero cliente"))) {
                    TalnovexBaseActivity.writeBnlPinPreferences(edit_fields.get(i).getText().toString(), getApplicationContext());
                    Log.d("BNL", "SALVO3:" + title + "-" + fields.get(i).getName() + " " + edit_fields.get(i).getText().toString());
                }
            } else if (!ui_save_data.isChecked()) {
                // With the box unticked, each savable value is overwritten with empty text rather
                // than removed.
                writeABooleanSharedPreferences(title + "-" + UI_SAVE_DATA, false);
                if(!fields.get(i).getType().equals(TYPE_DATE) && !fields.get(i).getType().equals(TYPE_TIME) && !fields.get(i).getType().equals(TYPE_LOCATION))
                    writeAStringSharedPreferences(title + "-" + fields.get(i).getName(), "");
                if (service_id.equals("8") && (fields.get(i).getName().equalsIgnoreCase("Numero cliente"))) {
                    TalnovexBaseActivity.writeBnlPinPreferences("", getApplicationContext());
                    Log.d("BNL", "SALVO5:" + title + "-" + fields.get(i).getName() + " ");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the contact button edits the number, the call button validates
        // and starts the call, and the interpreter button opens SwisscomChoice.
        switch (v.getId()) {
            case R.id.hundred:
                show_num();
                break;

            case R.id.id_ivr_btn_call:
                // Order matters here. resetValue clears the pad first, save_data persists the
                // form, and then the value of each field that the pad shows is appended in field
                // order, as its cells were. The dtmf_first value goes to a separate slot with a
                // leading "!". Example: "1234" becomes "!1234".
                if(all_required_chk()) {
                    btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_green_button));
                    // The pad value list is cleared by resetValue before being refilled, so
                    // pressing call twice does not duplicate values.
                    if(custom_pad == null) custom_pad = CustomPad.getInstance();
                    custom_pad.resetValue();
                    save_data();
                    for (int i = 0; i < fields.size(); i++) {
                        // A form without a dtmf_first row has index -1, so every row takes the
                        // first branch.
                        if(i!=dtmf_firts_index) {
                            if(!fields.get(i).isNot_in_pad() && !fields.get(i).getType().equalsIgnoreCase(TYPE_PHONE_NUMBER_TO_CALL) && !fields.get(i).getType().equalsIgnoreCase(TYPE_BNL_PIN)) custom_pad.getFields_value().add(edit_fields.get(i).getText().toString());
                        }
                        else custom_pad.setDtmf_first("!" + edit_fields.get(i).getText().toString());
                    }
                    Log.d("BNL_PIN", "nc+pin: " + custom_pad.getDtmf_first());
                    // Without a bnl_pin field the call starts at once. With one, an empty
                    // dtmf_first value leaves just "!", which is cleared before calling; any other
                    // value opens the PIN dialog, and the call starts from there.
                    if(!contains_bnl_pin()) start_call();
                    else {
                        if(custom_pad.getDtmf_first() == null) start_call();
                        else if(custom_pad.getDtmf_first().equals("!")) {
                            custom_pad.setDtmf_first("");
                            start_call();
                        } else {
                            show_pin_bnl();
                        }
                    }
                } else {
                    btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_grey_button));
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.service_form_full_for_call), Toast.LENGTH_LONG).show();
                }
                break;
            // The interpreter button is only wired when the intent asked for it.
            case R.id.id_ivr_interpreter_btn_call:
                Log.d("COMPANY_TAG_2", "Interpreter clickedd " + number_to_call);
                startVeasyt();
                break;
        }
    }

    /**
     * Hands the current number to call, including any override from show_num, to SwisscomChoice.
     */
    private void startVeasyt() {
        Intent i = new Intent(this, SwisscomChoice.class);
        Log.d("COMPANY_TAG_2", "the phone number " + number_to_call);
        i.putExtra("CALLING_NUMBER", number_to_call);
        startActivity(i);
    }

    /**
     * Records the call in the local call log under the businesses category.
     */
    private void reg_call(String number, String name){
        db = new DatabaseHelper(this);
        db.AddCall(number, name, "businesses");
    }

    /**
     * Starts the call screen with the service data and every field value; the pad was already
     * filled by onClick, and the call is logged before the screen starts.
     */
    private void start_call() {
        Intent i = new Intent(this, LeafActivityCall.class);
        // Stored cookie, or empty text when none is saved, forwarded to the call screen.
        String cookie = preferences.getString("COOKIE", "");

        Bundle bundle = new Bundle();
        Log.d("FIRST_MESS_TAG", "first_message tag : " + first_message);
        bundle.putString("ivr_service_first_message", first_message);
        bundle.putString("contact_number", number_to_call);
        bundle.putString("contact_name", number_to_call);
        bundle.putString("ivr_service_id", service_id);
        bundle.putString("ivr_node_id", id_node);
        bundle.putString("ivr_title", title);
        bundle.putString("ivr_custom_wait_message", custom_wait_message);
        Log.d("CUSTOM_WAIT_MESSAGE", "custom wait l2 send: " + custom_wait_message);
        // The service language is passed through a static field rather than the bundle.
        CommonUtilities.languageForServices = language;
        bundle.putString("contact_displayed", title);
        reg_call(number_to_call, title);
        bundle.putBoolean("isAservice", true);

        bundle.putBoolean("VOICE", false);
        bundle.putString("message"
                , "Questa telefonata ï¿½ effettuata tramite Talnovex");
        bundle.putString("cookie", cookie);

        // Contains all fields in field order, including rows never shown, so the receiver can
        // index it by field position.
        string_to_send = new String[fields.size()];
        for (int m = 0; m < fields.size(); m++){
            string_to_send[m] = edit_fields.get(m).getText().toString();
        }
        bundle.putStringArray("business_prefilled_fields", string_to_send);
        i.putExtras(bundle);
        // Request code 4 has no branch in onActivityResult here, so the call screen's result is
        // only passed to the superclass.
        startActivityForResult(i, 4);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();

        return true;
    }


    /**
     * Dialog for level 6 users to change the number to call; OK updates the in-memory number and
     * saves it under title-phone_number_to_call, which show_btn_num reads on the next open.
     */
    private void show_num() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Destination number");
        alert.setMessage("Please, dial the number you wish to call:");


        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        alert.setView(input);
        // Starts from the current number so the user edits rather than retypes it.
        input.setText(number_to_call);
        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                number_to_call = value;
                writeAStringSharedPreferences(title+"-"+TYPE_PHONE_NUMBER_TO_CALL, value);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();

    }

    /**
     * Asks for a numeric PIN and appends it to the DTMF prefix before calling. The dialog stays
     * open on invalid input because the positive button's listener is replaced after show.
     */
    private void show_pin_bnl() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Inserisci il tuo pin per accedere");

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(this);
        final TextView error = new TextView(this);
        error.setPadding(15,5,15,5);
        error.setText("Se hai inserito il numero cliente devi inserire il pin per poter procedere");
        error.setTextColor(getResources().getColor(R.color.red));
        error.setVisibility(View.INVISIBLE);
        // Numeric password input, capped at six characters by the length filter below.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        input.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error line hides again once the input is cleared.
                if(s.length()<1) error.setVisibility(View.INVISIBLE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void afterTextChanged(Editable s) {
            }
        });

        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        linear.addView(input);
        linear.addView(error);
        alert.setView(linear);
        alert.setMessage(getResources().getString(R.string.pin_message_bnl));
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // getButton returns the button only after the dialog is shown, so the listener override
        // must follow show.
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                boolean wantToCloseDialog = false;
                String value = input.getText().toString();
                // Accepts 1 to 6 digits; empty input shows the error instead of calling.
                if(value.matches("\\d{1,6}")){
                    // Example: a prefix of "!1234" and PIN "5678" give "!1234#--5678".
                    custom_pad.setDtmf_first(custom_pad.getDtmf_first()+"#--"+value);
                    Log.d("BNL_PIN", "DTMF pin appended");
                    wantToCloseDialog = true;
                    start_call();
                } else {
                    error.setVisibility(View.VISIBLE);
                }
                if(wantToCloseDialog)
                    alertDialog.dismiss();
                //else dialog stays open.

            }
        });
    }

    /**
     * Counts how many special types are present, one at most each, no matter how many fields share
     * a type; buildUi subtracts this from the pad size.
     */
    private int item_to_be_removed(){
        return count_phone_number_to_call()+count_phone_dtmf_first()+count_bnl_pin();
    }


    /**
     * 1 if any field is phone_number_to_call, else 0.
     */
    private int count_phone_number_to_call(){
        if(contains_phone_number_to_call()) return 1;
        return 0;
    }
    /**
     * Linear scan comparing types ignoring case; stops at the first match.
     */
    private boolean contains_phone_number_to_call() {
        for (int i = 0; i < fields.size(); i++) {
            if(fields.get(i).getType().equalsIgnoreCase(TYPE_PHONE_NUMBER_TO_CALL)){
                return true;
            }
        }
        return false;
    }

    private int count_phone_dtmf_first(){
        if(contains_dtmf_first_field()) return 1;
        return 0;
    }
    private boolean contains_dtmf_first_field(){
        for (int i = 0; i < fields.size(); i++) {
            if(fields.get(i).getType().equalsIgnoreCase(TYPE_DTMF_FIRST)){
                Log.d("BNL", "ok trova dtmf fist");
                return true;
            }
        }
        return false;
    }
    private int count_bnl_pin(){
        if(contains_bnl_pin()) return 1;
        return 0;
    }
    /**
     * Decides in onClick whether a PIN prompt can follow the call button.
     */
    private boolean contains_bnl_pin(){
        for (int i = 0; i < fields.size(); i++) {
            if(fields.get(i).getType().equalsIgnoreCase(TYPE_BNL_PIN)){
                Log.d("BNL", "ok trova bnl pin");
                return true;
            }
        }
        return false;
    }

    /**
     * Handles place picker and option list results; a cancelled picker returns another result code
     * and leaves the fields untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("MAPS_TAG", "NN requestCode85: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);

        // The location row gets a reshaped address, and the coordinate row, when present, gets the
        // latitude and longitude.
        if (requestCode == REQUEST_PLACE_PICKER && resultCode == RESULT_OK) {
            // Extract the place information from the API
            String address = "";
            Place place = PingPlacePicker.getPlace(intent);
            String item_text = "";
            if (place != null) {
                Log.d("MAPS_TAG", "Da place: " + place.getName() + " the address: " + place.getAddress());
                address = place.getAddress();

                if(address!=null && !address.equalsIgnoreCase("")){
                    String full_add = address;
                    // Splits the address on commas and rebuilds it from the third part, which is
                    // trimmed of its first 7 and last 3 characters, followed by the first two
                    // parts.
                    String [] parsed = full_add.split(",");
                    try {
                        // Example: parts "Main St 1", " Town" and " 12345 Xy AB" give "Xy Main St
                        // 1 Town". Fewer than three parts, or a third part shorter than 10
                        // characters, throw and the full address is used.
                        String new_add = parsed[2].substring(7, parsed[2].length()-3)+" "+parsed[0]+parsed[1];
                        item_text = new_add;
                    }
                    catch (Exception ex){
                        Log.d("PlaceSDKtag", "Exception is  " + ex.toString());
                        item_text = address;
                    }
                    Log.d("PlaceSDKtag", "After regex  " + item_text);

                    Log.d("place", "indirizzo 578: " + address);

                }else{
                    // An empty address finishes the form screen.
                    finish();
                    item_text = "";
                }

            }
            // index_location was set by the listener that opened the picker.
            edit_fields.get(index_location).setText(item_text);

            if(index_coordinate != -1){//the form has a coordinate field
                // Fallback coordinate text: the LatLng string without parentheses, taken after its
                // first space.
                String full = place.getLatLng().toString();
                String lat = Double.toString(place.getLatLng().latitude);
                String lon = Double.toString(place.getLatLng().longitude);
                String quasi_buono = full.replace("(", "").replace(")", "");
                String buono = quasi_buono.substring(quasi_buono.indexOf(" ")+1);
                // When both numbers print with a decimal point, each keeps at most five decimals.
                // Example: 45.4642035 and 9.19 give "45.46420,9.19".
                if(lat.contains(".") && lon.contains(".")){
                    lat = lat.substring(0, Math.min(lat.length(), lat.indexOf(".")+6));
                    lon = lon.substring(0, Math.min(lon.length(), lon.indexOf(".")+6));
                    buono = lat+","+lon;
                    Log.d("PlaceSDKtag", "Inside my lat lon IF and "+buono);
                }
                edit_fields.get(index_coordinate).setText(buono);
                Log.d("PlaceSDKtag", "My lat lon " + buono);
                Log.d("PlaceSDKtag", "My lat str " + lat + " My lon str " + lon);
            }

            if(all_required_chk())btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_green_button));
            else btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_grey_button));
        } else if (requestCode == REQUEST_SPINNER && resultCode == RESULT_OK) {
            // Writes the chosen option text, returned under Spinner_res, into the row that opened
            // SpinnerSelect.
            edit_fields.get(index_spinner).setText(intent.getExtras().getString("Spinner_res"));
        }
    }


    /**
     * Click handler remembering which row and field type it was built for, so a picker can report
     * back to that row.
     */
    private class CustomClickListner implements View.OnClickListener {

        int index;
        String type;
        Activity act;

        /**
         * act is the activity used to build the place picker intent.
         */
        public CustomClickListner(int index, String type, Activity act){
            this.index = index;
            this.type = type;
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            Log.d("COORDINATE_TAG", "This is a click boy, any kind " + v.toString());
            // Each branch stores the row index in the matching index field before opening its
            // picker; types with no branch do nothing.
            if(type.equalsIgnoreCase(TYPE_LOCATION)){
                Log.d("MAPS_TAG", "Type Location...");
                index_location = index;
                showPlacePicker();
            }else if(type.equalsIgnoreCase("options")){
                Log.d("MAPS_TAG", "Type Options...");
                try {
                    index_spinner = index;
                    // Sends the field's options_list to SpinnerSelect; its result arrives in
                    // onActivityResult under REQUEST_SPINNER.
                    Intent intent = new Intent(LeafActivity.this, SpinnerSelect.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("options", ((VisualObj)fields.get(index_spinner)).getOptions_list());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_SPINNER);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else if(type.equalsIgnoreCase(TYPE_TIME)){
                Log.d("MAPS_TAG", "Type time...");
                try {
                    index_time = index;
                    // Opens at the time held in cal, in 24-hour mode, and reports to this
                    // activity's onTimeSet.
                    time_picker = new TimePickerDialog(instance, instance, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
                    time_picker.show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else if(type.equalsIgnoreCase(TYPE_DATE)){
                Log.d("MAPS_TAG", "Type date...");
                try {
                    index_date = index;
                    // Shows the shared date dialog; its own listener writes to index_date.
                    fromDatePickerDialog.show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }


        /**
         * Builds the place picker intent with the same key string for both settings; a failure to
         * build or start is only logged.
         */
        private void showPlacePicker() {
            PingPlacePicker.IntentBuilder builder = new PingPlacePicker.IntentBuilder();
            builder.setAndroidApiKey(getResources().getString(R.string.google_api_key))
                    .setMapsApiKey(getResources().getString(R.string.google_api_key));
            Log.d("MAPS_TAG", "After setting Android Api key");
            try {
                Intent placeIntent = builder.build(act);
                Log.d("MAPS_TAG", "Starting activity)");
                startActivityForResult(placeIntent, REQUEST_PLACE_PICKER);
            }
            catch (Exception ex) {
                Log.d("MAPS_TAG", "Exception ex " + ex.toString());
            }
        }
    }

    /**
     * Writes the picked time into the row chosen by index_time and recolours the call button.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            edit_fields.get(index_time).setText(setFormattedTime(hourOfDay, minute));
        if(all_required_chk())btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_green_button));
        else btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_grey_button));
    }

    /**
     * Pads hours and minutes to two digits. Example: 7 and 3 give "07:03"; 14 and 30 give "14:30".
     */
    private String setFormattedTime(int hour, int minutes){
        String new_hour = ""+hour, new_minutes = ""+minutes;
        if(hour<10) new_hour = "0"+hour;
        if(minutes<10) new_minutes = "0"+minutes;
        return new_hour+":"+new_minutes;
    }

    /**
     * Empty because each date dialog is given its own listener in buildUi.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    }

    /**
     * Shared focus listener for every row; recolours the call button whenever a row gains or loses
     * focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(all_required_chk())btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_green_button));
        else btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_grey_button));
    }

    /**
     * True when no required row is empty; bnl_pin fields are exempt because their PIN is asked for
     * in a dialog. Only as many rows as edit_fields holds are checked, which matters while buildUi
     * is still adding rows.
     */
    private boolean all_required_chk(){
        Log.d("CHK_TAG", "Fields val: " + fields.toString() + " and the edit fields: " + edit_fields.toString());
        int len = edit_fields.size();
        for (int i=0; i < len; i++) {
            if (fields.get(i).isRequired()) {
                Log.d("CHK_TAG", "The taipei: " + fields.get(i).getType());
                // Whitespace counts as filled; only empty text fails.
                if (!fields.get(i).getType().equals(TYPE_BNL_PIN) && edit_fields.get(i).getText().toString().equalsIgnoreCase("")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Set in onCreate, so it refers to the most recently created screen.
     */
    private static LeafActivity instance;

    /**
     * Lets other screens finish the most recent form; with no instance it only logs.
     */
    public static void stopActivity() {
        if (instance != null) {
            MyLog.printLog(instance.getClass().getName(), "Stop previus activity" + instance.getIntent().toString());
            instance.finish();
        } else {
            MyLog.printLog("Leaf Activity", "Instance is null");
        }
    }

    /**
     * Shows the call button when the current time falls within today's hours, and otherwise hides
     * the form and shows a closed message. open and close hold one "HH:MM" or "-1" entry per
     * weekday from Monday; open also needs an eighth entry holding the closed message.
     */
    public void check_is_open() {
        if(open!= null && open.length>0) {
            Calendar currentTime = Calendar.getInstance();
            // DAY_OF_WEEK counts from Sunday = 1, so after subtracting 2, Monday becomes 0 and
            // Saturday becomes 5; Sunday wraps round to 6.
            int dayOfWeek = currentTime.get(Calendar.DAY_OF_WEEK) - 2;
            // Example: Sunday is 1, minus 2 gives -1, plus 7 gives 6.
            if (dayOfWeek < 0) dayOfWeek += 7;
            Log.d("BNL", "day:" + dayOfWeek);
            int act_hour = currentTime.get(Calendar.HOUR_OF_DAY);

            int act_min = currentTime.get(Calendar.MINUTE);
            // At midnight the hour is read again from the formatted time.
            if (act_hour == 0) {
                Date date = currentTime.getTime();
                DateFormat dateFormat = new SimpleDateFormat("HH");
                act_hour = Integer.parseInt(dateFormat.format(date));
            }
            // A "-1" entry gives -1 as both hour and minute.
            int open_today_hour = get_hour_from_array(open[dayOfWeek]);
            int close_today_hour = get_hour_from_array(close[dayOfWeek]);
            int open_today_minutes = get_minutes_from_array(open[dayOfWeek]);
            int close_today_minutes = get_minutes_from_array(close[dayOfWeek]);
            Log.d("BNL", act_hour + ":" + act_min + " " + open_today_hour + ":" + open_today_minutes + " " + close_today_hour + ":" + close_today_minutes);
            // Open when strictly between the opening and closing hours, or in the opening hour at
            // or after its minute, or in the closing hour up to its minute. Example: open "09:00",
            // close "18:30" at 18:45 gives closed; at 18:20 open.
            boolean is_open = (act_hour > open_today_hour && act_hour < close_today_hour);
            // When opening and closing hours are equal, only the opening-minute rule applies.
            if (act_hour == open_today_hour) is_open = (act_min >= open_today_minutes);
            else if (act_hour == close_today_hour) is_open = (act_min <= close_today_minutes);

            if (is_open) {
                btn_call.setVisibility(View.VISIBLE);
                service_not_available.setVisibility(View.INVISIBLE);
            } else {
                //service closed
                bottom_layout.setVisibility(View.INVISIBLE);
                // Besides hiding the call button, this removes every form row, so nothing can be
                // entered while closed.
                btn_call.setVisibility(View.INVISIBLE);
                // open[7] is not a weekday slot; it holds the closed message text.
                service_not_available.setText(open[7]);
                service_not_available.setVisibility(View.VISIBLE);
                fields_list.removeAllViews();
                mandatory_message.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hour part of "HH:MM", or -1 for "-1"; other text without a colon or digits throws
     * NumberFormatException.
     */
    private int get_hour_from_array(String today){
        int ret = 0;
        // Example: "08:30" gives 8.
        if(!today.equalsIgnoreCase("-1"))ret = Integer.parseInt(today.split(":")[0]);
        else ret = Integer.parseInt(today);
        return ret;
    }

    /**
     * Minute part of "HH:MM", or -1 for "-1". Example: "08:30" gives 30.
     */
    private int get_minutes_from_array(String today){
        int ret = 0;
        if(!today.equalsIgnoreCase("-1"))ret = Integer.parseInt(today.split(":")[1]);
        else ret = Integer.parseInt(today);
        return ret;
    }

    /**
     * Only logs the selected position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d("BNL", "selezionato"+position+" "+parent.getItemIdAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Leaving with the back button persists or clears the form the same way as pressing call.
     */
    @Override
    public void onBackPressed() {
        Log.d("INFORMATIVA", "on back");
        save_data();
        super.onBackPressed();
    }

    /**
     * Opens the terms link in IvrWebViewActivity; takes a View as a click handler does.
     */
    public void open_tac(View view){
        Log.d("LINK", "tac-->" + tac_link);
        Bundle bundle = new Bundle();
        bundle.putString("EXTERNAL_LINK", tac_link);
        Intent intent = new Intent(getApplicationContext(), IvrWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the tdp link in IvrWebViewActivity, passed as EXTERNAL_LINK.
     */
    public void open_tdp(View view){
        Log.d("LINK", "tdp:" + tdp_link);
        Bundle bundle = new Bundle();
        bundle.putString("EXTERNAL_LINK", tdp_link);
        Intent intent = new Intent(getApplicationContext(), IvrWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Recolours the call button by the required-field check, the same as the focus listener.
     */
    private void OnFocusChangeListener() {
        if(all_required_chk())btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_green_button));
        else btn_call.setBackground(getResources().getDrawable(R.drawable.restyle_rounded_grey_button));

    }



    /**
     * The up arrow hides the keyboard first, then behaves like back, so the form is saved as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id==android.R.id.home){
            View v = this.getCurrentFocus();
            // Without a focused view there is no window token and no keyboard to hide.
            if (v!=null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * All helpers use the encrypted preferences set up in onCreate, keyed by the caller.
     */
    public boolean readABooleanSharedPreferences(String key, boolean default_value) {
        return preferences.getBoolean(key, default_value);
    }

    /**
     * commit writes synchronously, so values are stored before the call screen or back navigation
     * proceeds.
     */
    public void writeAStringSharedPreferences(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // The commit result is not checked.
        editor.commit();
    }

    public void writeABooleanSharedPreferences(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String readAStringStringSharedPreferences(String key, String default_value) {
        return preferences.getString(key, default_value);
    }

    /**
     * Level stored as a decimal string, defaulting to "1" when absent; read twice per call.
     */
    public int getUserLevel() {
        String level = readAStringStringSharedPreferences(PREF_USER_LEVEL, "1");
        Log.d("TEST", "LIV: " + Integer.parseInt(level));
        // A non-numeric stored value makes parseInt throw NumberFormatException.
        return Integer.parseInt(level);
    }
}
