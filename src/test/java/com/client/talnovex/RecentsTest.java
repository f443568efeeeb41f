package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.host.Device;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.restyle.FragmentContactDetails;
import com.client.talnovex.restyle.FragmentRecents;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The recents tab lists the logged calls; a person's call opens the call set-up, a service's its page; long-press deletes. */
@RunWith(RobolectricTestRunner.class)
public class RecentsTest {

    @Test
    public void recentsListOpenAndDelete() throws Exception {
        backend();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Device.contacts.add("Elena", "Rossi", null, "+393471112222");
        DatabaseHelper db = new DatabaseHelper(app());
        db.AddCall("+393471112222", "Elena Rossi", DatabaseHelper.TYPE_STANDARD_CALL);
        db.AddCall("+390612345678", "City Hospital", DatabaseHelper.TYPE_TO_BUSINESSES_CALL);

        ChooseContactRestyle home = CallSetUpTest.home();
        ((TabLayout) home.findViewById(R.id.indicator)).getTabAt(0).select();
        FragmentRecents tab = CallSetUpTest.shown(home, FragmentRecents.class);
        RecyclerView list = tab.getView().findViewById(R.id.contacts_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);


        shownRow(list, 1).performClick();
        FragmentContactDetails details = CallSetUpTest.shown(home, FragmentContactDetails.class);
        assertEquals("+393471112222", details.getArguments().getString("number"));

        shownRow(list, 0).performClick();
        assertEquals(TelecomFieldSuperclass.class.getName(), nextStarted().getComponent().getClassName());

        shownRow(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, db.getCallCount());
    }
}
