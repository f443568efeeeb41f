package core.talnovex.contacts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.app.ActivityCompat;

import com.client.talnovex.restyle.db.SelectUser;

import java.util.ArrayList;

/**
 * Reads the device's contacts (READ_CONTACTS; none without it): one SelectUser per name, with all
 * its numbers. Numbers lose their spaces and every sign but a leading "+".
 */
public class ContactsManager {

    public static ArrayList<SelectUser> getContactList(Context context) {
        ArrayList<SelectUser> users = new ArrayList<SelectUser>();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            return users;
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (phones == null)
            return users;
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (number == null)
                continue;
            number = number.replaceAll(" ", "");
            number = (number.startsWith("+") ? "+" : "") + number.replaceAll("[^\\d.]", "");
            SelectUser last = users.isEmpty() ? null : users.get(users.size() - 1);
            if (last != null && last.getName() != null && last.getName().equals(name)) {
                if (!last.getPhone().contains(number))
                    last.getPhone().add(number);
            } else {
                SelectUser user = new SelectUser();
                ArrayList<String> phone = new ArrayList<String>();
                phone.add(number);
                user.setName(name);
                user.setPhone(phone);
                user.setTumb_link(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)));
                users.add(user);
            }
        }
        phones.close();
        return users;
    }
}
