/*
 * Keeps the businesses list as a JSON string in encrypted SharedPreferences and turns it into
 * Business lists. The askFor methods start background fetches that receive this manager, and
 * setBusinessesList stores fetched JSON and starts the icon download. Each reader parses the
 * stored JSON again on every call; with nothing stored they fall back to an empty businesses
 * array.
 */
package com.client.talnovex.businesses;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.connection.GetBusinesses;
import com.client.talnovex.connection.GetBusinessesOrigin;
import com.client.talnovex.connection.Ivr_image_dowloader;
import com.client.talnovex.ivr.IvrObj;
import com.client.talnovex.ivr_v2.OpenLinkObj;
import com.client.talnovex.restyle.FragmentServices;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Iterator;

public class BusinessesDbManager
{
	private static final String PREF_JSON_BUSINESSES="json_businesses";
	private static final String VOID_LIST="{\"businesses\":[]}";
	private static final String PREF_BUSINESSES_DB_VERSION="businesses_db_version";

	private Context context;

	public BusinessesDbManager( Context context ) {
		this.context=context;
	}

	public Context getContext() {
		return context;
	}


	/**
	 * Clears cached images, then runs the fetch on the thread pool so it can run alongside other
	 * tasks.
	 */
	public void askForBusinessesListOrigin(String url){
		Log.d("Login_time", "start askForBusinessesListOrigin on: "+System.currentTimeMillis());
		ImageLoader imageLoader=new ImageLoader(context, true);
		imageLoader.clearCache();
		new GetBusinessesOrigin( this, url, context ).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void askForBusinessesList(String url,  FragmentServices fragmentServices){
		ImageLoader imageLoader=new ImageLoader(context, true);
		imageLoader.clearCache();
        // Plain execute uses AsyncTask's default serial executor, unlike the thread-pool call
        // above.
        new GetBusinesses().execute( this, url, fragmentServices );
	}


	/**
	 * Same as askForBusinessesList but without clearing the image cache
	 *
	 */
	public void OneTimeaskForBusinessesList(String url, FragmentServices fragmentServices){
		new GetBusinesses().execute( this, url, fragmentServices );
	}

	/**
	 * Set new business item
	 * @param json the new json found by backend
	 */
	public void setBusinessesList(String json)
    {
		Log.d("BUSINESSES_TEST", "set b list"+json);
		SharedPreferences.Editor e = new SharedPreferencesManagerImpl(context.getApplicationContext()).getEncryptedSharedPreferences().edit();
		e.putString(PREF_JSON_BUSINESSES, json );
		// commit writes synchronously, so the new JSON is stored before the icon downloader
		// starts.
		e.commit();

		new Ivr_image_dowloader(this).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);

	}

	public String geBusinessesList ()
	{

		return new SharedPreferencesManagerImpl(context).getEncryptedSharedPreferences().getString(PREF_JSON_BUSINESSES, VOID_LIST);
	}

	public void print(){
		ArrayList<Business> b=getBusinessesArrayList(true);
		Iterator<Business> it=b.iterator();
		while(it.hasNext()){
			Business b1=it.next();
			Log.d("BUSINESSES_TEST", b1.getDenomination());
		}
		Log.d("BUSINESSES_TEST", "end print");

	}

	public void setBusinessesDbVersion( int dbVersion )
    {
	}


	public int geBusinessesDbVersion()
    {
		// Returns 0 when no version has been stored.
		return new SharedPreferencesManagerImpl(context).getEncryptedSharedPreferences().getInt(PREF_BUSINESSES_DB_VERSION,0);
	}


	public ArrayList<Business> getBusinessesArrayList(boolean showInvisible)
    {
		ArrayList<Business>  tmp=new ArrayList<Business>();
		ArrayList<Business>  invisible_list=new ArrayList<Business>();
        String jsonSting = geBusinessesList();
        Gson gson = new Gson();

        Log.d("IVRTREETAG","Prima diTrento! "+jsonSting);

		// Parses only when the JSON mentions "open_link"; otherwise an empty list is returned,
		// which includes the default empty businesses array.
		if( jsonSting.contains("open_link")) {
		    String s = jsonSting.substring(jsonSting.indexOf("open_link"));
			Log.d("BUSINESSTAG", "My partial JsOn OPenLink is  "+s);

	        try{

				BusinessesList b = gson.fromJson(jsonSting, BusinessesList.class);

	            for (Business r : b.getBusinesses()
	            ) {
					ArrayList<IvrObj> il = r.getIvr_list();
					Log.d("BUSINESSTAG3","thw businesses list names  "+r.getDenomination());
	 				for (IvrObj i :il) {
						// Gives every IVR entry a non-null open link, filling gaps with an empty
						// OpenLinkObj.
						if(i.getOpen_link()==null) {
							i.setOpen_link(new OpenLinkObj());
						}
					}

	                if (r.getDenomination().contains("Trento")) {
						Log.d("IVRTREETAG","Trento! "+r.toString());
					}

					if (r.isVisible()) tmp.add(r);
					else invisible_list.add(r);
	            }
				// Visible businesses come first, in stored order, and hidden ones are appended
				// after them only when asked.
				if (showInvisible) tmp.addAll(invisible_list);
	        }
	        catch (Exception e){
				e.printStackTrace();
				Log.d("BUSINESSTAG","Catch "+e.toString());

				// On any failure one default Business is appended after whatever was already
				// added, so the caller gets at least one entry.
				Business b = new Business();
				tmp.add(b);
			}
		}

		return tmp;
	}

	public ArrayList<Business> getVisibleBusinessesArrayList()
	{

		ArrayList<Business>  tmp=new ArrayList<>();
		String jsonSting = geBusinessesList();

		Gson gson = new Gson();

			BusinessesList b=null;
		try{
			b = gson.fromJson(jsonSting, BusinessesList.class);

			// A null parse result, as Gson gives for empty input, yields an empty list; any
			// exception is swallowed, leaving the entries found so far.
			if(b!=null)
				for (Business r: b.getBusinesses()
				) {
					if (r.isVisible())
					tmp.add(r);

				}
			else{
				b=new BusinessesList();
			}
		}

		catch(Exception e )
		{

		}
		return tmp;
	}

	public ArrayList<Business> getHiddenBusinessesArrayList()
	{

		ArrayList<Business>  tmp=new ArrayList<>();
		String jsonSting = geBusinessesList();

		Gson gson = new Gson();
		Log.d("TAG_bussiness_list", "json list "+jsonSting);

		BusinessesList b=null;
		try{
			b = gson.fromJson(jsonSting, BusinessesList.class);

			if(b!=null)
				for (Business r: b.getBusinesses()
				) {
					if (!r.isVisible())
						tmp.add(r);

				}
			else{
				// Unlike the visible reader, only a JSON syntax error is caught here; other
				// exceptions reach the caller.
				return new ArrayList<>();
			}
		}catch (JsonSyntaxException e) {

			Log.d("TAG_bussiness_list", "json exc "+e.toString());
			return new ArrayList<>();
		}
		return tmp;
	}




}
