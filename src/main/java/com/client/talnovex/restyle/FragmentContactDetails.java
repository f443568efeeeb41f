/*
 * Shows a full-screen dialog for one contact, where the user checks the number's country code,
 * writes or picks a first message, and starts an audio call, a message call or a video interpreter
 * call. onCreate reads the contact from the fragment arguments, the logged user from encrypted
 * preferences and the saved messages from the database. onCreateView then builds the country
 * lists, moves the user's country to the top, strips a known international prefix from the number
 * and fills the message list. Every call path except the video one sends the prefix label plus the
 * stripped number, the message and its FirstMessageType to ChooseContactNew. Permission prompts
 * come back through onRequestPermissionsResult, which resumes the same call path.
 */
package com.client.talnovex.restyle;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.client.talnovex.ChooseContactNew;
import com.client.talnovex.R;
import com.client.talnovex.analytics.CallParamsUtil;
import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.analytics.SenderAnalyticManager;
import com.client.talnovex.restyle.adapters.CountryListArrayAdapter;
import com.client.talnovex.restyle.db.Country;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.CompanyStatusSingleton;
import com.client.talnovex.util.ListModelli;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.client.talnovex.util.Utilities;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.vdurmont.emoji.EmojiParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own click listener, so onClick switches on the view id of every widget
 * registered with this, and each case keeps its own rules for permissions, dialogs and list state.
 */
public class FragmentContactDetails extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    public static String RESULT_CONTRYCODE = "countrycode";


    /**
     * countryList, countrynamesAndPrefix, countryOnlyCodes, countryNameNation and imgsDrawables
     * are parallel: one index names the same country in each. populateCountryList fills them in
     * resource order, and putOnTopCountryList swaps the same two indices in all five, so onClick
     * and prefixDetector can read several of them at one position.
     */
    private List<Country> countryList;
    public ArrayList<String> countrynamesAndPrefix;
    public String[] countryOnlyCodes;
    public String[] countryNameNation;
    private ArrayList<Drawable> imgsDrawables;
    /**
     * Receives the contact photo loaded from the "photo" argument, when that argument holds a URI.
     */
    SimpleDraweeView contactImage;
    ListView defaultMessages;
    /**
     * Input for the first message; its text decides the star buttons and message_type, and every
     * call path reads it.
     */
    EditText firstMessage;
    /**
     * Returns the current category of the first message as a FirstMessageType string, the same
     * value the call intents send under "m_type".
     */
    public String getMessage_type()
    {
        return message_type;
    }
    /**
     * Starts as "empty"; the text watcher, list clicks and addFavoriteMessage later set it to
     * custom, favorite or standard.
     */
    String message_type = FirstMessageType.empty.toString();
    public void setCountryList(List<Country> countryList) {
        this.countryList = countryList;
    }

    /**
     * Parses the logged user JSON from encrypted preferences with Gson, keeps the result in user
     * and its cookie in thecookie, and returns the user's country code. onCreate calls it before
     * the view exists, which is why user is ready when onCreateView builds nameUser.
     */
    public String getCountryUser()
    {
        Gson gson = new Gson();

        String getuserjson = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF,"");
        LoggedUserData me = gson.fromJson(getuserjson, LoggedUserData.class);


        user=me;
        String country = me.getCountry();
        thecookie=me.getCookie();
        // A missing, empty or "_" country is treated as "IT", so every later lookup keyed by
        // userCountry gets a non-empty value.
        if (country==null || country.equalsIgnoreCase("") || country.equalsIgnoreCase("_"))
            country="IT";

        return country;
    }

    /**
     * Keys for the intent extras sent to ChooseContactNew; toString gives back the constant's own
     * name, so each key matches its constant.
     */
    public enum callParams {EXTRA_CALL_NUMBER, EXTRA_CALL_NAME, EXTRA_CALL_PHOTO, EXTRA_CALL_VOICE,EXTRA_CALL_FIRST_MESSAGE, EXTRA_ON_BACK;

        @Override
        public String toString() {
            switch(this) {
                case EXTRA_CALL_NUMBER: return "EXTRA_CALL_NUMBER";
                case EXTRA_CALL_NAME: return "EXTRA_CALL_NAME";
                case EXTRA_CALL_PHOTO: return "EXTRA_CALL_PHOTO";
                case EXTRA_CALL_VOICE: return "EXTRA_CALL_VOICE";
                case EXTRA_ON_BACK: return "EXTRA_ON_BACK";
                case EXTRA_CALL_FIRST_MESSAGE: return "EXTRA_CALL_FIRST_MESSAGE";
                // Every constant has its own case, so this branch only guards against a constant
                // added without one.
                default: throw new IllegalArgumentException();
            }
        }
    };

    /**
     * After prefixDetector, number holds the digits without the country code; the code itself is
     * kept in the prefix TextView, and the call paths join the two.
     */
    String number = "", name = "";
    String photo = "nulll";
    TextView nameTextView, prefix;
    TextView numberTextView;

    /**
     * Full name of the logged user, passed to ListModelli.getArray wherever the template messages
     * are rebuilt.
     */
    String nameUser = "";
    private String[] array;

    /**
     * Counts prefixDetector's self-calls. Nothing in this class resets it, so each fragment
     * instance retries the detection with the user's country code at most once.
     */
    int recurs = 0;

    /**
     * Request code for startCall's startActivityForResult; onActivityResult only logs it.
     */
    private static final int START_CALL_CODE = 1001;


    /**
     * Saved database messages first, then the template messages, in that order; updateAdapter and
     * updateAdapterInCall replace the whole list rather than editing it.
     */
    protected ArrayList<String> favoriteMessages;
    /**
     * Static, so it is shared by all instances; each onCreate replaces it with a helper for the
     * current activity.
     */
    protected static DatabaseHelper db;

    ArrayAdapter<String> adapterMessages;
    Cursor messageCursor;
    ImageButton star, starBorder;

    /**
     * True while the user has asked for the typed message to be kept; the watcher shows the filled
     * star for non-empty text while it is set.
     */
    boolean isFavoriteSelected = false;

    public void setCountryOnlyCodes(String[] countryOnlyCodes) {
        this.countryOnlyCodes = countryOnlyCodes;
    }

    public void setCountryNameNation(String[] countryNameNation) {
        this.countryNameNation = countryNameNation;
    }

    public void setImgsDrawables(ArrayList<Drawable> imgsDrawables) {
        this.imgsDrawables = imgsDrawables;
    }

    public void setCountrynamesAndPrefix(ArrayList<String> countrynamesAndPrefix) {
        this.countrynamesAndPrefix = countrynamesAndPrefix;
    }

    /**
     * Set when a list row is clicked; from then on the text watcher leaves message_type alone, so
     * the type set by the click stays in place.
     */
    private boolean recent_onclick;

    /**
     * Labels sent as the analytics event value by addFavoriteMessage and makeAudioCall.
     */
    public static final String EMPTY_TYPE = "Empty";
    public static final String NEW_TYPE = "New";
    public static final String FAVORITE_TYPE = "Favorite";
    public static final String DEFAULT_TYPE = "Default";

    /**
     * Preference key read by isNormalUser; a missing value counts as level "1".
     */
    public static final String PREF_USER_LEVEL = "s_user_level";

    ImageView arrowUp, arrowDown;

    Spinner spinnerCountry;
    LinearLayout layoutSpinner, orSelect;
    /**
     * Index into the parallel country lists. It comes from the "spinner" argument, and
     * setSpinnerPosition may change it during prefix detection.
     */
    int spinnerPosition = 0;
    private ImageView flag;
    TextView selectedCountry;

    /**
     * Must run before onCreateView: it fills userCountry, user, the contact fields and the
     * database helper that the view setup reads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        start = System.currentTimeMillis();

        // userCountry decides which country putOnTopCountryList moves to index 0 and which code
        // prefixDetector tries when a number has no prefix.
        userCountry = getCountryUser();

        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
        // The fragment needs arguments carrying "name", "number", "photo" and "spinner";
        // getArguments is dereferenced without a null check.
        name = getArguments().getString("name");
        number = getArguments().getString("number");
        Log.d("Flag_TAG","String "+number);

        photo = getArguments().getString("photo");
        // A missing "spinner" key yields 0, which leads prefixDetector to retry unprefixed numbers
        // with the user's country code instead of keeping a chosen country.
        spinnerPosition = getArguments().getInt("spinner");



        db = new DatabaseHelper(getActivity());


        favoriteMessages = new ArrayList<>();

        // Column 1 of each row is taken as the message text; the loop starts at the first row and
        // stops past the last, so an empty table leaves the list empty.
        messageCursor = db.getAllMessages();
        messageCursor.moveToFirst();
        while (!messageCursor.isAfterLast()) {
            favoriteMessages.add(messageCursor.getString(1));
            messageCursor.moveToNext();
        }
        new CountryListArrayAdapter(getActivity(), countryList);

        // Sends a "call_page" analytics event tagged with the current contact source.
        SenderAnalyticManager sender = new SenderAnalyticManager(getContext());
        sender.addParams("contact_source", CallParamsUtil.callSource);
        sender.performSend("call_page");

        // Asks the host window to start with the soft keyboard hidden, so the number row stays
        // visible when the dialog opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Stretches the dialog window to the full screen on each start.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onPause() {
        // Keeps the typed text so onResume can put it back after updateAdapter clears the field.
        message = firstMessage.getText().toString();
        super.onPause();
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing the dialog still saves the typed text when the filled star is showing; no
        // analytics event is sent on this path.
        addFavoriteMessageOnCancel(firstMessage.getText().toString());
        super.onCancel(dialog);
    }

    /**
     * Builds the view and wires it in a fixed order: widgets, country lists, spinner, prefix
     * detection, language, message list, then the keyboard and list listeners. prefixDetector
     * needs the spinner adapter, flag and selectedCountry to exist, so it runs only after they are
     * set up.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.restyle_fragment_contact_details, container, false);
        // A transparent window background lets the layout's own shapes show instead of the dialog
        // frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Log.d("PHOTO", "on Create view");

        prefix = (TextView) rootView.findViewById(R.id.prefix);

        numberTextView = (TextView) rootView.findViewById(R.id.number);

        nameTextView = (TextView) rootView.findViewById(R.id.name);

        star = (ImageButton) rootView.findViewById(R.id.star);
        star.setOnClickListener(this);
        starBorder = (ImageButton) rootView.findViewById(R.id.star_border);
        starBorder.setOnClickListener(this);

        arrowUp = (ImageView) rootView.findViewById(R.id.arrow_up);
        arrowDown = (ImageView) rootView.findViewById(R.id.arrow_down);

        languageButton = (ImageButton) rootView.findViewById(R.id.buttonLanguage);

        LinearLayout keyboard = rootView.findViewById(R.id.keyboard);
        keyboard.setOnClickListener(this);

        videocallButton = (ImageButton) rootView.findViewById(R.id.buttonCallCh);
        videocallButton.setOnClickListener(this);
        View separatorView = rootView.findViewById(R.id.separatorCh);

        textLanguage = (TextView) rootView.findViewById(R.id.textLanguage);
        // Style 3 is Typeface.BOLD_ITALIC, applied to the current language label.
        textLanguage.setTypeface(null, 3);
        languageButton.setOnClickListener(this);
        textLanguage.setOnClickListener(this);
        textLanguage.setText(CommonUtilities.getLanguage(CommonUtilities.language));

        nameTextView.setText(name);
        nameTextView.setOnClickListener(this);



        contactImage = (SimpleDraweeView) rootView.findViewById(R.id.pic);

        // The video call button depends on the company's interpreter link
        String link = CompanyStatusSingleton.getInstance().getInterpreter_link();

        // A null link hides the button and its separator; "null" or an empty string leaves both as
        // the layout declares them; any other value shows and enables them.
        if(link!=null) {

            if (link.equalsIgnoreCase("null") || link.equalsIgnoreCase(""))
            {

            } else {
                videocallButton.setVisibility(View.VISIBLE);
                separatorView.setVisibility(View.VISIBLE);
                videocallButton.setEnabled(true);
            }
        }else{
            videocallButton.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }

        Log.d("PHOTO", "on Create " + photo);
        // Both a null photo and the text "null" skip loading, leaving the default image in place.
        if (photo!= null && !photo.equalsIgnoreCase("null")) {

            try {
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                        .setProgressBarImage(new ProgressBarDrawable())
                        .build();
                contactImage.setHierarchy(hierarchy);
                // Loads the full bitmap from the photo URI through MediaStore, then replaces it
                // with a RoundImage drawable; a missing or unreadable file only prints the stack
                // trace.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(photo));
                contactImage.setImageBitmap(bitmap);
                RoundImage roundedImage = new RoundImage(bitmap);
                contactImage.setImageDrawable(roundedImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        addContactImage = (ImageView) rootView.findViewById(R.id.pic_add);
        addContactImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        firstMessage = (EditText) rootView.findViewById(R.id.edit_first_message);
        firstMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        firstMessage.setOnClickListener(this);

        // Updates the star buttons and message_type on each edit. For example, after the outlined
        // star is tapped, typing "Hi" shows the filled star with type favorite; clearing the field
        // hides both stars with type empty; typing text equal to a saved message hides both stars
        // with type favorite.
        firstMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Set when the current text equals any entry of favoriteMessages, which includes
                // the templates.
                boolean isOnList = false;

                // For non-empty text the stars follow isFavoriteSelected: filled star and favorite
                // when set, outlined star and custom otherwise.
                if (firstMessage.getText().toString().length() > 0) {
                    if (isFavoriteSelected) {
                        if (recent_onclick == false) {
                            message_type = FirstMessageType.favorite.toString();
                            Log.d("analytics_tag_call", "Ontextchanged this is favorite ");
                        }
                        starBorder.setVisibility(View.GONE);
                        star.setVisibility(View.VISIBLE);
                    } else {
                        if (recent_onclick == false) {
                            message_type = FirstMessageType.custom.toString();
                            Log.d("analytics_tag_call", "Ontextchanged this is custom ");
                        }
                        starBorder.setVisibility(View.VISIBLE);
                        star.setVisibility(View.GONE);
                    }
                }
                // A match anywhere in the list overrides the custom type chosen above with
                // favorite.
                for (int i = 0; i < favoriteMessages.size(); i++) {

                    if (favoriteMessages.get(i).equals(firstMessage.getText().toString())) {
                        isOnList = true;
                        if (recent_onclick == false) {
                            Log.d("analytics_tag_call", "Ontextchanged this is favorite ");
                            message_type = FirstMessageType.favorite.toString();
                        }
                    }
                }
                if(firstMessage.getText().toString().length()==0) {
                    starBorder.setVisibility(View.GONE);
                    star.setVisibility(View.GONE);
                    if (recent_onclick == false) {
                        Log.d("analytics_tag_call", "Ontextchanged this is empty ");
                        message_type = FirstMessageType.empty.toString();
                    }
                } else
                    {
                        // Text already in the list cannot be starred again, so both star buttons
                        // are hidden.
                        if(isOnList==true)
                        {
                            starBorder.setVisibility(View.GONE);
                            star.setVisibility(View.GONE);
                        }
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Loaded here for the keyboard listener's fade-out; showMessages and hideMessages load
        // fresh copies each time they run.
        animFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

        // Overlay shown while the list is collapsed; tapping it reopens the list through onClick.
        hideView = rootView.findViewById(R.id.hideViewAnimation);
        hideView.setOnClickListener(this);

        orSelect = (LinearLayout) rootView.findViewById(R.id.or_select_layout);
        orSelect.setOnClickListener(this);

        // populateCountryList must come first, because configureCountryNamePrefix reorders the
        // collections it builds, and the spinner adapter below must be created after that reorder
        // to show the user's country first.
        populateCountryList();
        configureCountryNamePrefix(countryList, imgsDrawables, countrynamesAndPrefix, countryNameNation, countryOnlyCodes);

        spinnerCountry = (Spinner) rootView.findViewById(R.id.selectCountry);
        spinnerCountry.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(),
                android.R.layout.simple_spinner_dropdown_item, countrynamesAndPrefix));

        flag = (ImageView) rootView.findViewById(R.id.flag);
        flag.setOnClickListener(this);
        selectedCountry = (TextView) rootView.findViewById(R.id.selectedCountry);
        selectedCountry.setOnClickListener(this);

        Log.d("Country_code_tag","In the final step these are the countries: " + countryList.toString());
        // Backs the country picker dialog; it uses the reordered countryList, so its rows line up
        // with the other parallel lists.
        adapterPrefix = new CountryListArrayAdapter(getActivity(), countryList);

        // Strips a recognised international prefix and updates the flag, country label and prefix
        // label, possibly changing spinnerPosition. For example "+393331234567" shows
        // "3331234567".
        number = prefixDetector(number);
        numberTextView.setText(number);

        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getSelectedItemPosition();
                getResources().getStringArray(R.array.country_cod);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Log.d("SpinnerTagNow","Spinner pos "+Integer.toString(spinnerPosition));
        // Runs after prefixDetector, so the spinner shows the country it detected rather than only
        // the one from the arguments.
        spinnerCountry.setSelection(spinnerPosition);

        // Without a chosen language, fall back to the device locale
        if ("".equals(CommonUtilities.language)) {
            // The first five characters of the locale are tried as a full tag, then the bare
            // language through BASE_LANGUAGE, then "en_US". For example a "pt_BR" locale uses
            // "pt_BR" if supported, otherwise the BASE_LANGUAGE value for "pt".
            if (Locale.getDefault().toString().length() >= 5
                    && CommonUtilities.supported_language_contains(Locale.getDefault().toString().subSequence(0, 5).toString())) {
                CommonUtilities.language = Locale.getDefault().toString().subSequence(0, 5).toString();
            } else if (CommonUtilities.BASE_LANGUAGE.containsKey(Locale.getDefault().getLanguage())) {
                CommonUtilities.language = CommonUtilities.BASE_LANGUAGE.get(Locale.getDefault().getLanguage());
            } else {
                CommonUtilities.language = "en_US";
            }
        }
        CommonUtilities.getPositionSelected(CommonUtilities.language);

        defaultMessages = (ListView) rootView.findViewById(R.id.messages_list);


        Gson gson = new Gson();

        // Requires user, which getCountryUser set in onCreate.
        nameUser = user.getName() + " " + user.getSurname();
        array = ListModelli.getArray(nameUser);

        // Templates go after the saved messages; updateAdapter below rebuilds the list in the same
        // order.
        favoriteMessages.addAll(new ArrayList<String>(Arrays.asList(array)));

        adapterMessages = new ArrayAdapter<String>(getActivity(), R.layout.restyle_item_list_default_messages, favoriteMessages);

        ImageButton callButton = (ImageButton) rootView.findViewById(R.id.buttonCall);
        callButton.setOnClickListener(this);

        ImageButton callButtonMessage = (ImageButton) rootView.findViewById(R.id.buttonCallMessages);
        // TV mode removes the message-call button, while makeAudioCall keeps a separate TV path.
        if(Utilities.TV_MODE)
        {
            callButtonMessage.setVisibility(View.GONE);
        }
        callButtonMessage.setOnClickListener(this);

        // Looked up in the host activity's layout, not in this dialog's view.
        button = (ImageButton) getActivity().findViewById(R.id.buttonToCall);
        ll = (LinearLayout) rootView.findViewById(R.id.list_layout);
        ll1 = (LinearLayout) rootView.findViewById(R.id.callNumber);
        layoutSpinner = (LinearLayout) rootView.findViewById(R.id.conteinerSpinner);

        ImageButton callChButton = (ImageButton) rootView.findViewById(R.id.buttonCallCh);
        callChButton.setOnClickListener(this);

        Log.d("Swisscom_debug","country: "+userCountry);

        // Runs on every layout pass. It hides the country and number rows while the soft keyboard
        // is open and restores them once after it closes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // A large height difference means the soft keyboard is shown
                if (rootView.getRootView().getHeight() - rootView.getHeight() > 300) {

                    // Records that the keyboard was open, so the restore branch below runs only on
                    // the first layout after it closes.
                    isWatchingKeyboard = true;

                    layoutSpinner.setVisibility(View.GONE);
                        layoutSpinner.setAnimation(animFadeOut);
                        prefix.setVisibility(View.GONE);
                        numberTextView.setVisibility(View.GONE);

                } else {
                    if (isWatchingKeyboard) {
                        isWatchingKeyboard=false;
                        // UpdateNumberUI may wait briefly in the background, then shows the number
                        // rows again on the main thread; the arguments passed to execute are
                        // ignored.
                        new UpdateNumberUI().execute(this, "", "");
                    }
                }
            }

        });

        defaultMessages.setAdapter(adapterMessages);

        defaultMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Set before setText, so the watcher that setText fires keeps the favorite
                    // type set here.
                    recent_onclick = true;

                    message_type = FirstMessageType.favorite.toString();
                    Log.d("analytics_tag_call", "Onclick this is favoriteee");

                    firstMessage.setText(adapterMessages.getItem(position));

                    Log.d("Message_errors", "Get item i = " + adapterMessages.getItem(position));
                    Log.d("Message_errors", "Length of item i = " + adapterMessages.getItem(position).length());

                    // Moves the cursor to the end of the inserted text.
                    firstMessage.setSelection(adapterMessages.getItem(position).length());

                    star.setVisibility(View.GONE);
                    starBorder.setVisibility(View.GONE);
                    // Clears the keep flag because the chosen text is already in the list.
                    isFavoriteSelected = false;

                    // A row equal to one of the templates is reported as standard instead of
                    // favorite.
                    for (int i = 0; i < array.length; ++i) {

                        if (array[i].equals(firstMessage.getText().toString()) == true) {
                            message_type = FirstMessageType.standard.toString();
                            Log.d("analytics_tag_call", "Onclick this is standard in number " + Integer.toString(i));
                        }
                    }
            }
        });
        defaultMessages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Builds a confirmation dialog for deleting the pressed message.
                final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();

                View dialogView = inflater.inflate(R.layout.restyle_dialog_delete_message_confirm, null);

                TextView messageToDelete = (TextView) dialogView.findViewById(R.id.favoriteMessageDelete);
                messageToDelete.setText(adapterMessages.getItem(position));

                deleteDialog.setView(dialogView);

                deleteDialog.setIcon(R.drawable.ic_mode_edit_white_24dp);
                deleteDialog.setTitle(getResources().getString(R.string.favorite_message_confirm_delete));
                deleteDialog.setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by text; a non-zero result reloads the list, which also
                                // clears the input, and shows a toast.
                                if (db.deleteMessage(adapterMessages.getItem((int) position)) != 0) {
                                    updateAdapter();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.favorite_message_deleted),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                deleteDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // Only messages stored in the database can be deleted
                if (db.updateMessage(position, adapterMessages.getItem(position), adapterMessages.getItem(position))!=0)
                    deleteDialog.show();
                // Returning true consumes the long press, so the row's click handler does not also
                // fire.
                return true;
            }
        });
        // Rebuilds the list from the database plus templates and clears the input, so the field
        // starts empty.
        updateAdapter();

        new UpdateUI();
        // Opens the message list when the dialog first appears.
        showMessages();


        return rootView;
    }

    /**
     * Fades the country spinner, "or select" row, prefix and number back in after the keyboard
     * listener hid them.
     */
    public void showNumber(){
        layoutSpinner.setAnimation(animFadeIn);
        prefix.setAnimation(animFadeIn);
        numberTextView.setAnimation(animFadeIn);
        layoutSpinner.setVisibility(View.VISIBLE);
        orSelect.setVisibility(View.VISIBLE);

        prefix.setVisibility(View.VISIBLE);
        numberTextView.setVisibility(View.VISIBLE);
    }

    /**
     * When isHide is true, waits 200 ms in the background and flips isHide before onPostExecute
     * calls showNumber on the main thread; otherwise showNumber follows right away.
     */
    public class UpdateNumberUI extends AsyncTask<Object, Void, String> {

        @Override
        protected String doInBackground(Object... params) {

            if(isHide == true) {
                try {
                    Thread.sleep(200);
                    isHide = !isHide;
                } catch (Exception ex) {
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            showNumber();

        }
    }


    /**
     * Same pattern as UpdateNumberUI with a 1000 ms wait, ending in hideMessages.
     */
    public class UpdateUI extends AsyncTask<Object, Void, String> {

        @Override
        protected String doInBackground(Object... params) {

            if(isHide == true) {
                try {
                    Thread.sleep(1000);
                    isHide = !isHide;
                } catch (Exception ex) {
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            hideMessages();

        }
    }

    /**
     * Acts as a keypad step: an empty newNumber removes the last digit, any other value is
     * appended. For example "123" with "" gives "12" and with "4" gives "1234"; an empty number
     * with "" stays empty, and a null number returns "". newNumber must not be null, since equals
     * is called on it.
     */
    public String updateNumber(String newNumber){

        if((number != null) && (!number.equals("")) && (newNumber.equals(""))){

            number = number.substring(0,number.length() - 1);
        }
        else if(number != null){

            number = number + newNumber;
        }
        else {
            return "";
        }

        return number;
    }

    /**
     * Each finished rotation in showMessages or hideMessages flips it. Starting from false, the
     * showMessages call at the end of onCreateView leaves it true while the list is open, and the
     * or_select_layout case reads it to choose between hiding and showing.
     */
    boolean isHide = false;

    /**
     * Empties the stored number and returns the empty value.
     */
    public String cleanString(){

        number = "";

        return number;
    }

    /**
     * Rebuilds the parallel country collections from three resource arrays, which must share the
     * same order; the flag TypedArray stays in imgs for later lookups.
     */
    private void populateCountryList() {
        Log.d("Country_code_tag","I'm populating.");

        countryList = new ArrayList<Country>();

        countrynamesAndPrefix = new ArrayList<>();

        countryOnlyCodes = getResources().getStringArray(R.array.country_cod);

        imgs = getResources().obtainTypedArray(R.array.country_flags);
        imgsDrawables = new ArrayList<>();

        countryNameNation = getResources().getStringArray(R.array.country_arrays);
        // Iterates over the country code array, so the flag and name arrays must hold at least as
        // many entries.
        for (int x = 0; x < countryOnlyCodes.length; x++) {
            imgsDrawables.add(imgs.getDrawable(x));
            // Row text is the name followed by the code in parentheses, for example "Italy (+39)";
            // setSpinnerPosition later finds rows by searching this text for a code.
            countrynamesAndPrefix.add(countryNameNation[x] + " (" + countryOnlyCodes[x] + ")");

            countryList.add(
                    new Country(countrynamesAndPrefix.get(x)
                            , countryOnlyCodes[x], imgs.getDrawable(x)));
        }

    }

    /**
     * Starts the video interpreter activity and passes the number field as it stands under
     * "CALLING_NUMBER".
     */
    private void startVeasyt() {
        Intent callIntent = new Intent(getActivity(), SwisscomChoice.class);
        Log.d("COMPANY_TAG_2","the phone number "+number);
        callIntent.putExtra("CALLING_NUMBER",number);
        startActivity(callIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCall:
                // Without microphone permission the bottom sheet is created with PERMISSIONS and
                // request code PERMISSION_AUDIO; onRequestPermissionsResult calls makeAudioCall
                // once that code comes back granted.
                if (ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[0])!= PackageManager.PERMISSION_GRANTED) {
                    new BottomSheetDialogCreator(FragmentContactDetails.this, getActivity(), getContext(), R.drawable.baseline_mic_white_48dp,
                            R.string.explanation_title_audio_permission, R.string.explanation_message_audio_permission, PERMISSIONS, PERMISSION_AUDIO);
                }else{
                    Log.d("PERU_FLAG", "BUTTON CALL press");
                    makeAudioCall();
                }
                break;
            case R.id.keyboard:
                // Tapping the keyboard area or the name only re-enables the video button.
                if (videocallButton != null) videocallButton.setEnabled(true);
                break;
            case R.id.name:
                if (videocallButton != null) videocallButton.setEnabled(true);
                break;
            case R.id.edit_first_message:
                // Tapping the message field collapses the list if it is open, then sets isHide to
                // false directly.
                if (isHide) {
                    hideMessages();
                }

                isHide = false;
                break;
            case R.id.or_select_layout:
                // Hides the soft keyboard first, so the list can slide open over the full height.
                if(firstMessage!=null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(firstMessage.getWindowToken(), 0);
                }
                if (isHide) {
                    hideMessages();
                }
                else {
                    showMessages();
                }

                break;
            case R.id.buttonCallCh:

                // The video path needs both camera and microphone. If either is missing, both are
                // requested with PERMISSION_CAMERA_AND_MIC_COD, and onRequestPermissionsResult
                // continues to startVeasyt only when every result is granted.
                if ((ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS_CAMERA_AND_MIC[0]) != PackageManager.PERMISSION_GRANTED)
                        ||(ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS_CAMERA_AND_MIC[1]) != PackageManager.PERMISSION_GRANTED)) {
                    new BottomSheetDialogCreator(FragmentContactDetails.this, getActivity(), getContext(), R.drawable.baseline_mic_white_48dp,
                            R.string.explanation_title_audio_and_camera_permission, R.string.explanation_message_audio_and_camera_permission, PERMISSIONS_CAMERA_AND_MIC, PERMISSION_CAMERA_AND_MIC_COD);
                }else{
                    Log.d("PERU_FLAG", "BUTTON CALL press");
                    startVeasyt();
                }
                break;
            // The filled star unmarks the message: addFavoriteMessage checks this star's
            // visibility before saving, so a hidden filled star means nothing is stored.
            case R.id.star:
                Toast.makeText(getActivity(), getResources().getString(R.string.favorite_message_deleted), Toast.LENGTH_LONG).show();
                starBorder.setVisibility(View.VISIBLE);
                star.setVisibility(View.GONE);

                isFavoriteSelected=false;

                break;
            // The outlined star marks the typed text to be saved when a call starts or the dialog
            // is cancelled.
            case R.id.star_border:
                Toast.makeText(getActivity(), getResources().getString(R.string.favorite_star_bubble), Toast.LENGTH_LONG).show();
                starBorder.setVisibility(View.GONE);
                star.setVisibility(View.VISIBLE);

                isFavoriteSelected=true;

                break;
            case R.id.flag:
            case R.id.selectedCountry:
                AlertDialog.Builder builderL = new AlertDialog.Builder(getActivity());
                builderL.setIcon(R.drawable.ic_language_white_24dp);
                builderL.setTitle(getResources().getString(R.string.start_call_choose_countrycode));
                int indexL = CommonUtilities.getPositionSelected(CommonUtilities.language);

                Log.d("Country_code_tag","The actual country brou " + countryList.toString());

                // Pre-checks the row at the position CommonUtilities returns for the current
                // language. On a choice it copies flag, label and code from the same index of the
                // parallel lists; spinnerPosition is not changed.
                builderL.setSingleChoiceItems(adapterPrefix, indexL,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                flag.setImageDrawable(imgsDrawables.get(item));
                                selectedCountry.setText(countrynamesAndPrefix.get(item));
                                prefix.setText(countryOnlyCodes[item]);

                                Log.d("SpinnerTagNow","What's happening here? : "+Integer.toString(item));
                                dialog.dismiss();
                            }
                        });
                builderL.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builderL.show();
                break;
            case R.id.hideViewAnimation:
                showMessages();
                break;
            case R.id.buttonLanguage:
            case R.id.textLanguage:
                // The position of the chosen row goes straight to CommonUtilities.setLanguage, so
                // the order of these eight entries is the order of positions it receives.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(R.drawable.ic_language_white_24dp);
                builder.setTitle(getResources().getString(R.string.language_choose));
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add(getResources().getString(R.string.language_it));
                arrayAdapter.add(getResources().getString(R.string.language_en));
                arrayAdapter.add(getResources().getString(R.string.language_fr));
                arrayAdapter.add(getResources().getString(R.string.language_es));
                arrayAdapter.add(getResources().getString(R.string.language_de));
                arrayAdapter.add(getResources().getString(R.string.language_pt));
                arrayAdapter.add(getResources().getString(R.string.language_zh));
                arrayAdapter.add(getResources().getString(R.string.language_yu));

                int index = CommonUtilities.getPositionSelected(CommonUtilities.language);
                builder.setSingleChoiceItems(arrayAdapter, index,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                CommonUtilities.setLanguage(item);
                                // Calls onResume directly to refresh the language label and
                                // rebuild the list; that puts back the text saved at the last
                                // pause, so the field is cleared again right after.
                                onResume();
                                if(firstMessage!=null) {
                                    firstMessage.setText("");
                                }
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.buttonCallMessages:

                // Newlines are removed before the empty check, so a message of only line breaks
                // counts as empty.
                String message = firstMessage.getText().toString().replace("\n", "");
                if (!message.equals("")) {
                    // No emoji in the first message
                    Log.d("EMOJI_TAG", "Original 1st text " + message);
                    message = EmojiParser.removeAllEmojis(message);
                    Log.d("EMOJI_TAG", "The brandly 1st new text " + message);

                    // May save the message, send analytics and change message_type, so it runs
                    // before message_type is put into the intent.
                    addFavoriteMessage(message);

                    Intent callIntent = new Intent(getActivity(), ChooseContactNew.class);
                    callIntent.putExtra(callParams.EXTRA_CALL_FIRST_MESSAGE.toString(), message);
                    callIntent.putExtra("m_type",message_type);
                    // The dialled number is the prefix label plus the stripped number; for example
                    // "+39" and "3331234567" give "+393331234567".
                    String insert_contact_number = prefix.getText().toString() + number;
                    callIntent.putExtra(callParams.EXTRA_CALL_NUMBER.toString(), insert_contact_number);
                    callIntent.putExtra(callParams.EXTRA_CALL_NAME.toString(), name);
                    callIntent.putExtra(callParams.EXTRA_CALL_PHOTO.toString(), photo);

                    // Marks this as a non-voice call with no back flag, and starts it without
                    // waiting for a result, unlike startCall.
                    callIntent.putExtra(callParams.EXTRA_CALL_VOICE.toString(), false);
                    callIntent.putExtra(callParams.EXTRA_ON_BACK.toString(), false);
                    Log.d("message_type_tag", "type in fragment contact details "+ message_type );
                    startActivity(callIntent);
                }
                else {
                    // EmptyField
                    AlertDialog builderEmpty = new AlertDialog.Builder(getActivity()).create();
                    builderEmpty.setTitle(getResources().getString(R.string.attention));
                    builderEmpty.setMessage(getResources().getString(R.string.start_call_avoid_message));

                    builderEmpty.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builderEmpty.show();
                }
                break;
            case R.id.buttonDelete:

                // Removes the last digit through updateNumber and shows the shorter number.
                String delString = updateNumber("");

                numberTextView.setText(delString);
                break;
        }
    }

    /**
     * Empties the stored number and returns false, so the long press is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        String number_string = cleanString();

        return false;
    }

    /**
     * Replaces favoriteMessages and the adapter with a fresh database read followed by the
     * templates, then clears the input; onResume depends on restoring the saved text after this
     * call.
     */
    public void updateAdapter() {
        String[] array = ListModelli.getArray(nameUser);

        messageCursor = db.getAllMessages();
        messageCursor.moveToFirst();
        favoriteMessages = new ArrayList<>();

        while (!messageCursor.isAfterLast()) {
            favoriteMessages.add(messageCursor.getString(1));
            messageCursor.moveToNext();
        }

        favoriteMessages.addAll(new ArrayList<String>(Arrays.asList(array)));

        adapterMessages = new ArrayAdapter<String>(getActivity(), R.layout.restyle_item_list_default_messages, favoriteMessages);
        defaultMessages.setAdapter(adapterMessages);

        firstMessage.setText("");
    }

    /**
     * Same rebuild as updateAdapter but keeps the input text, so a message saved just before a
     * call is not erased from the field.
     */
    public void updateAdapterInCall() {

        String[] array = ListModelli.getArray(nameUser);

        messageCursor = db.getAllMessages();
        messageCursor.moveToFirst();
        favoriteMessages = new ArrayList<>();

        while (!messageCursor.isAfterLast()) {
            favoriteMessages.add(messageCursor.getString(1));
            messageCursor.moveToNext();
        }

        favoriteMessages.addAll(new ArrayList<String>(Arrays.asList(array)));

        adapterMessages = new ArrayAdapter<String>(getActivity(), R.layout.restyle_item_list_default_messages, favoriteMessages);
        defaultMessages.setAdapter(adapterMessages);

    }

    // Strips a known international prefix from the number and selects the matching country
    public String prefixDetector(CharSequence hint) {
        // cleanNumber starts as the input unchanged, so any path that does not reassign it returns
        // the number as given.
        String cleanNumber = "" + hint;
        String hintString = hint.toString();

        Log.d("DETECTOR_PERU", "Prefix detector called? N@2 : " + cleanNumber);

        // Outside the "+1" area a leading 011 is part of a domestic number, read like any number
        // without a prefix (see the retry below).
        if (!countryOnlyCodes[spinnerPosition].startsWith("+1") && hintString.startsWith("011") && recurs == 0) {
            // Incremented before the self-call, so the inner call cannot take this branch or the
            // final retry again.
            recurs++;
            return prefixDetector(CommonUtilities.PREFIX_COUNTRY_CODE.get(userCountry) + hint);
        }
        // Each country accepts three spellings of its code: "011" plus the code (from the "+1"
        // area), "+" plus the code, or "00" plus the code. For example, "00393331234567",
        // "+393331234567" and "011393331234567" all return "3331234567" and select the +39 entry.
        if (hintString.startsWith("01139") || hintString.startsWith("+39") || hintString.startsWith("0039")) {
            // setSpinnerPosition finds the row containing the code, and the label and prefix are
            // then read at that index, so they follow the reordered lists rather than a fixed
            // index.
            cleanNumber = hintString.replaceAll("^01139|^0039|\\+39", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.it));
            setSpinnerPosition("+39");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("01144") || hintString.startsWith("+44") || hintString.startsWith("0044")) {
            cleanNumber = hintString.replaceAll("^01144|^0044|\\+44", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.gb));
            setSpinnerPosition("+44");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("011353") || hintString.startsWith("+353") || hintString.startsWith("00353")) {
            cleanNumber = hintString.replaceAll("^011353|^00353|\\+353", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.ie));
            setSpinnerPosition("+353");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("01133") || hintString.startsWith("+33") || hintString.startsWith("0033")) {
            cleanNumber = hintString.replaceAll("^01133|^0033|\\+33", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.fr));
            setSpinnerPosition("+33");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("01161") || hintString.startsWith("+61") || hintString.startsWith("0061")) {
            cleanNumber = hintString.replaceAll("^01161|^0061|\\+61", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.au));
            setSpinnerPosition("+61");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("01164") || hintString.startsWith("+64") || hintString.startsWith("0064")) {
            cleanNumber = hintString.replaceAll("^01164|^0064|\\+64", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.nz));
            setSpinnerPosition("+64");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("01134") || hintString.startsWith("+34") || hintString.startsWith("0034")) {
            cleanNumber = hintString.replaceAll("^01134|^0034|\\+34", "");
            setSpinnerPosition("+34");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.es));
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
            Log.d("SpinnerTagNow", "Values spinner Position: " + Integer.toString(spinnerPosition)
                    + " country is " + countrynamesAndPrefix.get(spinnerPosition)
                    + " and code is " + countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("+1") || hintString.startsWith("001")) {
            // The "+1" area accepts only the "+" and "00" spellings here, because a leading "011"
            // is handled by the first check. For example "0012125550100" becomes "2125550100" and
            // selects a row containing "+1".
            cleanNumber = hintString.replaceAll("^001|\\+1", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.us));
            setSpinnerPosition("+1");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
            Log.d("SpinnerTagNow", "Values spinner Position: " + Integer.toString(spinnerPosition)
                    + " country is " + countrynamesAndPrefix.get(spinnerPosition)
                    + " and code is " + countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("01149") || hintString.startsWith("+49") || hintString.startsWith("0049")) {
            cleanNumber = hintString.replaceAll("^01149|^0049|\\+49", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.de));
            setSpinnerPosition("+49");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("01155") || hintString.startsWith("+55") || hintString.startsWith("0055")) {
            cleanNumber = hintString.replaceAll("^01155|^0055|\\+55", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.bz));
            setSpinnerPosition("+55");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("01186") || hintString.startsWith("+86") || hintString.startsWith("0086")) {
            cleanNumber = hintString.replaceAll("^01186|^0086|\\+86", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.cn));
            setSpinnerPosition("+86");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("011852") || hintString.startsWith("+852") || hintString.startsWith("00852")) {
            cleanNumber = hintString.replaceAll("^011852|^00852|\\+852", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.hk));
            setSpinnerPosition("+852");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("01151") || hintString.startsWith("+51") || hintString.startsWith("0051")) {
            Log.d("DETECTOR_PERU", "Inside peru.");
            cleanNumber = hintString.replaceAll("^01151|^0051|\\+51", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.pe));
            setSpinnerPosition("+51");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("01143") || hintString.startsWith("+43") || hintString.startsWith("0043")) {
            cleanNumber = hintString.replaceAll("^01143|^0043|\\+43", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.at));
            setSpinnerPosition("+43");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("01141") || hintString.startsWith("+41") || hintString.startsWith("0041")) {
            cleanNumber = hintString.replaceAll("^01141|^0041|\\+41", "");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.ch));
            setSpinnerPosition("+41");
            selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
            prefix.setText(countryOnlyCodes[spinnerPosition]);
        } else if (hintString.startsWith("011358") || hintString.startsWith("+358") || hintString.startsWith("00358")) {
            cleanNumber = hintString.replaceAll("^011358|^00358|\\+358", "");
        } else if (!hintString.matches("\\+\\d\\d.*") && !hintString.matches("00\\d\\d.*")) {
            // Input starting with "+" and two digits, or "00" and two digits, that no branch above
            // recognised skips this block and comes back unchanged with the labels untouched; for
            // example "+4712345678" is returned as is, while "3331234567" enters here. A non-zero
            // spinnerPosition from the arguments means a country was already chosen, so its labels
            // are shown and the number is kept.
            if (spinnerPosition != 0) {
                Log.d("DETECTOR_PERU", "Spinner not 0, " + Integer.toString(spinnerPosition));
                flag.setImageDrawable(imgsDrawables.get(spinnerPosition));
                selectedCountry.setText(countrynamesAndPrefix.get(spinnerPosition));
                prefix.setText(countryOnlyCodes[spinnerPosition]);
            } else {
                // No prefix: retry once with the user's country code in front
                String withCountryCode = (String) CommonUtilities.PREFIX_COUNTRY_CODE.get(userCountry) + hint;
                Log.d("DETECTOR_PERU", "finisco in recurs " + Integer.toString(recurs)
                        + " country code is " + withCountryCode);
                // On the first pass the number is tried again with the user's country code in
                // front; if that code matches a branch above, the second pass strips it and
                // selects that country.
                if (recurs == 0) {
                    recurs++;
                    return prefixDetector(withCountryCode);
                }
                Log.d("DETECTOR_PERU", "esco qui " + hintString);
                // A second pass that still finds no prefix shows entry 0, which after
                // putOnTopCountryList is the user's country when one of its thirteen codes
                // matched.
                flag.setImageDrawable(imgs.getDrawable(0));
                selectedCountry.setText(countrynamesAndPrefix.get(0));
                prefix.setText(countryOnlyCodes[0]);
            }
        }
        return cleanNumber;
    }

    /**
     * Scans every spinner row and keeps the last one whose text contains the code, so a short code
     * such as "+1" also matches rows whose code only begins with it. With no match spinnerPosition
     * keeps its old value, and the spinner's own selection is not changed here.
     */
    public void setSpinnerPosition(String countryCode) {
        Log.d("CINA", "prefix: " + countryCode);
        for (int i = 0; i < spinnerCountry.getAdapter().getCount(); i++) {
            String item = spinnerCountry.getItemAtPosition(i).toString();
            Log.d("CINA", "prefix: -" + item + "- prefix: -" + countryCode + "-");
            if (item.contains(countryCode)) {
                spinnerPosition = i;
                Log.d("CINA", "prefix: -" + item + "- prefix: -" + countryCode + "-  CONTIENE spinnerPosition: " + spinnerPosition);
            } else {
                Log.d("CINA", "prefix: -" + item + "- prefix: -" + countryCode + "- NON CONTIENE");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (cdt != null)
            cdt.onFinish();
    }

    /**
     * Sends a Google Analytics event with category "Call", action "Message" and the given label.
     */
    private void sendEvent(String value) {
        // Only normal users send events
        if (isNormalUser()) {
            TalnovexTraker.getTracker(getActivity()).send(new HitBuilders.EventBuilder()
                    .setCategory("Call")
                    .setAction("Message")
                    .setLabel(value)
                    .build());
        }
    }

    /**
     * With an empty message, either calls at once or asks first, depending on a stored preference;
     * with a message, saves it if starred and calls with it. Newlines are removed before the empty
     * check.
     */
    public void makeAudioCall() {
        String doNotShowMessage = readAStringStringSharedPreferences(LOGGED_DO_NOT_SHOW_MESSAGE_FIRST_MESSAGE,"");

        String message = firstMessage.getText().toString().replace("\n","");

        if (message.equals("")) {

            // Any non-empty value of this preference skips the reminder dialog.
            if(!doNotShowMessage.equals("")) {
                Log.d("PERU_FLAG", "Else if do not show first message");
                startCall("");
                sendEvent("Empty");
            }else{
                Log.d("PERU_FLAG", "Final else in button call ");
                // The dialog offers three buttons: call with no message, call and stop asking in
                // future, or close without calling.
                final Dialog myDialog = new Dialog(getActivity());
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                myDialog.setContentView(R.layout.dialog_voice_call);

                myDialog.setCancelable(false);

                Button button1 = (Button) myDialog.findViewById(R.id.button1);
                Button button2 = (Button) myDialog.findViewById(R.id.button2);
                Button button3 = (Button) myDialog.findViewById(R.id.button3);

                button1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startCall("");
                        sendEvent("Empty");
                        myDialog.dismiss();
                    }
                });

                button2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startCall("");
                        sendEvent("Empty");
                        // Stores "NO" so the check above skips this dialog on later empty calls.
                        writeAStringSharedPreferences(LOGGED_DO_NOT_SHOW_MESSAGE_FIRST_MESSAGE,"NO");
                        myDialog.dismiss();
                    }
                });

                button3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });


                myDialog.show();

                // setCancelable(false) blocks outside taps, while this key listener still lets the
                // back key cancel the dialog.
                myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            arg0.cancel();
                            return true;
                        } else
                            return false;
                    }
                });
            }
        }else{
            addFavoriteMessage(message);

            // Outside TV mode startCall waits for a result; in TV mode ChooseContactNew is started
            // directly with the voice flag set and no result expected.
            if(!Utilities.TV_MODE) {
                startCall(message);
            } else {
                Log.d("PERU_FLAG", "Message temporary press");
                Intent callIntent = new Intent(getActivity(), ChooseContactNew.class);
                callIntent.putExtra(callParams.EXTRA_CALL_FIRST_MESSAGE.toString(), message);

                String insert_contact_number = prefix.getText().toString() + number;
                callIntent.putExtra(callParams.EXTRA_CALL_NUMBER.toString(), insert_contact_number);
                callIntent.putExtra(callParams.EXTRA_CALL_NAME.toString(), name);
                callIntent.putExtra(callParams.EXTRA_CALL_VOICE.toString(), true);
                callIntent.putExtra("m_type",message_type);

                startActivity(callIntent);
            }
        }
    }

    /**
     * A missing preference counts as level "1", so the user is treated as normal; a detached
     * fragment reads "" and is not.
     */
    public boolean isNormalUser() {
        String user_level = readAStringStringSharedPreferences(PREF_USER_LEVEL, "1");

        return (user_level.equalsIgnoreCase("1"));
    }


    /**
     * Picks the analytics label for the message being sent and saves it as a favorite when the
     * filled star is showing. For example a new "hello" with the star hidden sends "New", while a
     * template sends "Default".
     */
    private void addFavoriteMessage(String message) {
        boolean isOnDefaultList = false;
        String[] array = ListModelli.getArray(nameUser);

        // One "Default" event is sent for each matching template.
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(message)) {
                sendEvent(DEFAULT_TYPE);
                isOnDefaultList = true;
            }
        }

        boolean isOnList = false;
        // Since favoriteMessages also holds the templates, a template is always on this list;
        // "Favorite" is sent only for matches that are not templates.
        for (int i = 0; i < favoriteMessages.size(); i++) {
            if (favoriteMessages.get(i).equals(message)) {
                isOnList = true;
                if(isOnDefaultList==false)
                sendEvent(FAVORITE_TYPE);

            }
        }

        if (!isOnList) {
            // Only text not already in the list, non-empty and with the filled star visible is
            // stored; the list is reloaded without clearing the input and the type becomes
            // favorite.
            if ((star.getVisibility() == View.VISIBLE) && (!message.equals(""))) {
                db.AddMessage(message);
                sendEvent(FAVORITE_TYPE);
                updateAdapterInCall();
                message_type = FirstMessageType.favorite.toString();
                Log.d("analytics_tag_call", "Add favorite message I'm favorite");

            }else if((isOnDefaultList==false)&&(isOnList==false))
                {
                    sendEvent(NEW_TYPE);
                }
            }
    }
    /**
     * Uses the same save rule as addFavoriteMessage when the dialog is dismissed, without
     * analytics or a change to message_type.
     */
    private void addFavoriteMessageOnCancel(String message)
    {
        boolean isOnList = false;
        for (int i = 0; i < favoriteMessages.size(); i++) {
            if (favoriteMessages.get(i).equals(message)) {
                isOnList = true;
            }
        }

        if (!isOnList) {
            if ((star.getVisibility() == View.VISIBLE) && (!message.equals(""))) {
                db.AddMessage(message);
                updateAdapterInCall();
            }
        }
    }

    // Animations
    protected Animation animFadeIn, animFadeOut, animSlideDown, animSlideUp, animRotate, animFadeBottom;

    private CountDownTimer cdt;

    LinearLayout ll, ll1;
    private LinearLayout wrapper;

    View hideView;

    /**
     * Text saved by onPause and restored by onResume.
     */
    private String message;

    TextView textLanguage;
    ImageButton videocallButton, languageButton, button;

    /**
     * True while the keyboard listener has hidden the number rows; it ensures they are restored
     * only once per keyboard cycle.
     */
    boolean isWatchingKeyboard = false;


    /**
     * Slides the list down, removes the overlay and enables the list; the arrows swap and isHide
     * flips only when the rotation ends. Fresh animation objects are loaded each time, so a
     * listener from an earlier call is never reused.
     */
    private void showMessages() {
        if (getActivity() != null) {
            animFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            animSlideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_animation);
            animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);

            defaultMessages.setVisibility(View.VISIBLE);
            defaultMessages.startAnimation(animSlideDown);
            hideView.setVisibility(View.GONE);
            hideView.startAnimation(animFadeOut);

            defaultMessages.setEnabled(true);
            arrowDown.startAnimation(animRotate);

            animRotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    arrowDown.setVisibility(View.GONE);
                    arrowUp.setVisibility(View.VISIBLE);

                    isHide = !isHide;
                }
            });
        }
    }

    /**
     * Slides the list up, fades the overlay in and disables the list while leaving it visible;
     * isHide flips when the arrow rotation ends. A detached fragment does nothing.
     */
    private void hideMessages() {
        if (getActivity() != null) {
            animFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            animSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_animation);
            animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);

            AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
            animation.setDuration(1000);
            animation.setStartOffset(5000);
            animation.setFillAfter(true);

            defaultMessages.startAnimation(animSlideUp);
            hideView.startAnimation(animFadeIn);

            defaultMessages.setEnabled(false);
            arrowUp.startAnimation(animRotate);

            animRotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    arrowUp.setVisibility(View.GONE);
                    arrowDown.setVisibility(View.VISIBLE);

                    isHide = !isHide;
                }
            });
        }
    }

    ImageView addContactImage;

    public static final boolean LOGGED_TUTORIAL_DONE = false;

    private long start;
    LoggedUserData user;
    private String thecookie;

    /**
     * Sends the message, the prefix label plus the stripped number, the name, the voice flag and
     * message_type, then waits for a result under START_CALL_CODE.
     */
    private void startCall(String message) {
        Intent callIntent = new Intent(getActivity(), ChooseContactNew.class);
        callIntent.putExtra(callParams.EXTRA_CALL_FIRST_MESSAGE.toString(), message);

        String insert_contact_number = prefix.getText().toString() + number;
        callIntent.putExtra(callParams.EXTRA_CALL_NUMBER.toString(), insert_contact_number);
        callIntent.putExtra(callParams.EXTRA_CALL_NAME.toString(), name);
        callIntent.putExtra(callParams.EXTRA_CALL_VOICE.toString(), true);
        callIntent.putExtra("m_type",message_type);

        startActivityForResult(callIntent, START_CALL_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("RESULT_AC", "requestCode: " + requestCode + " resultCode: " + resultCode);
    }

    /**
     * Resumes the call path that asked for permission, matched by request code; a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("Permission_TAG3","RequestCode: "+Integer.toString(requestCode));
        switch (requestCode) {
            case PERMISSION_AUDIO:
                Log.d("Permission_TAG3","Inside permission contact: ");
                // An interrupted request delivers empty arrays, so the length check keeps an empty
                // result from counting as granted.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Log.d("Permission_TAG3","Granted: " );
                    makeAudioCall();
                }
                break;
            case PERMISSION_CAMERA_AND_MIC_COD:
                Log.d("Permission_TAG3","Inside permission contact: ");
                if ((grantResults.length > 0) && allGranted(grantResults)) {
                    Log.d("Permission_TAG3","Granted: " );
                    startVeasyt();
                }
                break;
        }
    }

    /**
     * Returns true for an empty array, which is why the caller also checks the length.
     */
    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Permissions
    private final int PERMISSION_AUDIO = 902;
    /**
     * The two request codes must differ, because onRequestPermissionsResult tells the audio and
     * video paths apart only by this value.
     */
    private final int PERMISSION_CAMERA_AND_MIC_COD = 800;
    private final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };
    private final String[] PERMISSIONS_CAMERA_AND_MIC= {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Refreshes the language label and rebuilds the list, which clears the field, then restores
     * the text saved at the last pause. The restore must come after updateAdapter, or the saved
     * text would be lost.
     */
    public void onResume() {
        textLanguage.setText(CommonUtilities.getLanguage(CommonUtilities.language));
        updateAdapter();
        if((message!=null) && (firstMessage!=null)) {
            firstMessage.setText(message);
        }
        super.onResume();
    }

    /**
     * Reads from the encrypted preferences through SharedPreferencesManagerImpl; a detached
     * fragment gets "" rather than defValue.
     */
    public String readAStringStringSharedPreferences(String key, String defValue) {
        if(getContext()!=null) {
            SharedPreferences preferences;

            SharedPreferencesManagerImpl sharedPreferencesManager = new SharedPreferencesManagerImpl(getContext());

            preferences = sharedPreferencesManager.getEncryptedSharedPreferences();

            String ret = preferences.getString(key, defValue);

            return ret;
        } else
            return "";
    }


    /**
     * commit writes synchronously, so the stored value is in place before the call starts.
     */
    public void writeAStringSharedPreferences(String key, String value)
    {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        SharedPreferencesManagerImpl sharedPreferencesManager = new SharedPreferencesManagerImpl(getActivity());

        settings = sharedPreferencesManager.getEncryptedSharedPreferences();
        editor = settings.edit();

        editor.putString(key, value);

        editor.commit();
    }


    /**
     * Maps thirteen user countries to their dialling codes and moves that country to index 0 of
     * every parallel list. Any other country, including the "IT" fallback from getCountryUser,
     * keeps the resource order.
     */
    public ArrayList<String> configureCountryNamePrefix(List<Country> everyCountryPrefix, ArrayList<Drawable> everyCountryFlag, ArrayList<String> everyCountryName, String[] everyCountryNameFirst, String[] everyCountryPrexifsFirst) {
        String myCountryCode = "";

        Log.d("Country_code_tag","Actual language "+userCountry);

        if(userCountry.equals("GB"))
        {
            myCountryCode = "+44";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        } else if(userCountry.equals("IE"))
        {
            myCountryCode = "+353";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }else if(userCountry.equals("US"))
        {
            myCountryCode = "+1";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }else if(userCountry.equals("FR"))
        {
            myCountryCode = "+33";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }else if(userCountry.equals("ES"))
        {
            Log.d("Country_code_tag","I'm in Spain Ole! ");
            myCountryCode = "+34";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }else if(userCountry.equals("DE"))
        {
            myCountryCode = "+49";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }else if(userCountry.equals("PE"))
        {
            myCountryCode = "+51";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }else if(userCountry.equals("CA"))
        {
            myCountryCode = "+1";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }else if(userCountry.equals("AU"))
        {
            myCountryCode = "+61";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }else if(userCountry.equals("NZ"))
        {
            myCountryCode = "+64";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }else if(userCountry.equals("BR"))
        {
            myCountryCode = "+55";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }else if(userCountry.equals("AT"))
        {
            myCountryCode = "+43";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }else if(userCountry.equals("CH"))
        {
            myCountryCode = "+41";
            putOnTopCountryList(everyCountryPrefix, everyCountryFlag, everyCountryName, everyCountryNameFirst, everyCountryPrexifsFirst, myCountryCode);
        }
        // Returns the same names list it was given, reordered in place when a code matched.
        return everyCountryName;
    }
    /**
     * Finds the first index whose code equals myCountryCode and swaps it with index 0 in all five
     * collections, so the same index still names one country everywhere. A code not in the array
     * changes nothing.
     */
    public void putOnTopCountryList(List<Country> everyCountryPrefix, ArrayList<Drawable> everyCountryFlag, ArrayList<String> everyCountryName, String[] everyCountryNameFirst, String[] everyCountryPrexifsFirst, String myCountryCode) {

        Log.d("Country_code_tag","My code is: "+myCountryCode+ " but I'm only have this values: "+everyCountryName.toString());

        int index = -1;
        for(int i = 0; i < everyCountryPrexifsFirst.length; i++)
        {
            if(everyCountryPrexifsFirst[i].equals(myCountryCode))
            {
                Log.d("Country_code_tag","Found. "+myCountryCode);

                index = i;
                break;
            }
        }
        // Each swap exchanges index and 0 in place, and the setters store the same objects back
        // into the fields.
        if(index !=(-1)) {
            Log.d("Country_code_tag","Diferente de menosjuno. "+Integer.toString(index)+ " Length: "+Integer.toString(everyCountryName.size()));

            String auxCountry = everyCountryName.get(index);
            everyCountryName.set(index, everyCountryName.get(0));
            everyCountryName.set(0, auxCountry);
            setCountrynamesAndPrefix(everyCountryName);

            Drawable itDrawable = everyCountryFlag.get(index);
            everyCountryFlag.set(index, everyCountryFlag.get(0));
            everyCountryFlag.set(0, itDrawable);
            setImgsDrawables(everyCountryFlag);

            Country itPrefix = everyCountryPrefix.get(index);
            everyCountryPrefix.set(index, everyCountryPrefix.get(0));
            everyCountryPrefix.set(0, itPrefix);
            setCountryList(everyCountryPrefix);

            String itNormal = everyCountryNameFirst[index];
            everyCountryNameFirst[index] = everyCountryNameFirst[0];
            everyCountryNameFirst[0] = itNormal;
            setCountryNameNation(everyCountryNameFirst);

            String normalPrefix = everyCountryPrexifsFirst[index];
            everyCountryPrexifsFirst[index] = everyCountryPrexifsFirst[0];
            everyCountryPrexifsFirst[0] = normalPrefix;
            setCountryOnlyCodes(everyCountryPrexifsFirst);
            Log.d("Country_code_tag","The final vector is  "+myCountryCode + " with this values: "+everyCountryName.toString());

        }
    }

    /**
     * Category of the first message; its string values are sent as the "m_type" extra and only set
     * inside this fragment.
     */
    public enum FirstMessageType{custom, undefined, empty, standard, favorite;

        @Override
    public String toString() {
        switch(this) {
            case custom: return "custom";
            case undefined: return "undefined";
            case empty: return "empty";
            case standard: return "standard";
            case favorite: return "favorite";
            default: throw new IllegalArgumentException();
        }
    }
    };

    /**
     * Preference keys: the first holds the logged user as JSON, the second records that the
     * empty-message reminder should not be shown.
     */
    public static final String LOGGED_USER_DATA_PREF = "logged_user_data_pref";
    public static final String LOGGED_DO_NOT_SHOW_MESSAGE_FIRST_MESSAGE = "logged_do_not_show_first_message";

    /**
     * Flag resource array kept from populateCountryList, in the order of the resource file.
     */
    private TypedArray imgs;
    private ArrayAdapter<Country> adapterPrefix;
    /**
     * Country code of the logged user set in onCreate, never empty thanks to the "IT" fallback.
     */
    private String userCountry;
}
