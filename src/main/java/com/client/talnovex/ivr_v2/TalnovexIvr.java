package com.client.talnovex.ivr_v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.client.talnovex.R;
import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.businesses.ImageLoader;
import com.client.talnovex.ivr.IvrObj;
import com.client.talnovex.util.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The menu of a service's IVR, from the nodes Start_Ivr hands over (extra "nodes", the JSON of the
 * business's IvrObj list). A node with children opens its level, Back goes up one; a leaf opens
 * LeafActivity with the node's form, number, messages, hours and links. Disabled nodes do nothing.
 */
public class TalnovexIvr extends TalnovexBaseActivity implements AdapterView.OnItemClickListener {

	private ListView list_ivr;
	private ArrayList<IvrObj> level;
	private Stack<ArrayList<IvrObj>> stack = new Stack<ArrayList<IvrObj>>();
	private String service_id, bac_color, text_color, title, url_img, language;
	private static TalnovexIvr instance;

	/**
	 * Closes the menu if one is open (an alert takes the screen).
	 */
	public static void stopActivity() {
		if (instance != null)
			instance.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.ivr_list);
		Bundle b = getIntent().getExtras();
		service_id = b.getString(Utilities.IVR_SERVICE_ID);
		bac_color = b.getString(Utilities.IVR_BC);
		text_color = b.getString(Utilities.IVR_TC);
		title = b.getString(Utilities.IVR_TITLE);
		url_img = b.getString(Utilities.IVR_IMG);
		language = b.getString(Utilities.IVR_LANGUAGE);
		getSupportActionBar().setTitle(title);
		((TextView) findViewById(R.id.poste_title_lable)).setText(title);
		if (url_img != null && !url_img.isEmpty())
			new ImageLoader(this, true).DisplayImage(url_img, (ImageView) findViewById(R.id.minilogoposte), this);

		list_ivr = (ListView) findViewById(R.id.list_ivr);
		list_ivr.setOnItemClickListener(this);
		ArrayList<IvrObj> root = new Gson().fromJson(b.getString("nodes"), new TypeToken<ArrayList<IvrObj>>() {}.getType());
		showLevel(root == null ? new ArrayList<IvrObj>() : root);
	}

	private void showLevel(ArrayList<IvrObj> nodes) {
		level = nodes;
		list_ivr.setAdapter(new TalnovexIvrAdapter(this, nodes, bac_color, text_color));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IvrObj node = level.get(position);
		if (node.isDisabled())
			return;
		if (node.getChildren() != null && !node.getChildren().isEmpty()) {
			stack.push(level);
			showLevel(node.getChildren());
		} else {
			startLeafActivity(node);
		}
	}

	private void startLeafActivity(IvrObj node) {
		Bundle bundle = new Bundle();
		bundle.putString(Utilities.IVR_FIELDS, new Gson().toJson(node.getForm()));
		bundle.putString(Utilities.IVR_SERVICE_ID, service_id);
		bundle.putString(Utilities.IVR_TITLE, title);
		bundle.putString(Utilities.IVR_SUB_TITLE, node.getName());
		bundle.putString(Utilities.IVR_IMG, url_img);
		bundle.putString(Utilities.IVR_PHONE_NUMBER, node.getPhone_number());
		bundle.putString(Utilities.IVR_LANGUAGE, language);
		bundle.putString(Utilities.IVR_ID_NODE, node.getId_node());
		bundle.putString(Utilities.IVR_CUSTOM_WAIT_MESSAGE, node.getWait_message());
		bundle.putString(Utilities.IVR_SERVICE_FIRST_MESSAGE, node.getFirst_message());
		if (node.getOpen().length > 0)
			bundle.putStringArray(Utilities.IVR_OPEN, node.getOpen());
		if (node.getClose().length > 0)
			bundle.putStringArray(Utilities.IVR_CLOSE, node.getClose());
		if (!node.getTdp().isEmpty())
			bundle.putString(Utilities.IVR_TDP, node.getTdp());
		if (!node.getTac().isEmpty())
			bundle.putString(Utilities.IVR_TAC, node.getTac());
		Intent intent = new Intent(this, LeafActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (!stack.isEmpty())
			showLevel(stack.pop());
		else
			super.onBackPressed();
	}
}
