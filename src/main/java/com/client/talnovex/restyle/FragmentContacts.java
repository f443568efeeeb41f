package com.client.talnovex.restyle;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.R;
import com.client.talnovex.analytics.CallParamsUtil;
import com.client.talnovex.restyle.db.SelectUser;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.facebook.drawee.view.SimpleDraweeView;

import core.talnovex.contacts.ContactsManager;

import java.util.ArrayList;

/**
 * The Contacts tab of the home: the device's contacts (READ_CONTACTS), one row per name with all
 * its numbers, filtered by the home's search. A tap opens the call set-up (FragmentContactDetails,
 * or the tutorial the first time) with the contact's name, number and photo.
 */
public class FragmentContacts extends Fragment {

	private final int PERMISSION_CONTACTS = 900;

	private ArrayList<SelectUser> selectUsers = new ArrayList<SelectUser>();
	private ArrayList<SelectUser> shown = new ArrayList<SelectUser>();
	private RecyclerView recyclerView;
	private TextView messageEmpty;
	private ProgressBar spin_kit;
	private Button permission_button;
	private FragmentContactDetails fragCD;
	private String query = "";

	public FragmentContactDetails getFragCD() {
		return fragCD;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
		View view = inflater.inflate(R.layout.restyle_fragment_tab_listener, container, false);
		recyclerView = view.findViewById(R.id.contacts_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(new ContactsAdapter());
		messageEmpty = view.findViewById(R.id.message_empty_list_recents);
		spin_kit = view.findViewById(R.id.spin_kit);
		permission_button = view.findViewById(R.id.request_contact_permission);
		permission_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_CONTACTS);
			}
		});
		if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			new LoadContacts().execute();
		} else {
			showPermissionRequest();
		}
		return view;
	}

	private void showPermissionRequest() {
		spin_kit.setVisibility(View.GONE);
		messageEmpty.setText(R.string.explanation_request_contacts_permission);
		messageEmpty.setVisibility(View.VISIBLE);
		permission_button.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == PERMISSION_CONTACTS && getContext() != null) {
			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				permission_button.setVisibility(View.GONE);
				spin_kit.setVisibility(View.VISIBLE);
				new LoadContacts().execute();
			} else {
				showPermissionRequest();
			}
		} else if (fragCD != null) {
			fragCD.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Shows the contacts whose name or one of whose numbers contains the query.
	 */
	public void updateList(String searchQuery) {
		query = searchQuery == null ? "" : searchQuery.toLowerCase();
		shown.clear();
		for (SelectUser user : selectUsers) {
			boolean match = user.getName() != null && user.getName().toLowerCase().contains(query);
			for (String phone : user.getPhone())
				match |= phone != null && phone.contains(query);
			if (match)
				shown.add(user);
		}
		if (recyclerView != null) {
			recyclerView.getAdapter().notifyDataSetChanged();
			messageEmpty.setText(R.string.message_empty_list_recents);
			messageEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	private void openContactDetails(SelectUser user, String number) {
		CallParamsUtil.callSource = "contact";
		Bundle arguments = new Bundle();
		arguments.putString("name", user.getName());
		arguments.putString("number", number);
		arguments.putString("photo", user.getTumb_link());
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		SharedPreferencesManagerImpl sharedPrefMngr = new SharedPreferencesManagerImpl(getContext());
		DialogFragment newFragment;
		if (sharedPrefMngr.getEncryptedSharedPreferences().getBoolean(ChooseContactRestyle.LOGGED_TUTORIAL_DONE, false)) {
			fragCD = new FragmentContactDetails();
			newFragment = fragCD;
		} else {
			sharedPrefMngr.getEncryptedSharedPreferences().edit().putBoolean(ChooseContactRestyle.LOGGED_TUTORIAL_DONE, true)
					.putBoolean(ChooseContactRestyle.POPUP_NEW_VERSION_DONE, true).apply();
			newFragment = new FragmentTutotial1();
		}
		newFragment.setArguments(arguments);
		newFragment.show(fragmentTransaction, "txn_tag");
	}

	/**
	 * Reads the device's contacts off the UI thread.
	 */
	class LoadContacts extends AsyncTask<Void, Void, ArrayList<SelectUser>> {
		@Override
		protected ArrayList<SelectUser> doInBackground(Void... voids) {
			return ContactsManager.getContactList(getContext());
		}

		@Override
		protected void onPostExecute(ArrayList<SelectUser> users) {
			selectUsers = users;
			ChooseContactRestyle.setListOfContacts(users);
			if (spin_kit != null)
				spin_kit.setVisibility(View.GONE);
			updateList(query);
		}
	}

	class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.Holder> {

		class Holder extends RecyclerView.ViewHolder {
			TextView name, number;
			SimpleDraweeView pic;

			Holder(View itemView) {
				super(itemView);
				name = itemView.findViewById(R.id.name);
				number = itemView.findViewById(R.id.date);
				pic = itemView.findViewById(R.id.pic);
			}
		}

		@NonNull
		@Override
		public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.restyle_item_list_recents, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull Holder holder, int position) {
			final SelectUser user = shown.get(position);
			holder.name.setText(user.getName());
			holder.number.setText(android.text.TextUtils.join(", ", user.getPhone()));
			String photo = user.getTumb_link();
			holder.pic.setImageURI(photo != null ? Uri.parse(photo) : null);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (user.getPhone().size() == 1) {
						openContactDetails(user, user.getPhone().get(0));
						return;
					}
					final CharSequence[] numbers = user.getPhone().toArray(new CharSequence[0]);
					new AlertDialog.Builder(getActivity())
							.setTitle(R.string.contact_select_number)
							.setItems(numbers, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									openContactDetails(user, numbers[item].toString());
								}
							}).show();
				}
			});
		}

		@Override
		public int getItemCount() {
			return shown.size();
		}
	}
}
