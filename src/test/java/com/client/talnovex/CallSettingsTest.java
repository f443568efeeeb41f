package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.client.talnovex.restyle.CallSettingsMenuActivity;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.restyle.FavoriteMessagesActivity;
import com.client.talnovex.restyle.IncrementalMessagesMenuActivity;
import com.client.talnovex.restyle.SoundActivationMenuActivity;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Call settings from the drawer: tutorial, favourite messages, incremental messages, sound, call mode. */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {

    @Test
    public void settingsAreStoredWhereTheCallsReadThem() throws Exception {
        backend();
        ChooseContactRestyle home = CallSetUpTest.home();
        ListView drawer = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(row(drawer, 1), 1, 1);
        CallSettingsMenuActivity settings = open(CallSettingsMenuActivity.class, nextStarted());
        ListView items = settings.findViewById(R.id.call_setting_items);
        SharedPreferences prefs = new SharedPreferencesManagerImpl(app()).getEncryptedSharedPreferences();

        // the tutorial opens on its first page and each OK turns one page, the last one closing it
        items.performItemClick(row(items, 1), 1, 1);
        waitUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("txn_tag") != null);
        android.app.Dialog tutorial = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("txn_tag")).getDialog();
        for (int page : new int[] {R.string.tutorial_page_1, R.string.tutorial_page_2, R.string.tutorial_page_3, R.string.tutorial_page_4, R.string.tutorial_page_5}) {
            assertEquals(settings.getString(page), ((TextView) tutorial.findViewById(R.id.tutorialText)).getText().toString());
            tutorial.findViewById(R.id.okButton).performClick();
        }
        assertFalse(tutorial.isShowing());

        items.performItemClick(row(items, 2), 2, 2);
        FavoriteMessagesActivity favourites = open(FavoriteMessagesActivity.class, nextStarted());
        ((EditText) favourites.findViewById(R.id.new_favorite_message)).setText("Please speak slowly");
        favourites.findViewById(R.id.add_favorite_message).performClick();
        assertEquals(1, new DatabaseHelper(app()).getIdOfMessage("Please speak slowly"));
        ListView list = favourites.findViewById(R.id.favorite_messages_list);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        assertEquals(0, new DatabaseHelper(app()).getIdOfMessage("Please speak slowly"));

        items.performItemClick(row(items, 3), 3, 3);
        IncrementalMessagesMenuActivity incremental = open(IncrementalMessagesMenuActivity.class, nextStarted());
        Switch showWords = incremental.findViewById(R.id.switch_contact_perm);
        assertTrue(showWords.isChecked());
        showWords.setChecked(false);
        assertFalse(prefs.getBoolean("SHOW_INCREMENTAL_MESSAGES", true));

        items.performItemClick(row(items, 4), 4, 4);
        SoundActivationMenuActivity sound = open(SoundActivationMenuActivity.class, nextStarted());
        ((Switch) sound.findViewById(R.id.switch_contact_perm)).setChecked(false);
        assertFalse(prefs.getBoolean("SHOW_SOUND_ACTIVATION", true));

        items.performItemClick(row(items, 5), 5, 5);
        android.app.AlertDialog mode = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        mode.getListView().performItemClick(row(mode.getListView(), 1), 1, 1);
        assertEquals("voice", prefs.getString("CALL_MODE", "text"));
    }
}
