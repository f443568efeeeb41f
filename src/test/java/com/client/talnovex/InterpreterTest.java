package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.restyle.FragmentContactDetails;
import com.client.talnovex.restyle.SwisscomChoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A user whose company has an interpreter link gets the interpreter button; its page's "offline" answer shows the dialog. */
@RunWith(RobolectricTestRunner.class)
public class InterpreterTest {

    @Test
    public void interpreterPageOpensAndOfflineIsShown() throws Exception {
        Backend backend = backend();
        LoginTest.account(backend, "carlo@company.example", "Secret#123");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LoginTest.typeAndLogin("carlo@company.example", "Secret#123");
        ChooseContactRestyle home = open(ChooseContactRestyle.class, waitForStarted(ChooseContactRestyle.class));
        waitUntil(() -> "https://app.relay.example/interpreter/?room=7".equals(
                com.client.talnovex.util.CompanyStatusSingleton.getInstance().getInterpreter_link()));

        home.findViewById(R.id.containerButtonToCall).performClick();
        ChooseContactRestyle.NumericKeypadFragment pad = CallSetUpTest.shown(home, ChooseContactRestyle.NumericKeypadFragment.class);
        for (int key : new int[]{R.id.three, R.id.four, R.id.seven, R.id.one})
            pad.getView().findViewById(key).performClick();
        pad.getView().findViewById(R.id.buttonCall).performClick();
        FragmentContactDetails details = CallSetUpTest.shown(home, FragmentContactDetails.class);
        View interpreter = details.getView().findViewById(R.id.buttonCallCh);
        assertEquals(View.VISIBLE, interpreter.getVisibility());
        interpreter.performClick();

        Intent page = waitForStarted(home, SwisscomChoice.class);
        assertEquals("3471", page.getStringExtra("CALLING_NUMBER"));
        SwisscomChoice choice = open(SwisscomChoice.class, page);
        WebView web = choice.findViewById(R.id.vc_webview);
        assertEquals("https://app.relay.example/interpreter/?room=7&phone_number=3471", shadowOf(web).getLastLoadedUrl());
        // the page's answer, as the WebView hands it to the JavaScript bridge
        Object bridge = shadowOf(web).getJavascriptInterface("HtmlViewer");
        java.lang.reflect.Method showHTML = bridge.getClass().getMethod("showHTML", String.class);
        showHTML.setAccessible(true);
        showHTML.invoke(bridge, "<pre>{\"success\":false,\"interpreteroffline\":true}</pre>");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog) != null);
        assertEquals(app().getString(R.string.interpreter_not_found),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString());
    }
}
