package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.host.Device;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.restyle.ContactAdder;
import com.client.talnovex.restyle.FragmentContactDetails;
import com.client.talnovex.restyle.FragmentContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The contacts tab (list, search, tap to call set-up) and the call set-up's "add contact" (ContactAdder). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void contactsTabListsSearchesAndOpensCallSetUp() throws Exception {
        backend();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Device.contacts.add("Elena", "Rossi", null, "+39 347 111 2222", "02-1234");
        Device.contacts.add("Marco", "Bianchi", null, "+39 348 333 4444");
        ChooseContactRestyle home = CallSetUpTest.home();
        FragmentContacts tab = CallSetUpTest.shown(home, FragmentContacts.class);
        RecyclerView list = tab.getView().findViewById(R.id.contacts_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        ((SearchView) shadowOf(home).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("marco", false);
        assertEquals(1, list.getAdapter().getItemCount());
        shownRow(list, 0).performClick();
        FragmentContactDetails details = CallSetUpTest.shown(home, FragmentContactDetails.class);
        assertEquals("Marco Bianchi", details.getArguments().getString("name"));
        assertEquals("+393483334444", details.getArguments().getString("number"));
    }

    @Test
    public void addContactInsertsItAndReturnsNameAndNumber() throws Exception {
        backend();
        ChooseContactRestyle home = CallSetUpTest.home();
        shadowOf(home).clickMenuItem(R.id.add_contact);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        ContactAdder adder = open(ContactAdder.class, request.intent);
        ((EditText) adder.findViewById(R.id.contactNameEditText)).setText("Nora Verdi");
        ((EditText) adder.findViewById(R.id.contactPhoneEditText)).setText("+393401112233");
        adder.findViewById(R.id.contactSaveButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(adder).getResultCode());
        Intent result = shadowOf(adder).getResultIntent();
        assertEquals("Nora Verdi", result.getStringExtra("result"));
        assertEquals("+393401112233", result.getStringExtra("number"));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals("Nora Verdi", core.talnovex.contacts.ContactsManager.getContactList(app()).get(0).getName());
    }
}
