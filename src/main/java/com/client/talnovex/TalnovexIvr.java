/*
 * Shows a navigable phone menu tree described by the launching intent. get_bundleObj reads nodes,
 * connections, colors, title and logo name, and TalnovexIvrTree builds the tree from them. A "GET"
 * item descends into its node, saving the previous node on a stack that onBackPressed unwinds. A
 * "NO_ACTION" item shows a toast, and any other action is loaded as a class and started with the
 * user's number and cookie. get_bundleObj must run before the tree is built.
 */
package com.client.talnovex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.client.talnovex.ivrs.IvrObject;
import com.client.talnovex.ivrs.IvrTree;
import com.client.talnovex.ivrs.TalnovexIvrAdapter;
import com.client.talnovex.ivrs.TalnovexIvrTree;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.util.Stack;

public class TalnovexIvr extends TalnovexBaseActivity implements AdapterView.OnItemClickListener
{
	
	protected  ListView list_ivr;
	private IvrTree<IvrObject> tree;
	/**
	 * Nodes passed on the way down; the top is the parent of the list shown.
	 */
	private Stack<Integer> stack;
	/**
	 * Index of the node whose children are listed; 0 is the root.
	 */
	private int curr_sub_root ;
	private TextView tv_title;
	private ImageView logo;
	
	private String nodes;
	private String connection;
	private String bac_color;
	private String text_color;
	private String title;
	private String url_img;
	
	
	private TalnovexIvrTree talnovexIvrTree;
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        Log.d("IVRTREETAG", "On create TalnovexIvr");
        
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ivr_list);
		ActionBar actionBar = getSupportActionBar();
		// Phone number and cookie for leaf activities are read from this encrypted store.
		preferences = new SharedPreferencesManagerImpl(this.getApplicationContext()).getEncryptedSharedPreferences();
		
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
		
		SpannableString s = new SpannableString(this.getResources().getString(R.string.app_name_talnovex));
        s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0); 

        actionBar.setTitle(s);		
		
		stack = new Stack<Integer>();
		
		list_ivr = (ListView) this.findViewById(R.id.list_ivr);
		list_ivr.setOnItemClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.poste_title_lable);
		logo = (ImageView) findViewById(R.id.minilogoposte);
		
		get_bundleObj();
		tv_title.setText(title);
        
		
		// getIdentifier returns 0 for an unknown name, and a null name also maps to 0; in both
		// cases the layout's own logo stays.
		int draw = url_img == null ? 0 : getResources().getIdentifier(url_img, "drawable", getPackageName());
		
		if(draw != 0)
		{
			Drawable d = getResources().getDrawable(draw); 
			
			logo.setImageDrawable( d );
		}
		
		talnovexIvrTree = new TalnovexIvrTree(nodes, connection);
		tree = talnovexIvrTree.build();
		
		curr_sub_root = 0;
		
		showList(0);
		
	}

	private void showList(int subroot)
	{
		// 0 means the root, so find is never used for it; for any other index, find must return a
		// node, since getChildren is called on it.
		if(subroot==0)
			this.list_ivr.setAdapter(new TalnovexIvrAdapter(this, tree.getRootElement().getChildren(), bac_color, text_color));
		else
			this.list_ivr.setAdapter(new TalnovexIvrAdapter(this, tree.find(subroot).getChildren(), bac_color, text_color));	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		IvrObject obj = ( (TalnovexIvrAdapter) list_ivr.getAdapter() ).getObject(position);
		
		// Any action other than GET or NO_ACTION is taken as a fully qualified class name.
		// Example: at the root, tapping a GET item with index 3 pushes 0 and lists node 3's
		// children.
		if(obj.getAction().equalsIgnoreCase("GET"))
		{
			stack.push(curr_sub_root);
			curr_sub_root = obj.getIndex();
			showList(obj.getIndex());
		}
		else if(obj.getAction().equalsIgnoreCase("NO_ACTION"))
			Toast.makeText(TalnovexIvr.this, "Non disponibile per questa versione", Toast.LENGTH_SHORT).show();
		else
			startLeafActivity(obj);
	}
	
	private void startLeafActivity(IvrObject obj)
	{
		String className = obj.getAction();
		
		Class<?> cl = null;
		if(className!=null)
		{
			try {
				// An unknown name leaves cl null and leads to the same toast as NO_ACTION.
				cl = Class.forName(className);
				
			} catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				
			}
		}
		
		if(cl == null)
		{
			Toast.makeText(TalnovexIvr.this, "Non disponibile per questa versione", Toast.LENGTH_SHORT).show();
			return;
		}
		
		final String cookie = preferences.getString("COOKIE", "");
	    Bundle bundle = new Bundle();
	    
	    if(preferences == null){
			preferences = new SharedPreferencesManagerImpl(this.getApplicationContext()).getEncryptedSharedPreferences();
	    }
	    
	    final String tel = preferences.getString("pref_user_bnl_number", "");
	    
	    // The number goes under both contact_number and contact_name, and the IVR title goes under
	    // contact_displayed.
	    bundle.putString("contact_number", tel);
	    bundle.putString("contact_name", tel);
	    bundle.putString("contact_displayed", title);
	    bundle.putString("message", "Questa telefonata è effettuata tramite Talnovex");
	    bundle.putString("cookie", cookie);
	    
		Intent t = new Intent(TalnovexIvr.this, cl);
		t.putExtras(bundle);
		this.stack.empty();
		// The menu closes before the leaf starts, so back from the leaf does not return here.
		finish();
		startActivity(t);
	}
	
	@Override
	public void onBackPressed() {
		if(!stack.isEmpty())
		{
			// peek and pop return the same value: the parent index becomes current and its list is
			// redrawn. Example: the path 0, 3, 7 leaves the stack as [0, 3]; back shows node 3,
			// back again shows the root, and a third back leaves the screen.
			curr_sub_root = stack.peek();
			showList(stack.pop());
		}else
			super.onBackPressed();
	}
	
	
	protected void get_bundleObj(){
	    
	    Log.d("IVRTREETAG", "Get bundle bro");
	    
	    Bundle bundle = getIntent().getExtras();
	    
	    // One try covers all reads: a missing extra throws and skips the remaining reads, so later
	    // fields stay null. A missing "ivr_img", read last, only leaves url_img null, which
	    // onCreate handles.
	    try {
	    	
	    	nodes = bundle.get("nodes").toString();
	    	connection = bundle.get("connections").toString();
	    	bac_color = bundle.get("ivr_bc").toString();
	    	text_color = bundle.get("ivr_tc").toString();
	    	title = bundle.get("ivr_title").toString();
	    	url_img = bundle.get("ivr_img").toString();
	    	
	    	Log.d("IVRTREETAG", "My nodes are " + nodes);
	    	
	    	
	    } catch (Exception e){
	    	e.printStackTrace();
	    	
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		return true;
	}
}
