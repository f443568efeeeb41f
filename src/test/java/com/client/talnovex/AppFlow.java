package com.client.talnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.client.talnovex.host.Backend;
import com.client.talnovex.host.Device;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Drives the app as a user does: screens opened from the Intents the app starts, the backend stand-in behind. */
final class AppFlow {

    /** The backend stand-in, emptied, and the device prepared as a phone would be. */
    static Backend backend() throws Exception {
        Device.prepare();
        Backend backend = Backend.start();
        backend.reset();
        return backend;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher's start, which writes the server address, up to the first screen that stays. */
    static Intent launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(StartActivity.class, launcher);
        return nextStarted();
    }

    static Intent nextStarted() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    /** Waits for the app's background requests, running the main thread meanwhile. */
    static Intent waitForStarted(Class<? extends Activity> type) {
        return waitForStarted(null, type);
    }

    /** The same for an activity started from a fragment of the given activity. */
    static Intent waitForStarted(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while ((next = from == null ? shadowOf(app()).getNextStartedActivity() : shadowOf(from).getNextStartedActivity()) != null)
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
                    found[0] = next;
            return found[0] != null;
        });
        assertEquals(type.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    /** Waits for a dialog showing this message, the platform's or AppCompat's alert. */
    static android.app.Dialog waitForMessage(String message) {
        android.app.Dialog[] found = new android.app.Dialog[1];
        waitUntil(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                android.widget.TextView text = d.isShowing() ? d.findViewById(android.R.id.message) : null;
                if (text != null && message.contentEquals(text.getText()))
                    found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Presses the positive button of an alert, the platform's or AppCompat's. */
    static void positive(android.app.Dialog dialog) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Cancels the wait dialog on screen, as back does, and lets the request it waited for answer. */
    static void cancelWaitAndLetTheRequestAnswer() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        boolean[] answered = {false};
        // the app's requests run one after another: this runs once the cancelled one has answered
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> answered[0] = true);
        waitUntil(() -> answered[0]);
    }

    /** Row i of a list, laid out as the screen would lay it out. */
    static android.view.View row(android.view.ViewGroup list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 800);
        return list.getChildAt(i);
    }

    /** Row i once the list shows it (the lists reload in the background). */
    static android.view.View shownRow(android.view.ViewGroup list, int i) {
        waitUntil(() -> row(list, i) != null);
        return row(list, i);
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
