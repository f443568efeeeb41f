/*
 * Shows the user's credit as a list of fare cards and a swipeable pager of detail pages, one per
 * fare. onCreate sets up the action bar and a waiting spinner, and onResume starts a background
 * credit request when online or shows an error dialog that closes the screen. Credit data passed
 * to refreshCredit goes through buildUI, which fills the fields that the list and
 * MyPagerAdapterCredit both read: minute counts, formatted expirations, active unlimited flags and
 * the ordered key list. That key list fixes both the order of fares in the ListView and the page
 * order, so list entry i and pager page i describe the same fare.
 */
package com.client.talnovex.restyle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.client.talnovex.R;
import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.connection.ConnectionDetector;
import com.client.talnovex.connection.RestyleGetCreditInfo;
import com.client.talnovex.json.Credit;
import com.client.talnovex.restyle.adapters.CreditFaresAdapter;
import com.client.talnovex.restyle.db.Fare;
import com.client.talnovex.restyle.db.SelectUser;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Owns the shared fields that buildUI fills and that the pager adapter and click listener read
 * later, so those must not run before buildUI.
 */
public class CreditActivityNew extends AppCompatActivity {

    private GoogleApiClient client;
    private String thecookie;
    private Credit creditInfo;
    private ProgressBar bar;
    TextView t;
    ArrayList<Fare> fares;
    CreditFaresAdapter adapter;
    ActionBar actionBar;
    ListView listView;
    /**
     * The five keys that may appear in the server's fare list; each key maps to one Fare card in
     * buildUI and one fragment class in MyPagerAdapterCredit.
     */
    private static final String unlimited = "unlimited";
    private static final String tim_unlimited = "tim_unlimited";
    private static final String premium = "premium";
    private static final String csl_unlimited = "csl_unlimited";
    private static final String free = "free";
    /**
     * Set only in buildUI; the expiration strings stay null when the server sends an empty date,
     * and the Fare setters and fragments then receive null.
     */
    private String  free_min , premium_min , credit_expiration ,unlimited_expiration ,tim_expiration ;

    /**
     * Ordered fare keys from the server; null until buildUI runs, and getCount, onBackPressed and
     * the click listener all depend on it.
     */
    private ArrayList<String> list;
    /**
     * At most one of these is true, since each compares the same unlimited type string against a
     * different literal.
     */
    private boolean unlimitedIsActived ,unlimitedCSLIsActived,timUnlimitedIsActived;
    public ViewPager pager;
    List<SelectUser> temp;
    private String tim_status;
    private String csl_expiration;

    /**
     * Key names in the encrypted preferences; refreshCredit writes the same "msisdn" key as a
     * literal rather than through MSISDN.
     */
    public static final String PREFS_TIM_STATUS = "TimStatus", MSISDN = "msisdn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restyle_activity_credit_new);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);  // show or hide the default home button
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(10);
        }

        // The value read here is discarded, so this call only touches the encrypted preferences.
        readAStringStringSharedPreferences("CREDIT_AV_NUMBER", "");

        // The title gets a typeface span plus bold, italic and a 10% larger size across the whole
        // string.
        SpannableString s = new SpannableString(getResources().getString(R.string.credit));
        s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(), 0);
        s.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.10f), 0, s.length(), 0);
        actionBar.setTitle(s);

        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(10);
        }

        // The default "1" means a user with no stored level is tracked the same as level 1.
        if (readAStringStringSharedPreferences("s_user_level", "1").equalsIgnoreCase("1")) {
            Tracker mTracker = TalnovexTraker.getTracker(this);
            String screenName = getResources().getString(R.string.credit);
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
        SharedPreferences encryptedLoggedUserPrefs = new SharedPreferencesManagerImpl(this).getEncryptedSharedPreferences();
        String userCookie = encryptedLoggedUserPrefs.getString("COOKIE", "");

        bar = (ProgressBar) findViewById(R.id.progressBar);
        // Spinner and wait message stay visible until buildUI hides them, or until onResume finds
        // no connection.
        bar.setVisibility(View.VISIBLE);

        t = (TextView) findViewById(R.id.message_wait_login);
        t.setText(getString(R.string.please_wait));
        t.setVisibility(View.VISIBLE);

        // The client is connected in onStart and disconnected in onStop, so it is built once here.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds the view action passed both to start in onStart and to end in onStop, so both calls
     * describe the same page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("CreditActivityNew Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }


    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }


    @Override
    public void onStop() {
        super.onStop();

        // The action is ended before disconnect, while the client is still connected.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without doing anything.
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Until buildUI has set list, back presses are consumed and do nothing. Once data is
        // shown, a first back from the pager returns to the fare list, and only a back from the
        // list leaves the activity.
        if (list!=null) {
            if (listView.getVisibility() == View.GONE) {
                pager.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences encryptedLoggedUserPrefs = new SharedPreferencesManagerImpl(this)
                .getEncryptedSharedPreferences();

        // Runs on every resume, so returning to the screen always refetches the credit. The
        // thread-pool executor lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        if (ConnectionDetector.getInstance(getApplicationContext()).isConnectingToInternet()) {
            // Get the Credit info
            new RestyleGetCreditInfo(encryptedLoggedUserPrefs.getString("COOKIE", ""), this, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            // else, popup no internet
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle(getString(R.string.error));

            alertDialog.setMessage(getString(R.string.error_no_connection));
            // On pressing ok, close the screen
            alertDialog.setNeutralButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Closing the dialog also finishes the activity, since nothing can be shown
                    // without a connection.
                    finish();
                }
            });

            // Showing Alert Message
            alertDialog.create().show();
            // hide all the UI elements
            bar.setVisibility(View.GONE);
            t.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the logged user JSON from encrypted preferences; Gson returns null for the empty
     * default, which leads to the fallback. Also stores the user's cookie in thecookie as a side
     * effect, null when there is no stored user.
     */
    public String getCountryUser() {
        Gson gson = new Gson();
        // Getting the logged user data
        String jsonData = readAStringStringSharedPreferences(
                "logged_user_data_pref", "");
        // Convert the shared preferences object to UserData object
        LoggedUserData userData = gson.fromJson(jsonData, LoggedUserData.class);
        String result = userData != null ? userData.getCountry() : null;
        thecookie = userData != null ? userData.getCookie() : null;
        // Null, empty and "_" all count as no country, so each of them yields "IT".
        if (result != null && !result.equalsIgnoreCase("")
                && !result.equalsIgnoreCase("_")) {
            return result;
        } else {
            return "IT";
        }
    }

    /**
     * Fills every shared field from the credit response, then builds one Fare per known key in
     * list order and wires the list and pager. It must run on the UI thread because it touches
     * views, and free_min and premium_min must be integer strings, since parseInt throws on
     * anything else.
     */
    public void buildUI(Credit creditInfo1) {
        // Setting progress bar & loading animation invisible
        bar.setVisibility(View.GONE);
        t.setVisibility(View.GONE);

        creditInfo = creditInfo1;
        Log.d("Credit", creditInfo.toString());

        if (creditInfo.getList().contains(free) && creditInfo.getList().contains(premium)){
            if (creditInfo.getList().contains(unlimited)){

            }
        }
        // Getting extracted values
        free_min = creditInfo.getFree_min();
        premium_min = creditInfo.getPremium_min();
        list =creditInfo.getList();
        // Getting tim_status & storing it in shared prefs
        tim_status = creditInfo.getTimStatus();
        SharedPreferences encryptedLoggedUserPrefs = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
        SharedPreferences.Editor edittim = encryptedLoggedUserPrefs.edit();
        // Saves the status with commit, which writes synchronously, so the value is on disk before
        // the UI is built.
        edittim.putString(PREFS_TIM_STATUS,tim_status);
        edittim.commit();

        // Getting expiration dates or unlimited times
        if (!creditInfo.getCredit_expiration().equals("")) {
            // Keeps only the part before the first space, so a "yyyy-MM-dd time" value becomes
            // "yyyy-MM-dd" before formatDate turns it into readable text.
            credit_expiration = getResources().getString(R.string.credit_expire) + " " + formatDate(creditInfo.getCredit_expiration().split(" ")[0]);
        }
        if (!creditInfo.getUnlimited_expiration().equals("")) {
            unlimited_expiration = getResources().getString(R.string.credit_expire) + " " + formatDate(creditInfo.getUnlimited_expiration().split(" ")[0]);
            // csl_expiration keeps the raw date part, unlike unlimited_expiration, which carries
            // the localized "expires" prefix.
            csl_expiration =  creditInfo.getUnlimited_expiration().split(" ")[0];

            if (CommonUtilities.language.equalsIgnoreCase("zh_HK")) {

                // For zh_HK the date splits on "-" into year, month and day, each followed by its
                // localized suffix string; a date without two dashes would make dateArray too
                // short and throw.
                String[] dateArray = csl_expiration.toString().split("-");
                csl_expiration =dateArray[0]+getResources().getString(R.string.year)+dateArray[1]+getResources().getString(R.string.month)+dateArray[2]+getResources().getString(R.string.day);
                Log.d("UNLIMITED_TAG" , " the final exp date " +csl_expiration);

            }
            // tim_expiration is derived from the unlimited expiration date as well; there is no
            // separate TIM date in the response.
            tim_expiration = getResources().getString(R.string.credit_expire) + " " + formatDate(creditInfo.getUnlimited_expiration().split(" ")[0]);

        }
        if (Integer.parseInt(free_min) != 0) {

        }
        if (Integer.parseInt(premium_min) != 0) {
        }

        // Getting services
        unlimitedIsActived = creditInfo.getUnlimited().equalsIgnoreCase("1") && creditInfo.getUnlimitedType().equals("TALNOVEX");
        unlimitedCSLIsActived = creditInfo.getUnlimited().equalsIgnoreCase("1") && creditInfo.getUnlimitedType().equals("CSL");
        timUnlimitedIsActived = creditInfo.getUnlimited().equalsIgnoreCase("1") && creditInfo.getUnlimitedType().equals("TIM");
        pager = (ViewPager) findViewById(R.id.viewPager);
        PagerAdapter pagerAdapter = new MyPagerAdapterCredit(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);


        fares = new ArrayList<>();

        // The free fare is always marked active; only its look depends on the minutes, which are
        // blue when nonzero and gray when "0".
        Fare f1 = new Fare();
        f1.setName(getResources().getString(R.string.credit_free_min));
        f1.setTextColor(getResources().getColor(R.color.blue_talnovex));
        f1.setExpiration("");
        f1.setDescription(getString(R.string.credit_free_description_preview));
        f1.setActived(true);
        f1.setMinutes((free_min));
        if (!free_min.equals("0")) {
            f1.setColor(R.drawable.restyle_rounded_blue_button);
            f1.setButtonTextColor(getResources().getColor(R.color.white));
        } else {
            f1.setColor(R.drawable.credit_oval_gray);
            f1.setButtonTextColor(getResources().getColor(R.color.grey_talnovex));
        }

        // The premium fare is never marked active, and its color is chosen by whether premium_min
        // equals the string "0".
        Fare f2 = new Fare();
        f2.setName(getResources().getString(R.string.credit_premium_min));
        f2.setDescription(getString(R.string.credit_premium_description_preview));
        f2.setTextColor(getResources().getColor(R.color.orange_talnovex));
        f2.setExpiration(credit_expiration);
        f2.setActived(false);
        f2.setMinutes(premium_min);
        if (premium_min.equals("0")) {
            f2.setColor(R.drawable.credit_oval_gray);
            f2.setButtonTextColor(getResources().getColor(R.color.grey_talnovex));
        } else {
            f2.setColor(R.drawable.restyle_rounded_orange_button);
            f2.setButtonTextColor(getResources().getColor(R.color.white));
        }

        Fare f3 = new Fare();
        f3.setName(getResources().getString(R.string.credit_unlimited));
        f3.setDescription(getString(R.string.credit_unlimited_description_preview));
        f3.setTextColor(getResources().getColor(R.color.green_talnovex));
        f3.setExpiration(unlimited_expiration);
        Log.d("UNLIMITED_TAG" , "the exp "+ unlimited_expiration);
        f3.setActived(unlimitedIsActived);
        // Shows the infinity symbol of the default locale's DecimalFormatSymbols; when inactive,
        // the minutes are replaced by the inactive text and the expiration is cleared.
        f3.setMinutes("" + java.text.DecimalFormatSymbols.getInstance().getInfinity());
        if (unlimitedIsActived) {
            f3.setColor(R.drawable.restyle_rounded_green_button);
            f3.setButtonTextColor(getResources().getColor(R.color.white));
        } else {
            f3.setColor(R.drawable.credit_oval_gray);
            f3.setMinutes(getResources()
                    .getString(R.string.credit_unlimited_inactive));
            f3.setButtonTextColor(getResources().getColor(R.color.grey_talnovex));
            f3.setExpiration("");
        }
        // The TIM fare's color and text are set further down, once tim_status is known to decide
        // between active, in activation and inactive.
        Fare f4 = new Fare();
        f4.setName(getResources().getString(R.string.tim_fare_name));
        f4.setDescription(getResources().getString(R.string.tim_unlimited_description));
        f4.setTextColor(getResources().getColor(R.color.blue_tim));
        f4.setExpiration(tim_expiration);
        f4.setActived(timUnlimitedIsActived);
        f4.setMinutes("" + java.text.DecimalFormatSymbols.getInstance().getInfinity());

        // The CSL fare always uses the orange CSL style regardless of its active flag, and
        // csl_expiration is formatted into its description, so a null date yields "null" in the
        // text.
        Fare f5 = new Fare();
        f5.setName(getResources().getString(R.string.credit_unlimited_csl));
        Log.d("UNLIMITED_TAG","My credit unlimited "+csl_expiration);
        f5.setDescription(getResources().getString(R.string.credit_unlimited_csl_popup,csl_expiration));
        f5.setTextColor(getResources().getColor(R.color.orange_csl));
        f5.setActived(unlimitedCSLIsActived);
        f5.setMinutes(""+java.text.DecimalFormatSymbols.getInstance().getInfinity());
        f5.setColor(R.drawable.restyle_rounded_orange_csl_button);
        f5.setButtonTextColor(getResources().getColor(R.color.white));


        if (timUnlimitedIsActived) {
            f4.setColor(R.drawable.restyle_rounded_blue_tim_button);
            f4.setButtonTextColor(getResources().getColor(R.color.white));
        } else {
            // The two status literals both show the yellow "in activation" state; any other
            // status, including null, falls to gray inactive.
            if (tim_status != null && (tim_status.equals("WATING_FOR_ACTIVATION") || tim_status.equals("IN_ACTIVATION_OR_IN_RENW"))) {
                f4.setColor(R.drawable.credit_ova_yellow);
                f4.setMinutes(getResources().getString(R.string.in_activation));
                f4.setButtonTextColor(getResources().getColor(R.color.yellow));
                f4.setExpiration("");
            } else {
                f4.setColor(R.drawable.credit_oval_gray);
                f4.setMinutes(getResources().getString(R.string.credit_unlimited_inactive));
                f4.setButtonTextColor(getResources().getColor(R.color.grey_talnovex));
                f4.setExpiration("");
            }
        }
        // Fares are added in the server's key order, which keeps list positions aligned with pager
        // pages. Unknown keys add nothing, and a repeated key adds the same Fare object again.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(free)) {
                Log.d("Swisscom_debug", "Free fare added ");
                fares.add(f1);
            }
            if (list.get(i).equals(premium)) {
                Log.d("Swisscom_debug", "premium fare added ");
                fares.add(f2);
            }
            if (list.get(i).equals(unlimited)) {
                Log.d("Swisscom_debug", "unlimited fare added ");
                fares.add(f3);
            }
            if (list.get(i).equals(tim_unlimited)) {
                Log.d("Swisscom_debug", "tim fare added ");
                fares.add(f4);
            }
            if (list.get(i).equals(csl_unlimited)) {
                Log.d("Swisscom_debug", "csl fare added ");
                fares.add(f5);
            }
        }
        listView = (ListView) findViewById(R.id.fares_list);
        adapter = new CreditFaresAdapter(fares, getApplicationContext());
        // The adapter is assumed to store each row's Fare as the view tag.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Getting data from tag
                Fare fare = (Fare) view.getTag();
                // Selects the pager page whose key matches the tapped fare. The TIM fare is
                // matched by its exact localized name, the others by whether the lowercased fare
                // name contains the key. When several entries match, the last match in the list
                // wins.
                for (int i = 0; i < list.size(); i++) {
                    Log.d("CSL_TAG","Fare name");
                    if (fare.getName().equals(getResources().getString(R.string.tim_fare_name))) {
                        if (list.get(i).equals(tim_unlimited)) {
                            pager.setCurrentItem(i);
                        }
                    } else if (fare.getName().toLowerCase().contains(list.get(i).toLowerCase())) {
                        pager.setCurrentItem(i);
                    }

                }

                // Show the pager and hide the list
                pager.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Entry point for new credit data: rebuilds the whole UI, then moves the pager to the
     * tim_unlimited page if one exists.
     */
    public void refreshCredit(final Credit credit) {

        SharedPreferences sharedPrefs = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();

        // Show the incoming values to user
        buildUI(credit);
        // If tim_unlimited appears more than once, the last occurrence decides the page.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(tim_unlimited)) {
                pager.setCurrentItem(i);
            }
        }

        // An empty msisdn leaves any stored value untouched instead of overwriting it.
        if (!credit.getMsisdn().equals("")) {
            sharedPrefs.edit().putString("msisdn", credit.getMsisdn()).commit();
        }

    }


    /**
     * Each call builds a new preferences manager and reads one string from the encrypted store,
     * returning defValue when the key is absent.
     */
    public String readAStringStringSharedPreferences(String key, String defValue) {
        SharedPreferencesManagerImpl sharedPrefsManager = new SharedPreferencesManagerImpl(this);
        SharedPreferences sharedPreferences = sharedPrefsManager
                .getEncryptedSharedPreferences();
        String category = sharedPreferences.getString(key, defValue);
        return category;
    }

    /**
     * Builds one page per list entry, choosing the fragment class from the key at that position.
     * The third argument is View.INVISIBLE on page 0 and 0 on later pages, except for the CSL
     * page, which always gets INVISIBLE. The fourth argument is 0 when more pages follow and
     * View.INVISIBLE on the last page.
     */
    private class MyPagerAdapterCredit extends FragmentPagerAdapter {


        public MyPagerAdapterCredit(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Cases fall through to the next position's lookup when nothing matches
            switch (position) {
                case 0:
                    int margin;
                    // Example: with list [free, premium], page 0 gets margin 0 because size 2 > 1,
                    // while page 1 gets View.INVISIBLE because 2 > 2 fails.
                    if (list.size()>1){
                        margin= 0;
                    }else {
                        margin= View.INVISIBLE;
                    }
                    if (list.get(position).equals(free)){
                        return FragmentFirst.newInstance("FirstFragment, Instance 1", free_min,View.INVISIBLE,margin,position);
                    }else if (list.get(position).equals(premium)){
                        return FragmentSecond.newInstance("SecondFragment, Instance 1", premium_min,credit_expiration,View.INVISIBLE,margin,position);
                    }else if (list.get(position).equals(unlimited)){
                        return FragmentThird.newInstance("ThirdFragment, Instance 1", unlimitedIsActived,unlimited_expiration,View.INVISIBLE,margin,position);
                    }else if (list.get(position).equals(tim_unlimited)){
                        return FragmentFour.newInstance("FourFragment, Instance 1", timUnlimitedIsActived,unlimited_expiration,creditInfo.getMsisdn(),View.INVISIBLE,margin,position);
                    }else if (list.get(position).equals(csl_unlimited)){
                        return FragmentFive.newInstance("FiveFragment, Instance 1", unlimitedCSLIsActived,csl_expiration,View.INVISIBLE,margin,position);
                    }
                case 1:
                    if (list.size()>2){
                        margin= 0;
                    }else {
                        margin= View.INVISIBLE;
                    }
                    if (list.get(position).equals(free)){
                        return FragmentFirst.newInstance("FirstFragment, Instance 1", free_min,0,margin,position);
                    }else if (list.get(position).equals(premium)){
                        return FragmentSecond.newInstance("SecondFragment, Instance 1", premium_min,credit_expiration,0,margin,position);
                    }else if (list.get(position).equals(unlimited)){
                        return FragmentThird.newInstance("ThirdFragment, Instance 1", unlimitedIsActived,unlimited_expiration,0,margin,position);
                    }else if (list.get(position).equals(tim_unlimited)){
                        return FragmentFour.newInstance("FourFragment, Instance 1", timUnlimitedIsActived,unlimited_expiration,creditInfo.getMsisdn(),0,margin,position);
                    }else if (list.get(position).equals(csl_unlimited)){
                        return FragmentFive.newInstance("FiveFragment, Instance 1", unlimitedCSLIsActived,csl_expiration,View.INVISIBLE,margin,position);
                    }
                case 2:
                    if (list.size()>3){
                        margin= 0;
                    }else {
                        margin= View.INVISIBLE;
                    }
                    // The size guard keeps list.get from throwing when an unmatched lower case
                    // falls through with a short list.
                    if (list.size()>=3) {
                        if (list.get(position).equals(free)) {
                            return FragmentFirst.newInstance("FirstFragment, Instance 1", free_min, 0, margin, position);
                        } else if (list.get(position).equals(premium)) {
                            return FragmentSecond.newInstance("SecondFragment, Instance 1", premium_min, credit_expiration, 0, margin, position);
                        } else if (list.get(position).equals(unlimited)) {
                            return FragmentThird.newInstance("ThirdFragment, Instance 1", unlimitedIsActived, unlimited_expiration, 0, margin, position);
                        } else if (list.get(position).equals(tim_unlimited)) {
                            return FragmentFour.newInstance("FourFragment, Instance 1", timUnlimitedIsActived, unlimited_expiration,creditInfo.getMsisdn(), 0, margin, position);
                        } else if (list.get(position).equals(csl_unlimited)) {
                            return FragmentFive.newInstance("FiveFragment, Instance 1", unlimitedCSLIsActived, csl_expiration, View.INVISIBLE, margin, position);
                        }
                    }
                case 3:
                    if (list.size()>4){
                        margin= 0;
                    }else {
                        margin= View.INVISIBLE;
                    }
                    if (list.size()>=4) {
                        if (list.get(position).equals(free)) {
                            return FragmentFirst.newInstance("FirstFragment, Instance 1", free_min, 0, margin, position);
                        } else if (list.get(position).equals(premium)) {
                            return FragmentSecond.newInstance("SecondFragment, Instance 1", premium_min, credit_expiration, 0, margin, position);
                        } else if (list.get(position).equals(unlimited)) {
                            return FragmentThird.newInstance("ThirdFragment, Instance 1", unlimitedIsActived, unlimited_expiration, 0, margin, position);
                        } else if (list.get(position).equals(tim_unlimited)) {
                            return FragmentFour.newInstance("FourFragment, Instance 1", timUnlimitedIsActived, unlimited_expiration,creditInfo.getMsisdn(), 0, margin, position);
                        } else if (list.get(position).equals(csl_unlimited)) {
                            return FragmentFive.newInstance("FiveFragment, Instance 1", unlimitedCSLIsActived, csl_expiration, View.INVISIBLE, margin, position);
                        }
                    }
                // Reached for positions 4 and above, or when no case matched the key; it returns a
                // free-minutes page with both indicators hidden at index 0.
                default:
                    return FragmentFirst.newInstance("FirstFragment, Instance 1", free_min,View.INVISIBLE,View.INVISIBLE,0);
            }


        }

        @Override
        public int getCount() {
            // The page count equals the number of keys, including unknown ones, which end in the
            // default page.
            return list.size();
        }
    }

    /**
     * Turns a "yyyy-MM-dd" string into day, full month name and year in the default locale, or
     * into the year, month and day suffix form for zh_HK. A string that fails to parse becomes
     * empty instead of throwing.
     */
    private String formatDate(String dateS) {


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (CommonUtilities.language.equalsIgnoreCase("zh_HK")) {

            String[] dateArray = dateS.split("-");
            dateS =dateArray[0]+getResources().getString(R.string.year)+dateArray[1]+getResources().getString(R.string.month)+dateArray[2]+getResources().getString(R.string.day);
            Log.d("UNLIMITED_TAG" , " the final exp date in dateee " +dateS);

        }else {
            try {
                Date date = sdf.parse(dateS);
                // The same variable is reused with the output pattern; the month name comes from
                // the default locale.
                sdf = new SimpleDateFormat("dd MMMM yyyy");
                dateS = sdf.format(date);
            } catch (ParseException e) {
                dateS = "";
            }
        }

        return dateS;
    }

}
