package com.client.talnovex.restyle;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.restyle.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * Call settings > favourite messages: the first messages kept in DatabaseHelper, which the call
 * set-up offers. A message can be added; a long press deletes one.
 */
public class FavoriteMessagesActivity extends AppCompatActivity {

	private DatabaseHelper db;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.restyle_activity_favorite_messages);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		db = new DatabaseHelper(this);
		adapter = new ArrayAdapter<String>(this, R.layout.restyle_simple_spinner_item, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.favorite_messages_list);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				db.deleteMessage(adapter.getItem(position));
				Toast.makeText(FavoriteMessagesActivity.this, R.string.favorite_message_deleted, Toast.LENGTH_SHORT).show();
				load();
				return true;
			}
		});
		final EditText newMessage = (EditText) findViewById(R.id.new_favorite_message);
		findViewById(R.id.add_favorite_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = newMessage.getText().toString().trim();
				if (!message.isEmpty() && db.getIdOfMessage(message) == 0) {
					db.AddMessage(message);
					newMessage.setText("");
					load();
				}
			}
		});
		load();
	}

	private void load() {
		adapter.clear();
		Cursor cursor = db.getAllMessages();
		while (cursor.moveToNext())
			adapter.add(cursor.getString(1));
		cursor.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
