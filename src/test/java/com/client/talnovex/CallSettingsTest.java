package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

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

/** J19: call settings from the drawer: favourite messages, incremental messages, sound, call mode. */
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
