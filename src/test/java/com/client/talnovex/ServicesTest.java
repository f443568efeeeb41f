package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.ivr_v2.LeafActivity;
import com.client.talnovex.ivr_v2.LeafActivityCall;
import com.client.talnovex.ivr_v2.TalnovexIvr;
import com.client.talnovex.restyle.FragmentServices;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A plain service (consent, the service page, a call with the typed digits) and an IVR service. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    static RecyclerView servicesTab(ChooseContactRestyle home) {
        ((TabLayout) home.findViewById(R.id.indicator)).getTabAt(2).select();
        FragmentServices tab = CallSetUpTest.shown(home, FragmentServices.class);
        RecyclerView list = tab.getView().findViewById(R.id.contacts_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list;
    }

    @Test
    public void plainServiceCallSendsTheTypedDigits() throws Exception {
        Backend backend = backend();
        ChooseContactRestyle home = CallSetUpTest.home();
        row(servicesTab(home), 0).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TelecomFieldSuperclass page = open(TelecomFieldSuperclass.class, waitForStarted(home, TelecomFieldSuperclass.class));
        ((EditText) page.findViewById(R.id.Request_telecom_number)).setText("123");
        page.findViewById(R.id.Button_telecom_call).performClick();
        Intent call = nextStarted();
        assertEquals("* 1 2 3 ", call.getStringExtra("message"));
        assertTrue(call.getBooleanExtra("isAservice", false));
        open(ChiamataNew.class, call);
        waitUntil(() -> !backend.calls.isEmpty() && backend.calls.get(0).sent.size() == 1);
        assertEquals("+390612345678", backend.calls.get(0).number);
        assertEquals("* 1 2 3 ", backend.calls.get(0).sent.get(0));
        backend.hangUp(backend.calls.get(0));
        waitUntil(() -> backend.calls.get(0).ended);
    }

    @Test
    public void ivrMenuFormAndPadCall() throws Exception {
        Backend backend = backend();
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        ChooseContactRestyle home = CallSetUpTest.home();
        row(servicesTab(home), 1).performClick();
        TalnovexIvr menu = open(TalnovexIvr.class, waitForStarted(home, TalnovexIvr.class));
        ListView nodes = menu.findViewById(R.id.list_ivr);
        assertEquals(2, nodes.getAdapter().getCount());
        nodes.performItemClick(row(nodes, 1), 1, 1);
        assertEquals(1, nodes.getAdapter().getCount());
        menu.onBackPressed();
        nodes.performItemClick(row(nodes, 0), 0, 0);

        LeafActivity form = open(LeafActivity.class, nextStarted());
        form.findViewById(R.id.tac).performClick();
        assertEquals("https://www.vendor.example/privacy_en.html", nextStarted().getStringExtra("EXTERNAL_LINK"));
        LinearLayout fields = form.findViewById(R.id.form_layout);
        // the form: Note (not on the pad), Customer code, E-mail
        ((EditText) fields.getChildAt(0).findViewById(R.id.fields_edit_text)).setText("call me back");
        ((EditText) fields.getChildAt(1).findViewById(R.id.fields_edit_text)).setText("4711");
        ((EditText) fields.getChildAt(2).findViewById(R.id.fields_edit_text)).setText("anna@mail.example");
        form.findViewById(R.id.id_ivr_btn_call).performClick();
        LeafActivityCall call = open(LeafActivityCall.class, waitForStarted(LeafActivityCall.class));
        waitUntil(() -> !backend.calls.isEmpty() && backend.calls.get(0).sent.contains("Hello, I am calling about a fault."));
        Backend.Call relay = backend.calls.get(0);
        assertEquals("+390287654321", relay.number);

        // the pad's cells send the values of the fields shown on the pad, in their order
        call.findViewById(R.id.id_custom_pad_2).performClick();
        waitUntil(() -> relay.sent.contains("anna@mail.example"));
        assertEquals(2, relay.sent.size());
        backend.hangUp(relay);
        waitUntil(() -> relay.ended);
    }
}
