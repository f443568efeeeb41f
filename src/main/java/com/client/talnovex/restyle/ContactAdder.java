package com.client.talnovex.restyle;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.restyle.adapters.AccountAdapter;

import java.util.ArrayList;

/**
 * Adds a contact to the device: the account to keep it in, its name and number (extra
 * EXTRA_CALL_NUMBER fills the number). On save the contact is inserted and the screen returns
 * RESULT_OK with the name under "result" and the number under "number".
 */
public class ContactAdder extends AppCompatActivity {

	private EditText contactNameEditText;
	private EditText contactPhoneEditText;
	private Spinner accountSpinner;
	private ArrayList<AccountData> accounts = new ArrayList<AccountData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restyle_contact_adder);
		contactNameEditText = (EditText) findViewById(R.id.contactNameEditText);
		contactPhoneEditText = (EditText) findViewById(R.id.contactPhoneEditText);
		accountSpinner = (Spinner) findViewById(R.id.accountSpinner);

		String number = getIntent().getStringExtra("EXTRA_CALL_NUMBER");
		if (number != null && !number.equals("null"))
			contactPhoneEditText.setText(number);

		accounts.add(new AccountData(getString(R.string.contact_phone_only), null, null));
		AccountManager accountManager = AccountManager.get(this);
		AuthenticatorDescription[] types = accountManager.getAuthenticatorTypes();
		for (Account account : accountManager.getAccounts()) {
			Drawable icon = null;
			for (AuthenticatorDescription type : types) {
				if (type.type.equals(account.type)) {
					try {
						icon = getPackageManager().getResourcesForApplication(type.packageName).getDrawable(type.iconId);
					} catch (PackageManager.NameNotFoundException | RuntimeException e) {
						icon = null;
					}
				}
			}
			accounts.add(new AccountData(account.name, account.type, icon));
		}
		accountSpinner.setAdapter(new AccountAdapter(this, accounts));

		findViewById(R.id.contactSaveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveContact();
			}
		});
	}

	private void saveContact() {
		String name = contactNameEditText.getText().toString().trim();
		String phone = contactPhoneEditText.getText().toString().trim();
		if (name.isEmpty() || phone.isEmpty()) {
			Toast.makeText(this, R.string.contact_name_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		AccountData account = accounts.get(Math.max(0, accountSpinner.getSelectedItemPosition()));
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.type == null ? null : account.name)
				.build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
				.build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
				.build());
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra("result", name);
		result.putExtra("number", phone);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * An account a contact can be stored in; type null is the phone itself.
	 */
	public static class AccountData {
		private String name;
		private String type;
		private Drawable icon;

		public AccountData(String name, String type, Drawable icon) {
			this.name = name;
			this.type = type;
			this.icon = icon;
		}

		public String getName() {
			return name;
		}

		public Drawable getIcon() {
			return icon;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
